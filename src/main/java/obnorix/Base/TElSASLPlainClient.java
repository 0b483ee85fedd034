/*
 * Client for the PLAIN mechanism, which sends the whole credential in one message. The first
 * processChallenge call reads UserName and Password from the stored list and packs them into a
 * single response. FComplete then stays true, and each later call returns an empty array. The
 * incoming challenge is never read.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElSASLPlainClient extends TElSASLClient
{
	/**
	 * Set by the first processChallenge call and never cleared, so one instance serves a single
	 * exchange.
	 */
	boolean FComplete;
	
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
		result = "PLAIN";
		return result;
	}
	
	@Override
	public void processChallenge(final byte[] challenge, byte[][] response)
	{
		response[0] = null;
		byte[] ch = SBUtils.emptyArray();
		byte[] userName = SBUtils.emptyArray();
		int usernameLength = 0;
		int passwordLength = 0;
		response[0] = SBUtils.emptyArray();
		if (!FComplete)
		{
			userName = SBUtils.bytesOfString(requestValue("UserName"));
			usernameLength = ((userName != null) ? userName.length : 0);
			ch = SBUtils.bytesOfString(requestValue("Password"));
			passwordLength = ((ch != null) ? ch.length : 0);
			// Layout: 0x00, user name, 0x00, password
			response[0] = (byte[])system.fpc_setlength_dynarr_generic(response[0], new byte[usernameLength + passwordLength + 2], false, true);
			// The array was sized usernameLength + passwordLength + 2; for user "ab" and password
			// "xyz" it holds 7 bytes: 0, a, b, 0, x, y, z.
			response[0][0] = 0;
			// The copies are skipped for empty strings, leaving only the separators, so two zero
			// bytes are sent when both values are unset.
			if (usernameLength > 0)
			{
				SBUtils.sbMove(userName, 0, response[0], 1, usernameLength);
			}
			// The second separator sits right after the user name, at index 3 in the example
			// above; with an empty user name it lands at index 1.
			response[0][usernameLength + 1] = 0;
			if (passwordLength > 0)
			{
				SBUtils.sbMove(ch, 0, response[0], usernameLength + 2, passwordLength);
			}
			FComplete = true;
		}
		else
		{
			response[0] = SBUtils.emptyArray();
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
	
	public TElSASLPlainClient()
	{
		
		FComplete = false;
	}
	
	public static TElSASLPlainClient create__fpcvirtualclassmethod__(Class classType)
	{
		TElSASLPlainClient result;
		result = new TElSASLPlainClient();
		return result;
	}
	
	private static final class VirtualClassMethodProc extends FpcBaseProcVarType
	{
		public final TElSASLPlainClient invoke()
		{
			return (TElSASLPlainClient)invokeObjectFunc(new Object[0]);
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
	
	public static TElSASLPlainClient create(Class classType)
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
