package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

/**
 * The class holds the static values and types relating to X.509 certificate extensions that are used by ObnoRix internally. 
 */
public final class SBX509Ext {

/**
 * Key usage
 */

	/**
	 * Key usage flag
	 */
	public static final short kuDigitalSignature = 1;

	/**
	 * Key usage flag
	 */
	public static final short kuNonRepudiation = 2;

	/**
	 * Key usage flag
	 */
	public static final short kuKeyEncipherment = 4;

	/**
	 * Key usage flag
	 */
	public static final short kuDataEncipherment = 8;

	/**
	 * Key usage flag
	 */
	public static final short kuKeyAgreement = 16;

	/**
	 * Key usage flag
	 */
	public static final short kuKeyCertSign = 32;

	/**
	 * Key usage flag
	 */
	public static final short kuCRLSign = 64;

	/**
	 * Key usage flag
	 */
	public static final short kuEncipherOnly = 128;

	/**
	 * Key usage flag
	 */
	public static final short kuDecipherOnly = 256;

    /* End Key usage */


	/* CRL Reason flags */

	/**
	 * Revocation reason flag
	 */
	public static final short rfUnspecified = 1;

	/**
	 * Revocation reason flag
	 */
	public static final short rfKeyCompromise = 2;

	/**
	 * Revocation reason flag
	 */
	public static final short rfCACompromise = 4;

	/**
	 * Revocation reason flag
	 */
	public static final short rfAffiliationChanged = 8;

	/**
	 * Revocation reason flag
	 */
	public static final short rfSuperseded = 16;

	/**
	 * Revocation reason flag
	 */
	public static final short rfCessationOfOperation = 32;

	/**
	 * Revocation reason flag
	 */
	public static final short rfCertificateHold = 64;

	/**
	 * Revocation reason flag
	 */
	public static final short rfObsolete1 = 128;

	/**
	 * Revocation reason flag
	 */
	public static final short rfRemoveFromCRL = 256;

	/**
	 * Revocation reason flag
	 */
	public static final short rfPrivilegeWithdrawn = 512;

	/**
	 * Revocation reason flag
	 */
	public static final short rfAACompromise = 1024;


	/**
	 * Combination of all revocation reasons.
	 */
	public static final short rfAllReasons = 1918;

    /* End CRL Reason flags */


/**
 * Extension type flags. They can be combined to form a set of extension types.
 */

	/**
	 * Specifies Authority Key Identifier extension
	 */
	public static final int ceAuthorityKeyIdentifier = 0x1;

    /**
	 * Specifies Subject Key Identifier extension
	 */ 
	public static final int ceSubjectKeyIdentifier = 0x2;

    /**
	 * Specifies Key Usage extension
	 */
	public static final int ceKeyUsage = 0x4;
    
    /**
	 * Specifies Private Key Usage Period extension
	 */
	public static final int cePrivateKeyUsagePeriod = 0x8;
    
    /**
	 * Specifies Certificate Policies extension
	 */
	public static final int ceCertificatePolicies = 0x10;
    
    /**
	 * Specifies Policy Mappings extension
	 */
	public static final int cePolicyMappings = 0x20;
    
    /**
	 * Specifies Subject Alternative Name extension
	 */
	public static final int ceSubjectAlternativeName = 0x40;
    
    /**
	 * Specifies Issuer Alternative Name extension
	 */
	public static final int ceIssuerAlternativeName = 0x80;
    
    /**
	 * Specifies Basic Constraints extension
	 */
	public static final int ceBasicConstraints = 0x100;
    
    /**
	 * Specifies Name Constraints extension
	 */
	public static final int ceNameConstraints = 0x200;
    
    /**
	 * Specifies Policy Constraints extension
	 */
	public static final int cePolicyConstraints = 0x400;
    
    /**
	 * Specifies Extended Key Usage extension
	 */
	public static final int ceExtendedKeyUsage = 0x800;
    
    /**
	 * Specifies CRL Distribution Points extension
	 */
	public static final int ceCRLDistributionPoints = 0x1000;
    
