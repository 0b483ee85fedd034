/*
 * Wraps a boolean filter handler for smart-card objects that receives untyped object, key and
 * sender references, a serial number, a TSBObject of attributes and TElCPParameters. It is bound
 * from a native object and method name, a TMethod, or a Callback lambda. invoke deep-copies the
 * attributes, passes that copy with the other five arguments, and unboxes the result.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCPParameters;
import obnorix.Base.TSBObject;

public final class TSBSmartCardConditionalListFunc extends FpcBaseProcVarType
{
  public TSBSmartCardConditionalListFunc(Object _NativeClassInstance, String _Name, Class[] _NativeMethodParams)
  {
    super(_NativeClassInstance, _Name, _NativeMethodParams);
  }

  public TSBSmartCardConditionalListFunc(TMethod _Method)
  {
    super(_Method);
  }

  public TSBSmartCardConditionalListFunc()
  {
  }

  /**
   * Attributes must be non-null since it is copied before the call. A handler that returns null
   * makes the unboxing throw NullPointerException.
   */
  public final boolean invoke(TObject Sender, TObject Obj, byte[] SerialNumber, TObject Key, TSBObject Attributes, TElCPParameters AParameters)
  {
    // the handler receives a copy of Attributes
    TSBObject AttributesCopy = new TSBObject();
    // The copy is made before the call, so it holds the attribute values current at invoke time.
    Attributes.fpcDeepCopy(AttributesCopy);
    return (boolean)(Boolean)invokeObjectFunc(new Object[] {Sender, Obj, SerialNumber, Key, AttributesCopy, AParameters});
  }

  @FunctionalInterface
  public interface Callback
  {
    boolean tsbSmartCardConditionalListFuncCallback(TObject Sender, TObject Obj, byte[] SerialNumber, TObject Key, TSBObject Attributes, TElCPParameters AParameters);
  }

  /**
   * Obj and Key are declared as TObject here, so the class array lists TObject for them. "[B"
   * names byte[] for SerialNumber.
   */
  public TSBSmartCardConditionalListFunc(Callback _Callback) throws ClassNotFoundException
  {
    // bind the callback method and copy it into this instance
    new FpcBaseProcVarType(_Callback, "tsbSmartCardConditionalListFuncCallback", new Class[] {TObject.class, TObject.class, Class.forName("[B"), TObject.class, TSBObject.class, TElCPParameters.class}).method.fpcDeepCopy(method);
  }
}
