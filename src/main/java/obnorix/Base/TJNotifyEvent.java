package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/** Notification event whose sender is any Java object (the list or collection that changed). */
public final class TJNotifyEvent extends FpcBaseProcVarType
{
	public TJNotifyEvent(Object aObject, String aMethodName, Class<?>[] aParams)
	{
		super(aObject, aMethodName, aParams);
	}

	public TJNotifyEvent(TMethod aMethod)
	{
		super(aMethod);
	}

	public TJNotifyEvent()
	{
	}

	public void invoke(Object Sender)
	{
		invokeObjectFunc(new Object[] { Sender });
	}
}
