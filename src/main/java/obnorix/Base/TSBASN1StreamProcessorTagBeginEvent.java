/*
 * Wraps a handler that receives a sender, a TElASN1TagInfo and a TSBBoolean processed flag. The
 * handler can be bound from a Callback, a named method or a TMethod, and invoke passes the three
 * values straight through.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1StreamProcessorTagBeginEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbasn1StreamProcessorTagBeginEventCallback(TObject sender, TElASN1TagInfo tagInfo, TSBBoolean processed);
	}
	
	public TSBASN1StreamProcessorTagBeginEvent() {
	}
	
	public TSBASN1StreamProcessorTagBeginEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * Every type here is a class literal, so no lookup by name happens and no checked exception is
	 * declared. The list follows the Callback parameter order.
	 */
	public TSBASN1StreamProcessorTagBeginEvent(Callback cb) {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbasn1StreamProcessorTagBeginEventCallback", new Class<?>[] { 
				TObject.class, 
				TElASN1TagInfo.class, 
				TSBBoolean.class
				}).method.fpcDeepCopy(method);
	}
	
	public TSBASN1StreamProcessorTagBeginEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, TElASN1TagInfo tagInfo, TSBBoolean processed) {
		// Arguments go into the array in declaration order: sender, tagInfo, processed.
		invokeObjectFunc(new Object[] {sender, tagInfo, processed});
	}
	
}
