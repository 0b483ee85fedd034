/*
 * Wraps a provider key object (FCryptoKey) and the provider it came from (FProvider), passing key,
 * IV, bit length and algorithm straight through to that object. Constructors choose the provider
 * from an explicit argument, a given manager, the default manager, or the supplied key's own
 * provider, then either create a key or adopt the one given. Keys can be generated, derived from a
 * password with PKCS#5 v2, bcrypt or scrypt, or moved as secret bytes or as a length-prefixed
 * stream record. Each static create method reaches its matching constructor through a static
 * factory found by name on a given class. Destroy ends the object's use: it releases the two
 * handles, returns the key to its provider and clears FProvider.
 */
package obnorix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Every key operation dereferences FCryptoKey, so it must be set before any of them runs; every
 * constructor except the no-argument one assigns it.
 */
public class TElSymmetricKeyMaterial extends TElKeyMaterial
{
	/**
	 * Released by reset through SBWinCrypt.cryptDestroyKey; zero means no handle is held.
	 */
	long FWin32Handle;

	/**
	 * Released by reset through SBWinCrypt.cryptReleaseContext after the key handle; zero means no
	 * context is held.
	 */
	long FWin32Prov;

	public final void setKey(byte[] Value)
	{
		FCryptoKey.setValue(SBUtils.cloneArray(Value));
	}

	public final void setIV(byte[] Value)
	{
		FCryptoKey.setIV(SBUtils.cloneArray(Value));
	}

	public final byte[] getKey()
	{
		byte[] result = new byte[0];
		
		// Returns whatever FCryptoKey.getValue returns; unlike setKey, no SBUtils.cloneArray call
		// sits on this path.
		return FCryptoKey.getValue();
	}

	public final byte[] getIV()
	{
		byte[] result = new byte[0];
		
		return FCryptoKey.getIV();
	}

	protected final void reset()
	{
		// The key handle is released before its context, and each field is zeroed once released,
		// so a second reset, or the one inside Destroy, releases nothing twice.
		if (FWin32Handle != 0)
		{
			SBWinCrypt.cryptDestroyKey(FWin32Handle);
			FWin32Handle = 0;
		}
		if (FWin32Prov != 0)
		{
			SBWinCrypt.cryptReleaseContext(FWin32Prov, 0);
			FWin32Prov = 0;
		}
	}

	@Override
	public int getBits()
	{
		int result = 0;
		
		return FCryptoKey.getBits();
	}

	@Override
	public int getAlgorithm()
	{
		int result = 0;
		
		return FCryptoKey.getAlgorithm();
	}

	@Override
	public boolean getValid()
	{
		boolean result = false;
		
		// Reports true for every instance without consulting FCryptoKey, even before any key value
		// has been set.
		return true;
	}

	/**
	 * Changes the algorithm on the existing key object, so FProvider is not chosen again.
	 */
	public final void setAlgorithm(int Value)
	{
		FCryptoKey.changeAlgorithm(Value);
	}

	/**
	 * A null provider is replaced by the default manager's suitable provider for identifier 28706,
	 * and the key is created under that same identifier.
	 */
	public TElSymmetricKeyMaterial(TElCustomCryptoProvider FromCryptoProvider)
	{
		FWin32Handle = 0;
		FWin32Prov = 0;
		
		TElCustomCryptoProvider CryptoProv = FromCryptoProvider;
		if (FromCryptoProvider == null)
		{
			CryptoProv = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider3(28706, 0);
		}
		FCryptoKey = CryptoProv.createKey(28706, 0, null);
		FProvider = CryptoProv;
	}

	/**
	 * The key is adopted, not created; with a null provider the key's own getCryptoProvider result
	 * becomes FProvider, so CryptoKey is dereferenced in that case.
	 */
	public TElSymmetricKeyMaterial(TElCustomCryptoKey CryptoKey, TElCustomCryptoProvider FromCryptoProvider)
	{
		FWin32Handle = 0;
		FWin32Prov = 0;
		
		TElCustomCryptoProvider CryptoProv2 = FromCryptoProvider;
		if (FromCryptoProvider == null)
		{
			CryptoProv2 = CryptoKey.getCryptoProvider();
		}
		
		FCryptoKey = CryptoKey;
		FProvider = CryptoProv2;
	}

