/*
 * Procedure-variable wrapper for a password request: the bound method or Callback receives the
 * sender, the object info, two TSBString holders and a TSBBoolean cancel flag. invoke passes the
 * arguments through invokeObjectFunc unchanged and ignores any return value. The handler can
 * answer only by changing the holders passed to it, such as cancel.value.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBuiltInCryptoProvProtectionPasswordNeededEvent   extends FpcBaseProcVarType
{
	public TSBBuiltInCryptoProvProtectionPasswordNeededEvent(TMethod _tm) 
	{
		super(_tm);
	}
	public TSBBuiltInCryptoProvProtectionPasswordNeededEvent(Object _target, String _mname, Class[] _ptypes)
	{
		super(_target, _mname, _ptypes);
	}
	public TSBBuiltInCryptoProvProtectionPasswordNeededEvent() {super();}

	public interface Callback
	{
		void tsbBuiltInCryptoProvProtectionPasswordNeededEventCallback (org.freepascal.rtl.TObject sender, TElBuiltInProtectedObjectInfo objInfo, TSBString password, TSBString passwordOptions, TSBBoolean cancel);
	}

	public final void invoke (TObject sender, TElBuiltInProtectedObjectInfo objInfo, TSBString password, TSBString passwordOptions, TSBBoolean cancel)
	{
		   this.invokeObjectFunc(new Object[] {sender, objInfo, password, passwordOptions, cancel});
	}
	public TSBBuiltInCryptoProvProtectionPasswordNeededEvent(Callback _cb) 
	{
		// The types list the Callback parameters in order and must stay in step with the interface
		// signature so that the named method matches.
		super(_cb, "tsbBuiltInCryptoProvProtectionPasswordNeededEventCallback", new Class[] {org.freepascal.rtl.TObject.class, TElBuiltInProtectedObjectInfo.class, TSBString.class, TSBString.class, TSBBoolean.class});
	}

}
