/*
 * A record of four public reference fields, all null at construction: parameters in Pars and
 * $hiddenPars, and token contexts in TokenCtx and $hiddenTokenCtx.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElCPParameters;

final class $SBCryptoProvPKCS11$$_fpc_nestedvars$95 extends FpcBaseRecordType {
  public $SBCryptoProvPKCS11$$_fpc_nestedvars$95() {
  }
  public TElCPParameters $hiddenPars;
  public TElCPParameters Pars;
  public TElPKCS11CryptoContext $hiddenTokenCtx;
  public TElPKCS11CryptoContext TokenCtx;
}
