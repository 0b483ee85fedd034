/*
 * Windows cryptography, certificate-store and registry constants, plus static wrappers that
 * forward each call to the native methods of JNI. Many composite constants are built in place from
 * smaller fields with shifts and ORs, so a find type, a store location or an algorithm id can be
 * traced back to its parts. Most array out-parameters are mirrored rather than passed through: the
 * wrapper copies slot 0 into a fresh one-element array, calls JNI, then copies the element back.
 * Methods without array parameters return the JNI result unchanged. The class keeps no state
 * beyond static final constants.
 */
package obnorix.Base;

import obnorix.Base.JNI.Pointer;

/**
 * Holds only static final fields and static methods, so it is used without instances; final blocks
 * subclassing, though the implicit public constructor still exists.
 */
public final class SBWinCrypt
{
	/**
	 * Add-disposition codes for an int parameter such as dwAddDisposition of
	 * certAddEncodedCertificateToStore; the bytes widen to int unchanged.
	 */
	public static final byte CERT_STORE_ADD_NEW = 1;
	public static final byte CERT_STORE_ADD_REPLACE_EXISTING = 3;
	public static final byte CERT_STORE_ADD_ALWAYS = 4;
	
	/**
	 * Declared as short 0x8000, this value is -32768; widening it to int, as the int dwFlags
	 * parameters below do, sign-extends it to 0xFFFF8000, while CERT_STORE_READONLY_FLAG & 0xFFFF
	 * yields 0x8000.
	 */
	public static final short CERT_STORE_READONLY_FLAG = (short) (0x8000);
	
