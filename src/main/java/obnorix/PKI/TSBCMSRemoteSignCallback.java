/*
 * Wraps a handler that signs a digest, taking a sender, a signer, the digest bytes and a byte[][]
 * for the signature, and returning a boolean. It can be bound from a native object and method
 * name, a TMethod, or a Callback lambda. invoke passes the four arguments through and unboxes the
 * result.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCMSRemoteSignCallback extends FpcBaseProcVarType
{
  public TSBCMSRemoteSignCallback(Object _NativeClassInstance, String _Name, Class[] _NativeMethodParams)
  {
    super(_NativeClassInstance, _Name, _NativeMethodParams);
  }

  public TSBCMSRemoteSignCallback(TMethod _Method)
  {
    super(_Method);
  }

  public TSBCMSRemoteSignCallback()
  {
  }

  /**
   * The result is unboxed from Boolean, so a handler result of null throws NullPointerException
   * instead of reading as false.
   */
  public final boolean invoke(TObject Sender, TObject Signer, byte[] ADigest, byte[][] ATargetSignature)
  {
    return (boolean)(Boolean)invokeObjectFunc(new Object[] {Sender, Signer, ADigest, ATargetSignature});
  }

  @FunctionalInterface
  public interface Callback
  {
    boolean tsbcmsRemoteSignCallbackCallback(TObject Sender, TObject Signer, byte[] ADigest, byte[][] ATargetSignature);
  }

  /**
   * "[B" and "[[B" are the JVM class names for byte[] and byte[][]. Class.forName throws a checked
   * exception, so this constructor must declare ClassNotFoundException even though those classes
   * always exist.
   */
  public TSBCMSRemoteSignCallback(Callback _Callback) throws ClassNotFoundException
  {
    // bind the callback method and copy it into this instance
    new FpcBaseProcVarType(_Callback, "tsbcmsRemoteSignCallbackCallback", new Class[] {TObject.class, TObject.class, Class.forName("[B"), Class.forName("[[B")}).method.fpcDeepCopy(method);
  }
}
