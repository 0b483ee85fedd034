/*
 * Holds two whitespace strings as public fields, one for a start tag and one for an end tag.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

public class TElXMLFormatElementParams extends TObject
{
  /*
   * Public declarations
   */
  public String StartTagWhitespace;
  public String EndTagWhitespace;

  static
  { fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper()
  {
  }

}
