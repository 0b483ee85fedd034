package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElRelativeDistinguishedName;

/**
 * CrlIdentifier (RFC 5126): the CRL's issuer, its thisUpdate time and, if known, its number.
 * A number of -1 is not written.
 */
public class TElCMSCRLIdentifier extends TObject
{
	protected TElRelativeDistinguishedName FIssuer = new TElRelativeDistinguishedName();
	protected Date FTime = SBUtils.dateTimeFromOADate(0.0);
	protected int FNumber = -1;

	@Override
	public void Destroy()
	{
		FIssuer.Free();
		super.Destroy();
	}

	public TElRelativeDistinguishedName getIssuer()
	{
		return FIssuer;
	}

	public Date getTime()
	{
		return FTime;
	}

	public int getNumber()
	{
		return FNumber;
	}

	protected final void saveToTag(TElASN1ConstrainedTag Tag)
	{
		Tag.setTagId((byte)0x30);
		FIssuer.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
		TElASN1SimpleTag T = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
		T.setTagId((byte)0x17);
		T.setContent(SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(FTime, false)));
		if (FNumber >= 0)
			SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)Tag.getField(Tag.addField(false)), FNumber);
	}

	protected final void loadFromTag(TElASN1ConstrainedTag Tag)
	{
		if (Tag.getCount() < 2 || Tag.getCount() > 3 || !Tag.getField(0).checkType((byte)0x30, true)
			|| !(Tag.getField(1).checkType((byte)0x17, false) || Tag.getField(1).checkType((byte)0x18, false))
			|| (Tag.getCount() == 3 && !Tag.getField(2).checkType((byte)2, false)))
			throw new EElCMSError(9220, "Invalid CRL Identifier");
		FIssuer.loadFromTag((TElASN1ConstrainedTag)Tag.getField(0), false);
		String S = SBUtils.stringOfBytes(((TElASN1SimpleTag)Tag.getField(1)).getContent());
		FTime = Tag.getField(1).checkType((byte)0x17, false) ? SBUtils.utcTimeToDateTime(S, false) : SBUtils.generalizedTimeToDateTime(S);
		FNumber = Tag.getCount() == 3 ? SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)Tag.getField(2)) : -1;
	}
}
