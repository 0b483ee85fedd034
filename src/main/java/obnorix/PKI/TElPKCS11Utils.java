package obnorix.PKI;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.freepascal.rtl.TObject;

import obnorix.Base.JNI;

/**
 * Attribute access on PKCS#11 objects (C_GetAttributeValue and C_SetAttributeValue through the
 * module). The typed getters answer their default when the token cannot give the value; the
 * plain ones raise EElPKCS11Error with the module's CKR_ code.
 */
public class TElPKCS11Utils extends TObject
{
	/** Reads a value: a length query first, then the read into a buffer of that length. */
	public static byte[] getObjectAttribute(Class<?> cls, TElPKCS11Module module, long session, long object, long attribute)
	{
		TElPKCS11AttributeList list = new TElPKCS11AttributeList(module.getPlatformAlignment(), module.getPlatformPointerSize(), module.getPlatformLongIntSize());
		try
		{
			list.add(attribute, (byte[])null);
			JNI.Pointer t = template(list);
			SBPKCS11Base.pkcs11CheckError(module.getHLib(), 24, SBPKCS11Base.c_GetAttributeValue(module.getHLib(), session, object, t, 1));
			byte[] value = new byte[(int)SBPKCS11Base.readTemplate(module, t, 1)[0].ulValueLen];
			list.clear();
			list.add(attribute, value);
			t = template(list);
			SBPKCS11Base.pkcs11CheckError(module.getHLib(), 24, SBPKCS11Base.c_GetAttributeValue(module.getHLib(), session, object, t, 1));
			return java.util.Arrays.copyOf(value, (int)SBPKCS11Base.readTemplate(module, t, 1)[0].ulValueLen);
		}
		finally
		{
			list.Free();
		}
	}

	public static void setObjectAttribute(Class<?> cls, TElPKCS11Module module, long session, long object, long attribute, byte[] value)
	{
		TElPKCS11AttributeList list = new TElPKCS11AttributeList(module.getPlatformAlignment(), module.getPlatformPointerSize(), module.getPlatformLongIntSize());
		try
		{
			list.add(attribute, value == null ? new byte[0] : value);
			SBPKCS11Base.pkcs11CheckError(module.getHLib(), 25, SBPKCS11Base.c_SetAttributeValue(module.getHLib(), session, object, template(list), 1));
		}
		finally
		{
			list.Free();
		}
	}

	static JNI.Pointer template(TElPKCS11AttributeList list)
	{
		int[] size = new int[1];
		list.serialize(null, size);
		JNI.Pointer t = JNI.Pointer.getInstance(size[0]);
		list.serialize(t, size);
		return t;
	}

	/** The value, or null when the token cannot give it. */
	static byte[] read(TElPKCS11Module module, long session, long object, long attribute)
	{
		try
		{
			return getObjectAttribute(TElPKCS11Utils.class, module, session, object, attribute);
		}
		catch (EElPKCS11Error e)
		{
			return null;
		}
	}

	public static byte[] getBufferTypeAttribute(Class<?> cls, TElPKCS11Module module, long session, long object, long attribute, byte[] def)
	{
		byte[] v = read(module, session, object, attribute);
		return v == null ? def : v;
	}

	public static void setBufferTypeAttribute(Class<?> cls, TElPKCS11Module module, long session, long object, long attribute, byte[] value)
	{
		setObjectAttribute(cls, module, session, object, attribute, value);
	}

	public static boolean getBooleanAttribute(Class<?> cls, TElPKCS11Module module, long session, long object, long attribute, boolean def)
	{
		byte[] v = read(module, session, object, attribute);
		return v == null || v.length == 0 ? def : v[0] != 0;
	}

	public static void setBooleanAttribute(Class<?> cls, TElPKCS11Module module, long session, long object, long attribute, boolean value)
	{
		setObjectAttribute(cls, module, session, object, attribute, new byte[] {(byte)(value ? 1 : 0)});
	}

	/** CK_ULONG values are little-endian in the module's long size. */
	public static long getULongAttribute(Class<?> cls, TElPKCS11Module module, long session, long object, long attribute, long def)
	{
		byte[] v = read(module, session, object, attribute);
		if (v == null || v.length == 0)
			return def;
		long r = 0;
		for (int i = Math.min(v.length, 8) - 1; i >= 0; i--)
			r = (r << 8) | (v[i] & 0xFF);
		return r;
	}

	public static void setULongAttribute(Class<?> cls, TElPKCS11Module module, long session, long object, long attribute, long value)
	{
		byte[] v = new byte[module.getPlatformLongIntSize()];
		for (int i = 0; i < v.length; i++)
			v[i] = (byte)(value >>> (8 * i));
		setObjectAttribute(cls, module, session, object, attribute, v);
	}

	/** CK_DATE is "YYYYMMDD" in ASCII; an empty value means no date. */
	public static Date getDateAttribute(Class<?> cls, TElPKCS11Module module, long session, long object, long attribute, Date def)
	{
		byte[] v = read(module, session, object, attribute);
		try
		{
			return v == null || v.length != 8 ? def : dateFormat().parse(new String(v, StandardCharsets.US_ASCII));
		}
		catch (ParseException e)
		{
			return def;
		}
	}

	public static void setDateAttribute(Class<?> cls, TElPKCS11Module module, long session, long object, long attribute, Date value)
	{
		setObjectAttribute(cls, module, session, object, attribute, dateFormat().format(value).getBytes(StandardCharsets.US_ASCII));
	}

	static SimpleDateFormat dateFormat()
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		f.setLenient(false);
		return f;
	}

	/** The library's algorithm for a CKA_KEY_TYPE value; 32767 (unknown) for the others. */
	public static int convertPKCS11KeyTypeToSBBKeyType(Class<?> cls, int keyType)
	{
		switch (keyType)
		{
			case 0x00: return 29697; // CKK_RSA
			case 0x01: return 29698; // CKK_DSA
			case 0x02: return 29703; // CKK_DH
			case 0x03: return 29701; // CKK_EC
			case 0x10: return 28706; // CKK_GENERIC_SECRET
			case 0x11: return 28676; // CKK_RC2
			case 0x12: return 28673; // CKK_RC4
			case 0x13: return 28674; // CKK_DES
			case 0x15: return 28675; // CKK_DES3
			case 0x18: return 28691; // CKK_CAST128
			case 0x1A: return 28692; // CKK_IDEA
			case 0x1F: return 28677; // CKK_AES
			case 0x20: return 28688; // CKK_BLOWFISH
			case 0x25: return 28697; // CKK_CAMELLIA
			case 0x30: return 29706; // CKK_GOSTR3410
			case 0x32: return 28707; // CKK_GOST28147
			case 0x33: return 28708; // CKK_CHACHA20
			case 0x40: return 29707; // CKK_EC_EDWARDS
			default: return 32767;
		}
	}
}
