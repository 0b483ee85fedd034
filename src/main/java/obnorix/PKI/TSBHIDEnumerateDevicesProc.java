/*
 * Wraps a handler that is called with a sender, a TElHIDDeviceInfo and a TSBBoolean named
 * ContinueEnumeration, and returns a boolean. It is bound from a native object and method name, a
 * TMethod, or a Callback lambda. invoke forwards the three arguments and converts the returned
 * object back to a primitive boolean.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBBoolean;

public final class TSBHIDEnumerateDevicesProc extends FpcBaseProcVarType
{
  public TSBHIDEnumerateDevicesProc(Object _NativeClassInstance, String _Name, Class[] _NativeMethodParams)
  {
    super(_NativeClassInstance, _Name, _NativeMethodParams);
  }

  public TSBHIDEnumerateDevicesProc(TMethod _Method)
  {
    super(_Method);
  }

  public TSBHIDEnumerateDevicesProc()
  {
  }

  /**
   * The TSBBoolean is passed as the same object reference, not as a value. The returned Boolean is
   * unboxed, so a null result throws NullPointerException.
   */
  public final boolean invoke(TObject Sender, TElHIDDeviceInfo AHIDDeviceInfo, TSBBoolean ContinueEnumeration)
  {
    return (boolean)(Boolean)invokeObjectFunc(new Object[] {Sender, AHIDDeviceInfo, ContinueEnumeration});
  }

  @FunctionalInterface
  public interface Callback
  {
    boolean tsbhidEnumerateDevicesProcCallback(TObject Sender, TElHIDDeviceInfo AHIDDeviceInfo, TSBBoolean ContinueEnumeration);
  }

  public TSBHIDEnumerateDevicesProc(Callback _Callback)
  {
    // bind the callback method and copy it into this instance
    new FpcBaseProcVarType(_Callback, "tsbhidEnumerateDevicesProcCallback", new Class[] {TObject.class, TElHIDDeviceInfo.class, TSBBoolean.class}).method.fpcDeepCopy(method);
  }
}
