/*
 * Wraps a handler that chooses an authentication method. It gets the sender, an authMethod int
 * array, a methods int array and a cancel holder. invoke passes a copy of authMethod, while
 * methods and cancel go through as the caller's own objects.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public final class TSBSocksAuthMethodChooseEvent extends FpcBaseProcVarType {

    public TSBSocksAuthMethodChooseEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBSocksAuthMethodChooseEvent(TMethod value) {
        super(value);
    }

    public TSBSocksAuthMethodChooseEvent() {
    }

    public void invoke(TObject sender, int[] authMethod, int[] methods, TSBBoolean cancel) {
        int[] copyauthMethod;/*passbyvalue*/
        // A null authMethod becomes an empty array, so the handler never receives null for it.
        // Otherwise the copy has the same length: for {0, 2}, fpc_copy_shallow_array fills a fresh
        // two-element array, and the handler's writes to it do not reach the caller's array.
        copyauthMethod = new int[authMethod != null ? authMethod.length : 0];
        system.fpc_copy_shallow_array(authMethod, copyauthMethod, -1, -1);
        invokeObjectFunc(
                new Object[] {
            sender, copyauthMethod, methods, cancel
        });
    }

    public static interface Callback {

        void tsbSocksAuthMethodChooseEventCallback(TObject sender, int[] authMethod, int[] methods, /*var*/TSBBoolean cancel);
    }

    public TSBSocksAuthMethodChooseEvent(Callback callback) throws ClassNotFoundException {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbSocksAuthMethodChooseEventCallback",
                new Class[] {
            TObject.class, Class.forName("[I"), Class.forName("[I"), TSBBoolean.class
        }).method.fpcDeepCopy(method);
    }
}
