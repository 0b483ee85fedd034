/*
 * Wraps a handler that receives a sender, a short tag ID, a constructed flag, int and long
 * lengths, a byte value with its length, and a TSBBoolean skip flag. The handler can be bound from
 * a Callback, a named method or a TMethod, and is fired through invoke.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1TagEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbasn1TagEventCallback(TObject sender, short tagID, boolean constructed, int tagLength, long dataLength, byte[] value, int valueLen, TSBBoolean skip);
	}
	
	public TSBASN1TagEvent() {
	}
	
	public TSBASN1TagEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * short.class, boolean.class, int.class and long.class name primitive types to match tagID,
	 * constructed, tagLength and dataLength. "[B" resolves to byte[].class for value.
	 */
	public TSBASN1TagEvent(Callback cb) throws ClassNotFoundException {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbasn1TagEventCallback", new Class<?>[] { 
				TObject.class, 
				short.class, 
				boolean.class, 
				int.class, 
				long.class, 
				Class.forName("[B"), 
				int.class, 
				TSBBoolean.class
		}).method.fpcDeepCopy(method);
	}
	
	public TSBASN1TagEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, short tagID, boolean constructed, int tagLength, long dataLength, byte[] value, int valueLen, TSBBoolean skip) {
		// The primitives are autoboxed to Short, Boolean, Integer, Long and Integer in this
		// argument array, and value goes in as the caller's own array.
		invokeObjectFunc(new Object[] {sender, tagID, constructed, tagLength, dataLength, value, valueLen, skip});
	}
	
}