    /**
	 * Specifies Authority Info Access extension
	 */
	public static final int ceAuthorityInformationAccess = 0x2000;
    
    /**
	 * Specifies Netscape Cert Type extension
	 */
	public static final int ceNetscapeCertType = 0x4000;
    
    /**
	 * Specifies Netscape Base URL extension
	 */
	public static final int ceNetscapeBaseURL = 0x8000;
    
    /**
	 * Specifies Netscape Revocation URL extension
	 */
	public static final int ceNetscapeRevokeURL = 0x10000;
    
    /**
	 * Specifies Netscape CA Revocation URL extension
	 */
	public static final int ceNetscapeCARevokeURL = 0x20000;
    
    /**
	 * Specifies Netscape Renewal URL extension
	 */
	public static final int ceNetscapeRenewalURL = 0x40000;
    
    /**
	 * Specifies Netscape CA Policy URL extension
	 */
	public static final int ceNetscapeCAPolicyURL = 0x80000;
    
    /**
	 * Specifies Netscape Server Name extension
	 */
	public static final int ceNetscapeServerName = 0x100000;
    
    /**
	 * Specifies Netscape Comment extension
	 */
	public static final int ceNetscapeComment = 0x200000;
    
    /**
	 * Specifies Common Name
	 */
	public static final int ceCommonName = 0x400000;
    
    /** 
	 * Specifies Subject Directory Attributes extension
	 */
	public static final int ceSubjectDirectoryAttributes = 0x800000;
    
    /**
	 * Specifies OCSP No Check extension
	 */
	public static final int ceOCSPNoCheck = 0x1000000;

    

/**
 * Netscape certificate type flags
*/
	
	/**
	 * Netscape certificate type flag
	 */
	public static final short nsSSLClient = 1;

	/**
	 * Netscape certificate type flag
	 */
	public static final short nsSSLServer = 2;

	/**
	 * Netscape certificate type flag
	 */
	public static final short nsSMIME = 4;	

	/**
	 * Netscape certificate type flag
	 */
	public static final short nsObjectSign = 8;

	/**
	 * Netscape certificate type flag
	 */
	public static final short nsSSLCA = 16;

	/**
	 * Netscape certificate type flag
	 */
	public static final short nsSMIMECA = 32;

	/**
	 * Netscape certificate type flag
	 */
	public static final short nsObjectSignCA = 64;



/**
 * Distribution point element flags
 */

	/**
	 * Distribution point name
	 */
	public static final short dppName = 1;

	/**
	 * CRL issuer
	 */
	public static final short dppCRLIssuer = 2;

