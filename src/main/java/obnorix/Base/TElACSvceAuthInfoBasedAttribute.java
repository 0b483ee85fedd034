/*
 * Handles attributes whose values are service authentication entries, using two lists that share
 * indexes: the inherited FValues of encoded values and FAuthInfos of parsed TElACSvceAuthInfo
 * objects. loadFromTag lets the base class load the tag, then decodes each value into an entry.
 * addAuthInfo encodes an entry into FValues and then appends it to FAuthInfos, and removeAuthInfo
 * drops the same index from both. Unlike the role attribute, the constructor sets no attribute
 * type.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElACSvceAuthInfoBasedAttribute extends TElACAttribute 
{
	/**
	 * Parsed entries at the same indexes as FValues; owned here and freed in Destroy.
	 */
	protected ArrayList FAuthInfos;
	
	public final TElACSvceAuthInfo getAuthInfo(int index)
	{
		TElACSvceAuthInfo result = null;
		// A negative or too-large index returns null instead of throwing.
		if ((index < 0) || (FAuthInfos.getCount() <= index)) 
		{
			return null;
		}
		else
		{
			result = (TElACSvceAuthInfo) FAuthInfos.getItem(index);
		}
		
		return result;
	}
	
	public final int getAuthInfoCount()
	{
		int result = 0;
		result = FAuthInfos.getCount();
		return result;
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public TElACSvceAuthInfoBasedAttribute()
	{
		super();
		FAuthInfos = new ArrayList();
	}

	public void Destroy()
	{
		int i = 0;
		{
			i = 0;
			// For an empty list stop is -1, so no entry is freed.
			int stop = FAuthInfos.getCount() - 1;
			if (i <= stop)
				do
				{
					((TElACSvceAuthInfo) FAuthInfos.getItem(i)).Free();
					i++;
				}
				while (i <= stop);
		}
		
		Object[] ref = new Object[] { FAuthInfos };
		SBUtils.freeAndNil(ref);
		FAuthInfos = (ArrayList) ref[0];

		super.Destroy();
	}

	public void loadFromTag(TElASN1ConstrainedTag tag)
	{
		byte[] buf = new byte[0];
		int jj = 0;
		TElACSvceAuthInfo authInfo = null;
		TElASN1ConstrainedTag ctxTag = null;
		TElASN1ConstrainedTag authInfoTag = null;
		
		super.loadFromTag(tag);
		{
			jj = 0;
			int stop = FValues.getCount() - 1;
			if (jj <= stop)
				do
				{
					ctxTag = TElASN1ConstrainedTag.createInstance();
					try
					{
						buf = FValues.getItem(jj);
						// A null value is passed with length 0; a value that does not decode, or
						// has no fields, aborts the load, and entries parsed from earlier values
						// stay in the list.
						if (!ctxTag.loadFromBuffer(buf, 0, buf != null ? buf.length : 0) || ctxTag.getCount() == 0)
						{
							throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
						}
						
						authInfoTag = (TElASN1ConstrainedTag) ctxTag.getField(0);
						authInfo = new TElACSvceAuthInfo();
						try
						{
							authInfo.loadFromTag(authInfoTag);
							FAuthInfos.add_2(authInfo);
						}
						catch(Throwable _e)
						{
							// A failed entry is freed before rethrowing, so only complete entries
							// are added to the list.
							Object[] ref = new Object[] { authInfo };
							SBUtils.freeAndNil(ref);
							authInfo = (TElACSvceAuthInfo) ref[0];
							throw _e;
						}
						
					}
					finally
					{
						// The wrapper tag is freed on every path.
						Object[] ref = new Object[] { ctxTag };
						SBUtils.freeAndNil(ref);
						ctxTag = (TElASN1ConstrainedTag) ref[0];
					}
					
					jj++;
				}
				while (!(jj > stop));
		}
		
	}

	public void saveToTag(TElASN1ConstrainedTag tag)
	{
		super.saveToTag(tag);
	}

	public final int addAuthInfo(TElACSvceAuthInfo info)
	{
		int result = 0;
		TElASN1ConstrainedTag ctxt = null;
		byte[][] buf = new byte[][] { new byte[0] };
		byte[] buf2 = null;
		int[] bufsz = new int[] { 0 };
		{
			ctxt = TElASN1ConstrainedTag.createInstance();
			try
			{
				info.saveToTag(ctxt);
				bufsz[0] = 0;
				// first pass only obtains the required buffer size
				ctxt.saveToBuffer(buf, 0, bufsz);
				// The first pass only reported the size; the array now gets that length so the
				// second pass can write into it.
				buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[bufsz[0]], false, true);
				ctxt.saveToBuffer(buf, 0, bufsz);
				// Trims the copy to the length actually written, so FValues stores exactly the
				// encoding.
				buf2 = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[bufsz[0]], false, true);
				FValues.add(buf2);
			}
			finally
			{
				Object[] ref = new Object[] { ctxt };
				SBUtils.freeAndNil(ref);
				ctxt = (TElASN1ConstrainedTag) ref[0];
			}
		}
		
		// The entry is appended only after its encoding was stored, so an encoding failure changes
		// neither list; the result is the entry's index.
		result = FAuthInfos.add_2(info);
		return result;
	}

	public final void removeAuthInfo(int index)
	{
		if ((index >= 0) && (FAuthInfos.getCount() > index)) 
		{
			// Both lists drop the same index to stay aligned; the removed entry is not freed.
			FAuthInfos.removeAt(index);
			FValues.delete(index);
		}
		
	}

	public static void fpc_init_typed_consts_helper() 
	{

	}

}
