package obnorix.Base;

import java.util.Date;

/** Helpers of the certificate validator, shared with its logger and the storages. */
public final class SBCertValidator
{
	/** Reason bits 0x4 (not yet valid) and 0x8 (expired) of Certificate at moment At. */
	public static int dateReason(TElX509Certificate Certificate, Date At)
	{
		int r = 0;
		if (SBUtils.dateTimeAfter(Certificate.getValidFrom(), At))
			r |= 0x4;
		if (SBUtils.dateTimeBefore(Certificate.getValidTo(), At))
			r |= 0x8;
		return r;
	}

	public static String boolToStr(boolean Value, boolean UseBoolStrs)
	{
		return UseBoolStrs ? (Value ? "True" : "False") : (Value ? "-1" : "0");
	}

	public static String dateTimeToStr(Date Value)
	{
		return Value == null ? "" : SBUtils.dateTimeToString(Value);
	}

	/** Subject, issuer and serial, enough to tell the certificates of a log apart. */
	public static String getCertIdentifierForLogger(TElX509Certificate Certificate)
	{
		if (Certificate == null)
			return "none";
		return "subject: " + Certificate.getSubjectRDN().saveToDNString() + ", issuer: " + Certificate.getIssuerRDN().saveToDNString()
			+ ", serial: " + SBUtils.binaryToString(Certificate.getSerialNumber());
	}
}
