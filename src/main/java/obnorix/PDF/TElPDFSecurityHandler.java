package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TObject;

import obnorix.Base.SBAES;
import obnorix.Base.SBMD;
import obnorix.Base.SBRC4;
import obnorix.Base.SBRandom;
import obnorix.Base.SBSHA;
import obnorix.Base.SBSHA2;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TRC4Context;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDCAsyncSignMethod;
import obnorix.DC.TElDCParameters;

/**
 * Base of the security handlers. Encryption handlers supply the file key (generateEncryptionKey)
 * and their dictionary entries; strings and streams are then enciphered here with RC4 or AES as
 * the PDF standard says. Signature handlers hash the signed byte ranges and sign the digest.
 */
public class TElPDFSecurityHandler extends TObject
{
	static final int ALG_RC4 = 28673, ALG_AES128 = 28677, ALG_AES256 = 28679, ALG_IDENTITY = 0;

	protected TElPDFDocument FDocument;
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	protected boolean FEncryptMetadata;
	/** The document's metadata stream, kept in clear when FEncryptMetadata is off. */
	protected TElPDFObject FMetadata;
	protected int FStreamEncryptionAlgorithm;
	protected int FStringEncryptionAlgorithm;
	/** Key length in bits of the RC4 cipher; AES takes its length from the algorithm. */
	protected int FKeyLength;
	protected String FCustomName;
	/** The file key, derived once per document. */
	protected byte[] FFileKey;

	public TElPDFSecurityHandler()
	{
		initialize();
	}

	@Override
	public void Destroy()
	{
		finalizeHandler();
		super.Destroy();
	}

	protected void initialize()
	{
		FEncryptMetadata = true;
		FStreamEncryptionAlgorithm = ALG_AES128;
		FStringEncryptionAlgorithm = ALG_AES128;
		FKeyLength = 128;
		FCustomName = "";
		FFileKey = null;
	}

	protected void finalizeHandler()
	{
		FFileKey = null;
		FDocument = null;
	}

	/** Forgets what was read from or derived for a document. */
	public void reset()
	{
		FFileKey = null;
		FMetadata = null;
	}

	public static TElPDFSecurityHandler create__fpcvirtualclassmethod__(Class<?> selfType)
	{
		try
		{
			return (TElPDFSecurityHandler)selfType.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new EElPDFSecurityHandlerError(720897, "Internal error %s", selfType.getName());
		}
	}

	/** Creates a handler of the given class through its own virtual constructor. */
	public static TElPDFSecurityHandler create(Class<?> selfType)
	{
		return (TElPDFSecurityHandler)new FpcBaseProcVarType(selfType, "create__fpcvirtualclassmethod__", new Class[] { Class.class })
			.invokeObjectFunc(new Object[0]);
	}

	public String getName()
	{
		return "";
	}

	public String getDescription()
	{
		return "";
	}

	/** A Filter name written instead of getName, when set. */
	public String getCustomName()
	{
		return FCustomName;
	}

	public void setCustomName(String value)
	{
		FCustomName = value;
	}

	public TElPDFDocument getDocument()
	{
		return FDocument;
	}

	public TElCustomCryptoProviderManager getCryptoProviderManager()
	{
		return FCryptoProviderManager;
	}

	public void setCryptoProviderManager(TElCustomCryptoProviderManager value)
	{
		FCryptoProviderManager = value;
	}

	public int getStreamEncryptionAlgorithm()
	{
		return FStreamEncryptionAlgorithm;
	}

	public void setStreamEncryptionAlgorithm(int value)
	{
		FStreamEncryptionAlgorithm = value;
	}

	public int getStringEncryptionAlgorithm()
	{
		return FStringEncryptionAlgorithm;
	}

	public void setStringEncryptionAlgorithm(int value)
	{
		FStringEncryptionAlgorithm = value;
	}

	public void setEncryptionKeyLength(int value)
	{
		FKeyLength = value;
	}

	protected boolean isSignatureHandler()
	{
		return false;
	}

	protected boolean isEncryptionHandler()
	{
		return false;
	}

	protected boolean isSignatureFormatSupported(String value)
	{
		return false;
	}

	protected boolean isEncryptionFormatSupported(String value)
	{
		return false;
	}

