/*
 * Keeps a list of encapsulated CRL data items and parses each one into a CRL object only when it
 * is first requested. The parsed objects are cached in FCRLs, which runs parallel to the inherited
 * data list. addCRL serializes a CRL to bytes with a size query followed by a fill call, wraps the
 * bytes in a TElXMLEncapsulatedCRLValue and appends it. clear frees the cached CRL objects
 * together with the base data, and Destroy clears before freeing the cache list itself.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBCRL;
import obnorix.Base.SBUtils;
import obnorix.Base.TElAbstractCRL;
import obnorix.XML.EElXMLAdESError;

public class TElXMLCRLValues extends TElXMLEncapsulatedPKIDataList 
{
	/**
	 * Slot i caches the parsed form of data item i; slots stay null until getCRL parses them, and
	 * the list may be shorter than getCount().
	 */
	protected ArrayList FCRLs = new ArrayList();

	public final TElAbstractCRL getCRL(int Index)
	{
		Object Result = null;
		TElXMLEncapsulatedPKIData Value = null;

		if ((Index < 0) || (getCount() <= Index)) 
		  throw new EElXMLAdESError(724995, "Index out of bounds (%d).", Index);
		// Pads the cache with nulls so Index is a valid slot; e.g. with 3 data items and an empty
		// cache, getCRL(2) appends three nulls, then parses item 2.
		while (FCRLs.getCount() <= Index)
		{
			FCRLs.add_2(null);
		}
		Result = (TElAbstractCRL) FCRLs.getItem(Index);
		if (Result == null)
		{
			Value = getPKIData(Index);
			Result = SBCRL.crlObjectFactory().createDefaultCRLObject();
			{
				// If parsing throws, the new CRL object is freed and the error rethrown, leaving
				// the slot null so a later call parses again.
				try
				{
					((TElAbstractCRL) Result).loadFromBuffer(Value.getData());
					FCRLs.setItem(Index, Result);
				}
				catch (java.lang.Throwable e)
				{
					Object[] __ojb_0 = new Object[1];
					__ojb_0[0] = Result;
					SBUtils.freeAndNil(__ojb_0);
					Result = __ojb_0[0];
					throw e;
				}
			}
		}
		return ((TElAbstractCRL) Result);
	}

	@Override
	public void Destroy()
	{
		clear();
		Object[] __ojb_0 = new Object[1];
		__ojb_0[0] = FCRLs;
		SBUtils.freeAndNil(__ojb_0);
		FCRLs = (ArrayList) __ojb_0[0];
		super.Destroy();
	}

	public final int addCRL(TElAbstractCRL CRL, short EncodingType)
	{
		int Result = 0;
		byte[] Data = new byte[0];
		{
			try
			{
				// the first call only reports the required buffer size
				int[] __ojb_0 = new int[1];
				__ojb_0[0] = 0;
				CRL.saveToBuffer(Data, __ojb_0);
				int Len = __ojb_0[0];
				// Sizes the buffer to the reported length; the second call fills it and reports
				// the length actually written, which the next resize trims to.
				Data = (byte[]) system.fpc_setlength_dynarr_generic(Data, new byte[Len], false, true);
				int[] __ojb_1 = new int[1];
				__ojb_1[0] = Len;
				CRL.saveToBuffer(Data, __ojb_1);
				Data = (byte[]) system.fpc_setlength_dynarr_generic(Data, new byte[__ojb_1[0]], false, true);
				TElXMLEncapsulatedPKIData D = new TElXMLEncapsulatedCRLValue(EncodingType);
				D.setData(Data);
				// Any encoding type other than 1 is replaced on the data item by encoding 1 after
				// construction.
				if (EncodingType != 1)
				{
					D.setEncoding((short) 1);
				}
				Result = add(D);
			}
			finally
			{
				// Runs on success and failure alike, handing the local buffer to releaseArray
				// after add has taken the data item.
				byte[][] __ojb_0 = new byte[1][];
				system.fpc_initialize_array_dynarr(__ojb_0, 0);
				__ojb_0[0] = Data;
				SBUtils.releaseArray(__ojb_0);
				Data = __ojb_0[0];
			}
		}
		return Result;
	}

	@Override
	public void clear()
	{
		int i = 0;
		super.clear();
		// Guards against FCRLs already having been set to null by Destroy.
		if (FCRLs != null)
		{
			
			// Slots never parsed are null and skipped; parsed CRLs are freed and their slots
			// nulled before the list is emptied.
			for (i = 0; i <= FCRLs.getCount() - 1; i++)
			{
				if (FCRLs.getItem(i) != null)
				{
					((TElAbstractCRL) FCRLs.getItem(i)).Free();
					FCRLs.setItem(i, null);
				}
			}
			FCRLs.clear();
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
