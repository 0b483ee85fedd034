package obnorix.PKI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import obnorix.Base.JNI;
import obnorix.Base.SBUtils;
import obnorix.Base.TElDynStruct;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS;
import sun.security.pkcs11.wrapper.CK_DATE;
import sun.security.pkcs11.wrapper.CK_INFO;
import sun.security.pkcs11.wrapper.CK_MECHANISM;
import sun.security.pkcs11.wrapper.CK_MECHANISM_INFO;
import sun.security.pkcs11.wrapper.CK_NOTIFY;
import sun.security.pkcs11.wrapper.CK_SESSION_INFO;
import sun.security.pkcs11.wrapper.CK_SLOT_INFO;
import sun.security.pkcs11.wrapper.CK_TOKEN_INFO;
import sun.security.pkcs11.wrapper.CK_VERSION;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;

/**
 * Unit of the PKCS#11 module layer. The c_* functions are the Cryptoki calls into a loaded library
 * (hLib): they take and fill memory laid out as the C API's structures (in the module's pointer
 * and long sizes) and return the CKR_ code. The calls themselves go through the JDK's own PKCS#11
 * binding (sun.security.pkcs11.wrapper), which loads the library. That binding initializes a
 * library once per process and keeps it, so c_Finalize closes the sessions opened through hLib
 * (which ends their login) instead; it has no C_InitToken, C_InitPIN, C_SetPIN, C_GetObjectSize
 * or C_WaitForSlotEvent, so the first four answer CKR_FUNCTION_NOT_SUPPORTED and slot events are
 * found by comparing slot states.
 */
public final class SBPKCS11Base
{
	public static final int pcsoUniqueIDs = 1;
	public static final int pcsoCreatePublicKeyObjects = 2;
	public static final int pcsoWeakenedKeySearchCriteria = 4;
	public static final int pcsoAutoRefreshSlotInfo = 8;
	public static final int pcsoOnDemandMode = 16;
	public static final int pcsoNoImplicitSlotInfoUpdates = 32;
	public static final int pcsoUseSystemProcAddresses = 64;
	public static final int pcsoNoSessionLevelNotifications = 128;
	public static final int pcsoAutoDetectStructAlignment = 256;

	static final long CKR_ARGUMENTS_BAD = 7, CKR_NO_EVENT = 8, CKR_FUNCTION_NOT_SUPPORTED = 0x54,
		CKR_BUFFER_TOO_SMALL = 0x150, CKR_CRYPTOKI_NOT_INITIALIZED = 0x190, CKR_CRYPTOKI_ALREADY_INITIALIZED = 0x191;

	/** The CK_FUNCTION_LIST order, which the function numbers given to pkcs11CheckError follow. */
	static final String[] FUNCTIONS = ("Initialize Finalize GetInfo GetFunctionList GetSlotList GetSlotInfo GetTokenInfo "
		+ "GetMechanismList GetMechanismInfo InitToken InitPIN SetPIN OpenSession CloseSession CloseAllSessions "
		+ "GetSessionInfo GetOperationState SetOperationState Login Logout CreateObject CopyObject DestroyObject "
		+ "GetObjectSize GetAttributeValue SetAttributeValue FindObjectsInit FindObjects FindObjectsFinal EncryptInit "
		+ "Encrypt EncryptUpdate EncryptFinal DecryptInit Decrypt DecryptUpdate DecryptFinal DigestInit Digest "
		+ "DigestUpdate DigestKey DigestFinal SignInit Sign SignUpdate SignFinal SignRecoverInit SignRecover "
		+ "VerifyInit Verify VerifyUpdate VerifyFinal VerifyRecoverInit VerifyRecover DigestEncryptUpdate "
		+ "DecryptDigestUpdate SignEncryptUpdate DecryptVerifyUpdate GenerateKey GenerateKeyPair WrapKey UnwrapKey "
		+ "DeriveKey SeedRandom GenerateRandom GetFunctionStatus CancelFunction WaitForSlotEvent").split(" ");