	/* Document helpers for handlers that add objects. */

	public TElPDFDictionary getDocumentCatalog()
	{
		return FDocument == null ? null : FDocument.getDocumentCatalog();
	}

	public TElPDFIndirect createIndirectObject(TElPDFObject obj, int[] objNum, int[] genNum)
	{
		return FDocument.createIndirectObject(obj, objNum, genNum);
	}

	public TElPDFRef createReference(int objNum, int genNum)
	{
		return FDocument.createReference(objNum, genNum);
	}

	/* ---------- encryption dictionary ---------- */

	/**
	 * Reads the encryption dictionary: V and Length, the crypt filters of V 4 and 5 (CFM None, V2,
	 * AESV2, AESV3), and whatever the handler keeps of its own.
	 */
	protected void loadFromDictionary(TElPDFDictionary dict, TElPDFFile file)
	{
		int v = SBPDFCore.getIntObjectFromDictionary(dict, "V", 0, false);
		FKeyLength = SBPDFCore.getIntObjectFromDictionary(dict, "Length", 40, false);
		FEncryptMetadata = SBPDFCore.getBooleanObjectFromDictionary(dict, "EncryptMetadata", true, false);
		FStreamEncryptionAlgorithm = ALG_RC4;
		FStringEncryptionAlgorithm = ALG_RC4;
		if (v >= 4)
		{
			TElPDFDictionary cf = SBPDFCore.getDictionaryObjectFromDictionary(dict, "CF", false);
			String stmF = SBPDFCore.getNameObjectFromDictionary(dict, "StmF", "Identity", false);
			String strF = SBPDFCore.getNameObjectFromDictionary(dict, "StrF", "Identity", false);
			FStreamEncryptionAlgorithm = cryptFilterAlgorithm(cf, stmF);
			FStringEncryptionAlgorithm = cryptFilterAlgorithm(cf, strF);
			loadCustomEncryptionProps(dict);
			for (int i = 0; cf != null && i < cf.getCount(); i++)
				loadCustomCipherInfo(cf, cf.getNames(i), stmF);
		}
		else
		{
			if (v < 2)
				FKeyLength = 40;
			loadCustomEncryptionProps(dict);
		}
		loadCustomDocumentInfo(file);
	}

	int cryptFilterAlgorithm(TElPDFDictionary cf, String name)
	{
		if ("Identity".equals(name))
			return ALG_IDENTITY;
		TElPDFDictionary f = SBPDFCore.getDictionaryObjectFromDictionary(cf, name, true);
		String cfm = SBPDFCore.getNameObjectFromDictionary(f, "CFM", "None", false);
		int len = SBPDFCore.getIntObjectFromDictionary(f, "Length", 0, false);
		if ("V2".equals(cfm))
		{
			// the filter's Length is in bytes, though some writers give bits
			if (len > 0)
				FKeyLength = len <= 16 ? len * 8 : len;
			return ALG_RC4;
		}
		if ("AESV2".equals(cfm))
			return ALG_AES128;
		if ("AESV3".equals(cfm))
			return ALG_AES256;
		if ("None".equals(cfm))
			return ALG_IDENTITY;
		throw new EElPDFSecurityHandlerError(721159, "Unsupported algorithm: %s", cfm);
	}

	/**
	 * Writes the encryption dictionary. Crypt filters (V 4 and 5) are used for AES and when the
	 * metadata stays in clear; the handler adds its own entries and may rename the filter.
	 */
	protected void saveToDictionary(TElPDFDictionary dict)
	{
		SBPDFCore.addNameObjectToDictionary(dict, "Filter", FCustomName.length() > 0 ? FCustomName : getName());
		if (usesCryptFilters())
		{
			TElPDFDictionary cf = new TElPDFDictionary(dict.FFile);
			String stmName = addCryptFilter(cf, FStreamEncryptionAlgorithm, "StdCF", true);
			String strName = FStringEncryptionAlgorithm == FStreamEncryptionAlgorithm ? stmName : addCryptFilter(cf, FStringEncryptionAlgorithm, "StrCF", false);
			cf.setRender(true);
			dict.setItemByName("CF", cf);
			SBPDFCore.addNameObjectToDictionary(dict, "StmF", stmName);
			SBPDFCore.addNameObjectToDictionary(dict, "StrF", strName);
			if (!FEncryptMetadata)
				SBPDFCore.addBooleanObjectToDictionary(dict, "EncryptMetadata", false);
		}
		saveCustomEncryptionProps(dict);
		dict.setRender(true);
	}

