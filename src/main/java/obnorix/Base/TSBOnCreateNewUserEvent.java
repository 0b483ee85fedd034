/*
 * Holds a factory handler that takes no arguments and returns a new TElCustomUser. It is bound by
 * name, by TMethod or from a Callback, and invoke returns the handler's result cast to that type.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBOnCreateNewUserEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    TElCustomUser tsbOnCreateNewUserEventCallback();
  };
  public TSBOnCreateNewUserEvent()
  {
  }
  public TSBOnCreateNewUserEvent(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBOnCreateNewUserEvent(TMethod method)
  {
    super(method);
  }
  public final TElCustomUser invoke()
  {
    return (TElCustomUser) invokeObjectFunc(new Object[]{});
  }
  public TSBOnCreateNewUserEvent(Callback cb)
  {
    // The empty Class array makes the lookup match a method with no parameters.
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbOnCreateNewUserEventCallback", new Class[]{});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
