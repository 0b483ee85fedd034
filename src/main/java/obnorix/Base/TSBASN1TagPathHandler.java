/*
 * Wraps a handler that receives a sender, the current TElASN1TagPath, a TElASN1TagInfo and a
 * TSBASN1TagPathAction array. The handler can be bound from a Callback, a named method or a
 * TMethod, and is fired through invoke.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1TagPathHandler extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbasn1TagPathHandlerCallback(TObject sender, TElASN1TagPath currentPath, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action);
	}
	
	public TSBASN1TagPathHandler() {
	}
	
	/**
	 * methodType is a varargs parameter here, so callers may list the parameter classes inline
	 * instead of building a Class<?>[] array.
	 */
	public TSBASN1TagPathHandler(Object instance, String methodName, Class<?>... methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * The action parameter's type is written as the class literal TSBASN1TagPathAction[].class,
	 * with no lookup by name, and follows the Callback parameter order.
	 */
	public TSBASN1TagPathHandler(Callback cb) throws ClassNotFoundException {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbasn1TagPathHandlerCallback", new Class<?>[] { 
				TObject.class, 
				TElASN1TagPath.class, 
				TElASN1TagInfo.class, 
				TSBASN1TagPathAction[].class
		}).method.fpcDeepCopy(method);
	}
	
	public TSBASN1TagPathHandler(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, TElASN1TagPath currentPath, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
		// The action array is passed as the caller's own object, not as a copy.
		invokeObjectFunc(new Object[] {sender, currentPath, tagInfo, action});
	}
	
}
