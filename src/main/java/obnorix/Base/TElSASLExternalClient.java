/*
 * Client for the EXTERNAL mechanism, which sends at most an authorization identity and no
 * password. processChallenge advances FStep once per call. The first call answers with the stored
 * AuthID as UTF-8 bytes. A second call finishes the exchange when the first did not. getComplete
 * reports FComplete, which the first call sets only for a non-empty AuthID.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElSASLExternalClient extends TElSASLClient
{
	boolean FComplete;
	/**
	 * Counts processChallenge calls; values above 1 match no case and leave the empty response.
	 */
	int FStep;
	
	@Override
	public boolean getComplete()
	{
		boolean result = false;
		result = FComplete;
		return result;
	}
	
	@Override
	public String getMechanismName()
	{
		String result = "";
		result = "EXTERNAL";
		return result;
	}
	
	@Override
	public void processChallenge(final byte[] challenge, byte[][] response)
	{
		String authID = "";
		int sz = 0;
		response[0] = null;
		response[0] = SBUtils.emptyArray();
		switch (FStep)
		{
			case 0:
				// Reads the stored value list, not the OnGetValue handler; an unset AuthID gives
				// the empty string.
				authID = requestValue("AuthID");
				{
					int lvar1;
					if (authID == null)
					{
						lvar1 = 0;
					}
					else
					{
						lvar1 = authID.length();
					}
					if (lvar1 > 0)
					{
						byte[] data = SBStrUtils.strToUTF8(authID);
						sz = ((data != null) ? data.length : 0);
						if (sz > 0)
						{
							response[0] = (byte[])system.fpc_setlength_dynarr_generic(response[0], new byte[sz], false, true);
							SBUtils.sbMove(data, 0, response[0], 0, sz);
						}
						// With an AuthID such as "abc" the response is its 3 bytes and the
						// exchange ends after one call; an empty AuthID sends an empty response
						// and leaves completion to case 1.
						FComplete = true;
					}
				}
				FStep++;
				break;
			case 1:
				FStep++;
				FComplete = true;
				break;
		}
	}
	
	public final String getAuthID()
	{
		String result = "";
		result = getValue("AuthID");
		return result;
	}
	
	public final void setAuthID(final String value)
	{
		setValue("AuthID", value);
	}
	
	public TElSASLExternalClient()
	{
		
		FComplete = false;
		FStep = 0;
	}
	
	public static TElSASLExternalClient create__fpcvirtualclassmethod__(Class classType)
	{
		TElSASLExternalClient result;
		result = new TElSASLExternalClient();
		return result;
	}
	
	private static final class VirtualClassMethodProc extends FpcBaseProcVarType
	{
		public final TElSASLExternalClient invoke()
		{
			return (TElSASLExternalClient)invokeObjectFunc(new Object[0]);
		}
		
		public VirtualClassMethodProc(TMethod t)
		{
			super(t);
		}
		
		public VirtualClassMethodProc(Object object, String methodName, Class<?>[] argumentTypes)
		{
			super(object, methodName, argumentTypes);
		}
		
		public VirtualClassMethodProc()
		{
			super();
		}
	}
	
	public static TElSASLExternalClient create(Class classType)
	{
		VirtualClassMethodProc handler = new VirtualClassMethodProc();
		new VirtualClassMethodProc(classType, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class}).fpcDeepCopy(handler);
		return handler.invoke();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	
}
