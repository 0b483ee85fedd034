package obnorix.PKI;

/** PKCS#11 attribute and object class values (pkcs11t.h) that the key objects use. */
public final class PKCS11Consts
{
	public static final long CKO_SECRET_KEY = 4;
	public static final long CKA_TRUSTED = 0x86;
	public static final long CKA_CHECK_VALUE = 0x90;
	public static final long CKA_SENSITIVE = 0x103;
	public static final long CKA_ENCRYPT = 0x104;
	public static final long CKA_DECRYPT = 0x105;
	public static final long CKA_WRAP = 0x106;
	public static final long CKA_UNWRAP = 0x107;
	public static final long CKA_SIGN = 0x108;
	public static final long CKA_VERIFY = 0x10A;
	public static final long CKA_EXTRACTABLE = 0x162;
	public static final long CKA_NEVER_EXTRACTABLE = 0x164;
	public static final long CKA_ALWAYS_SENSITIVE = 0x165;
	public static final long CKA_WRAP_WITH_TRUSTED = 0x210;
}
