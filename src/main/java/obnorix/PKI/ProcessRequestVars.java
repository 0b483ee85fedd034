/*
 * A record holding a TElOCSPServer in $self plus a responder certificate and its $hidden-prefixed
 * twin, all null until assigned.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElX509Certificate;

final class ProcessRequestVars extends FpcBaseRecordType {
  public TElOCSPServer $self;
  public TElX509Certificate ResponderCert;
  public TElX509Certificate $hiddenResponderCert;

  public ProcessRequestVars() {
  }
}