	public static TElPKCS11ModuleList ModuleList = new TElPKCS11ModuleList();
	public static final JNI.PKCS11NotifyProc PKCS11NotifyCallbackEvent = new PKCS11NotifyCallback();
	static TElPKCS11AlgorithmConverter G_AlgorithmConverter;

	/**
	 * A loaded library: the binding once initialized, the module whose structure layout its calls
	 * use, its open sessions, the output an operation keeps for the retry after a length query,
	 * and the slot states last seen.
	 */
	static final class Lib
	{
		String path;
		PKCS11 p11;
		TElPKCS11Module module;
		final Set<Long> sessions = new HashSet<Long>();
		final Map<Long, byte[]> pending = new HashMap<Long, byte[]>();
		final Map<Long, Boolean> tokens = new HashMap<Long, Boolean>();
	}

	interface Call
	{
		long run(Lib lib) throws PKCS11Exception;
	}

	interface Op
	{
		int run(PKCS11 p11, byte[] out) throws PKCS11Exception;
	}

	static final Map<Long, Lib> libs = new HashMap<Long, Lib>();
	static long nextLib = 0x1000;

	public static final TElPKCS11AlgorithmConverter pkcs11AlgorithmConverter()
	{
		if (G_AlgorithmConverter == null)
		{
			G_AlgorithmConverter = new TElPKCS11AlgorithmConverter();
			SBUtils.registerGlobalObject(G_AlgorithmConverter);
		}
		return G_AlgorithmConverter;
	}

	/** Raises EElPKCS11Error with the CKR_ code as its error code when rv is not CKR_OK. */
	public static final void pkcs11CheckError(long hLib, int function, long rv)
	{
		if (rv != 0)
			throw new EElPKCS11Error((int)rv, String.format("PKCS#11 error 0x%08X in C_%s", rv,
				function >= 0 && function < FUNCTIONS.length ? FUNCTIONS[function] : "#" + function));
	}

	/** A blank-padded PKCS#11 text field of len bytes, without its padding. */
	public static final String getPKCS11String(byte[] s, int len)
	{
		int n = Math.min(len, s == null ? 0 : s.length);
		while (n > 0 && (s[n - 1] == ' ' || s[n - 1] == 0))
			n--;
		return new String(s, 0, n, StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- libraries

	/** Registers the library at path for module; the binding loads it on C_Initialize. */
	static synchronized long loadLibrary(String path, TElPKCS11Module module)
	{
		if (path == null || !new File(path).isFile())
			throw new EElPKCS11ModuleError(88106, "PKCS#11 library %s not found", path);
		Lib l = new Lib();
		l.path = path;
		l.module = module;
		libs.put(++nextLib, l);
		return nextLib;
	}

	static synchronized void freeLibrary(long hLib)
	{
		libs.remove(hLib);
	}

	static synchronized Lib lib(long hLib)
	{
		return libs.get(hLib);
	}

	static long call(long hLib, Call c)
	{
		Lib l = lib(hLib);
		if (l == null || l.p11 == null)
			return CKR_CRYPTOKI_NOT_INITIALIZED;
		try
		{
			synchronized (l)
			{
				return l.p11 == null ? CKR_CRYPTOKI_NOT_INITIALIZED : c.run(l);
			}
		}
		catch (PKCS11Exception e)
		{
			return e.getErrorCode();
		}
	}

	// ---------------------------------------------------------------- native memory

	static void put(JNI.Pointer p, TElDynStruct s)
	{
		byte[] b = s.serialize();
		p.write(0, b, b.length);
	}

	static byte[] bytes(JNI.Pointer p, long len)
	{
		return len <= 0 || p == null || p.isNull() ? new byte[0] : p.read(0, (int)len);
	}

	static byte[] text(char[] c, int len)
	{
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++)
			b[i] = (byte)(c != null && i < c.length ? c[i] : ' ');
		return b;
	}

	static void version(TPKCS11Version v, CK_VERSION c)
	{
		v.Major = c.major;
		v.Minor = c.minor;
	}

	static byte[] ulongs(Lib l, long... v)
	{
		int n = l.module.getPlatformLongIntSize();
		byte[] b = new byte[v.length * n];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)(v[i / n] >>> (8 * (i % n)));
		return b;
	}

