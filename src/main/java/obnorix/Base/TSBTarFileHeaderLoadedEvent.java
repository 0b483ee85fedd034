/*
 * Holds a bindable handler called with a sender and a TElTarFileHeader. It binds by receiver with
 * name and types, by a TMethod or by a Callback. invoke forwards both references in order through
 * invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTarFileHeaderLoadedEvent extends FpcBaseProcVarType {

  public interface Callback {

    void tsbTarFileHeaderLoadedEventCallback(TObject tObject,
      TElTarFileHeader tElTarFileHeader);
  }

  public TSBTarFileHeaderLoadedEvent(Object receiver, String methodName,
    Class[] parameterTypes) {
    super(receiver, methodName, parameterTypes);

  }

  public TSBTarFileHeaderLoadedEvent(TMethod method) {
    super(method);

  }

  public TSBTarFileHeaderLoadedEvent() {
  }

  public final void invoke(TObject tObject,
    TElTarFileHeader tElTarFileHeader) {
    Object[] args = new Object[2];
    {
      Object[] argsRef = args;
      argsRef[0] = tObject;
      argsRef[1] = tElTarFileHeader;
    }
    invokeObjectFunc(args);

    return;

  }

  public TSBTarFileHeaderLoadedEvent(Callback callback) {
    super();

    Class[] types = new Class[2];
    {
      Class[] typesRef = types;
      typesRef[0] = TObject.class;
      typesRef[1] = TElTarFileHeader.class;
    }

    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback,
      "tsbTarFileHeaderLoadedEventCallback", types);
    {
      // Copies the method record of the temporary procVar into this event, which is what makes the
      // Callback reachable from invoke.
      procVar.method.fpcDeepCopy(method);
    }

    return;
  }
}
