package obnorix.LDAP;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBGeneralName;

/** Jobs 51 and 50 (LDAP side) against a slapd started on loopback with a small directory. */
public class LDAPClientTest
{
	static final String BASE = "dc=example,dc=com", ADMIN = "cn=admin," + BASE, ALICE = "cn=alice," + BASE, CA = "cn=Test CA," + BASE;
	// EC test CA, its empty CRL and the CA's certificate for alice, made by openssl
	static final String CA_CERT = "MIIBgjCCASmgAwIBAgIUTFkmj2Rg62StBt2e6x7sKCY0NDowCgYIKoZIzj0EAwIwFzEVMBMGA1UEAwwMTERBUCBUZXN0IENBMB4XDTI2MTIxMjEzNDMyOFoXDTQ2MTIwNzEzNDMyOFowFzEVMBMGA1UEAwwMTERBUCBUZXN0IENBMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAElp3QE+7HNQXrNNb9z+Vlh92zUffsdpOZUvxlmrVbHP4hM4/R3B/+09vjvrfAIwhSDG3BcwbXPVFTbbqwB0gWkKNTMFEwHQYDVR0OBBYEFCN8Qn8LZ+cupTbR+ek2S0o5bag8MB8GA1UdIwQYMBaAFCN8Qn8LZ+cupTbR+ek2S0o5bag8MA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDRwAwRAIgJtMxQkFKczBAZVOE0IJFpn720m7YQEyW+VZHEVsdF7QCIGyVOC6Ojg3fMnvGV9VPeVi83gpF8A24S7oLBojlJnqn";
	static final String CA_CRL = "MIGuMFYCAQEwCgYIKoZIzj0EAwIwFzEVMBMGA1UEAwwMTERBUCBUZXN0IENBFw0yNjEyMTIxMzQzMjhaFw00NjEyMDcxMzQzMjhaoA4wDDAKBgNVHRQEAwIBATAKBggqhkjOPQQDAgNIADBFAiEAxHDOop2bJEGWy3YHcyROwEBCqwGe0x5xfgYVNpBGxP4CIB0HoiP44HnyFNhGF38CW1uot+T43N8lnZ8mDRW/ql88";
	static final String ALICE_CERT = "MIIBDjCBtQIBAjAKBggqhkjOPQQDAjAXMRUwEwYDVQQDDAxMREFQIFRlc3QgQ0EwHhcNMjYxMjEyMTM0MzMwWhcNNDYxMjA3MTM0MzMwWjAQMQ4wDAYDVQQDDAVhbGljZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABDdGkxVtNxFCIDGkLkzoPk+Zjzn7bH2pTFaYNzVcQTGI7dEeIn9/UhoIr3uDPNsadmsoW33uSOr+ZbayNzpsDb8wCgYIKoZIzj0EAwIDSAAwRQIgCfPNlUiZxApzmhl+Xcc7Ts5uqml83e/U19D/xxVLXtsCIQCWNp7dicZBNfSCrlbLxqvENpZk9/LzWufxtCaOjfTqyA==";
	static Process slapd;
	static int port;

