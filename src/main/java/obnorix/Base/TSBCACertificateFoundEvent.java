/*
 * Procedure-variable wrapper for a notification that carries a certificate, its CA certificate and
 * a trusted flag. invoke forwards these, together with the sender and a TSBBoolean Continue
 * holder, through invokeObjectFunc and returns nothing. The handler answers by setting
 * Continue.value, which the caller reads from the same instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCACertificateFoundEvent   extends FpcBaseProcVarType
{
	public TSBCACertificateFoundEvent(TMethod _tm) 
	{
		super(_tm);
	}
	public TSBCACertificateFoundEvent(Object _target, String _mname, Class[] _ptypes)
	{
		super(_target, _mname, _ptypes);
	}
	public TSBCACertificateFoundEvent() {super();}

	public interface Callback
	{
		void tsbcaCertificateFoundEventCallback (org.freepascal.rtl.TObject Sender, TElX509Certificate Certificate, TElX509Certificate CACertificate, boolean trusted, TSBBoolean Continue);
	}

	public final void invoke (TObject Sender, TElX509Certificate Certificate, TElX509Certificate CACertificate, boolean trusted, TSBBoolean Continue)
	{
		this.invokeObjectFunc(new Object[] {Sender, Certificate, CACertificate, trusted, Continue});
	}
	public TSBCACertificateFoundEvent(Callback _cb) 
	{
		// Boolean.TYPE matches the primitive trusted parameter, which invoke boxes into a Boolean
		// inside the argument array.
		super(_cb, "tsbcaCertificateFoundEventCallback", new Class[] {TObject.class, TElX509Certificate.class, TElX509Certificate.class, Boolean.TYPE, TSBBoolean.class});
	}

}
