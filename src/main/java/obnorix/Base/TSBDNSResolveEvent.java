/*
 * Event wrapper fired with a DNS resolution outcome. It carries the zone, the resource record set,
 * an int RCode and a byte DNSSEC status. The handler comes from a Callback, a TMethod or a named
 * method, and invoke passes all five values on after treating the status as unsigned.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBDNSResolveEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbdnsResolveEventCallback(
			TObject sender, 
			String zone, 
			TElDNSResourceRecordSet response, 
			int RCode, 
			byte DNSSECStatus
    );
  }

  public TSBDNSResolveEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBDNSResolveEvent(TMethod method) {
    super(method);
  }

  public TSBDNSResolveEvent() {
  }

  public final void invoke(
			TObject sender, 
			String zone, 
			TElDNSResourceRecordSet response, 
			int RCode, 
			byte DNSSECStatus 
	) {
    // The mask and cast back keep the same bits. A status of (byte)0xFF is -1, masks to 255, and
    // arrives as -1. RCode is boxed unchanged, e.g. 0 becomes Integer 0.
    int iDNSSECStatus = DNSSECStatus & 0xFF;
    Object[] arguments = new Object[] { 
			 sender, 
			 zone, 
			 response, 
			 RCode, 
			 (byte)iDNSSECStatus 
    };
    invokeObjectFunc(arguments);
  }

  public TSBDNSResolveEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbdnsResolveEventCallback", new Class[] {
      TObject.class, 
			String.class, 
			TElDNSResourceRecordSet.class, 
			Integer.TYPE, 
			Byte.TYPE 
    }).method.fpcDeepCopy(method);
  }
}
