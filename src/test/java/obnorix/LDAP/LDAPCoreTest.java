package obnorix.LDAP;

import static org.junit.Assert.*;

import org.junit.Test;

import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;

/** The rules under the LDAP client: filter encoding, URL parsing, message framing. */
public class LDAPCoreTest
{
	static String encode(String filter)
	{
		TElASN1ConstrainedTag t = TElASN1ConstrainedTag.createInstance();
		t.setTagId((byte)0xa0);
		SBLDAPSCore.putFilterList(new TElASN1ConstrainedTag[] { t }, filter);
		byte[][] buf = { new byte[0] };
		int[] len = { 0 };
		t.saveToBuffer(buf, 0, len);
		buf[0] = new byte[len[0]];
		t.saveToBuffer(buf, 0, len);
		return SBUtils.binaryToString(buf[0]);
	}

	@Test
	public void filterEncoding()
	{
		// and { substrings cn "a"*"b", not { equality sn x }, present mail }
		assertEquals("A021A01FA40C0402636E3006800161820162A209A3070402736E04017887046D61696C", encode("(&(cn=a*b)(!(sn=x))(mail=*))"));
		// an escaped '*' is a value octet, not a wildcard; a bare item gets its parentheses
		assertEquals("A009A3070402636E04012A", encode("cn=\\2a"));
		assertEquals("A00AA5080402636E0402C3A4", encode("(cn>=\u00e4)"));
		// extensible: rule [1], type [2], value [3], dnAttributes [4]
		assertEquals("A00FA90D8101328202636E8301788401FF", encode("(cn:dn:2:=x)"));
	}

	@Test
	public void searchFilterGroupsEachChangeOfOperator()
	{
		TElLDAPSSearchFilter f = new TElLDAPSSearchFilter(TSBLDAPSLogicalOperator.loAnd, "a", TSBLDAPSEquality.eqEqual, "1");
		f.addCondition(TSBLDAPSLogicalOperator.loAnd, "b", TSBLDAPSEquality.eqEqual, "2");
		f.addCondition(TSBLDAPSLogicalOperator.loOr, "c", TSBLDAPSEquality.eqEqual, "3");
		f.addCondition(TSBLDAPSLogicalOperator.loAnd, "d", TSBLDAPSEquality.eqEqual, "4");
		assertEquals("(&(|(&(a=1)(b=2))(c=3))(d=4))", f.toString());
	}

	@Test
	public void badFiltersAreRejected()
	{
		for (String f : new String[] { "(cn=a", "(!(a=1)(b=2))", "(=x)", "(cn=\\zz)", "(cn=**)", "(c(n=x)", "(cn=x))" })
		{
			try
			{
				encode(f);
				fail(f);
			}
			catch (EElLDAPSFilterError e)
			{
				assertEquals(87, e.getErrorCode());
			}
		}
	}

	@Test
	public void ldapURL()
	{
		TElLDAPURL u = new TElLDAPURL("ldap://ds.example.com:1389/cn=x,dc=y?cn, mail?one?objectClass=person");
		assertEquals("ds.example.com", u.getHost());
		assertEquals(1389, u.getPort());
		assertEquals("cn=x,dc=y", u.getDN());
		assertEquals(2, u.getAttributes().getCount());
		assertEquals("mail", u.getAttributes().getString(1));
		assertEquals(TSBLDAPScope.scOneLevel, u.getScope());
		assertEquals("(objectClass=person)", u.getFilter());
		u = new TElLDAPURL("LDAP://h/o=x");
		assertEquals(389, u.getPort());
		assertEquals(TSBLDAPScope.scBase, u.getScope());
		for (String bad : new String[] { "http://h/o=x", "ldap://h/o=x??deep" })
		{
			try
			{
				new TElLDAPURL(bad);
				fail(bad);
			}
			catch (EElLDAPSClientError e)
			{
				assertEquals(84, e.getErrorCode());
			}
		}
	}

	@Test
	public void messageFraming()
	{
		byte[][] hdr = { { 0x30, (byte)0x82, 0x01, 0x00 } };
		assertEquals(3, SBLDAPSCore.getMessageLenSize(hdr, 2));
		assertEquals(4 + 256, SBLDAPSCore.getMessageLen(hdr, 4));
		// bind response, result 14 (SASL in progress) with server credentials "abc"
		byte[][] msg = { java.util.HexFormat.of().parseHex("3011020101610C0A010E0400040087036162 63".replace(" ", "")) };
		assertEquals(0x61, SBLDAPSCore.getMessageType(msg, 19));
		assertEquals(19, SBLDAPSCore.getMessageLen(new byte[][] { msg[0] }, 2));
		TElLDAPBindResponseMessage r = new TElLDAPBindResponseMessage(msg, 0, 19);
		assertEquals(1, r.getID());
		assertEquals(14, r.getResultCode());
		assertFalse(r.getSuccess());
		assertEquals("abc", r.getServerSaslCreds());
		try
		{
			new TElLDAPBindResponseMessage(new byte[][] { { 0x30, 0x03, 0x02, 0x01, 0x01 } }, 0, 5);
			fail();
		}
		catch (EElLDAPSClientError e)
		{
			assertTrue(e.getMessage().contains("Wrong message content"));
		}
	}
}
