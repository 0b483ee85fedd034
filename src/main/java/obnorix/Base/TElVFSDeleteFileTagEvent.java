/*
 * Wraps a callback that takes a sender, a file name, a tag and a TSBInteger as a
 * procedure-variable object. invoke packs the four arguments into an array in declaration order
 * and hands them to the inherited invokeObjectFunc dispatcher.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TElVFSDeleteFileTagEvent extends org.freepascal.rtl.FpcBaseProcVarType {
    
    // Delegate Invoke method.
    public final void invoke(org.freepascal.rtl.TObject Sender, String FileName, String Tag, obnorix.Base.TSBInteger IsDeleted) {
        Object[] args = new Object[4];
        args[0] = Sender;
        args[1] = FileName;
        args[2] = Tag;
        args[3] = IsDeleted;
        this.invokeObjectFunc(args);
    }

    // Typed Delegate Interface.
    public interface Callback {
        void tElVFSDeleteFileTagEventCallback(org.freepascal.rtl.TObject Sender, String FileName, String Tag, obnorix.Base.TSBInteger IsDeleted);
    }

    /// Constructors.
    public TElVFSDeleteFileTagEvent(Object data, String callback, Class[] paramTypes) {
        super(data, callback, paramTypes);
    }

    public TElVFSDeleteFileTagEvent(org.freepascal.rtl.TMethod m) {
        super(m);
    }
    
    /**
     * Binds by method name and parameter types, so the string and the Class list must stay
     * identical to the Callback method's name and signature.
     */
    public TElVFSDeleteFileTagEvent(Callback data) {
        super(data, "tElVFSDeleteFileTagEventCallback", 
                new Class[] {org.freepascal.rtl.TObject.class, String.class, String.class, obnorix.Base.TSBInteger.class});
    }
    
    public TElVFSDeleteFileTagEvent() {}
}
