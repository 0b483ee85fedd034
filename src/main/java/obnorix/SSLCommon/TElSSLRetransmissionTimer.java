package obnorix.SSLCommon;

import java.util.Timer;
import java.util.TimerTask;

import org.freepascal.rtl.TObject;

import obnorix.Base.TNotifyEvent;

/**
 * Fires OnTimer every Interval milliseconds while started; DTLS uses it to resend the last
 * flight when no answer arrives.
 */
public class TElSSLRetransmissionTimer extends TObject
{
	protected Timer FTimer;
	protected int FInterval = 1000;
	protected TNotifyEvent FOnTimer = new TNotifyEvent();

	public final synchronized void start()
	{
		stop();
		FTimer = new Timer(true);
		FTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				if (FOnTimer.method.code != null)
					FOnTimer.invoke(TElSSLRetransmissionTimer.this);
			}
		}, FInterval, FInterval);
	}

	public final synchronized void stop()
	{
		if (FTimer != null)
			FTimer.cancel();
		FTimer = null;
	}

	public final synchronized boolean getEnabled()
	{
		return FTimer != null;
	}

	public final void setInterval(int value)
	{
		FInterval = value;
	}

	public final void setOnTimer(TNotifyEvent value)
	{
		value.fpcDeepCopy(FOnTimer);
	}

	@Override
	public void Destroy()
	{
		stop();
		super.Destroy();
	}
}
