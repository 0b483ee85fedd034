/*
 * Keeps a role attribute of an attribute certificate as two lists that share indexes: the
 * inherited FValues of encoded values and FRoles of parsed TElACRoleSyntax objects. loadFromTag
 * lets the base class load the tag, then decodes each FValues entry into a role. addRole encodes a
 * role into FValues and then appends it to FRoles, and removeRole drops the same index from both
 * lists. getRole and getRoleCount read only FRoles, so changes should go through these methods to
 * keep the two lists aligned.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElACRoleAttribute extends TElACAttribute 
{
	/**
	 * Parsed roles at the same indexes as FValues; owned here and freed in Destroy.
	 */
	protected ArrayList FRoles;
	
	public final TElACRoleSyntax getRole(int index)
	{
		TElACRoleSyntax result = null;
		// A negative or too-large index returns null instead of throwing.
		if ((index < 0) || (FRoles.getCount() <= index)) 
		{
			return null;
		}
		else
		{
			result = (TElACRoleSyntax) FRoles.getItem(index);
		}
		
		return result;
	}
	
	public final int getRoleCount()
	{
		int result = 0;
		result = FRoles.getCount();
		return result;
	}
	
	public TElACRoleAttribute()
	{
		super();
		FRoles = new ArrayList();
		
		// Marks the attribute type as the role attribute identifier.
		FType = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_AT_ROLE);
	}
	
	public void Destroy()
	{
		int i = 0;
		{
			i = 0;
			// For an empty list stop is -1, so the loop body never runs.
			int stop = FRoles.getCount() - 1;
			if (i <= stop)
				do
				{
					((TElACRoleSyntax) FRoles.getItem(i)).Free();
					i++;
				}
				while (i <= stop);
		}
		
		Object[] ref = new Object[] { FRoles };
		SBUtils.freeAndNil(ref);
		FRoles = (ArrayList) ref[0];

		
		super.Destroy();
	}
	
	public void loadFromTag(TElASN1ConstrainedTag tag)
	{
		byte[] buf = new byte[0];
		int jj = 0;
		TElACRoleSyntax roleSyntax = null;
		TElASN1ConstrainedTag ctxTag = null;
		TElASN1ConstrainedTag roleTag = null;
		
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
						// A buffer that does not decode, or that decodes to no fields, aborts the
						// load; roles parsed from earlier values stay in FRoles.
						if (!ctxTag.loadFromBuffer(buf, 0, buf != null ? buf.length : 0) || ctxTag.getCount() == 0)
						{
							throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
						}
						
						roleTag = (TElASN1ConstrainedTag) ctxTag.getField(0);
						roleSyntax = new TElACRoleSyntax();
						try
						{
							roleSyntax.loadFromTag(roleTag);
							FRoles.add_2(roleSyntax);
						}
						catch(Throwable tse)
						{
							// A role that fails to parse is freed before the error is rethrown, so
							// FRoles only gains fully parsed roles.
							Object[] ref = new Object[] { roleSyntax };
							SBUtils.freeAndNil(ref);
							roleSyntax = (TElACRoleSyntax) ref[0];
							throw tse;
						}
						
					}
					finally
					{
						// The temporary wrapper tag is freed whether parsing succeeded or threw.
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
	
	public final int addRole(TElACRoleSyntax role)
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
				role.saveToTag(ctxt);
				bufsz[0] = 0;
				// first pass only obtains the required buffer size
				ctxt.saveToBuffer(buf, 0, bufsz);
				// Sizes the array to the length the first pass reported (for example 40), so the
				// second pass can write the 40 encoded bytes into it.
				buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[bufsz[0]], false, true);
				ctxt.saveToBuffer(buf, 0, bufsz);
				// Trims the copy to the length the second pass reports, so FValues gets exactly
				// the encoded bytes.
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
		
		// The role is appended only after its encoding was stored, so a failure while encoding
		// changes neither list; the result is the role's index.
		result = FRoles.add_2(role);
		return result;
	}
	
	public final void removeRole(int index)
	{
		if ((index >= 0) && (FRoles.getCount() > index)) 
		{
			// Both lists drop the same index to stay aligned; the removed role object is not freed
			// here.
			FRoles.removeAt(index);
			FValues.delete(index);
		}
		
	}
	
	static 
	{
		fpc_init_typed_consts_helper();
	}


	
	public static void fpc_init_typed_consts_helper() 
	{

	}

}
