/*
 * Wraps a bindable method reference so a handler can be asked for the alias to use for a given
 * certificate, writing it into a TSBString and returning a boolean. The Callback constructor binds
 * an interface implementation by method name, and invoke forwards both arguments to it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TElJKSAliasNeededEvent extends FpcBaseProcVarType{

	public interface Callback{
		boolean tElJKSAliasNeededEventCallback(TElX509Certificate pCertificate, TSBString pAlias);
	}

	public TElJKSAliasNeededEvent(Object  aSelf, String aMethodName, Class []argumentTypes){
		super(aSelf, aMethodName, argumentTypes);
	}

	public TElJKSAliasNeededEvent(TMethod method){
		super(method);
	}

	public TElJKSAliasNeededEvent(){
		super();
	}

	public final boolean invoke(TElX509Certificate pCertificate, TSBString pAlias) {
		{ Object []__o = new Object[2];
			__o[0]=pCertificate;
			__o[1]=pAlias;
			return (Boolean)invokeObjectFunc(__o);	  }
		}

	public TElJKSAliasNeededEvent(Callback aCallback) {
		// bind the callback through a temporary proc var and copy its method into this one
		new FpcBaseProcVarType(aCallback, "tElJKSAliasNeededEventCallback", new Class []{TElX509Certificate.class, TSBString.class}).method.fpcDeepCopy(method);
	}
}
