/*
 * Relays a JNI.PKCS11NotifyProc callback. The two longs go to handleNotification on the third
 * argument, cast to TElPKCS11Consumer, and that result is returned; a null object yields 0.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.JNI;

public class PKCS11NotifyCallback
  extends TObject
  implements JNI.PKCS11NotifyProc
{
  public final long callback(long paramLong1, long paramLong2, Object paramObject)
  {
    long l = 0L;
    if (paramObject == null) {
      l = 0L;
    } else {
      l = ((TElPKCS11Consumer)paramObject).handleNotification(paramLong1, paramLong2);
    }
    return l;
  }
  
  public static void fpc_init_typed_consts_helper() {}
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
