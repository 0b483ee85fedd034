/*
 * Wraps a handler that receives a sender, a certificate, a CA certificate and a TElOCSPResponse.
 * The handler can be bound from a Callback, a named method or a TMethod, and invoke forwards all
 * four values unchanged.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBAfterOCSPResponseUseEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbAfterOCSPResponseUseEventCallback(TObject sender, TElX509Certificate certificate, TElX509Certificate CA, TElOCSPResponse OCSP);
	}
	
	public TSBAfterOCSPResponseUseEvent() {
	}
	
	public TSBAfterOCSPResponseUseEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * The two TElX509Certificate.class entries correspond to certificate and CA in that order,
	 * followed by the OCSP response type.
	 */
	public TSBAfterOCSPResponseUseEvent(Callback cb) {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbAfterOCSPResponseUseEventCallback", new Class<?>[] { 
				TObject.class, 
				TElX509Certificate.class, 
				TElX509Certificate.class, 
				TElOCSPResponse.class
		}).method.fpcDeepCopy(method);
	}
	
	public TSBAfterOCSPResponseUseEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, TElX509Certificate certificate, TElX509Certificate CA, TElOCSPResponse OCSP) {
		// The order sender, certificate, CA, OCSP matches the type list above.
		invokeObjectFunc(new Object[] {sender, certificate, CA, OCSP});
	}
	
}
