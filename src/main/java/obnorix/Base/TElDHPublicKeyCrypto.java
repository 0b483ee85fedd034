/*
 * Runs a Diffie-Hellman operation through a crypto provider context, collecting all provider
 * output in FSpool and handing it to writeToOutput only when the operation finishes. An init
 * method picks a provider for algorithm 29703 and opens FContext. Each update call appends the
 * provider's output for one input chunk to the spool. The final call appends the last output,
 * writes the whole spool and releases the context, so an init method must run before update or
 * final. Key material must be a TElDHKeyMaterial, signing is refused, and the static create
 * overloads look up a per-class factory by method name through typed procedure-variable wrappers.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * This raw algorithm worker implements the basic functionality of Diffie-Hellman key exchange.
 */
public class TElDHPublicKeyCrypto extends TElPublicKeyCrypto  
{
	/**
	 * Output buffer for one operation: emptied by encryptInit and decryptInit, grown by each
	 * update pass, and written out in a single call by the matching final method.
	 */
	protected byte[] FSpool;
	/**
	 * Every initialize overload resets this to dhpktRaw; setCryptoType changes it only while the
	 * worker is not busy.
	 */
	protected TSBDHPublicKeyCryptoType FCryptoType;
	
	/**
	 * Typed wrapper over a procedure variable that names a class's factory method; create(Class,
	 * provider) fills one by method name and calls invoke to get the instance.
	 */
	private static final class VirtualCreateProvider extends FpcBaseProcVarType
	{
		public VirtualCreateProvider(Object object, String method, Class[] params)
		{
			super(object, method, params);
		}
		
		public VirtualCreateProvider(TMethod p)
		{
			super(p);
		}
		
		public VirtualCreateProvider()
		{
		}
		
		/**
		 * Packs the argument into an Object array for invokeObjectFunc, and Class.cast throws
		 * ClassCastException if the resolved factory returns an object of another type.
		 */
		public final TElDHPublicKeyCrypto invoke(TElCustomCryptoProvider param1)
		{
			return TElDHPublicKeyCrypto.class.cast(invokeObjectFunc(new Object[]{param1}));
		}
		
	}
	
	/**
	 * Same wrapper pattern for the factory that takes an algorithm byte array and a provider.
	 */
	private static final class VirtualCreateBytesProvider extends FpcBaseProcVarType
	{
		public VirtualCreateBytesProvider(Object object, String method, Class[] params)
		{
			super(object, method, params);
		}
		
		public VirtualCreateBytesProvider(TMethod p)
		{
			super(p);
		}
		
		public VirtualCreateBytesProvider()
		{
		}
		
		public final TElDHPublicKeyCrypto invoke(byte param1[], TElCustomCryptoProvider param2)
		{
			return TElDHPublicKeyCrypto.class.cast(invokeObjectFunc(new Object[]{
				param1, param2
			}));
		}
		
	}
	
	/**
	 * Same wrapper pattern for the factory that takes an integer algorithm and a provider.
	 */
	private static final class VirtualCreateIntProvider extends FpcBaseProcVarType
	{
		public VirtualCreateIntProvider(Object object, String method, Class[] params)
		{
			super(object, method, params);
		}
		
		public VirtualCreateIntProvider(TMethod p)
		{
			super(p);
		}
		
		public VirtualCreateIntProvider()
		{
		}
		
		public final TElDHPublicKeyCrypto invoke(int param1, TElCustomCryptoProvider param2)
		{
			return TElDHPublicKeyCrypto.class.cast(invokeObjectFunc(new Object[]
			{
				param1, param2
			}));
		}
		
	}
	
	/**
	 * Same wrapper pattern for the byte-array algorithm, provider manager and provider factory.
	 */
	private static final class VirtualCreateBytesManagerProvider extends FpcBaseProcVarType
	{
		public VirtualCreateBytesManagerProvider(Object object, String method, Class[] params)
		{
			super(object, method, params);
		}
		
		public VirtualCreateBytesManagerProvider(TMethod p)
		{
			super(p);
		}
		
		public VirtualCreateBytesManagerProvider()
		{
		}
		
		public final TElDHPublicKeyCrypto invoke(byte[] param1,
			TElCustomCryptoProviderManager param2, TElCustomCryptoProvider param3)
		{
			return TElDHPublicKeyCrypto.class.cast(invokeObjectFunc(new Object[]
			{
				param1, param2, param3
			}));
		}
		
	}
	
