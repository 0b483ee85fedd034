package obnorix.PKI;

import static org.junit.Assert.*;

import org.junit.Test;

import obnorix.Base.JNI;

/** The rules the PKCS#11 layer rests on, without a token. */
public class PKCS11RulesTest
{
	@Test
	public void textsErrorsAndKeyTypes()
	{
		assertEquals("SoftHSM", SBPKCS11Base.getPKCS11String("SoftHSM       xyz".getBytes(), 14));
		SBPKCS11Base.pkcs11CheckError(0, 18, 0);
		try
		{
			SBPKCS11Base.pkcs11CheckError(0, 18, 0xA0);
			fail();
		}
		catch (EElPKCS11Error e)
		{
			assertEquals(0xA0, e.getErrorCode());
			assertEquals("PKCS#11 error 0x000000A0 in C_Login", e.getMessage());
		}
		assertEquals(29697, TElPKCS11Utils.convertPKCS11KeyTypeToSBBKeyType(TElPKCS11Utils.class, 0));
		assertEquals(32767, TElPKCS11Utils.convertPKCS11KeyTypeToSBBKeyType(TElPKCS11Utils.class, 0x7F));
	}

	@Test
	public void missingLibraryAndUnknownHandle()
	{
		try
		{
			SBPKCS11Base.ModuleList.loadModule("/nonexistent/libpkcs11.so", TSBPKCS11ProcAccess.ppaAuto, false, false, false);
			fail();
		}
		catch (EElPKCS11ModuleError e)
		{
			assertEquals(88106, e.getErrorCode());
		}
		assertEquals(0x190, SBPKCS11Base.c_GetInfo(12345, JNI.Pointer.getInstance(256)));
	}

	/** A template is CK_ATTRIBUTE (type, pValue, ulValueLen) after CK_ATTRIBUTE, pointing at the values. */
	@Test
	public void attributeTemplateLayout()
	{
		int p = JNI.Pointer.getPlatformSize(), l = JNI.Pointer.getPlatformLongIntSize();
		TElPKCS11Module m = new TElPKCS11Module();
		TElPKCS11AttributeList list = new TElPKCS11AttributeList(1, p, l);
		list.add(1L, true);
		list.add(0x100L, 3L);
		list.insert(0, 3L, "label".getBytes());
		int[] size = {0};
		list.serialize(JNI.Pointer.getNull(), size);
		assertEquals(3 * (2 * l + p), size[0]);
		JNI.Pointer t = JNI.Pointer.getInstance(size[0]);
		list.serialize(t, size);
		TPKCS11Attribute[] a = SBPKCS11Base.readTemplate(m, t, 3);
		assertEquals(3L, a[0]._type);
		assertEquals("label", new String(a[0].pValue.read(0, (int)a[0].ulValueLen)));
		assertArrayEquals(new byte[] {1}, a[1].pValue.read(0, 1));
		assertEquals(l, a[2].ulValueLen);
		assertEquals(3, a[2].pValue.read(0, 1)[0]);
		list.Free();
	}

	/** Structures read back what was written: a version field takes its own two bytes. */
	@Test
	public void structureRoundTrip()
	{
		TPKCS11Info a = new TPKCS11Info(1, 8, 8), b = new TPKCS11Info(1, 8, 8);
		a.cryptokiVersion.Major = 2;
		a.cryptokiVersion.Minor = 40;
		a.libraryDescription = "Implementation of PKCS11        ".getBytes();
		b.deserialize(a.serialize());
		assertEquals(40, b.cryptokiVersion.Minor);
		assertEquals("Implementation of PKCS11", SBPKCS11Base.getPKCS11String(b.libraryDescription, 32));
	}
}
