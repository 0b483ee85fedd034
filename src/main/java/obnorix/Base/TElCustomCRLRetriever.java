package obnorix.Base;

/** Fetches a CRL from a distribution point of some kind (HTTP, LDAP, ...). */
public abstract class TElCustomCRLRetriever extends TSBBaseObject
{
	/** Whether this retriever can fetch from Location, given as a name of type NameType. */
	public abstract boolean supports(TSBGeneralName NameType, String Location);

	/** The CRL for Certificate (issued by Issuer) found at Location, or null; the caller frees it. */
	public abstract TElAbstractCRL getCRL(TElX509Certificate Certificate, TElX509Certificate Issuer, TSBGeneralName NameType, String Location);
}
