package obnorix.XMLSecurity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElX509Certificate;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/** Keys, certificates (self-signed, valid to 2046) and helpers shared by the XML security tests. */
final class XMLSecFixture
{
	static final String RSA_CERT = "MIIDFTCCAf2gAwIBAgIUULYKeWHrJyPWwYgByh9ihRaZOzAwDQYJKoZIhvcNAQELBQAwGjEYMBYGA1UEAwwPWE1MU2VjIFRl"
		+ "c3QgUlNBMB4XDTI2MTIxMjEzMzk0NloXDTQ2MTIwNzEzMzk0NlowGjEYMBYGA1UEAwwPWE1MU2VjIFRlc3QgUlNBMIIBIjAN"
		+ "BgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAueVfsbyek125m8BqBPgvcSdiYu/durY9WGXwh+CY3P5oUfNW5xSq/3qo45hw"
		+ "IlavAqe3rVe1Jt/WZqnMqFOZC1m3rNunUln+eBVhqPB11ZgO31J79xLJ+JsZMu6aMYACxwr0Vy0gcUJJydbmeFZ8knT++1mX"
		+ "Zy+s2lXBNqfaZ4RuHmzftgVL6NmEKxLqpiP3uklsXU0ZJkoGbYmxEHKUeTHBJcQWoQfsBjApg9THGHdUL+hw9PLEqUf42CNX"
		+ "eQKPFpFK1KB95Bheto5uIknoC4mJ+8ldh0vWIzWRFAeDAUWM7Hk9o5Pp7hpcLnuIdOGwPQfWjjmoHpf90AqtBnMtHwIDAQAB"
		+ "o1MwUTAdBgNVHQ4EFgQUxvsTTJHISvcpBuPvpspPr0OcbJQwHwYDVR0jBBgwFoAUxvsTTJHISvcpBuPvpspPr0OcbJQwDwYD"
		+ "VR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOCAQEAFGHVVlRyKpyhTGMeIxXyLrDl+kLOIeKixPXhd+plkr42Jqd9kzdu"
		+ "kAKRYl9AeCR+8kNfaSrsT8V/+LfygN9nInpDJ2yq2iJLzrlEepi+qE4+7y9gYOWpntgcq42+hhwRNGu7CdaxUsj1PApD9c/Q"
		+ "FlW41FsdTbf6fMqO8PKoHz2uBv3olPcC3Me3MWk917fUUYCSSQ2fdwe6EkODKTanN/4mTNCt4CzcY6Z3tR8/yhQuzQf9iEjN"
		+ "jHkRRpOu9kHPGyRLR0i6vEKVabvQeEANeOgN0s23d/dtTp5rM8F9EIXFYqqR3jG9kFumRGbMKG4gyBAIXcl9sa+hjCX7rv41"
		+ "og==";
	static final String RSA_KEY = "MIIEogIBAAKCAQEAueVfsbyek125m8BqBPgvcSdiYu/durY9WGXwh+CY3P5oUfNW5xSq/3qo45hwIlavAqe3rVe1Jt/WZqnM"
		+ "qFOZC1m3rNunUln+eBVhqPB11ZgO31J79xLJ+JsZMu6aMYACxwr0Vy0gcUJJydbmeFZ8knT++1mXZy+s2lXBNqfaZ4RuHmzf"
		+ "tgVL6NmEKxLqpiP3uklsXU0ZJkoGbYmxEHKUeTHBJcQWoQfsBjApg9THGHdUL+hw9PLEqUf42CNXeQKPFpFK1KB95Bheto5u"
		+ "IknoC4mJ+8ldh0vWIzWRFAeDAUWM7Hk9o5Pp7hpcLnuIdOGwPQfWjjmoHpf90AqtBnMtHwIDAQABAoIBAFZKyY8h9aKGwWAx"
		+ "g4VnB+7Iz30Jx62iZvuf5nXMpmj/l8Fi6hY+m9oYQEnWO0dVYcwjurm2mxq+kTH65EvG8qY4MXEGTbeGmv93PWxEow5RlaXJ"
		+ "Dk505FiI9ruT0vPjbmajCSVmh0bL9KDDJxz5WL5LnQlkX0nA8cYwRI5wgIvIO/HDoEKCbmuZsmAZl6/LBN/98nIz2sKZ6M7b"
		+ "Mr8Vtlr5FtzTd3lRaZvFLUi/yhIayO+nX/TMTzgQwsStQp4eWa9cwx8Aki6rWgS089HrT57esz8U27HPyHDC7awTghzkrcWD"
		+ "M/JjSh6YUvO8MLenFHtHeLRxijPFBRRnBttYVtECgYEA80I2sXdauOxNIbM6pmEN9yP4s0XKq6vI+isIqfy4piWnT4aCFv/6"
		+ "Ev2bj/Sm6fsIJoBD/pE1R319K+crm6MQkxPuvh6xhB3v+TfF60PBFKB3+vBLQpC/pzw9WXTm1NsaAGeeZkjyJz1uEgcwnm8i"
		+ "uWyKEwODFJVtEisJvgNePdsCgYEAw6IAI7mWFZYjJba9DfKykMK4+xBaryDUIBiHtmRax35x6D15IYBLrFLCmp7FfpUJkUPc"
		+ "ZI3QEazYH3JBRQWMiQfZNYzr62QPYaQFC0S7rEUy1J8kAhmB+26F6+3QgDvS1TBgk4y5Yq0m3aaEaw8N+r/luPCQ2uI4qdPb"
		+ "dapG6w0CgYB+e4Msqz6EwHkqeKKaOASm6BE8RaGnuV56lT2gBUONQC7KbsndY6OHlE36f9758gi+3Bp+lsn5LgqTdVN7TUIk"
		+ "90w/ln3+kAJittk2BriyHO3FkIPRTKoaLnxHsz0CmBng8/+sd2lRdeNxhEOHXYnUl9cDI+RYI4ne1HnwTpgF2QKBgCgavsKU"
		+ "GhNkyuHBW3JPjZGliXxWdvCt3y6ROMkIO5/n6Pv+FiXrAhhagvBlmgEAFo0EB1tJwxzMfSW9K2o14AB7bmjO8dI4mfqfQDV2"
		+ "Kq7/JJN36E7R4dakaqnZ/8M6AFeZ6kJ1N8/lxTDtIPo9hNUhn7tQ/bERbSJLfxLZDF7FAoGAbeRxwwQvVpFzuxi82AI7qqHr"
		+ "dQ3IhOx20qem7p9uee6q9XcX33oNm/HCp85x2sLAx6lozBWOQnUO1pVWmF44tzDt8agd2eCSc5Hj9CZ5ZHVJZ5lIH45Dw0xZ"
		+ "v3WsI8pnxcFcUWKaNZkOowsYBufTb/vrly686XpxoPb2PsCf00o=";
	static final String EC_CERT = "MIIBhjCCAS2gAwIBAgIUB/YO80C8j0hI1AC5++iMfSYujKswCgYIKoZIzj0EAwIwGTEXMBUGA1UEAwwOWE1MU2VjIFRlc3Qg"
		+ "RUMwHhcNMjYxMjEyMTMzOTQ2WhcNNDYxMjA3MTMzOTQ2WjAZMRcwFQYDVQQDDA5YTUxTZWMgVGVzdCBFQzBZMBMGByqGSM49"
		+ "AgEGCCqGSM49AwEHA0IABLzA9WvQ2TOFPm4X0kKMy8K2qVqJNrTOiEjoNDoV4q1wEpDgcHpne8KtML3V2sv5pWowIruJzPzB"
		+ "6WcTbzrvK/OjUzBRMB0GA1UdDgQWBBSvFWTuQDfICOZSWyDP7qnl81V8VDAfBgNVHSMEGDAWgBSvFWTuQDfICOZSWyDP7qnl"
		+ "81V8VDAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCICLCTtInN7thRr+t5VNAaBFz1PSI71kGpm+dylVUO4bx"
		+ "AiBJyeBe8XJsvTZJTY20nyEKBww4oNpDY4ZRS1n7P0KpvA==";
	static final String EC_KEY = "MHcCAQEEIGCtMf5GSk1/WCdnGUitpcqCIwCuJ64S2ExgT9dB+qKqoAoGCCqGSM49AwEHoUQDQgAEvMD1a9DZM4U+bhfSQozL"
		+ "wrapWok2tM6ISOg0OhXirXASkOBwemd7wq0wvdXay/mlajAiu4nM/MHpZxNvOu8r8w==";
	// the RSA key again, with the critical timeStamping usage a TSA needs
	static final String TSA_CERT = "MIIDHzCCAgegAwIBAgIUDfYhVj9MMX5abcgEFMS80n9haUkwDQYJKoZIhvcNAQELBQAwEzERMA8GA1UEAwwIVGVzdCBUU0Ew"
		+ "HhcNMjYxMjEyMTMzOTQ2WhcNNDYxMjA3MTMzOTQ2WjATMREwDwYDVQQDDAhUZXN0IFRTQTCCASIwDQYJKoZIhvcNAQEBBQAD"
		+ "ggEPADCCAQoCggEBALnlX7G8npNduZvAagT4L3EnYmLv3bq2PVhl8IfgmNz+aFHzVucUqv96qOOYcCJWrwKnt61XtSbf1map"
		+ "zKhTmQtZt6zbp1JZ/ngVYajwddWYDt9Se/cSyfibGTLumjGAAscK9FctIHFCScnW5nhWfJJ0/vtZl2cvrNpVwTan2meEbh5s"
		+ "37YFS+jZhCsS6qYj97pJbF1NGSZKBm2JsRBylHkxwSXEFqEH7AYwKYPUxxh3VC/ocPTyxKlH+NgjV3kCjxaRStSgfeQYXraO"
		+ "biJJ6AuJifvJXYdL1iM1kRQHgwFFjOx5PaOT6e4aXC57iHThsD0H1o45qB6X/dAKrQZzLR8CAwEAAaNrMGkwHQYDVR0OBBYE"
		+ "FMb7E0yRyEr3KQbj76bKT69DnGyUMB8GA1UdIwQYMBaAFMb7E0yRyEr3KQbj76bKT69DnGyUMA8GA1UdEwEB/wQFMAMBAf8w"
		+ "FgYDVR0lAQH/BAwwCgYIKwYBBQUHAwgwDQYJKoZIhvcNAQELBQADggEBALOnBLhams8iSabIeTy43+1dZ3Ya4Kd2tp1ENTQL"
		+ "+xA8HqSwUqC7yXLzkXKUPjGe7tGugdOpu2w+N8UY6Cv20XocxLlMEIDQSNuwqmVxeVws6zbSLHzIAt3r6mam5gUPvOjNQFoX"
		+ "5DzAooYqcJNIizUZOoVU7j4LW8Kh1hjG1FmXfHZs/KuUdDWtzkUmdn/pLma4kXtJhvy95ZhxEsJeJ35TDiliSyI0YVMfP+bd"
		+ "BmuVl6JCvE3a/sABq/JjK/xKb6sJr7x+8xHOUXQADh2GnX6hHDbkwDMPKQhfchQCAl8KuAwf/zfew2xDX/f9zP6Z4dQ+sAif"
		+ "7OKLfX/nI7PiPHo=";

