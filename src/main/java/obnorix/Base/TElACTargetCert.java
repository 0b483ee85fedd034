/*
 * Encodes and decodes a target certificate as a SEQUENCE whose first field is the issuer and
 * serial, optionally followed by a general name and an object digest info. The issuer-serial
 * object is created with the instance and is always written. The other two are written only when
 * set, in the same order loadFromTag reads them.
 */
package obnorix.Base;

public class TElACTargetCert extends TSBBaseObject
{
	protected TElACIssuerSerial FTargetCertificate = new TElACIssuerSerial();
	protected TElGeneralName FTargetName;
	protected TElACObjectDigestInfo FCertDigestInfo;
	
	public void Destroy()
	{
		Object[] certificateRef = new Object[] { FTargetCertificate };
		SBUtils.freeAndNil(certificateRef);
		FTargetCertificate = (TElACIssuerSerial)certificateRef[0];
		Object[] nameRef = new Object[] { FTargetName };
		SBUtils.freeAndNil(nameRef);
		FTargetName = (TElGeneralName)nameRef[0];
		Object[] digestRef = new Object[] { FCertDigestInfo };
		SBUtils.freeAndNil(digestRef);
		FCertDigestInfo = (TElACObjectDigestInfo)digestRef[0];
		super.Destroy();
	}
	public final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		int i = 0;
		int stop = 0;
		boolean tagLoaded = false;
		TElASN1ConstrainedTag internalTag;
		TElASN1CustomTag field;
		if (!tag.checkType((byte)48, true))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		// Only a SEQUENCE (48) of one to three fields is accepted; zero fields or more than three
		// are rejected before anything is loaded.
		if ((tag.getCount() == 0) || (tag.getCount() > 3))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		internalTag = (TElASN1ConstrainedTag)tag.getField(0);
		FTargetCertificate.loadFromTag(internalTag);
		stop = tag.getCount() - 1;
		// Fields after the first are classified by content, not position. With three fields, for
		// example, each of fields 1 and 2 is tried as a general name first and otherwise read as
		// digest info, and a later match overwrites an earlier one.
		for (i = 1; i <= stop; i++)
		{
			// a general name may be a simple field, as saveToTag writes it
			field = tag.getField(i);
			TElGeneralName name = new TElGeneralName();
			tagLoaded = false;
			try
			{
				tagLoaded = name.loadFromTag(field);
			}
			finally
			{
				// The candidate name is freed both when loadFromTag returns false and when it
				// throws, so no half-loaded name is kept.
				if (!tagLoaded)
				{
					Object[] os = new Object[] { name };
					SBUtils.freeAndNil(os);
				}
				else
					FTargetName = name;
			}
			// a field that is not a general name is taken as the object digest info
			if (!tagLoaded)
			{
				FCertDigestInfo = new TElACObjectDigestInfo();
				try
				{
					// The field must then be a constrained tag; if digest parsing fails, the new
					// object is released and the field reset before rethrowing.
					FCertDigestInfo.loadFromTag((TElASN1ConstrainedTag)field);
				}
				catch (Throwable e)
				{
					Object[] os = new Object[] { FCertDigestInfo };
					SBUtils.freeAndNil(os);
					FCertDigestInfo = (TElACObjectDigestInfo)os[0];
					throw e;
				}
			}
		}
	}

	public final void saveToTag(TElASN1ConstrainedTag tag)
	{
	    TElASN1ConstrainedTag internalTag;
		
		tag.setTagId((byte)48);
		    
		internalTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
		FTargetCertificate.saveToTag(internalTag);
		    
		if (FTargetName != null)
		{
			TElASN1SimpleTag tempTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
			FTargetName.saveToTag(tempTag);
		}
		    
		if (FCertDigestInfo != null)
		{
			internalTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));    
			FCertDigestInfo.saveToTag(internalTag);
		}
	}

	public TElACIssuerSerial getTargetCertificate()
	{
		return FTargetCertificate;
	}
	
	public TElGeneralName getTargetName()
	{
		return FTargetName;
	}
	
	public void setTargetName(TElGeneralName value)
	{
		FTargetName = value;
	}
	
	public TElACObjectDigestInfo getCertDigestInfo()
	{
		return FCertDigestInfo;
	}
	
	public void setCertDigestInfo(TElACObjectDigestInfo value)
	{
		FCertDigestInfo = value;
	}
}
