package obnorix.SSLCommon;

public enum TSBKeyExchangeAlgorithm
{
	kaNULL,
	kaRSA,
	kaDH,
	kaDHE,
	kaDHAnon,
	kaPSK,
	kaDHEPSK,
	kaRSAPSK,
	kaSRP,
	kaECDH_ECDSA,
	kaECDHE_ECDSA,
	kaECDH_RSA,
	kaECDHE_RSA,
	kaECDH_ANON,
	kaECDHE_PSK;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
