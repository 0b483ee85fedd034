/*
 * Turns an instant into a time-step counter and hands it to the parent generator it extends,
 * giving time-based one-time passwords. generatePassword first checks the configured hash
 * algorithm against a supported list. It then converts the instant to whole seconds since the Unix
 * epoch in UTC and divides by the time interval. The resulting counter is passed as 8 bytes to the
 * inherited generatePassword. The interval defaults to 30 with the secret-taking constructor,
 * while key, length and algorithm are held by the base class.
 */
package obnorix.PKI;

import java.util.Calendar;
import java.util.TimeZone;

import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBDumper;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TSBDumperDetailLevel;

public class TElTOTPPasswordGenerator extends TElHOTPPasswordGenerator
{
	protected int FTimeInterval;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Linear search over indices 0 to 2 of SBOTPCommon.SB_TOTP_SUPPORTED_ALGORITHMS, stopping at
	 * the first equal entry; the dumper lines run only when a dumper exists and its level ordinal
	 * is nonzero.
	 */
	protected final boolean isAlgorithmSupported(int AnAlgorithm)
	{
		boolean Result = false;
		int i = 0;
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug,"PKI","SBOTPCommon","TElTOTPPasswordGenerator","IsAlgorithmSupported",("Algorithm: " + SBStrUtils.intToStr(AnAlgorithm)));
		}
		Result = false;
		{
			int stop__ = 2;
			i=0;
			while (true)
			{
				if (!(i <= stop__))
					break;
				if (SBOTPCommon.SB_TOTP_SUPPORTED_ALGORITHMS[i] == AnAlgorithm)
				{
					Result = true;
					break;
				}
				i++;
			}
		}
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug,"PKI","SBOTPCommon","TElTOTPPasswordGenerator","IsAlgorithmSupported",("Result: " + SBUtils.sbBoolToStr(Result)));
		}
		return Result;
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

	public TElTOTPPasswordGenerator()
	{
		super();
	}

	public TElTOTPPasswordGenerator(byte[] AnKeySecret, int ADigitsCount)
	{
		super(AnKeySecret, ADigitsCount);
		FTimeInterval = 30;
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	public final String generatePassword(java.util.Date When)
	{
		String preCalculated = null;
		Calendar Date = null;
		int Y = 0;
		int Mo = 0;
		int D = 0;
		int H = 0;
		int Mi = 0;
		int S = 0;
		int Ms = 0;
		// Checked before any time work, so an unsupported algorithm fails with EElOTPError and
		// never reaches the parent generator.
		if (!isAlgorithmSupported(FHashAlgorithm))
		{
			throw new EElOTPError("Algorithm is not supported");
		}
		SBUtils.dateTimeFromOADate(25569.0);
		Date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		short[] tempref1 = new short[1];
		short[] tempref2 = new short[1];
		short[] tempref3 = new short[1];
		short[] tempref4 = new short[1];
		short[] tempref5 = new short[1];
		short[] tempref6 = new short[1];
		short[] tempref7 = new short[1];
		// The date parts come back through one-element short arrays used as out parameters;
		// masking with 0xffff reads each one as an unsigned value.
		SBStrUtils.decodeDateTime(When,tempref1,tempref2,tempref3,tempref4,tempref5,tempref6,tempref7);
		Y = tempref1[0] & 0xffff;
		Mo = tempref2[0] & 0xffff;
		D = tempref3[0] & 0xffff;
		H = tempref4[0] & 0xffff;
		Mi = tempref5[0] & 0xffff;
		S = tempref6[0] & 0xffff;
		Ms = tempref7[0] & 0xffff;
		// Calendar months are zero-based, hence Mo - 1, and because the calendar is in UTC the
		// decoded fields are taken as UTC time; milliseconds are cleared so the seconds value is
		// whole before rounding.
		Date.set(Y,Mo - 1,D,H,Mi,S);
		Date.set(Calendar.MILLISECOND, 0);
		// counter: number of whole time steps since the Unix epoch, as 16 hex digits
		preCalculated = SBUtils.intToHex((int)(system.fpc_round_real((Date.getTimeInMillis() / 1000.0)) / FTimeInterval),16);
		// Decoding the 16 hex digits yields 8 bytes, most significant first, and those bytes are
		// the input from which the parent generator produces the password.
		return super.generatePassword(SBEncoding.base16DecodeString(preCalculated));
	}

	public static TElTOTPPasswordGenerator create__fpcvirtualclassmethod__(Class Self, byte[] AnKeySecret, int ADigitsCount)
	{
		TElTOTPPasswordGenerator result = null;
		result = new TElTOTPPasswordGenerator(AnKeySecret, ADigitsCount);
		return result;
	}

	/**
	 * Resolves create__fpcvirtualclassmethod__ on Self by name with parameter types (Class,
	 * byte[], int) and calls it through the copied proc var.
	 */
	public static TElTOTPPasswordGenerator create(Class Self, byte[] AnKeySecret, int ADigitsCount)
		throws ClassNotFoundException
	{
		CreateProcVar procVar = new CreateProcVar();
		Class[] types = new Class[3];
		types[0] = Class.class;
		types[1] = Class.forName("[B");
		types[2] = int.class;
		new CreateProcVar(Self, "create__fpcvirtualclassmethod__", types).fpcDeepCopy(procVar);
		return procVar.invoke(AnKeySecret, ADigitsCount);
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
		public final TElTOTPPasswordGenerator invoke(byte[] AnKeySecret, int ADigitsCount)
		{
			TElTOTPPasswordGenerator result= null;
			Object[] params = (Object[])null;;
			params = new Object[2];
			params[0] =AnKeySecret
			;
			params[1] =ADigitsCount
			;
			result= (TElTOTPPasswordGenerator)invokeObjectFunc(params);
			return result;		}
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