	/**
	 * Same wrapper pattern for the integer algorithm, provider manager and provider factory.
	 */
	private static final class VirtualCreateIntManagerProvider extends FpcBaseProcVarType
	{
		public VirtualCreateIntManagerProvider(Object object, String method, Class[] params)
		{
			super(object, method, params);
		}
		
		public VirtualCreateIntManagerProvider(TMethod p)
		{
			super(p);
		}
		
		public VirtualCreateIntManagerProvider()
		{
		}
		
		public final TElDHPublicKeyCrypto invoke(int param1, TElCustomCryptoProviderManager param2,
			TElCustomCryptoProvider param3)
		{
			return TElDHPublicKeyCrypto.class.cast(invokeObjectFunc(new Object[]
			{
				param1, param2, param3
			}));
		}
		
	}
	
	/**
	 * Same wrapper pattern for the provider manager and provider factory.
	 */
	private static final class VirtualCreateManagerProvider extends FpcBaseProcVarType
	{
		public VirtualCreateManagerProvider(Object object, String method, Class[] params)
		{
			super(object, method, params);
		}
		
		public VirtualCreateManagerProvider(TMethod p)
		{
			super(p);
		}
		
		public VirtualCreateManagerProvider()
		{
		}
		
		public final TElDHPublicKeyCrypto invoke(TElCustomCryptoProviderManager param1,
			TElCustomCryptoProvider param2)
		{
			return TElDHPublicKeyCrypto.class.cast(invokeObjectFunc(new Object[]{param1, param2}));
		}
		
	}
	
	/**
	 * Wrapper for the factory with no arguments beyond the class; invoke passes an empty argument
	 * array.
	 */
	private static final class VirtualCreateNone extends FpcBaseProcVarType
	{
		public VirtualCreateNone(Object object, String method, Class[] params)
		{
			super(object, method, params);
		}
		
		public VirtualCreateNone(TMethod p)
		{
			super(p);
		}
		
		public VirtualCreateNone()
		{
		}
		
		public final TElDHPublicKeyCrypto invoke()
		{
			return TElDHPublicKeyCrypto.class.cast(invokeObjectFunc(new Object[0]));
		}
	}
	
	/**
	 * Opens an encryption context and rejects null key material or key material whose getPublicKey
	 * reports false, with the same error in both cases.
	 */
	protected void encryptInit() 
	{
		TElCPParameters cpp = null;
		if (FKeyMaterial != null)
		{
			if (!FKeyMaterial.getPublicKey())
				throw new EElPublicKeyCryptoError("Bad key material");
			
			// Clears output left from an earlier operation so the next encryptFinal writes only
			// this run's bytes.
			FSpool = new byte[0];
			
			cpp = new TElCPParameters();
			try
			{
				// The parameters are filled before provider selection because the same cpp object
				// steers both getSuitableCryptoProvider and the provider's encryptInit call.
				adjustContextProps(cpp);
				
				// 29703 is the DH algorithm identifier
				FContext = getSuitableCryptoProvider
					(TSBPublicKeyOperation.pkoEncrypt, 29703, 
					cpp).encryptInit(29703, 
					0, FKeyMaterial.FCryptoKey, 
					cpp, new TSBProgressFunc(), null);
			}
			finally
			{
				// freeAndNil takes its target through a one-element array so it can clear the
				// reference, and running it in finally frees the parameters even when provider
				// lookup or init throws.
				Object[] cppRef = new Object[] { cpp };
				SBUtils.freeAndNil(cppRef);
				cpp = (TElCPParameters)cppRef[0];
			}
		}
		else
			throw new EElPublicKeyCryptoError("Bad key material");
	}
	
