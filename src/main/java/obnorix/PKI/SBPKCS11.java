package obnorix.PKI;

/** PKCS#11 attribute and object class values (pkcs11t.h) that the certificate objects use. */
public final class SBPKCS11
{
	public static final long CKO_CERTIFICATE = 1;
	public static final long CKA_VALUE = 0x11;
	public static final long CKA_ISSUER = 0x81;
	public static final long CKA_SERIAL_NUMBER = 0x82;
	public static final long CKA_HASH_OF_SUBJECT_PUBLIC_KEY = 0x8A;
	public static final long CKA_HASH_OF_ISSUER_PUBLIC_KEY = 0x8B;
	public static final long CKA_SUBJECT = 0x101;
	public static final long CKA_ID = 0x102;
}