	@BeforeClass
	public static void start() throws Exception
	{
		Assume.assumeTrue(new File("/usr/sbin/slapd").canExecute() && new File("/etc/ldap/schema/inetorgperson.schema").exists());
		File dir = Files.createTempDirectory("slapd").toFile();
		new File(dir, "db").mkdir();
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		String conf = new File(dir, "slapd.conf").getPath(), ldif = new File(dir, "init.ldif").getPath();
		// SASL ids are the bind DN; map them back from slapd's uid=<escaped DN>,cn=<mech>,cn=auth
		Files.writeString(new File(conf).toPath(), "include /etc/ldap/schema/core.schema\ninclude /etc/ldap/schema/cosine.schema\n"
			+ "include /etc/ldap/schema/inetorgperson.schema\nmodulepath /usr/lib/ldap\nmoduleload back_mdb\n"
			+ "sasl-secprops none\nsasl-auxprops slapd\n"
			+ "authz-regexp \"uid=cn.3D([^,]+).2Cdc.3Dexample.2Cdc.3Dcom,cn=[^,]+,cn=auth\" \"cn=$1,dc=example,dc=com\"\n"
			+ "database mdb\nsuffix \"" + BASE + "\"\nrootdn \"" + ADMIN + "\"\nrootpw secret\ndirectory " + dir + "/db\n"
			+ "access to attrs=userPassword by anonymous auth by * none\naccess to * by * write\n");
		Files.writeString(new File(ldif).toPath(), "dn: " + BASE + "\nobjectClass: dcObject\nobjectClass: organization\no: Example\ndc: example\n\n"
			+ "dn: " + ALICE + "\nobjectClass: inetOrgPerson\ncn: alice\nsn: Liddell\nuserPassword: wonder\nuserCertificate;binary:: " + ALICE_CERT + "\n\n"
			+ "dn: " + CA + "\nobjectClass: organizationalRole\nobjectClass: pkiCA\ncn: Test CA\ncACertificate;binary:: " + CA_CERT
			+ "\ncertificateRevocationList;binary:: " + CA_CRL + "\n");
		assertEquals(0, new ProcessBuilder("/usr/sbin/slapadd", "-f", conf, "-l", ldif).inheritIO().start().waitFor());
		// -d keeps slapd in the foreground so that destroy() stops it
		slapd = new ProcessBuilder("/usr/sbin/slapd", "-d", "0", "-h", "ldap://127.0.0.1:" + port, "-f", conf)
			.redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
		for (int i = 0; i < 100; i++)
		{
			try (Socket s = new Socket("127.0.0.1", port))
			{
				return;
			}
			catch (Exception e)
			{
				Thread.sleep(100);
			}
		}
		fail("slapd did not start");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		if (slapd != null)
		{
			slapd.destroy();
			slapd.waitFor();
		}
	}

	static TElLDAPSClient client(String dn, String password)
	{
		TElLDAPSClient c = new TElLDAPSClient();
		c.setAddress("127.0.0.1");
		c.setPort(port);
		c.setLDAPDN(dn);
		c.setPassword(password);
		return c;
	}

