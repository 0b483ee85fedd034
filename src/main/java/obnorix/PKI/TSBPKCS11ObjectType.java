package obnorix.PKI;

/** Kind of a PKCS#11 object; the ordinals are the ones the session code tests. */
public enum TSBPKCS11ObjectType
{
	otUnknown,
	otData,
	otCertificate,
	otX509Certificate,
	otWTLSCertificate,
	otX509AttributeCertificate,
	otPublicKey,
	otPrivateKey,
	otSecretKey,
	otHardwareFeature,
	otDomainParameters;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
