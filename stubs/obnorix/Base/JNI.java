package obnorix.Base;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native bridge (a JNI library) to Windows CryptoAPI and CNG, the Windows
 * certificate stores, the registry and the CPU's SHA/CRC helpers, none of which these machines
 * have. The Windows functions work on an in-memory Windows of this class's own: system and
 * physical certificate stores that hold what is added (and registry keys naming them),
 * certificate contexts, CSP key containers and a CNG software key storage provider whose keys,
 * hashes and ciphers the JDK computes. RSA and EC keys are supported (DSA and GOST CSPs are not
 * installed); dialogs fail as cancelled (no desktop) and the PKCS#7 message functions report
 * ERROR_NOT_SUPPORTED. crc32/crc32c compute for real; the hardware queries answer that the
 * hardware is absent. Pointer is plain memory that this class owns.
 *
 * Sections: memory, hardware helpers, Windows structures, Windows system, certificate stores,
 * CryptoAPI, CNG, PKCS#11 and HID. PKCS#11 modules are called by SBPKCS11Base through the JDK's
 * own binding; here are only the structures it passes. The HID functions (SetupAPI, file I/O with
 * OVERLAPPED, HidD/HidP) serve the devices plugged in with hidAttach.
 */
public final class JNI
{
	private JNI()
	{
	}

	/** The bridge is always loaded: it needs no native library. */
	public static boolean isInitialized()
	{
		return true;
	}

	// ---------------------------------------------------------------- memory

	/**
	 * A pointer into a block of memory the stand-in owns (a byte array), or a bare address value
	 * (handles, null). Addresses are handed out on demand, so structures can store them and the
	 * native side can read them back through getInstance(long).
	 */
	public static final class Pointer
	{
		private static final TreeMap<Long, byte[]> blocks = new TreeMap<Long, byte[]>();
		private static final Map<byte[], Long> bases = new IdentityHashMap<byte[], Long>();
		private static long nextBase = 0x10000L;

		byte[] mem;
		int off;
		long value;

		Pointer(byte[] mem, int off, long value)
		{
			this.mem = mem;
			this.off = off;
			this.value = value;
		}

		/** A new null pointer each time: a call may fill it in as an out-parameter. */
		public static Pointer getNull()
		{
			return new Pointer(null, 0, 0L);
		}

		/** Points at buf itself (no copy): what the native side writes, the caller sees. */
		public static Pointer getInstance(byte[] buf)
		{
			return new Pointer(buf, 0, 0L);
		}

		public static Pointer getInstance(byte[] buf, int offset)
		{
			return new Pointer(buf, offset, 0L);
		}

		/** Newly allocated zeroed memory of size bytes. */
		public static Pointer getInstance(int size)
		{
			return new Pointer(new byte[Math.max(size, 0)], 0, 0L);
		}

