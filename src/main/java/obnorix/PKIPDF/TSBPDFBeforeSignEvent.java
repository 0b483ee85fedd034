package obnorix.PKIPDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.PKI.TElSignedCMSMessage;

/**
 * Event type receiving the sender and the CMS message before signing.
 * \sa TSBPDFAfterSignEvent
 */
public final class TSBPDFBeforeSignEvent extends FpcBaseProcVarType
{
    public TSBPDFBeforeSignEvent(Object target, String methodName, Class[] argTypes) {
        super(target, methodName, argTypes);
    }

    public TSBPDFBeforeSignEvent(TMethod method) {
        super(method);
    }

    public TSBPDFBeforeSignEvent() {}

    /**
     * Packs the arguments in the order given to the constructor's argTypes; changing the order
     * breaks the lookup of the bound method.
     */
    public final void invoke(TObject Sender, TElSignedCMSMessage aMessageToSign) {
        Object[] args = new Object[2];
        args[0] = Sender;
        args[1] = aMessageToSign;
        invokeObjectFunc(args);
    }

    /**
     * Binds tsbpdfBeforeSignEventCallback by name, so renaming the interface method breaks
     * binding; argTypes must match its signature.
     */
    public TSBPDFBeforeSignEvent(Callback callback) {
        Class[] argTypes = new Class[2];
        argTypes[0] = TObject.class;
        argTypes[1] = TElSignedCMSMessage.class;
        // bind the callback method by name and copy it into this event
        new FpcBaseProcVarType(callback, "tsbpdfBeforeSignEventCallback", argTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        void tsbpdfBeforeSignEventCallback(TObject Sender, TElSignedCMSMessage aMessageToSign);
    }
}