	static TElX509Certificate cert(String cert, String key)
	{
		TElX509Certificate c = new TElX509Certificate(null);
		c.loadFromBuffer(Base64.getDecoder().decode(cert));
		if (key != null)
			c.loadKeyFromBuffer(Base64.getDecoder().decode(key));
		return c;
	}

	static TElXMLDOMDocument load(byte[] data)
	{
		TElMemoryStream ms = new TElMemoryStream();
		ms.write(data, 0, data.length);
		ms.setPosition(0);
		TElXMLDOMDocument d = new TElXMLDOMDocument();
		d.loadFromStream(ms);
		return d;
	}

	static TElXMLDOMDocument load(String xml)
	{
		return load(xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	static byte[] save(TElXMLDOMDocument d)
	{
		TElMemoryStream ms = new TElMemoryStream();
		d.saveToStream(ms);
		byte[] b = new byte[(int)ms.getLength()];
		ms.setPosition(0);
		ms.read(b, 0, b.length);
		return b;
	}

	static TElXMLDOMElement signature(TElXMLDOMDocument d)
	{
		return SBXMLUtils.findElementByName(d.getDocumentElement(), "Signature", SBXMLDefs.xmlSignatureNamespace);
	}

	static TElXMLVerifier verifier(TElXMLDOMDocument d)
	{
		TElXMLVerifier v = new TElXMLVerifier(null);
		v.load(signature(d));
		return v;
	}

	static boolean has(String tool)
	{
		return new File("/usr/bin/" + tool).canExecute();
	}

	static File file(String suffix, byte[] data) throws Exception
	{
		File f = File.createTempFile("xmlsec", suffix);
		f.deleteOnExit();
		Files.write(f.toPath(), data);
		return f;
	}

	static File pem(String type, String b64) throws Exception
	{
		return file(".pem", ("-----BEGIN " + type + "-----\n" + b64.replaceAll("(.{64})", "$1\n") + "\n-----END " + type + "-----\n").getBytes());
	}

	/** Runs a command; returns its exit code, with its output in out when given. */
	static int run(File out, String... cmd) throws Exception
	{
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.redirectOutput(out != null ? out : File.createTempFile("xmlsec", ".log"));
		return pb.start().waitFor();
	}
}
