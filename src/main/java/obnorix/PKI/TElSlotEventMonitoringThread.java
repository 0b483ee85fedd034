package obnorix.PKI;

import java.util.HashMap;
import java.util.Map;

import obnorix.Base.JNI;
import obnorix.Base.SBThreading;
import obnorix.Base.TElThread;

/**
 * Watches the slots of a module every delay milliseconds and raises OnSlotEvent for a slot whose
 * token was inserted or removed: through the module's slot events, or in polling mode by reading
 * each slot's state itself. Java has no GUI thread to hand the event to, so it is raised here
 * whatever synchronize says.
 */
public class TElSlotEventMonitoringThread extends TElThread
{
	protected TElPKCS11Module FModule;
	protected boolean FPolling;
	protected int FDelay;
	protected TElSlotEventMonitoringThreadEvent FOnSlotEvent = new TElSlotEventMonitoringThreadEvent();
	protected final Map<Long, Boolean> FPresent = new HashMap<Long, Boolean>();

	public TElSlotEventMonitoringThread(TElPKCS11Module module, boolean synchronize, boolean polling, int delay)
	{
		super(true);
		FModule = module;
		FPolling = polling;
		FDelay = delay;
	}

	@Override
	protected void execute()
	{
		long[] slot = new long[1];
		while (!getTerminated())
		{
			if (FPolling)
				for (int i = 0; i < FModule.getSlotCount(); i++)
				{
					long id = FModule.getSlot(i).getSlotID();
					if (changed(id))
						slotEvent(id);
				}
			else
				while (!getTerminated() && SBPKCS11Base.c_WaitForSlotEvent(FModule.getHLib(), 1, slot) == 0)
					slotEvent(slot[0]);
			SBThreading.sleep(FDelay);
		}
	}

	/** Whether the slot's CKF_TOKEN_PRESENT differs from what the last look found. */
	protected final boolean changed(long id)
	{
		TPKCS11SlotInfo info = new TPKCS11SlotInfo(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
		try
		{
			JNI.Pointer p = info.getPointer();
			if (SBPKCS11Base.c_GetSlotInfo(FModule.getHLib(), id, p) != 0)
				return false;
			info.deserialize();
			Boolean last = FPresent.put(id, (info.flags & 1) != 0);
			return last != null && last != ((info.flags & 1) != 0);
		}
		finally
		{
			info.Free();
		}
	}

	protected final void slotEvent(long id)
	{
		if (FOnSlotEvent.method.code != null)
			FOnSlotEvent.invoke(this, (int)id);
	}

	public void setOnSlotEvent(TElSlotEventMonitoringThreadEvent value)
	{
		FOnSlotEvent = value;
	}
}
