/*
 * Procedural-value wrapper for a handler that reports revocation information for a certificate:
 * its source, an int status, a short reason and a java.util.Date time. invoke boxes the two
 * numeric values and forwards six arguments through invokeObjectFunc without a result.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateRevocationInfoEvent extends FpcBaseProcVarType {

    public TSBCertificateRevocationInfoEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCertificateRevocationInfoEvent(TMethod method) {
        super(method);
    }
    public TSBCertificateRevocationInfoEvent() { }

    public final void invoke(
        TObject Sender,
        obnorix.Base.TElX509Certificate Certificate,
        obnorix.Base.TSBRevocationInfoSource Source,
        int Status,
        short Reason,
        Date Time
    )
    {
        // Status goes through Integer.valueOf and Reason through Short.valueOf, so a reason of 1
        // arrives as a Short, not an Integer. The boxed types mirror the int.class and short.class
        // entries of the callback constructor's Class array.
        Object args[] = new Object[]{Sender, Certificate, Source, Integer.valueOf(Status), Short.valueOf(Reason), Time}; invokeObjectFunc(args);
    }

    public static interface Callback {
        void tsbCertificateRevocationInfoEventCallback(
            TObject Sender,
            obnorix.Base.TElX509Certificate Certificate,
            obnorix.Base.TSBRevocationInfoSource Source,
            int Status,
            short Reason,
            Date Time
        );
    }

    public TSBCertificateRevocationInfoEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbCertificateRevocationInfoEventCallback", new Class[]{TObject.class, obnorix.Base.TElX509Certificate.class, obnorix.Base.TSBRevocationInfoSource.class, int.class, short.class, Date.class}).method.fpcDeepCopy(method);
    }
}
