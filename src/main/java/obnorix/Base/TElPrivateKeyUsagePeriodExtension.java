/*
 * Holds a not-before and a not-after date for an extension whose OID is fixed to the SBX509Ext
 * private-key-usage-period constant. The dates are parsed from an encoded value in setValue and
 * can also be read or set directly. setValue expects exactly one SEQUENCE holding optional
 * context-tagged fields 0x80 and 0x81, each carrying generalized-time text, and it reports any
 * other shape as an invalid extension.
 */
package obnorix.Base;

import java.util.Date;

public class TElPrivateKeyUsagePeriodExtension extends TElCustomExtension
{
	protected Date FNotBefore;
	protected Date FNotAfter;
	
	@Override
	protected void  clear()
	{
		// Both dates reset to millisecond 0 of the epoch, the value they keep when a parsed value
		// omits a field.
		FNotBefore = new Date(0);
		FNotAfter = new Date(0);
	}
	
	@Override
	public byte[] getOID()
	{
		byte[] Result = new byte [0];
		Result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD);
		return Result;
	}
	
	@Override
	public void  setOID(byte[] newVal)
	{
		// The new OID is ignored, so getOID keeps returning the fixed constant.
		return;
	}
	
	@Override
	public void  setValue(byte[] newVal)
	{
		int i = 0;
		TElASN1ConstrainedTag aTag = null;
		TElASN1ConstrainedTag subTag = null;
		try
		{
			// The base class receives the bytes before any parsing, so it has them even when the
			// checks below raise.
			super.setValue(newVal);
			
			i = 0;
			aTag = TElASN1ConstrainedTag.createInstance();
			try
			{
				if (!aTag.loadFromBuffer(newVal))
					raiseInvalidExtensionError();
				else
					if ((aTag.getCount() != 1)  ||  (!aTag.getField(i).checkType((byte) 0x30, true)))
					raiseInvalidExtensionError();
				else
				{
					subTag = (TElASN1ConstrainedTag) aTag.getField(i);
					i = 0;
					// The 0x80 field is optional, and i advances only when it is present, so 0x81
					// is looked for at index 1 after a not-before field or at index 0 without one;
					// for a sequence holding only 0x81, count is 1, the first check fails and the
					// second matches at index 0.
					if ((subTag.getCount() > i)  &&  (subTag.getField(i).checkType((byte) 0x80, false)))
					{
						// The tag content bytes become a string, which is then parsed as
						// generalized time.
						FNotBefore = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) subTag.getField(i)).getContent()));
						i++;
					}
					
					if ((subTag.getCount() > i)  &&  (subTag.getField(i).checkType((byte) 0x81, false)))
					{
						FNotAfter = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) subTag.getField(i)).getContent()));
					}
					
				}
				
			}
			finally
			{
				// freeAndNil takes a one-element array so it can null the reference; this runs
				// whether parsing succeeded or raised.
				Object[] tempVar = new Object[1];
				tempVar[0] = aTag;
				SBUtils.freeAndNil(tempVar);
				aTag = (TElASN1ConstrainedTag) tempVar[0];
			}
			
		}
		finally
		{
			
		}
	}
	
	public Date getNotBefore()
	{
		Date Result = new Date();
		Result = FNotBefore;
		return Result;
	}
	
	public void  setNotBefore(Date newVal)
	{
		FNotBefore = newVal;
	}
	
	public Date getNotAfter()
	{
		Date Result = new Date();
		Result = FNotAfter;
		return Result;
	}
	
	public void  setNotAfter(Date newVal)
	{
		FNotAfter = newVal;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
}