	/**
	 * Appends the provider's output for one input chunk to FSpool without writing anything out,
	 * using two passes: the first gets a size, the second writes at the spool's current end.
	 */
	protected void encryptUpdate(byte[] inChunk, int offset, int chunkLen) 
	{
		TElCustomCryptoProvider prov = null;
		int[] ref = null;
		int outLen = 0;
		byte[] p = new byte[0];
		int outLen1 = 0;
		int prevSpoolLen = 0;
		int leftOutLen = 0;
		// One-element array used as an out parameter; the provider reports the byte count in
		// ref[0] on both passes.
		ref = new int[] { outLen };
		prov = FContext.getCryptoProvider();
		// first pass only queries the output size
		byte[][] bufAlias = new byte[1][];
		system.fpc_initialize_array_dynarr(bufAlias, 0);
		// The empty array p is passed with offset 0 so the first call only reports in ref[0] how
		// many bytes it would produce.
		bufAlias[0] = p;
		prov.encryptUpdate(FContext, inChunk, offset, chunkLen, 
			bufAlias, outLen1, 
			ref, null, new TSBProgressFunc(), null);
		leftOutLen = ref[0];
		
		// A null spool counts as empty, so the first chunk after init starts writing at offset 0.
		prevSpoolLen = (FSpool != null)? FSpool.length : 0;
		// Grows the spool by the reported size so the provider can write after the bytes already
		// held; for example, 10 spooled bytes and a reported 64 give a 74-byte array.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, 
			new byte[prevSpoolLen + leftOutLen], false, true);
		
		bufAlias = new byte[1][];
		system.fpc_initialize_array_dynarr(bufAlias, 0);
		bufAlias[0] = FSpool;
		// Second pass with the same input chunk, writing at offset prevSpoolLen; ref[0] now
		// receives the byte count actually produced.
		prov.encryptUpdate(FContext, inChunk, offset, chunkLen, 
			bufAlias, prevSpoolLen, ref, null, new TSBProgressFunc(), null);
		// The provider may replace the array held in bufAlias, so FSpool is read back from it
		// rather than kept as the old reference.
		FSpool = bufAlias[0];
		outLen = ref[0];
		
