/*
 * Wraps a handler that receives a sender, a byte[][] buffer and an int[] size. The handler can be
 * bound from a Callback, a named method or a TMethod, and is fired through invoke.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1ReadEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbasn1ReadEventCallback(TObject sender, byte[][] buffer, int[] size);
	}
	
	public TSBASN1ReadEvent() {
	}
	
	public TSBASN1ReadEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * The descriptors "[[B" and "[I" name byte[][].class and int[].class, in the same order as the
	 * Callback parameters.
	 */
	public TSBASN1ReadEvent(Callback cb) throws ClassNotFoundException {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbasn1ReadEventCallback", new Class<?>[] { 
				TObject.class, 
				Class.forName("[[B"),
				Class.forName("[I")
				}).method.fpcDeepCopy(method);
	}
	
	public TSBASN1ReadEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, byte[][] buffer, int[] size) {
		// The caller's own buffer and size array objects go into the argument list, not copies of
		// them.
		invokeObjectFunc(new Object[] {sender, buffer, size});
	}
	
}
