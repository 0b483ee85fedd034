package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/** Raised by a slot monitoring thread with the ID of the slot whose token came or went. */
public final class TElSlotEventMonitoringThreadEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tElSlotEventMonitoringThreadEventCallback(TObject Sender, int SlotID);
	}

	public TElSlotEventMonitoringThreadEvent(Object _obj, String _methodName, Class<?>[] _paramTypes)
	{
		super(_obj, _methodName, _paramTypes);
	}

	public TElSlotEventMonitoringThreadEvent(TMethod method)
	{
		super(method);
	}

	public TElSlotEventMonitoringThreadEvent()
	{
	}

	public TElSlotEventMonitoringThreadEvent(Callback callback)
	{
		new FpcBaseProcVarType(callback, "tElSlotEventMonitoringThreadEventCallback", new Class<?>[] {TObject.class, int.class}).method.fpcDeepCopy(method);
	}

	public final void invoke(TObject Sender, int SlotID)
	{
		invokeObjectFunc(new Object[] {Sender, SlotID});
	}
}
