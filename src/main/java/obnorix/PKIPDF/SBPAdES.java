package obnorix.PKIPDF;

import obnorix.PDF.SBPDF;

/**
 * Option flags and messages of the PAdES unit.
 * Loading this class registers TElPDFAdvancedPublicKeySecurityHandler with SBPDF.
 */
@SuppressWarnings("unused")
public final class SBPAdES {

    /**
     * Add SigningCertificateV2 signed attribute.
     */
    public static int poUseSigningCertificateV2 = 0x01;

    /**
     * Include all revocation information into the DSS.
     */
    public static int poIncludeAllRevInfoToDSS = 0x02;

    /**
     * Create VRI dictionaries.
     */
    public static int poCreateVRIDictionaries = 0x04;

    /**
     * Use undefined-length BER encoding.
     */
    public static int poUseUndefBEREncoding = 0x08;

    /**
     * Allow to validate signature even if signing certificate related attribute is missing.
     */
    public static int poTolerateMissingSigningCertificate = 0x10;

    /**
     * Flag 0x20; each option uses its own bit, so options combine with bitwise OR, e.g. 0x01 |
     * 0x04 = 0x05.
     */
    public static int poCompressDSS = 0x20;

    /**
     * Indicates that only one signature may be present in a document.
     */
    static final String SPDFExactlyOneSignatureIsAllowed = "Exactly one signature is allowed";

    /**
     * Indicates that signed CMS data is invalid.
     */
    static final String SPDFInvalidCMSData = "Invalid CMS data";

    /**
     * Indicates that signature could not be found in a document.
     */
    static final String SPDFSignatureNotFound = "Signature not found";

    /**
     * Indicates that signing certificate related attribute is bad or invalid.
     */
    static final String SPDFBadSigningCertificateAttribute = "Bad signing certificate attribute";

    /**
     * Indicates that chain validation has failed.
     */
    static final String SPDFChainValidationFailed = "Chain validation failed";

    /**
     * Indicates a bad signature type. Only PKCS#7/CMS signatures are supported by this handler.
     */
    static final String SPDFBadSignatureType = "Bad signature type (only PKCS#7/CMS signatures are supported by this handler)";

    static final String SPDFInvalidTSPData = "Invalid TSP data";

    /**
     * Indicates that the pre-signature is bad.
     */
    static final String SPDFBadPresignature = "Pre-signature is bad";

    /**
     * Format string: %d takes the integer failure info, e.g. 3 gives "Timestamping failed (failure
     * info is 3)".
     */
    static final String SFPDFTimestampingFailedCode = "Timestamping failed (failure info is %d)";

    /**
     * Guards registration so that calling initialize again, after the static block has run, does
     * not register the handler twice.
     */
    static boolean Initialized = false;

    static
    {
        initialize();
    }

    /**
     * Registers the handler with SBPDF once per class load; the flag is set only after
     * registration returns, so a failed registration can be tried again.
     */
    public static final void initialize() {
        if (!Initialized) {
            SBPDF.registerSecurityHandler(TElPDFAdvancedPublicKeySecurityHandler.class);
            Initialized = true;
        }
    }

    // Unit finalization: unregisters the handler from SBPDF.
    private static final void SBPADES_$$_finalize() {
        // Undoes the registration done in initialize; the flag is not reset here.
        SBPDF.unregisterSecurityHandler(TElPDFAdvancedPublicKeySecurityHandler.class);
    }
}
