/*
 * Checks time-based one-time passwords on the server side, either for a user looked up by ID in a
 * user storage or for key parameters passed in directly. Every check goes through one shared
 * TElTOTPPasswordGenerator. The matched user's settings or the given arguments are written into
 * it, and the password for the given instant is generated and compared; the instant defaults to
 * the current UTC time. On a mismatch, neighbouring time steps are tried up to FDelta steps either
 * way. Because the generator is reused, it keeps the settings of the latest call.
 */
package obnorix.PKI;

import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBRandom;
import obnorix.Base.SBUtils;

public class TElTOTPServer extends TElOTPServer
{
	TElTOTPPasswordGenerator FTOTPPasswordGenerator;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public final boolean isPasswordValid(String AnUserID, String APassword)
	{
		boolean Result = false;
		Result = isPasswordValid(AnUserID, APassword, SBUtils.utcNow());
		return Result;
	}

	/**
	 * Throws EElOTPError when the storage is null, empty, or holds no matching user; otherwise
	 * returns whether the password matched at When or within the FDelta window.
	 */
	public final boolean isPasswordValid(String AnUserID, String APassword, java.util.Date When)
	{
		boolean Result = false;
		int k = 0;
		int i = 0;
		String curDateTimePassword = "";
		boolean userFound = false;
		if (FOTPUserStorage != null)
		{
			if (FOTPUserStorage.getCount() == 0)
			{
				throw new EElOTPError("User storage is empty");
			}
		}
		else
		{
			throw new EElOTPError("User storage is not set");
		}
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		Result = false;
		userFound = false;
		{
			int stop__ = FOTPUserStorage.getCount() - 1;
			k=0;
			while (k <= stop__)
			{
				// A user matches only if its ID equals AnUserID and getName of its class is
				// "TOTPUser"; the first such user wins and its fields go into the generator, with
				// the casts below depending on that name check.
				if (system.fpc_unicodestr_compare_equal(FOTPUserStorage.getUser(k).FUserID,AnUserID) == 0 && system.fpc_unicodestr_compare_equal(TElOTPUser.getName(((Class)FOTPUserStorage.getUser(k).getClass())),"TOTPUser") == 0)
				{
					userFound = true;
					FTOTPPasswordGenerator.setPasswordLen(FOTPUserStorage.getUser(k).FPasswordLen);
					FTOTPPasswordGenerator.setKeySecret(FOTPUserStorage.getUser(k).FKeySecret);
					FTOTPPasswordGenerator.setTimeInterval(((TElTOTPUser)FOTPUserStorage.getUser(k)).FTimeInterval);
					FTOTPPasswordGenerator.setHashAlgorithm(((TElTOTPUser)FOTPUserStorage.getUser(k)).FHashAlgorithm);
					break;
				}
				k++;
			}
		}
		if (!userFound)
		{
			throw new EElOTPError("User is not found in storage");
		}
		curDateTimePassword = FTOTPPasswordGenerator.generatePassword(When);
		if (system.fpc_unicodestr_compare_equal(curDateTimePassword,APassword) == 0)
		{
			Result = true;
		}
		// Example with FDelta = 2 and interval 30: after When fails, the order tried is When+30s,
		// When-30s, When+60s, When-60s, returning true at the first match, so at most 5 passwords
		// are generated per call.
		if (!Result && FDelta > 0)
		{
			{
				int stop__2 = FDelta;
				i=1;
				while (i <= stop__2)
				{
					// The offset uses the generator's interval, which is the user's interval just
					// set, so each step moves exactly one time step forward or back.
					curDateTimePassword = FTOTPPasswordGenerator.generatePassword(SBUtils.dateTimeAddSeconds(When,i * FTOTPPasswordGenerator.getTimeInterval()));
					if (system.fpc_unicodestr_compare_equal(curDateTimePassword,APassword) == 0)
					{
						Result = true;
						return Result;
					}
					curDateTimePassword = FTOTPPasswordGenerator.generatePassword(SBUtils.dateTimeAddSeconds(When,-i * FTOTPPasswordGenerator.getTimeInterval()));
					if (system.fpc_unicodestr_compare_equal(curDateTimePassword,APassword) == 0)
					{
						Result = true;
						return Result;
					}
					i++;
				}
			}
		}
		return Result;
	}

