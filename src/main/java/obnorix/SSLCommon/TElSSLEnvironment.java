/*
 * Holds shared SSL settings: a byte array manager, a key share provider and the client-side FFDHE
 * flag. An instance initializer creates both helper objects when the environment is constructed,
 * and Destroy frees them together. The environment owns both, and the getters hand out the same
 * instances it will free.
 */
package obnorix.SSLCommon;

import obnorix.Base.SBUtils;
import obnorix.Base.TElByteArrayManager;
import obnorix.Base.TSBBaseObject;

public class TElSSLEnvironment extends TSBBaseObject
{
	protected TElByteArrayManager FMemoryManager;
	protected TElSSLKeyShareProvider FKeyShareProvider;

	protected boolean FEnableClientSideFFDHE;


	public void Destroy() 
	{
		{
		
		// Each field goes through a one-element holder so freeAndNil can replace the reference,
		// and the result is written back into the field.
		Object[] temp =  new Object[]{FMemoryManager};
		SBUtils.freeAndNil(temp);
		FMemoryManager =(TElByteArrayManager) temp[0];
		}
		
		{
		
		Object[] temp =  new Object[]{FKeyShareProvider};
		SBUtils.freeAndNil(temp);
		FKeyShareProvider = (TElSSLKeyShareProvider) temp[0];
		}
		
		super.Destroy();
	}

	public TElSSLKeyShareProvider getKeyShareProvider() 
	{
		return FKeyShareProvider;
	}

	public TElByteArrayManager getMemoryManager() 
	{
		return FMemoryManager;
	}

	public boolean getEnableClientSideFFDHE()
	{
		return FEnableClientSideFFDHE;
	}

	public void setEnableClientSideFFDHE(boolean value)
	{
		FEnableClientSideFFDHE = value;
	}

	{
	// Client-side FFDHE stays off until setEnableClientSideFFDHE turns it on.
	FEnableClientSideFFDHE = false;
	}

    {
        FMemoryManager = new TElByteArrayManager();
        FKeyShareProvider = new TElSSLKeyShareProvider();
    }

	public TElSSLEnvironment()
	{
		super();
	}
	
	static
	{
	    fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
