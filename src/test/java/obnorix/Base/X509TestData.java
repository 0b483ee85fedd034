package obnorix.Base;

/** Certificates, a CRL and a PFX made by openssl for the X.509 tests (RSA-1024 test CA, valid 2026-2046). */
final class X509TestData
{
	/** root CA: basicConstraints pathlen 1, keyUsage keyCertSign+cRLSign, nameConstraints permitted DNS example.com */
	static final String CA =
		"-----BEGIN CERTIFICATE-----\n" +
		"MIICWDCCAcGgAwIBAgIUYEuJA95zs855chM6+7i4HM7AyFswDQYJKoZIhvcNAQEL\n" +
		"BQAwNzELMAkGA1UEBhMCREUxETAPBgNVBAoMCFRlc3QgT3JnMRUwEwYDVQQDDAxU\n" +
		"ZXN0IFJvb3QgQ0EwHhcNMjYxMjEyMTMyMDUwWhcNNDYxMjA3MTMyMDUwWjA3MQsw\n" +
		"CQYDVQQGEwJERTERMA8GA1UECgwIVGVzdCBPcmcxFTATBgNVBAMMDFRlc3QgUm9v\n" +
		"dCBDQTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAxpv5GGHNV7M36yvoOolY\n" +
		"sPkzAubCqiBdTLJLxjAgM0WatitM3+xmAAgPYYPNitpoI9qktBVshFM4J09zSu5W\n" +
		"BjtBse9AA26VDKKRUIG6hNJeh6JDGGvvyXBbT+RY54VdnvBd0tweynW/x7OklZmz\n" +
		"hBLphDqYzK63b3DZuNMUTo8CAwEAAaNhMF8wEgYDVR0TAQH/BAgwBgEB/wIBATAO\n" +
		"BgNVHQ8BAf8EBAMCAQYwHQYDVR0OBBYEFAxZVmpDDa0GV0TRE5ygGxxnJj97MBoG\n" +
		"A1UdHgQTMBGgDzANggtleGFtcGxlLmNvbTANBgkqhkiG9w0BAQsFAAOBgQAAVg2I\n" +
		"Iv2pX4+qHF+qMrwQH78RqkbKpPwIoawzoTeO7DDNGUmyKjZ0PjsvMF6E0zB6JBhU\n" +
		"3D/o9me1bKnyAEd5yr0UANMm11EEGxj2P6QwYWMtmEwwTGa66qVcQHZeAW/93UZ7\n" +
		"vMTbPgz30BhTmogXs6AlBNZJKSMxFWwg1FLquQ==\n" +
		"-----END CERTIFICATE-----\n";

