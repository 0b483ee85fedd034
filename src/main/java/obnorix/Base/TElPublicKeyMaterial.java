package obnorix.Base;

/**
 * Base of the asymmetric key materials (RSA, DSA, EC ...). Subclasses read and write the key
 * formats; this class keeps the shared state and runs background key generation.
 */
public class TElPublicKeyMaterial extends TElKeyMaterial
{
	protected TSBKeyStoreFormat FStoreFormat = TSBKeyStoreFormat.ksfRaw;
	/** Set while a background generation runs; setters leave the key alone meanwhile. */
	protected volatile boolean FBusy;
	protected volatile TElThread FWorkingThread;
	protected volatile boolean FAsyncOperationFinished;
	protected volatile boolean FAsyncOperationSucceeded;
	protected volatile String FAsyncOperationError = "";

	public TElPublicKeyMaterial()
	{
	}

	public TElPublicKeyMaterial(TElCustomCryptoProvider Provider)
	{
		super(Provider);
	}

	public TElPublicKeyMaterial(TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
	{
		super(Manager, Provider);
	}

	/** Waits for a running generation before the key goes. */
	@Override
	public void Destroy()
	{
		TElThread t = FWorkingThread;
		if (FBusy && t != null)
		{
			t.setFreeOnTerminate(false);
			t.terminate();
			t.waitFor();
		}
		super.Destroy();
	}

	/** The largest key the provider (or the default one) accepts; 0 means no limit. */
	public static int getMaxPublicKeySize(Class Cls, TElCustomCryptoProvider Provider)
	{
		TElCustomCryptoProvider p = Provider != null ? Provider : SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
		return p.getOptions().getMaxPublicKeySize();
	}

	public boolean getPublicKey()
	{
		return FCryptoKey != null && FCryptoKey.getIsPublic();
	}

	public boolean getSecretKey()
	{
		return FCryptoKey != null && FCryptoKey.getIsSecret();
	}

	public boolean getBusy()
	{
		return FBusy;
	}

	public TSBKeyStoreFormat getStoreFormat()
	{
		return FStoreFormat;
	}

	public void setStoreFormat(TSBKeyStoreFormat Value)
	{
		FStoreFormat = Value;
	}

	public boolean getAsyncOperationFinished()
	{
		return FAsyncOperationFinished;
	}

	/** Generates a key of Bits bits now; ignored while a background generation runs. */
	@Override
	public void generate(int Bits)
	{
		if (!FBusy)
			internalGenerate(Bits);
	}

	/** For keys whose size follows from their parameters (a curve, a parameter set). */
	public void generate()
	{
		generate(0);
	}

	protected void internalGenerate(int Bits)
	{
		FCryptoKey.generate(Bits, null, new TSBProgressFunc(), null);
	}

	/** Starts generating on a worker thread; poll getAsyncOperationFinished for the end. */
	public void beginGenerate(int Bits)
	{
		if (FBusy)
			return;
		FAsyncOperationFinished = false;
		FAsyncOperationSucceeded = false;
		FAsyncOperationError = "";
		FBusy = true;
		TElPublicKeyMaterialWorkingThread t = new TElPublicKeyMaterialWorkingThread(this);
		t.setBits(Bits);
		t.setFreeOnTerminate(true);
		FWorkingThread = t;
		t.resume();
	}

	/** Blocks until the background generation ends; throws if it failed. */
	public void endGenerate()
	{
		TElThread t = FWorkingThread;
		if (FBusy && t != null)
		{
			t.setFreeOnTerminate(false);
			t.waitFor();
		}
		if (!FAsyncOperationSucceeded)
			throw new EElPublicKeyCryptoError("Key generation failed: " + FAsyncOperationError);
	}

	/** Called by the worker thread when it is done. */
	protected void onThreadTerminate(TElPublicKeyMaterialWorkingThread Sender)
	{
		FAsyncOperationSucceeded = Sender.getSuccess();
		FAsyncOperationError = Sender.getErrorMessage();
		FWorkingThread = null;
		FBusy = false;
		FAsyncOperationFinished = true;
	}

	/** True when the data is PEM text (a "-----BEGIN" line) rather than binary DER. */
	protected boolean isPEM(byte[] Buffer, int Offset, int Size)
	{
		String s = new String(Buffer, Offset, Math.min(Size, Buffer.length - Offset), java.nio.charset.StandardCharsets.ISO_8859_1);
		return s.contains("-----BEGIN");
	}

	public void clear()
	{
		if (FCryptoKey != null)
			FCryptoKey.reset();
	}

	public void clearSecret()
	{
		FCryptoKey.clearSecret();
	}

	public void clearPublic()
	{
		FCryptoKey.clearPublic();
	}

	/** Marks the key as held by a PKCS#11 token object. */
	public void setKeyHandle(long Value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(Value));
	}

	public void setPublicKeyHandle(long Value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(Value));
	}

	public void setSessionHandle(long Value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SESSION_HANDLE), SBCryptoProvUtils.getBufferFromInt64(Value));
	}

	// ---- formats, given by each algorithm's key material ----

	public void loadPublic(byte[] Buffer, int Offset, int Size)
	{
		FCryptoKey.importPublic(Buffer, Offset, Size, null);
	}

	public void loadSecret(byte[] Buffer, int Offset, int Size)
	{
		FCryptoKey.importSecret(Buffer, Offset, Size, null);
	}

	/** Size query when Size is 0: only Size is set. */
	public void savePublic(byte[] Buffer, int Offset, TSBInteger Size)
	{
		export(false, Buffer, Offset, Size);
	}

	public void saveSecret(byte[] Buffer, int Offset, TSBInteger Size)
	{
		export(true, Buffer, Offset, Size);
	}

	private void export(boolean Secret, byte[] Buffer, int Offset, TSBInteger Size)
	{
		byte[][] out = { new byte[0] };
		int[] sz = { 0 };
		if (Secret)
			FCryptoKey.exportSecret(out, 0, sz, null);
		else
			FCryptoKey.exportPublic(out, 0, sz, null);
		if (Size.value < sz[0] || Buffer == null || Buffer.length < Offset + sz[0])
		{
			Size.value = sz[0];
			return;
		}
		out[0] = new byte[sz[0]];
		if (Secret)
			FCryptoKey.exportSecret(out, 0, sz, null);
		else
			FCryptoKey.exportPublic(out, 0, sz, null);
		System.arraycopy(out[0], 0, Buffer, Offset, sz[0]);
		Size.value = sz[0];
	}

	public void loadParameters(TElAlgorithmIdentifier Algorithm)
	{
		// the algorithm carries no key parameters
	}

	public void saveParameters(TElAlgorithmIdentifier Algorithm)
	{
		// the algorithm carries no key parameters
	}

	public void loadFromXML(String Value)
	{
		throw new EElPublicKeyCryptoError("XML key values are not supported by " + getClass().getSimpleName());
	}

	public String saveToXML(boolean IncludePrivateKey)
	{
		throw new EElPublicKeyCryptoError("XML key values are not supported by " + getClass().getSimpleName());
	}
}
