/*
 * Wraps a callback that takes only the sender and returns a TElX509Certificate. The Callback
 * constructor gives the base class the method name and the single TObject parameter type, and
 * invoke passes the sender through invokeObjectFunc and casts whatever comes back to
 * TElX509Certificate.
 */
package obnorix.SSLClient;

public final  class TSBCertificateNeededExEvent extends org.freepascal.rtl.FpcBaseProcVarType {
    public interface Callback {
        obnorix.Base.TElX509Certificate tsbCertificateNeededExEventCallback(org.freepascal.rtl.TObject sender);
    }
    
	public TSBCertificateNeededExEvent(final java.lang.Object _Self_, final java.lang.String _MethodName_, final java.lang.Class[] _MethodParams_) {
		super(_Self_, _MethodName_, _MethodParams_);
	}

	public TSBCertificateNeededExEvent(final org.freepascal.rtl.TMethod _TMethod_) {
		super(_TMethod_);
	}

	public TSBCertificateNeededExEvent() { }

        public TSBCertificateNeededExEvent(final Callback _callback_) {
                super(_callback_, "tsbCertificateNeededExEventCallback", new Class<?>[] {org.freepascal.rtl.TObject.class});
        }
    
	public final obnorix.Base.TElX509Certificate invoke(final org.freepascal.rtl.TObject sender) {
		return ((obnorix.Base.TElX509Certificate)invokeObjectFunc(new Object[] { sender }));
	}
    
}
