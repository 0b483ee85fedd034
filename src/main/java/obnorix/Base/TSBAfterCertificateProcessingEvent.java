/*
 * Wraps a handler that receives a sender, a certificate and a
 * TElAfterCertificateProcessingEventParams object. The handler can be bound from a Callback, a
 * named method or a TMethod, and invoke forwards the three values unchanged.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBAfterCertificateProcessingEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbAfterCertificateProcessingEventCallback(TObject sender, TElX509Certificate certificate, TElAfterCertificateProcessingEventParams params);
	}
	
	public TSBAfterCertificateProcessingEvent() {
	}
	
	public TSBAfterCertificateProcessingEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * All three types are class literals in Callback parameter order, so no lookup by name happens
	 * and no checked exception is declared.
	 */
	public TSBAfterCertificateProcessingEvent(Callback cb) {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbAfterCertificateProcessingEventCallback", new Class<?>[] { 
				TObject.class, 
				TElX509Certificate.class, 
				TElAfterCertificateProcessingEventParams.class
		}).method.fpcDeepCopy(method);
	}
	
	public TSBAfterCertificateProcessingEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, TElX509Certificate certificate, TElAfterCertificateProcessingEventParams params) {
		// params is placed in the argument list as the caller's own object, after sender and
		// certificate.
		invokeObjectFunc(new Object[] {sender, certificate, params});
	}
	
}