	/**
	 * The provider is chosen in three steps: the explicit provider, else the given manager, else
	 * the default manager, each manager asked for identifier 28706.
	 */
	public TElSymmetricKeyMaterial(TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
	{
		FWin32Handle = 0;
		FWin32Prov = 0;
		
		TElCustomCryptoProvider CryptoProv = FromCryptoProvider;
		if (FromCryptoProvider == null)
		{
			TElCustomCryptoProviderManager CryptoProvManager = FromCustomCryptoProviderManager;
			if (FromCustomCryptoProviderManager == null)
			{
				CryptoProvManager = SBCryptoProvManager.defaultCryptoProviderManager();
			}
			CryptoProv = CryptoProvManager.getSuitableProvider3(28706, 0);
		}
		FCryptoKey = CryptoProv.createKey(28706, 0, null);
		FProvider = CryptoProv;
	}

	/**
	 * Provider choice follows the key-and-provider constructor.
	 */
	public TElSymmetricKeyMaterial(TElCustomCryptoKey CryptoKey, TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
	{
		FWin32Handle = 0;
		FWin32Prov = 0;
		
		TElCustomCryptoProvider CryptoProv2 = FromCryptoProvider;
		if (FromCryptoProvider == null)
		{
			CryptoProv2 = CryptoKey.getCryptoProvider();
		}
		
		FCryptoKey = CryptoKey;
		FProvider = CryptoProv2;
	}

	/**
	 * A null provider is still looked up for identifier 28706; algId is used only when the key
	 * itself is created.
	 */
	public TElSymmetricKeyMaterial(int algId, TElCustomCryptoProvider FromCryptoProvider)
	{
		FWin32Handle = 0;
		FWin32Prov = 0;
		
		TElCustomCryptoProvider CryptoProv = FromCryptoProvider;
		if (FromCryptoProvider == null)
		{
			CryptoProv = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider3(28706, 0);
		}
		FCryptoKey = CryptoProv.createKey(algId, 0, null);
		FProvider = CryptoProv;
	}

	/**
	 * Combines the manager fallback of the manager constructor with creating the key under algId.
	 */
	public TElSymmetricKeyMaterial(int algId, TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
	{
		FWin32Handle = 0;
		FWin32Prov = 0;
		
		TElCustomCryptoProvider CryptoProv = FromCryptoProvider;
		if (FromCryptoProvider == null)
		{
			TElCustomCryptoProviderManager CryptoProvManager = FromCustomCryptoProviderManager;
			if (FromCustomCryptoProviderManager == null)
			{
				CryptoProvManager = SBCryptoProvManager.defaultCryptoProviderManager();
			}
			CryptoProv = CryptoProvManager.getSuitableProvider3(28706, 0);
		}
		FCryptoKey = CryptoProv.createKey(algId, 0, null);
		FProvider = CryptoProv;
	}

	@Override
	public void Destroy()
	{
		// reset runs first so both handles are released before the key object goes back to its
		// provider.
		reset();
		if (FCryptoKey != null)
		{
			// releaseKey receives a one-element array so it can replace the reference, and
			// FCryptoKey takes whatever is left in the slot. The key goes back to its own
			// provider, which differs from FProvider when an adopted key was paired with a
			// different explicit provider.
			TElCustomCryptoKey[] tempCKey = new TElCustomCryptoKey[1];
			tempCKey[0] = FCryptoKey;
			FCryptoKey.getCryptoProvider().releaseKey(tempCKey);
			FCryptoKey = tempCKey[0];
		}
		FProvider = null;
		super.Destroy();
	}

	@Override
	public void generate(int Bits)
	{
		// The key object generates the value itself; no IV is produced here, which is what
		// generateIV is for.
		FCryptoKey.generate(Bits, null, new TSBProgressFunc(), null);
	}

	public void generateIV(int BlockBits)
	{
		byte[] IVBuff = new byte[0];
		// BlockBits must be a whole number of bytes: 128 gives a 16-byte IV, while 100 throws
		// before any random bytes are drawn.
		if ((BlockBits % 8) != 0)
		{
			throw new EElSymmetricCryptoError("Invalid input block size");
		}
		IVBuff = (byte[])system.fpc_setlength_dynarr_generic(IVBuff, new byte[BlockBits >>> 3], false, true);
		// SBRandom fills the full BlockBits/8 bytes of the buffer before setIV stores it.
		SBRandom.sbRndGenerate(IVBuff, 0, BlockBits >>> 3);
		setIV(IVBuff);
	}

	public final void deriveKey(int Bits, String Pass)
	{
		// Delegates with an empty salt string to the String-salt overload.
		deriveKey(Bits, Pass, "");
	}

	public final void deriveKey(int Bits, String Pass, String Salt)
	{
		byte[] SaltBuffer = new byte[0];
		// The salt text is UTF-8 encoded, so the same text always produces the same salt bytes.
		SaltBuffer = SBStrUtils.strToUTF8(Salt);
		deriveKey(Bits, Pass, SaltBuffer);
		// Release follows derivation because derivation reads SaltBuffer; the one-element array
		// lets releaseArray reset the reference.
		final byte[][] tempPDestroy1 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempPDestroy1, 0);
		final byte[][] PDestroy1 = tempPDestroy1;
		try
		{
			PDestroy1[0] = SaltBuffer;
		}
		finally
		{
			SBUtils.releaseArray(PDestroy1);
			SaltBuffer = PDestroy1[0];
		}
	}

	public final void deriveKey(int Bits, String Pass, byte[] Salt)
	{
		// The iteration count defaults to SBSymmetricCrypto.G_DefDeriveKeyIterations.
		deriveKey(Bits, Pass, Salt, SBSymmetricCrypto.G_DefDeriveKeyIterations);
	}

	public final void deriveKey(int Bits, String Pass, byte[] Salt, int Iterations)
	{
		byte[] KeyMat = new byte[0];
		// Always PKCS#5 v2 here, using deriveKeyMaterial's default pseudo-random function; Bits
		// sets the derived length.
		KeyMat = deriveKeyMaterial(Bits, Pass, Salt, Iterations, TSBKeyDerivationAlgorithm.kdaPKCS5v2);
		setKey(KeyMat);
		// KeyMat is released only after setKey has taken it, since setKey reads the array.
		final byte[][] tempPDestroy2 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempPDestroy2, 0);
		final byte[][] PDestroy2 = tempPDestroy2;
		try
		{
			PDestroy2[0] = KeyMat;
		}
		finally
		{
			SBUtils.releaseArray(PDestroy2);
			KeyMat = PDestroy2[0];
		}
	}

	public final void deriveKey(int Bits, String Pass, byte[] Salt, int Iterations, int Random)
	{
		byte[] KeyMat = new byte[0];
		// The Random argument is passed as the PseudoRandomFunction identifier, in place of the
		// 29441 that the four-argument form uses.
		KeyMat = deriveKeyMaterial(Bits, Pass, Salt, Iterations, TSBKeyDerivationAlgorithm.kdaPKCS5v2, Random);
		setKey(KeyMat);
		final byte[][] tempPDestroy3 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempPDestroy3, 0);
		final byte[][] PDestroy3 = tempPDestroy3;
		try
		{
			PDestroy3[0] = KeyMat;
		}
		finally
		{
			SBUtils.releaseArray(PDestroy3);
			KeyMat = PDestroy3[0];
		}
	}

