/*
 * Wraps a handler that receives a sender, an array of certificates and an int array, so the
 * library can call it through invoke. A handler is bound in one of three ways: by target object
 * and method name, from an existing TMethod, or from a Callback whose method name and parameter
 * types are fixed here. invoke packs its arguments into an Object array in declaration order and
 * hands them to the inherited invokeObjectFunc.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.TElX509Certificate;

/**
 Method pointer for the event that asks the handler to choose a certificate.
 */
public final class TSBChooseCertificateEvent extends FpcBaseProcVarType
{
    public TSBChooseCertificateEvent(Object target, String methodName, Class[] paramTypes)
    {
        super(target, methodName, paramTypes);
    }

    public TSBChooseCertificateEvent(TMethod method)
    {
        super(method);
    }

    public TSBChooseCertificateEvent()
    {
    }

    public final void invoke(TObject sender, TElX509Certificate[] certificates, int[] chosenIndex)
    {
        // the handler receives a shallow copy of the certificate list
        TElX509Certificate[] certificatesCopy = new TElX509Certificate[certificates != null ? certificates.length : 0];
        system.fpc_copy_shallow_array(certificates, certificatesCopy, -1, -1);
        Object[] args = new Object[3];
        args[0] = sender;
        args[1] = certificatesCopy;
        // chosenIndex is passed without a copy, so values the handler writes into it are seen by
        // the caller.
        args[2] = chosenIndex;
        invokeObjectFunc(args);
    }

    public TSBChooseCertificateEvent(Callback callback) throws ClassNotFoundException
    {
        Class[] paramTypes = new Class[3];
        paramTypes[0] = TObject.class;
        // These types are named in JVM form: this string is TElX509Certificate[] and "[I" is
        // int[]. A failed lookup raises the declared ClassNotFoundException.
        paramTypes[1] = Class.forName("[Lobnorix.Base.TElX509Certificate;");
        paramTypes[2] = Class.forName("[I");
        // A temporary wrapper resolves the Callback method by this name and these types, and its
        // method is deep-copied into this instance's own method field.
        new FpcBaseProcVarType(callback, "tsbChooseCertificateEventCallback", paramTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        void tsbChooseCertificateEventCallback(TObject sender, TElX509Certificate[] certificates, int[] chosenIndex);
    }
}
