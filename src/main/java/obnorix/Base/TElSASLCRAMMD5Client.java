/*
 * Client side of the SASL CRAM-MD5 mechanism, driven by the step counter FStep. The first
 * processChallenge call returns an empty response. The second computes an HMAC-MD5 of the server
 * challenge keyed with the password bytes, and returns the user name, a space and the hex digest.
 * After the second call, getComplete reports true, and later calls return empty responses.
 * UserName and Password are stored through the inherited getValue and setValue, and read through
 * requestValue.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

@SuppressWarnings({ "ConstantConditions", "unused", "RedundantThrows" })
public class TElSASLCRAMMD5Client extends TElSASLClient 
{

	// Starts at 0 and rises to 1 after the initial empty response and to 2 after the digest
	// response. It never goes beyond 2.
	int FStep;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public final String getPassword()
	{
		String Result = "";
		Result = getValue("Password");
		return Result;
	}

	public final String getUserName()
	{
		String Result = "";
		Result = getValue("UserName");
		return Result;
	}

	public final void setPassword(String value)
	{
		setValue("Password", value);
	}

	public final void setUserName(String value)
	{
		setValue("UserName", value);
	}

	@Override
	public boolean getComplete()
	{
		boolean Result = false;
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
		Result = "CRAM-MD5";
		return Result;
	}

	@Override
	public void processChallenge(byte[] challenge, byte[][] responseOut)
	{
		
		TMessageDigest128 messageDigest = new TMessageDigest128();
		byte[] response = new byte[0];
		int responseLength = 0;
		byte[] userName = new byte[0];
		int offset = 0;
		byte[] HexDigest = new byte[0];
		int tmpA = 0;
		responseOut[0] = response;
		tmpA = FStep;
		
		switch (tmpA)
		{
			case 0:
				FStep++;
				break;
			case 1:
				// An empty or null challenge throws before FStep advances, so the client stays at
				// step 1 and can be called again.
				if ((challenge != null ? challenge.length : 0) == 0)
					throw new EElSASLError(47697, "Server challenge cannot be empty");
				// The challenge is the HMAC message and the password bytes are the key. Both the
				// password and the user name are converted with bytesOfString.
				SBHMAC.hashMACMD5(challenge, (challenge != null ? challenge.length : 0), SBUtils.bytesOfString(requestValue("Password"))).fpcDeepCopy(messageDigest);
				userName = SBUtils.bytesOfString(requestValue("UserName"));
				// user name, a space and the 32-character hex digest
				responseLength = (userName != null ? userName.length : 0) + 33;
				response = (byte[])system.fpc_setlength_dynarr_generic(response, new byte[responseLength], false, true);
				offset = 0;
				// With an empty user name the copy is skipped, and the response begins directly
				// with the space.
				if ((userName != null ? userName.length : 0) > 0)
				{
					SBUtils.sbMove(userName, 0, response, offset, (userName != null ? userName.length : 0));
					offset = offset + (userName != null ? userName.length : 0);
				}
				// Byte 32 is the ASCII space. For a user name of "tim", offset is 3 here, and the
				// digest then fills positions 4 to 35 of the 36-byte response.
				response[offset] = 32;
				offset = offset + 1;
				HexDigest = SBUtils.bytesOfString(SBUtils.digestToStr128(messageDigest, true));
				SBUtils.sbMove(HexDigest, 0, response, offset, (HexDigest != null ? HexDigest.length : 0));
				FStep++;;
				break;
		}
		
		responseOut[0] = response;
	}

	public TElSASLCRAMMD5Client()
	{
		super();
		FStep = 0;
	}

	public static TElSASLCRAMMD5Client create(Class _self)
	{
		CreateProcVarType ctor = new CreateProcVarType();
		CreateProcVarType lookup = new CreateProcVarType(_self, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
		lookup.fpcDeepCopy(ctor);
		return ctor.invoke();
	}

	public static TElSASLCRAMMD5Client create__fpcvirtualclassmethod__(Class _self)
	{
		return new TElSASLCRAMMD5Client();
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
		public final TElSASLCRAMMD5Client invoke()
		{
			Object[] params = new Object[0];
			return (TElSASLCRAMMD5Client)invokeObjectFunc(params);
		}
	}
}
