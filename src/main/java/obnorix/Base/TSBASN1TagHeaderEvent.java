/*
 * Wraps a handler that receives a sender, a byte tag, a long size, an int header size and a
 * constructed flag. The handler can be bound from a Callback, a named method or a TMethod, and is
 * fired through invoke.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1TagHeaderEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbasn1TagHeaderEventCallback(TObject sender, byte tag, long size, int headerSize, boolean constructed);
	}
	
	public TSBASN1TagHeaderEvent() {
	}
	
	public TSBASN1TagHeaderEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * All five types are class literals for the primitive and reference parameters, so this
	 * constructor declares no checked exception.
	 */
	public TSBASN1TagHeaderEvent(Callback cb) {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbasn1TagHeaderEventCallback", new Class<?>[] { 
				TObject.class, 
				byte.class, 
				long.class, 
				int.class, 
				boolean.class
		}).method.fpcDeepCopy(method);
	}
	
	public TSBASN1TagHeaderEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, byte tag, long size, int headerSize, boolean constructed) {
		// The masked and recast tag is boxed as a Byte, and size, headerSize and constructed
		// become Long, Integer and Boolean.
		invokeObjectFunc(new Object[] {sender, (byte)(tag & 0xFF), size, headerSize, constructed});
	}
	
}
