/*
 * Holds an EDI party name as two independent strings, a name assigner and a party name, with plain
 * getters and setters and no checks.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElEDIPartyName extends TObject {
    String FNameAssigner;
    String FPartyName;

    public String getNameAssigner() {
        String result = "";
        // Returns null until setNameAssigner is called, because the field has no initial value and
        // the empty string is overwritten.
        result = FNameAssigner;
        return result;
    }

    public void setNameAssigner(String value) {
        FNameAssigner = value;
    }

    public String getPartyName() {
        String result = "";
        result = FPartyName;
        return result;
    }

    public void setPartyName(String value) {
        FPartyName = value;
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper() {}
    
}