	/** The CK_ATTRIBUTE array at p (packed, as TElAttributes writes it). */
	static TPKCS11Attribute[] readTemplate(TElPKCS11Module m, JNI.Pointer p, long count)
	{
		TPKCS11Attribute[] t = new TPKCS11Attribute[(int)count];
		for (int i = 0; i < t.length; i++)
		{
			t[i] = new TPKCS11Attribute(1, m.getPlatformPointerSize(), m.getPlatformLongIntSize());
			int size = t[i].getSize();
			t[i].deserialize(p.read(i * size, size));
		}
		return t;
	}

	static CK_ATTRIBUTE[] attributes(Lib l, JNI.Pointer p, long count)
	{
		TPKCS11Attribute[] t = count <= 0 ? new TPKCS11Attribute[0] : readTemplate(l.module, p, count);
		CK_ATTRIBUTE[] a = new CK_ATTRIBUTE[t.length];
		for (int i = 0; i < t.length; i++)
		{
			a[i] = t[i].pValue.isNull() ? new CK_ATTRIBUTE(t[i]._type) : new CK_ATTRIBUTE(t[i]._type, (Object)bytes(t[i].pValue, t[i].ulValueLen));
			t[i].Free();
		}
		return a;
	}

	/** The native bytes of a value the binding has turned into a Java object. */
	static byte[] raw(Lib l, Object v)
	{
		if (v instanceof byte[])
			return (byte[])v;
		if (v instanceof Boolean)
			return new byte[] {(byte)((Boolean)v ? 1 : 0)};
		if (v instanceof Long)
			return ulongs(l, (Long)v);
		if (v instanceof long[])
			return ulongs(l, (long[])v);
		if (v instanceof char[])
			return text((char[])v, ((char[])v).length);
		if (v instanceof CK_DATE)
		{
			CK_DATE d = (CK_DATE)v;
			return text((new String(d.year) + new String(d.month) + new String(d.day)).toCharArray(), 8);
		}
		return new byte[0];
	}

	static CK_MECHANISM mechanism(Lib l, JNI.Pointer p)
	{
		TElPKCS11Module m = l.module;
		SB_CK_MECHANISM s = new SB_CK_MECHANISM(m.getPlatformAlignment(), m.getPlatformPointerSize(), m.getPlatformLongIntSize());
		s.deserialize(p.getContent());
		CK_MECHANISM r = s.pParameter.isNull() ? new CK_MECHANISM(s.mechanism) : new CK_MECHANISM(s.mechanism, bytes(s.pParameter, s.ulParameterLen));
		s.Free();
		return r;
	}

	/**
	 * Hands an operation's output over as the C API does: with no buffer only its length is told,
	 * a short buffer gets CKR_BUFFER_TOO_SMALL, and either way the output is kept for the retry.
	 */
	static long deliver(Lib l, long session, byte[] r, JNI.Pointer out, long[] outLen)
	{
		boolean fits = out != null && !out.isNull() && outLen[0] >= r.length;
		if (fits)
		{
			l.pending.remove(session);
			out.write(0, r, r.length);
		}
		else
			l.pending.put(session, r);
		outLen[0] = r.length;
		return fits || out == null || out.isNull() ? 0 : CKR_BUFFER_TOO_SMALL;
	}

	/** Runs an output-producing call with a buffer grown until the output fits. */
	static byte[] grow(PKCS11 p11, Op op, int hint) throws PKCS11Exception
	{
		for (int size = Math.max(hint, 1024); ; size *= 4)
			try
			{
				byte[] out = new byte[size];
				return java.util.Arrays.copyOf(out, op.run(p11, out));
			}
			catch (PKCS11Exception e)
			{
				if (e.getErrorCode() != CKR_BUFFER_TOO_SMALL || size > (1 << 24))
					throw e;
			}
	}

