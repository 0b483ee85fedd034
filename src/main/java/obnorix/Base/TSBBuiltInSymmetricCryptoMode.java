package obnorix.Base;

/** Cipher modes of the built-in engines (ordinals differ from TSBSymmetricCryptoMode); cmCFB8 feeds back whole blocks. */
public enum TSBBuiltInSymmetricCryptoMode
{
	cmDefault,
	cmECB,
	cmCBC,
	cmCTR,
	cmCFB8,
	cmCCM,
	cmGCM,
	cmAEADChaCha20Poly1305,
	cmOFB;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