	/**
	 * CRYPT_ASN_ENCODING and CRYPT_NDR_ENCODING carry the same values, 1 and 2, as the X509 pair
	 * below.
	 */
	public static final byte CRYPT_ASN_ENCODING = 0x00000001; 
	public static final byte CRYPT_NDR_ENCODING = 0x00000002; 
	/**
	 * Hex literals above Integer.MAX_VALUE are legal int literals and hold negative values;
	 * comparing them with == against getLastError() matches the exact 32-bit pattern.
	 */
	public static final int CRYPT_E_UNKNOWN_ALGO       =   0x80091002;
	public static final int CRYPT_E_EXISTS             =   0x80092005;
	/**
	 * The X509 values sit in the low word and the PKCS_7 values in the high word, so
	 * X509_ASN_ENCODING | PKCS_7_ASN_ENCODING gives 0x00010001 with no overlap.
	 */
	public static final byte X509_ASN_ENCODING           =  0x00000001;
	public static final byte X509_NDR_ENCODING           =  0x00000002;
	public static final int PKCS_7_ASN_ENCODING			=	0x00010000;
	public static final int PKCS_7_NDR_ENCODING        =   0x00020000;
	/**
	 * Field selectors 1 to 11; they form the low 16 bits of the CERT_FIND_ name, attribute and
	 * string types below.
	 */
	public static final byte CERT_INFO_VERSION_FLAG                =1;
	public static final byte CERT_INFO_SERIAL_NUMBER_FLAG          =2;
	public static final byte CERT_INFO_SIGNATURE_ALGORITHM_FLAG    =3;
	public static final byte CERT_INFO_ISSUER_FLAG                 =4;
	public static final byte CERT_INFO_NOT_BEFORE_FLAG             =5;
	public static final byte CERT_INFO_NOT_AFTER_FLAG              =6;
	public static final byte CERT_INFO_SUBJECT_FLAG                =7;
	public static final byte CERT_INFO_SUBJECT_PUBLIC_KEY_INFO_FLAG=8;
	public static final byte CERT_INFO_ISSUER_UNIQUE_ID_FLAG       =9;
	public static final byte CERT_INFO_SUBJECT_UNIQUE_ID_FLAG      =10;
	public static final byte CERT_INFO_EXTENSION_FLAG              =11;
	/**
	 * Shift that moves a CERT_COMPARE_ code into bits 16 and up of a find type, leaving the low 16
	 * bits for a CERT_INFO_ flag.
	 */
	public static final byte CERT_COMPARE_SHIFT			=		16;
	public static final byte CERT_COMPARE_ANY              =    0;
	public static final byte CERT_COMPARE_SHA1_HASH        =    1;
	public static final byte CERT_COMPARE_NAME             =    2;
	public static final byte CERT_COMPARE_ATTR             =    3;
	public static final byte CERT_COMPARE_MD5_HASH         =    4;
	public static final byte CERT_COMPARE_PROPERTY         =    5;
	public static final byte CERT_COMPARE_PUBLIC_KEY       =    6;
	/**
	 * Same value as CERT_COMPARE_SHA1_HASH, so the two compare equal and a switch on compare codes
	 * cannot list both as case labels.
	 */
	public static final byte CERT_COMPARE_HASH             =    1;
	public static final byte CERT_COMPARE_NAME_STR_A       =    7;
	public static final byte CERT_COMPARE_NAME_STR_W       =    8;
	public static final byte CERT_COMPARE_KEY_SPEC         =    9;
	public static final byte CERT_COMPARE_ENHKEY_USAGE     =    10;
	public static final byte CERT_COMPARE_CTL_USAGE        =    CERT_COMPARE_ENHKEY_USAGE;
	public static final byte CERT_FIND_ANY                     =  0;
	/**
	 * 1 << 16 gives 0x00010000; compare-only find types carry no CERT_INFO_ flag, so their low 16
	 * bits are zero. MD5 gives 0x00040000, PROPERTY 0x00050000 and PUBLIC_KEY 0x00060000.
	 */
	public static final int CERT_FIND_SHA1_HASH               =  (CERT_COMPARE_SHA1_HASH   << CERT_COMPARE_SHIFT);
	public static final int CERT_FIND_MD5_HASH                =  (CERT_COMPARE_MD5_HASH    << CERT_COMPARE_SHIFT);
	public static final int CERT_FIND_HASH                     =CERT_FIND_SHA1_HASH;
	public static final int CERT_FIND_PROPERTY              =   (CERT_COMPARE_PROPERTY    << CERT_COMPARE_SHIFT);
	public static final int CERT_FIND_PUBLIC_KEY             = (CERT_COMPARE_PUBLIC_KEY     << CERT_COMPARE_SHIFT);
	/**
	 * Java binds << tighter than |, so this is (2 << 16) | 7 = 0x00020007; the compare code comes
	 * back as value >>> 16 = 2 and the field as value & 0xFFFF = 7. ISSUER_NAME below is
	 * 0x00020004 and SUBJECT_ATTR 0x00030007.
	 */
	public static final int CERT_FIND_SUBJECT_NAME             = (CERT_COMPARE_NAME          << CERT_COMPARE_SHIFT | CERT_INFO_SUBJECT_FLAG);
	public static final int CERT_FIND_SUBJECT_ATTR            =(CERT_COMPARE_ATTR            << CERT_COMPARE_SHIFT | CERT_INFO_SUBJECT_FLAG);
	public static final int CERT_FIND_ISSUER_NAME             = (CERT_COMPARE_NAME          << CERT_COMPARE_SHIFT | CERT_INFO_ISSUER_FLAG);
	public static final int CERT_FIND_ISSUER_ATTR             =(CERT_COMPARE_ATTR            << CERT_COMPARE_SHIFT | CERT_INFO_ISSUER_FLAG);
	public static final int CERT_FIND_SUBJECT_STR_A           =(CERT_COMPARE_NAME_STR_A      << CERT_COMPARE_SHIFT | CERT_INFO_SUBJECT_FLAG);
	public static final int CERT_FIND_SUBJECT_STR_W          = (CERT_COMPARE_NAME_STR_W     << CERT_COMPARE_SHIFT | CERT_INFO_SUBJECT_FLAG);
	/**
	 * Alias for the W form, 0x00080007; the ISSUER_STR alias below likewise equals 0x00080004,
	 * while the A forms are 0x00070007 and 0x00070004.
	 */
	public static final int CERT_FIND_SUBJECT_STR              =CERT_FIND_SUBJECT_STR_W;
	public static final int CERT_FIND_ISSUER_STR_A            =(CERT_COMPARE_NAME_STR_A      << CERT_COMPARE_SHIFT | CERT_INFO_ISSUER_FLAG);
	public static final int CERT_FIND_ISSUER_STR_W             =(CERT_COMPARE_NAME_STR_W      << CERT_COMPARE_SHIFT | CERT_INFO_ISSUER_FLAG);
	public static final int CERT_FIND_ISSUER_STR               =CERT_FIND_ISSUER_STR_W;
	/**
	 * KEY_SPEC is 9 << 16 = 0x00090000 and ENHKEY_USAGE 0x000A0000, which CTL_USAGE repeats.
	 */
	public static final int CERT_FIND_KEY_SPEC                =(CERT_COMPARE_KEY_SPEC        << CERT_COMPARE_SHIFT);
	public static final int CERT_FIND_ENHKEY_USAGE            =(CERT_COMPARE_ENHKEY_USAGE    << CERT_COMPARE_SHIFT);
	public static final int CERT_FIND_CTL_USAGE               = CERT_FIND_ENHKEY_USAGE;
	/**
	 * The location ID of a system-store flag word is (flags & CERT_SYSTEM_STORE_LOCATION_MASK) >>
	 * CERT_SYSTEM_STORE_LOCATION_SHIFT; for CERT_SYSTEM_STORE_LOCAL_MACHINE, 0x00020000 masks and
	 * shifts back to 2. The mask leaves 8 bits, and the IDs here run from 1 to 9 with no 3.
	 */
	public static final int CERT_SYSTEM_STORE_LOCATION_MASK					=	0x00FF0000;
	public static final byte CERT_SYSTEM_STORE_LOCATION_SHIFT					=16;
	public static final byte CERT_SYSTEM_STORE_CURRENT_USER_ID                      =1;
	public static final byte CERT_SYSTEM_STORE_LOCAL_MACHINE_ID                     =2;
	public static final byte CERT_SYSTEM_STORE_CURRENT_SERVICE_ID                   =4;
	public static final byte CERT_SYSTEM_STORE_SERVICES_ID                           =5;
	public static final byte CERT_SYSTEM_STORE_USERS_ID                             = 6;
	public static final byte CERT_SYSTEM_STORE_CURRENT_USER_GROUP_POLICY_ID         = 7;
	public static final byte CERT_SYSTEM_STORE_LOCAL_MACHINE_GROUP_POLICY_ID        = 8;
	public static final byte CERT_SYSTEM_STORE_LOCAL_MACHINE_ENTERPRISE_ID          = 9;
	/**
	 * CURRENT_USER is 1 << 16 = 0x00010000; the others follow the same shift, e.g. SERVICES
	 * 0x00050000 and LOCAL_MACHINE_ENTERPRISE 0x00090000. These numbers coincide with CERT_FIND_
	 * values built with the same shift, so a bare int does not show which set it came from.
	 */
	public static final int CERT_SYSTEM_STORE_CURRENT_USER                          = (CERT_SYSTEM_STORE_CURRENT_USER_ID << CERT_SYSTEM_STORE_LOCATION_SHIFT);
	public static final int CERT_SYSTEM_STORE_LOCAL_MACHINE                        =  (CERT_SYSTEM_STORE_LOCAL_MACHINE_ID << CERT_SYSTEM_STORE_LOCATION_SHIFT);
	public static final int CERT_SYSTEM_STORE_CURRENT_SERVICE                     =   (CERT_SYSTEM_STORE_CURRENT_SERVICE_ID << CERT_SYSTEM_STORE_LOCATION_SHIFT);
	public static final int CERT_SYSTEM_STORE_SERVICES                  =             (CERT_SYSTEM_STORE_SERVICES_ID << CERT_SYSTEM_STORE_LOCATION_SHIFT);
	public static final int CERT_SYSTEM_STORE_USERS                      =            (CERT_SYSTEM_STORE_USERS_ID << CERT_SYSTEM_STORE_LOCATION_SHIFT);
	public static final int CERT_SYSTEM_STORE_CURRENT_USER_GROUP_POLICY   =           (CERT_SYSTEM_STORE_CURRENT_USER_GROUP_POLICY_ID << CERT_SYSTEM_STORE_LOCATION_SHIFT);
	public static final int CERT_SYSTEM_STORE_LOCAL_MACHINE_ENTERPRISE     =          (CERT_SYSTEM_STORE_LOCAL_MACHINE_ENTERPRISE_ID << CERT_SYSTEM_STORE_LOCATION_SHIFT);
	public static final int CERT_SYSTEM_STORE_LOCAL_MACHINE_GROUP_POLICY    =         (CERT_SYSTEM_STORE_LOCAL_MACHINE_GROUP_POLICY_ID << 		CERT_SYSTEM_STORE_LOCATION_SHIFT);
	/**
	 * Both fit in 15 bits, so unlike CERT_STORE_READONLY_FLAG they stay positive and widen to int
	 * unchanged; OR-ing OPEN_EXISTING with CERT_SYSTEM_STORE_CURRENT_USER gives 0x00014000.
	 */
	public static final short CERT_STORE_OPEN_EXISTING_FLAG = (short) (0x4000);
	public static final short CERT_STORE_CREATE_NEW_FLAG = (short) (0x2000);
	/**
	 * 0x10 is also the value of CRYPT_NO_SALT and CRYPT_DELETEKEYSET, so which meaning applies
	 * depends only on the parameter it is passed in.
	 */
	public static final byte CERT_STORE_DELETE_FLAG= (byte) (0x10);
	/**
	 * Provider names as strings; certOpenStore here takes lpszStoreProvider as a String, so these,
	 * not the byte CERT_STORE_PROV_ numbers, fit that parameter directly.
	 */
	public static final String sz_CERT_STORE_PROV_PHYSICAL          = "Physical";
	public static final String sz_CERT_STORE_PROV_LDAP_W            = "Ldap";
	public static final String sz_CERT_STORE_PROV_LDAP         		= sz_CERT_STORE_PROV_LDAP_W;
	public static final String sz_CERT_STORE_PROV_REG                = "Reg";
	public static final String sz_CERT_STORE_PROV_SYSTEM             = "System";
	public static final String sz_CERT_STORE_PROV_MEMORY            = "Memory";
	public static final String CRYPT_OID_OPEN_STORE_PROV_FUNC = "CertDllOpenStoreProv";
	public static final byte CERT_STORE_PROV_PHYSICAL = 14;
	/**
	 * Property ids for the int dwPropId of certGetCertificateContextProperty and
	 * certSetCertificateContextProperty; CERT_KEY_PROV_HANDLE_PROP_ID, value 1, is declared
	 * further down.
	 */
	public static final byte CERT_KEY_PROV_INFO_PROP_ID = 2;
	public static final byte CERT_KEY_CONTEXT_PROP_ID = 5;
	public static final byte CERT_KEY_SPEC_PROP_ID = 6;
	public static final byte CERT_FRIENDLY_NAME_PROP_ID = 11;
	public static final byte CERT_NCRYPT_KEY_HANDLE_TRANSFER_PROP_ID = 99;
	/**
	 * Key-spec values for int parameters such as dwKeySpec of cryptGetUserKey and cryptSignHash,
	 * or dwLegacyKeySpec of the nCrypt calls.
	 */
	public static final byte AT_KEYEXCHANGE = 1;
	public static final byte AT_SIGNATURE = 2;
	/**
	 * Blob-type codes for the int dwBlobType of cryptExportKey.
	 */
	public static final byte PUBLICKEYBLOB = 6;
	public static final byte PRIVATEKEYBLOB = 7;
	public static final byte PLAINTEXTKEYBLOB = 8;
	/**
	 * The same value 0x40 under two names, so either compares equal to the other.
	 */
	public static final byte CRYPT_SILENT = 0x40;
	public static final byte CRYPT_MESSAGE_SILENT_KEYSET_FLAG = 0x40;
	public static final String szOID_RSA_MD5 = "1.2.840.113549.2.5";
	public static final byte CRYPT_MODE_CBC = 1;
	public static final byte CRYPT_MODE_ECB = 2;
	public static final byte CRYPT_MODE_OFB = 3;
	public static final byte CRYPT_MODE_CFB = 4;
	public static final byte CRYPT_MODE_CTS = 5;
	/**
	 * Algorithm ids are laid out as class << 13 | type << 9 | SID. 4 << 13 = 0x8000 does not fit a
	 * positive short, so the cast makes ALG_CLASS_HASH -32768 and KEY_EXCHANGE (0xA000) negative
	 * too, while SIGNATURE 0x2000 and MSG_ENCRYPT 0x4000 stay positive.
	 */
	public static final short ALG_CLASS_HASH =(short)(4 << 13);
	public static final short ALG_CLASS_KEY_EXCHANGE = (short) (5 << 13);
	public static final short ALG_CLASS_SIGNATURE =(short)(1 << 13);
	public static final short ALG_CLASS_MSG_ENCRYPT = (short) (2 << 13);
	/**
	 * Type 0 adds no bits, so any CALG_ value using it is just class | SID.
	 */
	public static final byte ALG_TYPE_ANY = (byte) 0;
	/**
	 * Types occupy bits 9 to 11 here: DSS 0x0200, RSA 0x0400, DH 0x0A00, SECURECHANNEL 0x0C00,
	 * GR3410 0x0E00. Every SID declared in this file is below 64, so class, type and SID bits
	 * never overlap.
	 */
	public static final short ALG_TYPE_DH =(short)(5 << 9);
	public static final short ALG_TYPE_DSS =(short)(1 << 9);
	public static final short ALG_TYPE_RSA =(short)(2 << 9);
	public static final short ALG_TYPE_SECURECHANNEL =(short)(6 << 9);
	public static final short ALG_TYPE_GR3410 =(short)(7 << 9);
	/**
	 * The same small SID numbers recur across families, e.g. 4 is SHA1, SHA, DESX, KEA and
	 * PCT1_MASTER, so a SID identifies an algorithm only together with its class and type.
	 */
	public static final byte ALG_SID_SSL3SHAMD5 = (byte) (8);
	public static final byte ALG_SID_SHA1 = (byte) (4);
	public static final byte ALG_SID_MD2 =(byte)(1);
	public static final byte ALG_SID_MD4 = (byte)(2);
	public static final byte ALG_SID_MD5 = (byte)(3);
	public static final byte ALG_SID_MAC = (byte)(5);
	/**
	 * The OR runs in int: ALG_CLASS_HASH sign-extends to 0xFFFF8000, OR 0 and 8 gives 0xFFFF8008,
	 * and the outer (short) cast keeps the low 16 bits, 0x8008. Likewise MD2 is 0x8001, MD4
	 * 0x8002, MD5 0x8003, SHA1 0x8004 and MAC 0x8005. All are negative as shorts, so an int Algid
	 * receives them as 0xFFFF80xx unless masked with 0xFFFF first.
	 */
	public static final short CALG_SSL3_SHAMD5 = (short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_SSL3SHAMD5);
	public static final short CALG_SHA1 =(short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_SHA1);
	public static final short CALG_MAC =(short)(ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_MAC);
	public static final short CALG_MD2= (short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_MD2);
	public static final short CALG_MD4=(short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_MD4);
	public static final short CALG_MD5 =(short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_MD5);
	/**
	 * AES SIDs 14 to 17 match the low bytes of the literal CALG_AES values below, 0x660E to
	 * 0x6611. SHA_512 reuses 14, yet CALG_SHA_512 is 0x800E, so the class bits keep it apart from
	 * CALG_AES_128 at 0x660E.
	 */
	public static final byte ALG_SID_AES =17;
	public static final byte ALG_SID_AES_128 = 14;
	public static final byte ALG_SID_AES_192 = 15;
	public static final byte ALG_SID_AES_256 = 16;
	public static final byte ALG_SID_SHA_256 = 12;
	public static final byte ALG_SID_SHA_384 =13;
	public static final byte ALG_SID_SHA_512 =14;
	public static final byte ALG_SID_DH_EPHEM = 2;
	public static final byte ALG_SID_DSS_ANY = 0;
	public static final byte ALG_SID_RSA_ANY = 0;
	public static final byte ALG_SID_SHA = 4;
	public static final byte ALG_SID_ANY =0;
	public static final byte ALG_SID_3DES_112 = 9;
	public static final byte ALG_SID_DESX = 4;
	public static final byte ALG_SID_SEAL = 2;
	public static final byte ALG_SID_DH_SANDF   = 1;
	public static final byte ALG_SID_AGREED_KEY_ANY = 3;
	public static final byte ALG_SID_KEA = 4;
	public static final byte ALG_SID_SKIPJACK = 10;
	public static final byte ALG_SID_TEK = 11;
	public static final byte ALG_SID_CYLINK_MEK = 12;
	public static final byte ALG_SID_SSL3_MASTER = 1;
	public static final byte ALG_SID_SCHANNEL_MASTER_HASH = 2;
	public static final byte ALG_SID_SCHANNEL_MAC_KEY = 3;
	public static final byte ALG_SID_SCHANNEL_ENC_KEY = 7;
	public static final byte ALG_SID_PCT1_MASTER = 4;
	public static final byte ALG_SID_SSL2_MASTER = 5;
	public static final byte ALG_SID_TLS1_MASTER = 6;
	public static final byte ALG_SID_RC5 = 13;
	public static final byte ALG_SID_HMAC = 9;
	public static final byte ALG_SID_TLS1PRF = 10;
	public static final byte ALG_SID_HASH_REPLACE_OWF = 11;
	/**
	 * GR3411, GR3410 and G28147 share SID 30 (0x1E); the ids built from or matching them, 0x801E,
	 * 0x2E1E and 0x661E, differ only in class and type bits.
	 */
	public static final byte ALG_SID_GR3411 = 30;
	public static final byte ALG_SID_GR3410 = 30;
	public static final byte ALG_SID_GR3410EL = 35;
	public static final byte ALG_SID_G28147 = 30;
	public static final byte ALG_SID_PRODIVERS   	=38;
	public static final byte ALG_SID_PRO_EXP     	=31;
	/**
	 * Literal ids rather than ones built from parts; every literal from 0x6603 to 0x6611 stays
	 * below 0x8000 and so is positive as a short.
	 */
	public static final short CALG_3DES =(short)(0x6603);
	public static final short CALG_AES =(short) (0x6611);
	public static final short CALG_AES_128 =(short) (0x660E);
	public static final short CALG_AES_192 =(short) (0x660F);
	public static final short CALG_AES_256 =(short) (0x6610);
	/**
	 * SHA-2 ids come out as 0x800C, 0x800D and 0x800E by the same class-and-SID OR as the hashes
	 * above.
	 */
	public static final short CALG_SHA_256 = (short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_SHA_256);
	public static final short CALG_SHA_384 = (short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_SHA_384);
	public static final short CALG_SHA_512 = (short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_SHA_512);
	/**
	 * 0xA000 | 0x0A00 | 2 = 0xAA02; DH_SF, AGREEDKEY_ANY and KEA_KEYX below give 0xAA01, 0xAA03
	 * and 0xAA04, and the literal CALG_ECDH, 0xAA05, has the same upper bits.
	 */
	public static final short CALG_DH_EPHEM = (short) (ALG_CLASS_KEY_EXCHANGE |ALG_TYPE_DH |  ALG_SID_DH_EPHEM);
	/**
	 * 0x2000 | 0x0200 | 0 = 0x2200; the literal CALG_ECDSA, 0x2203, has the same class and type
	 * bits with low part 3.
	 */
	public static final short CALG_DSS_SIGN = (short) (ALG_CLASS_SIGNATURE | ALG_TYPE_DSS | ALG_SID_DSS_ANY);
	/**
	 * RSA_KEYX is 0xA000 | 0x0400 = 0xA400, negative as a short, while RSA_SIGN is 0x2400 and
	 * positive; SID 0 leaves the low bits clear.
	 */
	public static final short CALG_RSA_KEYX= (short) (ALG_CLASS_KEY_EXCHANGE | ALG_TYPE_RSA | ALG_SID_RSA_ANY);
	public static final short CALG_RSA_SIGN= (short) (ALG_CLASS_SIGNATURE | ALG_TYPE_RSA | ALG_SID_RSA_ANY);
	/**
	 * SID 4 makes this equal to CALG_SHA1, 0x8004.
	 */
	public static final short CALG_SHA =(short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_SHA);
	/**
	 * Signature class with type and SID both zero, so the value is the bare class, 0x2000.
	 */
	public static final short CALG_NO_SIGN = (short) (ALG_CLASS_SIGNATURE | ALG_TYPE_ANY | ALG_SID_ANY);
	/**
	 * The low byte 9 equals ALG_SID_3DES_112, as 0x6604 ends in ALG_SID_DESX (4) and 0x6802 in
	 * ALG_SID_SEAL (2).
	 */
	public static final short CALG_3DES_112 =(short) (0x6609);
	public static final short CALG_DESX = (short) (0x6604);
	public static final short CALG_SEAL = (short) (0x6802);
	public static final short CALG_DH_SF	= (short) (ALG_CLASS_KEY_EXCHANGE |ALG_TYPE_DH|  ALG_SID_DH_SANDF);
	public static final short CALG_AGREEDKEY_ANY = (short)(ALG_CLASS_KEY_EXCHANGE |ALG_TYPE_DH|  ALG_SID_AGREED_KEY_ANY);
	public static final short CALG_KEA_KEYX = (short) (ALG_CLASS_KEY_EXCHANGE |ALG_TYPE_DH|  ALG_SID_KEA);
	/**
	 * Key-exchange class with the MD5 SID and no type: 0xA000 | 3 = 0xA003.
	 */
	public static final short CALG_HUGHES_MD5 = (short) (ALG_CLASS_KEY_EXCHANGE |ALG_TYPE_ANY|  ALG_SID_MD5);
	/**
	 * SKIPJACK, TEK and CYLINK_MEK, 0x660A to 0x660C, end in their SIDs 10, 11 and 12, as RC5 at
	 * 0x660D ends in 13.
	 */
	public static final short CALG_SKIPJACK	= (short) (0x660A);
	public static final short CALG_TEK = (short) (0x660B);
	public static final short CALG_CYLINK_MEK = (short) (0x660C);
	/**
	 * Message-encrypt class 0x4000 with type SECURECHANNEL 0x0C00 gives 0x4C00 plus the SID:
	 * SSL3_MASTER 0x4C01, MASTER_HASH 0x4C02, MAC_KEY 0x4C03, PCT1 0x4C04, SSL2 0x4C05, TLS1
	 * 0x4C06, ENC_KEY 0x4C07.
	 */
	public static final short CALG_SSL3_MASTER = (short) (ALG_CLASS_MSG_ENCRYPT | ALG_TYPE_SECURECHANNEL | ALG_SID_SSL3_MASTER);
	public static final short CALG_SCHANNEL_MASTER_HASH = (short) (ALG_CLASS_MSG_ENCRYPT | ALG_TYPE_SECURECHANNEL | ALG_SID_SCHANNEL_MASTER_HASH);
	public static final short CALG_SCHANNEL_MAC_KEY = (short) (ALG_CLASS_MSG_ENCRYPT | ALG_TYPE_SECURECHANNEL | ALG_SID_SCHANNEL_MAC_KEY);
	public static final short CALG_SCHANNEL_ENC_KEY = (short) (ALG_CLASS_MSG_ENCRYPT | ALG_TYPE_SECURECHANNEL | ALG_SID_SCHANNEL_ENC_KEY);
	public static final short CALG_PCT1_MASTER = (short) (ALG_CLASS_MSG_ENCRYPT | ALG_TYPE_SECURECHANNEL | ALG_SID_PCT1_MASTER);
	public static final short CALG_SSL2_MASTER = (short) (ALG_CLASS_MSG_ENCRYPT | ALG_TYPE_SECURECHANNEL | ALG_SID_SSL2_MASTER);
	public static final short CALG_TLS1_MASTER = (short) (ALG_CLASS_MSG_ENCRYPT | ALG_TYPE_SECURECHANNEL | ALG_SID_TLS1_MASTER);
	public static final short CALG_RC5	= (short) (0x660D);
	/**
	 * HMAC, TLS1PRF and HASH_REPLACE_OWF fill hash ids 0x8009 to 0x800B.
	 */
	public static final short CALG_HMAC = (short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_HMAC);
	public static final short CALG_TLS1PRF	=(short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_TLS1PRF);
	public static final short CALG_HASH_REPLACE_OWF =(short) (ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_HASH_REPLACE_OWF);
	/**
	 * (short)0xAA05 is negative, like the other key-exchange ids, while 0x2203 stays positive.
	 */
	public static final short CALG_ECDH         =(short)(0xAA05);
	public static final short CALG_ECDSA        =(short)(0x2203);
	public static final short CALG_GR3411		=(short)(ALG_CLASS_HASH | ALG_TYPE_ANY | ALG_SID_GR3411);
	/**
	 * Signature class 0x2000 with type GR3410 0x0E00: SID 30 gives 0x2E1E, and SID 35 gives 0x2E23
	 * for GR3410EL.
	 */
	public static final short CALG_GR3410		=(short)(ALG_CLASS_SIGNATURE | ALG_TYPE_GR3410 | ALG_SID_GR3410);
	public static final short CALG_GR3410EL	    =(short)(ALG_CLASS_SIGNATURE | ALG_TYPE_GR3410 | ALG_SID_GR3410EL);
	/**
	 * Low bytes 0x1E, 0x26 and 0x1F match ALG_SID_G28147 (30), ALG_SID_PRODIVERS (38) and
	 * ALG_SID_PRO_EXP (31).
	 */
	public static final short CALG_G28147		=(short)(0x661E);
	public static final short CALG_PRO_DIVERS  	=(short)(0x6626);
	public static final short CALG_PRO_EXPORT  	=(short)(0x661F);
	/**
	 * Parameter numbers for the int dwParam of cryptGetHashParam and cryptSetHashParam.
	 */
	public static final byte HP_HASHSIZE = 4;
	public static final byte HP_HASHVAL = 2;
	public static final byte HP_HMAC_INFO = 5;
	/**
	 * Parameter numbers for cryptGetKeyParam and cryptSetKeyParam; the five values are distinct.
	 */
	public static final byte KP_KEYLEN = 9;
	public static final byte KP_ALGID = 7;
	public static final byte KP_BLOCKLEN =8;
	public static final byte KP_PERMISSIONS = 6;
	public static final byte KP_CERTIFICATE = 26;
	/**
	 * Also above Integer.MAX_VALUE and negative as an int; compare it with == against
	 * getLastError() like the other error codes.
	 */
	public static final int CRYPT_E_UNEXPECTED_MSG_TYPE   =    0x8009200A;

