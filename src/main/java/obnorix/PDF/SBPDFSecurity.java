/*
 * Holds message strings for PDF security errors and runs one-time setup when the class loads. The
 * setup builds a byte-array constant from a string and registers the password and public key
 * security handler classes with SBPDF. The Initialized flag turns later calls of initialize() into
 * no-ops, so handlers are not registered twice. The class also compares two relative distinguished
 * names attribute by attribute.
 */
package obnorix.PDF;

import org.freepascal.rtl.AnsistringClass;

import obnorix.Base.SBRDN;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElRelativeDistinguishedName;

public final class SBPDFSecurity
{
    /**
     * This field object is created at declaration. initialize() passes it to fpcDeepCopy together
     * with the value built from the string constant below.
     */
    public static obnorix.Base.TByteArrayConst SB_OID_ADBE_REVOCATION_INFO_ARCHIVAL = new obnorix.Base.TByteArrayConst();
    public static final String SPDFNoSigningCertificate = "No signing certificate found";
    public static final String SPDFInvalidPKCS7Data = "Invalid PKCS#7 data";
    public static final String SPDFTSPClientNotFound = "TSP client component not found";

    static final String SB_OID_ADBE_REVOCATION_INFO_ARCHIVAL_STR = "";
    static final String SPDFNoCertificateForEncryptionFound = "No proper certificate for encryption found";
    static final String SPDFSignerCertificateNotFound = "Signer certificate not found";
    static final String SPDFFailedToGenerateEncryptionKey = "Failed to generate encryption key";
    static final String SPDFNotBoundToDocument = "Security handler is not bound to PDF document";
    static final String SPDFUnexpectedCipherInfo = "Unexpected cipher info";
    static final String SPDFUnsupportedFeature = "Unsupported feature";
    static final String SPDFInvalidSigningCertificateChain = "Invalid signing certificate chain";
    static final String SPDFUnsupportedHashAlgorithm = "Hash algorithm not supported";
    static final String SPDFFailedToVerifyPermissions = "Failed to verify permissions";
    static final String SPDFInvalidPasswordInfo = "Invalid password info";
    static final String SPDFUnsupportedSignatureType = "Unsupported signature type";
    /**
     * These are String.format patterns. For example, SFPDFUnsupportedRevision with 5 gives
     * "Unsupported revision: 5". SFPDFSigningFailedCodeInfo expects an int and then a string.
     */
    static final String SFPDFUnsupportedRevision = "Unsupported revision: %d";
    static final String SFPDFUnsupportedAlgorithm = "Unsupported algorithm: %d";
    static final String SFPDFUnsupportedKeyEncryptionAlgorithm = "Unsupported key encryption algorithm: %d";
    static final String SFPDFEncryptionFailed = "Encryption failed (error %d)";
    static final String SFPDFSigningFailedCodeInfo = "Signing failed (error %d %s)";
    static final String SFPDFInvalidPKCS7Data = "Invalid PKCS#7 data (error %d)";

    static boolean Initialized;

    private static void finalizeSecurity()
    {
        obnorix.PDF.SBPDF.unregisterSecurityHandler(obnorix.PDF.TElPDFPasswordSecurityHandler.class);
        obnorix.PDF.SBPDF.unregisterSecurityHandler(obnorix.PDF.TElPDFPublicKeySecurityHandler.class);
    }

    /**
     * This block must stay after the declaration of SB_OID_ADBE_REVOCATION_INFO_ARCHIVAL. Static
     * initializers run in source order, so moving the block above that declaration would hand a
     * null field to fpcDeepCopy.
     */
    static
    {
        initialize();
    }

    public static final void initialize()
    {
        if (!Initialized)
        {
            TByteArrayConst.assign(obnorix.Base.SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SBPDFSecurity.SB_OID_ADBE_REVOCATION_INFO_ARCHIVAL_STR, (short) 0))).fpcDeepCopy(SBPDFSecurity.SB_OID_ADBE_REVOCATION_INFO_ARCHIVAL);
            obnorix.PDF.SBPDF.registerSecurityHandler(obnorix.PDF.TElPDFPasswordSecurityHandler.class);
            obnorix.PDF.SBPDF.registerSecurityHandler(obnorix.PDF.TElPDFPublicKeySecurityHandler.class);
            // The flag is set last. If a registration call throws, it stays false, and a later
            // initialize() repeats every step.
            Initialized = true;
        }
    }

    /*
     * Checks that each of the first min(count) attributes of rdn1 occurs in rdn2 with the same
     * OID and value; tags are compared unless IgnoreTagsWhenComparingRDNs is set. Empty RDNs never match.
     */
    static final boolean compareRDNARBug(TElRelativeDistinguishedName rdn1, TElRelativeDistinguishedName rdn2)
    {
        boolean Result = false;
        boolean Found = false;
        int i = 0;
        int j = 0;
        int k = 0;
        byte[] oid = SBUtils.emptyArray();
        byte[] value = SBUtils.emptyArray();
        int tag = 0;
        Result = false;
        // Taking the smaller count means attributes of rdn1 beyond it are never examined. For
        // example, rdn1 with 3 attributes against rdn2 with 2 checks only rdn1's first 2, each
        // against both of rdn2's.
        int count = SBUtils.min(rdn1.getCount(), rdn2.getCount());
        if (count == 0)
        {
            return Result;
        }
        for (i = 0; i <= count - 1; i++)
        {
            oid = rdn1.getOID(i);
            value = rdn1.getValue(i);
            // Masking with 0xff on both sides compares tags as unsigned values from 0 to 255.
            tag = rdn1.getTag(i) & 0xff;
            Found = false;
            for (j = 0; j <= rdn2.getCount() - 1; j++)
            {
                if (SBUtils.compareContent(rdn2.getOID(j), oid) && SBUtils.compareContent(rdn2.getValue(j), value))
                {
                    k = tag;
                    // Matches are not consumed. Two equal attributes in rdn1 can both match the
                    // same rdn2 entry, and the first matching entry ends the inner search.
                    if (k == (rdn2.getTag(j) & 0xff) || SBRDN.IgnoreTagsWhenComparingRDNs)
                    {
                        Found = true;
                        break;
                    }
                }
            }
            if (!Found)
            {
                return Result;
            }
        }
        return true;
    }
}
