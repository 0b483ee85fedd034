package obnorix.Base;

/** Cipher modes of the public symmetric classes; GCM, CCM and ChaCha20-Poly1305 are the AEAD ones. */
public enum TSBSymmetricCryptoMode
{
	cmDefault,
	cmECB,
	cmCBC,
	cmCFB8,
	cmCTR,
	cmGCM,
	cmCCM,
	cmAEADChaCha20Poly1305;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
