/*
 * Extends the standard handler by printing each exception to standard error, then returning the
 * base result unchanged. The printed line is labeled "Re-throwable" when the base handler returned
 * true and "Handled" when it returned false. It includes the exception's class, message and full
 * stack trace.
 */
package obnorix.Base;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TElDebugExceptionHandler extends TElStandardExceptionHandler
{
	@Override
	public boolean handleException(Exception e) 
	{
		String prefix = "";
		boolean res = false;
		res = super.handleException(e);
		if (!res) 
		{
			prefix = "Handled ";
		}
		else {
			prefix = "Re-throwable ";
		}

		// The stack trace is captured into a string so it can be appended to the printed message.
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		String st = sw.toString();   

		System.err.println(prefix + "exception of type " + e.getClass().getName() + ": " + e.getMessage() + "\r\n" +
			 	 "Stack: " + st);

		return res;
	}

	protected TSBTraceDestination FDestination;
	public TSBTraceDestination getDestination() 
	{
		return FDestination;
	}

	public void setDestination(TSBTraceDestination  value) 
	{
		FDestination = value;
	}

	public TElDebugExceptionHandler()
	{
		super();
		FDestination = TSBTraceDestination.tdDefault;
		
	}
	
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() {}
}
