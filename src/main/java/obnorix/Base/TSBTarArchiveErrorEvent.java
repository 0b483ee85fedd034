/*
 * Holds a bindable handler for an archive error with a sender, an int code, a text and a
 * TSBBoolean named Abort. Binding goes by receiver with name and types, by a TMethod or by a
 * Callback. invoke sends the four values in order through invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTarArchiveErrorEvent extends FpcBaseProcVarType {

  public interface Callback {

    void tsbTarArchiveErrorEventCallback(TObject tObject, int Code,
      String Text, TSBBoolean Abort);
  }

  public TSBTarArchiveErrorEvent(Object receiver, String methodName,
    Class[] parameterTypes) {
    super(receiver, methodName, parameterTypes);

  }

  public TSBTarArchiveErrorEvent(TMethod method) {
    super(method);

  }

  public TSBTarArchiveErrorEvent() {
  }

  public final void invoke(TObject tObject, int Code, String Text,
    TSBBoolean Abort) {
    Object[] args = new Object[4];
    {
      Object[] argsRef = args;
      argsRef[0] = tObject;
      argsRef[1] = Code;
      argsRef[2] = Text;
      // Abort is passed as the caller's own object reference, so whatever the handler writes into
      // it is visible to the caller after invoke returns.
      argsRef[3] = Abort;
    }
    invokeObjectFunc(args);

    return;

  }

  public TSBTarArchiveErrorEvent(Callback callback) {
    super();

    Class[] types = new Class[4];
    {
      Class[] typesRef = types;
      typesRef[0] = TObject.class;
      typesRef[1] = int.class;
      typesRef[2] = String.class;
      typesRef[3] = TSBBoolean.class;
    }

    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback,
      "tsbTarArchiveErrorEventCallback", types);
    {
      procVar.method.fpcDeepCopy(method);
    }

    return;
  }
}
