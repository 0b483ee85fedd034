/*
 * Wraps a handler that receives a sender, a TElASN1TagInfo, a byte array with an offset and a size
 * into it, and a TSBBoolean processed flag. The handler can be bound from a Callback, a named
 * method or a TMethod, and is fired through invoke.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1StreamProcessorTagDataEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbasn1StreamProcessorTagDataEventCallback(TObject sender, TElASN1TagInfo tagInfo, byte[] data, int dataOffset, int dataSize, TSBBoolean processed);
	}
	
	public TSBASN1StreamProcessorTagDataEvent() {
	}
	
	public TSBASN1StreamProcessorTagDataEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * "[B" is resolved by name to byte[].class. The two int.class entries match dataOffset and
	 * dataSize as primitive ints, not Integer.
	 */
	public TSBASN1StreamProcessorTagDataEvent(Callback cb) throws ClassNotFoundException {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbasn1StreamProcessorTagDataEventCallback", new Class<?>[] { 
				TObject.class, 
				TElASN1TagInfo.class, 
				Class.forName("[B"), 
				int.class, 
				int.class, 
				TSBBoolean.class}).method.fpcDeepCopy(method);
	}
	
	public TSBASN1StreamProcessorTagDataEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, TElASN1TagInfo tagInfo, byte[] data, int dataOffset, int dataSize, TSBBoolean processed) {
		// dataOffset and dataSize are autoboxed to Integer in the argument array, while data goes
		// in as the same array object the caller passed.
		invokeObjectFunc(new Object[] {sender, tagInfo, data, dataOffset, dataSize, processed});
	}
	
}
