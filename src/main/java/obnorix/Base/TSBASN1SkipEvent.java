/*
 * Wraps a handler that receives a sender and a long[] offset. The handler can be bound from a
 * Callback, a named method or a TMethod, and is fired through invoke.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1SkipEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbasn1SkipEventCallback(TObject sender, long[] offset);
	}
	
	public TSBASN1SkipEvent() {
	}
	
	public TSBASN1SkipEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * "[J" names long[].class, the type of offset. Looking it up by name is why
	 * ClassNotFoundException is declared.
	 */
	public TSBASN1SkipEvent(Callback cb) throws ClassNotFoundException {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbasn1SkipEventCallback", new Class<?>[] { 
				TObject.class, 
				Class.forName("[J")
				}).method.fpcDeepCopy(method);
	}
	
	public TSBASN1SkipEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, long[] offset) {
		// offset is placed in the argument list as the caller's own long[] object.
		invokeObjectFunc(new Object[] {sender, offset});
	}
	
}