	static long output(long hLib, long session, JNI.Pointer out, long[] outLen, Op op, int hint)
	{
		return call(hLib, l -> {
			byte[] r = l.pending.get(session);
			return deliver(l, session, r != null ? r : grow(l.p11, op, hint), out, outLen);
		});
	}

	// ---------------------------------------------------------------- general and slots

	public static final long c_Initialize(long hLib, JNI.CK_C_INITIALIZE_ARGS args)
	{
		Lib l = lib(hLib);
		if (l == null)
			return CKR_ARGUMENTS_BAD;
		if (l.p11 != null)
			return CKR_CRYPTOKI_ALREADY_INITIALIZED;
		CK_C_INITIALIZE_ARGS a = null;
		if (args != null)
		{
			a = new CK_C_INITIALIZE_ARGS();
			a.flags = args.flags;
			if (args instanceof JNI.CK_C_INITIALIZE_ARGS_NSS)
				a.pReserved = ((JNI.CK_C_INITIALIZE_ARGS_NSS)args).LibraryParameters;
		}
		try
		{
			l.p11 = PKCS11.getInstance(l.path, "C_GetFunctionList", a, false);
			return 0;
		}
		catch (PKCS11Exception e)
		{
			return e.getErrorCode();
		}
		catch (java.io.IOException e)
		{
			throw new EElPKCS11ModuleError(88106, "PKCS#11 library %s cannot be loaded", l.path);
		}
	}

	public static final long c_Finalize(long hLib, long reserved)
	{
		return call(hLib, l -> {
			for (long s : l.sessions)
				try
				{
					l.p11.C_CloseSession(s);
				}
				catch (PKCS11Exception e)
				{
				}
			l.sessions.clear();
			l.pending.clear();
			l.p11 = null;
			return 0;
		});
	}

	public static final long c_GetInfo(long hLib, JNI.Pointer info)
	{
		return call(hLib, l -> {
			CK_INFO c = l.p11.C_GetInfo();
			TElPKCS11Module m = l.module;
			TPKCS11Info s = new TPKCS11Info(m.getPlatformAlignment(), m.getPlatformPointerSize(), m.getPlatformLongIntSize());
			version(s.cryptokiVersion, c.cryptokiVersion);
			s.manufacturerID = text(c.manufacturerID, 32);
			s.flags = (int)c.flags;
			s.libraryDescription = text(c.libraryDescription, 32);
			version(s.libraryVersion, c.libraryVersion);
			put(info, s);
			s.Free();
			return 0;
		});
	}

	/** A null list asks only for the count. */
	public static final long c_GetSlotList(long hLib, boolean tokenPresent, JNI.Pointer list, long[] count)
	{
		return call(hLib, l -> longs(l, l.p11.C_GetSlotList(tokenPresent), list, count));
	}

	static long longs(Lib l, long[] v, JNI.Pointer list, long[] count)
	{
		boolean query = list == null || list.isNull();
		long rv = !query && count[0] < v.length ? CKR_BUFFER_TOO_SMALL : 0;
		if (!query && rv == 0)
		{
			byte[] b = ulongs(l, v);
			list.write(0, b, b.length);
		}
		count[0] = v.length;
		return rv;
	}

	public static final long c_GetSlotInfo(long hLib, long slot, JNI.Pointer info)
	{
		return call(hLib, l -> {
			CK_SLOT_INFO c = l.p11.C_GetSlotInfo(slot);
			TElPKCS11Module m = l.module;
			TPKCS11SlotInfo s = new TPKCS11SlotInfo(m.getPlatformAlignment(), m.getPlatformPointerSize(), m.getPlatformLongIntSize());
			s.slotDescription = text(c.slotDescription, 64);
			s.manufacturerID = text(c.manufacturerID, 32);
			s.flags = (int)c.flags;
			version(s.hardwareVersion, c.hardwareVersion);
			version(s.firmwareVersion, c.firmwareVersion);
			put(info, s);
			s.Free();
			return 0;
		});
	}

