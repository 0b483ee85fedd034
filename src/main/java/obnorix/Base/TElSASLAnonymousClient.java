/*
 * Client side of the SASL ANONYMOUS mechanism, driven by the step counter FStep. The first
 * processChallenge call returns an empty response, and the second returns the AuthID value as
 * UTF-8, empty when there is none. After that, getComplete reports true. AuthID is stored through
 * the inherited getValue and setValue, and processChallenge reads it through requestValue. create
 * looks up create__fpcvirtualclassmethod__ on the class passed as _self and returns the object it
 * produces.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

@SuppressWarnings({ "ConstantConditions", "unused", "RedundantThrows" })
public class TElSASLAnonymousClient extends TElSASLClient 
{

	// Starts at 0 and rises to 1 after the initial empty response and to 2 after the AuthID is
	// sent. It never goes beyond 2.
	int FStep;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public final String getAuthID()
	{
		String Result = "";
		Result = getValue("AuthID");
		return Result;
	}

	public final void setAuthID(String value)
	{
		setValue("AuthID", value);
	}

	@Override
	public boolean getComplete()
	{
		boolean Result = false;
		// True once two challenges have been processed.
		if (FStep <= 1)
			Result = false;
		else
			Result = true;
		return Result;
	}

	@Override
	public String getMechanismName()
	{
		String Result = "";
		Result = "ANONYMOUS";
		return Result;
	}

	@Override
	public void processChallenge(byte[] challenge, byte[][] responseOut)
	{
		
		byte[] response = new byte[0];
		byte[] authIDUtf8 = new byte[0];
		int authIDUtf8Length = 0;
		int tmpA = 0;
		// Sets the output to empty up front, so calls at step 2 or later return an empty response
		// and leave FStep unchanged.
		responseOut[0] = response;
		tmpA = FStep;
		
		switch (tmpA)
		{
			case 0:
				FStep++;
				break;
			case 1:
				// The server challenge is ignored at every step. A null or empty UTF-8 result
				// leaves the response empty while still finishing the exchange.
				authIDUtf8 = SBStrUtils.strToUTF8(requestValue("AuthID"));
				if (authIDUtf8 != null)
					authIDUtf8Length = authIDUtf8.length;
				else
					authIDUtf8Length = 0;
				if (authIDUtf8Length > 0)
				{
					response = (byte[])system.fpc_setlength_dynarr_generic(response, new byte[authIDUtf8Length], false, true);
					SBUtils.sbMove(authIDUtf8, 0, response, 0, authIDUtf8Length);
				}
				FStep++;;
				break;
		}
		
		responseOut[0] = response;
	}

	public TElSASLAnonymousClient()
	{
		super();
		FStep = 0;
	}

	public static TElSASLAnonymousClient create(Class _self)
	{
		CreateProcVarType ctor = new CreateProcVarType();
		CreateProcVarType lookup = new CreateProcVarType(_self, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
		lookup.fpcDeepCopy(ctor);
		return ctor.invoke();
	}

	public static TElSASLAnonymousClient create__fpcvirtualclassmethod__(Class _self)
	{
		return new TElSASLAnonymousClient();
	}
    
	// start initialization procedures
	public static void fpc_init_typed_consts_helper()
	{
	}
	// end initialization procedures
    
	private static final class CreateProcVarType extends FpcBaseProcVarType
	{
		public CreateProcVarType(Object aobject, String amethodName, Class[] aparameters) { super(aobject, amethodName, aparameters); }
		public CreateProcVarType(TMethod amethod) { super(amethod); }
		public CreateProcVarType() { super(); }
		/**
		 * Calls the bound method with an empty argument array and casts its result.
		 */
		public final TElSASLAnonymousClient invoke()
		{
			Object[] params = new Object[0];
			return (TElSASLAnonymousClient)invokeObjectFunc(params);
		}
	}
}
