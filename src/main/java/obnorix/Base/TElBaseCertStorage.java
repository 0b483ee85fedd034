/*
 * Base certificate storage whose addToChain lets subclasses append a certificate through the
 * chain's doAdd.
 */
package obnorix.Base;

public class TElBaseCertStorage extends TSBBaseObject 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	protected final void addToChain(TElX509CertificateChain chain, TElX509Certificate certificate)
	{
		chain.doAdd(certificate);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
