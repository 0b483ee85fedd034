/*
 * Event wrapper fired when a DNS public key is required. The handler gets the zone, a 16-bit key
 * tag, an 8-bit algorithm, an array of key records and a TSBBoolean success object. invoke
 * reinterprets the tag and algorithm as unsigned before forwarding all six values.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBDNSKeyNeededEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbdnsKeyNeededEventCallback(
			TObject sender, 
			String zone, 
			short keyTag, 
			byte algorithm, 
			TElDNSPublicKeyRecord[] publicKeys, 
			TSBBoolean success
    );
  }

  public TSBDNSKeyNeededEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBDNSKeyNeededEvent(TMethod method) {
    super(method);
  }

  public TSBDNSKeyNeededEvent() {
  }

  public final void invoke(
			TObject sender, 
			String zone, 
			short tag, 
			byte algorithm, 
			TElDNSPublicKeyRecord[] publicKeys, 
			TSBBoolean success 
	) {
    // Masking and then casting back restores the same bits. A tag of (short)0xFFFF is -1, masks to
    // 65535, and reaches the handler as -1 again. A handler that needs the unsigned value must
    // mask with 0xFFFF itself, and the same holds for algorithm with 0xFF.
    int iTag = tag & 0xFFFF;
    int iAlgorithm = algorithm & 0xFF;
    Object[] arguments = new Object[] { 
			 sender, 
			 zone, 
			 (short)iTag, 
			 (byte)iAlgorithm, 
			 publicKeys, 
			 success 
    };
    invokeObjectFunc(arguments);
  }

  /**
   * Class.forName with this JVM array descriptor yields the TElDNSPublicKeyRecord[] class, which
   * is why this constructor declares ClassNotFoundException.
   */
  public TSBDNSKeyNeededEvent(Callback _callback) throws ClassNotFoundException {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbdnsKeyNeededEventCallback", new Class[] {
      TObject.class, 
			String.class, 
			Short.TYPE, 
			Byte.TYPE, 
			Class.forName("[Lobnorix.Base.TElDNSPublicKeyRecord;"), 
			TSBBoolean.class 
    }).method.fpcDeepCopy(method);
  }
}
