package obnorix.SSLCommon;

public enum TSBSSLExtensionDisposition
{
	tedClientHello,
	tedServerHello,
	tedEncryptedExtensions,
	tedCertificate,
	tedCertificateRequest,
	tedHelloRetryRequest,
	tedNewSessionTicket,
	tedUnknown;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
