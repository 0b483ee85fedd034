package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * A read-only stream giving the encryption of Size bytes of a source stream, as the content of a
 * CMS (Auth)EnvelopedData: block ciphers in CBC with PKCS#5 padding, GOST 28147 in CFB, AEAD
 * ciphers (GCM, CCM) with the tag handed out apart through handleMacNeeded. Block modes are
 * encrypted chunk by chunk as they are read; AEAD content as a whole on the first read.
 */
public class TElChunkedEncryptingStream extends TElStream
{
	static final int CHUNK = 65536;

	protected TElSymmetricCrypto FCrypto;
	protected TElSymmetricKeyMaterial FKey;
	protected TElStream FSource;
	protected long FSourceStart;
	protected int FSize;
	protected int FRead;
	protected byte[] FAAD;
	protected boolean FAEAD;
	protected boolean FStarted;
	protected boolean FFinished;
	/** Ciphertext made but not yet read. */
	protected byte[] FPending = new byte[0];
	protected long FPosition;
	protected long FLength;
	protected byte[] FTag = new byte[0];
	protected TSBProgressEvent FOnProgress = new TSBProgressEvent();

	public TElChunkedEncryptingStream(TElStream Source, int Algorithm, byte[] Key, byte[] IV, int Size, TElCustomCryptoProviderManager Manager)
	{
		init(null, Source, Algorithm, Algorithm == 28707 ? TSBSymmetricCryptoMode.cmCFB8 : TSBSymmetricCryptoMode.cmCBC, Key, IV, Size, Manager);
	}

	public TElChunkedEncryptingStream(TElStream Source, int Algorithm, byte[] Key, byte[] IV, byte[] GOSTParamSet, int Size, TElCustomCryptoProviderManager Manager)
	{
		init(null, Source, Algorithm, TSBSymmetricCryptoMode.cmCFB8, Key, IV, Size, Manager);
		if (FCrypto instanceof TElGOST28147SymmetricCrypto)
			((TElGOST28147SymmetricCrypto)FCrypto).setParamSet(GOSTParamSet);
	}

	/** AEAD: 29953 ChaCha20-Poly1305, 29954-29956 AES-GCM, 29957-29959 AES-CCM; Nonce as given. */
	public TElChunkedEncryptingStream(byte[] AuthAttributes, TElStream Source, int Algorithm, byte[] Key, byte[] Nonce, int Size, TElCustomCryptoProviderManager Manager)
	{
		if (Algorithm == 29953)
			init(AuthAttributes, Source, 28708, TSBSymmetricCryptoMode.cmAEADChaCha20Poly1305, Key, null, Size, Manager);
		else if (Algorithm >= 29954 && Algorithm <= 29956)
			init(AuthAttributes, Source, 28677 + Algorithm - 29954, TSBSymmetricCryptoMode.cmGCM, Key, null, Size, Manager);
		else if (Algorithm >= 29957 && Algorithm <= 29959)
			init(AuthAttributes, Source, 28677 + Algorithm - 29957, TSBSymmetricCryptoMode.cmCCM, Key, null, Size, Manager);
		else
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", Algorithm);
		FCrypto.setNonce(Nonce);
	}

	private void init(byte[] AAD, TElStream Source, int Algorithm, TSBSymmetricCryptoMode Mode, byte[] Key, byte[] IV, int Size, TElCustomCryptoProviderManager Manager)
	{
		TElSymmetricCryptoFactory f = new TElSymmetricCryptoFactory();
		try
		{
			f.setCryptoProviderManager(Manager);
			FCrypto = f.createInstance(Algorithm, Mode);
		}
		finally
		{
			f.Free();
		}
		if (FCrypto == null)
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", Algorithm);
		FKey = new TElSymmetricKeyMaterial(Manager, null);
		FKey.setKey(Key);
		if (IV != null)
			FKey.setIV(IV);
		FCrypto.setKeyMaterial(FKey);
		FAEAD = Mode == TSBSymmetricCryptoMode.cmGCM || Mode == TSBSymmetricCryptoMode.cmCCM || Mode == TSBSymmetricCryptoMode.cmAEADChaCha20Poly1305;
		FAAD = AAD != null ? AAD : new byte[0];
		FSource = Source;
		FSourceStart = Source.getPosition();
		FSize = Size;
		boolean padded = !FAEAD && Mode == TSBSymmetricCryptoMode.cmCBC && !FCrypto.getIsStreamCipher();
		FCrypto.setPadding(padded ? TSBSymmetricCipherPadding.cpPKCS5 : TSBSymmetricCipherPadding.cpNone);
		int bs = FCrypto.getBlockSize();
		FLength = padded && bs > 0 ? (Size / bs + 1) * (long)bs : Size;
	}

