package obnorix.Base;

/**
 * A protocol layer that sits on a transport: it is opened, fed when the transport has data and
 * closed, and reports whether its session is up.
 */
public abstract class TElTransportControlBase extends TSBBaseObject
{
	public abstract void open();

	public abstract void dataAvailable();

	public abstract void close(boolean force);

	public abstract boolean getActive();
}
