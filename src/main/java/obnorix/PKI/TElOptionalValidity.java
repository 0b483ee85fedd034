package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBASN1;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElOptionalValidity extends TObject
{
	/**
	 * Points at the time the validity period of the certificate begins.
	 */
	Date FNotBefore = SBUtils.dateTimeFromOADate(0.0);
	/**
	 * Points at the time the validity period of the certificate ends.
	 */
	Date FNotAfter = SBUtils.dateTimeFromOADate(0.0);

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Reads a UTCTime or GeneralizedTime value from a tag.
	 * 
	 * @param validityTag tag.
	 * 
	 * @return time of Validity.
	 */
	final Date readTime(TElASN1CustomTag validityTag)
	{
		Date result0 = null;
		// Tag 0x17 is UTCTime and 0x18 is GeneralizedTime; tags 0x80 and 0x81 carry a UTCTime
		// value (13 characters in DER) or a longer GeneralizedTime value; any other type is
		// rejected as corrupted.
		boolean tagged = validityTag.checkType((byte)(0x80), false) || validityTag.checkType((byte)(0x81), false);
		if (!validityTag.checkType((byte)(0x17), false) && !(tagged && (((TElASN1SimpleTag)validityTag).getContent().length <= 13)))
		{
			if (!validityTag.checkType((byte)(0x18), false) && !tagged)
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			result0 = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)validityTag).getContent()));
		}
		else
			result0 = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)validityTag).getContent()), false);
		return result0;
	}
	
	/**
	 * Points at the time the validity period of the certificate begins.
	 * 
	 * @return the notBefore date
	 */
	public final Date getNotBefore()
	{
		Date getNotBefore = Date.from(java.time.LocalDate.of(1970, 1, 1).atStartOfDay().toInstant(java.time.ZoneOffset.UTC));
		return FNotBefore;
	}
	
	/**
	 * Points at the time the validity period of the certificate begins.
	 * 
	 * @param value the new notBefore
	 * 
	 */
	public final void setNotBefore(Date value)
	{
		FNotBefore = value;
	}
	
	/**
	 * Points at the time the validity period of the certificate ends.
	 * 
	 * @return the notAfter date
	 */
	public final Date getNotAfter()
	{
		Date getNotAfter = Date.from(java.time.LocalDate.of(1970, 1, 1).atStartOfDay().toInstant(java.time.ZoneOffset.UTC));
		return FNotAfter;
	}
	
	/**
	 * Points at the time the validity period of the certificate ends.
	 * 
	 * @param value the new notAfter
	 */
	public final void setNotAfter(Date value)
	{
		FNotAfter = value;
	}
	
	/**
	 * Saves the data to an ASN. 1 tag structure.
	 * 
	 * @param t tagged to save data to.
	 */
	protected final void saveToTag(TElASN1ConstrainedTag t)
	{
		;
		;
		TElASN1SimpleTag tag1 = null;
		boolean saved = false;
		t.setTagId((byte)(0x30));
		saved = false;
		if (!FNotBefore.equals(SBUtils.dateTimeFromOADate(0.0)))
		{
			tag1 = (TElASN1SimpleTag)t.getField(t.addField(false));
			tag1.setWriteHeader(false);
			// Dates from 2050 onward are written as GeneralizedTime, because UTCTime's two-digit
			// year only covers 1950 to 2049; for example, 2049 is written as UTCTime and 2050 as
			// GeneralizedTime.
			if ((FNotBefore.getYear() + 1900) >= 2050)
				tag1.setContent(fixTagId((byte)(0x80), SBASN1.writeGeneralizedTime(FNotBefore)));
			else
				tag1.setContent(fixTagId((byte)(0x80), SBASN1.writeUTCTime(SBUtils.dateTimeToUTCTime(FNotBefore, false))));
			saved = true;
		};;
		if (!FNotAfter.equals(SBUtils.dateTimeFromOADate(0.0)))
		{
			tag1 = (TElASN1SimpleTag)t.getField(t.addField(false));
			tag1.setWriteHeader(false);
			if ((FNotAfter.getYear() + 1900) >= 2050)
				tag1.setContent(fixTagId((byte)(0x81), SBASN1.writeGeneralizedTime(FNotAfter)));
			else
				tag1.setContent(fixTagId((byte)(0x81), SBASN1.writeUTCTime(SBUtils.dateTimeToUTCTime(FNotAfter, false))));
			saved = true;
		};;
		// An empty validity sequence is not allowed, so the method throws when neither date is
		// set.
		if (!saved)
			throw new EElCertificateRequestError("At least one of NotBefore and NotAfter values must be present");
	}
	
	/**
	 * Replaces the leading tag byte of encoded data with the given tag id.
	 * 
	 * @param tagId new tag id.
	 * @param data encoded data.
	 * 
	 * @return the data with the new tag id.
	 */
	public static final byte[] fixTagId(byte tagId, byte[] data)
	{
		int id = tagId & 0xff;
		byte[] result = (byte [])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(data != null) ? data.length : 0], false, true);
		// Only the first byte changes; for example, 18 0F ... becomes 80 0F ..., with the same
		// length and content. Empty data makes this index fail.
		result[0] = (byte)id;
		SBUtils.sbMove(data, 1, result, 1, (data != null) ? data.length - 1 : 0);
		return result;
	}
	
	/**
	 * Loads data from an ASN. 1 tag structure.
	 * 
	 * @param t tag to load data from.
	 */
	protected final void loadFromTag(TElASN1ConstrainedTag t)
	{
		TElASN1CustomTag tag = null;
		int index = 0;
		// Only one or two fields are accepted; a repeated tag 0x80 or 0x81 simply overwrites the
		// earlier value.
		if ((t.getCount() < 1) || (t.getCount() > 2))
			throw new EElCertificateRequestError("Control attribute values is corrupted");
		int __ev21 = 0;
		{
			int i = 0;
			final int __to22 = t.getCount() - 1;
			i = 0;
			while (i <= __to22)
			{
				tag = t.getField(i);
				if (!tag.checkType((byte)(0x80), false))
				{
					if (!tag.checkType((byte)(0x81), false))
						throw new EElCertificateRequestError("Control attribute values is corrupted");
					FNotAfter = readTime(tag);
				}
				else
					FNotBefore = readTime(tag);
				i++;
			}
		}
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
