/*
 * Event wrapper fired before the resolver sends a datagram. It passes the host, request zone, a
 * 16-bit port, datagram zone and query type to a handler. The handler is bound through the
 * Callback interface, a TMethod or a named method, and invoke forwards all six after an unsigned
 * view of the port.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public  final class TSBDNSResolverPrepareEvent extends FpcBaseProcVarType {
  public interface Callback {
    public void tsbdnsResolverPrepareEventCallback(
			TObject sender, 
			String datagramHost, 
			String requestZone, 
			short port, 
			String datagramZone, 
			TSBDNSResourceType queryType
    );
  }

  public TSBDNSResolverPrepareEvent(Object object, String methodName, Class[] methodArgTypes) {
    super(object, methodName, methodArgTypes);
  }

  public TSBDNSResolverPrepareEvent(TMethod method) {
    super(method);
  }

  public TSBDNSResolverPrepareEvent() {
  }

  public final void invoke(
			TObject sender, 
			String datagramHost, 
			String requestZone, 
			short port, 
			String datagramZone, 
			TSBDNSResourceType queryType 
	) {
    // Ports up to 32767 pass unchanged, e.g. 53 stays 53. Port 65535 is held in a short as -1,
    // masks to 65535, and casts back to -1. A handler must apply & 0xFFFF to read ports above
    // 32767.
    int iPort = port & 0xFFFF;
    Object[] arguments = new Object[] { 
			 sender, 
			 datagramHost, 
			 requestZone, 
			 (short)iPort, 
			 datagramZone, 
			 queryType 
    };
    invokeObjectFunc(arguments);
  }

  public TSBDNSResolverPrepareEvent(Callback _callback) {
    // bind the callback method and copy it into this event
    new FpcBaseProcVarType(_callback, "tsbdnsResolverPrepareEventCallback", new Class[] {
      TObject.class, 
			String.class, 
			String.class, 
			Short.TYPE, 
			String.class, 
			TSBDNSResourceType.class 
    }).method.fpcDeepCopy(method);
  }
}
