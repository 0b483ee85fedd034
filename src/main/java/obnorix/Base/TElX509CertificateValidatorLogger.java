/*
 * Records a certificate validator's progress as an indented text log held in one string list. Each
 * Begin method writes its line and then raises the shared indent, and each End method lowers the
 * indent before writing, so a Begin/End pair lines up and everything logged between them sits one
 * level deeper. Every entry goes through addLogEntry, which prefixes two spaces per indent level.
 * Validity values and reason bit masks are turned into readable text, and reset returns the log to
 * an empty state at indent zero.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

public class TElX509CertificateValidatorLogger extends TSBBaseObject
{
	/**
	 * Current nesting depth, shared by all Begin/End methods; an End with no matching Begin can
	 * drive it below zero, which generateSpaces then renders as no padding.
	 */
	protected int FCurrentIndent;
	
	protected TElStringList FLog = new TElStringList();

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Builds the padding by appending two spaces per level, so an indent of 3 gives six spaces and
	 * any indent of zero or less gives an empty string.
	 */
	protected final String generateSpaces(int indent) {
		String ret = "";
		String blank = "  ";
		
		for (int i = 0; i <= (indent - 1); i++) {
			ret = ret + blank;
		}
		
		return ret;
	}
	
	protected void certificateProcessingBegin(TElX509Certificate AElement, TSBCertificateValidity AValidity, int AReason) {
		addLogEntry("Starting certificate processing (" + SBCertValidator.getCertIdentifierForLogger(AElement) + ")");
		// Raised after the entry is written so this line stays at the outer level and only the
		// nested steps are indented.
		FCurrentIndent++;
	}
	
	protected void certificateProcessingEnd(TElX509Certificate AElement, TSBCertificateValidity AValidity, int AReason) {
		// Lowered before writing so the closing line matches the indent of its Begin line.
		FCurrentIndent--;
		addLogEntry("Certificate processing finished (" + SBCertValidator.getCertIdentifierForLogger(AElement) + "), general validity: " + getValidityString(AValidity) + ", general reason: " + getValidityReasonString(AReason));
	}

	protected void certificateValidationBegin(TElX509Certificate AElement, TElX509Certificate ACACert, TSBCertificateValidity AValidity, int AReason) {
		addLogEntry("Starting validation of certificate (" + SBCertValidator.getCertIdentifierForLogger(AElement) + ") with CA certificate (" + SBCertValidator.getCertIdentifierForLogger(ACACert) + "), starting validity: " + getValidityString(AValidity) + ", starting reason: " + getValidityReasonString(AReason));
		FCurrentIndent++;
	}

	protected void certificateValidationEnd(TElX509Certificate AElement, TElX509Certificate ACACert, TSBCertificateValidity AValidity, int AReason) {
		FCurrentIndent--;
		addLogEntry("Certificate validation finished (" + SBCertValidator.getCertIdentifierForLogger(AElement) + ") with CA certificate (" + SBCertValidator.getCertIdentifierForLogger(ACACert) + "), general validity: " + getValidityString(AValidity) + ", general reason: " + getValidityReasonString(AReason));
	}
	
	protected void certificateOCSPRevocationCheckBegin(TElX509Certificate ACertificate, Date AValidationMoment) {
		TName Name = new TName();
		// The subject name is deep-copied into a local TName only to read its CommonName field for
		// the message.
		ACertificate.getSubjectName().fpcDeepCopy(Name);
		addLogEntry("Starting certificate OCSP check (CN=" + Name.CommonName + ") (at " + SBCertValidator.dateTimeToStr(AValidationMoment) + ")");
		FCurrentIndent++;
	}
	
	protected void certificateOCSPRevocationCheckEnd(TElX509Certificate ACertificate, TSBCertificateValidity AValidity, int AReason, boolean AOCSPExists) {
		FCurrentIndent--;
		TName Name = new TName();
		ACertificate.getSubjectName().fpcDeepCopy(Name);
		addLogEntry("OCSP check completed for certificate (CN=" + Name.CommonName + "), general validity: " + getValidityString(AValidity) + ", general reason: " + getValidityReasonString(AReason) + ", OCSP exists: " + SBCertValidator.boolToStr(AOCSPExists, true));
	}
	
	protected void certificateCRLRevocationCheckBegin(TElX509Certificate ACertificate, Date AValidationMoment) {
		TName Name = new TName();
		ACertificate.getSubjectName().fpcDeepCopy(Name);
		addLogEntry("Starting certificate CRL check (CN=" + Name.CommonName + ") (at " + SBCertValidator.dateTimeToStr(AValidationMoment) + ")");
		FCurrentIndent++;
	}
	
	protected void certificateCRLRevocationCheckEnd(TElX509Certificate ACertificate, TSBCertificateValidity AValidity, int AReason, boolean ACRLExists) {
		FCurrentIndent--;
		TName Name = new TName();
		ACertificate.getSubjectName().fpcDeepCopy(Name);
		addLogEntry("CRL check completed for certificate (CN=" + Name.CommonName + "), general validity: " + getValidityString(AValidity) + ", general reason: " + getValidityReasonString(AReason) + ", CRL exists: " + SBCertValidator.boolToStr(ACRLExists, true));
	}
	
	protected void crlValidationBegin(TElAbstractCRL AElement, Date AValidationMoment) {
		// The CRL issuer's common name is read by OID, so the log shows the issuing authority
		// rather than a certificate subject.
		String strName = AElement.getIssuer().getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
		addLogEntry("Starting CRL validation (CN=" + strName + ", this update=" + SBCertValidator.dateTimeToStr(AElement.getThisUpdate()) + ", next update: " + SBCertValidator.dateTimeToStr(AElement.getNextUpdate()) + " (at " + SBCertValidator.dateTimeToStr(AValidationMoment) + ")");
		FCurrentIndent++;
	}
	
	protected void crlValidationEnd(TElAbstractCRL AElement, boolean AValidationResult, int AReason) {
		FCurrentIndent--;
		addLogEntry("CRL validation finished, result: " + SBCertValidator.boolToStr(AValidationResult, true) + ", general reason: " + getValidityReasonString(AReason));
	}

	protected void ocspValidationBegin(TElOCSPResponse AElement, Date AValidationMoment) {
		// The OCSP responder's common name is taken from the responder ID's name.
		String strName = AElement.getResponderID().getName().getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
		addLogEntry("Starting OCSP validation (CN=" + strName + ", produced at=" + SBCertValidator.dateTimeToStr(AElement.getProducedAt()) + ") (at " + SBCertValidator.dateTimeToStr(AValidationMoment) + ")");
		FCurrentIndent++;
	}

	protected void ocspValidationEnd(TElOCSPResponse AElement, boolean AValidationResult, TSBCertificateValidity AValidity, int AReason) {
		FCurrentIndent--;
		addLogEntry("OCSP validation finished, result: " + SBCertValidator.boolToStr(AValidationResult, true) + ", general validity: " + getValidityString(AValidity) + ", general reason: " + getValidityReasonString(AReason));
	}
	
	protected void addLogEntry(String AMessage) {
		lowLevelAddLogEntry(FCurrentIndent, AMessage);
	}
	
	/**
	 * Takes the indent explicitly, so an entry can be written at a level other than the current
	 * one.
	 */
	protected void lowLevelAddLogEntry(int AIndent, String AMessage) {
		FLog.add(generateSpaces(AIndent) + AMessage);
	}
	
	/**
	 * Maps the validity's ordinal to a label; ordinals 0 to 4 have labels and any other ordinal
	 * falls back to "UNKNOWN".
	 */
	protected String getValidityString(TSBCertificateValidity AValidity) {
		String result = "UNKNOWN";
		
		switch (AValidity.fpcOrdinal()) {
		case 0:
			result = "VALID";
			break;
		case 1:
			result = "SELF-SIGNED";
			break;
		case 2:
			result = "INVALID";
			break;
		case 3:
			result = "STORAGE ERROR";
			break;
		case 4:
			result = "CHAIN UNVALIDATED";
			break;
		}		
		return result;
	}
	
	/**
	 * Treats the reason as a bit mask and appends one phrase per set bit in ascending bit order,
	 * so 0x12 (0x2 and 0x10) yields "revoked, invalid signature, " before the trailing separator
	 * is dropped.
	 */
	protected String getValidityReasonString(int AReason) {
		String result = "";
 	
		if ((AReason & 0x1) == 0x1)
			result = result + "bad data, ";
		if ((AReason & 0x2) == 0x2)
			result = result + "revoked, ";
		if ((AReason & 0x4) == 0x4)
			result = result + "not yet valid, ";
		if ((AReason & 0x8) == 0x8)
			result = result + "expired, ";
		if ((AReason & 0x10) == 0x10)
			result = result + "invalid signature, ";
		if ((AReason & 0x20) == 0x20)
			result = result + "unknown CA, ";
		if ((AReason & 0x40) == 0x40)
			result = result + "CA unauthorized, ";
		if ((AReason & 0x80) == 0x80)
			result = result + "CRL not verified, ";
		if ((AReason & 0x100) == 0x100)
			result = result + "OCSP not verified, ";
		if ((AReason & 0x200) == 0x200)
			result = result + "identity mismatch, ";
		if ((AReason & 0x400) == 0x400)
			result = result + "no key usage, ";
		if ((AReason & 0x800) == 0x800)
			result = result + " blocked, ";
		if ((AReason & 0x1000) == 0x1000)
			result = result + " failure, ";
		if ((AReason & 0x2000) == 0x2000)
			result = result + " chain loop, ";

		// drop the trailing ", " separator
		if ((result == null ? 0 : result.length()) > 0)
			result = SBStrUtils.stringSubstring(result, 1, ((result == null ? 0 : result.length()) - 2));
		
		// A zero mask sets no phrase, so the result is reported as "NIL".
		if ((result == null ? 0 : result.length()) == 0)
			result = "NIL";
		
		return result;
	}
	
	public TElX509CertificateValidatorLogger() {
		super();
		FCurrentIndent = 0;		
	}
	
	@Override 
	public void Destroy() {
		// freeAndNil takes the reference in an array and clears it there
		Object[] logRef = new Object[1];
		// Setting the slot, freeing through it and reading it back leaves FLog with whatever
		// freeAndNil stored in the slot.
		logRef[0] = FLog;
		SBUtils.freeAndNil(logRef);
		FLog = (TElStringList) logRef[0];
		super.Destroy();
	}
	
	/**
	 * Clears the entries in place and resets the depth, so the list returned by getLog stays the
	 * same object.
	 */
	public void reset() {
		FCurrentIndent = 0;
		FLog.clear();
	}
	
	/**
	 * Returns the live list itself, so later entries and reset are visible through the returned
	 * reference.
	 */
	public TElStringList getLog() {
		TElStringList result = null;
		result = FLog;
		return result;
	}

	public static void fpc_init_typed_consts_helper() {}

}