	public static byte[] deriveKeyMaterial(int Bits, String Pass, byte[] Salt, int Iterations, TSBKeyDerivationAlgorithm KeyDerivationAlgorithm)
	{
		byte[] result = new byte[0];
		
		// Fixes the pseudo-random function at 29441; only the PKCS#5 v2 branch reads it.
		return deriveKeyMaterial(Bits, Pass, Salt, Iterations, KeyDerivationAlgorithm, 29441);
	}

	public static byte[] deriveKeyMaterial(int Bits, String Pass, byte[] Salt, int Iterations, TSBKeyDerivationAlgorithm KeyDerivationAlgorithm, int PseudoRandomFunction)
	{
		// When the ordinal is none of 0, 1 or 2, no branch assigns result and the empty array is
		// returned.
		byte[] result = new byte[0];
		byte[] SaltBuffer = new byte[0];
		SaltBuffer = Salt;
		TElPKCS5PBE PBE = null;
		// ordinal 0: PKCS#5 v2, 1: bcrypt, 2: scrypt
		int kdaOrdinal = KeyDerivationAlgorithm.fpcOrdinal();
		if (kdaOrdinal == 0)
		{
			// The PBE object is built from fixed constants; salt, iteration count and
			// pseudo-random function are set before deriveKey produces Bits of output.
			PBE = new TElPKCS5PBE(28677, 28932, true);
			try
			{
				PBE.setSalt(SaltBuffer);
				PBE.setIterationCount(Iterations);
				PBE.setPseudoRandomFunction(PseudoRandomFunction);
				result = PBE.deriveKey(Pass, Bits);
			}
			finally
			{
				// freeAndNil runs even when deriveKey throws, and the one-element array lets it
				// clear the reference.
				Object[] tempObjectPDestroy1 = new Object[1];
				tempObjectPDestroy1[0] = PBE;
				SBUtils.freeAndNil(tempObjectPDestroy1);
				PBE = (TElPKCS5PBE)tempObjectPDestroy1[0];
			}
		}
		else
		{
			if (kdaOrdinal == 1)
			{
				// Checked before any hashing: 192 is the largest length allowed, so Bits 256
				// throws EElBCryptException at once.
				if (Bits > 192)
				{
					throw new EElBCryptException("BCrypt key derivation function output length is limited to 192 bits");
				}
				byte[] PasswordBuffer = new byte[0];
				PasswordBuffer = SBStrUtils.strToUTF8(Pass);
				// Iterations goes to encryptRaw unchanged, together with the UTF-8 password bytes
				// and the salt as given.
				result = TElBCrypt.encryptRaw(TElBCrypt.class, Iterations, PasswordBuffer, SaltBuffer);
				// The password bytes are released as soon as encryptRaw returns, before
				// truncation.
				final byte[][] tempPDestroy4 = new byte[1][];
				system.fpc_initialize_array_dynarr(tempPDestroy4, 0);
				final byte[][] PDestroy4 = tempPDestroy4;
				try
				{
					PDestroy4[0] = PasswordBuffer;
				}
				finally
				{
					SBUtils.releaseArray(PDestroy4);
					PasswordBuffer = PDestroy4[0];
				}
				// Output longer than Bits/8 bytes is cut to that length, so Bits 128 keeps the
				// first 16 bytes; a null result or one already short enough is returned unchanged.
				if ((result != null ? result.length : 0) > (Bits / 8))
				{
					result = SBStrUtils.sbCopy(result, 0, Bits / 8);
				}
			}
			else
			{
				if (kdaOrdinal == 2)
				{
					// Iterations, 8 and 1 fill scrypt's cost arguments; the length is Bits/8
					// rounded down, so Bits 100 asks for 12 bytes.
					result = SBScrypt.scrypt(Pass, SaltBuffer, Iterations, 8L, 1L, Bits / 8);
				}
			}
		}
		return result;
	}

