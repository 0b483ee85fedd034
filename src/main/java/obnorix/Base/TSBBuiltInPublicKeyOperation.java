package obnorix.Base;

/** Operations of the built-in public key engines. */
public enum TSBBuiltInPublicKeyOperation
{
	pkoEncrypt,
	pkoDecrypt,
	pkoSign,
	pkoSignDetached,
	pkoVerify,
	pkoVerifyDetached;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
