/*
 * Wraps a handler that receives a sender and a TElASN1TagInfo. The handler can be bound from a
 * Callback, a named method or a TMethod, and invoke forwards both values unchanged.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1StreamProcessorTagEndEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbasn1StreamProcessorTagEndEventCallback(TObject sender, TElASN1TagInfo tagInfo);
	}
	
	public TSBASN1StreamProcessorTagEndEvent() {
	}
	
	public TSBASN1StreamProcessorTagEndEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * The two class literals match the Callback parameters in order, so no name lookup or checked
	 * exception is involved.
	 */
	public TSBASN1StreamProcessorTagEndEvent(Callback cb) {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbasn1StreamProcessorTagEndEventCallback", new Class<?>[] {TObject.class, TElASN1TagInfo.class}).method.fpcDeepCopy(method);
	}
	
	public TSBASN1StreamProcessorTagEndEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, TElASN1TagInfo tagInfo) {
		// Only sender and tagInfo are packed, matching the two-entry type list used when binding a
		// Callback.
		invokeObjectFunc(new Object[] {sender, tagInfo});
	}
	
}
