/*
 * A record that bundles a TElCMSSignature in $self, two certificates, a validator, a short Options
 * value and five event handler fields.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBCMSCertificateNeededEvent;

final class $SBCMS$$_fpc_nestedvars$854 extends FpcBaseRecordType {

  public TElCMSSignature $self;
  public TElX509Certificate Cert;
  public TElX509Certificate $hiddenCert;
  public TElX509CertificateValidator Validator;
  public short Options;
  public TSBCMSCertificateNeededEvent CertNeededHandler;

  public TSBCMSCertificateTrustedEvent CertTrustHandler;

  public TSBCMSItemValidatedEvent ItemValidatedHandler;

  public TSBCMSCRLNeededEvent CRLNeededHandler;

  public TSBCMSOCSPResponseNeededEvent OCSPResponseNeededHandler;

  /**
   * Creates every handler with its no-argument constructor, so none of the five handler fields is
   * null after construction unless it is reassigned. $self, the certificates and the validator
   * still start null.
   */
  public $SBCMS$$_fpc_nestedvars$854() {
    ItemValidatedHandler = new TSBCMSItemValidatedEvent();
    CRLNeededHandler = new TSBCMSCRLNeededEvent();
    OCSPResponseNeededHandler = new TSBCMSOCSPResponseNeededEvent();
    CertNeededHandler = new TSBCMSCertificateNeededEvent();
    CertTrustHandler = new TSBCMSCertificateTrustedEvent();
  }
}
