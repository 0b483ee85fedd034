package obnorix.PDF;

import obnorix.Base.SBRandom;
import obnorix.Base.SBUtils;

/**
 * The standard (password) security handler: revisions 2 and 3 (RC4), 4 (RC4 or AES-128 crypt
 * filters) and 6 (AES-256, revision 5 is read as well). Either password opens a document; the
 * owner password is tried after the user password.
 */
public class TElPDFPasswordSecurityHandler extends TElPDFSecurityHandler
{
	/** The padding string of the standard security handler. */
	static final byte[] PAD = {
		(byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E, (byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41,
		(byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56, (byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
		(byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6, (byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80,
		(byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A };

	protected String FUserPassword;
	protected String FOwnerPassword;
	protected TElPDFPermissions FPermissions;
	protected int FRevision;
	protected int FP;
	protected byte[] FO, FU, FOE, FUE, FPerms, FID;
	protected boolean FOwnerAuthenticated;

	public TElPDFPasswordSecurityHandler()
	{
		super();
	}

	@Override
	protected void initialize()
	{
		super.initialize();
		FUserPassword = "";
		FOwnerPassword = "";
		FPermissions = new TElPDFPermissions();
		FPermissions.enableAll();
		FRevision = 0;
		FID = new byte[0];
	}

	@Override
	public String getName()
	{
		return "Standard";
	}

	@Override
	public String getDescription()
	{
		return "Standard password security handler";
	}

	@Override
	protected boolean isEncryptionHandler()
	{
		return true;
	}

	public void setUserPassword(String value)
	{
		FUserPassword = value == null ? "" : value;
		FFileKey = null;
	}

	public void setOwnerPassword(String value)
	{
		FOwnerPassword = value == null ? "" : value;
		FFileKey = null;
	}

	/** What a user may do; read from the dictionary, written on encryption. */
	public TElPDFPermissions getPermissions()
	{
		return FPermissions;
	}

	/** True once the owner password, not the user password, opened the document. */
	public boolean getOwnerAuthenticated()
	{
		return FOwnerAuthenticated;
	}

	@Override
	protected void loadCustomEncryptionProps(TElPDFDictionary dic)
	{
		FRevision = SBPDFCore.getIntObjectFromDictionary(dic, "R", 0, true);
		if (FRevision < 2 || FRevision > 6)
			throw new EElPDFPasswordSecurityHandlerError(721190, "Unsupported revision: %d", FRevision);
		FP = SBPDFCore.getIntObjectFromDictionary(dic, "P", 0, true);
		FO = SBPDFCore.getStringObjectFromDictionary(dic, "O", true);
		FU = SBPDFCore.getStringObjectFromDictionary(dic, "U", true);
		int need = FRevision >= 5 ? 48 : 32;
		if (FO.length < need || FU.length < need)
			throw new EElPDFPasswordSecurityHandlerError(721189, "Invalid password info");
		if (FRevision >= 5)
		{
			FOE = SBPDFCore.getStringObjectFromDictionary(dic, "OE", true);
			FUE = SBPDFCore.getStringObjectFromDictionary(dic, "UE", true);
			FStreamEncryptionAlgorithm = FStreamEncryptionAlgorithm == ALG_IDENTITY ? ALG_IDENTITY : ALG_AES256;
		}
		FPermissions.load(FP, FRevision, false);
		FFileKey = null;
	}

	@Override
	protected void loadCustomDocumentInfo(TElPDFFile file)
	{
		FID = firstID(file);
	}

	static byte[] firstID(TElPDFFile file)
	{
		TElPDFArray id = SBPDFCore.getArrayObjectFromDictionary(file.getTrailer(), "ID", false);
		TElPDFObject first = id == null || id.getCount() == 0 ? null : SBPDFCore.deref(id.getItems(0));
		return first instanceof TElPDFString ? SBUtils.bytesOfString(((TElPDFString)first).getStr()) : new byte[0];
	}

	/** Sets the revision and secrets of a new encryption of pdf, whose trailer already has an ID. */
	@Override
	protected void initializeEncryption(TElPDFFile pdf)
	{
		super.initializeEncryption(pdf);
		FID = firstID(pdf);
		if (FStreamEncryptionAlgorithm == ALG_AES256)
		{
			FRevision = 6;
			FP = FPermissions.save(3, false);
			FFileKey = random(32);
			byte[] up = utf8(FUserPassword), op = utf8(ownerOrUser());
			byte[] vs = random(8), ks = random(8);
			FU = SBUtils.sbConcatArrays(hash6(up, vs, new byte[0]), vs, ks);
			FUE = aesCBC(hash6(up, ks, new byte[0]), new byte[16], FFileKey, true);
			vs = random(8);
			ks = random(8);
			FO = SBUtils.sbConcatArrays(hash6(op, vs, FU), vs, ks);
			FOE = aesCBC(hash6(op, ks, FU), new byte[16], FFileKey, true);
			byte[] perms = SBUtils.sbConcatArrays(SBPDFUtils.intToByteArray(FP, false), new byte[] { -1, -1, -1, -1, (byte)(FEncryptMetadata ? 'T' : 'F'), 'a', 'd', 'b' }, random(4));
			FPerms = aesCBC(FFileKey, new byte[16], perms, true);
			return;
		}
		if (FStreamEncryptionAlgorithm == ALG_AES128)
			FKeyLength = 128;
		FRevision = usesCryptFilters() ? 4 : FKeyLength > 40 ? 3 : 2;
		if (FRevision == 2)
			FKeyLength = 40;
		FP = FPermissions.save(FRevision, false);
		FO = computeO(latin(ownerOrUser()), latin(FUserPassword));
		FFileKey = computeKey(latin(FUserPassword));
		FU = computeU(FFileKey);
	}

	@Override
	protected void saveCustomEncryptionProps(TElPDFDictionary dic)
	{
		int v = FRevision == 6 ? 5 : FRevision == 4 ? 4 : FRevision == 3 ? 2 : 1;
		SBPDFCore.addIntObjectToDictionary(dic, "V", v);
		SBPDFCore.addIntObjectToDictionary(dic, "R", FRevision);
		if (v > 1)
			SBPDFCore.addIntObjectToDictionary(dic, "Length", v == 5 ? 256 : FKeyLength);
		SBPDFCore.addStringObjectToDictionary(dic, "O", FO, TPDFStringEncoding.seHexadecimal);
		SBPDFCore.addStringObjectToDictionary(dic, "U", FU, TPDFStringEncoding.seHexadecimal);
		SBPDFCore.addIntObjectToDictionary(dic, "P", FP);
		if (v == 5)
		{
			SBPDFCore.addStringObjectToDictionary(dic, "OE", FOE, TPDFStringEncoding.seHexadecimal);
			SBPDFCore.addStringObjectToDictionary(dic, "UE", FUE, TPDFStringEncoding.seHexadecimal);
			SBPDFCore.addStringObjectToDictionary(dic, "Perms", FPerms, TPDFStringEncoding.seHexadecimal);
		}
	}

	/** The file key from the user password, failing that from the owner password. */
	@Override
	protected byte[] generateEncryptionKey()
	{
		if (FFileKey != null)
			return FFileKey;
		if (FRevision == 0)
			throw new EElPDFPasswordSecurityHandlerError(721189, "Invalid password info");
		byte[] key = FRevision >= 5 ? authenticate6(utf8(FUserPassword), false) : authenticateUser(latin(FUserPassword));
		FOwnerAuthenticated = false;
		if (key == null)
		{
			key = FRevision >= 5 ? authenticate6(utf8(FOwnerPassword), true) : authenticateOwner(latin(FOwnerPassword));
			FOwnerAuthenticated = key != null;
		}
		if (key == null)
			throw new EElPDFPasswordSecurityHandlerError(721188, "Invalid password");
		FFileKey = key;
		return key;
	}

	@Override
	public void reset()
	{
		super.reset();
		FRevision = 0;
		FOwnerAuthenticated = false;
	}

	String ownerOrUser()
	{
		return FOwnerPassword.length() > 0 ? FOwnerPassword : FUserPassword;
	}

	static byte[] random(int n)
	{
		byte[] r = new byte[n];
		SBRandom.sbRndGenerate(r, n);
		return r;
	}

	/** Revisions 2 to 4 take the password in PDFDocEncoding, revision 6 in UTF-8, up to 127 bytes. */
	static byte[] latin(String s)
	{
		return SBPDFCore.encodeTextString(s.length() > 32 ? s.substring(0, 32) : s);
	}

	static byte[] utf8(String s)
	{
		byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		return b.length > 127 ? SBUtils.cloneArray(b, 0, 127) : b;
	}

	static byte[] pad32(byte[] pwd)
	{
		byte[] r = new byte[32];
		int n = Math.min(pwd.length, 32);
		System.arraycopy(pwd, 0, r, 0, n);
		System.arraycopy(PAD, 0, r, n, 32 - n);
		return r;
	}

	int keyBytes()
	{
		return FRevision == 2 ? 5 : FStreamEncryptionAlgorithm == ALG_AES128 ? 16 : FKeyLength / 8;
	}

	/** Algorithm 2: the file key from a (user) password. */
	byte[] computeKey(byte[] pwd)
	{
		int n = keyBytes();
		byte[] tail = FRevision >= 4 && !FEncryptMetadata ? new byte[] { -1, -1, -1, -1 } : new byte[0];
		byte[] h = md5(SBUtils.sbConcatArrays(pad32(pwd), SBUtils.cloneArray(FO, 0, 32), SBPDFUtils.intToByteArray(FP, false), FID, tail));
		if (FRevision >= 3)
			for (int i = 0; i < 50; i++)
				h = md5(SBUtils.cloneArray(h, 0, n));
		return SBUtils.cloneArray(h, 0, n);
	}

	/** The RC4 key that enciphers the padded user password into O. */
	byte[] ownerKey(byte[] ownerPwd)
	{
		byte[] h = md5(pad32(ownerPwd));
		if (FRevision >= 3)
			for (int i = 0; i < 50; i++)
				h = md5(h);
		return SBUtils.cloneArray(h, 0, keyBytes());
	}

	/** Algorithm 3: the O entry. */
	byte[] computeO(byte[] ownerPwd, byte[] userPwd)
	{
		byte[] key = ownerKey(ownerPwd), o = rc4(key, pad32(userPwd));
		for (int i = 1; FRevision >= 3 && i <= 19; i++)
			o = rc4(xor(key, i), o);
		return o;
	}

	/** Algorithms 4 and 5: the U entry for a file key. */
	byte[] computeU(byte[] key)
	{
		if (FRevision == 2)
			return rc4(key, PAD);
		byte[] u = rc4(key, md5(SBUtils.sbConcatArrays(PAD, FID)));
		for (int i = 1; i <= 19; i++)
			u = rc4(xor(key, i), u);
		return SBUtils.sbConcatArrays(u, new byte[16]);
	}

	static byte[] xor(byte[] key, int v)
	{
		byte[] r = new byte[key.length];
		for (int i = 0; i < r.length; i++)
			r[i] = (byte)(key[i] ^ v);
		return r;
	}

	/** Algorithm 6: the file key when pwd is the user password, else null. */
	byte[] authenticateUser(byte[] pwd)
	{
		byte[] key = computeKey(pwd), u = computeU(key);
		int n = FRevision == 2 ? 32 : 16;
		return SBUtils.compareMem(u, 0, FU, 0, n) ? key : null;
	}

	/** Algorithm 7: recovers the user password from O with the owner password. */
	byte[] authenticateOwner(byte[] pwd)
	{
		byte[] key = ownerKey(pwd), u = SBUtils.cloneArray(FO, 0, 32);
		if (FRevision == 2)
			u = rc4(key, u);
		else
			for (int i = 19; i >= 0; i--)
				u = rc4(xor(key, i), u);
		return authenticateUser(u);
	}

	/** Algorithm 2.B (revision 6; plain SHA-256 for revision 5). */
	byte[] hash6(byte[] pwd, byte[] salt, byte[] udata)
	{
		byte[] k = sha(256, SBUtils.sbConcatArrays(pwd, salt, udata));
		if (FRevision == 5)
			return k;
		for (int i = 0; ; )
		{
			byte[] k1 = SBUtils.sbConcatArrays(pwd, k, udata), rep = new byte[k1.length * 64];
			for (int j = 0; j < 64; j++)
				System.arraycopy(k1, 0, rep, j * k1.length, k1.length);
			byte[] e = aesCBC(SBUtils.cloneArray(k, 0, 16), SBUtils.cloneArray(k, 16, 16), rep, true);
			int sum = 0;
			for (int j = 0; j < 16; j++)
				sum += e[j] & 0xff;
			k = sha(sum % 3 == 0 ? 256 : sum % 3 == 1 ? 384 : 512, e);
			i++;
			if (i >= 64 && (e[e.length - 1] & 0xff) <= i - 32)
				break;
		}
		return SBUtils.cloneArray(k, 0, 32);
	}

	/** Algorithms 11 and 12: checks a password and unwraps the file key, else null. */
	byte[] authenticate6(byte[] pwd, boolean owner)
	{
		byte[] udata = owner ? SBUtils.cloneArray(FU, 0, 48) : new byte[0], src = owner ? FO : FU;
		if (!SBUtils.compareMem(hash6(pwd, SBUtils.cloneArray(src, 32, 8), udata), 0, src, 0, 32))
			return null;
		byte[] wrapped = owner ? FOE : FUE;
		return aesCBC(hash6(pwd, SBUtils.cloneArray(src, 40, 8), udata), new byte[16], SBUtils.cloneArray(wrapped, 0, 32), false);
	}

	public static TElPDFPasswordSecurityHandler create__fpcvirtualclassmethod__(Class<?> selfType)
	{
		return new TElPDFPasswordSecurityHandler();
	}
}