	/** revoked leaf with SAN, EKU, CRL DP, policies and Netscape extensions */
	static final String LEAF =
		"-----BEGIN CERTIFICATE-----\n" +
		"MIIDfTCCAuagAwIBAgIJASNFZ4mrze8BMA0GCSqGSIb3DQEBCwUAMDcxCzAJBgNV\n" +
		"BAYTAkRFMREwDwYDVQQKDAhUZXN0IE9yZzEVMBMGA1UEAwwMVGVzdCBSb290IENB\n" +
		"MB4XDTI2MTIxMjEzMjA1MFoXDTM2MTIwOTEzMjA1MFowgYExCzAJBgNVBAYTAlVT\n" +
		"MQswCQYDVQQIDAJDQTELMAkGA1UEBwwCU0YxETAPBgNVBAoMCExlYWYgT3JnMQ0w\n" +
		"CwYDVQQLDARVbml0MRgwFgYDVQQDDA93d3cuZXhhbXBsZS5jb20xHDAaBgkqhkiG\n" +
		"9w0BCQEWDWFAZXhhbXBsZS5jb20wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGB\n" +
		"AJhDKOFsgaka/pVk2ks35Gt1FrI04Y2JQATOKpCdeHlsfWNUScTNopGzSduG9VL2\n" +
		"60O12Jh9xhJwZ2jg+uwuDS2A4MzpVqIUQY+MBUn+4JZhhh1dzFEF1UZZMBO3Ztn6\n" +
		"Gtu2HdMP8iZrZ6qY8MLl0UwwSi28LFMhzXhVQy4jjzDVAgMBAAGjggFEMIIBQDAJ\n" +
		"BgNVHRMEAjAAMAsGA1UdDwQEAwIFoDAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYB\n" +
		"BQUHAwIwLwYDVR0RBCgwJoIPd3d3LmV4YW1wbGUuY29tgQ1hQGV4YW1wbGUuY29t\n" +
		"hwQKAAABMB0GA1UdDgQWBBQPvUGLQhhZ/stngyiHwWZafZkS3jAfBgNVHSMEGDAW\n" +
		"gBQMWVZqQw2tBldE0ROcoBscZyY/ezAuBgNVHR8EJzAlMCOgIaAfhh1odHRwOi8v\n" +
		"Y3JsLmV4YW1wbGUuY29tL2NhLmNybDA6BgNVHSAEMzAxMC8GBysGAQQBYwEwJDAi\n" +
		"BggrBgEFBQcCARYWaHR0cDovL2Nwcy5leGFtcGxlLmNvbTARBglghkgBhvhCAQEE\n" +
		"BAMCBkAwFwYJYIZIAYb4QgENBAoWCGhlbGxvIG5zMA0GCSqGSIb3DQEBCwUAA4GB\n" +
		"AKZJpnQsnyDXHM86oIj/a6fhIC+xLNKn2FW8vUsqAdZYlace3vdt8Cdg2gpJKu2B\n" +
		"96aHet8fyUzxovdi3phfkLHaGedYeoXPauiQMnHgNvuvQNyqO/fWbwtW/jrCmIac\n" +
		"8VzNkqpFlJgWLkSMSEUAAoTozhXhWuWMwyWeuV+Yo2gA\n" +
		"-----END CERTIFICATE-----\n";

	/** leaf for ok.example.com */
	static final String GOOD =
		"-----BEGIN CERTIFICATE-----\n" +
		"MIICUDCCAbmgAwIBAgIBAjANBgkqhkiG9w0BAQsFADA3MQswCQYDVQQGEwJERTER\n" +
		"MA8GA1UECgwIVGVzdCBPcmcxFTATBgNVBAMMDFRlc3QgUm9vdCBDQTAeFw0yNjEy\n" +
		"MTIxMzIwNTBaFw0zNjEyMDkxMzIwNTBaMDsxCzAJBgNVBAYTAlVTMREwDwYDVQQK\n" +
		"DAhMZWFmIE9yZzEZMBcGA1UEAwwQZ29vZC5leGFtcGxlLmNvbTCBnzANBgkqhkiG\n" +
		"9w0BAQEFAAOBjQAwgYkCgYEA1uLK6SPPuvs9CPiHIYstwYQadIIMhqwpao41CGPp\n" +
		"L4SejRa6aZtI72T4XFd+FG15Y8r8hZX7p1rf0E8w/ldeeHBSaS5WLIBWnI8SwN+m\n" +
		"1H7xdoutt+AYEtqoR/HrDK9EU8urn5V5NQzmrAXwsFvcjSO9+PZHDhX1Wb8mBRUw\n" +
		"8RsCAwEAAaNoMGYwCQYDVR0TBAIwADAZBgNVHREEEjAQgg5vay5leGFtcGxlLmNv\n" +
		"bTAfBgNVHSMEGDAWgBQMWVZqQw2tBldE0ROcoBscZyY/ezAdBgNVHQ4EFgQUdYTz\n" +
		"qeIOyVPskNjbTw2ASxFvkZwwDQYJKoZIhvcNAQELBQADgYEAVsQJHrLELgiu5EOS\n" +
		"VzwSSzljTzMtKrhvpUHt6DmczzjTBYT2GyXKcvoSOGM80L7TxJcXodjX0pvP7rNn\n" +
		"Aqm9/K9G+OyBYI2EoB8s8fEF4SSsJ5weoczT1sNyZO1Y5P4s/mxCPOFGlGmjazal\n" +
		"7XeOyByvBi9pe/WzrLQ6Ml93TIs=\n" +
		"-----END CERTIFICATE-----\n";

