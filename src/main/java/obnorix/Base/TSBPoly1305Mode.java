package obnorix.Base;

/**
 * What the ChaCha20-Poly1305 tag covers: RFC 8439 (pmDefault), the OpenSSH form (AAD and
 * ciphertext as they stand) or the early TLS draft form (each part followed by its length).
 */
public enum TSBPoly1305Mode
{
	pmDefault, pmOpenSSH, pmSSL;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