		/** A zero-terminated string, UTF-16LE when wide, else single bytes. */
		public static Pointer getInstance(String s, boolean wide)
		{
			byte[] b = s == null ? new byte[0] : s.getBytes(wide ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
			return new Pointer(Arrays.copyOf(b, b.length + (wide ? 2 : 1)), 0, 0L);
		}

		/** The memory at an address handed out before, or a bare value (a handle). */
		public static synchronized Pointer getInstance(long address)
		{
			if (address == 0L)
				return getNull();
			Map.Entry<Long, byte[]> e = blocks.floorEntry(address);
			if (e == null || address >= e.getKey() + Math.max(e.getValue().length, 1))
				return new Pointer(null, 0, address);
			return new Pointer(e.getValue(), (int)(address - e.getKey()), address);
		}

		/** Same as getInstance(address); size -1 means the extent is not known. */
		public static Pointer getInstance(long address, int size)
		{
			return getInstance(address);
		}

		public boolean isNull()
		{
			return mem == null && value == 0L;
		}

		/** The address; memory gets one when first asked. */
		public long getValue()
		{
			if (value == 0L && mem != null)
				synchronized (Pointer.class)
				{
					Long base = bases.get(mem);
					if (base == null)
					{
						base = nextBase;
						nextBase += (mem.length + 16) & ~15L;
						bases.put(mem, base);
						blocks.put(base, mem);
					}
					value = base + off;
				}
			return value;
		}

		/** Gives the block's address back; the bytes stay readable to Java holders. */
		public void free()
		{
			if (mem != null)
				synchronized (Pointer.class)
				{
					Long base = bases.remove(mem);
					if (base != null)
						blocks.remove(base);
				}
		}

		/** The bytes from this pointer to the end of its block. */
		public byte[] getContent()
		{
			return mem == null ? new byte[0] : Arrays.copyOfRange(mem, off, mem.length);
		}

		/** The zero-terminated string here, UTF-16LE when wide. */
		public String getContentAsString(boolean wide)
		{
			if (mem == null)
				return "";
			int end = off, step = wide ? 2 : 1;
			while (end + step <= mem.length && (mem[end] != 0 || (wide && mem[end + 1] != 0)))
				end += step;
			return new String(mem, off, end - off, wide ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
		}

		/** Out-parameter write: this pointer now points where p does. */
		void set(Pointer p)
		{
			mem = p.mem;
			off = p.off;
			value = p.value;
		}

		/** Resolves a bare address to its block, if it has one. */
		Pointer resolved()
		{
			return mem != null || value == 0L ? this : getInstance(value);
		}

		public byte[] read(int at, int n)
		{
			Pointer p = resolved();
			if (p.mem == null)
				throw new IllegalArgumentException("Access violation");
			return Arrays.copyOfRange(p.mem, p.off + at, p.off + at + n);
		}

		public void write(int at, byte[] b, int n)
		{
			Pointer p = resolved();
			if (p.mem == null || p.off + at + n > p.mem.length)
				throw new IllegalArgumentException("Access violation");
			System.arraycopy(b, 0, p.mem, p.off + at, n);
		}

		int i32(int at)
		{
			return (int)le(read(at, 4), 0, 4);
		}

		long i64(int at)
		{
			return le(read(at, 8), 0, 8);
		}

		/** Zeroed memory for count native unsigned longs (CK_ULONG). */
		public static Pointer allocateNativeArray(int count)
		{
			return getInstance(count * getPlatformLongIntSize());
		}

		/** The native unsigned longs from here to the end of the block. */
		public long[] getNativeArrayAsLongs()
		{
			int n = getPlatformLongIntSize();
			byte[] b = getContent();
			long[] r = new long[b.length / n];
			for (int i = 0; i < r.length; i++)
				r[i] = le(b, i * n, n);
			return r;
		}

		/** Bytes in a native pointer: the JVM's data model. */
		public static int getPlatformSize()
		{
			return "32".equals(System.getProperty("sun.arch.data.model")) ? 4 : 8;
		}

		/** Bytes in a C long: 4 on Windows (LLP64), else the pointer size (LP64). */
		public static int getPlatformLongIntSize()
		{
			return System.getProperty("os.name", "").startsWith("Windows") ? 4 : getPlatformSize();
		}

		/** The pointer stored at offset at. */
		Pointer ptr(int at)
		{
			return getInstance(i64(at));
		}
	}

	static long le(byte[] b, int at, int n)
	{
		long v = 0;
		for (int i = n - 1; i >= 0; i--)
			v = (v << 8) | (b[at + i] & 0xFF);
		return v;
	}

	static void putLE(byte[] b, int at, long v, int n)
	{
		for (int i = 0; i < n; i++)
			b[at + i] = (byte)(v >>> (8 * i));
	}

	/** Registers bytes as stand-in memory and returns a pointer with an address. */
	static Pointer alloc(byte[] b)
	{
		Pointer p = new Pointer(b, 0, 0L);
		p.getValue();
		return p;
	}

	static String wstr(Pointer p)
	{
		return p == null || p.isNull() ? null : p.resolved().getContentAsString(true);
	}

	static String astr(Pointer p)
	{
		return p == null || p.isNull() ? null : p.resolved().getContentAsString(false);
	}

	static byte[] zstr(String s, boolean wide)
	{
		return Pointer.getInstance(s, wide).mem;
	}

	// ---------------------------------------------------------------- hardware helpers

	public static boolean isHardwareSHA2Supported()
	{
		return false;
	}

	public static boolean isHardwareCRC32Supported()
	{
		return false;
	}

	/** Only reached when isHardwareSHA2Supported says yes, which on this host it never does. */
	public static void sha2Block256(Pointer buf, Pointer state, long blocks)
	{
		throw new IllegalStateException("No SHA extensions on this host");
	}

	public static void sha2Block512(Pointer buf, Pointer state, long blocks)
	{
		throw new IllegalStateException("No SHA extensions on this host");
	}

	/** CRC-32 (IEEE) of size bytes at p, continuing from crc (0 to start). */
	public static long crc32(Pointer p, long size, long crc)
	{
		return crc(p, size, crc, 0xEDB88320);
	}

	/** CRC-32C (Castagnoli), continuing from crc. */
	public static long crc32c(Pointer p, long size, long crc)
	{
		return crc(p, size, crc, 0x82F63B78);
	}

	private static long crc(Pointer p, long size, long init, int poly)
	{
		int c = ~(int)init;
		for (int i = 0; i < size; i++)
		{
			c ^= p.mem[p.off + i] & 0xFF;
			for (int k = 0; k < 8; k++)
				c = (c >>> 1) ^ (poly & -(c & 1));
		}
		return ~c & 0xFFFFFFFFL;
	}

	// ---------------------------------------------------------------- Windows structures (x64 layout)

	public static final class GUID
	{
		public int Data1;
		public int Data2;
		public int Data3;
		public int[] Data4 = new int[8];

		public int getSize()
		{
			return 16;
		}

		public void deserialize(Pointer p)
		{
			byte[] b = p.read(0, 16);
			Data1 = (int)le(b, 0, 4);
			Data2 = (int)le(b, 4, 2);
			Data3 = (int)le(b, 6, 2);
			for (int i = 0; i < 8; i++)
				Data4[i] = b[8 + i] & 0xFF;
		}
	}

	/** CERT_CONTEXT: encoding type @0, pbCertEncoded @8, cbCertEncoded @16, pCertInfo @24, hCertStore @32. */
	public static final class CERT_CONTEXT
	{
		public int dwCertEncodingType;
		public byte[] pbCertEncoded;
		public int cbCertEncoded;
		public long hCertStore;

		public void deserialize(Pointer p)
		{
			dwCertEncodingType = p.i32(0);
			cbCertEncoded = p.i32(16);
			pbCertEncoded = p.ptr(8).read(0, cbCertEncoded);
			hCertStore = p.i64(32);
		}
	}

	/** CRYPT_KEY_PROV_PARAM: dwParam @0, pbData @8, cbData @16, dwFlags @20. */
	public static final class CRYPT_KEY_PROV_PARAM
	{
		public int dwParam;
		public byte[] pbData;
		public int cbData;
		public int dwFlags;
	}

	/**
	 * CRYPT_KEY_PROV_INFO: pwszContainerName @0, pwszProvName @8, dwProvType @16, dwFlags @20,
	 * cProvParam @24, rgProvParam @32, dwKeySpec @40. getPointer lays it out in memory that free()
	 * gives back.
	 */
	public static final class CRYPT_KEY_PROV_INFO
	{
		public String pwszContainerName;
		public String pwszProvName;
		public int dwProvType;
		public int dwFlags;
		public int cProvParam;
		public CRYPT_KEY_PROV_PARAM[] rgProvParam = new CRYPT_KEY_PROV_PARAM[0];
		public int dwKeySpec;
		private final List<Pointer> owned = new ArrayList<Pointer>();

		private long own(byte[] b)
		{
			if (b == null)
				return 0L;
			Pointer p = alloc(b);
			owned.add(p);
			return p.getValue();
		}

		public Pointer getPointer()
		{
			byte[] s = new byte[48];
			putLE(s, 0, own(pwszContainerName == null ? null : zstr(pwszContainerName, true)), 8);
			putLE(s, 8, own(pwszProvName == null ? null : zstr(pwszProvName, true)), 8);
			putLE(s, 16, dwProvType, 4);
			putLE(s, 20, dwFlags, 4);
			putLE(s, 24, cProvParam, 4);
			if (cProvParam > 0)
			{
				byte[] a = new byte[24 * cProvParam];
				for (int i = 0; i < cProvParam; i++)
				{
					putLE(a, 24 * i, rgProvParam[i].dwParam, 4);
					putLE(a, 24 * i + 8, own(rgProvParam[i].pbData), 8);
					putLE(a, 24 * i + 16, rgProvParam[i].cbData, 4);
					putLE(a, 24 * i + 20, rgProvParam[i].dwFlags, 4);
				}
				putLE(s, 32, own(a), 8);
			}
			putLE(s, 40, dwKeySpec, 4);
			return alloc(s);
		}

		public void deserialize(Pointer p)
		{
			pwszContainerName = wstr(p.ptr(0));
			pwszProvName = wstr(p.ptr(8));
			dwProvType = p.i32(16);
			dwFlags = p.i32(20);
			cProvParam = p.i32(24);
			rgProvParam = new CRYPT_KEY_PROV_PARAM[cProvParam];
			for (int i = 0; i < cProvParam; i++)
			{
				Pointer a = p.ptr(32);
				CRYPT_KEY_PROV_PARAM r = rgProvParam[i] = new CRYPT_KEY_PROV_PARAM();
				r.dwParam = a.i32(24 * i);
				r.cbData = a.i32(24 * i + 16);
				r.pbData = a.ptr(24 * i + 8).read(0, r.cbData);
				r.dwFlags = a.i32(24 * i + 20);
			}
			dwKeySpec = p.i32(40);
		}

		/** Gives back the strings and parameter array getPointer laid out. */
		public void free()
		{
			for (Pointer p : owned)
				p.free();
			owned.clear();
		}
	}

	/** Only its size reaches the enumeration callbacks. */
	public static final class CERT_SYSTEM_STORE_INFO
	{
		public int cbSize = 4;
	}

	/** CRYPTUI_SELECTCERTIFICATE_STRUCT; the dialog it drives needs a desktop this host lacks. */
	public static final class CRYPTUI_SELECTCERTIFICATE_STRUCT
	{
		public int dwSize;
		public long hwndParent;
		public int dwFlags;
		public String szTitle;
		public int dwDontUseColumn;
		public String szDisplayString;
		public long pFilterCallback;
		public long pDisplayCallback;
		public long pvCallbackData;
		public int cDisplayStores;
		public long[] rghDisplayStores;
		public int cStores;
		public long[] rghStores;
		public int cPropSheetPages;
		public long[] rgPropSheetPages;
		public long hSelectedCertStore;

		public int getSize()
		{
			return 128;
		}

		/** Lays out the fields the dialog reads: size, owner window, flags and the result store. */
		public Pointer getPointer()
		{
			byte[] s = new byte[getSize()];
			putLE(s, 0, dwSize, 4);
			putLE(s, 8, hwndParent, 8);
			putLE(s, 16, dwFlags, 4);
			putLE(s, 120, hSelectedCertStore, 8);
			return alloc(s);
		}
	}

	/** BCRYPT_OAEP_PADDING_INFO: pszAlgId @0, pbLabel @8, cbLabel @16. */
	public static final class BCRYPT_OAEP_PADDING_INFO
	{
		public String pszAlgId;
		public long pbLabel;
		public int cbLabel;

		public Pointer getPointer()
		{
			byte[] s = new byte[24];
			putLE(s, 0, pszAlgId == null || pszAlgId.isEmpty() ? 0L : alloc(zstr(pszAlgId, true)).getValue(), 8);
			putLE(s, 8, pbLabel, 8);
			putLE(s, 16, cbLabel, 4);
			return alloc(s);
		}
	}

	public interface PFN_CERT_ENUM_SYSTEM_STORE
	{
		boolean callback(Pointer pvSystemStore, int dwFlags, CERT_SYSTEM_STORE_INFO pStoreInfo, Object pvReserved, Object pvArg);
	}

	public interface PFN_CERT_ENUM_PHYSICAL_STORE
	{
		boolean callback(Pointer pvSystemStore, int dwFlags, String pwszStoreName, CERT_SYSTEM_STORE_INFO pStoreInfo, Object pvReserved, Object pvArg);
	}

	// ---------------------------------------------------------------- Windows system

	static final int ERROR_FILE_NOT_FOUND = 2, ERROR_INVALID_HANDLE = 6, ERROR_NOT_SUPPORTED = 50,
		ERROR_FILE_EXISTS = 80, ERROR_MORE_DATA = 234, ERROR_NO_MORE_ITEMS = 259, ERROR_CANCELLED = 1223,
		E_ACCESSDENIED = 0x80070005, E_INVALIDARG = 0x80070057, ERROR_DS_SERVER_DOWN = 0x8007203A,
		CRYPT_E_NOT_FOUND = 0x80092004, CRYPT_E_EXISTS = 0x80092005, CRYPT_E_NO_KEY_PROPERTY = 0x8009200B,
		CRYPT_E_ASN1_BADTAG = 0x8009310B,
		NTE_BAD_UID = 0x80090001, NTE_BAD_HASH = 0x80090002, NTE_BAD_KEY = 0x80090003, NTE_BAD_LEN = 0x80090004,
		NTE_BAD_DATA = 0x80090005, NTE_BAD_SIGNATURE = 0x80090006, NTE_BAD_ALGID = 0x80090008,
		NTE_BAD_FLAGS = 0x80090009, NTE_BAD_TYPE = 0x8009000A, NTE_BAD_KEY_STATE = 0x8009000B,
		NTE_BAD_HASH_STATE = 0x8009000C, NTE_NO_KEY = 0x8009000D, NTE_EXISTS = 0x8009000F, NTE_PERM = 0x80090010,
		NTE_NOT_FOUND = 0x80090011, NTE_BAD_KEYSET = 0x80090016, NTE_PROV_TYPE_NOT_DEF = 0x80090017,
		NTE_KEYSET_NOT_DEF = 0x80090019, NTE_PROV_TYPE_NO_MATCH = 0x8009001B, NTE_PROV_DLL_NOT_FOUND = 0x8009001E,
		NTE_INVALID_HANDLE = 0x80090026, NTE_INVALID_PARAMETER = 0x80090027, NTE_BUFFER_TOO_SMALL = 0x80090028,
		NTE_NOT_SUPPORTED = 0x80090029, NTE_DEVICE_NOT_FOUND = 0x80090035;

	private static final ThreadLocal<int[]> lastError = ThreadLocal.withInitial(() -> new int[1]);
	private static final Map<Long, Object> handles = new HashMap<Long, Object>();
	private static long nextHandle = 0x1000L;
	private static final SecureRandom rnd = new SecureRandom();

	static boolean fail(int code)
	{
		lastError.get()[0] = code;
		return false;
	}

	static long fail0(int code)
	{
		fail(code);
		return 0;
	}

	static long newHandle(Object o)
	{
		nextHandle += 8;
		handles.put(nextHandle, o);
		return nextHandle;
	}

	@SuppressWarnings("unchecked")
	static <T> T handle(long h, Class<T> c)
	{
		Object o = handles.get(h);
		return c.isInstance(o) ? (T)o : null;
	}

	public static int getLastError()
	{
		return lastError.get()[0];
	}

	/** OSVERSIONINFO: what an unmanifested process sees on Windows 8 and later (6.2.9200). */
	public static synchronized boolean getVersionEx(Pointer p)
	{
		if (p == null || p.isNull() || p.i32(0) < 20)
			return fail(122);
		byte[] b = new byte[16];
		putLE(b, 0, 6, 4);
		putLE(b, 4, 2, 4);
		putLE(b, 8, 9200, 4);
		putLE(b, 12, 2, 4);
		p.write(4, b, 16);
		return true;
	}

	/** A random (version 4) GUID. */
	public static long coCreateGuid(Pointer p)
	{
		byte[] b = new byte[16];
		rnd.nextBytes(b);
		b[7] = (byte)((b[7] & 0x0F) | 0x40);
		b[8] = (byte)((b[8] & 0x3F) | 0x80);
		p.write(0, b, 16);
		return 0;
	}

	/**
	 * The registry holds what the certificate stores need: HKEY_CURRENT_USER\Software\Microsoft\
	 * SystemCertificates\<store> and the same under HKEY_LOCAL_MACHINE\SOFTWARE.
	 */
	static final class RegKey
	{
		final int location;
		final String path;

		RegKey(int location, String path)
		{
			this.location = location;
			this.path = path;
		}

		/** The store this key is, or null. */
		SysStore store()
		{
			String pre = "software\\microsoft\\systemcertificates\\";
			if (location == 0 || !path.toLowerCase().startsWith(pre))
				return null;
			return systemStores(location).get(path.substring(pre.length()).toLowerCase());
		}

		boolean exists()
		{
			String p = path.toLowerCase();
			return p.isEmpty() || location != 0 && (Arrays.asList("software", "software\\microsoft",
				"software\\microsoft\\systemcertificates").contains(p) || store() != null);
		}
	}

	public static synchronized int regOpenKeyEx(long hKey, String subKey, int options, int sam, long[] result)
	{
		RegKey parent = handle(hKey, RegKey.class);
		int root = (int)hKey;
		if (parent == null && (root & 0xFFFFFFF0) != 0x80000000)
			return ERROR_INVALID_HANDLE;
		String path = parent != null ? parent.path : "";
		if (subKey != null && !subKey.isEmpty())
			path = path.isEmpty() ? subKey : path + "\\" + subKey;
		RegKey k = new RegKey(parent != null ? parent.location : root == 0x80000001 ? 1 : root == 0x80000002 ? 2 : 0, path);
		if (!k.exists())
			return ERROR_FILE_NOT_FOUND;
		result[0] = newHandle(k);
		return 0;
	}

	public static synchronized int regCloseKey(long hKey)
	{
		return handles.remove(hKey) instanceof RegKey ? 0 : ERROR_INVALID_HANDLE;
	}

	private static final Map<String, String> oidFunctions = new HashMap<String, String>();

	public static synchronized boolean cryptRegisterOIDFunction(int encoding, String funcName, String oid, String dll, String overrideFuncName)
	{
		oidFunctions.put(encoding + "\\" + funcName + "\\" + oid, dll + "!" + overrideFuncName);
		return true;
	}

	public static synchronized boolean cryptUnregisterOIDFunction(int encoding, String funcName, String oid)
	{
		return oidFunctions.remove(encoding + "\\" + funcName + "\\" + oid) != null || fail(ERROR_FILE_NOT_FOUND);
	}

	/** Records CRYPT_OID_FUNC_ENTRY rows (pszOID @0, pvFuncAddr @8) as installed in this process. */
	public static synchronized boolean cryptInstallOIDFunctionAddress(long module, int encoding, String funcName, int count, Pointer entries, int flags)
	{
		for (int i = 0; i < count; i++)
		{
			long oid = entries.i64(16 * i);
			String name = oid >>> 16 == 0 ? "#" + oid : astr(Pointer.getInstance(oid));
			oidFunctions.put(encoding + "\\" + funcName + "\\" + name, "@" + Long.toHexString(entries.i64(16 * i + 8)));
		}
		return true;
	}

	// No desktop: a dialog or wizard can only end as cancelled.

	public static boolean cryptUIDlgViewCertificate(Pointer info, boolean[] propertiesChanged)
	{
		propertiesChanged[0] = false;
		return fail(ERROR_CANCELLED);
	}

	public static Pointer cryptUIDlgSelectCertificate(Pointer info)
	{
		fail(ERROR_CANCELLED);
		return Pointer.getNull();
	}

	public static boolean cryptUIWizImport(int flags, long hwndParent, String title, Pointer importSrc, long destStore)
	{
		return fail(ERROR_CANCELLED);
	}

	// The stand-in's Windows has no PKCS#7 message layer; nothing in the library reaches these.

	public static boolean cryptSignMessage(Pointer signPara, boolean detached, int count, Pointer[] data, int[] sizes, Pointer signedBlob, int[] signedSize)
	{
		return fail(ERROR_NOT_SUPPORTED);
	}

	public static boolean cryptDecryptMessage(Pointer decryptPara, Pointer encrypted, int encryptedSize, Pointer decrypted, int[] decryptedSize, Pointer xchgCert)
	{
		return fail(ERROR_NOT_SUPPORTED);
	}

	/** Windows's own display names of the predefined stores. */
	public static String cryptFindLocalizedName(String name)
	{
		String[] names = { "root", "Trusted Root Certification Authorities", "my", "Personal",
			"ca", "Intermediate Certification Authorities", "trust", "Enterprise Trust",
			"disallowed", "Untrusted Certificates", "trustedpublisher", "Trusted Publishers",
			"trustedpeople", "Trusted People", "addressbook", "Other People",
			"userds", "Active Directory User Object", ".default", "Registry" };
		for (int i = 0; i < names.length; i += 2)
			if (names[i].equalsIgnoreCase(name))
				return names[i + 1];
		return null;
	}

	// ---------------------------------------------------------------- certificate stores

	/** A certificate context: CERT_CONTEXT memory plus what Windows keeps beside it. */
	static final class Ctx
	{
		final byte[] encoded;
		final X509Certificate cert;
		final Pointer mem;
		final Pointer data;
		final Map<Integer, byte[]> props = new HashMap<Integer, byte[]>();
		CRYPT_KEY_PROV_INFO keyProvInfo;
		Store store;
		int refs;

		Ctx(byte[] encoded, X509Certificate cert, int encoding)
		{
			this.encoded = encoded;
			this.cert = cert;
			data = alloc(encoded.clone());
			byte[] s = new byte[40];
			putLE(s, 0, encoding, 4);
			putLE(s, 8, data.getValue(), 8);
			putLE(s, 16, encoded.length, 4);
			mem = alloc(s);
			contexts.put(mem.getValue(), this);
		}

		Pointer ref()
		{
			refs++;
			return Pointer.getInstance(mem.getValue());
		}

		void release()
		{
			if (--refs <= 0)
			{
				contexts.remove(mem.getValue());
				mem.free();
				data.free();
			}
		}

		byte[] hash(String alg)
		{
			try
			{
				return MessageDigest.getInstance(alg).digest(encoded);
			}
			catch (GeneralSecurityException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/** A physical (or memory) store: the certificates it holds, in order. */
	static final class Store
	{
		final String name;
		final List<Ctx> certs = new ArrayList<Ctx>();

		Store(String name)
		{
			this.name = name;
		}
	}

	/** A system store: its physical stores, of which .Default receives what is added. */
	static final class SysStore
	{
		final String name;
		final LinkedHashMap<String, Store> physical = new LinkedHashMap<String, Store>();

		SysStore(String name)
		{
			this.name = name;
			physical.put(".default", new Store(".Default"));
		}
	}

	/** An open store: a live view of its members, adding into the target. */
	static final class StoreHandle
	{
		final SysStore system;
		final Store target;
		final boolean readOnly;

		StoreHandle(SysStore system, Store target, boolean readOnly)
		{
			this.system = system;
			this.target = target;
			this.readOnly = readOnly;
		}

		List<Ctx> certs()
		{
			List<Ctx> r = new ArrayList<Ctx>();
			if (system == null)
				r.addAll(target.certs);
			else
				for (Store s : system.physical.values())
					r.addAll(s.certs);
			return r;
		}
	}

	private static final Map<Long, Ctx> contexts = new HashMap<Long, Ctx>();
	private static final Map<Integer, LinkedHashMap<String, SysStore>> locations = new HashMap<Integer, LinkedHashMap<String, SysStore>>();

	/** The system stores of a location (CERT_SYSTEM_STORE_*_ID); the predefined ones start empty. */
	static LinkedHashMap<String, SysStore> systemStores(int location)
	{
		LinkedHashMap<String, SysStore> m = locations.get(location);
		if (m == null)
		{
			locations.put(location, m = new LinkedHashMap<String, SysStore>());
			for (String n : new String[] { "MY", "Root", "Trust", "CA", "TrustedPublisher", "Disallowed", "TrustedPeople" })
				m.put(n.toLowerCase(), new SysStore(n));
		}
		return m;
	}

	static int location(int flags)
	{
		int l = (flags & 0x00FF0000) >>> 16;
		return l == 0 ? 1 : l;
	}

	static Ctx context(Pointer p)
	{
		return p == null || p.isNull() ? null : contexts.get(p.getValue());
	}

	static Ctx newContext(int encoding, Pointer pb, int cb)
	{
		try
		{
			byte[] enc = pb.read(0, cb);
			X509Certificate c = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(enc));
			return new Ctx(enc, c, encoding);
		}
		catch (GeneralSecurityException | RuntimeException e)
		{
			fail(CRYPT_E_ASN1_BADTAG);
			return null;
		}
	}

	/**
	 * Providers: Memory, System (pvPara: wide store name), Physical (wide "store\physical"),
	 * Reg (pvPara: an open HKEY) and Ldap (no directory server is reachable from here).
	 */
	public static synchronized long certOpenStore(String provider, int encoding, long hProv, int flags, Pointer para)
	{
		lastError.get()[0] = 0;
		boolean readOnly = (flags & 0x8000) != 0, delete = (flags & 0x10) != 0;
		boolean existing = (flags & 0x4000) != 0, createNew = (flags & 0x2000) != 0;
		if ("Memory".equalsIgnoreCase(provider))
			return newHandle(new StoreHandle(null, new Store(null), readOnly));
		if ("Ldap".equalsIgnoreCase(provider))
			return fail0(ERROR_DS_SERVER_DOWN);
		SysStore sys;
		String physical = null, physicalName = null;
		if ("Reg".equalsIgnoreCase(provider))
		{
			RegKey k = handle(para == null ? 0 : para.getValue(), RegKey.class);
			sys = k == null ? null : k.store();
			if (sys == null)
				return fail0(ERROR_FILE_NOT_FOUND);
			physical = ".default";
		}
		else if ("System".equalsIgnoreCase(provider) || "Physical".equalsIgnoreCase(provider))
		{
			String name = wstr(para);
			if (name == null || name.isEmpty())
				return fail0(E_INVALIDARG);
			if ("Physical".equalsIgnoreCase(provider))
			{
				int i = name.lastIndexOf('\\');
				if (i <= 0 || i == name.length() - 1)
					return fail0(E_INVALIDARG);
				physicalName = name.substring(i + 1);
				physical = physicalName.toLowerCase();
				name = name.substring(0, i);
			}
			LinkedHashMap<String, SysStore> all = systemStores(location(flags));
			sys = all.get(name.toLowerCase());
			boolean found = sys != null && (physical == null || sys.physical.containsKey(physical));
			if (delete)
			{
				if (!found)
					return fail0(ERROR_FILE_NOT_FOUND);
				if (physical == null)
					all.remove(name.toLowerCase());
				else
					sys.physical.remove(physical);
				return 0;
			}
			if (found ? createNew : existing)
				return fail0(found ? ERROR_FILE_EXISTS : ERROR_FILE_NOT_FOUND);
			if (sys == null)
				all.put(name.toLowerCase(), sys = new SysStore(name));
			if (physical != null && !sys.physical.containsKey(physical))
				sys.physical.put(physical, new Store(physicalName));
		}
		else
			return fail0(ERROR_FILE_NOT_FOUND);
		return newHandle(physical == null ? new StoreHandle(sys, sys.physical.get(".default"), readOnly)
			: new StoreHandle(null, sys.physical.get(physical), readOnly));
	}

	public static long certOpenSystemStore(long hProv, String name)
	{
		return certOpenStore("System", 0x10001, hProv, 0x10000, Pointer.getInstance(name, true));
	}

	/** A memory store takes its certificates with it; others stay in the stand-in's Windows. */
	public static synchronized boolean certCloseStore(long hStore, int flags)
	{
		Object h = handles.remove(hStore);
		if (h instanceof StoreHandle && ((StoreHandle)h).system == null && ((StoreHandle)h).target.name == null)
			for (Ctx c : new ArrayList<Ctx>(((StoreHandle)h).target.certs))
			{
				c.store = null;
				c.release();
			}
		return true;
	}

	public static synchronized Pointer certCreateCertificateContext(int encoding, Pointer pb, int cb)
	{
		Ctx c = newContext(encoding, pb, cb);
		return c == null ? Pointer.getNull() : c.ref();
	}

	/** Dispositions: 1 new, 2 use existing, 3 replace existing, 4 always add. */
	public static synchronized boolean certAddEncodedCertificateToStore(long hStore, int encoding, Pointer pb, int cb, int disposition, Pointer out)
	{
		StoreHandle h = handle(hStore, StoreHandle.class);
		if (h == null)
			return fail(ERROR_INVALID_HANDLE);
		if (h.readOnly)
			return fail(E_ACCESSDENIED);
		if (disposition < 1 || disposition > 4)
			return fail(E_INVALIDARG);
		Ctx c = newContext(encoding, pb, cb);
		if (c == null)
			return false;
		Ctx old = null;
		for (Ctx o : h.target.certs)
			if (Arrays.equals(o.encoded, c.encoded))
				old = o;
		if (old != null && disposition <= 2)
		{
			c.release();
			if (disposition == 1)
				return fail(CRYPT_E_EXISTS);
			c = old;
		}
		else
		{
			if (old != null && disposition == 3)
			{
				h.target.certs.remove(old);
				old.store = null;
				old.release();
			}
			h.target.certs.add(c);
			c.store = h.target;
			c.refs = 1;
		}
		if (out != null)
			out.set(c.ref());
		return true;
	}

	public static synchronized Pointer certDuplicateCertificateContext(Pointer p)
	{
		Ctx c = context(p);
		return c == null ? Pointer.getNull() : c.ref();
	}

	public static synchronized boolean certFreeCertificateContext(Pointer p)
	{
		Ctx c = context(p);
		if (c != null)
			c.release();
		return true;
	}

	/** Takes the certificate out of its store and frees the context passed in. */
	public static synchronized boolean certDeleteCertificateFromStore(Pointer p)
	{
		Ctx c = context(p);
		if (c == null)
			return fail(E_INVALIDARG);
		if (c.store == null || !c.store.certs.remove(c))
		{
			c.release();
			return fail(CRYPT_E_NOT_FOUND);
		}
		c.store = null;
		c.release();
		c.release();
		return true;
	}

	/** The next context after prev (which is freed), or a null pointer with CRYPT_E_NOT_FOUND. */
	public static synchronized Pointer certEnumCertificatesInStore(long hStore, Pointer prev)
	{
		return certFindCertificateInStore(hStore, 0, 0, 0, null, prev);
	}

	/**
	 * Find types: CERT_FIND_ANY, CERT_FIND_SHA1_HASH and CERT_FIND_MD5_HASH (pvFindPara is a
	 * CRYPT_HASH_BLOB: cbData @0, pbData @8), CERT_FIND_SUBJECT_STR and CERT_FIND_ISSUER_STR (wide
	 * or ANSI text, matched case-insensitively within the name) and CERT_FIND_EXISTING.
	 */
	public static synchronized Pointer certFindCertificateInStore(long hStore, int encoding, int findFlags, int findType, Pointer para, Pointer prev)
	{
		StoreHandle h = handle(hStore, StoreHandle.class);
		Ctx p = context(prev);
		if (p != null)
			p.release();
		if (h == null)
		{
			fail(ERROR_INVALID_HANDLE);
			return Pointer.getNull();
		}
		List<Ctx> all = h.certs();
		int start = p == null ? 0 : all.indexOf(p) + 1;
		if (p != null && start == 0)
			start = all.size();
		for (int i = start; i < all.size(); i++)
		{
			Ctx c = all.get(i);
			boolean match;
			switch (findType)
			{
				case 0:
					match = true;
					break;
				case 0x10000:
				case 0x40000:
					match = Arrays.equals(c.hash(findType == 0x10000 ? "SHA-1" : "MD5"), para.ptr(8).read(0, para.i32(0)));
					break;
				case 0x70007:
				case 0x80007:
				case 0x70004:
				case 0x80004:
					String s = findType >>> 16 == 8 ? wstr(para) : astr(para);
					String name = ((findType & 0xFFFF) == 7 ? c.cert.getSubjectX500Principal() : c.cert.getIssuerX500Principal()).getName();
					match = name.toLowerCase().contains(s.toLowerCase());
					break;
				case 0xD0000:
					match = Arrays.equals(c.encoded, context(para).encoded);
					break;
				default:
					fail(E_INVALIDARG);
					return Pointer.getNull();
			}
			if (match)
				return c.ref();
		}
		fail(CRYPT_E_NOT_FOUND);
		return Pointer.getNull();
	}

	/**
	 * Properties: CERT_KEY_PROV_INFO_PROP_ID (2, a self-relative CRYPT_KEY_PROV_INFO), the SHA-1
	 * (3) and MD5 (4) hashes, CERT_KEY_SPEC_PROP_ID (6) taken from the key info, and whatever was
	 * set as a CRYPT_DATA_BLOB.
	 */
	public static synchronized boolean certGetCertificateContextProperty(Pointer ctx, int propId, Pointer data, int[] size)
	{
		Ctx c = context(ctx);
		if (c == null)
			return fail(E_INVALIDARG);
		byte[] v = c.props.get(propId);
		if (propId == 3 || propId == 4)
			v = c.hash(propId == 3 ? "SHA-1" : "MD5");
		else if (propId == 6 && c.keyProvInfo != null)
			v = new byte[] { (byte)c.keyProvInfo.dwKeySpec, 0, 0, 0 };
		else if (propId == 2 && c.keyProvInfo != null)
		{
			// pointers in the copy point into the caller's buffer, so it first needs an address
			byte[] cont = zstr(c.keyProvInfo.pwszContainerName, true);
			byte[] prov = c.keyProvInfo.pwszProvName == null ? new byte[0] : zstr(c.keyProvInfo.pwszProvName, true);
			v = new byte[48 + cont.length + prov.length];
			if (data != null && !data.isNull() && size[0] >= v.length)
			{
				long base = data.getValue();
				putLE(v, 0, base + 48, 8);
				putLE(v, 8, prov.length == 0 ? 0 : base + 48 + cont.length, 8);
			}
			putLE(v, 16, c.keyProvInfo.dwProvType, 4);
			putLE(v, 20, c.keyProvInfo.dwFlags, 4);
			putLE(v, 40, c.keyProvInfo.dwKeySpec, 4);
			System.arraycopy(cont, 0, v, 48, cont.length);
			System.arraycopy(prov, 0, v, 48 + cont.length, prov.length);
		}
		if (v == null)
			return fail(CRYPT_E_NOT_FOUND);
		return out(data, size, v);
	}

	/** pvData null removes the property. */
	public static synchronized boolean certSetCertificateContextProperty(Pointer ctx, int propId, int flags, Pointer data)
	{
		Ctx c = context(ctx);
		if (c == null)
			return fail(E_INVALIDARG);
		boolean clear = data == null || data.isNull();
		if (propId == 2)
		{
			c.keyProvInfo = null;
			if (!clear)
				(c.keyProvInfo = new CRYPT_KEY_PROV_INFO()).deserialize(data);
		}
		else if (clear)
			c.props.remove(propId);
		else
			c.props.put(propId, data.ptr(8).read(0, data.i32(0)));
		return true;
	}

	/** Calls back with each system store of the location in flags. */
	public static boolean certEnumSystemStore(int flags, Pointer locationPara, Object arg, PFN_CERT_ENUM_SYSTEM_STORE callback)
	{
		List<String> names;
		synchronized (JNI.class)
		{
			names = new ArrayList<String>();
			for (SysStore s : systemStores(location(flags)).values())
				names.add(s.name);
		}
		for (String n : names)
			if (!callback.callback(Pointer.getInstance(n, true), flags, new CERT_SYSTEM_STORE_INFO(), null, arg))
				break;
		return true;
	}

	/** Calls back with each physical store of the system store named by pvSystemStore. */
	public static boolean certEnumPhysicalStore(Pointer systemStore, int flags, Object arg, PFN_CERT_ENUM_PHYSICAL_STORE callback)
	{
		List<String> names = new ArrayList<String>();
		synchronized (JNI.class)
		{
			SysStore s = systemStores(location(flags)).get(String.valueOf(wstr(systemStore)).toLowerCase());
			if (s == null)
				return fail(ERROR_FILE_NOT_FOUND);
			for (Store p : s.physical.values())
				names.add(p.name);
		}
		for (String n : names)
			if (!callback.callback(systemStore, flags, n, new CERT_SYSTEM_STORE_INFO(), null, arg))
				break;
		return true;
	}

	/** The Windows out-buffer rule: a null buffer asks for the size; a short one gets ERROR_MORE_DATA. */
	static boolean out(Pointer p, int[] size, byte[] v)
	{
		boolean query = p == null || p.isNull();
		int room = size[0];
		size[0] = v.length;
		if (query)
			return true;
		if (room < v.length)
			return fail(ERROR_MORE_DATA);
		p.write(0, v, v.length);
		return true;
	}

	// ---------------------------------------------------------------- CryptoAPI

	/** The CSPs installed, with their types; no DSS or GOST provider is. */
	static final String[] CSPS = { "Microsoft Strong Cryptographic Provider", "1",
		"Microsoft Base Cryptographic Provider v1.0", "1", "Microsoft Enhanced Cryptographic Provider v1.0", "1",
		"Microsoft RSA Signature Cryptographic Provider", "2", "Microsoft RSA SChannel Cryptographic Provider", "12",
		"Microsoft Enhanced RSA and AES Cryptographic Provider", "24" };

	/** Hash algorithms: CALG, JDK name, CNG name, DER DigestInfo prefix (PKCS #1). */
	static final String[] HASHES = { "8001", "MD2", "MD2", "3020300c06082a864886f70d020205000410",
		"8003", "MD5", "MD5", "3020300c06082a864886f70d020505000410",
		"8004", "SHA-1", "SHA1", "3021300906052b0e03021a05000414",
		"800c", "SHA-256", "SHA256", "3031300d060960864801650304020105000420",
		"800d", "SHA-384", "SHA384", "3041300d060960864801650304020205000430",
		"800e", "SHA-512", "SHA512", "3051300d060960864801650304020305000440" };

	/** Ciphers: CALG, JDK name, key bytes, block bytes. */
	static final String[] CIPHERS = { "6601", "DES", "8", "8", "6609", "DESede", "16", "8", "6603", "DESede", "24", "8",
		"660e", "AES", "16", "16", "660f", "AES", "24", "16", "6610", "AES", "32", "16", "6801", "ARCFOUR", "16", "0" };

	static int row(String[] table, int width, int column, String value)
	{
		for (int i = 0; i < table.length; i += width)
			if (table[i + column].equalsIgnoreCase(value))
				return i;
		return -1;
	}

	static int cipherRow(int alg)
	{
		return row(CIPHERS, 4, 0, Integer.toHexString(alg & 0xFFFF));
	}

	static byte[] hex(String h)
	{
		byte[] b = new byte[h.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static byte[] cat(byte[] a, byte[] b)
	{
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	static byte[] rev(byte[] b)
	{
		byte[] r = new byte[b.length];
		for (int i = 0; i < b.length; i++)
			r[i] = b[b.length - 1 - i];
		return r;
	}

	static byte[] int32(int v)
	{
		byte[] b = new byte[4];
		putLE(b, 0, v, 4);
		return b;
	}

	/** Unsigned big-endian of exactly n bytes. */
	static byte[] be(BigInteger v, int n)
	{
		byte[] b = v.toByteArray(), r = new byte[n];
		int k = Math.min(b.length, n);
		System.arraycopy(b, b.length - k, r, n - k, k);
		return r;
	}

	static BigInteger unsigned(byte[] b, int at, int n, boolean littleEndian)
	{
		byte[] v = Arrays.copyOfRange(b, at, at + n);
		return new BigInteger(1, littleEndian ? rev(v) : v);
	}

	/** An RSA key pair from n, e and the primes (the private half is null without them). */
	static KeyPair rsa(BigInteger n, BigInteger e, BigInteger p, BigInteger q) throws GeneralSecurityException
	{
		KeyFactory f = KeyFactory.getInstance("RSA");
		PublicKey pub = f.generatePublic(new RSAPublicKeySpec(n, e));
		if (p == null)
			return new KeyPair(pub, null);
		BigInteger p1 = p.subtract(BigInteger.ONE), q1 = q.subtract(BigInteger.ONE);
		BigInteger d = e.modInverse(p1.multiply(q1).divide(p1.gcd(q1)));
		return new KeyPair(pub, f.generatePrivate(new RSAPrivateCrtKeySpec(n, e, d, p, q, d.mod(p1), d.mod(q1), q.modInverse(p))));
	}

	static KeyPair generateRSA(int bits) throws GeneralSecurityException
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(new RSAKeyGenParameterSpec(bits, RSAKeyGenParameterSpec.F4), rnd);
		return g.generateKeyPair();
	}

	static int bits(KeyPair kp)
	{
		return kp.getPublic() instanceof RSAPublicKey ? ((RSAPublicKey)kp.getPublic()).getModulus().bitLength()
			: ((ECPublicKey)kp.getPublic()).getParams().getCurve().getField().getFieldSize();
	}

	static byte[] rsaCipher(String padding, int mode, java.security.Key k, byte[] in, OAEPParameterSpec oaep) throws GeneralSecurityException
	{
		Cipher c = Cipher.getInstance("RSA/ECB/" + padding);
		if (oaep != null)
			c.init(mode, k, oaep, rnd);
		else
			c.init(mode, k, rnd);
		return c.doFinal(in);
	}

	static OAEPParameterSpec oaep(String jdkHash, byte[] label)
	{
		return new OAEPParameterSpec(jdkHash, "MGF1", new MGF1ParameterSpec(jdkHash), new PSource.PSpecified(label));
	}

	/** A container: its key exchange (1) and signature (2) key pairs. */
	static final class Container
	{
		final String name;
		final Map<Integer, KeyHandle> keys = new HashMap<Integer, KeyHandle>();

		Container(String name)
		{
			this.name = name;
		}
	}

	static final class ProvHandle
	{
		final String csp;
		final int type;
		final Container container;
		final boolean machine;
		int refs = 1;
		int enumIndex;

		ProvHandle(String csp, int type, Container container, boolean machine)
		{
			this.csp = csp;
			this.type = type;
			this.container = container;
			this.machine = machine;
		}
	}

	/** A key: an RSA pair (private half null for a public key) or a cipher key with its state. */
	static final class KeyHandle implements Cloneable
	{
		int alg;
		KeyPair pair;
		byte[] secret;
		boolean exportable;
		ProvHandle prov;
		int mode = 1;
		int padding = 1;
		int permissions = 0x3F;
		byte[] iv;
		Cipher cipher;

		KeyHandle copy()
		{
			try
			{
				KeyHandle k = (KeyHandle)clone();
				k.cipher = null;
				return k;
			}
			catch (CloneNotSupportedException e)
			{
				throw new IllegalStateException(e);
			}
		}

		int block()
		{
			return secret == null ? 0 : Integer.parseInt(CIPHERS[cipherRow(alg) + 3]);
		}

		/** The cipher for the next call, kept across calls until a final one. */
		Cipher cipher(int opmode) throws GeneralSecurityException
		{
			if (cipher == null)
			{
				int r = cipherRow(alg);
				String name = CIPHERS[r + 1];
				byte[] key = alg == 0x6609 ? cat(secret, Arrays.copyOf(secret, 8)) : secret;
				cipher = Cipher.getInstance(name.equals("ARCFOUR") ? name : name + (mode == 2 ? "/ECB" : mode == 4 ? "/CFB8" : "/CBC") + "/NoPadding");
				if (name.equals("ARCFOUR") || mode == 2)
					cipher.init(opmode, new SecretKeySpec(key, name));
				else
					cipher.init(opmode, new SecretKeySpec(key, name), new IvParameterSpec(iv != null ? iv : new byte[block()]));
			}
			return cipher;
		}
	}

	static final class HashHandle
	{
		final int alg;
		final ProvHandle prov;
		final MessageDigest md;
		byte[] value;

		HashHandle(int alg, ProvHandle prov, MessageDigest md)
		{
			this.alg = alg;
			this.prov = prov;
			this.md = md;
		}

		byte[] value()
		{
			if (value == null)
				value = md.digest();
			return value;
		}

		int size()
		{
			return md == null ? 36 : md.getDigestLength();
		}
	}

	private static final Map<String, Container> containers = new HashMap<String, Container>();

	static String containerKey(boolean machine, String name)
	{
		return (machine ? "m:" : "u:") + name.toLowerCase();
	}

	/** Flags: CRYPT_VERIFYCONTEXT, CRYPT_NEWKEYSET, CRYPT_DELETEKEYSET, CRYPT_MACHINE_KEYSET, CRYPT_SILENT. */
	public static synchronized boolean cryptAcquireContext(long[] prov, String container, String provider, int type, int flags)
	{
		int csp = -1;
		for (int i = 0; i < CSPS.length; i += 2)
			if (provider == null || provider.isEmpty() ? Integer.parseInt(CSPS[i + 1]) == type : CSPS[i].equalsIgnoreCase(provider))
			{
				csp = i;
				break;
			}
		if (csp < 0)
			return fail(provider == null || provider.isEmpty() ? NTE_PROV_TYPE_NOT_DEF : NTE_KEYSET_NOT_DEF);
		if (Integer.parseInt(CSPS[csp + 1]) != type)
			return fail(NTE_PROV_TYPE_NO_MATCH);
		boolean verify = (flags & 0xF0000000) == 0xF0000000;
		String name = container == null || container.isEmpty() ? verify ? null : System.getProperty("user.name", "user") : container;
		String key = name == null ? null : containerKey((flags & 0x20) != 0, name);
		Container c;
		if ((flags & 0x10) != 0)
			return containers.remove(key) != null || fail(NTE_BAD_KEYSET);
		if (verify)
		{
			if (name != null)
				return fail(NTE_BAD_FLAGS);
			c = new Container("");
		}
		else
		{
			c = containers.get(key);
			if ((flags & 8) != 0)
			{
				if (c != null)
					return fail(NTE_EXISTS);
				containers.put(key, c = new Container(name));
			}
			else if (c == null)
				return fail(NTE_BAD_KEYSET);
		}
		prov[0] = newHandle(new ProvHandle(CSPS[csp], type, c, (flags & 0x20) != 0));
		return true;
	}

	public static synchronized boolean cryptReleaseContext(long prov, int flags)
	{
		ProvHandle p = handle(prov, ProvHandle.class);
		if (p == null)
			return fail(NTE_BAD_UID);
		if (--p.refs == 0)
			handles.remove(prov);
		return true;
	}

	public static synchronized boolean cryptContextAddRef(long prov, long reserved, int flags)
	{
		ProvHandle p = handle(prov, ProvHandle.class);
		if (p == null)
			return fail(NTE_BAD_UID);
		p.refs++;
		return true;
	}

	/** PP_ENUMCONTAINERS (2, with CRYPT_FIRST/CRYPT_NEXT), PP_NAME (4), PP_CONTAINER (6), PP_PROVTYPE (16). */
	public static synchronized boolean cryptGetProvParam(long prov, int param, Pointer data, int[] size, int flags)
	{
		ProvHandle p = handle(prov, ProvHandle.class);
		if (p == null)
			return fail(NTE_BAD_UID);
		switch (param)
		{
			case 2:
				List<String> names = new ArrayList<String>();
				String prefix = containerKey(p.machine, "");
				for (Map.Entry<String, Container> e : containers.entrySet())
					if (e.getKey().startsWith(prefix))
						names.add(e.getValue().name);
				names.sort(null);
				int i = (flags & 1) != 0 ? 0 : p.enumIndex;
				if (i >= names.size())
					return fail(ERROR_NO_MORE_ITEMS);
				if (!out(data, size, zstr(names.get(i), false)))
					return false;
				if (data != null && !data.isNull())
					p.enumIndex = i + 1;
				return true;
			case 4:
				return out(data, size, zstr(p.csp, false));
			case 6:
				return out(data, size, zstr(p.container.name, false));
			case 16:
				return out(data, size, int32(p.type));
			default:
				return fail(NTE_BAD_TYPE);
		}
	}

	/** Only PP_CLIENT_HWND is accepted: the software CSPs have no PINs. */
	public static synchronized boolean cryptSetProvParam(long prov, int param, Pointer data, int flags)
	{
		return param == 1 || fail(NTE_BAD_TYPE);
	}

	static void keyHandle(KeyHandle k, long[] out)
	{
		out[0] = newHandle(k);
	}

	/** AT_KEYEXCHANGE/AT_SIGNATURE (or CALG_RSA_*) make an RSA pair in the container; cipher CALGs a cipher key. */
	public static synchronized boolean cryptGenKey(long prov, int alg, int flags, long[] key)
	{
		ProvHandle p = handle(prov, ProvHandle.class);
		if (p == null)
			return fail(NTE_BAD_UID);
		alg &= 0xFFFF;
		int bits = flags >>> 16;
		KeyHandle k = new KeyHandle();
		k.prov = p;
		k.exportable = (flags & 1) != 0;
		try
		{
			if (alg == 1 || alg == 2 || alg == 0xA400 || alg == 0x2400)
			{
				if (bits != 0 && (bits < 384 || bits > 16384))
					return fail(NTE_BAD_FLAGS);
				int spec = alg == 1 || alg == 0xA400 ? 1 : 2;
				k.alg = spec == 1 ? 0xA400 : 0x2400;
				k.pair = generateRSA(bits == 0 ? 2048 : bits);
				p.container.keys.put(spec, k.copy());
			}
			else
			{
				int r = cipherRow(alg);
				if (r < 0 || CIPHERS[r + 1].equals("AES") && p.type != 24)
					return fail(NTE_BAD_ALGID);
				int n = Integer.parseInt(CIPHERS[r + 2]);
				if (bits != 0 && bits != 8 * n)
					return fail(NTE_BAD_FLAGS);
				k.alg = alg;
				k.secret = new byte[n];
				rnd.nextBytes(k.secret);
			}
		}
		catch (GeneralSecurityException e)
		{
			return fail(NTE_BAD_ALGID);
		}
		keyHandle(k, key);
		return true;
	}

	public static synchronized boolean cryptGetUserKey(long prov, int spec, long[] key)
	{
		ProvHandle p = handle(prov, ProvHandle.class);
		if (p == null)
			return fail(NTE_BAD_UID);
		KeyHandle k = p.container.keys.get(spec);
		if (k == null)
			return fail(NTE_NO_KEY);
		keyHandle(k.copy(), key);
		return true;
	}

	public static synchronized boolean cryptDuplicateKey(long key, long reserved, int flags, long[] dup)
	{
		KeyHandle k = handle(key, KeyHandle.class);
		if (k == null)
			return fail(NTE_BAD_KEY);
		keyHandle(k.copy(), dup);
		return true;
	}

	public static synchronized boolean cryptDestroyKey(long key)
	{
		return handles.remove(key) instanceof KeyHandle || fail(NTE_BAD_KEY);
	}

	/**
	 * PUBLICKEYBLOB (6) and PRIVATEKEYBLOB (7) of RSA keys: BLOBHEADER, RSAPUBKEY ("RSA1"/"RSA2",
	 * bit length, exponent), then modulus, primes, CRT values and private exponent, little-endian;
	 * PLAINTEXTKEYBLOB (8) of cipher keys. Blobs encrypted with another key are not made here.
	 */
	public static synchronized boolean cryptExportKey(long key, long expKey, int blobType, int flags, Pointer data, int[] size)
	{
		KeyHandle k = handle(key, KeyHandle.class);
		if (k == null)
			return fail(NTE_BAD_KEY);
		if (expKey != 0)
			return fail(NTE_BAD_TYPE);
		byte[] h = { (byte)blobType, 2, 0, 0, 0, 0, 0, 0 };
		putLE(h, 4, k.alg, 4);
		if (blobType == 8 && k.secret != null)
		{
			if (!k.exportable)
				return fail(NTE_BAD_KEY_STATE);
			return out(data, size, cat(cat(h, int32(k.secret.length)), k.secret));
		}
		if ((blobType != 6 && blobType != 7) || k.pair == null)
			return fail(NTE_BAD_TYPE);
		if (blobType == 7 && (!k.exportable || k.pair.getPrivate() == null))
			return fail(NTE_BAD_KEY_STATE);
		RSAPublicKey pub = (RSAPublicKey)k.pair.getPublic();
		int bits = pub.getModulus().bitLength(), n = (bits + 7) / 8, n2 = (bits + 15) / 16;
		byte[] b = cat(h, new byte[12]);
		putLE(b, 8, blobType == 6 ? 0x31415352 : 0x32415352, 4);
		putLE(b, 12, bits, 4);
		putLE(b, 16, pub.getPublicExponent().intValue(), 4);
		b = cat(b, rev(be(pub.getModulus(), n)));
		if (blobType == 7)
		{
			RSAPrivateCrtKey d = (RSAPrivateCrtKey)k.pair.getPrivate();
			for (BigInteger v : new BigInteger[] { d.getPrimeP(), d.getPrimeQ(), d.getPrimeExponentP(), d.getPrimeExponentQ(), d.getCrtCoefficient() })
				b = cat(b, rev(be(v, n2)));
			b = cat(b, rev(be(d.getPrivateExponent(), n)));
		}
		return out(data, size, b);
	}

	/** The blobs cryptExportKey makes; a private RSA key goes into the context's container. */
	public static synchronized boolean cryptImportKey(long prov, Pointer data, int size, long pubKey, int flags, long[] key)
	{
		ProvHandle p = handle(prov, ProvHandle.class);
		if (p == null)
			return fail(NTE_BAD_UID);
		if (pubKey != 0)
			return fail(NTE_BAD_TYPE);
		byte[] b = data.read(0, size);
		if (size < 12)
			return fail(NTE_BAD_DATA);
		KeyHandle k = new KeyHandle();
		k.prov = p;
		k.alg = (int)le(b, 4, 4) & 0xFFFF;
		k.exportable = (flags & 1) != 0;
		int type = b[0];
		try
		{
			if (type == 8)
			{
				int r = cipherRow(k.alg), n = (int)le(b, 8, 4);
				if (r < 0 || CIPHERS[r + 1].equals("AES") && p.type != 24)
					return fail(NTE_BAD_ALGID);
				if (n != Integer.parseInt(CIPHERS[r + 2]) || size < 12 + n)
					return fail(NTE_BAD_DATA);
				k.secret = Arrays.copyOfRange(b, 12, 12 + n);
			}
			else if (type == 6 || type == 7)
			{
				if (k.alg != 0xA400 && k.alg != 0x2400)
					return fail(NTE_BAD_ALGID);
				int bits = (int)le(b, 12, 4), n = (bits + 7) / 8, n2 = (bits + 15) / 16;
				if (le(b, 8, 4) != (type == 6 ? 0x31415352 : 0x32415352) || size < 20 + n + (type == 7 ? 5 * n2 + n : 0))
					return fail(NTE_BAD_DATA);
				BigInteger mod = unsigned(b, 20, n, true), e = BigInteger.valueOf(le(b, 16, 4));
				k.pair = type == 6 ? rsa(mod, e, null, null) : rsa(mod, e, unsigned(b, 20 + n, n2, true), unsigned(b, 20 + n + n2, n2, true));
				if (type == 7)
					p.container.keys.put(k.alg == 0xA400 ? 1 : 2, k.copy());
			}
			else
				return fail(NTE_BAD_TYPE);
		}
		catch (GeneralSecurityException | ArithmeticException e)
		{
			return fail(NTE_BAD_DATA);
		}
		keyHandle(k, key);
		return true;
	}

	/** KP_IV (1), KP_PADDING (3), KP_MODE (4), KP_MODE_BITS (5), KP_PERMISSIONS (6), KP_ALGID (7), KP_BLOCKLEN (8), KP_KEYLEN (9). */
	public static synchronized boolean cryptGetKeyParam(long key, int param, Pointer data, int[] size, int flags)
	{
		KeyHandle k = handle(key, KeyHandle.class);
		if (k == null)
			return fail(NTE_BAD_KEY);
		int bits = k.pair != null ? bits(k.pair) : 8 * (k.alg == 0x6609 ? 14 : k.alg == 0x6603 ? 21 : k.alg == 0x6601 ? 7 : k.secret.length);
		switch (param)
		{
			case 1:
				return k.secret != null && k.block() > 0 ? out(data, size, k.iv != null ? k.iv : new byte[k.block()]) : fail(NTE_BAD_TYPE);
			case 3:
				return out(data, size, int32(k.padding));
			case 4:
				return out(data, size, int32(k.mode));
			case 5:
				return out(data, size, int32(8));
			case 6:
				return out(data, size, int32(k.permissions & (k.exportable ? -1 : ~4)));
			case 7:
				return out(data, size, int32(k.alg));
			case 8:
				return out(data, size, int32(k.pair != null ? bits : 8 * k.block()));
			case 9:
				return out(data, size, int32(bits));
			default:
				return fail(NTE_BAD_TYPE);
		}
	}

	public static synchronized boolean cryptSetKeyParam(long key, int param, Pointer data, int flags)
	{
		KeyHandle k = handle(key, KeyHandle.class);
		if (k == null)
			return fail(NTE_BAD_KEY);
		int v = param == 1 ? 0 : data.i32(0);
		k.cipher = null;
		switch (param)
		{
			case 1:
				if (k.block() == 0)
					return fail(NTE_BAD_TYPE);
				k.iv = data.read(0, k.block());
				return true;
			case 3:
				return v == 1 || fail(NTE_BAD_DATA);
			case 4:
				if (k.block() == 0 || v != 1 && v != 2 && v != 4)
					return fail(NTE_BAD_DATA);
				k.mode = v;
				return true;
			case 5:
				return v == 8 || fail(NTE_BAD_DATA);
			case 6:
				k.permissions = v;
				return true;
			default:
				return fail(NTE_BAD_TYPE);
		}
	}

	/** Unkeyed hashes; CALG_SSL3_SHAMD5 (0x8008) only takes its value through HP_HASHVAL. SHA-2 needs PROV_RSA_AES. */
	public static synchronized boolean cryptCreateHash(long prov, int alg, long key, int flags, long[] hash)
	{
		ProvHandle p = handle(prov, ProvHandle.class);
		if (p == null)
			return fail(NTE_BAD_UID);
		alg &= 0xFFFF;
		int r = row(HASHES, 4, 0, Integer.toHexString(alg));
		if (key != 0 || (r < 0 && alg != 0x8008) || (alg >= 0x800C && p.type != 24))
			return fail(NTE_BAD_ALGID);
		try
		{
			hash[0] = newHandle(new HashHandle(alg, p, r < 0 ? null : MessageDigest.getInstance(HASHES[r + 1])));
			return true;
		}
		catch (GeneralSecurityException e)
		{
			return fail(NTE_BAD_ALGID);
		}
	}

	public static synchronized boolean cryptHashData(long hash, Pointer data, int size, int flags)
	{
		HashHandle h = handle(hash, HashHandle.class);
		if (h == null)
			return fail(NTE_BAD_HASH);
		if (h.md == null)
			return fail(NTE_BAD_ALGID);
		if (h.value != null)
			return fail(NTE_BAD_HASH_STATE);
		h.md.update(data.read(0, size));
		return true;
	}

	/** HP_ALGID (1), HP_HASHVAL (2, which finishes the hash), HP_HASHSIZE (4). */
	public static synchronized boolean cryptGetHashParam(long hash, int param, Pointer data, int[] size, int flags)
	{
		HashHandle h = handle(hash, HashHandle.class);
		if (h == null)
			return fail(NTE_BAD_HASH);
		if (param == 2 && h.md == null && h.value == null)
			return fail(NTE_BAD_HASH_STATE);
		return param == 1 ? out(data, size, int32(h.alg)) : param == 4 ? out(data, size, int32(h.size()))
			: param == 2 ? out(data, size, data == null || data.isNull() ? new byte[h.size()] : h.value()) : fail(NTE_BAD_TYPE);
	}

	/** HP_HASHVAL sets the value of a hash computed elsewhere. */
	public static synchronized boolean cryptSetHashParam(long hash, int param, Pointer data, int flags)
	{
		HashHandle h = handle(hash, HashHandle.class);
		if (h == null)
			return fail(NTE_BAD_HASH);
		if (param != 2)
			return fail(NTE_BAD_TYPE);
		h.value = data.read(0, h.size());
		return true;
	}

	public static synchronized boolean cryptDestroyHash(long hash)
	{
		return handles.remove(hash) instanceof HashHandle || fail(NTE_BAD_HASH);
	}

	/** The DigestInfo (PKCS #1) a hash is signed as; CRYPT_NOHASHOID (1) and SSL3 hashes sign the bare value. */
	static byte[] digestInfo(HashHandle h, int flags)
	{
		int r = row(HASHES, 4, 0, Integer.toHexString(h.alg));
		return (flags & 1) != 0 || r < 0 ? h.value() : cat(hex(HASHES[r + 3]), h.value());
	}

	/** PKCS #1 v1.5 with the container's key of that spec; the signature comes little-endian. */
	public static synchronized boolean cryptSignHash(long hash, int spec, String description, int flags, Pointer sig, int[] size)
	{
		HashHandle h = handle(hash, HashHandle.class);
		if (h == null)
			return fail(NTE_BAD_HASH);
		KeyHandle k = h.prov.container.keys.get(spec);
		if (k == null || k.pair.getPrivate() == null)
			return fail(NTE_NO_KEY);
		if (h.md == null && h.value == null)
			return fail(NTE_BAD_HASH_STATE);
		if (sig == null || sig.isNull())
			return out(sig, size, new byte[(bits(k.pair) + 7) / 8]);
		try
		{
			return out(sig, size, rev(rsaCipher("PKCS1Padding", Cipher.ENCRYPT_MODE, k.pair.getPrivate(), digestInfo(h, flags), null)));
		}
		catch (GeneralSecurityException e)
		{
			return fail(NTE_BAD_DATA);
		}
	}

	public static synchronized boolean cryptVerifySignature(long hash, Pointer sig, int sigLen, long pubKey, String description, int flags)
	{
		HashHandle h = handle(hash, HashHandle.class);
		KeyHandle k = handle(pubKey, KeyHandle.class);
		if (h == null)
			return fail(NTE_BAD_HASH);
		if (k == null || k.pair == null)
			return fail(NTE_BAD_KEY);
		try
		{
			byte[] m = rsaCipher("PKCS1Padding", Cipher.DECRYPT_MODE, k.pair.getPublic(), rev(sig.read(0, sigLen)), null);
			return MessageDigest.isEqual(m, digestInfo(h, flags)) || fail(NTE_BAD_SIGNATURE);
		}
		catch (GeneralSecurityException e)
		{
			return fail(NTE_BAD_SIGNATURE);
		}
	}

	/** RSA (PKCS #1 v1.5, or OAEP with SHA-1 under CRYPT_OAEP) in little-endian, or a cipher in place with PKCS #5 padding on the final call. */
	public static synchronized boolean cryptEncrypt(long key, long hash, boolean last, int flags, Pointer data, int[] size, int bufLen)
	{
		KeyHandle k = handle(key, KeyHandle.class);
		if (k == null)
			return fail(NTE_BAD_KEY);
		boolean query = data == null || data.isNull();
		byte[] in = query ? new byte[size[0]] : data.read(0, size[0]);
		try
		{
			byte[] res;
			if (k.pair != null)
				res = query ? new byte[(bits(k.pair) + 7) / 8]
					: rev(rsaCipher((flags & 0x40) != 0 ? "OAEPPadding" : "PKCS1Padding", Cipher.ENCRYPT_MODE, k.pair.getPublic(), in,
						(flags & 0x40) != 0 ? oaep("SHA-1", new byte[0]) : null));
			else
			{
				int b = k.block();
				if (last && b > 0)
				{
					int pad = b - in.length % b;
					in = Arrays.copyOf(in, in.length + pad);
					Arrays.fill(in, in.length - pad, in.length, (byte)pad);
				}
				else if (b > 0 && in.length % b != 0)
					return fail(NTE_BAD_DATA);
				res = query ? in : k.cipher(Cipher.ENCRYPT_MODE).update(in);
				if (last)
					k.cipher = null;
			}
			if (query)
			{
				size[0] = res.length;
				return true;
			}
			HashHandle h = handle(hash, HashHandle.class);
			if (h != null)
				h.md.update(data.read(0, size[0]));
			if (bufLen < res.length)
			{
				size[0] = res.length;
				return fail(ERROR_MORE_DATA);
			}
			data.write(0, res, res.length);
			size[0] = res.length;
			return true;
		}
		catch (GeneralSecurityException e)
		{
			return fail(NTE_BAD_DATA);
		}
	}

	public static synchronized boolean cryptDecrypt(long key, long hash, boolean last, int flags, Pointer data, int[] size)
	{
		KeyHandle k = handle(key, KeyHandle.class);
		if (k == null)
			return fail(NTE_BAD_KEY);
		byte[] in = data.read(0, size[0]), res;
		try
		{
			if (k.pair != null)
			{
				if (k.pair.getPrivate() == null)
					return fail(NTE_BAD_KEY);
				res = rsaCipher((flags & 0x40) != 0 ? "OAEPPadding" : "PKCS1Padding", Cipher.DECRYPT_MODE, k.pair.getPrivate(), rev(in),
					(flags & 0x40) != 0 ? oaep("SHA-1", new byte[0]) : null);
			}
			else
			{
				int b = k.block();
				if (b > 0 && in.length % b != 0)
					return fail(NTE_BAD_DATA);
				res = k.cipher(Cipher.DECRYPT_MODE).update(in);
				if (last)
				{
					k.cipher = null;
					if (b > 0)
					{
						int pad = res.length == 0 ? 0 : res[res.length - 1] & 0xFF;
						if (pad == 0 || pad > b)
							return fail(NTE_BAD_DATA);
						for (int i = res.length - pad; i < res.length; i++)
							if (res[i] != (byte)pad)
								return fail(NTE_BAD_DATA);
						res = Arrays.copyOf(res, res.length - pad);
					}
				}
			}
		}
		catch (GeneralSecurityException e)
		{
			return fail(NTE_BAD_DATA);
		}
		HashHandle h = handle(hash, HashHandle.class);
		if (h != null)
			h.md.update(res);
		data.write(0, res, res.length);
		size[0] = res.length;
		return true;
	}

	/**
	 * CryptDeriveKey: the hash value gives the key; when it is too short, two more hashes of the
	 * value XORed into 64 bytes of 0x36 and of 0x5C are joined and cut to the key length.
	 */
	public static synchronized boolean cryptDeriveKey(long prov, int alg, long base, int flags, long[] key)
	{
		ProvHandle p = handle(prov, ProvHandle.class);
		HashHandle h = handle(base, HashHandle.class);
		if (p == null || h == null)
			return fail(p == null ? NTE_BAD_UID : NTE_BAD_HASH);
		int r = cipherRow(alg);
		if (r < 0 || h.md == null || CIPHERS[r + 1].equals("AES") && p.type != 24)
			return fail(NTE_BAD_ALGID);
		int n = Integer.parseInt(CIPHERS[r + 2]);
		if ((flags >>> 16) != 0 && (flags >>> 16) != 8 * n)
			return fail(NTE_BAD_FLAGS);
		byte[] v = h.value();
		if (v.length < n)
		{
			byte[] b1 = new byte[64], b2 = new byte[64];
			Arrays.fill(b1, (byte)0x36);
			Arrays.fill(b2, (byte)0x5C);
			for (int i = 0; i < v.length; i++)
			{
				b1[i] ^= v[i];
				b2[i] ^= v[i];
			}
			v = cat(h.md.digest(b1), h.md.digest(b2));
		}
		KeyHandle k = new KeyHandle();
		k.prov = p;
		k.alg = alg & 0xFFFF;
		k.secret = Arrays.copyOf(v, n);
		k.exportable = (flags & 1) != 0;
		keyHandle(k, key);
		return true;
	}

	/**
	 * Opens the CSP container the certificate's CERT_KEY_PROV_INFO names. With
	 * CRYPT_ACQUIRE_ONLY_NCRYPT_KEY_FLAG (0x40000) the key comes as a CNG handle (key spec
	 * CERT_NCRYPT_KEY_SPEC); CRYPT_ACQUIRE_COMPARE_KEY_FLAG (4) checks it matches the certificate.
	 */
	public static synchronized boolean cryptAcquireCertificatePrivateKey(Pointer cert, int flags, long parameters, long[] key, int[] keySpec, boolean[] callerFree)
	{
		Ctx c = context(cert);
		if (c == null)
			return fail(E_INVALIDARG);
		CRYPT_KEY_PROV_INFO info = c.keyProvInfo;
		if (info == null)
			return fail(CRYPT_E_NO_KEY_PROPERTY);
		long[] prov = new long[1];
		if (!cryptAcquireContext(prov, info.pwszContainerName, info.pwszProvName, info.dwProvType, info.dwFlags & 0x60))
			return false;
		KeyHandle k = handle(prov[0], ProvHandle.class).container.keys.get(info.dwKeySpec);
		if (k == null || (flags & 4) != 0 && !k.pair.getPublic().equals(c.cert.getPublicKey()))
		{
			cryptReleaseContext(prov[0], 0);
			return fail(k == null ? NTE_NO_KEY : 0x80090015);
		}
		if ((flags & 0x40000) != 0)
		{
			long[] ksp = new long[1];
			nCryptTranslateHandle(ksp, key, prov[0], 0, 0, info.dwKeySpec);
			nCryptFreeObject(ksp[0]);
			cryptReleaseContext(prov[0], 0);
			keySpec[0] = -1;
		}
		else
		{
			key[0] = prov[0];
			keySpec[0] = info.dwKeySpec;
		}
		callerFree[0] = true;
		return true;
	}

	// ---------------------------------------------------------------- CNG (the software key storage provider)

	static final String KSP = "Microsoft Software Key Storage Provider";

	/** A CNG key: RSA, ECDSA_P* or ECDH_P*, persisted under its name once finalized. */
	static final class CngKey
	{
		final String name;
		final String alg;
		final boolean machine;
		final Map<String, byte[]> props = new HashMap<String, byte[]>();
		KeyPair pair;
		int length;
		int exportPolicy;

		CngKey(String name, String alg, boolean machine)
		{
			this.name = name;
			this.alg = alg;
			this.machine = machine;
			length = alg.equals("RSA") ? 2048 : Integer.parseInt(alg.substring(alg.length() - 3));
		}

		String curve()
		{
			return length == 256 ? "secp256r1" : length == 384 ? "secp384r1" : "secp521r1";
		}
	}

	static final class KspHandle
	{
	}

	static final class CngKeyHandle
	{
		final CngKey key;

		CngKeyHandle(CngKey key)
		{
			this.key = key;
		}
	}

	static final class Secret
	{
		final byte[] z;

		Secret(byte[] z)
		{
			this.z = z;
		}
	}

	private static final Map<String, CngKey> cngKeys = new HashMap<String, CngKey>();

	static final List<String> CNG_ALGS = Arrays.asList("RSA", "ECDSA_P256", "ECDSA_P384", "ECDSA_P521", "ECDH_P256", "ECDH_P384", "ECDH_P521");

	static CngKey cngKey(long h)
	{
		CngKeyHandle k = handle(h, CngKeyHandle.class);
		return k == null ? null : k.key;
	}

	static ECParameterSpec ecParams(String curve) throws GeneralSecurityException
	{
		AlgorithmParameters a = AlgorithmParameters.getInstance("EC");
		a.init(new ECGenParameterSpec(curve));
		return a.getParameterSpec(ECParameterSpec.class);
	}

	/** The CNG out-buffer rule: a null buffer asks for the size; a short one gets NTE_BUFFER_TOO_SMALL. */
	static int out(Pointer p, int room, int[] size, byte[] v)
	{
		size[0] = v.length;
		if (p == null || p.isNull())
			return 0;
		if (room < v.length)
			return NTE_BUFFER_TOO_SMALL;
		p.write(0, v, v.length);
		return 0;
	}

	/** The software provider; the TPM and smart card providers find no device here. */
	public static synchronized int nCryptOpenStorageProvider(long[] prov, String name, int flags)
	{
		if (name != null && !name.isEmpty() && !name.equalsIgnoreCase(KSP))
			return name.equals("Microsoft Platform Crypto Provider") || name.equals("Microsoft Smart Card Key Storage Provider")
				? NTE_DEVICE_NOT_FOUND : NTE_PROV_DLL_NOT_FOUND;
		prov[0] = newHandle(new KspHandle());
		return 0;
	}

	public static synchronized int nCryptIsAlgSupported(long prov, String alg, int flags)
	{
		return CNG_ALGS.contains(alg) ? 0 : NTE_NOT_SUPPORTED;
	}

	/** NCRYPT_MACHINE_KEY_FLAG 0x20, NCRYPT_OVERWRITE_KEY_FLAG 0x80; the key is made on finalize. */
	public static synchronized int nCryptCreatePersistedKey(long prov, long[] key, String alg, String name, int legacySpec, int flags)
	{
		if (handle(prov, KspHandle.class) == null)
			return NTE_INVALID_HANDLE;
		if (!CNG_ALGS.contains(alg))
			return NTE_NOT_SUPPORTED;
		if (name != null && (flags & 0x80) == 0 && cngKeys.containsKey(containerKey((flags & 0x20) != 0, name)))
			return NTE_EXISTS;
		key[0] = newHandle(new CngKeyHandle(new CngKey(name, alg, (flags & 0x20) != 0)));
		return 0;
	}

	/** "Length" (before finalizing) and "Export Policy" are read as DWORDs; other properties are kept as given. */
	public static synchronized int nCryptSetProperty(long object, String property, Pointer data, int size, int flags)
	{
		CngKey k = cngKey(object);
		if (k == null)
			return handle(object, KspHandle.class) != null ? NTE_NOT_SUPPORTED : NTE_INVALID_HANDLE;
		if (property.equals("Length"))
		{
			if (k.pair != null || !k.alg.equals("RSA") || size != 4)
				return NTE_INVALID_PARAMETER;
			k.length = data.i32(0);
		}
		else if (property.equals("Export Policy"))
			k.exportPolicy = data.i32(0);
		else
			k.props.put(property, data.read(0, size));
		return 0;
	}

	public static synchronized int nCryptFinalizeKey(long key, int flags)
	{
		CngKey k = cngKey(key);
		if (k == null)
			return NTE_INVALID_HANDLE;
		if (k.pair != null)
			return NTE_BAD_KEY_STATE;
		try
		{
			if (k.alg.equals("RSA"))
				k.pair = generateRSA(k.length);
			else
			{
				KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
				g.initialize(new ECGenParameterSpec(k.curve()), rnd);
				k.pair = g.generateKeyPair();
			}
		}
		catch (GeneralSecurityException e)
		{
			return NTE_INVALID_PARAMETER;
		}
		if (k.name != null)
			cngKeys.put(containerKey(k.machine, k.name), k);
		return 0;
	}

	public static synchronized int nCryptOpenKey(long prov, long[] key, String name, int legacySpec, int flags)
	{
		if (handle(prov, KspHandle.class) == null)
			return NTE_INVALID_HANDLE;
		CngKey k = name == null ? null : cngKeys.get(containerKey((flags & 0x20) != 0, name));
		if (k == null)
			return NTE_BAD_KEYSET;
		key[0] = newHandle(new CngKeyHandle(k));
		return 0;
	}

	public static synchronized int nCryptDeleteKey(long key, int flags)
	{
		CngKey k = cngKey(key);
		if (k == null)
			return NTE_INVALID_HANDLE;
		if (k.name != null)
			cngKeys.remove(containerKey(k.machine, k.name));
		handles.remove(key);
		return 0;
	}

	public static synchronized int nCryptFreeObject(long object)
	{
		Object o = handles.get(object);
		if (!(o instanceof KspHandle || o instanceof CngKeyHandle || o instanceof Secret))
			return NTE_INVALID_HANDLE;
		handles.remove(object);
		return 0;
	}

	public static int nCryptFreeBuffer(Pointer buffer)
	{
		buffer.free();
		return 0;
	}

	public static synchronized boolean nCryptIsKeyHandle(long key)
	{
		return cngKey(key) != null;
	}

	/** Software keys give no change notifications. */
	public static int nCryptNotifyChangeKey(long prov, long[] event, int flags)
	{
		return NTE_NOT_SUPPORTED;
	}

	/**
	 * "Name", "Unique Name", "Algorithm Name", "Algorithm Group" (wide strings), "Length", "Export
	 * Policy", "Impl Type" (DWORDs), "Provider Handle" (a new provider handle, 8 bytes) and
	 * properties set before.
	 */
	public static synchronized int nCryptGetProperty(long object, String property, Pointer data, int room, int[] size, int flags)
	{
		CngKey k = cngKey(object);
		byte[] v;
		if (k == null)
		{
			if (handle(object, KspHandle.class) == null)
				return NTE_INVALID_HANDLE;
			if (!property.equals("Name") && !property.equals("Impl Type"))
				return NTE_NOT_SUPPORTED;
			v = property.equals("Name") ? zstr(KSP, true) : int32(2);
		}
		else if (property.equals("Name") || property.equals("Unique Name"))
		{
			if (k.name == null)
				return NTE_NOT_FOUND;
			v = zstr(k.name, true);
		}
		else if (property.equals("Algorithm Name") || property.equals("Algorithm Group"))
			v = zstr(property.equals("Algorithm Name") || k.alg.equals("RSA") ? k.alg : k.alg.substring(0, k.alg.indexOf('_')), true);
		else if (property.equals("Length"))
			v = int32(k.length);
		else if (property.equals("Export Policy"))
			v = int32(k.exportPolicy);
		else if (property.equals("Impl Type"))
			v = int32(2);
		else if (property.equals("Provider Handle"))
		{
			v = new byte[8];
			if (data != null && !data.isNull() && room >= 8)
				putLE(v, 0, newHandle(new KspHandle()), 8);
		}
		else if ((v = k.props.get(property)) == null)
			return NTE_NOT_FOUND;
		return out(data, room, size, v);
	}

	/** The hash algorithm a padding info names (its first field, a wide string). */
	static String padHash(Pointer pad)
	{
		return pad == null || pad.isNull() ? null : wstr(pad.ptr(0));
	}

	static String jdkHash(String cngName)
	{
		int r = cngName == null ? -1 : row(HASHES, 4, 2, cngName);
		return r < 0 ? null : HASHES[r + 1];
	}

	/** EMSA-PSS encoding (RFC 8017, 9.1.1) of a hash, with MGF1 over the same hash. */
	static byte[] pssEncode(MessageDigest md, byte[] mHash, int salt, int emBits)
	{
		int hLen = md.getDigestLength(), emLen = (emBits + 7) / 8;
		byte[] s = new byte[salt];
		rnd.nextBytes(s);
		md.update(new byte[8]);
		md.update(mHash);
		byte[] h = md.digest(s);
		byte[] db = new byte[emLen - hLen - 1];
		db[db.length - salt - 1] = 1;
		System.arraycopy(s, 0, db, db.length - salt, salt);
		byte[] mask = mgf1(md, h, db.length);
		for (int i = 0; i < db.length; i++)
			db[i] ^= mask[i];
		db[0] &= (byte)(0xFF >>> (8 * emLen - emBits));
		return cat(cat(db, h), new byte[] { (byte)0xBC });
	}

	static boolean pssVerify(MessageDigest md, byte[] mHash, byte[] em, int salt, int emBits)
	{
		int hLen = md.getDigestLength(), emLen = (emBits + 7) / 8;
		if (em.length != emLen || em[emLen - 1] != (byte)0xBC || emLen < hLen + salt + 2)
			return false;
		byte[] db = Arrays.copyOf(em, emLen - hLen - 1), h = Arrays.copyOfRange(em, emLen - hLen - 1, emLen - 1);
		byte[] mask = mgf1(md, h, db.length);
		for (int i = 0; i < db.length; i++)
			db[i] ^= mask[i];
		db[0] &= (byte)(0xFF >>> (8 * emLen - emBits));
		for (int i = 0; i < db.length - salt - 1; i++)
			if (db[i] != 0)
				return false;
		if (db[db.length - salt - 1] != 1)
			return false;
		md.update(new byte[8]);
		md.update(mHash);
		return MessageDigest.isEqual(h, md.digest(Arrays.copyOfRange(db, db.length - salt, db.length)));
	}

	static byte[] mgf1(MessageDigest md, byte[] seed, int n)
	{
		byte[] r = new byte[0];
		for (int c = 0; r.length < n; c++)
		{
			md.update(seed);
			r = cat(r, md.digest(new byte[] { (byte)(c >>> 24), (byte)(c >>> 16), (byte)(c >>> 8), (byte)c }));
		}
		return Arrays.copyOf(r, n);
	}

	static byte[] rawRSA(java.security.Key k, byte[] in, int n) throws GeneralSecurityException
	{
		return be(new BigInteger(1, rsaCipher("NoPadding", Cipher.ENCRYPT_MODE, k, be(new BigInteger(1, in), n), null)), n);
	}

	/**
	 * RSA with BCRYPT_PAD_PKCS1 (2: padding info names the hash, or none for a bare value) or
	 * BCRYPT_PAD_PSS (8: hash, then cbSalt @8); ECDSA as r||s. Signatures are big-endian.
	 */
	public static synchronized int nCryptSignHash(long key, Pointer pad, Pointer hash, int hashLen, Pointer sig, int room, int[] size, int flags)
	{
		CngKey k = cngKey(key);
		if (k == null)
			return NTE_INVALID_HANDLE;
		if (k.pair == null || k.pair.getPrivate() == null)
			return NTE_BAD_KEY_STATE;
		int n = k.alg.equals("RSA") ? (bits(k.pair) + 7) / 8 : 2 * ((k.length + 7) / 8);
		if (sig == null || sig.isNull())
			return out(sig, room, size, new byte[n]);
		byte[] h = hash.read(0, hashLen), v;
		try
		{
			if (!k.alg.equals("RSA"))
			{
				Signature s = Signature.getInstance("NONEwithECDSAinP1363Format");
				s.initSign(k.pair.getPrivate(), rnd);
				s.update(h);
				v = s.sign();
			}
			else if ((flags & 2) != 0)
			{
				String alg = padHash(pad);
				int r = alg == null ? -1 : row(HASHES, 4, 2, alg);
				if (alg != null && r < 0)
					return NTE_NOT_SUPPORTED;
				v = rsaCipher("PKCS1Padding", Cipher.ENCRYPT_MODE, k.pair.getPrivate(), r < 0 ? h : cat(hex(HASHES[r + 3]), h), null);
			}
			else if ((flags & 8) != 0)
			{
				String alg = jdkHash(padHash(pad));
				if (alg == null)
					return NTE_NOT_SUPPORTED;
				v = rawRSA(k.pair.getPrivate(), pssEncode(MessageDigest.getInstance(alg), h, pad.i32(8), bits(k.pair) - 1), n);
			}
			else
				return NTE_INVALID_PARAMETER;
		}
		catch (GeneralSecurityException e)
		{
			return NTE_BAD_DATA;
		}
		return out(sig, room, size, v);
	}

	public static synchronized int nCryptVerifySignature(long key, Pointer pad, Pointer hash, int hashLen, Pointer sig, int sigLen, int flags)
	{
		CngKey k = cngKey(key);
		if (k == null)
			return NTE_INVALID_HANDLE;
		byte[] h = hash.read(0, hashLen), v = sig.read(0, sigLen);
		try
		{
			boolean ok;
			if (!k.alg.equals("RSA"))
			{
				Signature s = Signature.getInstance("NONEwithECDSAinP1363Format");
				s.initVerify(k.pair.getPublic());
				s.update(h);
				ok = s.verify(v);
			}
			else if ((flags & 2) != 0)
			{
				String alg = padHash(pad);
				int r = alg == null ? -1 : row(HASHES, 4, 2, alg);
				byte[] m = rsaCipher("PKCS1Padding", Cipher.DECRYPT_MODE, k.pair.getPublic(), v, null);
				ok = MessageDigest.isEqual(m, r < 0 ? h : cat(hex(HASHES[r + 3]), h));
			}
			else if ((flags & 8) != 0)
			{
				String alg = jdkHash(padHash(pad));
				if (alg == null)
					return NTE_NOT_SUPPORTED;
				int bits = bits(k.pair);
				ok = pssVerify(MessageDigest.getInstance(alg), h, rawRSA(k.pair.getPublic(), v, (bits + 7) / 8), pad.i32(8), bits - 1);
			}
			else
				return NTE_INVALID_PARAMETER;
			return ok ? 0 : NTE_BAD_SIGNATURE;
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			return NTE_BAD_SIGNATURE;
		}
	}

	/** RSA: NCRYPT_NO_PADDING_FLAG (1), NCRYPT_PAD_PKCS1_FLAG (2) or NCRYPT_PAD_OAEP_FLAG (4, a BCRYPT_OAEP_PADDING_INFO). */
	static int rsaCrypt(int opmode, long key, Pointer input, int inLen, Pointer pad, Pointer output, int room, int[] size, int flags)
	{
		CngKey k = cngKey(key);
		if (k == null)
			return NTE_INVALID_HANDLE;
		if (!k.alg.equals("RSA") || k.pair == null)
			return NTE_NOT_SUPPORTED;
		java.security.Key use = opmode == Cipher.ENCRYPT_MODE ? k.pair.getPublic() : k.pair.getPrivate();
		if (use == null)
			return NTE_BAD_KEY_STATE;
		int n = (bits(k.pair) + 7) / 8;
		if (opmode == Cipher.ENCRYPT_MODE && (output == null || output.isNull()))
			return out(output, room, size, new byte[n]);
		byte[] in = input.read(0, inLen);
		try
		{
			byte[] v;
			if ((flags & 4) != 0)
			{
				String alg = jdkHash(padHash(pad));
				if (alg == null)
					return NTE_NOT_SUPPORTED;
				Pointer label = pad.ptr(8);
				v = rsaCipher("OAEPPadding", opmode, use, in, oaep(alg, label.isNull() ? new byte[0] : label.read(0, pad.i32(16))));
			}
			else
				v = rsaCipher((flags & 2) != 0 ? "PKCS1Padding" : "NoPadding", opmode, use, in, null);
			return out(output, room, size, (flags & 1) != 0 && opmode == Cipher.ENCRYPT_MODE ? be(new BigInteger(1, v), n) : v);
		}
		catch (GeneralSecurityException e)
		{
			return NTE_BAD_DATA;
		}
	}

	public static synchronized int nCryptEncrypt(long key, Pointer input, int inLen, Pointer pad, Pointer output, int room, int[] size, int flags)
	{
		return rsaCrypt(Cipher.ENCRYPT_MODE, key, input, inLen, pad, output, room, size, flags);
	}

	public static synchronized int nCryptDecrypt(long key, Pointer input, int inLen, Pointer pad, Pointer output, int room, int[] size, int flags)
	{
		return rsaCrypt(Cipher.DECRYPT_MODE, key, input, inLen, pad, output, room, size, flags);
	}

	/**
	 * BCRYPT_RSAKEY_BLOB ("RSAPUBLICBLOB"/"RSAPRIVATEBLOB": magic, bit length, exponent, modulus
	 * and prime sizes, then the values big-endian) and BCRYPT_ECCKEY_BLOB ("ECCPUBLICBLOB"/
	 * "ECCPRIVATEBLOB": magic, coordinate size, X, Y, d). Private blobs need plaintext export allowed.
	 */
	public static synchronized int nCryptExportKey(long key, long exportKey, String blobType, Pointer params, Pointer output, int room, int[] size, int flags)
	{
		CngKey k = cngKey(key);
		if (k == null || k.pair == null)
			return k == null ? NTE_INVALID_HANDLE : NTE_BAD_KEY_STATE;
		boolean priv = blobType.equals("RSAPRIVATEBLOB") || blobType.equals("ECCPRIVATEBLOB");
		if (exportKey != 0 || blobType.startsWith("RSA") != k.alg.equals("RSA") || !priv && !blobType.endsWith("PUBLICBLOB"))
			return NTE_NOT_SUPPORTED;
		if (priv && ((k.exportPolicy & 2) == 0 || k.pair.getPrivate() == null))
			return NTE_PERM;
		byte[] b;
		if (k.alg.equals("RSA"))
		{
			RSAPublicKey pub = (RSAPublicKey)k.pair.getPublic();
			byte[] e = pub.getPublicExponent().toByteArray(), m = be(pub.getModulus(), (pub.getModulus().bitLength() + 7) / 8);
			e = be(pub.getPublicExponent(), e[0] == 0 ? e.length - 1 : e.length);
			b = new byte[24];
			putLE(b, 0, priv ? 0x32415352 : 0x31415352, 4);
			putLE(b, 4, pub.getModulus().bitLength(), 4);
			putLE(b, 8, e.length, 4);
			putLE(b, 12, m.length, 4);
			b = cat(cat(b, e), m);
			if (priv)
			{
				RSAPrivateCrtKey d = (RSAPrivateCrtKey)k.pair.getPrivate();
				int n2 = (pub.getModulus().bitLength() + 15) / 16;
				putLE(b, 16, n2, 4);
				putLE(b, 20, n2, 4);
				b = cat(cat(b, be(d.getPrimeP(), n2)), be(d.getPrimeQ(), n2));
			}
		}
		else
		{
			int n = (k.length + 7) / 8;
			ECPoint w = ((ECPublicKey)k.pair.getPublic()).getW();
			b = new byte[8];
			putLE(b, 0, 0x31004345 + ((k.alg.startsWith("ECDSA") ? 0x53 : 0x4B) << 16) + (((k.length == 256 ? 0 : k.length == 384 ? 2 : 4) + (priv ? 1 : 0)) << 24), 4);
			putLE(b, 4, n, 4);
			b = cat(cat(b, be(w.getAffineX(), n)), be(w.getAffineY(), n));
			if (priv)
				b = cat(b, be(((ECPrivateKey)k.pair.getPrivate()).getS(), n));
		}
		return out(output, room, size, b);
	}

	/** The blobs nCryptExportKey makes, as an unnamed key (finalized unless NCRYPT_DO_NOT_FINALIZE_FLAG 0x400). */
	public static synchronized int nCryptImportKey(long prov, long importKey, String blobType, Pointer params, long[] key, Pointer data, int size, int flags)
	{
		if (handle(prov, KspHandle.class) == null)
			return NTE_INVALID_HANDLE;
		if (importKey != 0 || size < 8)
			return importKey != 0 ? NTE_NOT_SUPPORTED : NTE_BAD_DATA;
		byte[] b = data.read(0, size);
		int magic = (int)le(b, 0, 4);
		try
		{
			CngKey k;
			if (blobType.startsWith("RSA"))
			{
				int ce = (int)le(b, 8, 4), cm = (int)le(b, 12, 4), cp = (int)le(b, 16, 4), cq = (int)le(b, 20, 4);
				boolean priv = magic == 0x32415352;
				if (!priv && magic != 0x31415352 || size < 24 + ce + cm + (priv ? cp + cq : 0))
					return NTE_BAD_DATA;
				k = new CngKey(null, "RSA", false);
				k.pair = rsa(unsigned(b, 24 + ce, cm, false), unsigned(b, 24, ce, false),
					priv ? unsigned(b, 24 + ce + cm, cp, false) : null, priv ? unsigned(b, 24 + ce + cm + cp, cq, false) : null);
				k.length = bits(k.pair);
			}
			else if (blobType.startsWith("ECC") && (magic & 0xFFFF) == 0x4345)
			{
				int n = (int)le(b, 4, 4), level = ((magic >>> 24) - '1') / 2;
				boolean priv = ((magic >>> 24) - '1') % 2 == 1;
				if (level < 0 || level > 2 || size < 8 + (priv ? 3 : 2) * n)
					return NTE_BAD_DATA;
				k = new CngKey(null, ((magic >>> 16 & 0xFF) == 0x53 ? "ECDSA_P" : "ECDH_P") + new String[] { "256", "384", "521" }[level], false);
				ECParameterSpec ps = ecParams(k.curve());
				KeyFactory f = KeyFactory.getInstance("EC");
				k.pair = new KeyPair(f.generatePublic(new ECPublicKeySpec(new ECPoint(unsigned(b, 8, n, false), unsigned(b, 8 + n, n, false)), ps)),
					priv ? f.generatePrivate(new ECPrivateKeySpec(unsigned(b, 8 + 2 * n, n, false), ps)) : null);
			}
			else
				return NTE_NOT_SUPPORTED;
			key[0] = newHandle(new CngKeyHandle(k));
			return 0;
		}
		catch (GeneralSecurityException | ArithmeticException e)
		{
			return NTE_BAD_DATA;
		}
	}

	/** ECDH between a private and a public key of the same curve. */
	public static synchronized int nCryptSecretAgreement(long privKey, long pubKey, long[] secret, int flags)
	{
		CngKey a = cngKey(privKey), b = cngKey(pubKey);
		if (a == null || b == null)
			return NTE_INVALID_HANDLE;
		if (a.alg.equals("RSA") || !a.alg.substring(a.alg.length() - 3).equals(b.alg.substring(b.alg.length() - 3)) || a.pair.getPrivate() == null)
			return NTE_INVALID_PARAMETER;
		try
		{
			KeyAgreement ka = KeyAgreement.getInstance("ECDH");
			ka.init(a.pair.getPrivate());
			ka.doPhase(b.pair.getPublic(), true);
			secret[0] = newHandle(new Secret(ka.generateSecret()));
			return 0;
		}
		catch (GeneralSecurityException e)
		{
			return NTE_BAD_DATA;
		}
	}

	/**
	 * KDFs: "TRUNCATE" (the raw secret, little-endian) and "HASH": hash(prepend || Z || append),
	 * SHA1 unless the NCryptBufferDesc (version @0, count @4, buffers @8; each cbBuffer @0,
	 * BufferType @4, pvBuffer @8) names another (type 0), with prepend (1) and append (2).
	 */
	public static synchronized int nCryptDeriveKey(long secret, String kdf, Pointer params, Pointer output, int room, int[] size, int flags)
	{
		Secret s = handle(secret, Secret.class);
		if (s == null)
			return NTE_INVALID_HANDLE;
		if (kdf.equals("TRUNCATE"))
			return out(output, room, size, rev(s.z));
		if (!kdf.equals("HASH"))
			return NTE_NOT_SUPPORTED;
		String alg = "SHA-1";
		byte[] pre = new byte[0], app = new byte[0];
		for (int i = 0; params != null && !params.isNull() && i < params.i32(4); i++)
		{
			Pointer buf = params.ptr(8);
			int cb = buf.i32(16 * i), type = buf.i32(16 * i + 4);
			Pointer v = buf.ptr(16 * i + 8);
			if (type == 0)
				alg = jdkHash(wstr(v));
			else if (type == 1)
				pre = v.read(0, cb);
			else if (type == 2)
				app = v.read(0, cb);
		}
		try
		{
			if (alg == null)
				return NTE_NOT_SUPPORTED;
			return out(output, room, size, MessageDigest.getInstance(alg).digest(cat(cat(pre, s.z), app)));
		}
		catch (GeneralSecurityException e)
		{
			return NTE_NOT_SUPPORTED;
		}
	}

	/** A CNG handle onto a CSP key (the container's key of legacySpec, or hLegacyKey). */
	public static synchronized int nCryptTranslateHandle(long[] prov, long[] key, long legacyProv, long legacyKey, int flags, int legacySpec)
	{
		ProvHandle p = handle(legacyProv, ProvHandle.class);
		KeyHandle k = legacyKey != 0 ? handle(legacyKey, KeyHandle.class) : p == null ? null : p.container.keys.get(legacySpec);
		if (k == null || k.pair == null)
			return p == null && legacyKey == 0 ? NTE_INVALID_HANDLE : NTE_BAD_KEY;
		CngKey c = new CngKey(k.prov.container.name.isEmpty() ? null : k.prov.container.name, "RSA", k.prov.machine);
		c.pair = k.pair;
		c.length = bits(k.pair);
		c.exportPolicy = k.exportable ? 3 : 0;
		prov[0] = newHandle(new KspHandle());
		key[0] = newHandle(new CngKeyHandle(c));
		return 0;
	}

	// ---------------------------------------------------------------- PKCS#11 and HID

	/** CK_C_INITIALIZE_ARGS: the mutex functions stay the library's own (useMutexes asks for them). */
	public static class CK_C_INITIALIZE_ARGS
	{
		public boolean useMutexes;
		public long flags;
		public long pReserved;
	}

	/** NSS's form, whose LibraryParameters configure the NSS softoken. */
	public static class CK_C_INITIALIZE_ARGS_NSS extends CK_C_INITIALIZE_ARGS
	{
		public String LibraryParameters;
	}

	/** CK_NOTIFY, the callback a session is opened with. */
	public interface PKCS11NotifyProc
	{
		long callback(long hSession, long event, Object application);
	}

	/** A device on the stand-in's HID bus, as the HID class driver sees it. */
	public interface HIDDevice
	{
		/** VendorID, ProductID, VersionNumber, UsagePage, Usage, input, output, feature report lengths. */
		short[] attributes();

		/** Manufacturer, product and serial number (string indexes 1 to 3). */
		String[] strings();

		/** An output report from the host, report ID first. */
		void output(byte[] report);

		/** The next input report, waited for up to timeoutMs; null when none came. */
		byte[] input(int timeoutMs);
	}

	static final int ERROR_INVALID_FUNCTION = 1, ERROR_INVALID_PARAMETER = 87, ERROR_IO_INCOMPLETE = 996,
		ERROR_IO_PENDING = 997, WAIT_TIMEOUT = 258;
	private static final Map<String, HIDDevice> hidBus = new LinkedHashMap<String, HIDDevice>();

	/** Plugs a device in under its interface path (null unplugs it). */
	public static synchronized void hidAttach(String path, HIDDevice device)
	{
		if (device == null)
			hidBus.remove(path.toLowerCase());
		else
			hidBus.put(path.toLowerCase(), device);
	}

	/** An open file on a HID device; pending is the read waiting for an input report. */
	static final class HidFile
	{
		HIDDevice dev;
		boolean io;
		OVERLAPPED pending;
	}

	/** OVERLAPPED with the event (CreateEvent) that a pending read signals. */
	public static final class OVERLAPPED
	{
		public final long hEvent;
		byte[] buf;
		int off, done = -1;
		HidFile file;

		public OVERLAPPED()
		{
			synchronized (JNI.class)
			{
				hEvent = newHandle(this);
			}
		}

		/** CloseHandle on the event. */
		public void free()
		{
			synchronized (JNI.class)
			{
				handles.remove(hEvent);
			}
		}
	}

	/** SetupDiGetClassDevs for the present interfaces of the HID class: a snapshot of their paths. */
	public static synchronized long setupDiGetClassDevs()
	{
		return newHandle(new ArrayList<String>(hidBus.keySet()));
	}

	/** SetupDiEnumDeviceInterfaces with SetupDiGetDeviceInterfaceDetail: the index-th path, or null. */
	@SuppressWarnings("unchecked")
	public static synchronized String setupDiEnumDeviceInterface(long devs, int index)
	{
		List<String> l = handle(devs, List.class);
		if (l == null || index >= l.size())
		{
			fail(l == null ? ERROR_INVALID_HANDLE : ERROR_NO_MORE_ITEMS);
			return null;
		}
		return l.get(index);
	}

	public static synchronized boolean setupDiDestroyDeviceInfoList(long devs)
	{
		return handles.remove(devs) instanceof List || fail(ERROR_INVALID_HANDLE);
	}

	/** CreateFile on a device path: INVALID_HANDLE_VALUE (-1) when nothing is plugged in there. */
	public static synchronized long createFile(String path, int access, int share, int disposition, int flags)
	{
		HIDDevice d = path == null ? null : hidBus.get(path.toLowerCase());
		if (d == null)
		{
			fail(ERROR_FILE_NOT_FOUND);
			return -1;
		}
		HidFile f = new HidFile();
		f.dev = d;
		f.io = (access & 0xC0000000) != 0;
		return newHandle(f);
	}

	public static synchronized boolean closeHandle(long h)
	{
		return handles.remove(h) != null || fail(ERROR_INVALID_HANDLE);
	}

	static synchronized HidFile hidFile(long h, boolean io)
	{
		HidFile f = handle(h, HidFile.class);
		if (f == null)
			fail(ERROR_INVALID_HANDLE);
		else if (io && !f.io)
		{
			fail(E_ACCESSDENIED & 0xFFFF);
			return null;
		}
		return f;
	}

	/** WriteFile of one output report (report ID first); it completes at once. */
	public static boolean writeFile(long h, byte[] buf, int off, int len, int[] written, OVERLAPPED ov)
	{
		HidFile f = hidFile(h, true);
		if (f == null)
			return false;
		if (len != f.dev.attributes()[6])
			return fail(ERROR_INVALID_PARAMETER);
		f.dev.output(Arrays.copyOfRange(buf, off, off + len));
		written[0] = len;
		return true;
	}

	/** ReadFile of one input report: done at once when one is waiting, else left pending (ERROR_IO_PENDING). */
	public static boolean readFile(long h, byte[] buf, int off, int len, int[] read, OVERLAPPED ov)
	{
		HidFile f = hidFile(h, true);
		if (f == null)
			return false;
		if (len < f.dev.attributes()[5])
			return fail(ERROR_INVALID_PARAMETER);
		byte[] r = f.dev.input(0);
		if (r != null)
		{
			System.arraycopy(r, 0, buf, off, r.length);
			read[0] = r.length;
			return true;
		}
		ov.buf = buf;
		ov.off = off;
		ov.done = -1;
		ov.file = f;
		f.pending = ov;
		return fail(ERROR_IO_PENDING);
	}

	/** WaitForSingleObject on an OVERLAPPED's event: WAIT_OBJECT_0 once its read has completed. */
	public static int waitForSingleObject(long hEvent, int ms)
	{
		OVERLAPPED ov;
		synchronized (JNI.class)
		{
			ov = handle(hEvent, OVERLAPPED.class);
		}
		if (ov == null)
			return fail(ERROR_INVALID_HANDLE) ? 0 : -1;
		if (ov.done < 0 && ov.file != null && ov.file.pending == ov)
		{
			byte[] r = ov.file.dev.input(ms);
			if (r != null)
			{
				System.arraycopy(r, 0, ov.buf, ov.off, r.length);
				ov.done = r.length;
				ov.file.pending = null;
			}
		}
		return ov.done >= 0 ? 0 : WAIT_TIMEOUT;
	}

	public static boolean getOverlappedResult(long h, OVERLAPPED ov, int[] transferred, boolean wait)
	{
		if (ov.done < 0 && wait)
			waitForSingleObject(ov.hEvent, Integer.MAX_VALUE);
		if (ov.done < 0)
			return fail(ERROR_IO_INCOMPLETE);
		transferred[0] = ov.done;
		return true;
	}

	/** CancelIo: the pending read of the file is dropped. */
	public static boolean cancelIo(long h)
	{
		HidFile f = hidFile(h, false);
		if (f == null)
			return false;
		f.pending = null;
		return true;
	}

	public static boolean hidDGetAttributes(long h, short[] vendorID, short[] productID, short[] version)
	{
		HidFile f = hidFile(h, false);
		if (f == null)
			return false;
		short[] a = f.dev.attributes();
		vendorID[0] = a[0];
		productID[0] = a[1];
		version[0] = a[2];
		return true;
	}

	/** HidD_GetPreparsedData, HidP_GetCaps and HidD_FreePreparsedData in one. */
	public static boolean hidPGetCaps(long h, short[] usagePage, short[] usage, short[] input, short[] output, short[] feature)
	{
		HidFile f = hidFile(h, false);
		if (f == null)
			return false;
		short[] a = f.dev.attributes();
		usagePage[0] = a[3];
		usage[0] = a[4];
		input[0] = a[5];
		output[0] = a[6];
		feature[0] = a[7];
		return true;
	}

	/** HidD_GetIndexedString: a zero-terminated UTF-16 string into len bytes at buf. */
	public static boolean hidDGetIndexedString(long h, int index, Pointer buf, int len)
	{
		HidFile f = hidFile(h, false);
		if (f == null)
			return false;
		String[] s = f.dev.strings();
		if (index < 1 || index > s.length || s[index - 1] == null)
			return fail(ERROR_INVALID_PARAMETER);
		byte[] b = zstr(s[index - 1], true);
		if (b.length > len)
			return fail(ERROR_INVALID_PARAMETER);
		buf.write(0, b, b.length);
		return true;
	}

	public static boolean hidDGetManufacturerString(long h, Pointer buf, int len)
	{
		return hidDGetIndexedString(h, 1, buf, len);
	}

	public static boolean hidDGetProductString(long h, Pointer buf, int len)
	{
		return hidDGetIndexedString(h, 2, buf, len);
	}

	public static boolean hidDGetSerialNumberString(long h, Pointer buf, int len)
	{
		return hidDGetIndexedString(h, 3, buf, len);
	}

	/** The stand-in's devices have no feature reports: the driver refuses the request. */
	public static boolean hidDGetFeature(long h, byte[] buf, int off, int len)
	{
		return hidFile(h, false) != null && fail(ERROR_INVALID_FUNCTION);
	}

	public static boolean hidDSetFeature(long h, byte[] buf, int off, int len)
	{
		return hidFile(h, false) != null && fail(ERROR_INVALID_FUNCTION);
	}
}
