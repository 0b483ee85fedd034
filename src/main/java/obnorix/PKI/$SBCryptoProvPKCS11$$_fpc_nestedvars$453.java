/*
 * A record holding only a TElPKCS11CryptoContext reference in $self, null until set.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBCryptoProvPKCS11$$_fpc_nestedvars$453 extends FpcBaseRecordType {
  public TElPKCS11CryptoContext $self;

  public $SBCryptoProvPKCS11$$_fpc_nestedvars$453() {
  }
}