	protected final boolean usesCryptFilters()
	{
		return FStreamEncryptionAlgorithm != ALG_RC4 || FStringEncryptionAlgorithm != ALG_RC4 || !FEncryptMetadata;
	}

	/** Adds a crypt filter for alg to cf and returns its name; no filter is needed for Identity. */
	private String addCryptFilter(TElPDFDictionary cf, int alg, String filterName, boolean custom)
	{
		if (alg == ALG_IDENTITY)
			return "Identity";
		TElPDFDictionary f = new TElPDFDictionary(cf.FFile);
		SBPDFCore.addNameObjectToDictionary(f, "Type", "CryptFilter");
		SBPDFCore.addNameObjectToDictionary(f, "CFM", alg == ALG_AES256 ? "AESV3" : alg == ALG_AES128 ? "AESV2" : "V2");
		SBPDFCore.addNameObjectToDictionary(f, "AuthEvent", "DocOpen");
		SBPDFCore.addIntObjectToDictionary(f, "Length", alg == ALG_AES256 ? 32 : alg == ALG_AES128 ? 16 : FKeyLength / 8);
		String[] name = { filterName };
		if (custom)
			saveCustomCipherInfo(f, TSBPDFEncryptionSubject.pesStreams, name);
		f.setRender(true);
		cf.add(name[0], f);
		return name[0];
	}

	protected void loadCustomEncryptionProps(TElPDFDictionary Dic)
	{
	}

	protected void loadCustomCipherInfo(TElPDFDictionary Dic, String Name, String StdName)
	{
	}

	protected void loadCustomDocumentInfo(TElPDFFile file)
	{
	}

	protected void saveCustomEncryptionProps(TElPDFDictionary Dic)
	{
	}

	protected void saveCustomCipherInfo(TElPDFDictionary Dic, TSBPDFEncryptionSubject EncryptionApplication, String[] AdditionalFilter)
	{
	}

	/** Prepares a new encryption of pdf; the key is derived afresh. */
	protected void initializeEncryption(TElPDFFile pdf)
	{
		FFileKey = null;
	}

	/** The file key; handlers derive it from their secrets. */
	protected byte[] generateEncryptionKey()
	{
		throw new EElPDFSecurityHandlerError(721209, "Failed to generate encryption key");
	}

	/* A handler may encipher objects itself; returning false leaves it to the standard ciphers. */

	protected void beginEncryption(TElPDFObject obj)
	{
	}

	protected boolean encryptBlock(byte[] inbuf, int offset, int len, byte[][] outbuf, int outoffset, int[] outlen)
	{
		return false;
	}

	protected boolean endEncryption(byte[][] outbuf, int outoffset, int[] outlen)
	{
		return false;
	}

	protected void beginDecryption(TElPDFObject obj)
	{
	}

	protected boolean decryptBlock(byte[] inbuf, int offset, int len, byte[][] outbuf, int outoffset, int[] outlen)
	{
		return false;
	}

	protected boolean endDecryption(byte[][] outbuf, int outoffset, int[] outlen)
	{
		return false;
	}