	/**
	 * Reason flags
	 */ 
	public static final short dppReasonFlags = 4;
  

	
public static TByteArrayConst PEM_CERTIFICATE_BEGIN_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_CERTIFICATE_END_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_CERTIFICATEX509_BEGIN_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_CERTIFICATEX509_END_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_RSA_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_RSA_PRIVATE_KEY_END_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_DSA_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_DSA_PRIVATE_KEY_END_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_DH_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_DH_PRIVATE_KEY_END_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_EC_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_EC_PRIVATE_KEY_END_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_EDDSA_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_EDDSA_PRIVATE_KEY_END_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_PRIVATE_KEY_END_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_EC_PARAMETERS_BEGIN_LINE = new TByteArrayConst();
public static TByteArrayConst PEM_EC_PARAMETERS_END_LINE = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_NETSCAPE_CERT_TYPE = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_NETSCAPE_BASE_URL = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_NETSCAPE_REVOKE_URL = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_NETSCAPE_CA_REVOKE_URL = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_NETSCAPE_RENEWAL_URL = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_NETSCAPE_CA_POLICY = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_NETSCAPE_SERVER_NAME = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_NETSCAPE_COMMENT = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_OCSP_NO_CHECK = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_SUBJECT_KEY_IDENTIFIER = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_KEY_USAGE = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_ISSUER_ALTERNATIVE_NAME = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_BASIC_CONSTRAINTS = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_NAME_CONSTRAINTS = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_CRL_DISTRIBUTION_POINTS = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_CERTIFICATE_POLICIES = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_POLICY_MAPPINGS = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_POLICY_CONSTRAINTS = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_EXTENDED_KEY_USAGE = new TByteArrayConst();
public static TByteArrayConst SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS = new TByteArrayConst();

// Static module-level data
static final String PEM_CERTIFICATE_BEGIN_LINE_STR = "-----BEGIN CERTIFICATE-----";
static final String PEM_CERTIFICATE_END_LINE_STR = "-----END CERTIFICATE-----";
static final String PEM_CERTIFICATEX509_BEGIN_LINE_STR = "-----BEGIN X509 CERTIFICATE-----";
static final String PEM_CERTIFICATEX509_END_LINE_STR = "-----END X509 CERTIFICATE-----";
static final String PEM_RSA_PRIVATE_KEY_BEGIN_LINE_STR = "-----BEGIN RSA PRIVATE KEY-----";
static final String PEM_RSA_PRIVATE_KEY_END_LINE_STR = "-----END RSA PRIVATE KEY-----";
static final String PEM_DSA_PRIVATE_KEY_BEGIN_LINE_STR = "-----BEGIN DSA PRIVATE KEY-----";
static final String PEM_DSA_PRIVATE_KEY_END_LINE_STR = "-----END DSA PRIVATE KEY-----";
static final String PEM_DH_PRIVATE_KEY_BEGIN_LINE_STR = "-----BEGIN DH PRIVATE KEY-----";
static final String PEM_DH_PRIVATE_KEY_END_LINE_STR = "-----END DH PRIVATE KEY-----";
static final String PEM_EC_PRIVATE_KEY_BEGIN_LINE_STR = "-----BEGIN EC PRIVATE KEY-----";
static final String PEM_EC_PRIVATE_KEY_END_LINE_STR = "-----END EC PRIVATE KEY-----";
static final String PEM_EDDSA_PRIVATE_KEY_BEGIN_LINE_STR = "-----BEGIN EDDSA PRIVATE KEY-----";
static final String PEM_EDDSA_PRIVATE_KEY_END_LINE_STR = "-----END EDDSA PRIVATE KEY-----";
static final String PEM_PRIVATE_KEY_BEGIN_LINE_STR = "-----BEGIN PRIVATE KEY-----";
static final String PEM_PRIVATE_KEY_END_LINE_STR = "-----END PRIVATE KEY-----";
static final String PEM_EC_PARAMETERS_BEGIN_LINE_STR = "-----BEGIN EC PARAMETERS-----";
static final String PEM_EC_PARAMETERS_END_LINE_STR = "-----END EC PARAMETERS-----";
static final String SB_CERT_OID_NETSCAPE_CERT_TYPE_STR = "\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0001";
static final String SB_CERT_OID_NETSCAPE_BASE_URL_STR = "\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0002";
static final String SB_CERT_OID_NETSCAPE_REVOKE_URL_STR = "\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0003";
static final String SB_CERT_OID_NETSCAPE_CA_REVOKE_URL_STR = "\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0004";
static final String SB_CERT_OID_NETSCAPE_RENEWAL_URL_STR = "\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0007";
static final String SB_CERT_OID_NETSCAPE_CA_POLICY_STR = "\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0008";
static final String SB_CERT_OID_NETSCAPE_SERVER_NAME_STR = "\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u000c";
static final String SB_CERT_OID_NETSCAPE_COMMENT_STR = "\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\r";
static final String SB_CERT_OID_OCSP_NO_CHECK_STR = "\u002b\u0006\u0001\u0005\u0005\u0007\u0030\u0001\u0005";
static final String SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES_STR = "\u0055\u001d\u0009";
static final String SB_CERT_OID_SUBJECT_KEY_IDENTIFIER_STR = "\u0055\u001d\u000e";
static final String SB_CERT_OID_KEY_USAGE_STR = "\u0055\u001d\u000f";
static final String SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD_STR = "\u0055\u001d\u0010";
static final String SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME_STR = "\u0055\u001d\u0011";
static final String SB_CERT_OID_ISSUER_ALTERNATIVE_NAME_STR = "\u0055\u001d\u0012";
static final String SB_CERT_OID_BASIC_CONSTRAINTS_STR = "\u0055\u001d\u0013";
static final String SB_CERT_OID_NAME_CONSTRAINTS_STR = "\u0055\u001d\u001e";
static final String SB_CERT_OID_CRL_DISTRIBUTION_POINTS_STR = "\u0055\u001d\u001f";
static final String SB_CERT_OID_CERTIFICATE_POLICIES_STR = "\u0055\u001d\u0020";
static final String SB_CERT_OID_POLICY_MAPPINGS_STR = "\u0055\u001d\u0021";
static final String SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER_STR = "\u0055\u001d\u0023";
static final String SB_CERT_OID_POLICY_CONSTRAINTS_STR = "\u0055\u001d\u0024";
static final String SB_CERT_OID_EXTENDED_KEY_USAGE_STR = "\u0055\u001d\u0025";
static final String SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS_STR = "\u002b\u0006\u0001\u0005\u0005\u0007\u0001\u0001";
static final String SInvalidCertificateExtension = "Unrecognized critical certificate extension";
static final String SInvalidTypeCast = "Invalid type cast";
static final String SNonCriticalExtensionMarkedAsCritical = "Non-critical extension is marked as critical";

static {
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0001",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_CERT_TYPE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0002",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_BASE_URL);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0003",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_REVOKE_URL);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0004",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_CA_REVOKE_URL);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0007",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_RENEWAL_URL);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u0008",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_CA_POLICY);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\u000c",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_SERVER_NAME);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0060\u0086\u0048\u0001\u0086\u00f8\u0042\u0001\r",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_NETSCAPE_COMMENT);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0030\u0001\u0005",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_OCSP_NO_CHECK);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0009",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u000e",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_SUBJECT_KEY_IDENTIFIER);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u000f",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_KEY_USAGE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0010",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0011",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0012",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_ISSUER_ALTERNATIVE_NAME);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0013",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_BASIC_CONSTRAINTS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u001e",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_NAME_CONSTRAINTS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u001f",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_CRL_DISTRIBUTION_POINTS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0020",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_CERTIFICATE_POLICIES);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0021",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_POLICY_MAPPINGS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0023",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0024",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_POLICY_CONSTRAINTS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0025",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_EXTENDED_KEY_USAGE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0001\u0001",
            (short) 0))).fpcDeepCopy(SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----BEGIN CERTIFICATE-----",
            (short) 0))).fpcDeepCopy(PEM_CERTIFICATE_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----END CERTIFICATE-----",
            (short) 0))).fpcDeepCopy(PEM_CERTIFICATE_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----BEGIN X509 CERTIFICATE-----",
            (short) 0))).fpcDeepCopy(PEM_CERTIFICATEX509_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----END X509 CERTIFICATE-----",
            (short) 0))).fpcDeepCopy(PEM_CERTIFICATEX509_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----BEGIN RSA PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_RSA_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----END RSA PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_RSA_PRIVATE_KEY_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----BEGIN DSA PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_DSA_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----END DSA PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_DSA_PRIVATE_KEY_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----BEGIN DH PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_DH_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----END DH PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_DH_PRIVATE_KEY_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----BEGIN EC PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_EC_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----END EC PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_EC_PRIVATE_KEY_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----BEGIN EDDSA PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_EDDSA_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----END EDDSA PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_EDDSA_PRIVATE_KEY_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----BEGIN PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_PRIVATE_KEY_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----END PRIVATE KEY-----",
            (short) 0))).fpcDeepCopy(PEM_PRIVATE_KEY_END_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----BEGIN EC PARAMETERS-----",
            (short) 0))).fpcDeepCopy(PEM_EC_PARAMETERS_BEGIN_LINE);
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("-----END EC PARAMETERS-----",
            (short) 0))).fpcDeepCopy(PEM_EC_PARAMETERS_END_LINE);
}