		// Trims the spool to the bytes really written; in the example above, 60 written bytes
		// leave 70 instead of 74.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[prevSpoolLen + outLen], false, true);
	}
	
	/**
	 * Gets the trailing output with the same two-pass size-then-write pattern as encryptUpdate,
	 * writes the whole spool once, then releases FContext.
	 */
	protected void encryptFinal() 
	{
		TElCustomCryptoProvider prov = null;
		int[] ref = null;
		int outLen = 0;
		byte[] p = new byte[0];
		int outLen1 = 0;
		int prevSpoolLen = 0;
		int leftOutLen = 0;
		
		ref = new int[] { outLen };
		prov = FContext.getCryptoProvider();
		// first pass only queries the output size
		byte[][] bufAlias = new byte[1][];
		system.fpc_initialize_array_dynarr(bufAlias, 0);
		bufAlias[0] = p;
		prov.encryptFinal(FContext, bufAlias, outLen1, ref, null, new TSBProgressFunc(), null);
		leftOutLen = ref[0];
		
		prevSpoolLen = (FSpool != null)? FSpool.length : 0;
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[prevSpoolLen + leftOutLen], false, true);
		
		bufAlias = new byte[1][];
		system.fpc_initialize_array_dynarr(bufAlias, 0);
		bufAlias[0] = FSpool;
		prov.encryptFinal(FContext, bufAlias, prevSpoolLen, ref, null, new TSBProgressFunc(), null);
		FSpool = bufAlias[0];
		outLen = ref[0];
		
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[prevSpoolLen + outLen], false, true);
		
		// The only point where encrypted output leaves this object, so output from every earlier
		// update call is held in memory until here.
		writeToOutput(FSpool, 0, (FSpool != null)? FSpool.length : 0);
		
		// releaseCryptoContext takes the context through a one-element array, and FContext is set
		// to whatever it leaves there, so calling update again after this needs a new init.
		prov = FContext.getCryptoProvider();
		TElCustomCryptoContext[] cryptoContextAlias = new TElCustomCryptoContext[1];
		cryptoContextAlias[0] = FContext;
		prov.releaseCryptoContext(cryptoContextAlias);
		FContext = cryptoContextAlias[0];
	}
	
	/**
	 * Opens a decryption context; unlike encryptInit it accepts any non-null key material without
	 * checking getPublicKey.
	 */
	protected void decryptInit() 
	{
		TElCPParameters cpp = null;
		if (FKeyMaterial != null)
		{
			// Clears the spool so decryptFinal emits only this operation's output.
			FSpool = new byte [] {};
			
			cpp = new TElCPParameters();
			try
			{
				adjustContextProps(cpp);
				
				// 29703 is the DH algorithm identifier
				FContext = getSuitableCryptoProvider
					(TSBPublicKeyOperation.pkoDecrypt, 29703, 
					cpp).decryptInit(29703, 
					0, 
					FKeyMaterial.FCryptoKey, cpp,
					new TSBProgressFunc(), null);
			}
			finally
			{
				Object[] cppRef = new Object[] { cpp };
				SBUtils.freeAndNil(cppRef);
				cpp = (TElCPParameters)cppRef[0];
			}
		}
		else
			throw new EElPublicKeyCryptoError("Bad key material");
	}
	
	/**
	 * Mirrors encryptUpdate for decryption: size query on an empty buffer, grow the spool, write
	 * at its old end, then trim to the count written.
	 */
	protected void decryptUpdate(byte[] inChunk, int offset, int chunkLen) 
	{
		TElCustomCryptoProvider prov = null;
		int[] ref = null;
		int outLen = 0;
		byte[] p = new byte[0];
		int outLen1 = 0;
		int prevSpoolLen = 0;
		int leftOutLen = 0;
		ref = new int[] { outLen };
		prov = FContext.getCryptoProvider();
		// first pass only queries the output size
		byte[][] bufAlias = new byte[1][];
		system.fpc_initialize_array_dynarr(bufAlias, 0);
		bufAlias[0] = p;
		prov.decryptUpdate(FContext, inChunk, offset, chunkLen, 
			bufAlias, outLen1, 
			ref, null, new TSBProgressFunc(), null);
		leftOutLen = ref[0];
		
		prevSpoolLen = (FSpool != null)? FSpool.length : 0;
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[prevSpoolLen + leftOutLen], false, true);
		
		bufAlias = new byte[1][];
		system.fpc_initialize_array_dynarr(bufAlias, 0);
		bufAlias[0] = FSpool;
		prov.decryptUpdate(FContext, inChunk, offset, chunkLen, bufAlias, prevSpoolLen, 
			ref, null, new TSBProgressFunc(), null);
		FSpool = bufAlias[0];
		outLen = ref[0];

		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[prevSpoolLen + outLen], false, true);		
	}
	
	/**
	 * Mirrors encryptFinal: collects the provider's last output, writes the entire spool, and
	 * releases the context.
	 */
	protected void decryptFinal() 
	{
		int outLen = 0;
		byte[] p = new byte[0];
		int outLen1 = 0;
		int prevSpoolLen = 0;
		int leftOutLen = 0;
		
		int[] ref = new int[] { outLen };
		TElCustomCryptoProvider prov = FContext.getCryptoProvider();
		
		// first pass only queries the output size
		byte[][] bufAlias = new byte[1][];
		system.fpc_initialize_array_dynarr(bufAlias, 0);
		bufAlias[0] = p;
		prov.decryptFinal(FContext, bufAlias, outLen1, ref, null, new TSBProgressFunc(), null);
		leftOutLen = ref[0];
		
		prevSpoolLen = (FSpool != null) ? FSpool.length : 0;
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[prevSpoolLen + leftOutLen], false, true);
		
		bufAlias = new byte[1][];
		system.fpc_initialize_array_dynarr(bufAlias, 0);
		bufAlias[0] = FSpool;
		prov.decryptFinal(FContext, bufAlias, prevSpoolLen, ref, null, new TSBProgressFunc(), null);
		FSpool = bufAlias[0];
		outLen = ref[0];
		
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[prevSpoolLen + outLen], false, true);
		
		// All decrypted bytes, including those spooled by earlier decryptUpdate calls, go out in
		// this single call.
		writeToOutput(FSpool, 0, (FSpool != null)? FSpool.length : 0);
		
		prov = FContext.getCryptoProvider();
		TElCustomCryptoContext[] cryptoContextAlias = new TElCustomCryptoContext[1];
		cryptoContextAlias[0] = FContext;
		prov.releaseCryptoContext(cryptoContextAlias);
		FContext = cryptoContextAlias[0];

	}
	
	/**
	 * Returns the key length in whole bytes no matter what the input is, and rejects signing
	 * operations and key material that is not a TElDHKeyMaterial before that.
	 */
	protected int estimateOutputSize(byte[] inChunk, int offset, int chunkLen, 
		TSBPublicKeyOperation operation) 
	{
		int result = 0;
		int op = operation.fpcOrdinal();
		// operations with ordinals 2 and 4 are signing operations
		if (op == 2 || op == 4)
			throw new EElPublicKeyCryptoError("Algorithm does not support signing");
		
		if (!(getKeyMaterial() instanceof TElDHKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
		
		// input length is only checked for operations with ordinals below 2
		if (op < 2 && (FKeyMaterial.getBits() >>> 3) < chunkLen)
		{
			throw new EElPublicKeyCryptoError("Input is too long");
		}
		// Example: a 2048-bit key estimates 256 bytes whether the chunk holds 1 or 256 bytes.
		result = FKeyMaterial.getBits() >>> 3;
		
		return result;
	}
	
	/**
	 * Per-class hook that accepts only algorithm 29703.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class type, int alg) 
	{
		boolean result = false;
		result = alg == 29703;
		return result;
	}

	/**
	 * No OID is accepted, so lookup by OID never matches this class.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class type, 
		byte[] oid) 
	{
		return false;
	}
	
	protected static String getName__fpcvirtualclassmethod__(Class type) 
	{
		return "DH";
	}
	
	protected static String getDescription__fpcvirtualclassmethod__(Class type) 
	{
		return "Implements base DH key exchange functionality";
	}
	
	/**
	 * The algorithm argument is ignored; only the provider reaches initialization.
	 */
	protected void initialize(byte[] alg, TElCustomCryptoProvider prov) 
	{
		initialize(prov);
	}
	
	protected void initialize(int alg, TElCustomCryptoProvider prov) 
	{
		initialize(prov);
	}
	
	/**
	 * super.initialize runs first so the base setup cannot overwrite the raw crypto type set
	 * afterwards.
	 */
	protected void initialize(TElCustomCryptoProvider prov) 
	{
		super.initialize(prov);
		
		FCryptoType = TSBDHPublicKeyCryptoType.dhpktRaw;
	}
	
	/**
	 * The algorithm argument is ignored here as well; the manager and provider go to the
	 * two-argument overload.
	 */
	protected void initialize(byte[] alg, TElCustomCryptoProviderManager provMgr, 
		TElCustomCryptoProvider prov) 
	{
		initialize(provMgr, prov);
	}
	
	protected void initialize(int alg, TElCustomCryptoProviderManager provMgr, 
		TElCustomCryptoProvider prov) 
	{
		initialize(provMgr, prov);
	}
	
	protected void initialize(TElCustomCryptoProviderManager provMgr, 
		TElCustomCryptoProvider prov) 
	{
		super.initialize(provMgr, prov);

		FCryptoType = TSBDHPublicKeyCryptoType.dhpktRaw;
	}
	
	/**
	 * While an operation is running the new value is dropped silently, with no exception.
	 */
	public final void setCryptoType(TSBDHPublicKeyCryptoType value) 
	{
		if (!FBusy)
			FCryptoType = value;
	}
	
	/**
	 * Always true; encryptInit and decryptInit are the supported operations.
	 */
	public boolean getSupportsEncryption() 
	{
		boolean result = false;
		result = true;
		return result;
	}
	
	/**
	 * Always false, which matches estimateOutputSize refusing signing operations.
	 */
	public boolean getSupportsSigning() 
	{
		boolean result = false;
		result = false;
		return result;
	}
	
	/**
	 * While busy the call is ignored without any type check; otherwise anything but a
	 * TElDHKeyMaterial throws and the current key material stays.
	 */
	public void setKeyMaterial(TElPublicKeyMaterial value) 
	{
		if (!FBusy)
		{
			if (value instanceof TElDHKeyMaterial)
				FKeyMaterial = value;
			else 
				throw new EElPublicKeyCryptoError("Bad key material");
		}
	}
	
	/**
	 * Every constructor ends in an initialize overload, so each new instance starts with the raw
	 * crypto type.
	 */
	public TElDHPublicKeyCrypto(TElCustomCryptoProvider prov) 
	{
		initialize(prov);
	}
	
	/**
	 * The algorithm argument is ignored; the instance is built as with the provider-only
	 * constructor.
	 */
	public TElDHPublicKeyCrypto(byte[] alg, TElCustomCryptoProvider prov) 
	{
		initialize(prov);
	}
	
	public TElDHPublicKeyCrypto(int alg, TElCustomCryptoProvider prov) 
	{
		initialize(prov);
	}
	
	public TElDHPublicKeyCrypto(byte[] alg, TElCustomCryptoProviderManager provMgr, 
		TElCustomCryptoProvider prov) 
	{
		initialize(provMgr, prov);
	}
	
	public TElDHPublicKeyCrypto(int alg, TElCustomCryptoProviderManager provMgr, 
		TElCustomCryptoProvider prov) 
	{
		initialize(provMgr, prov);
	}
	
	public TElDHPublicKeyCrypto(TElCustomCryptoProviderManager provMgr, 
		TElCustomCryptoProvider prov) 
	{
		initialize(provMgr, prov);
	}
	
	/**
	 * The cast makes the null argument bind to the single-provider initialize overload.
	 */
	public TElDHPublicKeyCrypto() 
	{
		super();
		
		initialize((TElCustomCryptoProvider)null);
	}
	
	/**
	 * Adds no cleanup of its own, so a context still open when Destroy is called is not released
	 * here.
	 */
	public void Destroy() 
	{		
		super.Destroy();
	}
	
	/**
	 * Only checks the identifier type; nothing is read from it, and a non-DH identifier throws.
	 */
	public void loadParameters(TElAlgorithmIdentifier parameters) 
	{
		if (!(parameters instanceof TElDHAlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
	}
	
	/**
	 * Only checks the identifier type; nothing is written into it.
	 */
	public void saveParameters(TElAlgorithmIdentifier parameters) 
	{
		if (!(parameters instanceof TElDHAlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
	}
	
	public TSBDHPublicKeyCryptoType getCryptoType() 
	{
		return FCryptoType;
	}
	
	/**
	 * Passes the class on to the base class's static method instead of answering directly, unlike
	 * the per-class hook above.
	 */
	protected static boolean isAlgorithmSupported(Class type, int alg) 
	{
		boolean result = false;
		result = TElPublicKeyCrypto.isAlgorithmSupported(type, alg);
		return result;
	}
	
	protected static boolean isAlgorithmSupported(Class type, byte[] oid) 
	{
		boolean result = false;
		result = TElPublicKeyCrypto.isAlgorithmSupported(type, oid);
		return result;
	}
	
	protected static String getName(Class type) 
	{
		String result = "";
		result = TElPublicKeyCrypto.getName(type);
		
		return result;
	}
	
	protected static String getDescription(Class type) 
	{
		String result = "";
		result = TElPublicKeyCrypto.getDescription(type);
		
		return result;
	}
	
	/**
	 * Per-class factory that create(Class, provider) finds by this method name and parameter list.
	 */
	public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, 
		TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		result = new TElDHPublicKeyCrypto(prov);
		
		return result;
	}
	
	/**
	 * Builds a wrapper bound to the factory named create__fpcvirtualclassmethod__ on the given
	 * class, copies it into virtualMethod with fpcDeepCopy, and returns what invoking it yields.
	 */
	public static TElDHPublicKeyCrypto create(Class value, 
		TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		VirtualCreateProvider virtualMethod = new VirtualCreateProvider();
		new VirtualCreateProvider(value, "create__fpcvirtualclassmethod__", 
			new Class[] {
				Class.class, TElCustomCryptoProvider.class
			}).fpcDeepCopy(virtualMethod);
		result = virtualMethod.invoke(prov);
		return result;
	}
	
	public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, 
		byte[] alg, TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		result = new TElDHPublicKeyCrypto(alg, prov);
		
		return result;
	}
	
	public static TElDHPublicKeyCrypto create(Class value, 
		byte[] alg, TElCustomCryptoProvider prov) throws ClassNotFoundException 
	{
		TElDHPublicKeyCrypto result = null;
		VirtualCreateBytesProvider virtualMethod = new VirtualCreateBytesProvider();
		// Class.forName("[B") names the byte-array class, the same one the later overload writes
		// as byte[].class, and it is why this overload declares ClassNotFoundException.
		new VirtualCreateBytesProvider(value, "create__fpcvirtualclassmethod__", new Class[]
			{
				Class.class, Class.forName("[B"), TElCustomCryptoProvider.class
			}).fpcDeepCopy(virtualMethod);
		result = virtualMethod.invoke(alg, prov);
		return result;
	}
	
	public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, 
		int alg, TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		result = new TElDHPublicKeyCrypto(alg, prov);
		
		return result;
	}
	
	/**
	 * Same lookup pattern, matching the factory that takes an int algorithm and a provider.
	 */
	public static TElDHPublicKeyCrypto create(Class value, 
		int alg, TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		VirtualCreateIntProvider virtualMethod = new VirtualCreateIntProvider();
		new VirtualCreateIntProvider(value, "create__fpcvirtualclassmethod__", 
			new Class[] {
				Class.class, int.class, TElCustomCryptoProvider.class
			}).fpcDeepCopy(virtualMethod);
		result = virtualMethod.invoke(alg, prov);
		return result;
	}
	
	public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, 
		byte[] alg, TElCustomCryptoProviderManager provMgr, TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		result = new TElDHPublicKeyCrypto(alg, provMgr, prov);
		
		return result;
	}
	
	/**
	 * Same lookup pattern for the byte-array algorithm, provider manager and provider factory.
	 */
	public static TElDHPublicKeyCrypto create(Class value, 
		byte[] alg, TElCustomCryptoProviderManager provMgr, TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		VirtualCreateBytesManagerProvider virtualMethod = new VirtualCreateBytesManagerProvider();
		new VirtualCreateBytesManagerProvider(value, "create__fpcvirtualclassmethod__", new Class[]{
			Class.class, byte[].class, 
			TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
		}).fpcDeepCopy(virtualMethod);
		result = virtualMethod.invoke(alg, provMgr, prov);
		return result;
	}
	
	public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, 
		int alg, TElCustomCryptoProviderManager provMgr, TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		result = new TElDHPublicKeyCrypto(alg, provMgr, prov);
		
		return result;
	}
	
	/**
	 * Same lookup pattern for the int algorithm, provider manager and provider factory.
	 */
	public static TElDHPublicKeyCrypto create(Class value, int alg, 
		TElCustomCryptoProviderManager provMgr, TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		VirtualCreateIntManagerProvider virtualMethod = new VirtualCreateIntManagerProvider();
		new VirtualCreateIntManagerProvider(value, "create__fpcvirtualclassmethod__", new Class[]
			{
				Class.class, int.class, 
				TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
			}).fpcDeepCopy(virtualMethod);
		result = virtualMethod.invoke(alg, provMgr, prov);
		return result;
	}
	
	public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, 
		TElCustomCryptoProviderManager provMgr, TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		result = new TElDHPublicKeyCrypto(provMgr, prov);
		
		return result;
	}
	
	/**
	 * Same lookup pattern for the factory that takes a provider manager and a provider.
	 */
	public static TElDHPublicKeyCrypto create(Class value, 
		TElCustomCryptoProviderManager provMgr, TElCustomCryptoProvider prov) 
	{
		TElDHPublicKeyCrypto result = null;
		VirtualCreateManagerProvider virtualMethod = new VirtualCreateManagerProvider();
		new VirtualCreateManagerProvider(value, "create__fpcvirtualclassmethod__", new Class[] {
			Class.class, 
			TElCustomCryptoProviderManager.class, 
			TElCustomCryptoProvider.class
		}).fpcDeepCopy(virtualMethod);
		result = virtualMethod.invoke(provMgr, prov);
		return result;
	}
	
	public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class type) 
	{
		TElDHPublicKeyCrypto result = null;
		result = new TElDHPublicKeyCrypto();
		
		return result;
	}
	
	/**
	 * Same lookup pattern for the factory that takes only the class, which builds the instance
	 * with the no-argument constructor.
	 */
	public static TElDHPublicKeyCrypto create(Class value) 
	{
		TElDHPublicKeyCrypto result = null;
		VirtualCreateNone virtualMethod = new VirtualCreateNone();
		new VirtualCreateNone(value, "create__fpcvirtualclassmethod__", 
			new Class[] {Class.class}).fpcDeepCopy(virtualMethod);
		result = virtualMethod.invoke();		
		return result;
	}
	
	/**
	 * Runs the typed-constant helper once when the class loads; the helper body is empty.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
