package obnorix.PKIPDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.PKI.TElSignedCMSMessage;

/**
 * Event type receiving the sender and the signed CMS message after signing.
 * \sa TSBPDFBeforeSignEvent
 */
public final class TSBPDFAfterSignEvent extends FpcBaseProcVarType
{
    public TSBPDFAfterSignEvent(Object target, String methodName, Class[] argTypes) {
        super(target, methodName, argTypes);
    }

    public TSBPDFAfterSignEvent(TMethod method) {
        super(method);
    }

    public TSBPDFAfterSignEvent() {}

    /**
     * Packs the arguments in the order given to the constructor's argTypes; changing the order
     * breaks the lookup of the bound method.
     */
    public final void invoke(TObject Sender, TElSignedCMSMessage aSignedCMSMsg) {
        Object[] args = new Object[2];
        args[0] = Sender;
        args[1] = aSignedCMSMsg;
        invokeObjectFunc(args);
    }

    /**
     * Binds tsbpdfAfterSignEventCallback by name, so renaming the interface method breaks binding;
     * argTypes must match its signature.
     */
    public TSBPDFAfterSignEvent(Callback callback) {
        Class[] argTypes = new Class[2];
        argTypes[0] = TObject.class;
        argTypes[1] = TElSignedCMSMessage.class;
        // bind the callback method by name and copy it into this event
        new FpcBaseProcVarType(callback, "tsbpdfAfterSignEventCallback", argTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        void tsbpdfAfterSignEventCallback(TObject Sender, TElSignedCMSMessage aSignedCMSMsg);
    }
}
