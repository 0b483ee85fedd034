/*
 * A record holding a TElPKCS11CryptoKey in $self, a PKCS#11 attribute list and a Sensitive flag.
 * The list and the flag each have a $hidden-prefixed twin.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBCryptoProvPKCS11$$_fpc_nestedvars$405 extends FpcBaseRecordType {
  public TElPKCS11AttributeList Attrs;
  public boolean Sensitive;
  public TElPKCS11CryptoKey $self;
  public boolean $hiddenSensitive;
  public TElPKCS11AttributeList $hiddenAttrs;

  public $SBCryptoProvPKCS11$$_fpc_nestedvars$405() {
  }
}
