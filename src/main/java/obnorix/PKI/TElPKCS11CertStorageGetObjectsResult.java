package obnorix.PKI;

/** The token objects behind one certificate of a storage; a missing one is null. */
public class TElPKCS11CertStorageGetObjectsResult
{
	public TElPKCS11X509CertificateObject CertObject;
	public TElPKCS11PrivateKeyObject PrivKeyObject;
	public TElPKCS11PublicKeyObject PubKeyObject;
}
