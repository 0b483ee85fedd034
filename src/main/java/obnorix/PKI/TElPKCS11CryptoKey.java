package obnorix.PKI;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBConstants;
import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBCryptoProvUtils;
import obnorix.Base.SBRSA;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoKey;
import obnorix.Base.TElCustomCryptoKeyContainer;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBProgressFunc;

/**
 * A key of the PKCS#11 crypto provider (RSA, EC or secret): token objects named by handle
 * (FHandle: the private or secret key, or the public key when that is all there is; FPubHandle:
 * the public key), or a public key held here (FPublic) until an operation needs it on the token.
 * Session objects the key creates are its own and go with it (dropObject); persistent ones, and
 * those made with SB_KEYPROP_PKCS11_CREATE_FREE_OBJECT, stay on the token.
 */
public class TElPKCS11CryptoKey extends TElCustomCryptoKey
{
	static final long CKA_CLASS = 0, CKA_TOKEN = 1, CKA_LABEL = 3, CKA_VALUE = 0x11, CKA_KEY_TYPE = 0x100,
		CKA_SUBJECT = 0x101, CKA_ID = 0x102, CKA_SENSITIVE = 0x103, CKA_ENCRYPT = 0x104, CKA_DECRYPT = 0x105,
		CKA_SIGN = 0x108, CKA_VERIFY = 0x10A, CKA_MODULUS = 0x120, CKA_MODULUS_BITS = 0x121,
		CKA_PUBLIC_EXPONENT = 0x122, CKA_VALUE_LEN = 0x161, CKA_EXTRACTABLE = 0x162, CKA_EC_PARAMS = 0x180,
		CKA_EC_POINT = 0x181;
	/** CKA_MODULUS to CKA_COEFFICIENT: the RSAPrivateKey fields after the version. */
	static final long[] RSA_PRIVATE = {0x120, 0x122, 0x123, 0x124, 0x125, 0x126, 0x127, 0x128};

	protected int FAlgorithm;
	protected long FSessionHandle;
	protected long FHandle;
	protected long FPubHandle;
	protected TElCustomCryptoKeyContainer FKeyContainer;
	/** RSA: modulus and exponent; EC: the point. */
	protected byte[][] FPublic;
	protected byte[] FIV = new byte[0];
	protected int FMode;
	protected final ArrayList<Long> FOwned = new ArrayList<Long>();
	protected final HashMap<String, byte[]> FProps = new HashMap<String, byte[]>();

	public TElPKCS11CryptoKey(TElPKCS11CryptoProvider provider)
	{
		super(provider);
	}

	@Override
	public void Destroy()
	{
		dropObject();
		super.Destroy();
	}

	protected final TElPKCS11Module module()
	{
		return ((TElPKCS11CryptoProvider)FCryptoProvider).FModule;
	}

	public final TElPKCS11SessionInfo getSession()
	{
		TElPKCS11SessionInfo s = module() == null ? null : module().getSessionByHandle(FSessionHandle);
		if (s == null)
			throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
		return s;
	}

