/*
 * Wraps a method reference whose target takes an object, a string and an array of lists, and calls
 * that target through invokeObjectFunc.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

public final class TSBXPathCustomFunctionEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    public void tsbxPathCustomFunctionEventCallback(TObject param1, String param2, ArrayList[] param3);
  }
  public TSBXPathCustomFunctionEvent(Object obj, String methodName, Class[] argumentTypes)
  {
    super(obj, methodName, argumentTypes);
  }
  public TSBXPathCustomFunctionEvent(TMethod method)
  {
    super(method);
  }
  public TSBXPathCustomFunctionEvent()
  {
  }
  public final void invoke(TObject param1, String param2, ArrayList[] param3)
  {
    // Arguments are packed in declaration order into one Object array, and the list array goes in
    // as a single element.
    Object[] invArgs = new Object[3];
    invArgs[0] = param1;
    invArgs[1] = param2;
    invArgs[2] = param3;

    super.invokeObjectFunc(invArgs);
  }    
  public TSBXPathCustomFunctionEvent(TSBXPathCustomFunctionEvent.Callback callback) throws ClassNotFoundException
  {
    // Builds a temporary wrapper bound to the callback's interface method, then copies its method
    // into this object's method.
    new FpcBaseProcVarType(callback, "tsbxPathCustomFunctionEventCallback", new Class[] {TObject.class, String.class, Class.forName("[Lobnorix.Base.ArrayList;")}).method.fpcDeepCopy(method);
  }
}
