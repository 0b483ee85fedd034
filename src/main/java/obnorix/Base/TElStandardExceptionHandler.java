package obnorix.Base;

/**
 * Default handler behind SBBaseClasses.defaultExceptionHandler. Code that catches an exception
 * rethrows it when the handler says true and otherwise falls back to its error result; only an
 * interrupt is passed on, so a thread asked to stop does stop.
 */
public class TElStandardExceptionHandler extends TElCustomExceptionHandler
{
	public TElStandardExceptionHandler()
	{
		super();
	}

	@Override
	public boolean handleException(Exception e)
	{
		return e instanceof InterruptedException;
	}
}
