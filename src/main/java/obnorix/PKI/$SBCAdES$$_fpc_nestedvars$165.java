/*
 * A record of public fields with no behaviour: a TElCAdESSignatureProcessor in $self, a
 * certificate storage, and four boolean flags that stay false until set.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElCustomCertStorage;

final class $SBCAdES$$_fpc_nestedvars$165 extends FpcBaseRecordType {
  public TElCAdESSignatureProcessor $self;
  public TElCustomCertStorage CertStorage;
  public boolean InsertReferences;
  public boolean InsertValues;
  public boolean BaselineProfileMode;
  public boolean LevelCompatibilityCheckValidation;

  public $SBCAdES$$_fpc_nestedvars$165() {
  }
}
