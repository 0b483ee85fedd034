package obnorix.Base;

public final class SBPKIAsync
{
	static TElPublicKeyAsyncCalculator G_GlobalAsyncCalculator = null;

	/** The process-wide calculator that the built-in keys start their background jobs on. */
	public static TElPublicKeyAsyncCalculator getGlobalAsyncCalculator()
	{
		SBUtils.acquireGlobalLock();
		try
		{
			if (G_GlobalAsyncCalculator == null)
			{
				G_GlobalAsyncCalculator = new TElPublicKeyAsyncCalculator();
				SBUtils.registerGlobalObject(G_GlobalAsyncCalculator);
			}
			return G_GlobalAsyncCalculator;
		}
		finally
		{
			SBUtils.releaseGlobalLock();
		}
	}
}
