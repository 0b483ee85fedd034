/*
 * Holds a single server security setting, whether requests must carry a signature, with a plain
 * getter and setter.
 */
package obnorix.DC;

import obnorix.Base.TSBBaseObject;

public class TElDCServerSecurityParameters extends TSBBaseObject {
    /**
     * Not set in the constructor, so it starts as false until setRequireSignature is called.
     */
    protected boolean FRequireSignature;
    public boolean getRequireSignature() {
        boolean result = false;
         result =  FRequireSignature;
        return result;
    }
    public void setRequireSignature( boolean Value) {
         FRequireSignature =  Value;
    }
    @Override
    public void Destroy() {
        super.Destroy();
    }
    
    public TElDCServerSecurityParameters() {
        super();
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
}
