/*
 * Client for the LOGIN mechanism, answering three server prompts in turn. FStep counts calls. The
 * first call gets an empty reply, the second the stored UserName and the third the stored
 * Password, each converted with bytesOfString. getComplete turns true once FStep passes 2, which
 * is after the third call.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElSASLLoginClient extends TElSASLClient
{
	int FStep;
	
	@Override
	public boolean getComplete()
	{
		boolean result = false;
		// FStep is 3 after three calls, giving true; the values 0 to 2 give false.
		result = !(FStep <= 2);
		return result;
	}
	
	@Override
	public String getMechanismName()
	{
		String result = "";
		result = "LOGIN";
		return result;
	}
	
	@Override
	public void processChallenge(final byte[] challenge, byte[][] response)
	{
		response[0] = null;
		// Any call after the third leaves this empty response, because no case matches.
		response[0] = SBUtils.emptyArray();
		switch (FStep)
		{
			case 0:
				FStep++;
				break;
			case 1:
				// Values come from the stored list; a name that was never set yields the empty
				// string and so an empty reply.
				response[0] = SBUtils.bytesOfString(requestValue("UserName"));
				FStep++;
				break;
			case 2:
				response[0] = SBUtils.bytesOfString(requestValue("Password"));
				FStep++;
				break;
		}
	}
	
	public final String getPassword()
	{
		String result = "";
		result = getValue("Password");
		return result;
	}
	
	public final String getUserName()
	{
		String result = "";
		result = getValue("UserName");
		return result;
	}
	
	public final void setPassword(final String value)
	{
		setValue("Password", value);
	}
	
	public final void setUserName(final String value)
	{
		setValue("UserName", value);
	}
	
	public TElSASLLoginClient()
	{
		
		FStep = 0;
	}
	
	public static TElSASLLoginClient create__fpcvirtualclassmethod__(Class classType)
	{
		TElSASLLoginClient result;
		result = new TElSASLLoginClient();
		return result;
	}
	
	private static final class VirtualClassMethodProc extends FpcBaseProcVarType
	{
		public final TElSASLLoginClient invoke()
		{
			return (TElSASLLoginClient)invokeObjectFunc(new Object[0]);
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
	
	public static TElSASLLoginClient create(Class classType)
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
