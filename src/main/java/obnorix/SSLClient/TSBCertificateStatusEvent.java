/*
 * Wraps a callback that takes a sender, a certificate status type and a list of status items, and
 * returns nothing. It can be bound to a named method, a TMethod or a Callback implementation; for
 * the last, the constructor gives the base class the method name and all three parameter types,
 * which must match its signature. invoke forwards the three arguments in order through
 * invokeObjectFunc and ignores the result.
 */
package obnorix.SSLClient;

public final  class TSBCertificateStatusEvent extends org.freepascal.rtl.FpcBaseProcVarType {
    public interface Callback {
        void tsbCertificateStatusEventCallback(org.freepascal.rtl.TObject sender, obnorix.SSLCommon.TSBCertificateStatusType statusType, obnorix.Base.ArrayList certificateStatusItem);
    }
    
	public TSBCertificateStatusEvent(final java.lang.Object _Self_, final java.lang.String _MethodName_, final java.lang.Class[] _MethodParams_) {
		super(_Self_, _MethodName_, _MethodParams_);
	}

	public TSBCertificateStatusEvent(final org.freepascal.rtl.TMethod _TMethod_) {
		super(_TMethod_);
	}

	public TSBCertificateStatusEvent() { }

        public TSBCertificateStatusEvent(final Callback _callback_) {
                super(_callback_, "tsbCertificateStatusEventCallback", new Class<?>[] {org.freepascal.rtl.TObject.class, obnorix.SSLCommon.TSBCertificateStatusType.class, obnorix.Base.ArrayList.class});
        }
    
	public final void invoke(final org.freepascal.rtl.TObject sender, final obnorix.SSLCommon.TSBCertificateStatusType statusType, final obnorix.Base.ArrayList certificateStatusItem) {
		invokeObjectFunc(new Object[] { sender, statusType, certificateStatusItem });
	}
    
}
