package obnorix.Base;

/** JWE key management algorithm (RFC 7518 section 4); names in SBJWCrypto.SKeyAlgorithmValues. */
public enum TSBJWKeyAlgorithm
{
	jwkalUnknown,
	jwkalDir,
	jwkalRSA1_5,
	jwkalRSA_OAEP,
	jwkalRSA_OAEP_256,
	jwkalA128KW,
	jwkalA192KW,
	jwkalA256KW,
	jwkalECDH_ES,
	jwkalECDH_ES_A128KW,
	jwkalECDH_ES_A192KW,
	jwkalECDH_ES_A256KW,
	jwkalA128GCMKW,
	jwkalA192GCMKW,
	jwkalA256GCMKW,
	jwkalPBES2_HS256_A128KW,
	jwkalPBES2_HS384_A192KW,
	jwkalPBES2_HS512_A256KW;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
