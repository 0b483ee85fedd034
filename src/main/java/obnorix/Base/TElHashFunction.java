/*
 * Computes message digests and keyed MACs by handing all work to a crypto provider object.
 * Constructors choose a provider (the one passed in, or one found through a provider manager) and,
 * when an algorithm is given, call hashInit to create the context held in FContext. Data goes
 * through update or updateStream into hashUpdate on that context, and finish calls hashFinal and
 * returns the digest as raw bytes or as Base64 text, depending on FOutputEncoding. reset and
 * setKey replace the context with a fresh one for the same algorithm, and Destroy releases it.
 * Static helpers answer support and digest-size queries, and the hash methods do one-shot hashing
 * with a temporary instance.
 */
package obnorix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Each instance holds at most one provider context. Destroy and reset hand it back to the provider
 * that owns it before dropping the reference.
 */
public class TElHashFunction extends TObject 
{
	static
	{
		// Calls the empty helper at the bottom of the class once, when the class loads.
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Provider that receives every hashUpdate and hashFinal call, and the hashInit call made by
	 * reset.
	 */
	TElCustomCryptoProvider FCryptoProvider;
	/**
	 * Running hash state. It is null after the constructors that take no algorithm, and after
	 * Destroy.
	 */
	TElCustomCryptoContext FContext;
	/**
	 * Set only by the four-argument constructors. clone passes it on to the copy.
	 */
	TElCustomCryptoProviderManager FCryptoProviderManager;
	
	/**
	 * HMAC key material. When it is non-null, reset builds the new context with FKey.FKey instead
	 * of an unkeyed one.
	 */
	TElHMACKeyMaterial FKey;
	
	/**
	 * finish returns a plain copy of the hash when this encoding's ordinal is 0, and Base64 for
	 * any other value. The constructors that take arguments all start at heBinary.
	 */
	TSBHashEncoding FOutputEncoding;
	
	/**
	 * Shared path for ranged updates. Offset and length go to the provider unchecked, so range
	 * checks are left to hashUpdate.
	 */
	final void updateDigest(byte[] buffer, int offset, int len)
	{
		FCryptoProvider.hashUpdate
			(FContext, buffer, offset, len, null, new TSBProgressFunc(), null);
	}
	
	public final int getAlgorithm()
	{
 		return FContext.getAlgorithm();
	}
	
	/**
	 * The key is stored before reset runs because reset reads FKey to choose a keyed or unkeyed
	 * context. With no context yet, the key is only stored.
	 */
	public final  void setKey(TElHMACKeyMaterial Value)
	{
		FKey = Value;
		
		reset();
	}

	public final TElHMACKeyMaterial getKey()
	{
		return FKey;
	}
	
	public final void setCryptoProvider(TElCustomCryptoProvider Value)
	{
		FCryptoProvider = Value;		
	}
	
	public final TElCustomCryptoProvider getCryptoProvider()
	{
		return FCryptoProvider;
	}
	
	/**
	 * Reads the provider's SHAKE output-length property from the context as an integer. It returns
	 * 0 when there is no context.
	 */
	public final int getShakeOutputLength()
	{
		return FContext == null ? 0 : SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SHAKE_OUTPUT_LENGTH), null), 0);
	}
	
	/**
	 * Without a context the value is dropped, so set it only after an algorithm-bearing
	 * constructor.
	 */
	public final void setShakeOutputLength(int value)
	{
		if (FContext != null)
			FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SHAKE_OUTPUT_LENGTH), SBCryptoProvUtils.getBufferFromInteger(value));
	}	
	
	/**
	 * Unkeyed hash chosen by numeric algorithm id. The context is created here, so update can be
	 * called straight away.
	 */
	public TElHashFunction(int AAlgorithm, TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		// An explicit provider takes precedence. Otherwise the default manager looks up a provider
		// able to handle AAlgorithm.
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
			this.FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().
                getSuitableProvider(7, AAlgorithm, 0, null, null);
		
		this.FKey = null;
		this.FContext = FCryptoProvider.hashInit
			(AAlgorithm, null, null, new TSBProgressFunc(), null);
		
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	/**
	 * Same as the numeric form, but the algorithm is named by OID bytes, with an empty array in
	 * the second identifier slot.
	 */
	public TElHashFunction(byte[] AAlgoId, TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
			this.FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().
            	getSuitableProvider2(7, AAlgoId, SBUtils.emptyArray(), 0, null, null);
		
		this.FKey = null;
		this.FContext = FCryptoProvider.hashInit
			(AAlgoId, SBUtils.emptyArray(), null, null, new TSBProgressFunc(), null);
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	/**
	 * Like the numeric constructor, but AAlgorithmParameters is passed to hashInit.
	 */
	public TElHashFunction(int AAlgorithm, TElCPParameters AAlgorithmParameters, TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
			this.FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().
            	getSuitableProvider(7, AAlgorithm, 0, null, null);
		
		this.FKey = null;
		this.FContext = FCryptoProvider.hashInit
			(AAlgorithm, null, AAlgorithmParameters, new TSBProgressFunc(), null);
		
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	public TElHashFunction(byte[] AAlgoId, TElCPParameters AAlgorithmParameters, TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
			this.FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().
            	getSuitableProvider2(7, AAlgoId, SBUtils.emptyArray(), 0, null, null);
		
		this.FKey = null;
		this.FContext = FCryptoProvider.hashInit
			(AAlgoId, SBUtils.emptyArray(), null, AAlgorithmParameters, new TSBProgressFunc(), null);
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	/**
	 * Chooses only a provider, with no algorithm and so no context. reset does nothing until a
	 * context exists.
	 */
	public TElHashFunction(TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
			this.FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
		
		this.FContext = null;
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	/**
	 * The provider is taken from the key material, so the key and the hash context share one
	 * provider.
	 */
	public TElHashFunction(int AAlgorithm, TElHMACKeyMaterial AKey)
	{
		super();
		
		// AKey must be non-null here, because its provider and key bytes are read directly.
		this.FCryptoProvider = AKey.getCryptoProvider();
		this.FKey = AKey;
		this.FContext = FCryptoProvider.hashInit
			(AAlgorithm, AKey.FKey, null, new TSBProgressFunc(), null);
		
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	public TElHashFunction(byte[] AAlgoId, TElHMACKeyMaterial AKey)
	{
		super();
		
		this.FCryptoProvider = AKey.getCryptoProvider();
		this.FKey = AKey;
		this.FContext = FCryptoProvider.hashInit
			(AAlgoId, SBUtils.emptyArray(), AKey.FKey, null, new TSBProgressFunc(), null);
		
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	/**
	 * An explicit provider wins. Otherwise the default manager's default provider is used, not a
	 * lookup by algorithm.
	 */
	public TElHashFunction(int AAlgorithm, TElHMACKeyMaterial AKey,	TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
			this.FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
		
		this.FKey = AKey;
		this.FContext = FCryptoProvider.hashInit
			(AAlgorithm, AKey.FKey, null, new TSBProgressFunc(), null);
		
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	public TElHashFunction(byte[] AAlgoId, TElHMACKeyMaterial AKey,	TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
			this.FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
		
		this.FKey = AKey;
		this.FContext = FCryptoProvider.hashInit
			(AAlgoId, SBUtils.emptyArray(), AKey.FKey, null, new TSBProgressFunc(), null);
		
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	/**
	 * The manager is used only to find a default provider and is not stored, so
	 * FCryptoProviderManager keeps its default value.
	 */
	public TElHashFunction(TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
		{
			if (ACryptoProviderManager == null)
				ACryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
			
			this.FCryptoProvider = ACryptoProviderManager.getDefaultCryptoProvider();
		}		
		this.FContext = null;
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	/**
	 * This constructor and the next three keep the manager in FCryptoProviderManager, so clone can
	 * rebuild through it.
	 */
	public TElHashFunction(int AAlgorithm, TElCPParameters AAlgorithmParams, TElCustomCryptoProviderManager ACryptoProviderManager,
			TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
		{
			if (ACryptoProviderManager == null)
				ACryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
			
			this.FCryptoProvider = ACryptoProviderManager.
            	getSuitableProvider(7, AAlgorithm, 0, null, null);
		}
		this.FCryptoProviderManager = ACryptoProviderManager;
		
		this.FKey = null;
		this.FContext = FCryptoProvider.hashInit
			(AAlgorithm, null, AAlgorithmParams, new TSBProgressFunc(), null);
		
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	public TElHashFunction(byte[] AAlgoId, TElCPParameters AAlgorithmParams, TElCustomCryptoProviderManager ACryptoProviderManager,
			TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
		{
			if (ACryptoProviderManager == null)
				ACryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
			
			this.FCryptoProvider = ACryptoProviderManager.
            	getSuitableProvider2(7, AAlgoId, SBUtils.emptyArray(), 0, null, null);
		}
		this.FCryptoProviderManager = ACryptoProviderManager;
		
		this.FKey = null;
		this.FContext = FCryptoProvider.hashInit
			(AAlgoId, SBUtils.emptyArray(), null, AAlgorithmParams, new TSBProgressFunc(), null);
		
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	public TElHashFunction(int AAlgorithm, TElHMACKeyMaterial AKey,
			TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
		{
			if (ACryptoProviderManager == null)
				ACryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
			
			// The key bytes are passed to the provider lookup as well, so the chosen provider is
			// asked about the key and not just the algorithm.
			this.FCryptoProvider = ACryptoProviderManager.
            	getSuitableProvider(7, AAlgorithm, 0, AKey.FKey, null);
		}		
		this.FCryptoProviderManager = ACryptoProviderManager;
		
		this.FKey = AKey;
		this.FContext = FCryptoProvider.hashInit
			(AAlgorithm, AKey.FKey, null, new TSBProgressFunc(), null);
		
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	public TElHashFunction(byte[] AAlgoId, TElHMACKeyMaterial AKey,
			TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
		super();
		
		if (ACryptoProvider != null)
			this.FCryptoProvider = ACryptoProvider;
		else
		{
			if (ACryptoProviderManager == null)
				ACryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
			
			this.FCryptoProvider = ACryptoProviderManager.
            	getSuitableProvider2(7, AAlgoId, SBUtils.emptyArray(), 0, AKey.FKey, null);
		}		
		this.FCryptoProviderManager = ACryptoProviderManager;
		
		this.FKey = AKey;
		this.FContext = FCryptoProvider.hashInit
			(AAlgoId, SBUtils.emptyArray(), AKey.FKey, null, new TSBProgressFunc(), null);
		
		this.FOutputEncoding = TSBHashEncoding.heBinary;
	}
	
	public TElHashFunction()
	{
		super();
	}
	
	/**
	 * Releases the context through its own provider, then clears every reference before the base
	 * Destroy runs.
	 */
	@Override
	public void Destroy()
	{
		if ((FContext != null) && (FContext.getCryptoProvider() != null))
		{
			// the context is released through a by-reference slot
			TElCustomCryptoContext[] Contexts = new TElCustomCryptoContext[] { FContext };
			FContext.getCryptoProvider().releaseCryptoContext(Contexts);
			// The provider may write a new value into the slot, so it is read back before the
			// field is cleared.
			FContext = Contexts[0];
		}
		
		FCryptoProvider = null;
		FCryptoProviderManager = null;
		FContext = null;
		FKey = null;
		
		super.Destroy();
	}
	
	public final void reset()
	{
		if (FContext != null)
		{
			// The algorithm id has to be read before the release, because the context is gone
			// afterwards.
			int Algorithm = FContext.getAlgorithm();
			
			TElCustomCryptoContext[] Contexts = new TElCustomCryptoContext[] { FContext };
			FContext.getCryptoProvider().releaseCryptoContext(Contexts);
			FContext = Contexts[0];
            
			// A new context for the same numeric algorithm, keyed with FKey.FKey when a key is
			// set. Example: after setKey(k), hashing restarts as a MAC under k.
			if (FKey == null)
				FContext = FCryptoProvider.hashInit(Algorithm, null, null, new TSBProgressFunc(), null);
            else
                FContext = FCryptoProvider.hashInit(Algorithm, FKey.FKey, null, new TSBProgressFunc(), null);
		}
	}
	
	public final void update(byte[] buffer, int offset, int count)
	{
		updateDigest(buffer, offset, count);
	}
	
	/**
	 * A null buffer is passed with length 0, so it adds no data.
	 */
	public final void update(byte[] buffer)
	{
		FCryptoProvider.hashUpdate
			(FContext, buffer, 0, buffer != null ? buffer.length : 0, null, new TSBProgressFunc(), null);
	}
	
	/**
	 * Reads the source in chunks of up to 32768 bytes. A count of 0 means "read until end of
	 * stream". Example: with count 70000, the reads ask for 32768, 32768 and then 4464 bytes. The
	 * loop also stops when read returns -1, and a read of 0 bytes just loops again.
	 */
	public final void updateStream(InputStream source, long count) throws IOException
	{
		byte[] Buffer = new byte[0];
		Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[32768], false, true);
		
		if (count == 0)
			count = Long.MAX_VALUE;	//go as far as possible
		
		int BytesRead = 0;
		
		while ((count > 0) && (BytesRead != -1))
		{
			BytesRead = source.read(Buffer, 0, (int)SBUtils.min(count, Buffer != null ? Buffer.length : 0));				
			if (BytesRead > 0)
			{
				// The chunk goes through SBUtils.jByteArrayToByteArray before it reaches the
				// provider. Only the first BytesRead bytes count.
				updateDigest(SBUtils.jByteArrayToByteArray(Buffer), 0, BytesRead);
				count -= BytesRead;
			}
		}
	}
	
	/**
	 * count is clamped to what is left in the stream, and 0 means "all remaining". Example: length
	 * 100 at position 40 gives 60 whether count is 0 or 100.
	 */
	public final void updateStream(TElStream source, long count)
	{
		int BytesRead;

		byte[] Buffer = new byte[0];
		Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[32768], false, true);
		
		if (count == 0)
			count = source.getLength() - source.getPosition();
		else
			count = SBUtils.min(count, source.getLength() - source.getPosition());
		
		while (count > 0)
		{
			BytesRead = source.read(Buffer, 0, (int)SBUtils.min(count, Buffer != null ? Buffer.length : 0));
			updateDigest(Buffer, 0, BytesRead);
			count -= BytesRead;
		}
	}
	
	public final byte[] finish()
	{
        TSBBase64Context Base64Context = new TSBBase64Context();
        byte[] Hash = new byte[0];
        byte[] Result = new byte[0];
        
        // The provider ends the hash on this context. Call reset before hashing new data with the
        // same instance.
        Hash = FCryptoProvider.hashFinal(FContext, null, new TSBProgressFunc(), null);
        
        // Ordinal 0 returns a copy of the provider's digest array.
        if (FOutputEncoding.fpcOrdinal() == 0)
       	 	Result = SBUtils.cloneArray(Hash);
        else
        {
            // Sets up Base64 encoding with no end-of-line markers, then sizes the output buffer
            // from the estimate for the hash length.
            SBEncoding.b64InitializeEncoding(Base64Context, 0, TSBEOLMarker.emNone, false);
            int len = SBEncoding.b64EstimateEncodedSize
            	(Base64Context, Hash != null ? Hash.length : 0);
            
            Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[len], false, true);

            // The one-element arrays act as by-reference slots: the encoder may replace the array
            // and reports in buff2 how many bytes it wrote.
            byte[][] buff1 = new byte[1][];
            buff1 = new byte[][] { Result };
            int[] buff2 = new int[1];
            buff2[0] = len; 
            SBEncoding.b64Encode
            	(Base64Context, Hash, 0, Hash != null ? Hash.length : 0, buff1, 0, buff2);
            Result = buff1[0];
            
          int  FinalSize = buff2[0];

          byte[][] buff = new byte[1][];
          buff[0] = Result;
          int[] buf = new int[1];
          // The finalizer gets the space left after the main encode. Example: with an estimate of
          // 28 and 24 bytes written, 4 bytes remain for the tail.
          buf[0]= len - buff2[0] ;
           SBEncoding.b64FinalizeEncoding(Base64Context, buff, buff2[0], buf);
          Result = buff[0];
            FinalSize += buf[0];
            // The estimate may be larger than what was written, so the result is cut to the
            // encoded plus finalized byte count.
            if ((Result != null) && (FinalSize < Result.length))
                Result = Arrays.copyOf(Result, FinalSize);
        }

        return Result;
	 	
	}
	
	@Override
	public Object clone()
	{
		// The copy is built through the same manager and provider, and gets the same key and a
		// copy of the context made by FContext.clone.
		TElHashFunction NewObj = new TElHashFunction(FCryptoProviderManager, FCryptoProvider);		
		NewObj.FKey = FKey;
		NewObj.FContext = FContext.clone(null);
		
		return NewObj;
	}
	
	/**
	 * The answer comes from the default provider manager, asked by numeric algorithm id.
	 */
	public static boolean isAlgorithmSupported(Class hashFunc, int run, TElCustomCryptoProvider provider)
	{
		return SBCryptoProvManager.defaultCryptoProviderManager().
         isAlgorithmSupported(run, 0);
		
	}
	
	public static boolean isAlgorithmSupported(Class hashFunc, byte[] algorithmOIDAnsi, TElCustomCryptoProvider provider)
	{
		return SBCryptoProvManager.defaultCryptoProviderManager().
         isAlgorithmSupported(algorithmOIDAnsi, SBUtils.emptyArray(), 0);
		
	}
	
	/**
	 * When no provider is given, one suitable for the algorithm is looked up. The digest-size
	 * property is then returned as an integer.
	 */
	public static int getDigestSizeBits(Class hashFunc, int run, TElCustomCryptoProvider provider)
	{
		if (provider == null)
			provider = SBCryptoProvManager.defaultCryptoProviderManager().
             getSuitableProvider(7, run, 0, null, null);

		return SBCryptoProvUtils.getIntegerPropFromBuffer(provider.getAlgorithmProperty(run, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE)), 0);
		
	}
	
	/**
	 * OID form of the lookup above, with an empty array in the second identifier slot.
	 */
	public static int getDigestSizeBits(Class hashFunc, byte[] algorithmOIDAnsi, TElCustomCryptoProvider provider)
	{
		if (provider == null)
			provider = SBCryptoProvManager.defaultCryptoProviderManager().
             getSuitableProvider2(7, algorithmOIDAnsi, SBUtils.emptyArray(), 0, null, null);
		
		return SBCryptoProvUtils.getIntegerPropFromBuffer
			(provider.getAlgorithmProperty(algorithmOIDAnsi, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE)), 0);
		
	}
	
	/**
	 * Falls back to the default manager when none is given, and asks it by numeric id.
	 */
	public static boolean isAlgorithmSupported(Class hashFunc, int run,
			TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
		if (ACryptoProviderManager == null)
			ACryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
		
		return ACryptoProviderManager.
         isAlgorithmSupported(run, 0);
	}
	
	public static boolean isAlgorithmSupported(Class hashFunc, byte[] algorithmOIDAnsi,
			TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
		if (ACryptoProviderManager == null)
			ACryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
		
		return ACryptoProviderManager.
		   isAlgorithmSupported(algorithmOIDAnsi, SBUtils.emptyArray(), 0);
	}
	
	/**
	 * The provider is resolved first (given one, else a lookup through the given or default
	 * manager), then asked for the digest-size property.
	 */
	public static int getDigestSizeBits(Class hashFunc, int run,
			TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
		if (ACryptoProvider == null)
		{
			if (ACryptoProviderManager == null)
				ACryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
			
			ACryptoProvider = ACryptoProviderManager.
			   getSuitableProvider(7, run, 0, null, null);
		}
		
		return SBCryptoProvUtils.getIntegerPropFromBuffer
			(ACryptoProvider.getAlgorithmProperty(run, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE)), 0);
	}
	
	public static int getDigestSizeBits(Class hashFunc, byte[] algorithmOIDAnsi,
			TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
		if (ACryptoProvider == null)
		{
			if (ACryptoProviderManager == null)
				ACryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
			
			ACryptoProvider = ACryptoProviderManager.
					getSuitableProvider2(7, algorithmOIDAnsi, SBUtils.emptyArray(), 0, null, null);
		}
		
		return SBCryptoProvUtils.getIntegerPropFromBuffer
			(ACryptoProvider.getAlgorithmProperty(algorithmOIDAnsi, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE)), 0);
	}
	
	/**
	 * One-shot unkeyed hash with a temporary instance using a looked-up provider. The result
	 * follows heBinary, so it is raw bytes.
	 */
	public static byte[] hash(Class hashFunc, int Algorithm, byte[] buffer, int offset, int count)
	{
		byte[] Result = new byte[0];
		
		TElHashFunction HF = new TElHashFunction(Algorithm, (TElCustomCryptoProvider)null);
		try
		{
			HF.update(buffer, offset, count);
			Result = HF.finish();
		}
		finally
		{
			// The finally block frees the instance even when update or finish throws. The holder
			// array lets freeAndNil clear the reference.
			Object[] Holder = new Object[] { HF };
			SBUtils.freeAndNil(Holder);
			HF = (TElHashFunction)Holder[0];
		}
		
		return Result;		
	}
	
	public static byte[] hash(Class hashFunc, int algo, byte[] buffer)
	{
		byte[] res = new byte[0];
		// A null buffer is hashed as zero bytes.
		res = hash(TElHashFunction.class, algo, buffer, 0, buffer != null ? buffer.length : 0);
		return res;		
	}
	
	/**
	 * One-shot keyed hash. The provider comes from key, so key must be non-null.
	 */
	public static byte[] hash(Class hashFunc, int algo, TElHMACKeyMaterial key, byte[] buffer, int offset, int count)
	{
		byte[] Result = new byte[0];
		
		TElHashFunction HF = new TElHashFunction(algo, key);
		try
		{
			HF.update(buffer, offset, count);
			Result = HF.finish();
		}
		finally
		{
			Object[] Holder = new Object[] { HF };
			SBUtils.freeAndNil(Holder);
			HF = (TElHashFunction)Holder[0];
		}
		return Result;		
	}
	
	public static byte[] hash(Class hashFunc, int algo, TElHMACKeyMaterial key, byte[] buffer)
	{
		byte[] res = new byte[0];
		res = hash(TElHashFunction.class, algo, key, buffer,	0, buffer != null ? buffer.length : 0);
		return res;		
	}
	
	public TSBHashEncoding getOutputEncoding()
	{
    	return FOutputEncoding;
	}
	
	/**
	 * The new encoding takes effect at the next finish call.
	 */
	public void setOutputEncoding(TSBHashEncoding newEncoding)
	{
		FOutputEncoding = newEncoding;
	}
	
	/**
	 * Intentionally empty. The static block above calls it.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
}