	/**
	 * The leading underscore is part of the field name, so references spell it as written.
	 */
	public static final int _NTE_BAD_ALGID                    = (0x80090008);
	public static final int CRYPT_E_NO_DECRYPT_CERT           = (0x8009200C);
	/**
	 * 0x100 fits a short and widens to an int dwFlags unchanged.
	 */
	public static final short CRYPT_IPSEC_HMAC_KEY = (0x100);
	public static final int NTE_BAD_SIGNATURE                 = (0x80090006);
	public static final int NTE_INVALID_HANDLE                = (0x80090026);
	/**
	 * Provider-parameter numbers for cryptGetProvParam and cryptSetProvParam; PP_NAME, 4, is
	 * declared further down.
	 */
	public static final byte PP_ENUMALGS = 1;
	public static final byte PP_ENUMCONTAINERS = 2;
	public static final byte PP_KEYEXCHANGE_PIN = 32;
	public static final byte PP_SIGNATURE_PIN = 33;
	public static final byte CRYPT_FIRST = 1;
	public static final byte CRYPT_NEXT = 2;
	/**
	 * EXPORTABLE 1 and USER_PROTECTED 2 are separate bits and OR to 3 in one dwFlags word;
	 * CRYPT_NO_SALT 0x10 shares its value with CRYPT_DELETEKEYSET.
	 */
	public static final byte CRYPT_EXPORTABLE = 0x00000001;
	public static final byte CRYPT_USER_PROTECTED =0x00000002;
	public static final byte CRYPT_NO_SALT = 0x10;
	/**
	 * 0xF0000000 exceeds Integer.MAX_VALUE and is negative as an int; cryptAcquireContext takes
	 * int dwFlags, so it passes through with its bit pattern intact.
	 */
	public static final int CRYPT_VERIFYCONTEXT = 0xF0000000;
	/**
	 * Provider-type numbers for cryptAcquireContext's dwProvType; PROV_RSA and PROV_RSA_FULL are
	 * both 1, so they cannot both be case labels in one switch.
	 */
	public static final byte PROV_RSA =1;
	public static final byte PROV_DSS = 3;
	public static final byte PROV_SSL = 6;
	public static final byte PROV_RSA_SCHANNEL = 12;
	public static final byte PROV_RSA_SIG = 2;
	public static final byte PROV_DSS_DH = 13;
	public static final byte PROV_DH_SCHANNEL = 18;
	public static final byte PROV_RSA_AES = 24;
	public static final byte PROV_RSA_FULL= 1;
	public static final byte PROV_EC_ECDSA_SIG     =14;
	public static final byte PROV_EC_ECNRA_SIG     =15;
	public static final byte PROV_EC_ECDSA_FULL    =16;
	public static final byte PROV_EC_ECNRA_FULL    =17;
	public static final byte PROV_GOST_94_DH 			=71;
	public static final byte PROV_GOST_2001_DH		=75;
	/**
	 * NEWKEYSET 8, MACHINE_KEYSET 32 and DELETEKEYSET 16 are distinct bits and can be OR-ed, e.g.
	 * 8 | 32 = 40.
	 */
	public static final byte CRYPT_NEWKEYSET      = 8;
	public static final byte CRYPT_MACHINE_KEYSET = 32;
	public static final byte CRYPT_DELETEKEYSET   =  0x00000010;
	public static final byte CERT_KEY_PROV_HANDLE_PROP_ID = 1;
	/**
	 * Numeric store-provider ids 1 to 16 with gaps; the unsuffixed FILENAME, SYSTEM and LDAP forms
	 * alias the W forms 8, 10 and 16.
	 */
	public static final byte CERT_STORE_PROV_MSG        =   1;
	public static final byte CERT_STORE_PROV_MEMORY     =   2;
	public static final byte CERT_STORE_PROV_FILE       =   3;
	public static final byte CERT_STORE_PROV_REG        =   4;
	public static final byte CERT_STORE_PROV_PKCS7      =   5;
	public static final byte CERT_STORE_PROV_SERIALIZED =   6;
	public static final byte CERT_STORE_PROV_FILENAME_A =   7;
	public static final byte CERT_STORE_PROV_FILENAME_W =   8;
	public static final byte CERT_STORE_PROV_FILENAME   =   CERT_STORE_PROV_FILENAME_W;
	public static final byte CERT_STORE_PROV_SYSTEM_A   =   9;
	public static final byte CERT_STORE_PROV_SYSTEM_W   =   10;
	public static final byte CERT_STORE_PROV_SYSTEM     =   CERT_STORE_PROV_SYSTEM_W;
	public static final byte CERT_STORE_PROV_LDAP_W     =   16;
	public static final byte CERT_STORE_PROV_LDAP       =   CERT_STORE_PROV_LDAP_W;
	public static final byte CRYPT_MACHINE_DEFAULT = 0x1;
	public static final byte CRYPT_USER_DEFAULT =     0x2;
	public static final byte PP_NAME =                0x4;
	/**
	 * Ints above Integer.MAX_VALUE; passed to regOpenKeyEx's long hKey they widen with sign
	 * extension, so HKEY_CURRENT_USER arrives as 0xFFFFFFFF80000001L rather than 0x80000001L.
	 */
	public static final int HKEY_CLASSES_ROOT =   (0x80000000);
	public static final int HKEY_CURRENT_USER =(0x80000001);
	public static final int HKEY_LOCAL_MACHINE = (0x80000002);
	public static final int HKEY_USERS = (0x80000003);
	public static final int HKEY_PERFORMANCE_DATA = (0x80000004);
	public static final int HKEY_CURRENT_CONFIG =(0x80000005);
	public static final int HKEY_DYN_DATA =(0x80000006);
	/**
	 * Plain decimal access mask for regOpenKeyEx's int samDesired.
	 */
	public static final int KEY_READ = 131097;
	/**
	 * regOpenKeyEx and regCloseKey return an int status; this is the zero value to compare it
	 * against.
	 */
	public static final byte ERROR_SUCCESS = 0x0;
	/**
	 * Provider-name strings for cryptAcquireContext's String pszProvider.
	 */
	public static final String MS_DEF_PROV = "Microsoft Base Cryptographic Provider v1.0";
	public static final String MS_ENHANCED_PROV = "Microsoft Enhanced Cryptographic Provider v1.0";
	public static final String MS_ENH_DSS_DH_PROV = "Microsoft Enhanced DSS and Diffie-Hellman Cryptographic Provider";
	public static final String MS_DEF_RSA_SIG_PROV = "Microsoft RSA Signature Cryptographic Provider";
	public static final String MS_DEF_RSA_SCHANNEL_PROV = "Microsoft RSA SChannel Cryptographic Provider";
	public static final String MS_ENHANCED_RSA_SCHANNEL_PROV = "Microsoft Enhanced RSA SChannel Cryptographic Provider";
	public static final String MS_DEF_DSS_PROV = "Microsoft Base DSS Cryptographic Provider";
	public static final String MS_DEF_DSS_DH_PROV = "Microsoft Base DSS and Diffie-Hellman Cryptographic Provider";
	public static final String MS_ENH_RSA_AES_PROV = "Microsoft Enhanced RSA and AES Cryptographic Provider";
	public static final String MS_ENH_RSA_AES_PROV_XP = "Microsoft Enhanced RSA and AES Cryptographic Provider (Prototype)";
	public static final String MS_SCARD_PROV = "Microsoft Base Smart Card Crypto Provider";
	public static final String MS_STRONG_PROV = "Microsoft Strong Cryptographic Provider";
	public static final String MS_DEF_DH_SCHANNEL_PROV = "Microsoft DH SChannel Cryptographic Provider";
	public static final String CP_GR3410_94_PROV = "Crypto-Pro GOST R 34.10-94 Cryptographic Service Provider";
	public static final String CP_GR3410_2001_PROV = "Crypto-Pro GOST R 34.10-2001 Cryptographic Service Provider";
	/**
	 * Algorithm names as strings, separate from the numeric CALG_ ids; the nCrypt wrappers take
	 * algorithm ids as String, e.g. pszAlgId of nCryptCreatePersistedKey.
	 */
	public static final String BCRYPT_SHA1_ALGORITHM = "SHA1";
	public static final String BCRYPT_SHA256_ALGORITHM = "SHA256";
	public static final String BCRYPT_SHA384_ALGORITHM = "SHA384";
	public static final String BCRYPT_SHA512_ALGORITHM = "SHA512";
	public static final String BCRYPT_MD2_ALGORITHM = "MD2";
	public static final String BCRYPT_MD5_ALGORITHM = "MD5";
	public static final String BCRYPT_GOST_R3411_1994_ALGORITHM = "GOST R 34.11-94";
	/**
	 * Exact 32-bit values with no shift structure; compare them with == as whole ints.
	 */
	public static final int BCRYPT_ECDSA_PUBLIC_P256_MAGIC = 0x31534345;
	public static final int BCRYPT_ECDSA_PUBLIC_P384_MAGIC = 0x33534345;
	public static final int BCRYPT_ECDSA_PUBLIC_P521_MAGIC = 0x35534345;
	/**
	 * Blob-type name for the String pszBlobType of nCryptExportKey and nCryptImportKey.
	 */
	public static final String BCRYPT_ECCPUBLIC_BLOB = "ECCPUBLICBLOB";
	/**
	 * Padding values 1, 2, 4 and 8, one bit each; the NCRYPT pad flags below reuse 2 and 4.
	 */
	public static final byte BCRYPT_PAD_NONE = 0x1;
	public static final byte BCRYPT_PAD_PKCS1 = 0x2;
	public static final byte BCRYPT_PAD_OAEP = 0x4;
	public static final byte BCRYPT_PAD_PSS = 0x8;
	public static final byte NCRYPT_PAD_PKCS1_FLAG = 0x2;               /* NCryptEncrypt(), NCryptDecrypt(), NCryptSignHash(), NCryptVerifySignature() */
    public static final byte NCRYPT_PAD_OAEP_FLAG  = 0x4;               /* NCryptEncrypt(), NCryptDecrypt() */
    public static final byte NCRYPT_ALLOW_DECRYPT_FLAG    = 0x1;        /* NCryptCreatePersistedKey() */
    public static final byte NCRYPT_ALLOW_SIGNING_FLAG    = 0x2;        /* NCryptCreatePersistedKey() */