	public static final long c_GetTokenInfo(long hLib, long slot, JNI.Pointer info)
	{
		return call(hLib, l -> {
			CK_TOKEN_INFO c = l.p11.C_GetTokenInfo(slot);
			TElPKCS11Module m = l.module;
			TPKCS11TokenInfo s = new TPKCS11TokenInfo(m.getPlatformAlignment(), m.getPlatformPointerSize(), m.getPlatformLongIntSize());
			s._label = text(c.label, 32);
			s.manufacturerID = text(c.manufacturerID, 32);
			s.model = text(c.model, 16);
			s.serialNumber = text(c.serialNumber, 16);
			s.flags = (int)c.flags;
			s.ulMaxSessionCount = (int)c.ulMaxSessionCount;
			s.ulSessionCount = (int)c.ulSessionCount;
			s.ulMaxRwSessionCount = (int)c.ulMaxRwSessionCount;
			s.ulRwSessionCount = (int)c.ulRwSessionCount;
			s.ulMaxPinLen = (int)c.ulMaxPinLen;
			s.ulMinPinLen = (int)c.ulMinPinLen;
			s.ulTotalPublicMemory = (int)c.ulTotalPublicMemory;
			s.ulFreePublicMemory = (int)c.ulFreePublicMemory;
			s.ulTotalPrivateMemory = (int)c.ulTotalPrivateMemory;
			s.ulFreePrivateMemory = (int)c.ulFreePrivateMemory;
			version(s.hardwareVersion, c.hardwareVersion);
			version(s.firmwareVersion, c.firmwareVersion);
			s.utcTime = text(c.utcTime, 16);
			put(info, s);
			s.Free();
			return 0;
		});
	}

	public static final long c_GetMechanismList(long hLib, long slot, JNI.Pointer list, long[] count)
	{
		return call(hLib, l -> longs(l, l.p11.C_GetMechanismList(slot), list, count));
	}

	public static final long c_GetMechanismInfo(long hLib, long slot, long type, JNI.Pointer info)
	{
		return call(hLib, l -> {
			CK_MECHANISM_INFO c = l.p11.C_GetMechanismInfo(slot, type);
			TElPKCS11Module m = l.module;
			TPKCS11MechanismInfo s = new TPKCS11MechanismInfo(m.getPlatformAlignment(), m.getPlatformPointerSize(), m.getPlatformLongIntSize());
			s.ulMinKeySize = c.ulMinKeySize;
			s.ulMaxKeySize = c.ulMaxKeySize;
			s.flags = c.flags;
			put(info, s);
			s.Free();
			return 0;
		});
	}

	public static final long c_InitToken(long hLib, long slot, JNI.Pointer pin, long pinLen, JNI.Pointer label)
	{
		return call(hLib, l -> CKR_FUNCTION_NOT_SUPPORTED);
	}

	public static final long c_InitPIN(long hLib, long session, JNI.Pointer pin, long pinLen)
	{
		return call(hLib, l -> CKR_FUNCTION_NOT_SUPPORTED);
	}

	public static final long c_SetPIN(long hLib, long session, JNI.Pointer oldPin, long oldLen, JNI.Pointer newPin, long newLen)
	{
		return call(hLib, l -> CKR_FUNCTION_NOT_SUPPORTED);
	}

