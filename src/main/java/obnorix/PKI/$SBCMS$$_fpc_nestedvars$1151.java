/*
 * A record that groups a certificate storage, an in-memory CRL storage and an ArrayList in Ocsps.
 * All three start null and are set by whoever fills the record.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.ArrayList;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElMemoryCRLStorage;

final class $SBCMS$$_fpc_nestedvars$1151 extends FpcBaseRecordType {
  public TElCustomCertStorage Storage;
  public TElMemoryCRLStorage Crls;
  public ArrayList Ocsps;

  public $SBCMS$$_fpc_nestedvars$1151() {
  }
}