	/**
	 * Returns JNI's last-error value as an int, to be matched against the int error-code fields
	 * above.
	 */
	public static final int getLastError() {
		return JNI.getLastError();
	}

	/**
	 * Forwards the caller's Pointer unchanged and returns JNI's boolean as is.
	 */
	public static final boolean getVersionEx(Pointer lpVersionInformation) {
		return JNI.getVersionEx(lpVersionInformation);
	}

	/**
	 * phProv must be non-null with at least one element, or reading phProv[0] throws before any
	 * native call; elements past index 0 are never touched. The copy-back runs on failure too, so
	 * check ret before relying on phProv[0].
	 */
	public static final boolean cryptAcquireContext(long[] phProv, String pszContainer, String pszProvider, int dwProvType, int dwFlags) {
		long[] helper_phProv = new long[1];
		helper_phProv[0] = phProv[0];
			boolean ret = JNI.cryptAcquireContext(helper_phProv, pszContainer, pszProvider, dwProvType, dwFlags);
			phProv[0] = helper_phProv[0];
		return ret;
	}

	/**
	 * Takes the handle by value; the wrapper neither clears nor tracks it, so a caller's phProv[0]
	 * still holds the old number after release.
	 */
	public static final boolean cryptReleaseContext(long hProv, int dwFlags) {
		return JNI.cryptReleaseContext(hProv, dwFlags);
	}