	@Override
	public void Destroy()
	{
		FCrypto.Free();
		FKey.Free();
		super.Destroy();
	}

	public void setOnProgress(TSBProgressEvent Value)
	{
		Value.fpcDeepCopy(FOnProgress);
	}

	private byte[] readSource(int Count)
	{
		byte[] b = new byte[Count];
		int n = 0, r;
		while (n < Count && (r = FSource.read(b, n, Count - n)) > 0)
			n += r;
		if (n < Count)
			throw new EElSymmetricCryptoError(88077, "Unexpected end of the source data");
		FRead += n;
		if (FOnProgress.method.code != null)
		{
			TSBBoolean cancel = new TSBBoolean();
			FOnProgress.invoke(this, FRead, FSize, cancel);
			if (cancel.value)
				throw new EElSymmetricCryptoError("Operation interrupted by user");
		}
		return b;
	}

	/** Makes at least Need more bytes of ciphertext, or all that are left. */
	private void produce(int Need)
	{
		if (!FStarted)
		{
			FStarted = true;
			if (FAEAD)
			{
				byte[] p = readSource(FSize);
				int tag = FCrypto.getTagSize();
				byte[][] out = { new byte[FSize + tag] };
				int n = FCrypto.encryptAEAD(FAAD, 0, FAAD.length, p, 0, FSize, out, 0, FSize + tag);
				FPending = SBUtils.cloneArray(out[0], 0, n - tag);
				FTag = SBUtils.cloneArray(out[0], n - tag, tag);
				FFinished = true;
				return;
			}
			FCrypto.initializeEncryption();
		}
		while (!FFinished && FPending.length < Need)
		{
			int c = Math.min(CHUNK, FSize - FRead);
			byte[][] out = { new byte[c + 2 * 64] };
			int n = c > 0 ? FCrypto.encryptUpdate(readSource(c), 0, c, out, 0, out[0].length) : 0;
			if (FRead == FSize)
			{
				byte[][] fin = { new byte[64] };
				int m = FCrypto.finalizeEncryption(fin, 0, 64);
				out[0] = SBUtils.sbConcatArrays(SBUtils.cloneArray(out[0], 0, n), SBUtils.cloneArray(fin[0], 0, m));
				n += m;
				FFinished = true;
			}
			FPending = SBUtils.sbConcatArrays(FPending, SBUtils.cloneArray(out[0], 0, n));
		}
	}

	@Override
	public int read(byte[] Buffer, int Offset, int Count)
	{
		produce(Count);
		int n = Math.min(Count, FPending.length);
		System.arraycopy(FPending, 0, Buffer, Offset, n);
		FPending = SBUtils.cloneArray(FPending, n, FPending.length - n);
		FPosition += n;
		return n;
	}

	@Override
	public void write(byte[] Buffer, int Offset, int Count)
	{
		throw new EElSymmetricCryptoError("The encrypting stream is read-only");
	}

	/** Only the current position, or the start before anything was read, can be sought. */
	@Override
	public long seek(long Offset, TSBSeekOrigin Origin)
	{
		long p = Origin == TSBSeekOrigin.soFromBeginning ? Offset : Origin == TSBSeekOrigin.soFromCurrent ? FPosition + Offset : FLength + Offset;
		if (p != FPosition)
			throw new EElSymmetricCryptoError("The encrypting stream can only be read in order");
		return FPosition;
	}

	@Override
	public long getLength()
	{
		return FLength;
	}

	/** Writes the AEAD tag (CMS AuthEnvelopedData mac) once the content has been encrypted. */
	protected void handleMacNeeded(TObject Sender, long Offset, byte[] Buffer, int BufferOffset, int Size, TSBInteger Written)
	{
		produce(0);
		int n = (int)Math.max(0, Math.min(Size, FTag.length - Offset));
		System.arraycopy(FTag, (int)Offset, Buffer, BufferOffset, n);
		Written.value = n;
	}
}
