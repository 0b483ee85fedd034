/*
 * Wraps a handler that receives a sender, a certificate, a CA certificate and a TElAbstractCRL.
 * The handler can be bound from a Callback, a named method or a TMethod, and invoke forwards all
 * four unchanged.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBAfterCRLUseEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbAfterCRLUseEventCallback(TObject sender, TElX509Certificate certificate, TElX509Certificate CA, TElAbstractCRL CRL);
	}
	
	public TSBAfterCRLUseEvent() {
	}
	
	public TSBAfterCRLUseEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * The two TElX509Certificate.class entries stand for certificate and CA, in that order,
	 * followed by the CRL type.
	 */
	public TSBAfterCRLUseEvent(Callback cb) {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbAfterCRLUseEventCallback", new Class<?>[] { 
				TObject.class, 
				TElX509Certificate.class, 
				TElX509Certificate.class, 
				TElAbstractCRL.class
		}).method.fpcDeepCopy(method);
	}
	
	public TSBAfterCRLUseEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, TElX509Certificate certificate, TElX509Certificate CA, TElAbstractCRL CRL) {
		// The order sender, certificate, CA, CRL matches the type list used when binding a
		// Callback.
		invokeObjectFunc(new Object[] {sender, certificate, CA, CRL});
	}
	
}
