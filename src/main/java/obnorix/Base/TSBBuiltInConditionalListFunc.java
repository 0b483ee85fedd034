/*
 * Typed procedure-variable wrapper that binds a target and method in one of three ways: a TMethod,
 * a named method with parameter types, or a Callback implementation. invoke forwards six arguments
 * through invokeObjectFunc and unboxes the Boolean result. In place of algorithm itself, invoke
 * passes a new TSBObject that algorithm.fpcDeepCopy has filled.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBuiltInConditionalListFunc   extends FpcBaseProcVarType
{
	public TSBBuiltInConditionalListFunc(TMethod _tm) 
	{
		super(_tm);
	}
	public TSBBuiltInConditionalListFunc(Object _target, String _mname, Class[] _ptypes)
	{
		super(_target, _mname, _ptypes);
	}
	public TSBBuiltInConditionalListFunc() {super();}

	public interface Callback
	{
		boolean tsbBuiltInConditionalListFuncCallback (org.freepascal.rtl.TObject sender, TElBuiltInCryptoKeyContainerObjectContext objectContext, byte[] objectId, TElBuiltInCryptoKeyContainerObjectContext keyContainer, TSBObject algorithm, TElCPParameters cpParams);
	}

	public final boolean invoke (TObject sender, TElBuiltInCryptoKeyContainerObjectContext objectContext, byte[] objectId, TElBuiltInCryptoKeyContainerObjectContext keyContainer, TSBObject algorithm, TElCPParameters cpParams)
	{
      // The callee receives this separate record, not the caller's algorithm instance.
      TSBObject algorithm1;
      algorithm1 = new TSBObject();
      algorithm.fpcDeepCopy(algorithm1);
      Object res;
		res = this.invokeObjectFunc(new Object[] {sender, objectContext, objectId, keyContainer, algorithm1, cpParams});
      // The bound method must return a non-null Boolean for the cast and the unboxing to succeed.
      return ((Boolean) res).booleanValue();
	}
	public TSBBuiltInConditionalListFunc(Callback _cb) throws java.lang.ClassNotFoundException
	{
		// The type list must match the Callback method's parameters in order. "[B" is the JVM name
		// of byte[], and Class.forName is why this constructor declares ClassNotFoundException.
		super(_cb, "tsbBuiltInConditionalListFuncCallback", new Class[] {org.freepascal.rtl.TObject.class, TElBuiltInCryptoKeyContainerObjectContext.class, Class.forName("[B"), TElBuiltInCryptoKeyContainerObjectContext.class, TSBObject.class, TElCPParameters.class});
	}

}