	/**
	 * Returns the store handle as a long straight from JNI; store calls such as
	 * certFindCertificateInStore and certCloseStore take it as hCertStore.
	 */
	public static final long certOpenSystemStore(long hProv, String szSubSystemProtocol) {
		return JNI.certOpenSystemStore(hProv, szSubSystemProtocol);
	}

	/**
	 * Passes both Pointers unchanged and returns JNI's Pointer, whose type lets it be given back
	 * as pPrevCertContext on a following call.
	 */
	public static final Pointer certFindCertificateInStore(long hCertStore, int dwCertEncodingType, int dwFindFlags, int dwFindType, Pointer pvFindPara, Pointer pPrevCertContext) {
		return JNI.certFindCertificateInStore(hCertStore, dwCertEncodingType, dwFindFlags, dwFindType, pvFindPara, pPrevCertContext);
	}

	/**
	 * dwFlags is an int, so a short flag such as CERT_STORE_READONLY_FLAG widens with sign
	 * extension when passed here.
	 */
	public static final boolean certCloseStore(long hCertStore, int dwFlags) {
		return JNI.certCloseStore(hCertStore, dwFlags);
	}

	/**
	 * Hands aObject and the PFN_CERT_ENUM_SYSTEM_STORE callback to JNI as they are; the wrapper
	 * runs no loop of its own and returns JNI's boolean.
	 */
	public static final boolean certEnumSystemStore(int dwFlags, Pointer pvDummy, Object aObject, JNI.PFN_CERT_ENUM_SYSTEM_STORE pEnumCompleteProc) {
		return JNI.certEnumSystemStore(dwFlags, pvDummy, aObject, pEnumCompleteProc);
	}

	/**
	 * ppCertContext is a Pointer, not an array, so unlike the array wrappers nothing is copied
	 * back here; dwAddDisposition can take the CERT_STORE_ADD_ codes.
	 */
	public static final boolean certAddEncodedCertificateToStore(long hCertStore, int dwCertEncodingType, Pointer pbCertEncoded, int cbCertEncoded, int dwAddDisposition, Pointer ppCertContext) {
		return JNI.certAddEncodedCertificateToStore(hCertStore, dwCertEncodingType, pbCertEncoded, cbCertEncoded, dwAddDisposition, ppCertContext);
	}

	/**
	 * Forwards the context Pointer and returns JNI's boolean; the wrapper keeps no reference to
	 * it.
	 */
	public static final boolean certFreeCertificateContext(Pointer pCertContext) {
		return JNI.certFreeCertificateContext(pCertContext);
	}

	public static final boolean certDeleteCertificateFromStore(Pointer pCertContext) {
		return JNI.certDeleteCertificateFromStore(pCertContext);
	}

	/**
	 * Same hCertStore and pPrevCertContext shape as certFindCertificateInStore, without the find
	 * criteria.
	 */
	public static final Pointer certEnumCertificatesInStore(long hCertStore, Pointer pPrevCertContext) {
		return JNI.certEnumCertificatesInStore(hCertStore, pPrevCertContext);
	}

	/**
	 * Returns whatever Pointer JNI produces; the input Pointer goes through unchanged.
	 */
	public static final Pointer certDuplicateCertificateContext(Pointer pCertContext) {
		return JNI.certDuplicateCertificateContext(pCertContext);
	}

	/**
	 * Like certEnumSystemStore, the callback and aObject go to JNI untouched and the boolean comes
	 * straight back.
	 */
	public static final boolean certEnumPhysicalStore(Pointer pvSystemStore, int dwFlags, Object aObject, JNI.PFN_CERT_ENUM_PHYSICAL_STORE pEnumPhysical) {
		return JNI.certEnumPhysicalStore(pvSystemStore, dwFlags, aObject, pEnumPhysical);
	}

	/**
	 * dwMsgAndCertEncodingType can take an OR of the X509_ and PKCS_7_ encoding fields, such as
	 * 0x00010001, and dwFlags an OR of a system-store location with store flags.
	 */
	public static final long certOpenStore(String lpszStoreProvider, int dwMsgAndCertEncodingType, long hCryptProv, int dwFlags, Pointer pvPara) {
		return JNI.certOpenStore(lpszStoreProvider, dwMsgAndCertEncodingType, hCryptProv, dwFlags, pvPara);
	}

	/**
	 * pcbData is mirrored through a one-element copy, so the caller's pcbData[0] holds whatever
	 * JNI left in the copy, success or not; pvData is passed as given.
	 */
	public static final boolean certGetCertificateContextProperty(Pointer pCertContext, int dwPropId, Pointer pvData, int[] pcbData) {
		int[] helper_pcbData = new int[1];
		helper_pcbData[0] = pcbData[0];
			boolean ret = JNI.certGetCertificateContextProperty(pCertContext, dwPropId, pvData, helper_pcbData);
			pcbData[0] = helper_pcbData[0];
		return ret;
	}