	/**
	 * Enciphers or deciphers the data of string or stream obj, which belongs to indirect object
	 * num/gen (Algorithm 1 of the standard: RC4 or AES-CBC with a random IV in front).
	 */
	protected final byte[] cryptData(TElPDFObject obj, byte[] data, int num, int gen, boolean stream, boolean encrypt)
	{
		byte[][] out = { new byte[data.length + 32] };
		int[] outLen = { out[0].length };
		if (encrypt)
		{
			beginEncryption(obj);
			if (encryptBlock(data, 0, data.length, out, 0, outLen))
			{
				int n = outLen[0];
				byte[][] tail = { new byte[32] };
				int[] tailLen = { 32 };
				endEncryption(tail, 0, tailLen);
				return SBUtils.sbConcatArrays(SBUtils.cloneArray(out[0], 0, n), SBUtils.cloneArray(tail[0], 0, tailLen[0]));
			}
		}
		else
		{
			beginDecryption(obj);
			if (decryptBlock(data, 0, data.length, out, 0, outLen))
			{
				int n = outLen[0];
				byte[][] tail = { new byte[32] };
				int[] tailLen = { 32 };
				endDecryption(tail, 0, tailLen);
				return SBUtils.sbConcatArrays(SBUtils.cloneArray(out[0], 0, n), SBUtils.cloneArray(tail[0], 0, tailLen[0]));
			}
		}
		int alg = stream ? FStreamEncryptionAlgorithm : FStringEncryptionAlgorithm;
		if (alg == ALG_IDENTITY)
			return data;
		if (FFileKey == null)
			FFileKey = generateEncryptionKey();
		byte[] key = FFileKey;
		if (alg != ALG_AES256)
		{
			byte[] salt = alg == ALG_AES128 ? SBUtils.bytesOfString("sAlT") : new byte[0];
			byte[] h = md5(SBUtils.sbConcatArrays(key, new byte[] { (byte)num, (byte)(num >> 8), (byte)(num >> 16), (byte)gen, (byte)(gen >> 8) }, salt));
			key = SBUtils.cloneArray(h, 0, Math.min(key.length + 5, 16));
		}
		if (alg == ALG_RC4)
			return rc4(key, data);
		if (alg != ALG_AES128 && alg != ALG_AES256)
			throw new EElPDFSecurityHandlerError(721159, "Unsupported algorithm: %d", alg);
		if (encrypt)
		{
			byte[] iv = new byte[16];
			SBRandom.sbRndGenerate(iv, 16);
			return SBUtils.sbConcatArrays(iv, aesCBC(key, iv, pad(data), true));
		}
		if (data.length < 32 || data.length % 16 != 0)
		{
			// an empty string is stored as the IV alone by some writers
			if (data.length == 16 || data.length == 0)
				return new byte[0];
			throw new EElPDFSecurityHandlerError(721162, "Invalid encrypted data");
		}
		byte[] plain = aesCBC(key, SBUtils.cloneArray(data, 0, 16), SBUtils.cloneArray(data, 16, data.length - 16), false);
		int p = plain[plain.length - 1] & 0xff;
		if (p < 1 || p > 16)
			throw new EElPDFSecurityHandlerError(721166, "Invalid block cipher padding");
		return SBUtils.cloneArray(plain, 0, plain.length - p);
	}

	/* ---------- primitives ---------- */

	static byte[] md5(byte[] d)
	{
		return SBUtils.digestToByteArray128(SBMD.hashMD5(d));
	}

	static byte[] sha(int bits, byte[] d)
	{
		if (bits == 384)
			return SBUtils.digestToByteArray384(SBSHA2.hashSHA384(d, 0, d.length));
		if (bits == 512)
			return SBUtils.digestToByteArray512(SBSHA2.hashSHA512(d, 0, d.length));
		if (bits == 160)
			return SBUtils.digestToByteArray160(SBSHA.hashSHA1(d));
		return SBUtils.digestToByteArray256(SBSHA2.hashSHA256(d, 0, d.length));
	}

	static byte[] rc4(byte[] key, byte[] data)
	{
		TRC4Context ctx = new TRC4Context();
		SBRC4.initialize(ctx, key);
		byte[][] out = { new byte[data.length] };
		SBRC4.encrypt(ctx, data, out, data.length);
		return out[0];
	}

	static byte[] pad(byte[] d)
	{
		int p = 16 - d.length % 16;
		byte[] r = java.util.Arrays.copyOf(d, d.length + p);
		java.util.Arrays.fill(r, d.length, r.length, (byte)p);
		return r;
	}

