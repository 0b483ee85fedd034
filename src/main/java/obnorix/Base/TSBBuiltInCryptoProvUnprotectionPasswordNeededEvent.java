/*
 * Procedure-variable wrapper for a password request on unprotection. Here password is a plain
 * immutable String, so the handler cannot return a password through it; only passwordOptions and
 * cancel are mutable holders. invoke forwards all five arguments through invokeObjectFunc and
 * discards any result.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent   extends FpcBaseProcVarType
{
	public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent(TMethod _tm) 
	{
		super(_tm);
	}
	public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent(Object _target, String _mname, Class[] _ptypes)
	{
		super(_target, _mname, _ptypes);
	}
	public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent() {super();}

	public interface Callback
	{
		void tsbBuiltInCryptoProvUnprotectionPasswordNeededEventCallback (org.freepascal.rtl.TObject sender, TElBuiltInProtectedObjectInfo objInfo, String password, TSBString passwordOptions, TSBBoolean cancel);
	}

	public final void invoke (TObject sender, TElBuiltInProtectedObjectInfo objInfo, String password, TSBString passwordOptions, TSBBoolean cancel)
	{
		   this.invokeObjectFunc(new Object[] {sender, objInfo, password, passwordOptions, cancel});
	}
	public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent(Callback _cb) 
	{
		// String.class, not TSBString.class, must match the Callback's password parameter.
		super(_cb, "tsbBuiltInCryptoProvUnprotectionPasswordNeededEventCallback", new Class[] {org.freepascal.rtl.TObject.class, TElBuiltInProtectedObjectInfo.class, String.class, TSBString.class, TSBBoolean.class});
	}

}
