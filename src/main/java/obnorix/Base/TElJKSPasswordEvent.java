/*
 * Wraps a bindable method reference so a handler can be asked for the password of a named alias,
 * writing it into a TSBString and returning a boolean. The Callback constructor binds an interface
 * implementation by method name, and invoke forwards both arguments.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TElJKSPasswordEvent extends FpcBaseProcVarType{

	public interface Callback{
		boolean tElJKSPasswordEventCallback(String pAlias, TSBString pPassword);
	}

	public TElJKSPasswordEvent(Object  aSelf, String aMethodName, Class []argumentTypes){
		super(aSelf, aMethodName, argumentTypes);
	}

	public TElJKSPasswordEvent(TMethod method){
		super(method);
	}

	public TElJKSPasswordEvent(){
		super();
	}

	public final boolean invoke(String pAlias, TSBString pPassword) {
		{ Object []__o = new Object[2];
			__o[0]=pAlias;
			__o[1]=pPassword;
			return (Boolean)invokeObjectFunc(__o);	  }
		}

	public TElJKSPasswordEvent(Callback aCallback) {
		// bind the callback through a temporary proc var and copy its method into this one
		new FpcBaseProcVarType(aCallback, "tElJKSPasswordEventCallback", new Class []{String.class, TSBString.class}).method.fpcDeepCopy(method);
	}
}
