package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElSASLXOAuth2Client extends TElSASLClient
{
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
		result = "XOAUTH2";
		return result;
	}
	
	@Override
	public void processChallenge(final byte[] challenge, byte[][] response)
	{
		String userName = "";
		String accessToken = "";
		String s = "";
		TElJsonEntity je = null;
		int status = 0;
		response[0] = null;
		if (!FComplete)
		{
			userName = requestValue("UserName");
			accessToken = requestValue("AccessToken");
			String initial = "";
			String[] concatBuffer = new String[1];
			system.fpc_initialize_array_unicodestring(concatBuffer, 0);
			String[] concatTarget = concatBuffer;
			concatTarget[0] = initial;
			String[] parts = new String[6];
			system.fpc_initialize_array_unicodestring(parts, 0);
			String[] partsView = parts;
			partsView[0] = "user=";
			partsView[1] = userName;
			partsView[2] = "\u0001";
			partsView[3] = "auth=Bearer ";
			partsView[4] = accessToken;
			partsView[5] = "\u0001\u0001";
			system.fpc_unicodestr_concat_multi(concatTarget, parts);
			s = concatTarget[0];
			SBUtils.releaseString(new String[] {userName});
			SBUtils.releaseString(new String[] {accessToken});
			response[0] = SBUtils.bytesOfString(s);
			SBUtils.releaseString(new String[] {s});
			FComplete = true;
		}
		else
		{
			// A challenge after the initial response carries the server's JSON error
			try
			{
				je = TElJsonEntity.read(challenge);
			}
			catch (Exception e)
			{
				if (SBDumper.Dumper != null)
				{
					if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
					{
						SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBSASL", "TElSASLXOAuth2Client", "ProcessChallenge", e);
					}
				}
				throw new EElSASLError(47702, "Failed to parse server response");
			}
			try
			{
				if ((je instanceof TElJsonObject) && ((TElJsonObject)je).valueExists("status"))
				{
					status = (int)((TElJsonObject)je).getIntegerValue("status");
					throw new EElSASLError(47703, SBStrUtils.format("Authentication failed with status %d", new Object[]{status}));
				}
				else
				{
					throw new EElSASLError(47702, "Failed to parse server response");
				}
			}
			finally
			{
				Object[] holder = new Object[1];
				holder[0] = je;
				SBUtils.freeAndNil(holder);
				je = (TElJsonEntity)holder[0];
			}
		}
	}
	
	public final String getAccessToken()
	{
		String result = "";
		result = getValue("AccessToken");
		return result;
	}
	
	public final String getUserName()
	{
		String result = "";
		result = getValue("UserName");
		return result;
	}
	
	public final void setAccessToken(final String value)
	{
		setValue("AccessToken", value);
	}
	
	public final void setUserName(final String value)
	{
		setValue("UserName", value);
	}
	
	public TElSASLXOAuth2Client()
	{
		
		FComplete = false;
	}
	
	public static TElSASLXOAuth2Client create__fpcvirtualclassmethod__(Class classType)
	{
		TElSASLXOAuth2Client result;
		result = new TElSASLXOAuth2Client();
		return result;
	}
	
	private static final class VirtualClassMethodProc extends FpcBaseProcVarType
	{
		public final TElSASLXOAuth2Client invoke()
		{
			return (TElSASLXOAuth2Client)invokeObjectFunc(new Object[0]);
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
	
	public static TElSASLXOAuth2Client create(Class classType)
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