	/** AES in CBC mode without padding; the key length (16 or 32 bytes) selects the variant. */
	static byte[] aesCBC(byte[] key, byte[] iv, byte[] data, boolean encrypt)
	{
		int[] rk = new int[60];
		boolean k256 = key.length == 32;
		if (k256)
			SBAES.expandKeyForEncryption256(key, rk);
		else
			SBAES.expandKeyForEncryption128(key, rk);
		if (!encrypt)
		{
			if (k256)
				SBAES.expandKeyForDecryption256(rk);
			else
				SBAES.expandKeyForDecryption128(rk);
		}
		byte[] out = new byte[data.length - data.length % 16], chain = SBUtils.cloneArray(iv);
		int[][] w = new int[4][1];
		for (int off = 0; off < out.length; off += 16)
		{
			for (int i = 0; i < 4; i++)
			{
				int v = 0;
				for (int j = 3; j >= 0; j--)
					v = v << 8 | ((data[off + 4 * i + j] ^ (encrypt ? chain[4 * i + j] : 0)) & 255);
				w[i][0] = v;
			}
			if (encrypt)
				if (k256)
					SBAES.encrypt256(w[0], w[1], w[2], w[3], rk);
				else
					SBAES.encrypt128(w[0], w[1], w[2], w[3], rk);
			else if (k256)
				SBAES.decrypt256(w[0], w[1], w[2], w[3], rk);
			else
				SBAES.decrypt128(w[0], w[1], w[2], w[3], rk);
			for (int i = 0; i < 16; i++)
				out[off + i] = (byte)((w[i / 4][0] >>> (8 * (i % 4))) ^ (encrypt ? 0 : chain[i]));
			System.arraycopy(encrypt ? out : data, off, chain, 0, 16);
		}
		return out;
	}

	/* ---------- signatures ---------- */

	protected void preInitializeSigning(TElPDFFile pdf)
	{
	}

	protected void initializeSigning(TElPDFFile pdf)
	{
	}

	protected void initializeVerifying(TElPDFFile pdf)
	{
	}

	protected void beginHashCalculation()
	{
	}

	protected boolean hashBlock(byte[] inbuf, int offset, int len)
	{
		return false;
	}

	protected byte[] endHashCalculation()
	{
		return new byte[0];
	}

	protected byte[] signHash(byte[] HashInput, int offset, int len)
	{
		throw new EElPDFSecurityHandlerError(721155, "Security handler not intended for signing");
	}

	protected boolean validateHash(byte[] buffer, int offset, int len)
	{
		return false;
	}

	protected byte[] initiateAsyncSign(byte[] buffer, int offset, int len, TSBDCAsyncSignMethod Method, TElDCParameters Conditional_Param, byte[] context, TElDCAsyncState[] StartedOperation)
	{
		throw new EElPDFSecurityHandlerError(721155, "Security handler not intended for signing");
	}

	protected byte[] completeAsyncSign(byte[] buffer, TElDCAsyncState State)
	{
		throw new EElPDFSecurityHandlerError(721155, "Security handler not intended for signing");
	}

	protected byte[] extractAsyncData(TElDCAsyncState State)
	{
		return new byte[0];
	}

	/** Bytes to reserve for the signature value. */
	protected int getEstimatedSignatureSize(boolean Async)
	{
		return 0;
	}

	protected byte[] addSignatureTimestamp()
	{
		throw new EElPDFSecurityHandlerError(721172, "Unsupported timestamp type");
	}

	/** Signer name, a short description and the algorithm, for the signature widget. */
	protected boolean getSignatureInfo(String[] Name, String[] Info, String[] Alg)
	{
		return false;
	}

	/** Refreshes an existing signature (for example with revocation data); nothing by default. */
	protected byte[] updateSignature(TSBBoolean iRefresh, TSBBoolean iSignedSignature)
	{
		TSBBoolean.assign(false).fpcDeepCopy(iRefresh);
		TSBBoolean.assign(false).fpcDeepCopy(iSignedSignature);
		return new byte[0];
	}

	protected void loadCustomSignatureProps(TElPDFDictionary Dic, short hiddenFlags)
	{
	}

	protected void saveCustomSignatureProps(TElPDFDictionary Dic)
	{
	}

	/**
	 * Digest (MD5 or SHA-1, as the reference entry says) of the serialized object the entry
	 * refers to, or of the document catalog when it names none.
	 */
	protected byte[] calculateObjectHash(TElPDFSignature sig, TElPDFSigRefEntry entry)
	{
		TElPDFObject o = entry.FData != null ? entry.FData : FDocument.getDocumentCatalog();
		byte[] d = o == null ? new byte[0] : o.getData();
		return entry.getDigestMethod() == 1 ? md5(d) : sha(160, d);
	}
}