	static String names(TElLDAPResponse r)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < r.getCount(); i++)
			sb.append(((TElLDAPSearchEntryMessage)r.getMessage(i)).getObjectName()).append(';');
		return sb.toString();
	}

	static String cn(TElRelativeDistinguishedName rdn)
	{
		return rdn.getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
	}

	static TElLDAPPartialAttribute attr(String type, TSBLDAPModifyOperation op, String... values)
	{
		TElLDAPPartialAttribute a = new TElLDAPPartialAttribute(type, op);
		for (String v : values)
			a.add(v);
		return a;
	}

	/** Job 51: simple bind, searches with filters and scopes, add, modify, delete. */
	@Test
	public void bindSearchAddModifyDelete()
	{
		TElLDAPSClient c = client(ADMIN, "secret");
		c.bind();
		String[] none = new String[0];
		assertEquals(ALICE + ";", names(c.search(BASE, TSBLDAPScope.scSubTree, "(&(objectClass=person)(cn=al*))", none, false)));
		assertEquals(ALICE + ";" + CA + ";", names(c.search(BASE, TSBLDAPScope.scOneLevel, "", none, false)));
		assertEquals(BASE + ";", names(c.search(BASE, TSBLDAPScope.scBase, "", none, false)));
		assertEquals(BASE + ";" + CA + ";", names(c.search(BASE, TSBLDAPScope.scSubTree, "(!(sn=Liddell))", none, false)));
		assertEquals(CA + ";", names(c.search(BASE, TSBLDAPScope.scSubTree, "cn=Test\\20*", none, false)));
		TElLDAPSSearchFilter f = new TElLDAPSSearchFilter(TSBLDAPSLogicalOperator.loOr, "sn", TSBLDAPSEquality.eqEqual, "Liddell");
		f.addCondition(TSBLDAPSLogicalOperator.loOr, "cn", TSBLDAPSEquality.eqContains, "st C");
		assertEquals(ALICE + ";" + CA + ";", names(c.search(BASE, TSBLDAPScope.scSubTree, f, none, false)));

		String bob = "cn=bob," + BASE;
		c.add(bob, new TElLDAPPartialAttribute[] { attr("objectClass", TSBLDAPModifyOperation.moNone, "person"),
			attr("cn", TSBLDAPModifyOperation.moNone, "bob"), attr("sn", TSBLDAPModifyOperation.moNone, "Builder") });
		c.modify(bob, new TElLDAPPartialAttribute[] { attr("sn", TSBLDAPModifyOperation.moReplace, "Mender"),
			attr("description", TSBLDAPModifyOperation.moAdd, "fixes things") });
		TElLDAPResponse r = c.search(bob, TSBLDAPScope.scBase, "(&(sn=Mender)(description=fix*))", new String[] { "sn" }, false);
		TElLDAPSearchEntryMessage e = (TElLDAPSearchEntryMessage)r.getMessage(0);
		assertEquals(1, e.getCount());
		assertEquals("Mender", SBUtils.stringOfBytes(e.getAttributeByType("SN").getValue(0).getValue()));
		c.remove(bob);
		assertEquals(0, c.search(BASE, TSBLDAPScope.scSubTree, "(cn=bob)", none, false).getCount());
		try
		{
			c.remove(bob);
			fail();
		}
		catch (EElLDAPSClientError ex)
		{
			assertEquals(32, ex.getSupplErrorCode()); // noSuchObject
		}
		c.unbind();
		assertFalse(c.getActive());
	}

	@Test
	public void wrongPasswordIsRefused()
	{
		for (String mech : new String[] { null, "CRAM-MD5" })
		{
			TElLDAPSClient c = client(mech == null ? ADMIN : ALICE, "wrong");
			if (mech != null)
			{
				c.setAuthType(TSBLDAPAuthenticationType.autSASL);
				c.setSASLMechanism(mech);
			}
			try
			{
				c.bind();
				fail();
			}
			catch (EElLDAPSClientError e)
			{
				assertEquals(49, e.getSupplErrorCode()); // invalidCredentials
			}
			c.close(false);
		}
	}

	@Test
	public void saslBind()
	{
		for (String mech : new String[] { "CRAM-MD5", "DIGEST-MD5" })
		{
			TElLDAPSClient c = client(ALICE, "wonder");
			c.setAuthType(TSBLDAPAuthenticationType.autSASL);
			c.setSASLMechanism(mech);
			c.bind();
			assertEquals(ALICE + ";", names(c.search(ALICE, TSBLDAPScope.scBase, "(cn=alice)", new String[0], false)));
			c.unbind();
		}
	}

	/** Job 51: the certificates of one entry as a storage; add and remove write the entry back. */
	@Test
	public void certStorage()
	{
		TElLDAPSClient c = client(ADMIN, "secret");
		c.setBaseDN(ALICE);
		TElLDAPCertStorage s = new TElLDAPCertStorage();
		s.setLDAPSClient(c);
		assertEquals(1, s.getCount());
		assertEquals("alice", cn(s.getCertificate(0).getSubjectRDN()));
		TElX509Certificate ca = new TElX509Certificate();
		byte[] der = java.util.Base64.getDecoder().decode(CA_CERT);
		ca.loadFromBuffer(der, 0, der.length);
		s.add(ca, false);
		TElLDAPCertStorage s2 = new TElLDAPCertStorage();
		s2.setLDAPSClient(c);
		assertEquals(2, s2.getCount());
		s2.remove(1);
		TElLDAPCertStorage s3 = new TElLDAPCertStorage();
		s3.setLDAPSClient(c);
		assertEquals(1, s3.getCount());
		assertEquals("alice", cn(s3.getCertificate(0).getSubjectRDN()));
	}

	/** Job 50, LDAP side: a certificate and a CRL fetched by ldap:// URL. */
	@Test
	public void retrieveByURL()
	{
		String url = "ldap://127.0.0.1:" + port + "/cn=Test%20CA," + BASE;
		TElX509Certificate cert = new TElLDAPCertificateRetriever().retrieveCertificate(null, TSBGeneralName.gnUniformResourceIdentifier, url + "?cACertificate;binary");
		assertEquals("LDAP Test CA", cn(cert.getSubjectRDN()));
		TElAbstractCRL crl = new TElLDAPCRLRetriever().getCRL(null, null, TSBGeneralName.gnUniformResourceIdentifier, url);
		assertEquals("LDAP Test CA", cn(crl.getIssuer()));
		assertNull(new TElLDAPCRLRetriever().getCRL(null, null, TSBGeneralName.gnUniformResourceIdentifier, "ldap://127.0.0.1:" + port + "/cn=nobody," + BASE));
	}
}
