package obnorix.Base;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Job 9, the Windows storage, on the in-memory Windows of the JNI stand-in. */
public class WinCertStorageTest
{
	static TElWinCertStorage storage(String store)
	{
		TElWinCertStorage s = new TElWinCertStorage(null);
		s.getSystemStores().add(store);
		return s;
	}

	@Test
	public void openAddListFindRemove()
	{
		TElX509Certificate cert = X509TestData.cert(X509TestData.GOOD);
		TElWinCertStorage s = storage("MY");
		assertEquals(0, s.getCount());
		s.add(cert, false);
		assertEquals(1, s.getCount());
		assertTrue(s.getCertificate(0).equals(cert));
		assertEquals("MY", s.getCertificate(0).getStorageName());
		TElCertificateLookup lookup = new TElCertificateLookup(null);
		lookup.setCriteria(SBCustomCertStorage.lcSubject);
		lookup.getSubjectRDN().assign(cert.getSubjectRDN());
		assertEquals(0, s.findFirst(lookup));
		// the store keeps it: a second storage sees it, also through its registry key
		assertEquals(1, storage("my").getCount());
		TElWinCertStorage reg = new TElWinCertStorage(null);
		reg.setStorageType(TSBStorageType.stRegistry);
		reg.getSystemStores().add("HKEY_CURRENT_USER\\Software\\Microsoft\\SystemCertificates\\MY");
		assertEquals(1, reg.getCount());
		s.remove(0);
		assertEquals(0, s.getCount());
		assertEquals(0, storage("MY").getCount());
	}

	@Test
	public void memoryStorageListsEachAddedCertificateOnce()
	{
		TElWinCertStorage s = new TElWinCertStorage(null);
		s.setStorageType(TSBStorageType.stMemory);
		s.add(X509TestData.cert(X509TestData.CA), false);
		s.add(X509TestData.cert(X509TestData.LEAF), false);
		assertEquals(2, s.getCount());
	}

	@Test
	public void storeRulesAndErrors()
	{
		TElX509Certificate cert = X509TestData.cert(X509TestData.CA);
		TElWinCertStorage s = new TElWinCertStorage(null);
		s.createStore("Rules");
		try
		{
			s.createStore("Rules");
			fail();
		}
		catch (EElCertStorageError e)
		{
			assertEquals("Win32 error 00000050", e.getMessage());
		}
		s.getSystemStores().add("Rules");
		s.add(cert, false);
		s.setAllowDuplicates(false);
		try
		{
			s.add(cert, false);
			fail();
		}
		catch (EElDuplicateCertError e)
		{
		}
		s.setReadOnly(true);
		try
		{
			s.add(X509TestData.cert(X509TestData.LEAF), false);
			fail();
		}
		catch (EElCertStorageError e)
		{
		}
		try
		{
			s.remove(3);
			fail();
		}
		catch (EElCertStorageError e)
		{
		}
		TElStringList names = new TElStringList();
		TElWinCertStorage.getAvailableStores(TElWinCertStorage.class, names, TSBStorageAccessType.atCurrentUser);
		assertTrue(names.indexOf("Rules") >= 0);
		TElWinCertStorage.getAvailablePhysicalStores(TElWinCertStorage.class, "Rules", names, TSBStorageAccessType.atCurrentUser);
		assertEquals(".Default", names.getString(0));
		s.getPhysicalStores().add(".Default");
		assertEquals("Rules\\.Default", s.getCertificate(0).getStorageName());
		s.deleteStore("Rules");
		try
		{
			s.deleteStore("Rules");
			fail();
		}
		catch (EElCertStorageError e)
		{
			assertEquals("Win32 error 00000002", e.getMessage());
		}
		// the local machine stores are apart from the user's
		s = storage("CA");
		s.setAccessType(TSBStorageAccessType.atLocalMachine);
		s.add(cert, false);
		assertEquals(0, storage("CA").getCount());
	}

	@Test
	public void privateKeyGoesToAKeyContainer() throws Exception
	{
		OpenSSLFixture f = new OpenSSLFixture();
		TElWinCertStorage s = storage("TrustedPeople");
		String[] before = s.listKeyContainers();
		s.add(f.cert("ca", true), true);
		String[] after = s.listKeyContainers();
		assertEquals(before.length + 1, after.length);
		// a public copy is bound to the container holding its key
		TElWinCertStorage other = storage("Disallowed");
		other.add(f.cert("ca", false), true, "Disallowed", "");
		assertEquals(1, other.getCount());
		try
		{
			other.add(X509TestData.cert(X509TestData.CA), true, "Disallowed", "");
			fail();
		}
		catch (EObnoRixError e)
		{
			assertEquals("Matching private key not found", e.getMessage());
		}
		for (String c : after)
			if (!Arrays.asList(before).contains(c))
				s.deleteKeyContainer(c);
		assertEquals(before.length, s.listKeyContainers().length);
	}

	@Test
	public void certificateWithAKeyTheProviderRefusesStillLoads() throws Exception
	{
		OpenSSLFixture f = new OpenSSLFixture();
		f.run("req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:P-256", "-nodes", "-keyout", "ec.key", "-outform", "DER",
			"-out", "ec.der", "-subj", "/CN=EC cert", "-days", "30");
		TElX509Certificate cert = new TElX509Certificate(null);
		cert.loadFromBuffer(f.read("ec.der"));
		TElWinCertStorage s = storage("ECStore");
		s.add(cert, false);
		assertEquals("EC cert", s.getCertificate(0).getSubjectName().CommonName);
		assertTrue(s.getCertificate(0).equals(cert));
		s.remove(0);
	}
}
