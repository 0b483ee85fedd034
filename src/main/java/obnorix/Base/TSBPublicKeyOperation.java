package obnorix.Base;

/** Public key operations; TElPublicKeyCrypto.convertOpType maps them to provider codes in this order. */
public enum TSBPublicKeyOperation
{
	pkoEncrypt,
	pkoDecrypt,
	pkoSign,
	pkoSignDetached,
	pkoVerify,
	pkoVerifyDetached,
	pkoDecryptKey;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
