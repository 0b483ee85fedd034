package obnorix.Base;

public enum TSBMessageSignatureType
{
	mstPublicKey,
	mstMAC;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
