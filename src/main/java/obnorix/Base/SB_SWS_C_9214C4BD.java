/*
 * Holds a string, a byte array and a long. assign copies the string and long directly from another
 * instance and passes the byte array through SBUtils.cloneArray.
 */
package obnorix.Base;

class SB_SWS_C_9214C4BD extends TSBBaseObject
{
	public SB_SWS_C_9214C4BD()
	{
		super();
	}

	final protected void assign(SB_SWS_C_9214C4BD Source)
	{
		FVS     		 = Source.FVS;
		FVA     		 = SBUtils.cloneArray(Source.FVA);
		FVI     		 = Source.FVI;
	}
	
	protected String FVS;
	protected byte[] FVA;
	protected long FVI;
	
	static 
	{
	    fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
