package obnorix.PKI;

/** Version of the signer attributes (ETSI signer-attr or signer-attr-v2). */
public enum TSBCMSSignerAttributesVersion
{
	saVersion1,
	saVersion2;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