	/**
	 * CKF_DONT_BLOCK (1) in flags returns CKR_NO_EVENT when no slot has changed; otherwise the call
	 * waits for a change or for the library to be finalized.
	 */
	public static final long c_WaitForSlotEvent(long hLib, long flags, long[] slot)
	{
		while (true)
		{
			long rv = call(hLib, l -> {
				for (long s : l.p11.C_GetSlotList(false))
				{
					Boolean present = (l.p11.C_GetSlotInfo(s).flags & 1) != 0;
					Boolean last = l.tokens.put(s, present);
					if (last != null && !last.equals(present))
					{
						slot[0] = s;
						return 0;
					}
				}
				return CKR_NO_EVENT;
			});
			if (rv != CKR_NO_EVENT || (flags & 1) != 0)
				return rv;
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				return CKR_NO_EVENT;
			}
		}
	}

	// ---------------------------------------------------------------- sessions

	public static final long c_OpenSession(long hLib, long slot, long flags, Object application, JNI.PKCS11NotifyProc notify, long[] session)
	{
		return call(hLib, l -> {
			CK_NOTIFY n = notify == null ? null : (h, event, app) -> notify.callback(h, event, consumer(application, h));
			session[0] = l.p11.C_OpenSession(slot, flags, application, n);
			l.sessions.add(session[0]);
			return 0;
		});
	}

	/** The consumer a notification for session h goes to: that of the session the call was for. */
	static Object consumer(Object application, long h)
	{
		if (application instanceof TElPKCS11Module)
			application = ((TElPKCS11Module)application).getSessionByHandle(h);
		return application instanceof TElPKCS11SessionInfo ? ((TElPKCS11SessionInfo)application).getConsumer() : application;
	}

	public static final long c_CloseSession(long hLib, long session)
	{
		return call(hLib, l -> {
			l.pending.remove(session);
			l.p11.C_CloseSession(session);
			l.sessions.remove(session);
			return 0;
		});
	}

	public static final long c_GetSessionInfo(long hLib, long session, JNI.Pointer info)
	{
		return call(hLib, l -> {
			CK_SESSION_INFO c = l.p11.C_GetSessionInfo(session);
			TElPKCS11Module m = l.module;
			TPKCS11SessionInfo s = new TPKCS11SessionInfo(m.getPlatformAlignment(), m.getPlatformPointerSize(), m.getPlatformLongIntSize());
			s.slotID = c.slotID;
			s.state = c.state;
			s.flags = c.flags;
			s.ulDeviceError = c.ulDeviceError;
			put(info, s);
			s.Free();
			return 0;
		});
	}

	/** A null pin (length 0) leaves authentication to the token's protected path. */
	public static final long c_Login(long hLib, long session, long userType, JNI.Pointer pin, long pinLen)
	{
		return call(hLib, l -> {
			char[] c = null;
			if (pin != null && !pin.isNull())
			{
				byte[] b = bytes(pin, pinLen);
				c = new char[b.length];
				for (int i = 0; i < b.length; i++)
					c[i] = (char)(b[i] & 0xFF);
			}
			l.p11.C_Login(session, userType, c);
			return 0;
		});
	}

	public static final long c_Logout(long hLib, long session)
	{
		return call(hLib, l -> {
			l.p11.C_Logout(session);
			return 0;
		});
	}

	// ---------------------------------------------------------------- objects

	public static final long c_CreateObject(long hLib, long session, JNI.Pointer template, long count, long[] object)
	{
		return call(hLib, l -> {
			object[0] = l.p11.C_CreateObject(session, attributes(l, template, count));
			return 0;
		});
	}

	public static final long c_CopyObject(long hLib, long session, long object, JNI.Pointer template, long count, long[] newObject)
	{
		return call(hLib, l -> {
			newObject[0] = l.p11.C_CopyObject(session, object, attributes(l, template, count));
			return 0;
		});
	}

	public static final long c_DestroyObject(long hLib, long session, long object)
	{
		return call(hLib, l -> {
			l.p11.C_DestroyObject(session, object);
			return 0;
		});
	}

	public static final long c_GetObjectSize(long hLib, long session, long object, long[] size)
	{
		return call(hLib, l -> CKR_FUNCTION_NOT_SUPPORTED);
	}

	/**
	 * Fills the template's values: a null pValue gets the length only, a short buffer gets
	 * CK_UNAVAILABLE_INFORMATION as its length and the call CKR_BUFFER_TOO_SMALL.
	 */
	public static final long c_GetAttributeValue(long hLib, long session, long object, JNI.Pointer template, long count)
	{
		return call(hLib, l -> {
			TPKCS11Attribute[] t = readTemplate(l.module, template, count);
			CK_ATTRIBUTE[] a = new CK_ATTRIBUTE[t.length];
			for (int i = 0; i < a.length; i++)
				a[i] = new CK_ATTRIBUTE(t[i]._type);
			l.p11.C_GetAttributeValue(session, object, a);
			long rv = 0;
			for (int i = 0; i < t.length; i++)
			{
				byte[] v = raw(l, a[i].pValue);
				if (!t[i].pValue.isNull() && t[i].ulValueLen < v.length)
				{
					v = null;
					rv = CKR_BUFFER_TOO_SMALL;
				}
				else if (!t[i].pValue.isNull())
					t[i].pValue.write(0, v, v.length);
				t[i].ulValueLen = v == null ? -1 : v.length;
				byte[] b = t[i].serialize();
				template.write(i * b.length, b, b.length);
				t[i].Free();
			}
			return rv;
		});
	}

	public static final long c_SetAttributeValue(long hLib, long session, long object, JNI.Pointer template, long count)
	{
		return call(hLib, l -> {
			l.p11.C_SetAttributeValue(session, object, attributes(l, template, count));
			return 0;
		});
	}

	public static final long c_FindObjectsInit(long hLib, long session, JNI.Pointer template, long count)
	{
		return call(hLib, l -> {
			l.p11.C_FindObjectsInit(session, attributes(l, template, count));
			return 0;
		});
	}

	public static final long c_FindObjects(long hLib, long session, JNI.Pointer objects, long max, long[] count)
	{
		return call(hLib, l -> {
			long[] v = l.p11.C_FindObjects(session, max);
			count[0] = max;
			return longs(l, v, objects, count);
		});
	}

	public static final long c_FindObjectsFinal(long hLib, long session)
	{
		return call(hLib, l -> {
			l.p11.C_FindObjectsFinal(session);
			return 0;
		});
	}

	// ---------------------------------------------------------------- cryptographic functions

	public static final long c_EncryptInit(long hLib, long session, JNI.Pointer mechanism, long key)
	{
		return call(hLib, l -> {
			l.pending.remove(session);
			l.p11.C_EncryptInit(session, mechanism(l, mechanism), key);
			return 0;
		});
	}

	public static final long c_Encrypt(long hLib, long session, JNI.Pointer in, int inLen, JNI.Pointer out, long[] outLen)
	{
		byte[] d = bytes(in, inLen);
		return output(hLib, session, out, outLen, (p, b) -> p.C_Encrypt(session, 0, d, 0, d.length, 0, b, 0, b.length), inLen + 64);
	}

	public static final long c_EncryptUpdate(long hLib, long session, JNI.Pointer in, int inLen, JNI.Pointer out, long[] outLen)
	{
		byte[] d = bytes(in, inLen);
		return output(hLib, session, out, outLen, (p, b) -> p.C_EncryptUpdate(session, 0, d, 0, d.length, 0, b, 0, b.length), inLen + 64);
	}

	public static final long c_EncryptFinal(long hLib, long session, JNI.Pointer out, long[] outLen)
	{
		return output(hLib, session, out, outLen, (p, b) -> p.C_EncryptFinal(session, 0, b, 0, b.length), 64);
	}

	public static final long c_DecryptInit(long hLib, long session, JNI.Pointer mechanism, long key)
	{
		return call(hLib, l -> {
			l.pending.remove(session);
			l.p11.C_DecryptInit(session, mechanism(l, mechanism), key);
			return 0;
		});
	}

	public static final long c_Decrypt(long hLib, long session, JNI.Pointer in, int inLen, JNI.Pointer out, long[] outLen)
	{
		byte[] d = bytes(in, inLen);
		return output(hLib, session, out, outLen, (p, b) -> p.C_Decrypt(session, 0, d, 0, d.length, 0, b, 0, b.length), inLen);
	}

	public static final long c_DecryptUpdate(long hLib, long session, JNI.Pointer in, int inLen, JNI.Pointer out, long[] outLen)
	{
		byte[] d = bytes(in, inLen);
		return output(hLib, session, out, outLen, (p, b) -> p.C_DecryptUpdate(session, 0, d, 0, d.length, 0, b, 0, b.length), inLen + 64);
	}

	public static final long c_DecryptFinal(long hLib, long session, JNI.Pointer out, long[] outLen)
	{
		return output(hLib, session, out, outLen, (p, b) -> p.C_DecryptFinal(session, 0, b, 0, b.length), 64);
	}

	public static final long c_DigestInit(long hLib, long session, JNI.Pointer mechanism)
	{
		return call(hLib, l -> {
			l.pending.remove(session);
			l.p11.C_DigestInit(session, mechanism(l, mechanism));
			return 0;
		});
	}

	public static final long c_DigestUpdate(long hLib, long session, JNI.Pointer in, int inLen)
	{
		return call(hLib, l -> {
			byte[] d = bytes(in, inLen);
			l.p11.C_DigestUpdate(session, 0, d, 0, d.length);
			return 0;
		});
	}

	public static final long c_DigestFinal(long hLib, long session, JNI.Pointer out, long[] outLen)
	{
		return output(hLib, session, out, outLen, (p, b) -> p.C_DigestFinal(session, b, 0, b.length), 64);
	}

	public static final long c_SignInit(long hLib, long session, JNI.Pointer mechanism, long key)
	{
		return call(hLib, l -> {
			l.pending.remove(session);
			l.p11.C_SignInit(session, mechanism(l, mechanism), key);
			return 0;
		});
	}

	public static final long c_Sign(long hLib, long session, JNI.Pointer in, int inLen, JNI.Pointer out, long[] outLen)
	{
		return call(hLib, l -> {
			byte[] r = l.pending.get(session);
			return deliver(l, session, r != null ? r : l.p11.C_Sign(session, bytes(in, inLen)), out, outLen);
		});
	}

	public static final long c_SignUpdate(long hLib, long session, JNI.Pointer in, int inLen)
	{
		return call(hLib, l -> {
			byte[] d = bytes(in, inLen);
			l.p11.C_SignUpdate(session, 0, d, 0, d.length);
			return 0;
		});
	}

	public static final long c_SignFinal(long hLib, long session, JNI.Pointer out, long[] outLen)
	{
		return call(hLib, l -> {
			byte[] r = l.pending.get(session);
			return deliver(l, session, r != null ? r : l.p11.C_SignFinal(session, 0), out, outLen);
		});
	}

	public static final long c_VerifyInit(long hLib, long session, JNI.Pointer mechanism, long key)
	{
		return call(hLib, l -> {
			l.p11.C_VerifyInit(session, mechanism(l, mechanism), key);
			return 0;
		});
	}

	public static final long c_Verify(long hLib, long session, JNI.Pointer in, int inLen, JNI.Pointer signature, int signatureLen)
	{
		return call(hLib, l -> {
			l.p11.C_Verify(session, bytes(in, inLen), bytes(signature, signatureLen));
			return 0;
		});
	}

	public static final long c_GenerateKey(long hLib, long session, JNI.Pointer mechanism, JNI.Pointer template, long count, long[] key)
	{
		return call(hLib, l -> {
			key[0] = l.p11.C_GenerateKey(session, mechanism(l, mechanism), attributes(l, template, count));
			return 0;
		});
	}

	public static final long c_GenerateKeyPair(long hLib, long session, JNI.Pointer mechanism, JNI.Pointer publicTemplate,
		long publicCount, JNI.Pointer privateTemplate, long privateCount, long[] publicKey, long[] privateKey)
	{
		return call(hLib, l -> {
			long[] k = l.p11.C_GenerateKeyPair(session, mechanism(l, mechanism), attributes(l, publicTemplate, publicCount),
				attributes(l, privateTemplate, privateCount));
			publicKey[0] = k[0];
			privateKey[0] = k[1];
			return 0;
		});
	}

	public static final long c_SeedRandom(long hLib, long session, JNI.Pointer seed, int seedLen)
	{
		return call(hLib, l -> {
			l.p11.C_SeedRandom(session, bytes(seed, seedLen));
			return 0;
		});
	}

	public static final long c_GenerateRandom(long hLib, long session, JNI.Pointer out, int len)
	{
		return call(hLib, l -> {
			byte[] r = new byte[len];
			l.p11.C_GenerateRandom(session, r);
			out.write(0, r, len);
			return 0;
		});
	}
}
