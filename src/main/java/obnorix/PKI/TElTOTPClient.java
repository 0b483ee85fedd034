/*
 * Produces time-based one-time passwords on the client side from a key secret, password length,
 * hash algorithm and time interval. The constructor that takes a secret sets the interval to 30
 * and builds one TElTOTPPasswordGenerator. Each getPassword call copies the client's current
 * settings into that generator and asks it for the password of a given instant, which defaults to
 * the current UTC time. Destroy frees the generator before the base class cleans up.
 */
package obnorix.PKI;

import org.freepascal.rtl.TMethod;

import obnorix.Base.SBRandom;
import obnorix.Base.SBUtils;

public class TElTOTPClient extends TElOTPClient
{
	protected int FTimeInterval;
	TElTOTPPasswordGenerator FTOTPPasswordGenerator;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public final String getPassword()
	{
		String Result = "";
		Result = getPassword(SBUtils.utcNow());
		return Result;
	}

	public final String getPassword(java.util.Date When)
	{
		String Result = "";
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		// Settings are copied on every call because the setters on this class change only this
		// object's fields, never the generator, so changes made after construction still take
		// effect here.
		FTOTPPasswordGenerator.setKeySecret(FKeySecret);
		FTOTPPasswordGenerator.setPasswordLen(FPasswordLen);
		FTOTPPasswordGenerator.setHashAlgorithm(FHashAlgorithm);
		FTOTPPasswordGenerator.setTimeInterval(FTimeInterval);
		Result = FTOTPPasswordGenerator.generatePassword(When);
		return Result;
	}

	public int getTimeInterval()
	{
		int Result = 0;
		Result = FTimeInterval;
		return Result;
	}

	public void setTimeInterval(int value)
	{
		FTimeInterval = value;
	}

	public int getHashAlgorithm()
	{
		int Result = 0;
		Result = FHashAlgorithm;
		return Result;
	}

	public void setHashAlgorithm(int value)
	{
		FHashAlgorithm = value;
	}

	public TElTOTPClient()
	{
		super();
	}

	public TElTOTPClient(byte[] AKeySecret, int APasswordLen)
	{
		super(AKeySecret, APasswordLen);
		// These defaults are set only on this path; the no-argument constructor sets neither the
		// interval nor the generator.
		FHashAlgorithm = 29441;
		FTimeInterval = 30;
		FTOTPPasswordGenerator = new TElTOTPPasswordGenerator(AKeySecret, APasswordLen);
	}

	@Override
	public void Destroy()
	{
		Object[] tempObjectArray1 = new Object[1];
		tempObjectArray1[0] = FTOTPPasswordGenerator;
		// freeAndNil takes a one-element array as a by-reference slot; reading element 0 back
		// stores the emptied value in the field.
		SBUtils.freeAndNil(tempObjectArray1);
		FTOTPPasswordGenerator = (TElTOTPPasswordGenerator) tempObjectArray1[0];
		super.Destroy();
	}

	public static TElTOTPClient create__fpcvirtualclassmethod__(Class Self, byte[] AKeySecret, int APasswordLen)
	{
		TElTOTPClient result = null;
		result = new TElTOTPClient(AKeySecret, APasswordLen);
		return result;
	}

	public static TElTOTPClient create(Class Self, byte[] AKeySecret, int APasswordLen)
		throws ClassNotFoundException
	{
		CreateProcVar procVar = new CreateProcVar();
		Class[] types = new Class[3];
		types[0] = Class.class;
		types[1] = Class.forName("[B");
		types[2] = int.class;
		// Binds the named static factory on Self with parameter types (Class, byte[], int), where
		// "[B" is the JVM name of byte[]; the copy made into procVar is what invoke then calls.
		new CreateProcVar(Self, "create__fpcvirtualclassmethod__", types).fpcDeepCopy(procVar);
		return procVar.invoke(AKeySecret, APasswordLen);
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
		public final TElTOTPClient invoke(byte[] AKeySecret, int APasswordLen)
		{
			TElTOTPClient result= null;
			Object[] params = (Object[])null;;
			params = new Object[2];
			params[0] =AKeySecret
			;
			params[1] =APasswordLen
			;
			result= (TElTOTPClient)invokeObjectFunc(params);
			return result;		}
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