	public static final boolean certSetCertificateContextProperty(Pointer pCertContext, int dwPropId, int dwFlags, Pointer pvData) {
		return JNI.certSetCertificateContextProperty(pCertContext, dwPropId, dwFlags, pvData);
	}

	/**
	 * pdwReserved is a long passed by value; nothing is written back through it.
	 */
	public static final boolean cryptContextAddRef(long hProv, long pdwReserved, int dwFlags) {
		return JNI.cryptContextAddRef(hProv, pdwReserved, dwFlags);
	}

	/**
	 * phUserKey is mirrored like phProv; the handle written there has the long type that
	 * cryptDestroyKey and cryptExportKey take as hKey.
	 */
	public static final boolean cryptGetUserKey(long hProv, int dwKeySpec, long[] phUserKey) {
		long[] helper_phUserKey = new long[1];
		helper_phUserKey[0] = phUserKey[0];
			boolean ret = JNI.cryptGetUserKey(hProv, dwKeySpec, helper_phUserKey);
			phUserKey[0] = helper_phUserKey[0];
		return ret;
	}

	public static final boolean cryptDestroyKey(long hKey) {
		return JNI.cryptDestroyKey(hKey);
	}

	/**
	 * hExpKey and the blob type go in by value; only pcbDatalen[0] is sent in a copy and written
	 * back after the call.
	 */
	public static final boolean cryptExportKey(long hKey, long hExpKey, int dwBlobType, int dwFlags, Pointer pbData, int[] pcbDatalen) {
		int[] helper_pcbDatalen = new int[1];
		helper_pcbDatalen[0] = pcbDatalen[0];
			boolean ret = JNI.cryptExportKey(hKey, hExpKey, dwBlobType, dwFlags, pbData, helper_pcbDatalen);
			pcbDatalen[0] = helper_pcbDatalen[0];
		return ret;
	}

	/**
	 * cbLen is a plain int length for pbData and is not checked here; phKey gets the new handle
	 * through the one-element copy.
	 */
	public static final boolean cryptImportKey(long hProv, Pointer pbData, int cbLen, long hPubKey, int dwFlags, long[] phKey) {
		long[] helper_phKey = new long[1];
		helper_phKey[0] = phKey[0];
			boolean ret = JNI.cryptImportKey(hProv, pbData, cbLen, hPubKey, dwFlags, helper_phKey);
			phKey[0] = helper_phKey[0];
		return ret;
	}

	/**
	 * rgcbToBeSigned is passed on as a copy of the whole array, and every element is written back
	 * after the call. pcbSignedBlob[0] is in/out like the other size parameters.
	 */
	public static final boolean cryptSignMessage(Pointer pSignPara, boolean fDetachedSignature, int cToBeSigned, Pointer[] rgpbToBeSigned, int[] rgcbToBeSigned, Pointer pbSignedBlob, int[] pcbSignedBlob) {
		// clone() throws NullPointerException on a null array before JNI runs; rgpbToBeSigned is
		// handed to JNI as the caller's own array, and cToBeSigned is not checked against either
		// array's length.
		int[] helper_rgcbToBeSigned = rgcbToBeSigned.clone();
		int[] helper_pcbSignedBlob = new int[1];
		helper_pcbSignedBlob[0] = pcbSignedBlob[0];
			boolean ret = JNI.cryptSignMessage(pSignPara, fDetachedSignature, cToBeSigned, rgpbToBeSigned, helper_rgcbToBeSigned, pbSignedBlob, helper_pcbSignedBlob);
			// Copies the whole clone back, so elements beyond cToBeSigned are rewritten too, with
			// their original values if JNI left them alone.
			System.arraycopy(helper_rgcbToBeSigned, 0, rgcbToBeSigned, 0, helper_rgcbToBeSigned.length);
			pcbSignedBlob[0] = helper_pcbSignedBlob[0];
		return ret;
	}

	/**
	 * Each of the three out arrays gets its own one-element copy; all three are read before the
	 * call, so a null or empty array in any of them throws before JNI runs, and all three are
	 * written back after it.
	 */
	public static final boolean cryptAcquireCertificatePrivateKey(Pointer pCert, int dwFlags, long pvParameters, long[] phCryptProvOrNCryptKey, int[] pdwKeySpec, boolean[] pfCallerFreeProvOrNCryptKey) {
		long[] helper_phCryptProvOrNCryptKey = new long[1];
		helper_phCryptProvOrNCryptKey[0] = phCryptProvOrNCryptKey[0];
		int[] helper_pdwKeySpec = new int[1];
		helper_pdwKeySpec[0] = pdwKeySpec[0];
		boolean[] helper_pfCallerFreeProvOrNCryptKey = new boolean[1];
		helper_pfCallerFreeProvOrNCryptKey[0] = pfCallerFreeProvOrNCryptKey[0];
			boolean ret = JNI.cryptAcquireCertificatePrivateKey(pCert, dwFlags, pvParameters, helper_phCryptProvOrNCryptKey, helper_pdwKeySpec, helper_pfCallerFreeProvOrNCryptKey);
			phCryptProvOrNCryptKey[0] = helper_phCryptProvOrNCryptKey[0];
			pdwKeySpec[0] = helper_pdwKeySpec[0];
			pfCallerFreeProvOrNCryptKey[0] = helper_pfCallerFreeProvOrNCryptKey[0];
		return ret;
	}

	/**
	 * Algid is an int, so a CALG_ short such as CALG_SHA1 arrives sign-extended as 0xFFFF8004
	 * unless masked; phHash comes back through a one-element copy.
	 */
	public static final boolean cryptCreateHash(long hProv, int Algid, long hKey, int dwFlags, long[] phHash) {
		long[] helper_phHash = new long[1];
		helper_phHash[0] = phHash[0];
			boolean ret = JNI.cryptCreateHash(hProv, Algid, hKey, dwFlags, helper_phHash);
			phHash[0] = helper_phHash[0];
		return ret;
	}

	/**
	 * Takes a HP_ parameter number and a Pointer by value; nothing is mirrored.
	 */
	public static final boolean cryptSetHashParam(long hHash, int dwParam, Pointer pbData, int dwFlags) {
		return JNI.cryptSetHashParam(hHash, dwParam, pbData, dwFlags);
	}

	/**
	 * pcbData is mirrored like the other size slots; a failed call can still change the caller's
	 * pcbData[0].
	 */
	public static final boolean cryptGetHashParam(long hHash, int dwParam, Pointer pbData, int[] pcbData, int dwFlags) {
		int[] helper_pcbData = new int[1];
		helper_pcbData[0] = pcbData[0];
			boolean ret = JNI.cryptGetHashParam(hHash, dwParam, pbData, helper_pcbData, dwFlags);
			pcbData[0] = helper_pcbData[0];
		return ret;
	}

	/**
	 * sDescription goes through as a String; pcbSignature[0] is copied in and written back, as in
	 * cryptGetHashParam.
	 */
	public static final boolean cryptSignHash(long hHash, int dwKeySpec, String sDescription, int dwFlags, Pointer pbSignature, int[] pcbSignature) {
		int[] helper_pcbSignature = new int[1];
		helper_pcbSignature[0] = pcbSignature[0];
			boolean ret = JNI.cryptSignHash(hHash, dwKeySpec, sDescription, dwFlags, pbSignature, helper_pcbSignature);
			pcbSignature[0] = helper_pcbSignature[0];
		return ret;
	}

	/**
	 * Releases nothing on the Java side; the handle value in the caller's variable stays
	 * unchanged.
	 */
	public static final boolean cryptDestroyHash(long hHash) {
		return JNI.cryptDestroyHash(hHash);
	}

	/**
	 * dwDataLen is passed as given and not checked against pbData here.
	 */
	public static final boolean cryptHashData(long hHash, Pointer pbData, int dwDataLen, int dwFlags) {
		return JNI.cryptHashData(hHash, pbData, dwDataLen, dwFlags);
	}

	/**
	 * All arguments go in by value, so the boolean is the only result.
	 */
	public static final boolean cryptVerifySignature(long hHash, Pointer pbSignature, int dwSigLen, long hPubKey, String sDescription, int dwFlags) {
		return JNI.cryptVerifySignature(hHash, pbSignature, dwSigLen, hPubKey, sDescription, dwFlags);
	}

	/**
	 * Returns JNI's String directly, with no null check or caching here.
	 */
	public static final String cryptFindLocalizedName(String pwszName) {
		return JNI.cryptFindLocalizedName(pwszName);
	}

	/**
	 * Only pcbDecrypted is mirrored; ppXchgCert is a Pointer and goes through untouched by the
	 * wrapper.
	 */
	public static final boolean cryptDecryptMessage(Pointer pDecryptPara, Pointer pbEncryptedBlob, int cbEncryptedBlob, Pointer pbDecrypted, int[] pcbDecrypted, Pointer ppXchgCert) {
		int[] helper_pcbDecrypted = new int[1];
		helper_pcbDecrypted[0] = pcbDecrypted[0];
			boolean ret = JNI.cryptDecryptMessage(pDecryptPara, pbEncryptedBlob, cbEncryptedBlob, pbDecrypted, helper_pcbDecrypted, ppXchgCert);
			pcbDecrypted[0] = helper_pcbDecrypted[0];
		return ret;
	}

