/*
 * Holds one package-private message constant saying the certificate validation handler is not
 * assigned.
 */
package obnorix.SSLClient;

public final class SBSimpleSSL {

    final static String SUnassignedValidationHandler = "Certificate validation handler is not assigned. Please handle the OnCertificateValidate event and implement proper certificate validation code there.";

}
