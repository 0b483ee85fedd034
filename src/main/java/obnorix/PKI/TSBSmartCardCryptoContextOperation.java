package obnorix.PKI;

/** The operation a smart-card context was started for. */
public enum TSBSmartCardCryptoContextOperation
{
	sccoUndefined,
	sccoEncrypt,
	sccoDecrypt,
	sccoSign,
	sccoVerify,
	sccoSignDetached,
	sccoVerifyDetached,
	sccoHash;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