	/**
	 * pdwDataLen is mirrored through a copy; bFinal is a Java boolean passed by value.
	 */
	public static final boolean cryptDecrypt(long hKey, long hHash, boolean bFinal, int dwFlags, Pointer pbData, int[] pdwDataLen) {
		int[] helper_pdwDataLen = new int[1];
		helper_pdwDataLen[0] = pdwDataLen[0];
			boolean ret = JNI.cryptDecrypt(hKey, hHash, bFinal, dwFlags, pbData, helper_pdwDataLen);
			pdwDataLen[0] = helper_pdwDataLen[0];
		return ret;
	}

	/**
	 * pdwBufLen is an int passed by value, so only pdwDataLen can change on the caller's side.
	 */
	public static final boolean cryptEncrypt(long hKey, long hHash, boolean bFinal, int dwFlags, Pointer pbData, int[] pdwDataLen, int pdwBufLen) {
		int[] helper_pdwDataLen = new int[1];
		helper_pdwDataLen[0] = pdwDataLen[0];
			boolean ret = JNI.cryptEncrypt(hKey, hHash, bFinal, dwFlags, pbData, helper_pdwDataLen, pdwBufLen);
			pdwDataLen[0] = helper_pdwDataLen[0];
		return ret;
	}

	/**
	 * pdwReserved is again a long by value; phKey gets the duplicate handle through a one-element
	 * copy.
	 */
	public static final boolean cryptDuplicateKey(long hKey, long pdwReserved, int dwFlags, long[] phKey) {
		long[] helper_phKey = new long[1];
		helper_phKey[0] = phKey[0];
			boolean ret = JNI.cryptDuplicateKey(hKey, pdwReserved, dwFlags, helper_phKey);
			phKey[0] = helper_phKey[0];
		return ret;
	}

	/**
	 * Builds nothing in Java: the encoding type, buffer Pointer and length go straight to JNI and
	 * its Pointer comes back.
	 */
	public static final Pointer certCreateCertificateContext(int dwCertEncodingType, Pointer pbCertEncoded, int cbCertEncoded) {
		return JNI.certCreateCertificateContext(dwCertEncodingType, pbCertEncoded, cbCertEncoded);
	}

	/**
	 * pcbData is mirrored; dwParam can take the PP_ numbers and dwFlags values such as CRYPT_FIRST
	 * or CRYPT_NEXT.
	 */
	public static final boolean cryptGetProvParam(long hProv, int dwParam, Pointer pbData, int[] pcbData, int dwFlags) {
		int[] helper_pcbData = new int[1];
		helper_pcbData[0] = pcbData[0];
			boolean ret = JNI.cryptGetProvParam(hProv, dwParam, pbData, helper_pcbData, dwFlags);
			pcbData[0] = helper_pcbData[0];
		return ret;
	}

	/**
	 * Same shape as cryptGetProvParam, with a key handle and KP_ parameter numbers.
	 */
	public static final boolean cryptGetKeyParam(long hKey, int dwParam, Pointer pbData, int[] pcbData, int dwFlags) {
		int[] helper_pcbData = new int[1];
		helper_pcbData[0] = pcbData[0];
			boolean ret = JNI.cryptGetKeyParam(hKey, dwParam, pbData, helper_pcbData, dwFlags);
			pcbData[0] = helper_pcbData[0];
		return ret;
	}

	/**
	 * hBaseData is a long handle by value, such as one obtained in cryptCreateHash's phHash; the
	 * derived key handle comes back in phKey[0].
	 */
	public static final boolean cryptDeriveKey(long hProv, int Algid, long hBaseData, int dwFlags, long[] phKey) {
		long[] helper_phKey = new long[1];
		helper_phKey[0] = phKey[0];
			boolean ret = JNI.cryptDeriveKey(hProv, Algid, hBaseData, dwFlags, helper_phKey);
			phKey[0] = helper_phKey[0];
		return ret;
	}

	/**
	 * Algid as int, so a negative CALG_ short widens with sign extension; phKey[0] is mirrored.
	 */
	public static final boolean cryptGenKey(long hProv, int Algid, int dwFlags, long[] phKey) {
		long[] helper_phKey = new long[1];
		helper_phKey[0] = phKey[0];
			boolean ret = JNI.cryptGenKey(hProv, Algid, dwFlags, helper_phKey);
			phKey[0] = helper_phKey[0];
		return ret;
	}

	/**
	 * All four strings go to JNI as given; dwEncodingType can take the encoding fields above.
	 */
	public static final boolean cryptRegisterOIDFunction(int dwEncodingType, String pszFuncName, String pszOID, String pwszDll, String pszOverrideFuncName) {
		return JNI.cryptRegisterOIDFunction(dwEncodingType, pszFuncName, pszOID, pwszDll, pszOverrideFuncName);
	}

	public static final boolean cryptUnregisterOIDFunction(int dwEncodingType, String pszFuncName, String pszOID) {
		return JNI.cryptUnregisterOIDFunction(dwEncodingType, pszFuncName, pszOID);
	}

	/**
	 * cFuncEntry and rgFuncEntry are passed separately, and nothing here checks the count against
	 * what rgFuncEntry points at.
	 */
	public static final boolean cryptInstallOIDFunctionAddress(long hModule, int dwEncodingType, String pszFuncName, int cFuncEntry, Pointer rgFuncEntry, int dwFlags) {
		return JNI.cryptInstallOIDFunctionAddress(hModule, dwEncodingType, pszFuncName, cFuncEntry, rgFuncEntry, dwFlags);
	}

	/**
	 * Returns JNI's long status; pguid is the only other channel for a result.
	 */
	public static final long coCreateGuid(Pointer pguid) {
		return JNI.coCreateGuid(pguid);
	}

	/**
	 * Returns an int status, not a boolean, to compare with ERROR_SUCCESS; phkResult[0] is
	 * mirrored like the other handles, and a predefined HKEY_ int passed as hKey sign-extends to
	 * long.
	 */
	public static final int regOpenKeyEx(long hKey, String lpSubKey, int ulOptions, int samDesired, long[] phkResult) {
		long[] helper_phkResult = new long[1];
		helper_phkResult[0] = phkResult[0];
			int ret = JNI.regOpenKeyEx(hKey, lpSubKey, ulOptions, samDesired, helper_phkResult);
			phkResult[0] = helper_phkResult[0];
		return ret;
	}

	/**
	 * Also an int status; hKey is a long handle, such as the value regOpenKeyEx wrote into
	 * phkResult[0].
	 */
	public static final int regCloseKey(long hKey) {
		return JNI.regCloseKey(hKey);
	}

	/**
	 * Forwards by value; no buffer length accompanies pbData in this call.
	 */
	public static final boolean cryptSetProvParam(long hProv, int dwParam, Pointer pbData, int dwFlags) {
		return JNI.cryptSetProvParam(hProv, dwParam, pbData, dwFlags);
	}

	public static final boolean cryptSetKeyParam(long hKey, int dwParam, Pointer pbData, int dwFlags) {
		return JNI.cryptSetKeyParam(hKey, dwParam, pbData, dwFlags);
	}

	/**
	 * nCrypt wrappers return an int status instead of a boolean; phKey is mirrored through a
	 * one-element copy, and dwLegacyKeySpec can take AT_KEYEXCHANGE or AT_SIGNATURE.
	 */
	public static final int nCryptCreatePersistedKey(long hProvider, long[] phKey, String pszAlgId, String pszKeyName, int dwLegacyKeySpec, int dwFlags)
	{
		long[] helper_phKey = new long[1];
		helper_phKey[0] = phKey[0];
			int ret = JNI.nCryptCreatePersistedKey(hProvider, helper_phKey, pszAlgId, pszKeyName, dwLegacyKeySpec, dwFlags);
			phKey[0] = helper_phKey[0];
		return ret;
	}

	/**
	 * cbOutput is the output buffer length passed by value; the produced count comes back
	 * separately in pcbResult[0] through the copy.
	 */
	public static final int nCryptDecrypt(long hKey, Pointer pbInput, int cbInput, Pointer pPaddingInfo, Pointer pbOutput, int cbOutput, int[] pcbResult, int dwFlags)
	{
		int[] helper_pcbResult = new int[1];
		helper_pcbResult[0] = pcbResult[0];
			int ret = JNI.nCryptDecrypt(hKey, pbInput, cbInput, pPaddingInfo, pbOutput, cbOutput, helper_pcbResult, dwFlags);
			pcbResult[0] = helper_pcbResult[0];
		return ret;
	}

	/**
	 * Returns JNI's int status; the caller's handle variable is not changed.
	 */
	public static final int nCryptDeleteKey(long hKey, int dwFlags)
	{
		return JNI.nCryptDeleteKey( hKey, dwFlags);
	}

	/**
	 * pwszKDF is passed as a String and pParameterList as a Pointer; only pcbResult is mirrored.
	 */
	public static final int nCryptDeriveKey(long hSharedSecret, String pwszKDF, Pointer pParameterList, Pointer pbDerivedKey, int cbDerivedKey, int[] pcbResult, int dwFlags)
	{
		int[] helper_pcbResult = new int[1];
		helper_pcbResult[0] = pcbResult[0];
			int ret = JNI.nCryptDeriveKey(hSharedSecret, pwszKDF, pParameterList, pbDerivedKey,	cbDerivedKey, helper_pcbResult, dwFlags);
			pcbResult[0] = helper_pcbResult[0];
		return ret;
	}

