/*
 * Sets the inherited property name prefix, namespace URI and element prefix to XML Encryption
 * values: "Encryption", the xmlenc namespace and "xenc".
 */
package obnorix.XMLSecurity;

public class TElXMLEncryptionProperties extends TElXMLProperties
{
  static
  { fpc_init_typed_consts_helper();
  }

  /*
   * Public declarations
   */
  public TElXMLEncryptionProperties()
  {
    super();
    FNamePrefix = "Encryption";
    FNamespaceURI = "http://www.w3.org/2001/04/xmlenc#";
    FPrefix = "xenc";
  } /* Create() */

  public static void fpc_init_typed_consts_helper()
  {
  }
}
