/*
 * Wraps one ReentrantLock used by both waitToRead and waitToWrite, so readers exclude each other
 * just as writers do. Each wait call must be paired with done. All three calls check Enabled, so
 * it must not change between a wait call and its done.
 */
package obnorix.Base;

import java.util.concurrent.locks.ReentrantLock;

import org.freepascal.rtl.TObject;

public class TElSharedResource extends TObject {

static
{
	fpc_init_typed_consts_helper();
}

ReentrantLock FSynchronizer;
boolean FEnabled;


public TElSharedResource()
{
	super();
	FSynchronizer = new ReentrantLock();
	FEnabled = true;
}

public void Destroy()
{
	{ Object[] t = new Object[1]; t[0]=
	FSynchronizer; SBUtils.freeAndNil(t); FSynchronizer = (ReentrantLock)t[0];};
	super.Destroy();
	return;
}

public final void waitToRead()
{
	if(getEnabled())
		FSynchronizer.lock();
}

public final void waitToWrite()
{
	if(getEnabled())
		FSynchronizer.lock();
}

public final void done()
{
	if(getEnabled())
		FSynchronizer.unlock();
}

public boolean getEnabled()
{
	boolean result;
	result = false;
	result = FEnabled;
	return result;
}

public void setEnabled(boolean value)
{
	FEnabled = value;
}

public static void fpc_init_typed_consts_helper()
{
}

}
