/*
 * Mutable holder for certificate and private key buffers with their sizes; the constructor sets
 * none of them, so the arrays start null and the sizes at 0.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.TObject;

public class TElCertificateNeededEventParams extends TObject {
	static {
		fpc_init_typed_consts_helper();
	}

	public TElCertificateNeededEventParams() {super();}


	public byte[] CertificateBuffer;
	public int CertificateSize;
	public byte[] PrivateKeyBuffer;
	public int PrivateKeySize;


	public static void fpc_init_typed_consts_helper() {
	}

};
