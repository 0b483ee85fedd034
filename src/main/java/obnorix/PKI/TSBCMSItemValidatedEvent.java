/*
 * Wraps a handler that is told an item was validated, taking a sender, an item type, the item and
 * a TSBBoolean and returning nothing, as an FpcBaseProcVarType. An instance is bound through one
 * of four constructors: from a native object plus method name and parameter classes, from a
 * TMethod, from a Callback lambda, or left empty. invoke then forwards its four arguments to
 * whichever method was bound.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBBoolean;

public final class TSBCMSItemValidatedEvent extends FpcBaseProcVarType
{
  public TSBCMSItemValidatedEvent(Object _NativeClassInstance, String _Name, Class[] _NativeMethodParams)
  {
    super(_NativeClassInstance, _Name, _NativeMethodParams);
  }

  public TSBCMSItemValidatedEvent(TMethod _Method)
  {
    super(_Method);
  }

  public TSBCMSItemValidatedEvent()
  {
  }

  /**
   * The four arguments are packed in declared order, which must match the bound method's
   * parameters, and any value the call returns is dropped.
   */
  public final void invoke(TObject Sender, TSBCMSItemType ItemType, TObject Item, TSBBoolean Validated)
  {
    invokeObjectFunc(new Object[] {Sender, ItemType, Item, Validated});
  }

  @FunctionalInterface
  public interface Callback
  {
    void tsbcmsItemValidatedEventCallback(TObject Sender, TSBCMSItemType ItemType, TObject Item, TSBBoolean Validated);
  }

  /**
   * The name string and class array below must equal the Callback method's name and parameter
   * types, or the binding will not find the lambda's method.
   */
  public TSBCMSItemValidatedEvent(Callback _Callback)
  {
    // bind the callback method and copy it into this instance
    new FpcBaseProcVarType(_Callback, "tsbcmsItemValidatedEventCallback", new Class[] {TObject.class, TSBCMSItemType.class, TObject.class, TSBBoolean.class}).method.fpcDeepCopy(method);
  }
}
