/*
 * Defines the retriever contract: a subclass reports whether it can fetch from a given general
 * name and location, and fetches a certificate for an input certificate. create(Class) obtains an
 * instance by reflective dispatch to a static create__fpcvirtualclassmethod__ method named on the
 * given class. The version declared here always returns null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public abstract class TElCustomCertificateRetriever extends TSBBaseObject
{
    public void Destroy() { super.Destroy(); }

    public abstract boolean supportsLocation(TSBGeneralName Name, String Location);

    public abstract TElX509Certificate retrieveCertificate(TElX509Certificate InputCert, TSBGeneralName Name, String Location);

    /**
     * Wraps a reflective reference to a factory function taking no call arguments and casts its
     * result to a retriever.
     */
    private static final class VirtualClassMethodProcVar9 extends FpcBaseProcVarType
    {
        public VirtualClassMethodProcVar9(Object object, String methodName, Class<?>[] args) { super(object, methodName, args); }

        public VirtualClassMethodProcVar9(TMethod m) { super(m); }

        public VirtualClassMethodProcVar9() { super(); }

        public final TElCustomCertificateRetriever invoke()
        {
            TElCustomCertificateRetriever result;
            TElCustomCertificateRetriever TElCustomCertificateRetrieverTemp;
            Object[] args = null;
            args = new Object[] { };
            TElCustomCertificateRetrieverTemp = (TElCustomCertificateRetriever)invokeObjectFunc(args);
            result = TElCustomCertificateRetrieverTemp;
            return result;
        }
    }

    public TElCustomCertificateRetriever(TSBBaseObject owner)
    {
        super();
    }

    public TElCustomCertificateRetriever()
    {
        this(null);
    }

    public static TElCustomCertificateRetriever create__fpcvirtualclassmethod__(Class ClassType)
    {
        TElCustomCertificateRetriever result;
        result = null;

        return result;
    }

    public static TElCustomCertificateRetriever create(Class cls)
    {
        TElCustomCertificateRetriever result;
        Class<?>[] argsTypes = null;
        TElCustomCertificateRetriever.VirtualClassMethodProcVar9 procVar;

        // procVar starts empty and gets its target only through fpcDeepCopy from tmpProcVar, so
        // invoke has to come after the copy.
        procVar = new TElCustomCertificateRetriever.VirtualClassMethodProcVar9();

        // dispatch to the create__fpcvirtualclassmethod__ of the given class
        argsTypes = new Class<?>[] { Class.class };
        TElCustomCertificateRetriever.VirtualClassMethodProcVar9 tmpProcVar = new TElCustomCertificateRetriever.VirtualClassMethodProcVar9(cls, "create__fpcvirtualclassmethod__", argsTypes);
        tmpProcVar.fpcDeepCopy(procVar);
        result = procVar.invoke();

        return result;
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