public static final String octetsToIPAddress(byte[] octets) {
    String result;
    StringBuilder res = null;
    String resultString = null;
    String str0 = SBStrUtils.EmptyString;
    result = str0;
    if ((octets != null ? octets.length : 0) == 4) {
        {
        res = new StringBuilder(15);
        for (int i = 0; i < ((octets != null ? octets.length : 0)); i++) {
            if (i > 0) {
                res.append((char) 46);
            };
            res.append(Integer.valueOf(octets[i] & 0xff).toString());
        };
        result = res.toString();
        }
    }
    else if ((octets != null ? octets.length : 0) == 16) {
        {
        res = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if ((i > 0) && ((i & 1) == 0)) {
                res.append((char) 58);
            };
            if ((octets[i] & 0xff) < 16) {
                res.append((char) 48);
            };
            res.append((Integer.toHexString((octets[i] & 0xff) & 0xffffff)).toUpperCase());
        };
        resultString = res.toString();
        result = SBStrUtils.stringToUpper(resultString);
        }
    };
    return result;
}

/**
 * The method converts text representation of an IPv4,
 * or hex-formatted IPv6 address to a binary format.
 * Address components are loose-parsed: a single digit
 * can present a component, its leading zeroes can be omitted.
 *
 * @param ipAddress Text representation of IPv4 or IPv6 address
 *
 * @return  Array of octets keeping both IPv4 and IPv6 address bytes in network byte order,
 *          or an empty array if the address cannot be parsed
 */
