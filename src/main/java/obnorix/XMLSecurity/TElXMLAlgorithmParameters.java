/*
 * Abstract contract for algorithm parameter elements: each can copy itself and expose its settings
 * as crypto provider parameters.
 */
package obnorix.XMLSecurity;

import obnorix.Base.TElCPParameters;
import obnorix.XML.TElXMLCustomElement;

public abstract class TElXMLAlgorithmParameters extends TElXMLCustomElement {
  static {
    fpc_init_typed_consts_helper();
  }



  public abstract TElXMLAlgorithmParameters clone_2();

  public abstract TElCPParameters getCryptoProviderParameters();

  public static void fpc_init_typed_consts_helper()
  {
  }


}
