/*
 * Routes exceptions to a single process-wide handler, logging the call and its result through the
 * dumper when one is set at a nonzero level. The handler is created lazily as the standard handler
 * on first use; setting a new one frees the old.
 */
package obnorix.Base;

public final class SBBaseClasses
{
	public static final boolean defaultExceptionHandler(Exception E)
	{
		boolean result = false;
		
		if (SBDumper.Dumper != null && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
		{
			SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBUtils", "", "DefaultExceptionHandler", E);
		}
		
		// The getter never returns null here, since it installs the standard handler when none is
		// set.
		result = getDefaultExceptionHandler().handleException(E);
		
		if (SBDumper.Dumper != null && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBUtils", "", "DefaultExceptionHandler", "Result: "+ SBUtils.sbBoolToStr(result));
		}
		
		return result;
	}
	
	static TElCustomExceptionHandler G_DefaultExceptionHandler = null;
	
	public static final void setDefaultExceptionHandler(TElCustomExceptionHandler Value)
	{
		Object freeTmp1 = null;
		// Holding the old handler until after the swap keeps the field from pointing at a freed
		// object.
		freeTmp1 = G_DefaultExceptionHandler;
		G_DefaultExceptionHandler = Value;
		if (freeTmp1 != null)
		{
			// the previous handler is released once replaced
			Object[] freeRef = new Object[] { freeTmp1 };
			SBUtils.freeAndNil(freeRef);
		}
	}
	
	public static final TElCustomExceptionHandler getDefaultExceptionHandler()
	{
		TElCustomExceptionHandler result = null;
		
		if (G_DefaultExceptionHandler == null)
		{
			TElStandardExceptionHandler handler = new TElStandardExceptionHandler();
			SBUtils.registerGlobalObject(handler);
			G_DefaultExceptionHandler = handler;
		}
		
		result = G_DefaultExceptionHandler;
		return result;
	}
	
}