	/**
	 * Same argument shape as nCryptDecrypt; dwFlags can take NCRYPT_PAD_PKCS1_FLAG or
	 * NCRYPT_PAD_OAEP_FLAG.
	 */
	public static final int nCryptEncrypt(long hKey, Pointer pbInput, int cbInput, Pointer pPaddingInfo, Pointer pbOutput, int cbOutput, int[] pcbResult, int dwFlags)
	{
		int[] helper_pcbResult = new int[1];
		helper_pcbResult[0] = pcbResult[0];
			int ret = JNI.nCryptEncrypt( hKey, pbInput, cbInput, pPaddingInfo, pbOutput, cbOutput, helper_pcbResult, dwFlags);
			pcbResult[0] = helper_pcbResult[0];
		return ret;
	}

	/**
	 * pszBlobType takes a name string such as BCRYPT_ECCPUBLIC_BLOB; pcbResult round-trips through
	 * a copy.
	 */
	public static final int nCryptExportKey(long hKey, long hExportKey, String pszBlobType, Pointer pParameterList, Pointer pbOutput, int cbOutput, int[] pcbResult, int dwFlags)
	{
		int[] helper_pcbResult = new int[1];
		helper_pcbResult[0] = pcbResult[0];
			int ret = JNI.nCryptExportKey(hKey, hExportKey, pszBlobType, pParameterList, pbOutput, cbOutput, helper_pcbResult, dwFlags);
			pcbResult[0] = helper_pcbResult[0];
		return ret;
	}

	/**
	 * Takes a key handle, such as one from nCryptCreatePersistedKey, by value and returns the int
	 * status.
	 */
	public static final int nCryptFinalizeKey(long hKey, int dwFlags)
	{
		return JNI.nCryptFinalizeKey( hKey, dwFlags);
	}

	/**
	 * Forwards the Pointer as given and returns the int status.
	 */
	public static final int nCryptFreeBuffer(Pointer pvInput)
	{
		return JNI.nCryptFreeBuffer(pvInput);
	}

	/**
	 * hObject is a long passed by value; the caller's copy keeps its old number after the call.
	 */
	public static final int nCryptFreeObject(long hObject)
	{
		return JNI.nCryptFreeObject(hObject);
	}

	/**
	 * pszProperty is a String name; cbOutput is by value and pcbResult[0] comes back through the
	 * copy.
	 */
	public static final int nCryptGetProperty(long hObject, String pszProperty, Pointer pbOutput, int cbOutput, int[] pcbResult, int dwFlags)
	{
		int[] helper_pcbResult = new int[1];
		helper_pcbResult[0] = pcbResult[0];
			int ret = JNI.nCryptGetProperty( hObject, pszProperty, pbOutput, cbOutput, helper_pcbResult, dwFlags);
			pcbResult[0] = helper_pcbResult[0];
		return ret;
	}

	/**
	 * phKey precedes pbData here, unlike cryptImportKey where the key slot comes last; it is
	 * mirrored the same way.
	 */
	public static final int nCryptImportKey(long hProvider, long hImportKey, String pszBlobType, Pointer pParameterList, long[] phKey, Pointer pbData, int cbData, int dwFlags)
	{
		long[] helper_phKey = new long[1];
		helper_phKey[0] = phKey[0];
			int ret = JNI.nCryptImportKey( hProvider, hImportKey, pszBlobType, pParameterList, helper_phKey, pbData, cbData, dwFlags);
			phKey[0] = helper_phKey[0];
		return ret;
	}

	/**
	 * Returns JNI's int status directly; pszAlgId can take the BCRYPT_ algorithm strings.
	 */
	public static final int nCryptIsAlgSupported(long hProvider, String pszAlgId, int dwFlags)
	{
		return JNI.nCryptIsAlgSupported(hProvider, pszAlgId, dwFlags);
	}

	/**
	 * The only nCrypt wrapper here that returns boolean rather than an int status.
	 */
	public static final boolean nCryptIsKeyHandle(long hKey)
	{
		return JNI.nCryptIsKeyHandle(hKey);
	}

	/**
	 * phEvent is a long[] mirrored like the key slots.
	 */
	public static final int nCryptNotifyChangeKey(long hProvider, long[] phEvent, int dwFlags)
	{
		long[] helper_phEvent = new long[1];
		helper_phEvent[0] = phEvent[0];
			int ret = JNI.nCryptNotifyChangeKey(hProvider, helper_phEvent, dwFlags);
			phEvent[0] = helper_phEvent[0];
		return ret;
	}

	/**
	 * Same argument shape as nCryptCreatePersistedKey without the algorithm string; phKey[0] comes
	 * back through the copy.
	 */
	public static final int nCryptOpenKey(long hProvider, long[] phKey, String pszKeyName, int dwLegacyKeySpec, int dwFlags)
	{
		long[] helper_phKey = new long[1];
		helper_phKey[0] = phKey[0];
			int ret = JNI.nCryptOpenKey(hProvider, helper_phKey, pszKeyName, dwLegacyKeySpec, dwFlags);
			phKey[0] = helper_phKey[0];
		return ret;
	}

	/**
	 * phProvider is mirrored; the long written there is the type the other nCrypt calls take as
	 * hProvider.
	 */
	public static final int nCryptOpenStorageProvider(long[] phProvider, String pszProviderName, int dwFlags)
	{
		long[] helper_phProvider = new long[1];
		helper_phProvider[0] = phProvider[0];
			int ret = JNI.nCryptOpenStorageProvider(helper_phProvider, pszProviderName, dwFlags);
			phProvider[0] = helper_phProvider[0];
		return ret;
	}

	/**
	 * Two handles by value and one mirrored out slot; the handle in phAgreedSecret[0] has the type
	 * nCryptDeriveKey takes as hSharedSecret.
	 */
	public static final int nCryptSecretAgreement(long hPrivKey, long hPubKey, long[] phAgreedSecret, int dwFlags)
	{
		long[] helper_phAgreedSecret = new long[1];
		helper_phAgreedSecret[0] = phAgreedSecret[0];
			int ret = JNI.nCryptSecretAgreement( hPrivKey, hPubKey, helper_phAgreedSecret, dwFlags);
			phAgreedSecret[0] = helper_phAgreedSecret[0];
		return ret;
	}

	/**
	 * cbInput is passed as given and not checked against pbInput.
	 */
	public static final int nCryptSetProperty(long hObject, String pszProperty, Pointer pbInput, int cbInput, int dwFlags)
	{
		return JNI.nCryptSetProperty(hObject, pszProperty, pbInput, cbInput, dwFlags);
	}

	/**
	 * cbSignature is the buffer length by value; the produced length comes back in pcbResult[0].
	 */
	public static final int nCryptSignHash(long hKey, Pointer pPaddingInfo, Pointer pbHashValue, int cbHashValue, Pointer pbSignature, int cbSignature, int[] pcbResult, int dwFlags)
	{
		int[] helper_pcbResult = new int[1];
		helper_pcbResult[0] = pcbResult[0];
			int ret = JNI.nCryptSignHash(hKey, pPaddingInfo, pbHashValue, cbHashValue, pbSignature, cbSignature, helper_pcbResult, dwFlags);
			pcbResult[0] = helper_pcbResult[0];
		return ret;
	}

	/**
	 * Two out slots, phProvider and phKey, each with its own copy read before and written after
	 * the call; the legacy handles and key spec go in by value.
	 */
	public static final int nCryptTranslateHandle(long[] phProvider, long[] phKey, long hLegacyProv, long hLegacyKey, int dwFlags, int dwLegacyKeySpec)
	{
		long[] helper_phProvider = new long[1];
		helper_phProvider[0] = phProvider[0];
		long[] helper_phKey = new long[1];
		helper_phKey[0] = phKey[0];
			int ret = JNI.nCryptTranslateHandle(helper_phProvider, helper_phKey, hLegacyProv, hLegacyKey, dwFlags, dwLegacyKeySpec);
			phProvider[0] = helper_phProvider[0];
			phKey[0] = helper_phKey[0];
		return ret;
	}

	/**
	 * All inputs by value with no out slots; the int status is the only result.
	 */
	public static final int nCryptVerifySignature(long hKey, Pointer pPaddingInfo, Pointer pbHashValue, int cbHashValue, Pointer pbSignature, int cbSignature, int dwFlags)
	{
		return JNI.nCryptVerifySignature(hKey, pPaddingInfo, pbHashValue, cbHashValue, pbSignature, cbSignature, dwFlags);
	}

	/**
	 * pfPropertiesChanged is a boolean[] mirrored like the long and int slots, so it too needs at
	 * least one element.
	 */
	public static final boolean cryptUIDlgViewCertificate(Pointer pCertViewInfo, boolean[] pfPropertiesChanged) {
		boolean[] helper_pfPropertiesChanged = new boolean[1];
		helper_pfPropertiesChanged[0] = pfPropertiesChanged[0];
			boolean ret = JNI.cryptUIDlgViewCertificate(pCertViewInfo, helper_pfPropertiesChanged);
			pfPropertiesChanged[0] = helper_pfPropertiesChanged[0];
		return ret;
	}

	/**
	 * Returns JNI's Pointer as is; pSelectInfo goes through unchanged.
	 */
	public static final Pointer cryptUIDlgSelectCertificate(Pointer pSelectInfo) {
		return JNI.cryptUIDlgSelectCertificate(pSelectInfo);
	}

	/**
	 * hwndParent is a long passed by value, and hDestCertStore can be a handle from certOpenStore
	 * or certOpenSystemStore.
	 */
	public static final boolean cryptUIWizImport(int dwFlags, long hwndParent, String pwszWizardTitle, Pointer pImportSrc, long hDestCertStore) {
		return JNI.cryptUIWizImport(dwFlags, hwndParent, pwszWizardTitle, pImportSrc, hDestCertStore);
	}
}