	/** leaf for www.other.org, outside the CA's name constraints */
	static final String BAD =
		"-----BEGIN CERTIFICATE-----\n" +
		"MIICQzCCAaygAwIBAgIBAzANBgkqhkiG9w0BAQsFADA3MQswCQYDVQQGEwJERTER\n" +
		"MA8GA1UECgwIVGVzdCBPcmcxFTATBgNVBAMMDFRlc3QgUm9vdCBDQTAeFw0yNjEy\n" +
		"MTIxMzIwNTBaFw0zNjEyMDkxMzIwNTBaMDoxCzAJBgNVBAYTAlVTMREwDwYDVQQK\n" +
		"DAhMZWFmIE9yZzEYMBYGA1UEAwwPYmFkLmV4YW1wbGUuY29tMIGfMA0GCSqGSIb3\n" +
		"DQEBAQUAA4GNADCBiQKBgQCwKR8aUdyO/RdutJ42omWz8uiT9jlJObcApaBp79EA\n" +
		"MjSf+fUyPX2Z1zk3y1GJLaZvZD5yH9ym6qukX3fYyG0DMvw1L8FyES8qgk2H8ypo\n" +
		"W7WOXByoyNcXPlxUDwiOtkavCJ4+8r4jezOZlZxHaeknzyZbyDSbqMBEy3AYsxje\n" +
		"5wIDAQABo1wwWjAYBgNVHREEETAPgg13d3cub3RoZXIub3JnMB8GA1UdIwQYMBaA\n" +
		"FAxZVmpDDa0GV0TRE5ygGxxnJj97MB0GA1UdDgQWBBQ+VugQcnJV5f3EREq48IQm\n" +
		"XqYtoDANBgkqhkiG9w0BAQsFAAOBgQBvxGFLCMp8ZzewjvAo+uK1gRDXdQlnmwti\n" +
		"cdQonY1+m3YxzXttBKm9GACwi/4W2kzWrVT9l7NSVQdKOumQ3ytx9sY5bfD1EEhJ\n" +
		"+E1Wf//cM68DRCqaP94hE0GIOGIAZ94J6m/22rFvupefZUvpMfdct6qgsZUwyOoR\n" +
		"/UV5oVBahw==\n" +
		"-----END CERTIFICATE-----\n";

	/** CRL of the CA revoking LEAF (keyCompromise) */
	static final String CRL =
		"-----BEGIN X509 CRL-----\n" +
		"MIIBXTCBxwIBATANBgkqhkiG9w0BAQsFADA3MQswCQYDVQQGEwJERTERMA8GA1UE\n" +
		"CgwIVGVzdCBPcmcxFTATBgNVBAMMDFRlc3QgUm9vdCBDQRcNMjYxMjEyMTMyMDUw\n" +
		"WhcNMzYxMjA5MTMyMDUwWjAqMCgCCQEjRWeJq83vARcNMjYxMjEyMTMyMDUwWjAM\n" +
		"MAoGA1UdFQQDCgEBoDAwLjAfBgNVHSMEGDAWgBQMWVZqQw2tBldE0ROcoBscZyY/\n" +
		"ezALBgNVHRQEBAICEAAwDQYJKoZIhvcNAQELBQADgYEAXVKM+z46RTqB8j6O27FB\n" +
		"kSlA6/0CdoUyEqlYJa7domM6y0ZKJOZsvoEHBpiWHVHbrv87Kt+4+rUK2kHQ4iPJ\n" +
		"46R/zTNKqPE5TP7zi7DIikr7EQ2izM66Qib5X1qx49IIkDbK5OgitAVpELrzPxhw\n" +
		"l+eZT8Xsu1/OEN2OKOZZ7HA=\n" +
		"-----END X509 CRL-----\n";

