/*
 * A record holding a TElCertificateRequest in $self and three lists of byte arrays, each with a
 * $hidden-prefixed twin. Every array field starts null.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBPKCS10$$_fpc_nestedvars$9 extends FpcBaseRecordType {
  public byte[][] Lst;
  public byte[][] TmpLst;
  public byte[][] SetLst;
  public byte[][] $hiddenLst;
  public byte[][] $hiddenTmpLst;
  public byte[][] $hiddenSetLst;
  public TElCertificateRequest $self;

  public $SBPKCS10$$_fpc_nestedvars$9() {
  }
}
