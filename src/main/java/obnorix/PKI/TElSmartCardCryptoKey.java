package obnorix.PKI;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBCryptoProvBuiltIn;
import obnorix.Base.SBCryptoProvUtils;
import obnorix.Base.SBRSA;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoKey;
import obnorix.Base.TElCustomCryptoKeyContainer;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBProgressFunc;

/**
 * A key of a smart-card provider. The private or secret key stays on the card: importSecret takes
 * the card's reference to it (its key ID there), which is what makes the key secret, and nothing
 * of it can be exported. The public key is kept here as imported (RSA: RSAPublicKey or
 * SubjectPublicKeyInfo; EC: the point); getPublic hands it to the built-in provider, which does
 * the public operations. Card-specific providers use it as it is or extend it.
 */
public class TElSmartCardCryptoKey extends TElCustomCryptoKey
{
	protected int FAlgorithm;
	protected int FMode;
	protected byte[] FIV = new byte[0];
	protected byte[] FPublic;
	protected byte[] FKeyRef;
	protected final HashMap<String, byte[]> FProps = new HashMap<String, byte[]>();

	public TElSmartCardCryptoKey(TElSmartCardCryptoProvider provider)
	{
		super(provider);
	}

	/** Lets go of what the key made on the card; this key makes nothing there. */
	protected void dropObject()
	{
	}

	/** The public key as a key of the built-in provider, or null when there is none. */
	public TElCustomCryptoKey getPublic()
	{
		if (FPublic == null)
			return null;
		TElCustomCryptoKey k = SBCryptoProvBuiltIn.builtInCryptoProvider().createKey(FAlgorithm, 0, null);
		k.importPublic(FPublic, 0, FPublic.length, null);
		return k;
	}

	/** The card's reference to the private or secret key. */
	public byte[] getKeyReference()
	{
		return FKeyRef;
	}

	public boolean getIsPublic()
	{
		return FPublic != null;
	}

	public boolean getIsSecret()
	{
		return FKeyRef != null;
	}

	public boolean getIsExportable()
	{
		return FKeyRef == null;
	}

	public boolean getIsPersistent()
	{
		return FKeyRef != null;
	}

	public boolean getIsValid()
	{
		return FPublic != null || FKeyRef != null;
	}

	/** RSA: the modulus length; EC: the field size of the point. */
	public int getBits()
	{
		if (FPublic == null)
			return 0;
		if (FAlgorithm != 29697)
			return (FPublic.length - 1) / 2 * 8;
		byte[][] m = {null}, e = {null}, prm = {null};
		int[] ms = {0}, es = {0};
		SBRSA.decodePublicKey(FPublic, m, ms, e, es, prm, true);
		m[0] = new byte[ms[0]];
		e[0] = new byte[es[0]];
		return SBRSA.decodePublicKey(FPublic, m, ms, e, es, prm, true) ? new BigInteger(1, m[0]).bitLength() : 0;
	}

	public int getAlgorithm()
	{
		return FAlgorithm;
	}

	public TElCustomCryptoKeyContainer getKeyContainer()
	{
		return null;
	}

	public int getMode()
	{
		return FMode;
	}

	public void setMode(int Value)
	{
		FMode = Value;
	}

	public byte[] getIV()
	{
		return FIV.clone();
	}

	public void setIV(byte[] Value)
	{
		FIV = Value == null ? new byte[0] : Value.clone();
	}

	/** Nothing secret leaves the card. */
	public byte[] getValue()
	{
		return new byte[0];
	}

	public void setValue(byte[] Value)
	{
		importSecret(Value, 0, Value == null ? 0 : Value.length, null);
	}

	public String getKeyHandle()
	{
		return FKeyRef == null ? "" : SBCryptoProvUtils.getStringFromInt64(new BigInteger(1, FKeyRef).longValue());
	}

