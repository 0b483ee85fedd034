/*
 * Procedure-variable wrapper for an invalid-password notification: invoke forwards the sender, the
 * object info and a TSBBoolean cancel flag through invokeObjectFunc and returns nothing. The
 * handler responds by changing cancel.value, which the caller sees because the same instance is
 * passed.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent   extends FpcBaseProcVarType
{
	public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent(TMethod _tm) 
	{
		super(_tm);
	}
	public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent(Object _target, String _mname, Class[] _ptypes)
	{
		super(_target, _mname, _ptypes);
	}
	public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent() {super();}

	public interface Callback
	{
		void tsbBuiltInCryptoProvUnprotectionPasswordInvalidEventCallback (org.freepascal.rtl.TObject sender, TElBuiltInProtectedObjectInfo objInfo, TSBBoolean cancel);
	}

	public final void invoke (TObject sender, TElBuiltInProtectedObjectInfo objInfo, TSBBoolean cancel)
	{
		   this.invokeObjectFunc(new Object[] {sender, objInfo, cancel});
	}
	public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent(Callback _cb) 
	{
		// These types must match the Callback method's parameters in number and order, since they
		// are supplied together with the method name.
		super(_cb, "tsbBuiltInCryptoProvUnprotectionPasswordInvalidEventCallback", new Class[] {org.freepascal.rtl.TObject.class, TElBuiltInProtectedObjectInfo.class, TSBBoolean.class});
	}

}
