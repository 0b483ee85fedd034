/*
 * Target-information extension that keeps its targets in a TElACTargets list and converts between
 * that list and the extension's encoded value. The constructor marks the extension critical and
 * sets its OID. setValue parses raw bytes into the list, and getValue encodes the list unless a
 * raw value is stored.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElACTargetInformationExtension extends TElACExtension
{
	protected TElACTargets FTargets = new TElACTargets();

	public byte[] getValue()
	{
		byte[] result;
		// A non-empty stored value takes precedence and is returned as a copy, so the list is
		// encoded only when no value was set.
		if (((FValue != null) ? FValue.length : 0) > 0)
			result = SBUtils.cloneArray(FValue);
		else
		{
			TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
			try
			{
				FTargets.saveToTag(tag);
                byte[][] tagBuf = new byte[][] { new byte[0] };
                int[] size = new int[] { 0 };
                // the first call only reports the required buffer size
                tag.saveToBuffer(tagBuf, size);
				tagBuf[0] = (byte[])system.fpc_setlength_dynarr_generic(tagBuf[0], new byte[size[0]], false, true);
				tag.saveToBuffer(tagBuf, size);
				result = (byte[])system.fpc_setlength_dynarr_generic(tagBuf[0], new byte[size[0]], false, true);
			}
			finally
			{
				Object[] os = new Object[] { tag };
				SBUtils.freeAndNil(os);
			}
		}
		return result;
	}

	public void setValue(byte[] value)
	{
		super.setValue(value);
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// The buffer must parse and hold exactly one field, which goes to the list. The list's
			// loadFromTag appends, so targets already present remain.
			if (tag.loadFromBuffer(value))
			{
				if (tag.getCount() != 1)
					raiseInvalidExtensionError();
				TElASN1ConstrainedTag internalTag = (TElASN1ConstrainedTag)tag.getField(0);
				FTargets.loadFromTag(internalTag);
			}
			else
				raiseInvalidExtensionError();
		}
		finally
		{
			Object[] os = new Object[] { tag };
			SBUtils.freeAndNil(os);
		}
	}
	
	public TElACTargetInformationExtension()
	{
		super();
		FCritical = true;
		FOID = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_TARGET_INFORMATION);
	}
	
	public void Destroy()
	{
		Object[] os = new Object[] { FTargets };
		SBUtils.freeAndNil(os);
		FTargets = (TElACTargets)os[0];
		super.Destroy();
	}
	
	public TElACTargets getTargets()
	{
		return FTargets;
	}
}