public static final byte[] ipAddressToOctets(String ipAddress) {
    byte[] result;
    byte[] arr = new byte[0];
    String[] s = new String[0];
    system.fpc_initialize_array_unicodestring(s,0);
    String[] ss = s;
    boolean inEmptyStringRun;
    byte[] arr2 = new byte[0];
    int k = 0;
    int i = 0;
    int j = 0;
    int l = 0;
    int emptyStringStart = 0;
    String part = null;
    int emptyStringEnd = 0;
    byte[] addrBytes = SBUtils.emptyArray();
    if (SBStrUtils.stringIndexOf(ipAddress, (char) 58) < 1) {
        {
        int c = 0;
        ss = SBStrUtils.stringSplit(ipAddress, (char) 46, true);
        if ((ss != null ? ss.length : 0) == 4) {
            {
            arr = (byte[])system.fpc_setlength_dynarr_generic(arr2,new byte[4],false, true);
            k = 0;
            {
            byte[] outv = new byte[1];
            boolean ok = tryStrToIPv4Elem(ss[0], outv);
            c = outv[0] & 0xff;
            arr[k] = (byte)(c & 0xff);
            if (!ok) {
                byte[][] arg = new byte[1][];
                system.fpc_initialize_array_dynarr(arg,0);
                arg[0] = arr;
                SBUtils.releaseArray(arg);
                result = addrBytes;
                return result;
            }
            }
            {
            byte[] outv2 = new byte[1];
            boolean ok2 = tryStrToIPv4Elem(ss[1], outv2);
            c = outv2[0] & 0xff;
            arr[1] = (byte)(c & 0xff);
            if (!ok2) {
                byte[][] arg2 = new byte[1][];
                system.fpc_initialize_array_dynarr(arg2,0);
                arg2[0] = arr;
                SBUtils.releaseArray(arg2);
                result = addrBytes;
                return result;
            }
            }
            {
            byte[] outv3 = new byte[1];
            boolean ok3 = tryStrToIPv4Elem(ss[2], outv3);
            c = outv3[0] & 0xff;
            arr[2] = (byte)(c & 0xff);
            if (!ok3) {
                byte[][] arg3 = new byte[1][];
                system.fpc_initialize_array_dynarr(arg3,0);
                arg3[0] = arr;
                SBUtils.releaseArray(arg3);
                result = addrBytes;
                return result;
            }
            }
            {
            byte[] outv4 = new byte[1];
            boolean ok4 = tryStrToIPv4Elem(ss[3], outv4);
            c = outv4[0] & 0xff;
            arr[3] = (byte)(c & 0xff);
            if (!ok4) {
                byte[][] arg4 = new byte[1][];
                system.fpc_initialize_array_dynarr(arg4,0);
                arg4[0] = arr;
                SBUtils.releaseArray(arg4);
                result = addrBytes;
                return result;
            }
            }
            result = arr;
            return result;
            }
        }
        }
    }
    else {
    {
        ss = SBStrUtils.stringSplit(ipAddress, (char) 58, false);
        k = (ss != null ? ss.length : 0);
        if (k < 3 || k > 8) {
            result = addrBytes;
            return result;
        };
        arr = (byte[])system.fpc_setlength_dynarr_generic(arr2,new byte[16],false, true);
        i = 0;
        j = 0;
        inEmptyStringRun = false;
        // Fill the head of the address up to the "::" gap
        while (k > i) {
            part = ss[i];
            inEmptyStringRun = SBStrUtils.stringIsEmpty(part);
            if (inEmptyStringRun) {
                break;
            };
            {
            int[] pDW = new int[1];
            if (!tryStrToIPv6Elem(part, pDW)) {
                byte[][] arg5 = new byte[1][];
                system.fpc_initialize_array_dynarr(arg5,0);
                arg5[0] = arr;
                SBUtils.releaseArray(arg5);
                result = addrBytes;
                return result;
            };
            i = i + 1;
            arr[j] = (byte)(((pDW[0] >>> 8) & 0xff) & 0xff);
            j = j + 1;
            arr[j] = (byte)((pDW[0] & 0xff) & 0xff);
            j = j + 1;
            }
        };
        if (!inEmptyStringRun) {
            result = arr;
            return result;
        };
        // Fill the tail of the address backwards down to the "::" gap
        emptyStringStart = i;
        i = k - 1;
        l = 15;
        while (emptyStringStart < i) {
            if (SBStrUtils.stringIsEmpty(ss[i])) {
                emptyStringEnd = i;
                if (emptyStringEnd == 1 || emptyStringEnd == k - 1) {
                    result = arr;
                    return result;
                }
            };
            {
            int[] pDW2 = new int[1];
            if (!tryStrToIPv6Elem(ss[i], pDW2)) {
                byte[][] arg6 = new byte[1][];
                system.fpc_initialize_array_dynarr(arg6,0);
                arg6[0] = arr;
                SBUtils.releaseArray(arg6);
                result = addrBytes;
                return result;
            };
            i = i - 1;
            arr[l] = (byte)((pDW2[0] & 0xff) & 0xff);
            l = l - 1;
            arr[l] = (byte)(((pDW2[0] >>> 8) & 0xff) & 0xff);
            l = l - 1;
            }
        };
        result = arr;
        return result;
    }
    };
    return addrBytes;
}

static final boolean tryStrToIPv4Elem(String s, byte[] b) {
    boolean result;
    boolean flag = false;
    int i = 0;
    b[0] = (byte)(0 & 0xff);
    int[] arg = new int[1];
    if (SBStrUtils.tryStrToInt(s, arg)) {
        i = arg[0];
        if (i >= 0 && i <= 255) {
            flag = true;
        }
    };
    if (flag) {
        b[0] = (byte)(i & 0xff);
    };
    result = flag;
    return result;
}

static final boolean tryStrToIPv6Elem(String s, int[] w) {
    boolean result;
    boolean flag = false;
    int i = 0;
    w[0] = i;
    try {
    i = Integer.parseInt(s, 16);
    flag = true;
    }
    catch (Exception _e) {
    if (SBBaseClasses.defaultExceptionHandler(_e)) throw (RuntimeException)_e;
    }
    if (flag && i >= 0 && i <= 65535) {
        w[0] = i;
    }
    else {
        flag = false;
    };
    result = flag;
    return result;
}

private static final void SBX509EXT_$$_finalize_implicit() {
}

}
