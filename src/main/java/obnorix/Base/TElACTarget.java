/*
 * Represents one target of an attribute certificate's target information as one of three
 * alternatives: a general name, a group name or a target certificate. loadFromTag picks the
 * alternative from the context-specific tag number and fills only that field. saveToTag writes the
 * first non-null field in the order name, group, certificate. Destroy releases every nested
 * object, and a field that fails to load is released before the error propagates.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElACTarget extends TSBBaseObject
{
	protected TElGeneralName FTargetName = null;
	protected TElGeneralName FTargetGroup = null;
	protected TElACTargetCert FTargetCert = null;
	
	/**
	 * Each field goes through a one-element array so freeAndNil can replace the reference, and the
	 * result is read back into the field before the base class is destroyed.
	 */
	public void Destroy()
	{	
		Object[] nameRef = new Object[] { FTargetName };
		SBUtils.freeAndNil(nameRef);
		FTargetName = (TElGeneralName)nameRef[0];
		Object[] groupRef = new Object[] { FTargetGroup };
		SBUtils.freeAndNil(groupRef);
		FTargetGroup = (TElGeneralName)groupRef[0];
		Object[] certRef = new Object[] { FTargetCert };
		SBUtils.freeAndNil(certRef);
		FTargetCert = (TElACTargetCert)certRef[0];
		super.Destroy();
	}
	
	public final void loadFromTag(TElASN1CustomTag tag)
	{
		// Only tag numbers from 160 up qualify, and the low byte minus 160 selects the
		// alternative. For example, 0xA1 (161) gives 1, the group name, while anything below 160
		// or above 162 is rejected. Only the chosen field is set, so values from an earlier load
		// or setter stay in place and still count in saveToTag's order of precedence.
		if ((tag.getTagId() & 255) >= 160)
		{
			switch ((tag.getTagId() & 255) - 160) 
            {
				case 0:
					FTargetName = new TElGeneralName();
					try
					{
						// Cases 0 and 1 require tag to be a simple tag and case 2 a constrained
						// tag; a tag of the other kind fails the cast.
						FTargetName.loadFromTag((TElASN1SimpleTag)tag);
					}
					catch (Throwable e)
					{
						Object[] os = new Object[] { FTargetName };
						SBUtils.freeAndNil(os);
						FTargetName = (TElGeneralName)os[0];
						throw e;
					}
					break;
				case 1:
					FTargetGroup = new TElGeneralName();
					try
					{
						FTargetGroup.loadFromTag((TElASN1SimpleTag)tag);
					}
					catch (Throwable e)
					{
						Object[] os = new Object[] { FTargetGroup };
						SBUtils.freeAndNil(os);
						FTargetGroup = (TElGeneralName)os[0];
						throw e;
					}
					break;  
				case 2:
					FTargetCert = new TElACTargetCert();
					try
					{
						FTargetCert.loadFromTag((TElASN1ConstrainedTag)tag);
					}
					catch (Throwable e)
					{
						Object[] os = new Object[] { FTargetCert };
						SBUtils.freeAndNil(os);
						FTargetCert = (TElACTargetCert)os[0];
						throw e;
					}
					break;
				default:
					throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
			}
		}
		else
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
	}
	
	public final void saveToTag(TElASN1SimpleTag tag)
	{
		if (FTargetName != null)
		{
			tag.setTagId((byte)0xA0);
			FTargetName.saveToTag(tag);
		}
		else 
            if (FTargetGroup != null)
            {
                tag.setTagId((byte)0xA1);
                FTargetGroup.saveToTag(tag);
            }
            else 
				if (FTargetCert != null)
				{
					// The certificate is encoded in its own constrained tag, tagged 0xA2 and
					// turned into bytes. Those bytes become the content of the caller's simple
					// tag, with header writing switched off, so the outer tag carries the finished
					// encoding.
					TElASN1ConstrainedTag internalTag = TElASN1ConstrainedTag.createInstance();
					try
					{
						FTargetCert.saveToTag(internalTag);
						internalTag.setTagId((byte)0xA2);
						byte[][] buf = new byte[][] { new byte[0] };
						int[] size = new int[] { 0 };
						// the first call only reports the required buffer size
						internalTag.saveToBuffer(buf, size);
						buf[0] = (byte[])system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
						internalTag.saveToBuffer(buf, size);
						byte[] content = (byte[])system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
						tag.setWriteHeader(false);
						tag.setContent(content);
					}
					finally
					{
						Object[] os = new Object[] { internalTag };
						SBUtils.freeAndNil(os);
					}
				}
				else
				{
					throw new EElAttrCertificateError(37378, "Mandatory certificate field is missing");
				}
	}
	
	public TElGeneralName getTargetName()
	{
		return FTargetName;
	}
	
	public void setTargetName(TElGeneralName value)
	{
		FTargetName = value;
	}
	
	public TElGeneralName getTargetGroup()
	{
		return FTargetGroup;
	}
	
	public void setTargetGroup(TElGeneralName value)
	{
		FTargetGroup = value;
	}
	
	public TElACTargetCert getTargetCert()
	{
		return FTargetCert;
	}
	
	public void setTargetCert(TElACTargetCert value)
	{
		FTargetCert = value;
	}
}
