/*
 * Procedure-variable wrapper for a callback that takes the sender and a certificate and returns a
 * certificate. invoke forwards both arguments through invokeObjectFunc and casts the result to
 * TElX509Certificate.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCACertificateNeededEvent   extends FpcBaseProcVarType
{
	public TSBCACertificateNeededEvent(TMethod _tm) 
	{
		super(_tm);
	}
	public TSBCACertificateNeededEvent(Object _target, String _mname, Class[] _ptypes)
	{
		super(_target, _mname, _ptypes);
	}
	public TSBCACertificateNeededEvent() {super();}

	public interface Callback
	{
		TElX509Certificate tsbcaCertificateNeededEventCallback (TObject Sender, TElX509Certificate ACertificate);
	}

	public final TElX509Certificate invoke (TObject Sender, TElX509Certificate ACertificate)
	{
      TElX509Certificate res = null;
      // A null result passes through the cast, so callers must handle null; any return that is not
      // a certificate throws ClassCastException.
      res = (TElX509Certificate) this.invokeObjectFunc(new Object[] {Sender, ACertificate});
      return res;
	}
	public TSBCACertificateNeededEvent(Callback _cb) 
	{
		super(_cb, "tsbcaCertificateNeededEventCallback", new Class[] {TObject.class, TElX509Certificate.class});
	}

}
