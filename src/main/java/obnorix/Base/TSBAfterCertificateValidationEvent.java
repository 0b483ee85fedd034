/*
 * Wraps a handler that receives a sender, a certificate, its CA certificate and a
 * TElAfterCertificateValidationEventParams object. The handler can be bound from a Callback, a
 * named method or a TMethod, and invoke forwards all four values unchanged.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBAfterCertificateValidationEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbAfterCertificateValidationEventCallback(TObject sender, TElX509Certificate certificate, TElX509Certificate CA, TElAfterCertificateValidationEventParams params);
	}
	
	public TSBAfterCertificateValidationEvent() {
	}
	
	public TSBAfterCertificateValidationEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * certificate and CA share the type TElX509Certificate, so swapping them would still match the
	 * list while reversing which value the handler sees in each slot.
	 */
	public TSBAfterCertificateValidationEvent(Callback cb) {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbAfterCertificateValidationEventCallback", new Class<?>[] { 
				TObject.class, 
				TElX509Certificate.class, 
				TElX509Certificate.class, 
				TElAfterCertificateValidationEventParams.class
		}).method.fpcDeepCopy(method);
	}
	
	public TSBAfterCertificateValidationEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, TElX509Certificate certificate, TElX509Certificate CA, TElAfterCertificateValidationEventParams params) {
		// Arguments are packed in the order sender, certificate, CA, params, the same order as in
		// the bound type list.
		invokeObjectFunc(new Object[] {sender, certificate, CA, params});
	}
	
}