	protected final byte[] attr(long handle, long type)
	{
		return handle == 0 ? null : TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, module(), FSessionHandle, handle, type, null);
	}

	protected final long ulong(long handle, long type)
	{
		return handle == 0 ? -1 : TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class, module(), FSessionHandle, handle, type, -1);
	}

	protected final boolean bool(long handle, long type, boolean def)
	{
		return handle == 0 ? def : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, module(), FSessionHandle, handle, type, def);
	}

	static String key(byte[] id)
	{
		return new String(id, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	static boolean is(byte[] id, TByteArrayConst prop)
	{
		return Arrays.equals(id, TByteArrayConst.assign(prop));
	}

	protected final byte[] prop(TByteArrayConst id)
	{
		return FProps.get(key(TByteArrayConst.assign(id)));
	}

	protected final boolean flag(TByteArrayConst id, boolean def)
	{
		return SBCryptoProvUtils.getBoolFromBuffer(prop(id), def);
	}

	protected final boolean isRSA()
	{
		return FAlgorithm == 29697;
	}

	protected final boolean isEC()
	{
		return FAlgorithm == 29701 || FAlgorithm == 29702;
	}

	protected final boolean isSymmetric()
	{
		return SBConstants.isSymmetricKeyAlgorithm(FAlgorithm) || SBConstants.isMACAlgorithm(FAlgorithm);
	}

	protected final void applyProps(TElCPParameters params)
	{
		for (int i = 0; params != null && i < params.getCount(); i++)
			setKeyProp(params.getOID(i), params.getValue(i));
	}

	// ---------------------------------------------------------------- DER

	static byte[] der(int tag, byte[]... parts)
	{
		int n = 0;
		for (byte[] p : parts)
			n += p.length;
		byte[] len = n < 128 ? new byte[] {(byte)n} : n < 256 ? new byte[] {(byte)0x81, (byte)n} : new byte[] {(byte)0x82, (byte)(n >> 8), (byte)n};
		byte[] r = new byte[1 + len.length + n];
		r[0] = (byte)tag;
		System.arraycopy(len, 0, r, 1, len.length);
		int at = 1 + len.length;
		for (byte[] p : parts)
		{
			System.arraycopy(p, 0, r, at, p.length);
			at += p.length;
		}
		return r;
	}

	/** The elements inside the constructed element at the start of b: tag and content each. */
	static ArrayList<byte[]> items(byte[] b)
	{
		ArrayList<byte[]> r = new ArrayList<byte[]>();
		int[] at = {0};
		byte[] outer = content(b, at);
		at[0] = 0;
		while (at[0] < outer.length)
		{
			int tag = outer[at[0]] & 0xFF;
			byte[] c = content(outer, at);
			byte[] t = new byte[c.length + 1];
			t[0] = (byte)tag;
			System.arraycopy(c, 0, t, 1, c.length);
			r.add(t);
		}
		return r;
	}

	static byte[] content(byte[] b, int[] at)
	{
		int p = at[0] + 1, n = b[p++] & 0xFF;
		if (n > 0x80)
		{
			int k = n & 0x7F;
			n = 0;
			while (k-- > 0)
				n = (n << 8) | (b[p++] & 0xFF);
		}
		at[0] = p + n;
		return Arrays.copyOfRange(b, p, p + n);
	}

	/** A DER INTEGER of the unsigned big-endian value v. */
	static byte[] derInt(byte[] v)
	{
		return der(2, new BigInteger(1, v).toByteArray());
	}

	static byte[] stripped(byte[] v)
	{
		int i = 0;
		while (i < v.length - 1 && v[i] == 0)
			i++;
		return Arrays.copyOfRange(v, i, v.length);
	}

	// ---------------------------------------------------------------- parts of the key

	/** The public parts, from FPublic or else from the token objects; null when there are none. */
	protected final byte[][] publicParts()
	{
		if (FPublic != null)
			return FPublic;
		long h = FPubHandle != 0 ? FPubHandle : FHandle;
		if (isRSA())
		{
			byte[] m = attr(h, CKA_MODULUS), e = attr(h, CKA_PUBLIC_EXPONENT);
			return m == null || e == null || m.length == 0 ? null : new byte[][] {m, e};
		}
		byte[] q = isEC() ? attr(h, CKA_EC_POINT) : null;
		return q == null || q.length == 0 ? null : new byte[][] {content(q, new int[1])};
	}

	/** The curve OID (its content octets). */
	protected final byte[] curve()
	{
		byte[] c = prop(SBCryptoProv.SB_KEYPROP_EC_CURVE);
		if (c != null)
			return c;
		byte[] p = attr(FHandle != 0 ? FHandle : FPubHandle, CKA_EC_PARAMS);
		return p == null || p.length == 0 ? new byte[0] : content(p, new int[1]);
	}

	protected final long keyClass()
	{
		return ulong(FHandle, CKA_CLASS);
	}

	/** CKK_ value of a secret key algorithm. */
	static long keyType(int algorithm)
	{
		switch (algorithm)
		{
			case 28673: return 0x12;
			case 28674: return 0x13;
			case 28675: return 0x15;
			case 28676: return 0x11;
			case 28677:
			case 28678:
			case 28679: return 0x1F;
			default: return 0x10;
		}
	}

	protected final TElPKCS11AttributeList list()
	{
		TElPKCS11Module m = module();
		return new TElPKCS11AttributeList(m.getPlatformAlignment(), m.getPlatformPointerSize(), m.getPlatformLongIntSize());
	}

	/** CKA_LABEL, CKA_ID and CKA_SUBJECT from the key's properties. */
	protected final void naming(TElPKCS11AttributeList l)
	{
		byte[] id = prop(SBCryptoProv.SB_KEYPROP_PKCS11_ID);
		if (id == null)
			id = prop(SBCryptoProv.SB_KEYPROP_ID);
		byte[][] v = {prop(SBCryptoProv.SB_KEYPROP_PKCS11_LABEL), id, prop(SBCryptoProv.SB_KEYPROP_PKCS11_SUBJECT)};
		long[] t = {CKA_LABEL, CKA_ID, CKA_SUBJECT};
		for (int i = 0; i < 3; i++)
			if (v[i] != null && v[i].length > 0)
				l.add(t[i], v[i]);
	}

	protected final TElPKCS11AttributeList publicTemplate(byte[][] pp)
	{
		TElPKCS11AttributeList l = list();
		l.add(CKA_KEY_TYPE, isRSA() ? 0L : 3L);
		if (isRSA())
		{
			l.add(CKA_MODULUS, pp[0]);
			l.add(CKA_PUBLIC_EXPONENT, pp[1]);
			l.add(CKA_ENCRYPT, true);
		}
		else
		{
			l.add(CKA_EC_PARAMS, der(6, curve()));
			l.add(CKA_EC_POINT, der(4, pp[0]));
		}
		l.add(CKA_VERIFY, true);
		naming(l);
		return l;
	}

	/** Creates an object in the key's session and gives its handle; session objects become the key's own. */
	protected final long createObject(TSBPKCS11ObjectType type, boolean token, boolean isPrivate, TElPKCS11AttributeList attributes)
	{
		try
		{
			TElPKCS11SessionInfo s = getSession();
			long h = s.getObject(s.addObject(type, token, isPrivate, true, attributes)).getHandle();
			if (!token && !flag(SBCryptoProv.SB_KEYPROP_PKCS11_CREATE_FREE_OBJECT, false))
				FOwned.add(h);
			return h;
		}
		finally
		{
			attributes.Free();
		}
	}

	/** Destroys the session objects the key created. */
	public final void dropObject()
	{
		if (FOwned.isEmpty())
			return;
		TElPKCS11SessionInfo s = module() == null ? null : module().getSessionByHandle(FSessionHandle);
		for (long h : FOwned)
			if (s != null)
				s.removeObject(s.acquireObject(h));
		FOwned.clear();
	}

	/**
	 * The public half as a key of its own when it is a different object: the public key object,
	 * or a session object made from the public parts. Null when this key is the public one.
	 */
	public final TElCustomCryptoKey getPublic()
	{
		long cls = keyClass();
		if (FPubHandle == FHandle && FHandle != 0 || cls == 2 || isSymmetric())
			return null;
		TElPKCS11CryptoKey k = (TElPKCS11CryptoKey)clonePublic(null);
		if (k.FHandle == 0)
		{
			byte[][] pp = publicParts();
			if (pp == null)
			{
				k.Free();
				return null;
			}
			k.FHandle = k.createObject(TSBPKCS11ObjectType.otPublicKey, false, false, publicTemplate(pp));
		}
		k.FPubHandle = k.FHandle;
		return k;
	}

	public final boolean isGenericSecret()
	{
		return ulong(FHandle, CKA_KEY_TYPE) == 0x10;
	}

	/** A session key object of algorithm's type with this generic secret's value; the caller removes it. */
	public final long createRealSymmetricKeyCopy(int algorithm, int mode)
	{
		TElPKCS11AttributeList l = list();
		l.add(CKA_KEY_TYPE, keyType(algorithm));
		l.add(CKA_VALUE, getValue());
		l.add(CKA_ENCRYPT, true);
		l.add(CKA_DECRYPT, true);
		TElPKCS11SessionInfo s = getSession();
		try
		{
			return s.getObject(s.addObject(TSBPKCS11ObjectType.otSecretKey, false, true, true, l)).getHandle();
		}
		finally
		{
			l.Free();
		}
	}

	// ---------------------------------------------------------------- TElCustomCryptoKey

	public boolean getIsPublic()
	{
		return !isSymmetric() && publicParts() != null;
	}

	public boolean getIsSecret()
	{
		long c = keyClass();
		return c == 3 || c == 4;
	}

	public boolean getIsExportable()
	{
		return FHandle == 0 || bool(FHandle, CKA_EXTRACTABLE, false) && !bool(FHandle, CKA_SENSITIVE, true);
	}

	public boolean getIsPersistent()
	{
		return bool(FHandle != 0 ? FHandle : FPubHandle, CKA_TOKEN, false);
	}

	public boolean getIsValid()
	{
		return FHandle != 0 || FPubHandle != 0 || FPublic != null;
	}

	public int getBits()
	{
		if (isSymmetric())
		{
			long n = ulong(FHandle, CKA_VALUE_LEN);
			return n > 0 ? (int)n * 8 : getValue().length * 8;
		}
		byte[][] pp = publicParts();
		if (pp == null)
			return isRSA() ? (int)Math.max(ulong(FHandle, CKA_MODULUS_BITS), 0) : 0;
		return isRSA() ? new BigInteger(1, pp[0]).bitLength() : (pp[0].length - 1) / 2 * 8;
	}

	public int getAlgorithm()
	{
		return FAlgorithm;
	}

	public TElCustomCryptoKeyContainer getKeyContainer()
	{
		return FKeyContainer;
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

	/** A secret key's value, when the token lets it out. */
	public byte[] getValue()
	{
		byte[] v = isSymmetric() ? attr(FHandle, CKA_VALUE) : null;
		return v == null ? new byte[0] : v;
	}

	public void setValue(byte[] Value)
	{
		importSecret(Value, 0, Value == null ? 0 : Value.length, null);
	}

	public String getKeyHandle()
	{
		return SBCryptoProvUtils.getStringFromInt64(FHandle);
	}

	public void reset()
	{
		dropObject();
		FHandle = 0;
		FPubHandle = 0;
		FPublic = null;
		FIV = new byte[0];
		FProps.clear();
	}

	/** A new key pair (RSA, EC) or secret key on the token. */
	public void generate(int Bits, TElCPParameters CPParameters, TSBProgressFunc CB, TObject Data)
	{
		applyProps(CPParameters);
		dropObject();
		FPublic = null;
		boolean token = flag(SBCryptoProv.SB_KEYPROP_PKCS11_PERSISTENT, false);
		TElPKCS11Module m = module();
		SB_CK_MECHANISM mech = new SB_CK_MECHANISM(m.getPlatformAlignment(), m.getPlatformPointerSize(), m.getPlatformLongIntSize());
		TElPKCS11AttributeList pub = list(), priv = list();
		try
		{
			priv.add(CKA_TOKEN, token);
			priv.add(2L, flag(SBCryptoProv.SB_KEYPROP_PKCS11_PRIVATE, true));
			priv.add(CKA_SENSITIVE, flag(SBCryptoProv.SB_KEYPROP_PKCS11_SENSITIVE, true));
			priv.add(CKA_EXTRACTABLE, !flag(SBCryptoProv.SB_KEYPROP_PKCS11_SENSITIVE, true));
			naming(priv);
			long[] h = new long[1], p = new long[1];
			long rv;
			if (isSymmetric())
			{
				mech.mechanism = keyType(FAlgorithm) == 0x1F ? 0x1080 : keyType(FAlgorithm) == 0x15 ? 0x131 : 0x350;
				if (mech.mechanism != 0x131)
					priv.add(CKA_VALUE_LEN, (long)(Bits / 8));
				priv.add(CKA_ENCRYPT, true);
				priv.add(CKA_DECRYPT, true);
				priv.add(CKA_SIGN, true);
				priv.add(CKA_VERIFY, true);
				rv = SBPKCS11Base.c_GenerateKey(m.getHLib(), FSessionHandle, mech.getPointer(), TElPKCS11Utils.template(priv), priv.getCount(), h);
			}
			else
			{
				mech.mechanism = isRSA() ? 0 : 0x1040;
				pub.add(CKA_TOKEN, token);
				pub.add(CKA_VERIFY, true);
				if (isRSA())
				{
					pub.add(CKA_MODULUS_BITS, (long)Bits);
					pub.add(CKA_PUBLIC_EXPONENT, new byte[] {1, 0, 1});
					pub.add(CKA_ENCRYPT, true);
					priv.add(CKA_DECRYPT, true);
				}
				else
					pub.add(CKA_EC_PARAMS, der(6, curve()));
				naming(pub);
				priv.add(CKA_SIGN, true);
				rv = SBPKCS11Base.c_GenerateKeyPair(m.getHLib(), FSessionHandle, mech.getPointer(), TElPKCS11Utils.template(pub),
					pub.getCount(), TElPKCS11Utils.template(priv), priv.getCount(), p, h);
			}
			SBPKCS11Base.pkcs11CheckError(m.getHLib(), isSymmetric() ? 58 : 59, rv);
			FHandle = h[0];
			FPubHandle = p[0];
			if (!token && !flag(SBCryptoProv.SB_KEYPROP_PKCS11_CREATE_FREE_OBJECT, false))
				for (long o : new long[] {h[0], p[0]})
					if (o != 0)
						FOwned.add(o);
		}
		finally
		{
			mech.Free();
			pub.Free();
			priv.Free();
		}
	}

	/** RSA: RSAPublicKey or SubjectPublicKeyInfo; EC: the point. Persistent keys get a token object. */
	public void importPublic(byte[] Buffer, int Offset, int Size, TElCPParameters CPParameters)
	{
		applyProps(CPParameters);
		byte[] b = Arrays.copyOfRange(Buffer, Offset, Offset + Size);
		byte[][] pp;
		if (isRSA())
		{
			byte[][] m = {null}, e = {null}, prm = {null};
			int[] ms = {0}, es = {0};
			SBRSA.decodePublicKey(b, m, ms, e, es, prm, true);
			m[0] = new byte[ms[0]];
			e[0] = new byte[es[0]];
			if (ms[0] == 0 || !SBRSA.decodePublicKey(b, m, ms, e, es, prm, true))
				throw new EElPKCS11CryptoProviderError(88070, "Invalid key material");
			pp = new byte[][] {m[0], e[0]};
		}
		else if (isEC() && b.length > 0 && b[0] == 4)
			pp = new byte[][] {b};
		else
			throw new EElPKCS11CryptoProviderError(88085, "Unsupported key material");
		clearPublic();
		FPublic = pp;
		if (flag(SBCryptoProv.SB_KEYPROP_PKCS11_PERSISTENT, false))
			FPubHandle = createObject(TSBPKCS11ObjectType.otPublicKey, true, false, publicTemplate(pp));
	}

	/**
	 * RSA: RSAPrivateKey; EC: ECPrivateKey; a secret key: its value. The key goes to the token as a
	 * private (or secret) key object, with its public key object before or after it when asked for.
	 */
	public void importSecret(byte[] Buffer, int Offset, int Size, TElCPParameters CPParameters)
	{
		applyProps(CPParameters);
		clearSecret();
		if (Size == 0)
			return;
		byte[] b = Arrays.copyOfRange(Buffer, Offset, Offset + Size);
		boolean token = flag(SBCryptoProv.SB_KEYPROP_PKCS11_PERSISTENT, false);
		boolean sensitive = flag(SBCryptoProv.SB_KEYPROP_PKCS11_SENSITIVE, true);
		TElPKCS11AttributeList l = list();
		l.add(CKA_SENSITIVE, sensitive);
		l.add(CKA_EXTRACTABLE, !sensitive);
		naming(l);
		if (isSymmetric())
		{
			l.add(CKA_KEY_TYPE, keyType(FAlgorithm));
			l.add(CKA_VALUE, b);
			for (long t : new long[] {CKA_ENCRYPT, CKA_DECRYPT, CKA_SIGN, CKA_VERIFY})
				l.add(t, true);
			FHandle = createObject(TSBPKCS11ObjectType.otSecretKey, token, true, l);
			return;
		}
		byte[][] pp = null;
		try
		{
			ArrayList<byte[]> it = items(b);
			if (isRSA())
			{
				l.add(CKA_KEY_TYPE, 0L);
				for (int i = 0; i < RSA_PRIVATE.length; i++)
					l.add(RSA_PRIVATE[i], stripped(Arrays.copyOfRange(it.get(i + 1), 1, it.get(i + 1).length)));
				pp = new byte[][] {stripped(Arrays.copyOfRange(it.get(1), 1, it.get(1).length)), stripped(Arrays.copyOfRange(it.get(2), 1, it.get(2).length))};
				l.add(CKA_DECRYPT, true);
			}
			else if (isEC())
			{
				for (byte[] f : it)
					if ((f[0] & 0xFF) == 0xA0 && prop(SBCryptoProv.SB_KEYPROP_EC_CURVE) == null)
						setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE), content(f, new int[] {1}));
					else if ((f[0] & 0xFF) == 0xA1)
					{
						byte[] bits = content(f, new int[] {1});
						pp = new byte[][] {Arrays.copyOfRange(bits, 1, bits.length)};
					}
				l.add(CKA_KEY_TYPE, 3L);
				l.add(CKA_EC_PARAMS, der(6, curve()));
				l.add(CKA_VALUE, Arrays.copyOfRange(it.get(1), 1, it.get(1).length));
			}
			else
				throw new EElPKCS11CryptoProviderError(88085, "Unsupported key material");
		}
		catch (IndexOutOfBoundsException e)
		{
			l.Free();
			throw new EElPKCS11CryptoProviderError(88070, "Invalid key material");
		}
		l.add(CKA_SIGN, true);
		boolean withPublic = pp != null && flag(SBCryptoProv.SB_KEYPROP_PKCS11_CREATE_PUBLIC, false);
		boolean publicFirst = flag(SBCryptoProv.SB_KEYPROP_PKCS11_PUBLIC_KEY_FIRST, false);
		if (withPublic && publicFirst)
			FPubHandle = createObject(TSBPKCS11ObjectType.otPublicKey, token, false, publicTemplate(pp));
		FHandle = createObject(TSBPKCS11ObjectType.otPrivateKey, token, flag(SBCryptoProv.SB_KEYPROP_PKCS11_PRIVATE, true), l);
		if (withPublic && !publicFirst)
			FPubHandle = createObject(TSBPKCS11ObjectType.otPublicKey, token, false, publicTemplate(pp));
		FPublic = pp;
	}

	static void copyOut(byte[] data, byte[][] buffer, int offset, int[] size)
	{
		if (size[0] != 0 && size[0] < data.length)
			throw new EElPKCS11CryptoProviderError(88080, "Buffer is too small");
		if (size[0] != 0)
			System.arraycopy(data, 0, buffer[0], offset, data.length);
		size[0] = data.length;
	}

	/** RSA: SubjectPublicKeyInfo, or RSAPublicKey with SB_KEYPROP_RSA_RAWKEY; EC: the point. */
	public void exportPublic(byte[][] Buffer, int Offset, int[] Size, TElCPParameters CPParameters)
	{
		byte[][] pp = publicParts();
		if (pp == null)
			throw new EElPKCS11CryptoProviderError(88070, "Invalid key material");
		byte[] r = pp[0];
		if (isRSA())
		{
			byte[][] out = {null};
			int[] n = {0};
			boolean raw = flag(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY, false);
			SBRSA.encodePublicKey(pp[0], pp[1], null, out, n, raw);
			out[0] = new byte[n[0]];
			SBRSA.encodePublicKey(pp[0], pp[1], null, out, n, raw);
			r = out[0];
		}
		copyOut(r, Buffer, Offset, Size);
	}

	/** Only what the token lets out: a secret key's value, or every part of an RSA key. */
	public void exportSecret(byte[][] Buffer, int Offset, int[] Size, TElCPParameters CPParameters)
	{
		byte[] r = isSymmetric() ? attr(FHandle, CKA_VALUE) : null;
		if (isRSA() && getIsExportable())
		{
			byte[][] v = new byte[RSA_PRIVATE.length + 1][];
			v[0] = der(2, new byte[1]);
			for (int i = 0; i < RSA_PRIVATE.length; i++)
			{
				byte[] a = attr(FHandle, RSA_PRIVATE[i]);
				if (a == null)
					throw new EElPKCS11CryptoProviderError(88107, "Failed to export secret key");
				v[i + 1] = derInt(a);
			}
			r = der(0x30, v);
		}
		if (r == null)
			throw new EElPKCS11CryptoProviderError(88107, "Failed to export secret key");
		copyOut(r, Buffer, Offset, Size);
	}

	public TElCustomCryptoKey clone(TElCPParameters CPParameters)
	{
		TElPKCS11CryptoKey k = new TElPKCS11CryptoKey((TElPKCS11CryptoProvider)FCryptoProvider);
		k.FAlgorithm = FAlgorithm;
		k.FSessionHandle = FSessionHandle;
		k.FHandle = FHandle;
		k.FPubHandle = FPubHandle;
		k.FPublic = FPublic;
		k.FIV = FIV;
		k.FMode = FMode;
		k.FProps.putAll(FProps);
		return k;
	}

	public TElCustomCryptoKey clonePublic(TElCPParameters CPParameters)
	{
		TElPKCS11CryptoKey k = (TElPKCS11CryptoKey)clone(CPParameters);
		k.FHandle = keyClass() == 2 ? FHandle : FPubHandle;
		k.FPublic = FPublic != null ? FPublic : publicParts();
		return k;
	}

	public void clearPublic()
	{
		FPublic = null;
		if (FOwned.remove(FPubHandle))
		{
			getSession().removeObject(getSession().acquireObject(FPubHandle));
			if (FHandle == FPubHandle)
				FHandle = 0;
		}
		FPubHandle = 0;
	}

	public void clearSecret()
	{
		if (FHandle != 0 && FHandle != FPubHandle && FOwned.remove(FHandle))
			getSession().removeObject(getSession().acquireObject(FHandle));
		FHandle = 0;
	}

	public byte[] getKeyProp(byte[] PropID, byte[] Config)
	{
		if (is(PropID, SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE))
			return SBCryptoProvUtils.getBufferFromInt64(FHandle);
		if (is(PropID, SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE))
			return SBCryptoProvUtils.getBufferFromInt64(FPubHandle);
		if (is(PropID, SBCryptoProv.SB_KEYPROP_PKCS11_SESSION_HANDLE))
			return SBCryptoProvUtils.getBufferFromInt64(FSessionHandle);
		boolean m = is(PropID, SBCryptoProv.SB_KEYPROP_RSA_M), e = is(PropID, SBCryptoProv.SB_KEYPROP_RSA_E);
		if ((m || e) && isRSA() || is(PropID, SBCryptoProv.SB_KEYPROP_EC_Q) && isEC())
		{
			byte[][] pp = publicParts();
			return pp == null ? Config : pp[e ? 1 : 0].clone();
		}
		if (is(PropID, SBCryptoProv.SB_KEYPROP_EC_CURVE) && isEC())
			return curve();
		byte[] v = FProps.get(key(PropID));
		return v != null ? v.clone() : Config;
	}

	public void setKeyProp(byte[] PropID, byte[] Value)
	{
		if (is(PropID, SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE))
			FHandle = SBCryptoProvUtils.getInt64PropFromBuffer(Value, 0);
		else if (is(PropID, SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE))
			FPubHandle = SBCryptoProvUtils.getInt64PropFromBuffer(Value, 0);
		else if (is(PropID, SBCryptoProv.SB_KEYPROP_PKCS11_SESSION_HANDLE))
			FSessionHandle = SBCryptoProvUtils.getInt64PropFromBuffer(Value, 0);
		else
			FProps.put(key(PropID), Value == null ? new byte[0] : Value.clone());
	}

	public byte[] getKeyAttribute(byte[] PropID, TSBBoolean AHasAttr, byte[] PropSpecific)
	{
		AHasAttr.value = false;
		return PropSpecific;
	}

	public void setKeyAttribute(byte[] PropID, byte[] AData, boolean ADataValid)
	{
		throw new EElPKCS11CryptoProviderError(88066, "Feature not available");
	}

	public void changeAlgorithm(int Algorithm)
	{
		throw new EElPKCS11CryptoProviderError(88066, "Unsupported feature");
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

	/** Copies the key's session objects to the token; the copies replace them. */
	public void persistentiate(TElCPParameters CPParameters)
	{
		if (getIsPersistent())
			throw new EElPKCS11CryptoProviderError(88109, "Object is already persistent");
		long priv = FHandle == 0 ? 0 : copyToToken(FHandle, getIsSecret());
		long pub = FPubHandle == 0 ? 0 : FPubHandle == FHandle ? priv : copyToToken(FPubHandle, false);
		dropObject();
		FHandle = priv;
		FPubHandle = pub;
	}

	protected final long copyToToken(long handle, boolean isPrivate)
	{
		TElPKCS11SessionInfo s = getSession();
		return s.getObject(s.copyObject(s.acquireObject(handle), true, isPrivate, true, null)).getHandle();
	}

	/** Attributes go to the token as they are set, so there is nothing left to write. */
	public void update(TElCPParameters CPParameters)
	{
	}

	public void commit(TElCPParameters CPParameters)
	{
	}
}
