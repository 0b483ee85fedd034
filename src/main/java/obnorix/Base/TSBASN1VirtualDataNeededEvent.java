/*
 * Wraps a handler that receives a sender, a long offset, a byte buffer with a separate int
 * offset_256 and size, and a TSBInteger actualsize. The handler can be bound from a Callback, a
 * named method or a TMethod, and is fired through invoke.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1VirtualDataNeededEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbasn1VirtualDataNeededEventCallback(TObject sender, long offset, byte[] buffer, int offset_256, int size, TSBInteger actualsize);
	}
	
	public TSBASN1VirtualDataNeededEvent() {
	}
	
	public TSBASN1VirtualDataNeededEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * The long offset and the int offset_256 are distinct parameters with distinct primitive
	 * types, so their order here must stay as in the Callback signature. "[B" resolves to
	 * byte[].class.
	 */
	public TSBASN1VirtualDataNeededEvent(Callback cb) throws ClassNotFoundException {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbasn1VirtualDataNeededEventCallback", new Class<?>[] { 
				TObject.class, 
				long.class, 
				Class.forName("[B"), 
				int.class, 
				int.class, 
				TSBInteger.class
		}).method.fpcDeepCopy(method);
	}
	
	public TSBASN1VirtualDataNeededEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, long offset, byte[] buffer, int offset_256, int size, TSBInteger actualsize) {
		// offset is boxed as Long, and offset_256 and size as Integer. buffer and actualsize go in
		// as the caller's objects.
		invokeObjectFunc(new Object[] {sender, offset, buffer, offset_256, size, actualsize});
	}
	
}
