/*
 * Holds an attribute certificate validity window as two dates, by default the current UTC time and
 * ten minutes later. It converts the window to and from a SEQUENCE of two GeneralizedTime values,
 * not-before first.
 */
package obnorix.Base;

import java.util.Date;

public class TElACValidityPeriod extends TSBBaseObject
{   
	protected Date FNotBeforeTime = SBUtils.utcNow();
	/**
	 * This relies on FNotBeforeTime being initialized on the line above, so the default window is
	 * exactly ten minutes, for example 12:00 to 12:10.
	 */
	protected Date FNotAfterTime = SBUtils.dateTimeAddMinutes(FNotBeforeTime, 10);
	
	public void Destroy()
	{
		super.Destroy();
	}
	
	public final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		TElASN1SimpleTag simpleTag;
		if (!tag.checkType((byte)48, true))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		// Exactly two fields are required, and each must be a GeneralizedTime (24) simple tag. Its
		// content bytes are turned into a string and parsed into a date.
		if (tag.getCount() != 2)
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		simpleTag = (TElASN1SimpleTag)tag.getField(0);
		if (!simpleTag.checkType((byte)24, false))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		FNotBeforeTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(simpleTag.getContent()));
		simpleTag = (TElASN1SimpleTag)tag.getField(1);
		if (!simpleTag.checkType((byte)24, false))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		FNotAfterTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(simpleTag.getContent()));
	}

	public final void saveToTag(TElASN1ConstrainedTag tag)
	{
		TElASN1SimpleTag simpleTag;
		
		// The field order and tag 24 match the checks in loadFromTag, so the output of this method
		// passes them.
		tag.setTagId((byte)48);
		
		simpleTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
		simpleTag.setTagId((byte)24);
		simpleTag.setContent(SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(FNotBeforeTime)));
			
		simpleTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
		simpleTag.setTagId((byte)24);
		simpleTag.setContent(SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(FNotAfterTime)));
	}
	
	public Date getNotBeforeTime()
	{
		return FNotBeforeTime;
	}
	
	public void setNotBeforeTime(Date value)
	{
		FNotBeforeTime = value;
	}
	
	public Date getNotAfterTime()
	{
		return FNotAfterTime;
	}
	
	public void setNotAfterTime(Date value)
	{
		FNotAfterTime = value;
	}
}
