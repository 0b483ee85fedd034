/*
 * Holds constants: a facility value, three consecutive error codes, and package-private message
 * strings.
 */
package obnorix.PKI;

public final class SBAttrCertEx
{
  public static final short ERROR_FACILITY_ATTRCERT_EX = -27904;
  public static final int SB_ATTRCER_ERROR_NO_SIGN_CERT = 37633;
  public static final int SB_ATTRCER_ERROR_NO_PRIVATE_KEY = 37634;
  public static final int SB_ATTRCER_ERROR_UNSUPPORTED_CERT_TYPE = 37635;
  static final String SNoSigningCert = "No signing certificate specified";
  static final String SNoPrivateKey = "Signing certificate does not contain private key";
  /**
   * Contains a %d placeholder, so formatting it needs one integer argument.
   */
  static final String SUnsupportedCertType = "Unsupported signing certificate type (Public Key Algorithm is %d)";
}