	public int load(byte[] Data, int Offset, int Size)
	{
		int result = 0;
		int Sz = Size;
		FCryptoKey.importSecret(Data, Offset, Sz, null);
		// Returns Size as given, whatever importSecret consumes; load(InputStream) passes the
		// whole assembled record here.
		result = Sz;
		return result;
	}

	public int save(byte[] Data, int Offset, int Size)
	{
		int result = 0;
		int Sz = Size;
		// exportSecret gets the buffer and size in one-element arrays, and the size it leaves
		// behind is the return value; save(OutputStream) relies on this to learn the needed
		// length.
		byte[][] SerializedPrivateKey1 = new byte[1][];
		SerializedPrivateKey1[0] = Data;
		int[] Size1 = new int[1];
		Size1[0] = Sz;
		FCryptoKey.exportSecret(SerializedPrivateKey1, Offset, Size1, null);
		Data = SerializedPrivateKey1[0];
		result = Size1[0];
		return result;
	}

	@Override
	public void load(InputStream Stream, int Count)
	{
		try
		{
			byte[] Buffer = new byte[0];
			int Pos = 0;
			int M = 0;
			int Size = 0;
			long MaxSize = 0L;
			// Count 0 means no limit: MaxSize becomes Long.MAX_VALUE, so only the 38-byte minimum
			// and the length fields bound the read.
			if (Count != 0)
			{
				MaxSize = Count;
			}
			else
			{
				MaxSize = Long.MAX_VALUE;
			}
			// 38 is the length of a record whose two length fields are both zero: 4 header bytes,
			// a 2-byte field and 32 trailing bytes.
			if (MaxSize < 38)
			{
				throw new EElSymmetricCryptoError("Invalid key format");
			}
			// Two big-endian 16-bit length fields, each followed by its data, then 32 trailing bytes
			Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[4], false, true);
			try
			{
				// Each read is repeated until the requested count is filled; end of stream before
				// that is treated as end of input.
				if (!readFull(Stream, Buffer, 0, 4))
				{
					return;
				}
				// Size comes from header bytes 2 and 3; bytes 0 and 1 are not examined here.
				Size = ((Buffer[2] & 0xFF) << 8) + (Buffer[3] & 0xFF);
				// Adding Size to the 38-byte minimum rejects an oversized record before the buffer
				// grows. Example: Count 40 with Size 4 gives 42, which throws.
				if ((38 + Size) > MaxSize)
				{
					throw new EElSymmetricCryptoError("Invalid key format");
				}
				// Sized for the header, Size data bytes and the second length field; the next read
				// fills from offset 4.
				Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[Size + 6], false, true);
				if (!readFull(Stream, Buffer, 4, Size + 2))
				{
					return;
				}
				// M sits right after the first data block, at offsets 4+Size and 5+Size; Size 16
				// puts it at 20 and 21.
				M = ((Buffer[4 + Size] & 0xFF) << 8) + (Buffer[5 + Size] & 0xFF);
				if ((38 + Size + M) > MaxSize)
				{
					throw new EElSymmetricCryptoError("Invalid key format");
				}
				// With Size 16 and M 0 the buffer becomes 54 bytes, and the final read fills
				// offsets 22 to 53.
				Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[38 + Size + M], false, true);
				// End of stream at any of the three reads returns quietly, and the key is left as
				// it was. A short read is retried until the requested count is filled.
				if (!readFull(Stream, Buffer, 6 + Size, 32 + M))
				{
					return;
				}
				// The whole record, header included, goes to load(byte[],int,int) and so to
				// importSecret.
				load(SBUtils.jByteArrayToByteArray(Buffer), 0, 38 + Size + M);
			}
			finally
			{
				final byte[][] tempPDestroy5 = new byte[1][];
				system.fpc_initialize_array_dynarr(tempPDestroy5, 0);
				final byte[][] PDestroy5 = tempPDestroy5;
				try
				{
					PDestroy5[0] = Buffer;
				}
				finally
				{
					// The buffer is released on every exit, including the quiet returns and the
					// format errors.
					SBUtils.releaseArray(PDestroy5, 0);
					Buffer = PDestroy5[0];
				}
			}
		}
		catch (Throwable e)
		{
			// Any throwable, including an IOException from readFull, propagates unchanged even
			// though load declares no checked exceptions.
			throw rethrow(e);
		}
	}

	@Override
	public void save(OutputStream Stream) throws IOException
	{
		byte[] Buffer = new byte[0];
		int Size = 0;
		int I = 0;
		// The first call, with an empty buffer and Size 0, serves as a size query; the length it
		// returns sizes the buffer for the second call.
		Size = save(Buffer, 0, 0);
		Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[Size], false, true);
		I = save(Buffer, 0, Size);
		Stream.write(SBUtils.byteArrayToJByteArray(Buffer), 0, I);
		final byte[][] tempPDestroy6 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempPDestroy6, 0);
		final byte[][] PDestroy6 = tempPDestroy6;
		try
		{
			PDestroy6[0] = Buffer;
		}
		finally
		{
			SBUtils.releaseArray(PDestroy6);
			Buffer = PDestroy6[0];
		}
	}

	public final boolean importEncryptedSymmetricKeyWin32(byte[] Data, int Size, int Offset, byte[] Passphrase, long PublicKeyHandle, long PrivateKeyHandle)
	{
		boolean result = false;
		
		return result;
	}

	@Override
	public void persistentiate()
	{
		FCryptoKey.persistentiate(null);
	}

	public TElSymmetricKeyMaterial()
	{
		// Sets neither FCryptoKey nor FProvider, leaving both as the superclass leaves them.
		super();
	}

	public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class aClass, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		// The factory that create(Class, TElCustomCryptoProvider) reaches by name; it calls the
		// provider constructor directly.
		result = new TElSymmetricKeyMaterial(FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create(Class aClass, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		CreateWithProviderProcVar tempMethod1 = new CreateWithProviderProcVar();
		// The factory is found by method name and parameter types against aClass, so the class
		// passed in decides which create__fpcvirtualclassmethod__ runs; invoke supplies only the
		// provider.
		tempMethod1 = new CreateWithProviderProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class});
		result = tempMethod1.invoke(FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class aClass, TElCustomCryptoKey CryptoKey, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		result = new TElSymmetricKeyMaterial(CryptoKey, FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create(Class aClass, TElCustomCryptoKey CryptoKey, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		CreateWithKeyProcVar tempMethod2 = new CreateWithKeyProcVar();
		// Same name-based dispatch as the provider form, passing the key and then the provider.
		tempMethod2 = new CreateWithKeyProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoKey.class, TElCustomCryptoProvider.class});
		result = tempMethod2.invoke(CryptoKey, FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class aClass, TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		result = new TElSymmetricKeyMaterial(FromCustomCryptoProviderManager, FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create(Class aClass, TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		CreateWithManagerProcVar tempMethod3 = new CreateWithManagerProcVar();
		// Same dispatch, passing the manager and then the provider.
		tempMethod3 = new CreateWithManagerProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		result = tempMethod3.invoke(FromCustomCryptoProviderManager, FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class aClass, TElCustomCryptoKey CryptoKey, TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		result = new TElSymmetricKeyMaterial(CryptoKey, FromCustomCryptoProviderManager, FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create(Class aClass, TElCustomCryptoKey CryptoKey, TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		CreateWithKeyManagerProcVar tempMethod4 = new CreateWithKeyManagerProcVar();
		// Same dispatch, passing key, manager and provider in that order.
		tempMethod4 = new CreateWithKeyManagerProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoKey.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		result = tempMethod4.invoke(CryptoKey, FromCustomCryptoProviderManager, FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class aClass, int algId, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		result = new TElSymmetricKeyMaterial(algId, FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create(Class aClass, int algId, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		CreateWithAlgorithmProcVar tempMethod5 = new CreateWithAlgorithmProcVar();
		// The parameter types list int.class for algId, matching the primitive parameter of the
		// factory.
		tempMethod5 = new CreateWithAlgorithmProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TElCustomCryptoProvider.class});
		result = tempMethod5.invoke(algId, FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class aClass, int algId, TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		result = new TElSymmetricKeyMaterial(algId, FromCustomCryptoProviderManager, FromCryptoProvider);
		
		return result;
	}

	public static TElSymmetricKeyMaterial create(Class aClass, int algId, TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
	{
		TElSymmetricKeyMaterial result = null;
		
		CreateWithAlgorithmManagerProcVar tempMethod6 = new CreateWithAlgorithmManagerProcVar();
		// Same dispatch as the algId form, with the manager between algId and provider.
		tempMethod6 = new CreateWithAlgorithmManagerProcVar(aClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		result = tempMethod6.invoke(algId, FromCustomCryptoProviderManager, FromCryptoProvider);
		
		return result;
	}


	public static void fpc_init_typed_consts_helper()
	{
		
	}

	static
	{
		// fpc_init_typed_consts_helper has an empty body, so loading the class runs no setup here.
		fpc_init_typed_consts_helper();
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site, so the unchecked cast passes the
		// original throwable through untouched; returning RuntimeException lets callers write
		// throw rethrow(e) and satisfy the compiler.
		throw (T)thrown;
	}

	// Reads exactly Len bytes; returns false if the stream ends first
	private static boolean readFull(InputStream Stream, byte[] Buf, int Off, int Len) throws IOException
	{
		int Done = 0;
		while (Done < Len)
		{
			// A short read only advances Done, and only -1 ends the loop early; Len 0 returns true
			// without reading.
			int N = Stream.read(Buf, Off + Done, Len - Done);
			if (N == -1)
			{
				return false;
			}
			Done += N;
		}
		return true;
	}

	/**
	 * Each nested proc-var type binds one create__fpcvirtualclassmethod__ overload and casts its
	 * result to TElSymmetricKeyMaterial; they differ only in the argument list given to
	 * invokeObjectFunc.
	 */
	private static final class CreateWithProviderProcVar extends FpcBaseProcVarType
	{
		public CreateWithProviderProcVar(Object aTarget, String aMethodName, Class[] aArgTypes)
		{
			super(aTarget, aMethodName, aArgTypes);
		}

		public CreateWithProviderProcVar(TMethod aMethod)
		{
			super(aMethod);
		}

		public CreateWithProviderProcVar()
		{
			super();
		}

		public final TElSymmetricKeyMaterial invoke(TElCustomCryptoProvider FromCryptoProvider)
		{
			TElSymmetricKeyMaterial result = null;
			result = (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[]{(Object)(FromCryptoProvider)});
			return result;
		}

	}

	private static final class CreateWithKeyProcVar extends FpcBaseProcVarType
	{
		public CreateWithKeyProcVar(Object aTarget, String aMethodName, Class[] aArgTypes)
		{
			super(aTarget, aMethodName, aArgTypes);
		}

		public CreateWithKeyProcVar(TMethod aMethod)
		{
			super(aMethod);
		}

		public CreateWithKeyProcVar()
		{
			super();
		}

		public final TElSymmetricKeyMaterial invoke(TElCustomCryptoKey CryptoKey, TElCustomCryptoProvider FromCryptoProvider)
		{
			TElSymmetricKeyMaterial result = null;
			// Passes the key and then the provider, the order after Class in the parameter types
			// set by its create method.
			result = (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[]{(Object)(CryptoKey), (Object)(FromCryptoProvider)});
			return result;
		}

	}

	private static final class CreateWithManagerProcVar extends FpcBaseProcVarType
	{
		public CreateWithManagerProcVar(Object aTarget, String aMethodName, Class[] aArgTypes)
		{
			super(aTarget, aMethodName, aArgTypes);
		}

		public CreateWithManagerProcVar(TMethod aMethod)
		{
			super(aMethod);
		}

		public CreateWithManagerProcVar()
		{
			super();
		}

		public final TElSymmetricKeyMaterial invoke(TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
		{
			TElSymmetricKeyMaterial result = null;
			// Passes the manager and then the provider.
			result = (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[]{(Object)(FromCustomCryptoProviderManager), (Object)(FromCryptoProvider)});
			return result;
		}

	}

	private static final class CreateWithKeyManagerProcVar extends FpcBaseProcVarType
	{
		public CreateWithKeyManagerProcVar(Object aTarget, String aMethodName, Class[] aArgTypes)
		{
			super(aTarget, aMethodName, aArgTypes);
		}

		public CreateWithKeyManagerProcVar(TMethod aMethod)
		{
			super(aMethod);
		}

		public CreateWithKeyManagerProcVar()
		{
			super();
		}

		public final TElSymmetricKeyMaterial invoke(TElCustomCryptoKey CryptoKey, TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
		{
			TElSymmetricKeyMaterial result = null;
			// Passes key, manager and provider in the order of the looked-up parameter types.
			result = (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[]{(Object)(CryptoKey), (Object)(FromCustomCryptoProviderManager), (Object)(FromCryptoProvider)});
			return result;
		}

	}

	private static final class CreateWithAlgorithmProcVar extends FpcBaseProcVarType
	{
		public CreateWithAlgorithmProcVar(Object aTarget, String aMethodName, Class[] aArgTypes)
		{
			super(aTarget, aMethodName, aArgTypes);
		}

		public CreateWithAlgorithmProcVar(TMethod aMethod)
		{
			super(aMethod);
		}

		public CreateWithAlgorithmProcVar()
		{
			super();
		}

		public final TElSymmetricKeyMaterial invoke(int algId, TElCustomCryptoProvider FromCryptoProvider)
		{
			TElSymmetricKeyMaterial result = null;
			// algId is boxed with Integer.valueOf because invokeObjectFunc takes an Object array.
			result = (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[]{(Object)(Integer.valueOf(algId)), (Object)(FromCryptoProvider)});
			return result;
		}

	}

	private static final class CreateWithAlgorithmManagerProcVar extends FpcBaseProcVarType
	{
		public CreateWithAlgorithmManagerProcVar(Object aTarget, String aMethodName, Class[] aArgTypes)
		{
			super(aTarget, aMethodName, aArgTypes);
		}

		public CreateWithAlgorithmManagerProcVar(TMethod aMethod)
		{
			super(aMethod);
		}

		public CreateWithAlgorithmManagerProcVar()
		{
			super();
		}

		public final TElSymmetricKeyMaterial invoke(int algId, TElCustomCryptoProviderManager FromCustomCryptoProviderManager, TElCustomCryptoProvider FromCryptoProvider)
		{
			TElSymmetricKeyMaterial result = null;
			// Boxes algId the same way and passes the manager and provider after it.
			result = (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[]{(Object)(Integer.valueOf(algId)), (Object)(FromCustomCryptoProviderManager), (Object)(FromCryptoProvider)});
			return result;
		}

	}

}
