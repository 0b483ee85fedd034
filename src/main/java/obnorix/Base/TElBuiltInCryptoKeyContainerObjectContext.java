package obnorix.Base;

import org.freepascal.rtl.TObject;

/** A built-in key container's entry: its handle, the file element, and the objects acquired from it. */
public class TElBuiltInCryptoKeyContainerObjectContext extends TObject
{
	protected long FHandle;
	protected TElBuiltInCryptoKeyContainerFileElementInfo FObject;
	/** Set when the entry was seen in the last refresh from the file. */
	protected boolean FTouched;
	protected ArrayList FAcquiredObjects = new ArrayList();

	public TElBuiltInCryptoKeyContainerObjectContext(long Handle, TElBuiltInCryptoKeyContainerFileElementInfo Obj, boolean Touched)
	{
		FHandle = Handle;
		FObject = Obj;
		FTouched = Touched;
	}

	public boolean isKeyObject()
	{
		return FObject instanceof TElBuiltInCryptoKeyContainerFileKeyInfo;
	}

	/** A key entry holding a public key algorithm's key (not a symmetric or MAC key). */
	public boolean isAsymmetricKeyObject()
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement e = FObject.getInnermostElement();
		return isKeyObject() && e instanceof TElBuiltInCryptoKeyContainerFileEncapsulatedKey && SBConstants.isPublicKeyAlgorithm(((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)e).getAlgorithm());
	}

	public boolean isCertificateObject()
	{
		return FObject instanceof TElBuiltInCryptoKeyContainerFileObjectInfo && ((TElBuiltInCryptoKeyContainerFileObjectInfo)FObject).getEncapsulatedObject().isCertificateObject();
	}

	public boolean isDataObject()
	{
		return FObject instanceof TElBuiltInCryptoKeyContainerFileObjectInfo && ((TElBuiltInCryptoKeyContainerFileObjectInfo)FObject).getEncapsulatedObject().isDataObject();
	}

	/** The element's attributes while unprotected, else the ones kept outside the protection. */
	private byte[] attribute(TByteArrayConst ID)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement e = FObject.getInnermostElement();
		TElRelativeDistinguishedName a = e != null && e.getIsUnprotected() ? e.getAttributes() : FObject.getUnprotAttributes();
		int i = a == null ? -1 : a.indexOf(TByteArrayConst.assign(ID));
		return i < 0 ? SBUtils.emptyArray() : a.getValue(i);
	}

	public byte[] keyID()
	{
		return attribute(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID);
	}

	public byte[] subject()
	{
		return attribute(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT);
	}

	public byte[] issuer()
	{
		return attribute(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ISSUER);
	}

	@Override
	public void Destroy()
	{
		FAcquiredObjects.clear();
		super.Destroy();
	}
}
