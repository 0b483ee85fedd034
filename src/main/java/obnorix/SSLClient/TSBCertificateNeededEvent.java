/*
 * Wraps a callback that takes a sender, certificate-needed parameters and a client certificate
 * type. It can be bound to a named method on an object, to an existing TMethod, or to a Callback
 * implementation, for which the constructor gives the base class the method name and its three
 * parameter types. invoke forwards its arguments in that order through invokeObjectFunc and
 * discards any return value.
 */
package obnorix.SSLClient;

public final  class TSBCertificateNeededEvent extends org.freepascal.rtl.FpcBaseProcVarType {
    public interface Callback {
        void tsbCertificateNeededEventCallback(org.freepascal.rtl.TObject sender, TElCertificateNeededEventParams args, TClientCertificateType clientCertificateType);
    }
    
	public TSBCertificateNeededEvent(final java.lang.Object _Self_, final java.lang.String _MethodName_, final java.lang.Class[] _MethodParams_) {
		super(_Self_, _MethodName_, _MethodParams_);
	}

	public TSBCertificateNeededEvent(final org.freepascal.rtl.TMethod _TMethod_) {
		super(_TMethod_);
	}

	public TSBCertificateNeededEvent() { }

        public TSBCertificateNeededEvent(final Callback _callback_) {
                super(_callback_, "tsbCertificateNeededEventCallback", new Class<?>[] {org.freepascal.rtl.TObject.class, TElCertificateNeededEventParams.class, TClientCertificateType.class});
        }
    
	public final void invoke(final org.freepascal.rtl.TObject sender, final TElCertificateNeededEventParams args, final TClientCertificateType clientCertificateType) {
		invokeObjectFunc(new Object[] { sender, args, clientCertificateType });
	}
    
}