	public void reset()
	{
		FPublic = null;
		FKeyRef = null;
		FIV = new byte[0];
		FProps.clear();
	}

	/** Keys are made on the card by the card's own means. */
	public void generate(int Bits, TElCPParameters CPParameters, TSBProgressFunc CB, TObject Data)
	{
		throw new EElSmartCardCryptoProviderError(88066, "Feature not available");
	}

	public void importPublic(byte[] Buffer, int Offset, int Size, TElCPParameters CPParameters)
	{
		FPublic = Arrays.copyOfRange(Buffer, Offset, Offset + Size);
	}

	/** Takes the card's reference to the key; an empty one clears it. */
	public void importSecret(byte[] Buffer, int Offset, int Size, TElCPParameters CPParameters)
	{
		FKeyRef = Size == 0 ? null : Arrays.copyOfRange(Buffer, Offset, Offset + Size);
	}

	public void exportPublic(byte[][] Buffer, int Offset, int[] Size, TElCPParameters CPParameters)
	{
		if (FPublic == null)
			throw new EElSmartCardCryptoProviderError(88070, "Invalid key material");
		if (Size[0] != 0 && Size[0] < FPublic.length)
			throw new EElSmartCardCryptoProviderError(88080, "Buffer too small");
		if (Size[0] != 0)
			System.arraycopy(FPublic, 0, Buffer[0], Offset, FPublic.length);
		Size[0] = FPublic.length;
	}

	public void exportSecret(byte[][] Buffer, int Offset, int[] Size, TElCPParameters CPParameters)
	{
		throw new EElSmartCardCryptoProviderError(88107, "Failed to export secret key");
	}

	public TElCustomCryptoKey clone(TElCPParameters CPParameters)
	{
		TElSmartCardCryptoKey k = (TElSmartCardCryptoKey)clonePublic(CPParameters);
		k.FKeyRef = FKeyRef;
		return k;
	}

	public TElCustomCryptoKey clonePublic(TElCPParameters CPParameters)
	{
		TElSmartCardCryptoKey k = (TElSmartCardCryptoKey)FCryptoProvider.createKey(FAlgorithm, 0, null);
		k.FMode = FMode;
		k.FIV = FIV;
		k.FPublic = FPublic;
		k.FProps.putAll(FProps);
		return k;
	}

	public void clearPublic()
	{
		FPublic = null;
	}

	public void clearSecret()
	{
		FKeyRef = null;
	}

	public byte[] getKeyProp(byte[] PropID, byte[] Config)
	{
		byte[] v = FProps.get(new String(PropID, java.nio.charset.StandardCharsets.ISO_8859_1));
		return v != null ? v.clone() : Config;
	}

	public void setKeyProp(byte[] PropID, byte[] Value)
	{
		FProps.put(new String(PropID, java.nio.charset.StandardCharsets.ISO_8859_1), Value == null ? new byte[0] : Value.clone());
	}

	public byte[] getKeyAttribute(byte[] PropID, TSBBoolean AHasAttr, byte[] PropSpecific)
	{
		AHasAttr.value = false;
		return PropSpecific;
	}

	public void setKeyAttribute(byte[] PropID, byte[] AData, boolean ADataValid)
	{
		throw new EElSmartCardCryptoProviderError(88066, "Feature not available");
	}

	public void changeAlgorithm(int Algorithm)
	{
		throw new EElSmartCardCryptoProviderError(88066, "Feature not available");
	}

	public void prepareForEncryption(boolean Encrypt)
	{
	}

	public void prepareForSigning(boolean Sign)
	{
	}

	public void cancelPreparation()
	{
	}

	public boolean asyncOperationFinished()
	{
		return true;
	}

	/** The card keeps what it holds; there is nothing to move there. */
	public void persistentiate(TElCPParameters CPParameters)
	{
	}

	public void update(TElCPParameters CPParameters)
	{
	}

	public void commit(TElCPParameters CPParameters)
	{
	}
}
