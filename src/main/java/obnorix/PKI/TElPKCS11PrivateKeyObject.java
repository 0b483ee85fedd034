package obnorix.PKI;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;

/** A private key object (CKO_PRIVATE_KEY) on a token. */
public class TElPKCS11PrivateKeyObject extends TElPKCS11KeyObject
{
	protected byte[] FPropSubject;

	protected void init()
	{
		FObjectType = TSBPKCS11ObjectType.otPrivateKey;
		FObjectClass = 3;
	}

	protected Class getClassType()
	{
		return TElPKCS11PrivateKeyObject.class;
	}

	/** CKA_SUBJECT: the subject of the certificate the key belongs to. */
	public final byte[] getSubject()
	{
		if (FUseCachedProperties)
			return FPropSubject;
		return TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 257L, SBUtils.emptyArray());
	}

	public void readProperties()
	{
		super.readProperties();
		FPropSubject = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 257L, SBUtils.emptyArray());
	}

	public TElPKCS11PrivateKeyObject()
	{
	}

	public TElPKCS11PrivateKeyObject(TElPKCS11Module module, TElPKCS11SessionInfo session, TElPKCS11SlotInfo slot, long handle, boolean compatibleMode, TElCustomCryptoProvider cryptoProvider)
	{
		super(module, session, slot, handle, compatibleMode, cryptoProvider);
	}

	public static TElPKCS11PrivateKeyObject create__fpcvirtualclassmethod__(Class cls, TElPKCS11Module module, TElPKCS11SessionInfo session, TElPKCS11SlotInfo slot, long handle, boolean compatibleMode, TElCustomCryptoProvider cryptoProvider)
	{
		return new TElPKCS11PrivateKeyObject(module, session, slot, handle, compatibleMode, cryptoProvider);
	}
}
