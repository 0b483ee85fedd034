/*
 * Base for request signature handlers: both methods throw "Unsupported operation" unless a
 * subclass overrides them, as the PSK handler does.
 */
package obnorix.DC;

import obnorix.Base.TElStringList;
import obnorix.Base.TSBBaseObject;

public class TElDCServerRequestSignatureHandler extends TSBBaseObject {
    public void validateSignature(byte[] signature, byte[] Data, int HashAlgorithm, TElStringList Params) {
        throw new EElDCServerError("Unsupported operation");
    }
    public String getName() {
        String result = "";
        throw new EElDCServerError("Unsupported operation");
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
}
