/*
 * Holds an OCSP signature-validation handler that takes a sender and a boolean flag and returns a
 * boolean. It is bound by name, by TMethod or from a Callback, and invoke returns the handler's
 * answer.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBOCSPSignatureValidateEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    boolean tsbocspSignatureValidateEventCallback(TObject Sender, boolean Validate);
  };
  public TSBOCSPSignatureValidateEvent()
  {
  }
  public TSBOCSPSignatureValidateEvent(Object object, String method, Class[] args)
  {
    super(object, method, args);
  }
  public TSBOCSPSignatureValidateEvent(TMethod method)
  {
    super(method);
  }
  public final boolean invoke(TObject Sender, boolean Validate)
  {
    // Validate is boxed into the argument array and the Boolean result is unboxed; a null return
    // throws NullPointerException.
    return (Boolean) invokeObjectFunc(new Object[]{Sender, Validate});
  }
  public TSBOCSPSignatureValidateEvent(Callback cb)
  {
    FpcBaseProcVarType typedCb = new FpcBaseProcVarType(cb, "tsbocspSignatureValidateEventCallback", new Class[]{TObject.class, boolean.class});
    typedCb.method.fpcDeepCopy(this.method);
  }
}
