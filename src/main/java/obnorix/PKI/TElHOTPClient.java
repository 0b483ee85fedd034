/*
 * HOTP password client built on TElOTPClient that hands generation to a TElHOTPPasswordGenerator,
 * which it owns and frees in Destroy. create picks the constructor at run time through reflection,
 * so a class passed as cls can supply its own create__fpcvirtualclassmethod__.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBRandom;
import obnorix.Base.SBUtils;

public class TElHOTPClient extends TElOTPClient
{
	TElHOTPPasswordGenerator FHOTPPasswordGenerator;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElHOTPClient(byte[] keySecret, int passwordLen)
	{
		super(keySecret, passwordLen);

		// Set after the base constructor runs, so it replaces any hash algorithm value set there.
		FHashAlgorithm = 29441;
		// getPasswordLen gives the generator the length as the base class stored it.
		FHOTPPasswordGenerator = new TElHOTPPasswordGenerator(keySecret, getPasswordLen());
	}

	@Override
	public void Destroy()
	{
		Object[] generator = new Object[1];
		generator[0] = FHOTPPasswordGenerator;
		SBUtils.freeAndNil(generator);
		FHOTPPasswordGenerator = (TElHOTPPasswordGenerator)generator[0];
		super.Destroy();
	}

	public final String getPassword(int counter)
	{
		String result = "";
		// The random generator is reseeded with an empty array before each password.
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		// Key and length are copied into the generator on every call, so changes to FKeySecret or
		// FPasswordLen after construction take effect.
		FHOTPPasswordGenerator.setKeySecret(FKeySecret);
		FHOTPPasswordGenerator.setPasswordLen(FPasswordLen);
		result = FHOTPPasswordGenerator.generatePassword(counter);
		return result;
	}

	public TElHOTPClient()
	{
	}

	public static TElHOTPClient create__fpcvirtualclassmethod__(Class cls, byte[] keySecret, int passwordLen)
	{
		return new TElHOTPClient(keySecret, passwordLen);
	}

	public static TElHOTPClient create(Class cls, byte[] keySecret, int passwordLen) throws ClassNotFoundException
	{
		// dispatches to the create__fpcvirtualclassmethod__ of the given class via reflection
		VirtualClassMethodProcVar method = new VirtualClassMethodProcVar();
		Class[] paramTypes = new Class[3];
		paramTypes[0] = Class.class;
		// "[B" is the JVM name of byte[], matching the keySecret parameter; Class.forName is why
		// create declares ClassNotFoundException.
		paramTypes[1] = Class.forName("[B");
		paramTypes[2] = int.class;
		// The method is looked up on cls rather than on TElHOTPClient, and fpcDeepCopy copies the
		// bound method into method.
		new VirtualClassMethodProcVar(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(method);
		return method.invoke(keySecret, passwordLen);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType
	{
		public VirtualClassMethodProcVar(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public VirtualClassMethodProcVar(TMethod method)
		{
			super(method);
		}

		public VirtualClassMethodProcVar()
		{
		}

		/**
		 * Packs the two arguments into an array, with passwordLen autoboxed to Integer, and casts
		 * the reflective result to TElHOTPClient.
		 */
		public final TElHOTPClient invoke(byte[] keySecret, int passwordLen)
		{
			Object[] args = new Object[2];
			args[0] = keySecret;
			args[1] = passwordLen;
			return (TElHOTPClient)invokeObjectFunc(args);
		}
	}
}
