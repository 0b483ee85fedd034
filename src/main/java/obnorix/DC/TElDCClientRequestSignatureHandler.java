/*
 * Base signing handler. signHash and getName both throw EElDCSigningError, so every concrete
 * handler must override both.
 */
package obnorix.DC;

import obnorix.Base.TElStringList;
import obnorix.Base.TSBBaseObject;

public class TElDCClientRequestSignatureHandler extends TSBBaseObject {

  public byte [] signHash(byte [] hash, TElDCParameters param, TElStringList sigParams) {
    byte [] result;
    result = new byte[0];
    throw new EElDCSigningError("Unsupported operation"/* NOTRANS */);
  }

  public String getName() {
    String result;
    result = ""/* NOTRANS */;
    throw new EElDCSigningError("Unsupported operation"/* NOTRANS */);
  }


}
