/*
 * Wraps a provider-backed symmetric cipher and adds three cipher settings: a parameter-set byte
 * array, an S-box byte array and a key meshing flag. Each setter stores its value and, when a
 * provider context already exists, also writes it into that context as a
 * SB_CTXPROP_GOST28147_1989_* property. initializeEncryption and initializeDecryption release any
 * existing context, pack the same settings into a TElCPParameters list and ask the chosen provider
 * for a new context. The static create overloads build instances by looking up
 * create__fpcvirtualclassmethod__ on the given class by reflection and calling it through one
 * small invoker type per signature.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElGOST28147SymmetricCrypto extends TElSymmetricCrypto
{
	/**
	 * Parameter-set bytes; they reach the provider only when non-empty, both from setParamSet and
	 * from the initialize methods.
	 */
	byte[] FParamSet;
	/**
	 * S-box bytes; like FParamSet, a null or empty array is never sent to the provider.
	 */
	byte[] FSBoxes;
	/**
	 * Key meshing flag. Unlike the two arrays it is always sent, as a buffer from
	 * SBCryptoProvUtils.getBufferFromBool, so false is passed explicitly rather than left out.
	 */
	boolean FUseKeyMeshing;

	/**
	 * Runs the typed-constants helper once at class load; that helper's body is empty, so nothing
	 * is set up here.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Returns the result of SBUtils.cloneArray on the stored field rather than the field reference
	 * itself.
	 */
	public final byte[] getParamSet()
	{
		byte[] result = new byte[0];
		result = SBUtils.cloneArray(FParamSet);
		return result;
	}

	/**
	 * Stores the value and pushes it to a live context. With no context yet, the value is only
	 * kept and goes out with the next initializeEncryption or initializeDecryption.
	 */
	public final void setParamSet(byte[] Value)
	{
		FParamSet = SBUtils.cloneArray(Value);
		// A null or empty Value is stored but not pushed, so an already open context keeps
		// whatever parameter set it was given before.
		if (FContext != null)
			if ((FParamSet != null ? FParamSet.length : 0) > 0)
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMSET), FParamSet);
	}

	public final byte[] getSBoxes()
	{
		byte[] result = new byte[0];
		result = SBUtils.cloneArray(FSBoxes);
		return result;
	}

	/**
	 * Same pattern as setParamSet, but under the SB_CTXPROP_GOST28147_1989_PARAMETERS property.
	 */
	public final void setSBoxes(byte[] Value)
	{
		FSBoxes = SBUtils.cloneArray(Value);
		// As with the parameter set, an empty S-box array is kept locally but never overwrites
		// what an open context already holds.
		if (FContext != null)
			if ((FSBoxes != null ? FSBoxes.length : 0) > 0)
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMETERS), FSBoxes);
	}

	public final boolean getUseKeyMeshing()
	{
		boolean result = false;
		result = FUseKeyMeshing;
		return result;
	}

	/**
	 * Stores the flag and, when a context exists, always writes it there, for both true and false.
	 */
	public final void setUseKeyMeshing(boolean Value)
	{
		FUseKeyMeshing = Value;
		if (FContext != null)
			FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_USE_KEY_MESHING), 
				SBCryptoProvUtils.getBufferFromBool(FUseKeyMeshing));
	}

	/**
	 * Resets this class's settings on top of the base initialisation.
	 */
	@Override
	protected void init()
	{
		// The base state is set up first; only after that are the three cipher settings reset to
		// empty arrays and false. Moving these lines above this call would let the base
		// initialisation run before these fields are reset.
		super.init();
		FParamSet = SBUtils.emptyArray();
		FSBoxes = SBUtils.emptyArray();
		FUseKeyMeshing = false;
	}

	/**
	 * This and most other constructors only pass their arguments to the matching base constructor;
	 * they do not touch FAlgID.
	 */
	public TElGOST28147SymmetricCrypto(int KeySize, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		super(KeySize, aCryptoMode, aCryptoProvider);
	}

	public TElGOST28147SymmetricCrypto(byte[] KeyBlob, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		super(KeyBlob, aCryptoMode, aCryptoProvider);
	}

	public TElGOST28147SymmetricCrypto(TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		super(aCryptoMode, aCryptoProvider);
		// Only this constructor sets FAlgID, to the fixed id 28707. initializeEncryption and
		// initializeDecryption fall back to FAlgID only when FAlgOID is empty.
		FAlgID = 28707;
	}

	public TElGOST28147SymmetricCrypto(int KeySize, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		super(KeySize, aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	public TElGOST28147SymmetricCrypto(byte[] KeyBlob, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		super(KeyBlob, aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	public TElGOST28147SymmetricCrypto(TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		super(aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	/**
	 * Builds a fresh encryption context from the key material, mode, padding and the three cipher
	 * settings. Any context held before the call is released first, so calling this twice leaves
	 * only the second context.
	 */
	@Override
	public void initializeEncryption()
	{
		TElCustomCryptoProvider prov;
		TElCPParameters parms = null;
		// Release happens only when both the context and its provider are non-null; a context
		// without a provider is simply overwritten further down.
		if (FContext != null)
			if ((FContext.getCryptoProvider() != null))
			{
				prov = FContext.getCryptoProvider();
				// The single-element array lets releaseCryptoContext hand back a replacement
				// reference, which is written back into FContext.
				TElCustomCryptoContext[] tmpVar = new TElCustomCryptoContext[1];
				tmpVar[0] = FContext;
				prov.releaseCryptoContext(tmpVar);
				FContext = tmpVar[0];
			}
		// This check runs after the old context has been released, so a missing key still leaves
		// the object without its previous context when the exception is thrown.
		if (FKeyMaterial == null)
			throw new EElSymmetricCryptoError("Key material is not set");
		// The list gets two or three entries. Example: a 9-byte parameter set, an empty S-box
		// array and meshing true give two entries, the parameter set and the meshing buffer.
		parms = new TElCPParameters();
		if ((FParamSet != null ? FParamSet.length : 0) > 0)
			parms.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMSET), FParamSet, (byte) 0);
		if ((FSBoxes != null ? FSBoxes.length : 0) > 0)
			parms.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMETERS), FSBoxes, (byte) 0);
		parms.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_USE_KEY_MESHING), SBCryptoProvUtils.getBufferFromBool(FUseKeyMeshing), (byte) 0);
		try
		{
			// A non-empty FAlgOID takes precedence: the provider is asked by OID, with an empty
			// array as the second argument; otherwise it is asked by the numeric FAlgID.
			if ((FAlgOID != null ? FAlgOID.length : 0) != 0)
				FContext = getSuitableCryptoProvider().encryptInit(FAlgOID, SBUtils.emptyArray(), 
					SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, parms, new TSBProgressFunc(), null);
			else
				FContext = getSuitableCryptoProvider().encryptInit(FAlgID, 
					SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, parms, new TSBProgressFunc(), null);
			// Padding is applied inside the try, so if encryptInit throws, padding is never set
			// and parms is still released by the finally block.
			FContext.setPadding(SBSymmetricCrypto.convertSymmetricCipherPadding(FPadding));
		}
		finally
		{
			// The same array-wrapper pattern lets SBUtils.freeAndNil release the parameter list
			// and set the reference to null, whether or not encryptInit succeeded.
			Object[] tmpParms = new Object[1];
			tmpParms[0] = parms;
			SBUtils.freeAndNil(tmpParms);
			parms = (TElCPParameters) tmpParms[0];
		}
	}

	/**
	 * Mirrors initializeEncryption step for step, but requests a decryption context from the
	 * provider.
	 */
	@Override
	public void initializeDecryption()
	{
		TElCustomCryptoProvider prov;
		TElCPParameters parms = null;
		// As in initializeEncryption, a context is released only when it reports a provider.
		if (FContext != null)
			if ((FContext.getCryptoProvider() != null))
			{
				prov = FContext.getCryptoProvider();
				TElCustomCryptoContext[] tmpVar = new TElCustomCryptoContext[1];
				tmpVar[0] = FContext;
				prov.releaseCryptoContext(tmpVar);
				FContext = tmpVar[0];
			}
		// The key check again follows the release, so a failure here also leaves FContext without
		// its earlier context.
		if (FKeyMaterial == null)
			throw new EElSymmetricCryptoError("Key material is not set");
		// Same rule as for encryption: the arrays go in only when non-empty, the meshing flag
		// always.
		parms = new TElCPParameters();
		if ((FParamSet != null ? FParamSet.length : 0) > 0)
			parms.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMSET), FParamSet, (byte) 0);
		if ((FSBoxes != null ? FSBoxes.length : 0) > 0)
			parms.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMETERS), FSBoxes, (byte) 0);
		parms.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_USE_KEY_MESHING), SBCryptoProvUtils.getBufferFromBool(FUseKeyMeshing), (byte) 0);
		try
		{
			// FAlgOID is preferred when non-empty; FAlgID is used otherwise.
			if ((FAlgOID != null ? FAlgOID.length : 0) != 0)
				FContext = getSuitableCryptoProvider().decryptInit(FAlgOID, SBUtils.emptyArray(), 
					SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, parms, new TSBProgressFunc(), null);
			else
				FContext = getSuitableCryptoProvider().decryptInit(FAlgID, 
					SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, parms, new TSBProgressFunc(), null);
		}
		finally
		{
			// Frees the parameter list on every path, including when decryptInit throws.
			Object[] tmpParms = new Object[1];
			tmpParms[0] = parms;
			SBUtils.freeAndNil(tmpParms);
			parms = (TElCPParameters) tmpParms[0];
		}
		// Unlike initializeEncryption, padding is set after the finally block; if decryptInit
		// throws, this line is not reached and the exception leaves the method.
		FContext.setPadding(SBSymmetricCrypto.convertSymmetricCipherPadding(FPadding));
	}

	/**
	 * The class-level query overloads below pass cls and their arguments straight to the base
	 * class and add no logic of their own.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int KeySize, TElCustomCryptoProvider aCryptoProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, KeySize, aCryptoProvider);
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] KeyBlob, TElCustomCryptoProvider aCryptoProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, KeyBlob, aCryptoProvider);
	}

	/**
	 * Fills the supplied Result object through the base class; nothing is returned directly.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int AlgorithmId, TElSymmetricKeyAndBlockLengths Result, TElCustomCryptoProvider aCryptoProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, AlgorithmId, Result, aCryptoProvider);
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] AlgorithmOID, TElSymmetricKeyAndBlockLengths Result, TElCustomCryptoProvider aCryptoProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, AlgorithmOID, Result, aCryptoProvider);
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int KeySize, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, KeySize, aCryptoProviderManager, aCryptoProvider);
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] KeyBlob, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, KeyBlob, aCryptoProviderManager, aCryptoProvider);
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int AlgorithmId, TElSymmetricKeyAndBlockLengths Result, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, AlgorithmId, Result, aCryptoProviderManager, aCryptoProvider);
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] AlgorithmOID, TElSymmetricKeyAndBlockLengths Result, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, AlgorithmOID, Result, aCryptoProviderManager, aCryptoProvider);
	}

	public TElGOST28147SymmetricCrypto(int AlgorithmId, int SubAlgorithmId, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		super(AlgorithmId, SubAlgorithmId, aCryptoMode, aCryptoProvider);
	}

	public TElGOST28147SymmetricCrypto(int AlgorithmId, int SubAlgorithmId, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		super(AlgorithmId, SubAlgorithmId, aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	/**
	 * The no-argument constructor relies entirely on the base class defaults.
	 */
	public TElGOST28147SymmetricCrypto()
	{
		super();
	}

	/**
	 * Target of the reflective lookup in the matching create overload; each
	 * create__fpcvirtualclassmethod__ variant just calls the constructor with the same arguments.
	 */
	public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int KeySize, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		return new TElGOST28147SymmetricCrypto(KeySize, aCryptoMode, aCryptoProvider);
	}

	/**
	 * Finds create__fpcvirtualclassmethod__ on cls with a matching signature and calls it, so the
	 * class passed in decides which static factory runs.
	 */
	public static TElGOST28147SymmetricCrypto create(Class cls, int KeySize, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		// Starts empty; the lookup result is copied into it by fpcDeepCopy below before invoke is
		// called.
		TElGOST28147SymmetricCrypto.CreateInvoker2130 invoker = new TElGOST28147SymmetricCrypto.CreateInvoker2130();
		Class[] argTypes = new Class[4];
		argTypes[0] = Class.class;
		// Integer.TYPE names the primitive int, so the lookup matches the int KeySize parameter
		// and not an Integer one.
		argTypes[1] = Integer.TYPE;
		argTypes[2] = TSBSymmetricCryptoMode.class;
		argTypes[3] = TElCustomCryptoProvider.class;
		// The argument-type list starts with Class.class because the target static method takes
		// cls as its first parameter.
		new TElGOST28147SymmetricCrypto.CreateInvoker2130(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(invoker);
		// Only the arguments after cls are passed here; the invoker packs them into an Object
		// array.
		return invoker.invoke(KeySize, aCryptoMode, aCryptoProvider);
	}

	public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] KeyBlob, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		return new TElGOST28147SymmetricCrypto(KeyBlob, aCryptoMode, aCryptoProvider);
	}

	/**
	 * Same reflective pattern for the key-blob constructor; the throws clause exists because of
	 * the Class.forName call below.
	 */
	public static TElGOST28147SymmetricCrypto create(Class cls, byte[] KeyBlob, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
		throws ClassNotFoundException
	{
		TElGOST28147SymmetricCrypto.CreateInvoker2140 invoker = new TElGOST28147SymmetricCrypto.CreateInvoker2140();
		Class[] argTypes = new Class[4];
		argTypes[0] = Class.class;
		// "[B" is the JVM name for byte[]; Class.forName resolves it to the byte-array class
		// needed to match the KeyBlob parameter.
		argTypes[1] = Class.forName("[B");
		argTypes[2] = TSBSymmetricCryptoMode.class;
		argTypes[3] = TElCustomCryptoProvider.class;
		new TElGOST28147SymmetricCrypto.CreateInvoker2140(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(invoker);
		return invoker.invoke(KeyBlob, aCryptoMode, aCryptoProvider);
	}

	public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		return new TElGOST28147SymmetricCrypto(aCryptoMode, aCryptoProvider);
	}

	/**
	 * Reflective factory for the constructor that takes only mode and provider, which is the one
	 * that sets FAlgID.
	 */
	public static TElGOST28147SymmetricCrypto create(Class cls, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		TElGOST28147SymmetricCrypto.CreateInvoker2150 invoker = new TElGOST28147SymmetricCrypto.CreateInvoker2150();
		Class[] argTypes = new Class[3];
		argTypes[0] = Class.class;
		argTypes[1] = TSBSymmetricCryptoMode.class;
		argTypes[2] = TElCustomCryptoProvider.class;
		new TElGOST28147SymmetricCrypto.CreateInvoker2150(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(invoker);
		return invoker.invoke(aCryptoMode, aCryptoProvider);
	}

	public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int KeySize, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		return new TElGOST28147SymmetricCrypto(KeySize, aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	/**
	 * Same pattern with a provider manager added; the argument-type list grows to five entries.
	 */
	public static TElGOST28147SymmetricCrypto create(Class cls, int KeySize, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		TElGOST28147SymmetricCrypto.CreateInvoker2160 invoker = new TElGOST28147SymmetricCrypto.CreateInvoker2160();
		Class[] argTypes = new Class[5];
		argTypes[0] = Class.class;
		argTypes[1] = Integer.TYPE;
		argTypes[2] = TSBSymmetricCryptoMode.class;
		argTypes[3] = TElCustomCryptoProviderManager.class;
		argTypes[4] = TElCustomCryptoProvider.class;
		new TElGOST28147SymmetricCrypto.CreateInvoker2160(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(invoker);
		return invoker.invoke(KeySize, aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] KeyBlob, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		return new TElGOST28147SymmetricCrypto(KeyBlob, aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	/**
	 * Key-blob variant with a provider manager; it resolves byte[] through "[B" and so can throw
	 * ClassNotFoundException.
	 */
	public static TElGOST28147SymmetricCrypto create(Class cls, byte[] KeyBlob, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
		throws ClassNotFoundException
	{
		TElGOST28147SymmetricCrypto.CreateInvoker2170 invoker = new TElGOST28147SymmetricCrypto.CreateInvoker2170();
		Class[] argTypes = new Class[5];
		argTypes[0] = Class.class;
		argTypes[1] = Class.forName("[B");
		argTypes[2] = TSBSymmetricCryptoMode.class;
		argTypes[3] = TElCustomCryptoProviderManager.class;
		argTypes[4] = TElCustomCryptoProvider.class;
		new TElGOST28147SymmetricCrypto.CreateInvoker2170(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(invoker);
		return invoker.invoke(KeyBlob, aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		return new TElGOST28147SymmetricCrypto(aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	/**
	 * Mode, manager and provider variant; the argument-type list has four entries, led by
	 * Class.class.
	 */
	public static TElGOST28147SymmetricCrypto create(Class cls, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		TElGOST28147SymmetricCrypto.CreateInvoker2180 invoker = new TElGOST28147SymmetricCrypto.CreateInvoker2180();
		Class[] argTypes = new Class[4];
		argTypes[0] = Class.class;
		argTypes[1] = TSBSymmetricCryptoMode.class;
		argTypes[2] = TElCustomCryptoProviderManager.class;
		argTypes[3] = TElCustomCryptoProvider.class;
		new TElGOST28147SymmetricCrypto.CreateInvoker2180(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(invoker);
		return invoker.invoke(aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	/**
	 * Plain-named counterparts of the query methods above; each forwards unchanged to the
	 * same-named base method.
	 */
	protected static boolean isAlgorithmSupported(Class cls, int KeySize, TElCustomCryptoProvider aCryptoProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cls, KeySize, aCryptoProvider);
	}

	/**
	 * The throws clause follows the base method it forwards to.
	 */
	protected static boolean isAlgorithmSupported(Class cls, byte[] KeyBlob, TElCustomCryptoProvider aCryptoProvider)
		throws ClassNotFoundException
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cls, KeyBlob, aCryptoProvider);
	}

	/**
	 * Writes default key and block lengths into Result through the base class.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class cls, int AlgorithmId, TElSymmetricKeyAndBlockLengths Result, TElCustomCryptoProvider aCryptoProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, AlgorithmId, Result, aCryptoProvider);
	}

	protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] AlgorithmOID, TElSymmetricKeyAndBlockLengths Result, TElCustomCryptoProvider aCryptoProvider)
		throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, AlgorithmOID, Result, aCryptoProvider);
	}

	protected static boolean isAlgorithmSupported(Class cls, int KeySize, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cls, KeySize, aCryptoProviderManager, aCryptoProvider);
	}

	protected static boolean isAlgorithmSupported(Class cls, byte[] KeyBlob, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
		throws ClassNotFoundException
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cls, KeyBlob, aCryptoProviderManager, aCryptoProvider);
	}

	protected static void getDefaultKeyAndBlockLengths(Class cls, int AlgorithmId, TElSymmetricKeyAndBlockLengths Result, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, AlgorithmId, Result, aCryptoProviderManager, aCryptoProvider);
	}

	protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] AlgorithmOID, TElSymmetricKeyAndBlockLengths Result, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
		throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, AlgorithmOID, Result, aCryptoProviderManager, aCryptoProvider);
	}

	/**
	 * Factory target for the algorithm id and sub-algorithm id constructor.
	 */
	public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int AlgorithmId, int SubAlgorithmId, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		return new TElGOST28147SymmetricCrypto(AlgorithmId, SubAlgorithmId, aCryptoMode, aCryptoProvider);
	}

	/**
	 * Two Integer.TYPE entries match the two int parameters, AlgorithmId and SubAlgorithmId, in
	 * that order.
	 */
	public static TElGOST28147SymmetricCrypto create(Class cls, int AlgorithmId, int SubAlgorithmId, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
	{
		TElGOST28147SymmetricCrypto.CreateInvoker2206 invoker = new TElGOST28147SymmetricCrypto.CreateInvoker2206();
		Class[] argTypes = new Class[5];
		argTypes[0] = Class.class;
		argTypes[1] = Integer.TYPE;
		argTypes[2] = Integer.TYPE;
		argTypes[3] = TSBSymmetricCryptoMode.class;
		argTypes[4] = TElCustomCryptoProvider.class;
		new TElGOST28147SymmetricCrypto.CreateInvoker2206(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(invoker);
		return invoker.invoke(AlgorithmId, SubAlgorithmId, aCryptoMode, aCryptoProvider);
	}

	public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int AlgorithmId, int SubAlgorithmId, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		return new TElGOST28147SymmetricCrypto(AlgorithmId, SubAlgorithmId, aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	/**
	 * Widest factory: six argument types, of which the last five are passed to invoke.
	 */
	public static TElGOST28147SymmetricCrypto create(Class cls, int AlgorithmId, int SubAlgorithmId, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
	{
		TElGOST28147SymmetricCrypto.CreateInvoker2216 invoker = new TElGOST28147SymmetricCrypto.CreateInvoker2216();
		Class[] argTypes = new Class[6];
		argTypes[0] = Class.class;
		argTypes[1] = Integer.TYPE;
		argTypes[2] = Integer.TYPE;
		argTypes[3] = TSBSymmetricCryptoMode.class;
		argTypes[4] = TElCustomCryptoProviderManager.class;
		argTypes[5] = TElCustomCryptoProvider.class;
		new TElGOST28147SymmetricCrypto.CreateInvoker2216(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(invoker);
		return invoker.invoke(AlgorithmId, SubAlgorithmId, aCryptoMode, aCryptoProviderManager, aCryptoProvider);
	}

	/**
	 * Called from the static initializer; the body is empty.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Invoker for the (int, mode, provider) factory. Its constructors only pass their arguments to
	 * FpcBaseProcVarType.
	 */
	private static final class CreateInvoker2130 extends FpcBaseProcVarType
	{
		public CreateInvoker2130(Object aInstance, String aMethodName, Class[] parameterTypes)
		{
			super(aInstance, aMethodName, parameterTypes);
		}

		public CreateInvoker2130(TMethod method)
		{
			super(method);
		}

		public CreateInvoker2130()
		{
			super();
		}

		/**
		 * Packs the three arguments in declaration order, with KeySize autoboxed to Integer, and
		 * casts the object returned by invokeObjectFunc to this class.
		 */
		public final TElGOST28147SymmetricCrypto invoke(int KeySize, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
		{
			TElGOST28147SymmetricCrypto result = null;
			Object[] params;
			params = new Object[3];
			params[0] = KeySize;
			params[1] = aCryptoMode;
			params[2] = aCryptoProvider;
			result = (TElGOST28147SymmetricCrypto)(this.<TElGOST28147SymmetricCrypto>invokeObjectFunc(params));
			return result;
		}

	}

	/**
	 * Invoker for the (byte[], mode, provider) factory.
	 */
	private static final class CreateInvoker2140 extends FpcBaseProcVarType
	{
		public CreateInvoker2140(Object aInstance, String aMethodName, Class[] parameterTypes)
		{
			super(aInstance, aMethodName, parameterTypes);
		}

		public CreateInvoker2140(TMethod method)
		{
			super(method);
		}

		public CreateInvoker2140()
		{
			super();
		}

		/**
		 * KeyBlob goes into the first slot as is.
		 */
		public final TElGOST28147SymmetricCrypto invoke(byte[] KeyBlob, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
		{
			TElGOST28147SymmetricCrypto result = null;
			Object[] params;
			params = new Object[3];
			params[0] = KeyBlob;
			params[1] = aCryptoMode;
			params[2] = aCryptoProvider;
			result = (TElGOST28147SymmetricCrypto)(this.<TElGOST28147SymmetricCrypto>invokeObjectFunc(params));
			return result;
		}

	}

	/**
	 * Invoker for the (mode, provider) factory.
	 */
	private static final class CreateInvoker2150 extends FpcBaseProcVarType
	{
		public CreateInvoker2150(Object aInstance, String aMethodName, Class[] parameterTypes)
		{
			super(aInstance, aMethodName, parameterTypes);
		}

		public CreateInvoker2150(TMethod method)
		{
			super(method);
		}

		public CreateInvoker2150()
		{
			super();
		}

		/**
		 * Two-element array; no key size or blob is passed.
		 */
		public final TElGOST28147SymmetricCrypto invoke(TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
		{
			TElGOST28147SymmetricCrypto result = null;
			Object[] params;
			params = new Object[2];
			params[0] = aCryptoMode;
			params[1] = aCryptoProvider;
			result = (TElGOST28147SymmetricCrypto)(this.<TElGOST28147SymmetricCrypto>invokeObjectFunc(params));
			return result;
		}

	}

	/**
	 * Invoker for the (int, mode, manager, provider) factory.
	 */
	private static final class CreateInvoker2160 extends FpcBaseProcVarType
	{
		public CreateInvoker2160(Object aInstance, String aMethodName, Class[] parameterTypes)
		{
			super(aInstance, aMethodName, parameterTypes);
		}

		public CreateInvoker2160(TMethod method)
		{
			super(method);
		}

		public CreateInvoker2160()
		{
			super();
		}

		/**
		 * Four arguments in the same order as the argument types given at lookup, minus the
		 * leading cls.
		 */
		public final TElGOST28147SymmetricCrypto invoke(int KeySize, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
		{
			TElGOST28147SymmetricCrypto result = null;
			Object[] params;
			params = new Object[4];
			params[0] = KeySize;
			params[1] = aCryptoMode;
			params[2] = aCryptoProviderManager;
			params[3] = aCryptoProvider;
			result = (TElGOST28147SymmetricCrypto)(this.<TElGOST28147SymmetricCrypto>invokeObjectFunc(params));
			return result;
		}

	}

	/**
	 * Invoker for the (byte[], mode, manager, provider) factory.
	 */
	private static final class CreateInvoker2170 extends FpcBaseProcVarType
	{
		public CreateInvoker2170(Object aInstance, String aMethodName, Class[] parameterTypes)
		{
			super(aInstance, aMethodName, parameterTypes);
		}

		public CreateInvoker2170(TMethod method)
		{
			super(method);
		}

		public CreateInvoker2170()
		{
			super();
		}

		/**
		 * Same slot order as the CreateInvoker2140 invoke method, with the manager inserted before
		 * the provider.
		 */
		public final TElGOST28147SymmetricCrypto invoke(byte[] KeyBlob, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
		{
			TElGOST28147SymmetricCrypto result = null;
			Object[] params;
			params = new Object[4];
			params[0] = KeyBlob;
			params[1] = aCryptoMode;
			params[2] = aCryptoProviderManager;
			params[3] = aCryptoProvider;
			result = (TElGOST28147SymmetricCrypto)(this.<TElGOST28147SymmetricCrypto>invokeObjectFunc(params));
			return result;
		}

	}

	/**
	 * Invoker for the (mode, manager, provider) factory.
	 */
	private static final class CreateInvoker2180 extends FpcBaseProcVarType
	{
		public CreateInvoker2180(Object aInstance, String aMethodName, Class[] parameterTypes)
		{
			super(aInstance, aMethodName, parameterTypes);
		}

		public CreateInvoker2180(TMethod method)
		{
			super(method);
		}

		public CreateInvoker2180()
		{
			super();
		}

		/**
		 * Three slots: mode, manager, provider.
		 */
		public final TElGOST28147SymmetricCrypto invoke(TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
		{
			TElGOST28147SymmetricCrypto result = null;
			Object[] params;
			params = new Object[3];
			params[0] = aCryptoMode;
			params[1] = aCryptoProviderManager;
			params[2] = aCryptoProvider;
			result = (TElGOST28147SymmetricCrypto)(this.<TElGOST28147SymmetricCrypto>invokeObjectFunc(params));
			return result;
		}

	}

	/**
	 * Invoker for the (int, int, mode, provider) factory.
	 */
	private static final class CreateInvoker2206 extends FpcBaseProcVarType
	{
		public CreateInvoker2206(Object aInstance, String aMethodName, Class[] parameterTypes)
		{
			super(aInstance, aMethodName, parameterTypes);
		}

		public CreateInvoker2206(TMethod method)
		{
			super(method);
		}

		public CreateInvoker2206()
		{
			super();
		}

		/**
		 * Both ids are autoboxed into the first two slots, AlgorithmId before SubAlgorithmId.
		 */
		public final TElGOST28147SymmetricCrypto invoke(int AlgorithmId, int SubAlgorithmId, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProvider aCryptoProvider)
		{
			TElGOST28147SymmetricCrypto result = null;
			Object[] params;
			params = new Object[4];
			params[0] = AlgorithmId;
			params[1] = SubAlgorithmId;
			params[2] = aCryptoMode;
			params[3] = aCryptoProvider;
			result = (TElGOST28147SymmetricCrypto)(this.<TElGOST28147SymmetricCrypto>invokeObjectFunc(params));
			return result;
		}

	}

	/**
	 * Invoker for the widest factory, (int, int, mode, manager, provider).
	 */
	private static final class CreateInvoker2216 extends FpcBaseProcVarType
	{
		public CreateInvoker2216(Object aInstance, String aMethodName, Class[] parameterTypes)
		{
			super(aInstance, aMethodName, parameterTypes);
		}

		public CreateInvoker2216(TMethod method)
		{
			super(method);
		}

		public CreateInvoker2216()
		{
			super();
		}

		/**
		 * Five slots in declaration order; the result is cast to this class before it is returned.
		 */
		public final TElGOST28147SymmetricCrypto invoke(int AlgorithmId, int SubAlgorithmId, TSBSymmetricCryptoMode aCryptoMode, TElCustomCryptoProviderManager aCryptoProviderManager, TElCustomCryptoProvider aCryptoProvider)
		{
			TElGOST28147SymmetricCrypto result = null;
			Object[] params;
			params = new Object[5];
			params[0] = AlgorithmId;
			params[1] = SubAlgorithmId;
			params[2] = aCryptoMode;
			params[3] = aCryptoProviderManager;
			params[4] = aCryptoProvider;
			result = (TElGOST28147SymmetricCrypto)(this.<TElGOST28147SymmetricCrypto>invokeObjectFunc(params));
			return result;
		}

	}

}
