package obnorix.PKI;

import obnorix.Base.TElCustomCryptoProvider;

/**
 * A certificate object (CKO_CERTIFICATE) on a token; a certificate of a type with no class of its
 * own (a vendor-defined one, say) is kept as this.
 */
public class TElPKCS11CertificateObject extends TElPKCS11Object
{
	protected void init()
	{
		FObjectType = TSBPKCS11ObjectType.otCertificate;
		FObjectClass = SBPKCS11.CKO_CERTIFICATE;
	}

	protected Class getClassType()
	{
		return TElPKCS11CertificateObject.class;
	}

	public TElPKCS11CertificateObject()
	{
	}

	public TElPKCS11CertificateObject(TElPKCS11Module module, TElPKCS11SessionInfo session, TElPKCS11SlotInfo slot, long handle, boolean compatibleMode, TElCustomCryptoProvider cryptoProvider)
	{
		super(module, session, slot, handle, compatibleMode, cryptoProvider);
	}

	public static TElPKCS11CertificateObject create__fpcvirtualclassmethod__(Class cls, TElPKCS11Module module, TElPKCS11SessionInfo session, TElPKCS11SlotInfo slot, long handle, boolean compatibleMode, TElCustomCryptoProvider cryptoProvider)
	{
		return new TElPKCS11CertificateObject(module, session, slot, handle, compatibleMode, cryptoProvider);
	}
}