	/** GOOD with its key and the CA, password "secret" */
	static final String PFX =
		"MIIJXwIBAzCCCRUGCSqGSIb3DQEHAaCCCQYEggkCMIII/jCCBcIGCSqGSIb3DQEHBqCCBbMwggWv\n" +
		"AgEAMIIFqAYJKoZIhvcNAQcBMFcGCSqGSIb3DQEFDTBKMCkGCSqGSIb3DQEFDDAcBAgPE4A2SJx5\n" +
		"OAICCAAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEE7BqzzH+JPbrMmuewvDeMOAggVAzKmY\n" +
		"LcCMvd68og5L9IVy4ADL7w+uKtSHb1E1hpV7xn7nS5cDgWPlxR3jFIPBiMqTEafgvqMLxlQAeX7S\n" +
		"pcq++I6QV2BtfIZ8Kl/CLGNNrKbVc4XSf4tlt+LhYNvpyRVFcM4g1by4Ty6MwHD94OD8M0StXihO\n" +
		"aujZ/dLkYrgik55hH/RonWAhPBUieqzOd+11trG27IOhIbQxYR+51awpSfRED2QOqB0OQd1sMcU3\n" +
		"CZZrbs/dwH2OU0GN2tLh1K8eeRU7Vrwb0ZqntYIolTMKPdhHe37Urr2Q3nXXOGuLZA44+6gTkPJj\n" +
		"IbJyhy8dcs/mn53NktBWKRWjXfRuCIdleHbFaAvFnickaURDg3yYruv6txVNW7eKL/bLLh2QJZcb\n" +
		"Mi14aJzRBxrj+Kmp58KxdqSv9Uj4QpZZpVGFhAzEg5b29gC5rlqWT9YagKAYbkoJCsz0E80jbEAP\n" +
		"uyBT3UVOs2TTEjSXtql4MMIBLJriWDdGpBlR6h86ZtDPzbZedSAJtunI7mz0KVxv9yz8cFbZ6pwU\n" +
		"e9NgvzJn6W63Odt0+pDDgxqeMlzYla7cSOApLiHGiknvwsw5lIkADm0B/LU4sAU00dRZf50K4JSY\n" +
		"sB2UkV/RDRk0WiOqKivrqIVWqQwDWcOZY9+bqcc1VsoeeQx3Vx7aukTEFkOuPqZ9Dnl0u5GFjR+1\n" +
		"SUjii2VY8C0Zk4w+Qacs2k5qtGQ0TeP9BebkylnDZgzshR0kZ+0GCqvDapT9N7enY/SyuINgpeLJ\n" +
		"hZPTPlvxO//46l6704WozXhTJ8Y/8ZQ1MspcmnIU7xm6Mg4EeRpE26wARPcudqIkhEDSDyt5YZiL\n" +
		"aUAlAQSAWskfzPgJ5QsLXoKrltQ6sv4jmRmw1DVAlxabLABEStTZXC6F15BAPg62Gz7awHW8hZ97\n" +
		"w0TB/P1uBmK0LtmDsB8KdvU565O5o0WUgiZKSTArF4SSipdQPEIEgqLOyL7MMPbiJ7FCc8W9iicd\n" +
		"uFcC4YX2vwsuaKALGTyGmOc7uKiVmghbFsGdiROXoqJYNi6xyftf8kSK8GXo1F3xaJgnP4xpdxx9\n" +
		"lsESVhZz0G8RhCZUU30pYkQJXJ0D+fe+hhQFvLfcBTFjpM/UCrA8jL7Wz8naGU1/yFBYlHUJCfdW\n" +
		"3nQFkuVK/WgfUGgX8QX3Jn2YJaBpJdNxK4JnDPRspC1pPb1OAkqnuyAsM+eaKuWO1cVxeRR5k79G\n" +
		"b0Qy4f6X31ynwtoZUHcIVGtvSbILZMi5ErrzeAY6af6jQrNPLEFrFj7vf4RI32fBJ5iOxB+ckqU5\n" +
		"gVQ1gVkLNUSXY4L9tBRNKBSiMAipeacsyntQuDDvLho049T6yWckAOb/fZVyywy5ZrMJ2hrybpkI\n" +
		"PGY82We8lE9MnvINU+x8RYrjlu3Pceo1Ht979Vs/ZuFdYFRaLBn/cSsA2IDtBg9OFDnYYg7kqbqh\n" +
		"3U+e5kIKhqISL9DrvjNgLJ4pXNBkRPAvVN65RgIm/MzfYrZuq0rbq1s6voDcsO0QXED80YLbRjOb\n" +
		"3q0IhiNW336Ui3w+88iL1LiqTTOsHit5r0ILcZyyWKURkWRoaftTmdBJabSPI4cX+w6cZNTKQepE\n" +
		"aaZeR3XzfRXutOoq8ROxdJ5Gcz4rGyif++QDwL+tSbmQ3RgJUwOckwI4MjABwy+JIakpzbRm9mfn\n" +
		"Qa0keTQVqv2V9k2+a3MBlTZJ3vfoyGz87PO17azZtXs6TVRgeC/Bd0KJLadQX7S5wA/aZL3xIYgw\n" +
		"SwARcBCQe+3w4TcuwvYqkxWydyfDGv/iYL+9nb7LMIIDNAYJKoZIhvcNAQcBoIIDJQSCAyEwggMd\n" +
		"MIIDGQYLKoZIhvcNAQwKAQKgggLhMIIC3TBXBgkqhkiG9w0BBQ0wSjApBgkqhkiG9w0BBQwwHAQI\n" +
		"u5hHgmL6bEcCAggAMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBANxp3ErsHdRMS6jiwsWLf1\n" +
		"BIICgMI+undZA19/nueK2ZzmJWHt64sz4rREXIcI/z5gR7zWKIThyupE+WnIS5ku51BBuy6gJGnC\n" +
		"fZWKSuizTsgqiNrK1Su9P8dZffCkOYiWyIg5QHuu5RSb+dDVU7wXeQvzKidkoIQvMpEE5CtCQE38\n" +
		"Kv9O3YZWtx1BMm52NdIFKqFtgSkU/gSoN9AsqVQByusE4Iv71MSjcdRodW14c0oF8sGp/ty+JiiB\n" +
		"8s68JBDvSjwxo9fhSdceBEcj7afzLgPDVP/lEfa2242XXGv+cvb/vbeUnAiLEpENlBeZRV9t5X3Y\n" +
		"KjpdQacPexuCpMpJ6iURl+6HLGJF9GykRxypy/IcvLoYiN7BBcSAaZF8qmn4R2bYafMSQSpBzuf7\n" +
		"wKahZmIxsdodOXvcJlJ/lx4UFb5gTRjsPEzCiE6KwxWOGQ/4J1a8+hrWJRRT2yJlq1KW/1DsIlaT\n" +
		"a6WtV9GhI/lIIUHWo4UW70q92FcPyNkcMXnirkgd8gy4oN2AnufufV74CQoj4x7Y6oQ+La7WygfO\n" +
		"I0CXytOKIJwUZlj9vTm37xYKHMLJIGgXLTueIrZrWgNTxEO3F85el9RVnAro0W1EOuERcigxOGU0\n" +
		"FLJD6mxyFVmF1C7cYsChyksLEYkWpV7oTGVaRb1/KCxVsc61dlH2rgxjKhKWPdj9qLwxEnbe7XqX\n" +
		"ZjIJ9oPEN+nTLN41FEj6MqFuCztU5mmhANNFro8/ZG6z9t7YWEYu/QCIqJc7Zp6K5bQax7khAaqG\n" +
		"6qpgouwYMjaDzlig20FXFHoRorcVLoZjGfSpOg/Fwo+Lm5f7aYh4Ez45kcXU3BUBUq3iXbN0XFd7\n" +
		"ROKgwjso5CW7LfZqRvvIeTcxJTAjBgkqhkiG9w0BCRUxFgQU4OKESW3OPAaYppHCdc426rmNbMww\n" +
		"QTAxMA0GCWCGSAFlAwQCAQUABCBewosidgVVhZYapnN2/MGhDGVr6BUWZW5Hjh7bnRuvcwQI0SnT\n" +
		"WRXQ5HcCAggA\n";

	static byte[] bytes(String text)
	{
		return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	static TElX509Certificate cert(String pem)
	{
		TElX509Certificate c = new TElX509Certificate(null);
		if (c.loadFromBufferPEM(bytes(pem), 0, pem.length(), "") != 0)
			throw new IllegalStateException("bad test certificate");
		return c;
	}
}
