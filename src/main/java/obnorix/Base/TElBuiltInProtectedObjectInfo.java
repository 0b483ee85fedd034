package obnorix.Base;

import org.freepascal.rtl.TObject;

/** What a password event of the built-in provider is about: the protected element and its protection. */
public class TElBuiltInProtectedObjectInfo extends TObject
{
	protected TElBuiltInCryptoKeyContainerFileProtectionInfo FProtectionInfo;
	protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement FElement;

	public TElBuiltInProtectedObjectInfo(TElBuiltInCryptoKeyContainerFileProtectionInfo Info, TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element)
	{
		FProtectionInfo = Info;
		FElement = Element;
	}

	public TElBuiltInCryptoKeyContainerFileProtectionInfo getProtectionInfo()
	{
		return FProtectionInfo;
	}

	public TElBuiltInCryptoKeyContainerFileEncapsulatedElement getElement()
	{
		return FElement;
	}
}
