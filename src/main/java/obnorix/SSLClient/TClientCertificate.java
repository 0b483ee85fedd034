/*
 * Record pairing a client certificate type with its certificate bytes and private key bytes.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseRecordType;

/*!Represents the client certificate and the corresponding private key. */


public final class TClientCertificate extends FpcBaseRecordType {
	static {
		fpc_init_typed_consts_helper();
	}

	/*!Certificate type.*/
	public TClientCertificateType CertificateType = TClientCertificateType.ccRSA;

	/*!Certificate/public key.*/
	public byte[] CertificateData;

	/*!Private key.*/
	public byte[] PrivateKeyData;

	public static void fpc_init_typed_consts_helper() {
	}

  /**
   * Copies array references, not contents, so the destination shares both arrays with this record;
   * a cast failure throws ClassCastException if _dst is another type.
   */
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType _dst) {
      TClientCertificate dst = null;
    {
      dst = ((TClientCertificate)_dst);
      dst.CertificateType = CertificateType;
      dst.CertificateData = CertificateData;
      dst.PrivateKeyData = PrivateKeyData;
    }
  }

  /**
   * Replaces both arrays with empty ones, so neither is null afterwards; CertificateType keeps its
   * current value.
   */
  public final void fpcInitializeRec() {
    {
      CertificateData = new byte[0];
      PrivateKeyData = new byte[0];
    }
  }

}