	public final boolean isPasswordValid(TElTOTPUser AUser, String APassword)
	{
		boolean Result = false;
		Result = isPasswordValid(AUser, APassword, SBUtils.utcNow());
		return Result;
	}

	public final boolean isPasswordValid(TElTOTPUser AUser, String APassword, java.util.Date When)
	{
		boolean Result = false;
		Result = isPasswordValid(AUser.FKeySecret, AUser.FPasswordLen, AUser.FTimeInterval, AUser.FHashAlgorithm, APassword, When);
		return Result;
	}

	/**
	 * Same current-then-window logic as the user-ID overload, but the settings come from the
	 * arguments, so the user storage is neither read nor checked and no storage error is thrown.
	 */
	public final boolean isPasswordValid(byte[] AKeySecret, int APasswordLen, int ATimeInterval, int AHashAlgorithm, String APassword, java.util.Date When)
	{
		boolean Result = false;
		int i = 0;
		String curDateTimePassword = "";
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		FTOTPPasswordGenerator.setKeySecret(AKeySecret);
		FTOTPPasswordGenerator.setPasswordLen(APasswordLen);
		FTOTPPasswordGenerator.setTimeInterval(ATimeInterval);
		FTOTPPasswordGenerator.setHashAlgorithm(AHashAlgorithm);
		Result = false;
		curDateTimePassword = FTOTPPasswordGenerator.generatePassword(When);
		if (system.fpc_unicodestr_compare_equal(curDateTimePassword,APassword) == 0)
		{
			Result = true;
		}
		if (!Result && FDelta > 0)
		{
			{
				int stop__ = FDelta;
				i=1;
				while (i <= stop__)
				{
					curDateTimePassword = FTOTPPasswordGenerator.generatePassword(SBUtils.dateTimeAddSeconds(When,i * FTOTPPasswordGenerator.getTimeInterval()));
					if (system.fpc_unicodestr_compare_equal(curDateTimePassword,APassword) == 0)
					{
						Result = true;
						return Result;
					}
					curDateTimePassword = FTOTPPasswordGenerator.generatePassword(SBUtils.dateTimeAddSeconds(When,-i * FTOTPPasswordGenerator.getTimeInterval()));
					if (system.fpc_unicodestr_compare_equal(curDateTimePassword,APassword) == 0)
					{
						Result = true;
						return Result;
					}
					i++;
				}
			}
		}
		return Result;
	}

	public TElTOTPServer()
	{
		super();
	}

	public TElTOTPServer(TElOTPUserStorage AUserStorage)
	{
		super(AUserStorage);
		// The generator starts with an empty secret and length 0; every check sets secret, length,
		// interval and algorithm before generating, so these starting values never produce a
		// password.
		byte[] A = new byte[0];
		A = SBUtils.emptyArray();
		FTOTPPasswordGenerator = new TElTOTPPasswordGenerator(A, 0);
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	public static TElTOTPServer create__fpcvirtualclassmethod__(Class Self, TElOTPUserStorage AUserStorage)
	{
		TElTOTPServer result = null;
		result = new TElTOTPServer(AUserStorage);
		return result;
	}

	/**
	 * Resolves create__fpcvirtualclassmethod__ on Self by name with parameter types (Class,
	 * TElOTPUserStorage); no class is looked up by name here, so no ClassNotFoundException is
	 * declared.
	 */
	public static TElTOTPServer create(Class Self, TElOTPUserStorage AUserStorage)
	{
		CreateProcVar procVar = new CreateProcVar();
		Class[] types = new Class[2];
		types[0] = Class.class;
		types[1] = TElOTPUserStorage.class;
		new CreateProcVar(Self, "create__fpcvirtualclassmethod__", types).fpcDeepCopy(procVar);
		return procVar.invoke(AUserStorage);
	}
	private static final class CreateProcVar extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateProcVar(Object aobj, String aprocName, Class[] types)
		{
			super(aobj, aprocName, types);
		}
		public CreateProcVar(TMethod amethod)
		{
			super(amethod);
		}
		public CreateProcVar()
		{
		}
		public final TElTOTPServer invoke(TElOTPUserStorage AUserStorage)
		{
			TElTOTPServer result= null;
			Object[] params = (Object[])null;;
			params = new Object[1];
			params[0] =AUserStorage
			;
			result= (TElTOTPServer)invokeObjectFunc(params);
			return result;		}
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
