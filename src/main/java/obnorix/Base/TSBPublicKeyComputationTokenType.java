package obnorix.Base;

/** The kind of job a public key computation token stands for. */
public enum TSBPublicKeyComputationTokenType
{
	ttRSAGeneration,
	ttDSAGeneration,
	ttElgamalGeneration,
	ttPrimeGeneration,
	ttDSASign,
	ttElgamalSign,
	ttElgamalEncrypt;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
