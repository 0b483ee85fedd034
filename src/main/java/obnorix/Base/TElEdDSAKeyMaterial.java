/*
 * Wraps an EdDSA key held by a crypto provider object and delegates nearly every operation to it:
 * generation, validity, share properties, raw import and export, clearing, equality and matching.
 * The only state kept here is the curve variant in FVariant, plus the inherited FCryptoKey,
 * FProvider, FProviderManager and FBusy fields. The variant moves in and out through algorithm
 * identifiers, is copied by assign, and supplies the key size when generation is asked for size 0.
 * The static create overloads build a reflective procedure-variable wrapper that calls the
 * matching create__fpcvirtualclassmethod__ factory, which calls the constructor with the same
 * arguments.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElEdDSAKeyMaterial extends TElPublicKeyMaterial 
{
	/**
	 * Every constructor sets this to edvEd25519, and it is not read back from FCryptoKey, so after
	 * adopting a key the variant must be set through setVariant, loadParameters or assign.
	 */
	protected TSBEdDSAAlgorithmVariant FVariant;
	@Override
	protected void internalGenerate(int size)
	{
		int kty;
		// without an explicit size, the key size follows the curve variant
		if ((size == 0))
		{
			// Only ordinals 0 to 3 get a size; e.g. ordinal 1 gives 456 and ordinal 2 gives 256,
			// while any other ordinal leaves size at 0 for generate.
			kty = FVariant.fpcOrdinal();
			switch (kty) 
			{
				case 0:
				{
					size = 256;
					break;
				}
				case 1:
				{
					size = 456;
					break;
				}
				case 2:
				{
					size = 256;
					break;
				}
				case 3:
				{
					size = 456;
					break;
				}
			}
		}
		// A nonzero size from the caller skips the switch entirely, so it is passed on even if it
		// disagrees with FVariant.
		FCryptoKey.generate(size, null, new TSBProgressFunc(), null);
	}
	
	@Override
	public boolean getValid()
	{
		boolean result;
		result = FCryptoKey.getIsValid();
		return result;
	}
	
	public final byte[] getPublicShare()
	{
		byte[] result;
		result = new byte[0];
		// The empty array assigned just before is always replaced by the property value read from
		// the provider key.
		result = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);
		return result;
	}
	
	public final void setPublicShare(byte[] value)
	{
		// While FBusy is set the new value is dropped without any error, so callers cannot tell
		// the write was skipped.
		if (!FBusy)
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), value);
	}
	
	public final byte[] getSecretShare()
	{
		byte[] result;
		result = new byte[ 0];
		result = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY), null);
		return result;
	}
	
	public final void setSecretShare(byte[] value)
	{
		if (!FBusy)
			FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY), value);
	}
	
	public TElEdDSAKeyMaterial(TElCustomCryptoProvider AProvider)
	{
		super(AProvider);
		// Creates a new, empty provider key of a fixed type code; nothing is generated until
		// internalGenerate runs.
		FCryptoKey = FProvider.createKey(29707, 0, null);
		FVariant = TSBEdDSAAlgorithmVariant.edvEd25519;
	}
	
	public TElEdDSAKeyMaterial(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		super(AManager, AProvider);
		FCryptoKey = FProvider.createKey(29707, 0, null);
		FVariant = TSBEdDSAAlgorithmVariant.edvEd25519;
	}
	
	public TElEdDSAKeyMaterial(TElCustomCryptoKey AKey, TElCustomCryptoProvider AProvider)
	{
		// The given key is adopted by reference, not cloned, and when no provider is passed the
		// key's own provider is used.
		if (AProvider == null)
			AProvider = AKey.getCryptoProvider();
		FCryptoKey = AKey;
		FProvider = AProvider;
		FVariant = TSBEdDSAAlgorithmVariant.edvEd25519;
	}
	
	public TElEdDSAKeyMaterial()
	{
		super(null);
		// super(null) has to leave FProvider non-null, otherwise this call throws
		// NullPointerException.
		FCryptoKey = FProvider.createKey(29707, 0, null);
		FVariant = TSBEdDSAAlgorithmVariant.edvEd25519;
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	@Override
	public void assign(TElKeyMaterial Source)
	{
		TElCustomCryptoKey[] tempVar_0 = new TElCustomCryptoKey[] { FCryptoKey };
		// The type check runs before the release, so a wrong Source leaves the current key
		// untouched.
		if (!(Source instanceof TElEdDSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Invalid key material type");
		// The key goes in a one-element array so releaseKey can write back the reference, which is
		// then stored in FCryptoKey before being overwritten.
		FProvider.releaseKey(tempVar_0);
		FCryptoKey = tempVar_0[0];
		// The copy is made by the source key's own provider, and FProvider is then taken from the
		// source too.
		FCryptoKey = ((TElEdDSAKeyMaterial)Source).FCryptoKey.getCryptoProvider().cloneKey(((TElEdDSAKeyMaterial)Source).FCryptoKey);
		FProvider = ((TElEdDSAKeyMaterial)Source).FProvider;
		FProviderManager = ((TElEdDSAKeyMaterial)Source).FProviderManager;
		FVariant = ((TElEdDSAKeyMaterial)Source).FVariant;
	}
	
	@Override
	public void loadParameters(TElAlgorithmIdentifier AlgorithmIdentifier)
	{
		if (!(AlgorithmIdentifier instanceof TElEdDSAAlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid key parameters");
		FVariant = ((TElEdDSAAlgorithmIdentifier)AlgorithmIdentifier).getVariant();
	}
	
	@Override
	public void saveParameters(TElAlgorithmIdentifier AlgorithmIdentifier)
	{
		if (!(AlgorithmIdentifier instanceof TElEdDSAAlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid key parameters");
		((TElEdDSAAlgorithmIdentifier)AlgorithmIdentifier).setVariant(FVariant);
	}
	
	@Override
	public void loadSecret(byte[] Buffer, int Index, int Size)
	{
		FCryptoKey.importSecret(Buffer, Index, Size, null);
	}
	
	@Override
	public void loadPublic(byte[] Buffer, int Index, int Size)
	{
		FCryptoKey.importPublic(Buffer, Index, Size, null);
	}
	
	@Override
	public void savePublic(byte[] Buffer, int Index, TSBInteger Size)
	{
		// The one-element arrays let exportPublic write back a buffer and size; the size reaches
		// the caller through the TSBInteger holder, while Buffer is only a local reference.
		byte[][] tempVar_0 = new byte[][] { Buffer };
		int[] tempVar_1 = new int[] { Size.value };
		FCryptoKey.exportPublic(tempVar_0, Index, tempVar_1, null);
		Buffer = tempVar_0[0];
		Size.value = tempVar_1[0];
	}
	
	@Override
	public void saveSecret(byte[] Buffer, int Index, TSBInteger Size)
	{
		byte[][] tempVar_0 = new byte[][] { Buffer };
		int[] tempVar_1 = new int[] { Size.value };
		FCryptoKey.exportSecret(tempVar_0, Index, tempVar_1, null);
		Buffer = tempVar_0[0];
		Size.value = tempVar_1[0];
	}
	
	@Override
	public Object clone()
	{
		TElEdDSAKeyMaterial rslt;
		rslt = new TElEdDSAKeyMaterial(FProvider);
		// assign releases the key the constructor just created and replaces it with a clone of
		// this key, copying provider, manager and variant.
		rslt.assign(this);
		return rslt;
	}
	
	@Override
	public boolean equals(TElKeyMaterial AKeyMaterial, boolean ComparePrivateParts)
	{
		boolean result;
		byte[] Key1 = new byte[0];
		byte[] Key2 = new byte[0];
		int sz1 = 0;
		result = false;
		if (!(AKeyMaterial instanceof TElEdDSAKeyMaterial))
			return result;
		// A public-only key never equals one whose public flag differs.
		if ((AKeyMaterial.getCryptoKey().getIsPublic() != getCryptoKey().getIsPublic()))
			return result;
		// Public shares are compared when either key lacks a secret part or ComparePrivateParts is
		// true; only when both hold secrets and the flag is false does the provider's key equality
		// decide.
		if (!getCryptoKey().getIsSecret() || !AKeyMaterial.getCryptoKey().getIsSecret() || ComparePrivateParts)
		{
			Key1 = ((TElEdDSAKeyMaterial)AKeyMaterial).getPublicShare();
			Key2 = getPublicShare();
			sz1 = Key2 != null ? Key2.length : 0;
			// A null share counts as length 0, so two null shares compare equal; otherwise lengths
			// must match before the bytes are compared, e.g. 32 against 32 bytes goes on to
			// compareMem, and 32 against 57 stops at false.
			result = (((Key1 != null ? Key1.length : 0) == sz1) && SBUtils.compareMem(Key2, 0, Key1, 0, sz1));
			SBUtils.releaseArrays(new byte[][] { Key1 }, new byte[][] { Key2 });
		}
		else
			result = getCryptoKey().equals(AKeyMaterial.getCryptoKey(), true, null);
		return result;
	}
	
	@Override
	public boolean matches(TElKeyMaterial AKeyMaterial)
	{
		boolean result;
		result = false;
		if (!(AKeyMaterial instanceof TElEdDSAKeyMaterial))
			return result;
		// Whether the keys match is decided entirely by the provider keys; the variant plays no
		// part.
		result = getCryptoKey().matches(AKeyMaterial.getCryptoKey(), null);
		return result;
	}
	
	@Override
	public void clearSecret()
	{
		FCryptoKey.clearSecret();
	}
	
	@Override
	public void clearPublic()
	{
		FCryptoKey.clearPublic();
	}
	
	public TSBEdDSAAlgorithmVariant getVariant()
	{
		TSBEdDSAAlgorithmVariant result = TSBEdDSAAlgorithmVariant.edvEd25519;
		result = FVariant;
		return result;
	}
	
	public void setVariant(TSBEdDSAAlgorithmVariant value)
	{
		FVariant = value;
	}
	
	public static TElEdDSAKeyMaterial create__fpcvirtualclassmethod__(Class pcls, TElCustomCryptoProvider AProvider)
	{
		return new TElEdDSAKeyMaterial(AProvider);
	}
	
	public static TElEdDSAKeyMaterial create(Class pcls, TElCustomCryptoProvider AProvider)
	{
		ProcVarCreateProvider _procvar_ = new ProcVarCreateProvider();
		// The wrapper is built from pcls, the factory name and its exact parameter types, so it
		// selects the one-provider factory above; it is deep-copied into _procvar_ before the
		// call.
		_procvar_.fpcDeepCopy(new ProcVarCreateProvider(pcls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProvider.class }));
		return _procvar_.invoke(AProvider);
	}
	
	private static final class ProcVarCreateProvider extends FpcBaseProcVarType
	{
		public ProcVarCreateProvider(Object aself, String aname, Class[] aparamtypes)
		{
			super(aself, aname, aparamtypes);
		}
		
		public ProcVarCreateProvider(TMethod AMethod)
		{
			super(AMethod);
		}
		
		public ProcVarCreateProvider()
		{
			super();
		}
		
		public final TElEdDSAKeyMaterial invoke(TElCustomCryptoProvider AProvider)
		{
			TElEdDSAKeyMaterial __result;
			__result = null;
			// The returned object is cast to this class, so a factory returning another type
			// throws ClassCastException.
			__result = (TElEdDSAKeyMaterial)invokeObjectFunc(new Object[] { AProvider });
			return __result;
		}
		
	}
	
	public static TElEdDSAKeyMaterial create__fpcvirtualclassmethod__(Class pcls, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return new TElEdDSAKeyMaterial(AManager, AProvider);
	}
	
	public static TElEdDSAKeyMaterial create(Class pcls, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		ProcVarCreateManager _procvar_ = new ProcVarCreateManager();
		// Same pattern as the one-provider create, but the parameter types select the
		// manager-and-provider factory.
		_procvar_.fpcDeepCopy(new ProcVarCreateManager(pcls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }));
		return _procvar_.invoke(AManager, AProvider);
	}
	
	private static final class ProcVarCreateManager extends FpcBaseProcVarType
	{
		public ProcVarCreateManager(Object aself, String aname, Class[] aparamtypes)
		{
			super(aself, aname, aparamtypes);
		}
		
		public ProcVarCreateManager(TMethod AMethod)
		{
			super(AMethod);
		}
		
		public ProcVarCreateManager()
		{
			super();
		}
		
		public final TElEdDSAKeyMaterial invoke(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
		{
			TElEdDSAKeyMaterial __result;
			__result = null;
			__result = (TElEdDSAKeyMaterial)invokeObjectFunc(new Object[] { AManager, AProvider });
			return __result;
		}
		
	}
	
	public static TElEdDSAKeyMaterial create__fpcvirtualclassmethod__(Class pcls)
	{
		return new TElEdDSAKeyMaterial();
	}
	
	public static TElEdDSAKeyMaterial create(Class pcls)
	{
		ProcVarCreateNoArgs _procvar_ = new ProcVarCreateNoArgs();
		// An empty parameter list selects the no-argument factory, which reaches the constructor
		// that calls super(null).
		_procvar_.fpcDeepCopy(new ProcVarCreateNoArgs(pcls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }));
		return _procvar_.invoke();
	}
	
	private static final class ProcVarCreateNoArgs extends FpcBaseProcVarType
	{
		public ProcVarCreateNoArgs(Object aself, String aname, Class[] aparamtypes)
		{
			super(aself, aname, aparamtypes);
		}
		
		public ProcVarCreateNoArgs(TMethod AMethod)
		{
			super(AMethod);
		}
		
		public ProcVarCreateNoArgs()
		{
			super();
		}
		
		public final TElEdDSAKeyMaterial invoke()
		{
			TElEdDSAKeyMaterial __result;
			__result = null;
			__result = (TElEdDSAKeyMaterial)invokeObjectFunc(new Object[] { });
			return __result;
		}
		
	}
	
	static
	{
		// Runs the helper when the class is first loaded; its body is empty, so nothing is set up.
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
