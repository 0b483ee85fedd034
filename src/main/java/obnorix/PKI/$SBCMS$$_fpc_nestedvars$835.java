/*
 * A record of public fields around a TElCMSSignature in $self: an int algorithm code, a public-key
 * crypto object, a ForcePSS flag, a certificate and digest bytes. Four of these have a
 * $hidden-prefixed twin of the same type.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElX509Certificate;

final class $SBCMS$$_fpc_nestedvars$835 extends FpcBaseRecordType {
  public int Alg;
  public TElCMSSignature $self;
  public TElPublicKeyCrypto Crypto;
  public TElPublicKeyCrypto $hiddenCrypto;
  public int $hiddenAlg;
  public boolean ForcePSS;
  public boolean $hiddenForcePSS;
  public TElX509Certificate Cert;
  public byte[] EncDigest;
  public byte[] $hiddenEncDigest;

  public $SBCMS$$_fpc_nestedvars$835() {
  }
}
