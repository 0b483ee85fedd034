/*
 * Holds an option's active flag (initially true), an integer priority and a parameter string.
 * Subclasses such as TElWebSocketSubProtocol build on it. assign copies all three fields, and
 * clone_2 uses it, so a clone starts equal to its source and keeps no link to it afterwards.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;

public class TElWebSocketOption extends TObject {
    boolean FActive = true;
    int FPriority;
    String FParamStr;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Returns an empty string for this class. The subclass in this document does not override it.
     */
    public String getName() {
        String result;

        result = "";
        return result;
    }

    public String getParamStr() {
        String result;

        result = "";
        result = FParamStr;
        return result;
    }

    public void setParamStr(String value) {
        FParamStr = value;
    }

    public TElWebSocketOption() {
        FPriority = 0;
        FParamStr = "";
    }

    public TElWebSocketOption(int priority) {
        FPriority = priority;
        FParamStr = "";
    }

    @Override
    public void Destroy() {
        {
            // The string is put into a holder so releaseString can replace it, and the result is
            // written back.
            String[] gcref = new String[1];
            system.fpc_initialize_array_unicodestring(gcref, 0);
            gcref[0] = FParamStr;
            SBUtils.releaseString(gcref);
            FParamStr = gcref[0];
        }

        super.Destroy();

    }

    /**
     * source must not be null. The string reference is shared, which is harmless because Java
     * strings are immutable.
     */
    public void assign(TElWebSocketOption source) {
        FActive = source.FActive;
        FPriority = source.FPriority;
        FParamStr = source.FParamStr;
    }

    public TElWebSocketOption clone_2() {
        TElWebSocketOption result;

        result = null;
        result = new TElWebSocketOption();
        result.assign(this);
        return result;
    }

    public boolean getActive() {
        boolean result;

        result = false;
        result = FActive;
        return result;
    }

    public void setActive(boolean value) {
        FActive = value;
    }

    public int getPriority() {
        int result;

        result = 0;
        result = FPriority;
        return result;
    }

    public void setPriority(int value) {
        FPriority = value;
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
