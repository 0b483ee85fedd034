/*
 * Holds the PKCS#11 provider's settings as boolean flags, a PIN string and a default RSA public
 * exponent. init sets the defaults after the base class's init. assign copies every field from
 * another instance of this class after the base fields, and the remaining methods read or write
 * single fields without checks.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProviderOptions;

public class TElPKCS11CryptoProviderOptions extends TElCustomCryptoProviderOptions
{
	protected boolean FUseForPublicKeyOperations;

	protected boolean FUseForSymmetricKeyOperations;

	protected boolean FUseForHashingOperations;

	protected boolean FUseForNonPrivateOperations;

	protected boolean FForceUseForIndirectHashingOperations;

	protected boolean FDelayedPublicKeyImport;

	protected boolean FThreadSafe;

	protected boolean FIgnoreReportedSupportedAlgorithms;

	protected boolean FNormalizeSourceLength;

	protected String FOperationPIN;

	protected byte[] FDefRSAPublicExponent;

	protected boolean FAutoDetectStructAlignment;

	protected boolean FCreatePublicKeyObjects;

	protected boolean FSmartKeyImport;

	/**
	 * Public-key operations, delayed public-key import, source length normalization, public-key
	 * object creation and smart key import default to on; the other flags are off and the PIN is
	 * empty. The base init runs first so its defaults are in place.
	 */
	@Override
    protected void init()
	{
		super.init();
		FUseForPublicKeyOperations = true;
		FUseForSymmetricKeyOperations = false;
		FUseForHashingOperations = false;
		FUseForNonPrivateOperations = false;
		FForceUseForIndirectHashingOperations = false;
		FDelayedPublicKeyImport = true;
		FThreadSafe = false;
		FIgnoreReportedSupportedAlgorithms = false;
		FNormalizeSourceLength = true;
		FOperationPIN = "";
		// The resize call returns the new array, which must be assigned back; the three indexed
		// writes below rely on the length being 3.
		FDefRSAPublicExponent = (byte[] )system.fpc_setlength_dynarr_generic(FDefRSAPublicExponent, (new byte[3] ), false, true);
		FDefRSAPublicExponent[0] = 1;
		FDefRSAPublicExponent[1] = 0;
		FDefRSAPublicExponent[2] = 1;
		FAutoDetectStructAlignment = false;
		FCreatePublicKeyObjects = true;
		FSmartKeyImport = true;
	}

	/**
	 * Stores the cloneArray result, not the caller's array reference.
	 */
	public final void setDefaultRSAPublicExponent(byte[] Value)
	{
		FDefRSAPublicExponent = SBUtils.cloneArray(Value);
	}

	/**
	 * A source of a different options class only updates the base fields, and the PKCS#11 fields
	 * keep their current values. The PIN string reference is shared, while the exponent goes
	 * through cloneArray.
	 */
	@Override
    public void assign(TElCustomCryptoProviderOptions value)
	{
		super.assign(value);
		if (value instanceof TElPKCS11CryptoProviderOptions)
		{
			FUseForPublicKeyOperations = ((TElPKCS11CryptoProviderOptions)value).FUseForPublicKeyOperations;
			FUseForSymmetricKeyOperations = ((TElPKCS11CryptoProviderOptions)value).FUseForSymmetricKeyOperations;
			FUseForHashingOperations = ((TElPKCS11CryptoProviderOptions)value).FUseForHashingOperations;
			FUseForNonPrivateOperations = ((TElPKCS11CryptoProviderOptions)value).FUseForNonPrivateOperations;
			FForceUseForIndirectHashingOperations = ((TElPKCS11CryptoProviderOptions)value).FForceUseForIndirectHashingOperations;
			FDelayedPublicKeyImport = ((TElPKCS11CryptoProviderOptions)value).FDelayedPublicKeyImport;
			FThreadSafe = ((TElPKCS11CryptoProviderOptions)value).FThreadSafe;
			FIgnoreReportedSupportedAlgorithms = ((TElPKCS11CryptoProviderOptions)value).FIgnoreReportedSupportedAlgorithms;
			FNormalizeSourceLength = ((TElPKCS11CryptoProviderOptions)value).FNormalizeSourceLength;
			FOperationPIN = ((TElPKCS11CryptoProviderOptions)value).FOperationPIN;
			FDefRSAPublicExponent = SBUtils.cloneArray(((TElPKCS11CryptoProviderOptions)value).FDefRSAPublicExponent);
			FAutoDetectStructAlignment = ((TElPKCS11CryptoProviderOptions)value).FAutoDetectStructAlignment;
			FCreatePublicKeyObjects = ((TElPKCS11CryptoProviderOptions)value).FCreatePublicKeyObjects;
			FSmartKeyImport = ((TElPKCS11CryptoProviderOptions)value).FSmartKeyImport;
		}

	}

	/**
	 * Each getter returns its field and each setter stores its value as given; none of them
	 * touches any other field.
	 */
	public boolean getUseForPublicKeyOperations()
	{
		boolean Result = false;
		Result = FUseForPublicKeyOperations;
		return Result;
	}

	public void setUseForPublicKeyOperations(boolean value)
	{
		FUseForPublicKeyOperations = value;
	}

	public boolean getUseForSymmetricKeyOperations()
	{
		boolean Result = false;
		Result = FUseForSymmetricKeyOperations;
		return Result;
	}

	public void setUseForSymmetricKeyOperations(boolean value)
	{
		FUseForSymmetricKeyOperations = value;
	}

	public boolean getUseForHashingOperations()
	{
		boolean Result = false;
		Result = FUseForHashingOperations;
		return Result;
	}

	public void setUseForHashingOperations(boolean value)
	{
		FUseForHashingOperations = value;
	}

	public boolean getUseForNonPrivateOperations()
	{
		boolean Result = false;
		Result = FUseForNonPrivateOperations;
		return Result;
	}

	public void setUseForNonPrivateOperations(boolean value)
	{
		FUseForNonPrivateOperations = value;
	}

	public boolean getForceUseForIndirectHashingOperations()
	{
		boolean Result = false;
		Result = FForceUseForIndirectHashingOperations;
		return Result;
	}

	public void setForceUseForIndirectHashingOperations(boolean value)
	{
		FForceUseForIndirectHashingOperations = value;
	}

	public boolean getDelayedPublicKeyImport()
	{
		boolean Result = false;
		Result = FDelayedPublicKeyImport;
		return Result;
	}

	public void setDelayedPublicKeyImport(boolean value)
	{
		FDelayedPublicKeyImport = value;
	}

	public boolean getThreadSafe()
	{
		boolean Result = false;
		Result = FThreadSafe;
		return Result;
	}

	public void setThreadSafe(boolean value)
	{
		FThreadSafe = value;
	}

	public boolean getIgnoreReportedSupportedAlgorithms()
	{
		boolean Result = false;
		Result = FIgnoreReportedSupportedAlgorithms;
		return Result;
	}

	public void setIgnoreReportedSupportedAlgorithms(boolean value)
	{
		FIgnoreReportedSupportedAlgorithms = value;
	}

	public boolean getNormalizeSourceLength()
	{
		boolean Result = false;
		Result = FNormalizeSourceLength;
		return Result;
	}

	public void setNormalizeSourceLength(boolean value)
	{
		FNormalizeSourceLength = value;
	}

	public String getOperationPIN()
	{
		String Result = "";
		Result = FOperationPIN;
		return Result;
	}

	public void setOperationPIN(String value)
	{
		FOperationPIN = value;
	}

	/**
	 * Returns the stored array reference itself, whereas the setter and assign store cloneArray
	 * results.
	 */
	public byte[] getDefaultRSAPublicExponent()
	{
		byte[] Result = new byte[0];
		Result = FDefRSAPublicExponent;
		return Result;
	}

	public boolean getAutoDetectStructAlignment()
	{
		boolean Result = false;
		Result = FAutoDetectStructAlignment;
		return Result;
	}

	public void setAutoDetectStructAlignment(boolean value)
	{
		FAutoDetectStructAlignment = value;
	}

	public boolean getCreatePublicKeyObjects()
	{
		boolean Result = false;
		Result = FCreatePublicKeyObjects;
		return Result;
	}

	public void setCreatePublicKeyObjects(boolean value)
	{
		FCreatePublicKeyObjects = value;
	}

	public boolean getSmartKeyImport()
	{
		boolean Result = false;
		Result = FSmartKeyImport;
		return Result;
	}

	public void setSmartKeyImport(boolean value)
	{
		FSmartKeyImport = value;
	}

	/**
	 * Empty; the static initializer below calls it once when the class loads.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

}
