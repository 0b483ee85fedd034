/*
 * Produces a sequence of blinding pairs for RSA operations on a stored modulus and exponent. init
 * stores the modulus and exponent, and the first getNextBlindingPair call builds an initial pair
 * with prepareBlindingPair. Each call then hands out the current pair and advances it with
 * updateBlindingPair, which squares both values modulo the modulus. getNextBlindingPair holds
 * FSharedResource for writing while it reads and advances the pair. reset drops the key material
 * and the pair, after which init is needed again.
 */
package obnorix.Base;

public class TElRSAAntiTimingParams extends TSBBaseObject
{
	protected TLInt FVI; 
	protected TLInt FVF;
	protected byte[] FRSAE;
	protected byte[] FRSAM;
	/**
	 * Set by init and cleared by reset; getNextBlindingPair throws while it is false.
	 */
	protected boolean FInitialized;
	/**
	 * False until a pair has been built for the current modulus; init and reset clear it so a new
	 * key gets a fresh random pair.
	 */
	protected boolean FPrepared;
	protected TElSharedResource FSharedResource;

	protected final void prepareBlindingPair()
	{
		// First, we select random k relatively prime to N.
		// vi will be (k^-1)^e mod N, vf will be k.
		// Next time we will just square both vi and vf mod N.

		TLInt[] mBox = new TLInt[1];
		SBMath.lCreate(mBox);
		TLInt M = mBox[0];
		TLInt[] eBox = new TLInt[1];
		SBMath.lCreate(eBox);
		TLInt E = eBox[0];
		TLInt[] gBox = new TLInt[1];
		SBMath.lCreate(gBox);
		TLInt G = gBox[0];
		TLInt[] dBox = new TLInt[1];
		SBMath.lCreate(dBox);
		TLInt d = dBox[0];
		TLInt[] oneBox = new TLInt[1];
		SBMath.lCreate(oneBox);
		TLInt One = oneBox[0];
    	
		try
		{
			SBUtils.pointerToLInt(mBox, FRSAM);
			M = mBox[0];
			SBUtils.pointerToLInt(eBox, FRSAE);
			E = eBox[0];

			// Generate k 
			do
			{
				TLInt[] vfBox = new TLInt[1];
				vfBox[0] = FVF;
				// Draws a random candidate of size M.Length - 1; lgcd then returns its gcd with M
				// in G and a second result in d, and the loop retries until G matches One.
				SBMath.lGenerate(vfBox, M.Length - 1);
				FVF = vfBox[0];
				SBMath.lgcd(FVF, M, gBox, dBox);
				G = gBox[0];
				d = dBox[0];
			}
			while (!SBMath.lEqual(G, One));
			
			TLInt[] viBox = new TLInt[1];
			viBox[0] = FVI;
			// Raises d to E modulo M. Example with M = 33, E = 3, k = 5: if d is 20 (5 times 20 is
			// 100, which is 1 mod 33), vi = 20^3 mod 33 = 14 and vf = 5, and 14 times 5^3 is 1 mod
			// 33.
			SBMath.lmModPower(d, E, M, viBox, new TSBMathProgressFunc(), null, false);
			FVI = viBox[0];
		}
		finally
		{
			SBMath.lDestroy(mBox);
			SBMath.lDestroy(eBox);
			SBMath.lDestroy(gBox);
			SBMath.lDestroy(dBox);
			SBMath.lDestroy(oneBox);
		}

		// Set only after the pair is complete; if generation throws, the flag stays false and the
		// next request tries again.
		FPrepared = true;
	}

	protected final void updateBlindingPair()
	{
		TLInt[] mBox = new TLInt[1];
		SBMath.lCreate(mBox);
		TLInt M = mBox[0];
		TLInt[] gBox = new TLInt[1];
		SBMath.lCreate(gBox);
		TLInt G = gBox[0];
        
		try
		{
			SBUtils.pointerToLInt(mBox, FRSAM);
			M = mBox[0];

			// Squares vi and vf modulo M; continuing the example, 14 and 5 become 31 and 25, and
			// 31 times 25^3 is still 1 mod 33, so the relation survives each step.
			SBMath.lMult(FVI, FVI, gBox);
			G = gBox[0];
			TLInt[] viBox = new TLInt[1];
			viBox[0] = FVI;
			SBMath.lModEx(G, M, viBox);
			FVI = viBox[0];

			SBMath.lMult(FVF, FVF, gBox);
			G = gBox[0];
			TLInt[] vfBox = new TLInt[1];
			vfBox[0] = FVF;
			SBMath.lModEx(G, M, vfBox);
			FVF = vfBox[0];
		}
		finally
		{
			SBMath.lDestroy(mBox);
			SBMath.lDestroy(gBox);
		}
	}

	public TElRSAAntiTimingParams()
	{
		super();

		TLInt[] viBox = new TLInt[1];
		SBMath.lCreate(viBox);
		FVI = viBox[0];
		TLInt[] vfBox = new TLInt[1];
		SBMath.lCreate(vfBox);
		FVF = vfBox[0];
		// Empty until init supplies real values; FInitialized guards against using them.
		FRSAE = new byte[0];
		FRSAM = new byte[0];
		FInitialized = false;
		FPrepared = false;
		FSharedResource = new TElSharedResource();
	}

	@Override
	public void Destroy()
	{
		TLInt[] viBox = new TLInt[1];
		viBox[0] = FVI;
		SBMath.lDestroy(viBox);
		FVI = viBox[0];
		TLInt[] vfBox = new TLInt[1];
		vfBox[0] = FVF;
		SBMath.lDestroy(vfBox);
		FVF = vfBox[0];
		Object[] resourceBox = new Object[1];
		resourceBox[0] = FSharedResource;
		SBUtils.freeAndNil(resourceBox);
		FSharedResource = (TElSharedResource)resourceBox[0];
		byte[][] eBox = new byte[1][];
		eBox[0] = FRSAE;
		byte[][] mBox = new byte[1][];
		mBox[0] = FRSAM;
		SBUtils.releaseArrays(eBox, mBox);
		FRSAE = eBox[0];
		FRSAM = mBox[0];
		super.Destroy();
	}

	public final void init(byte[] RSAM, byte[] RSAE)
	{
		// Storing a new key clears FPrepared so a pair built for the previous modulus is not
		// reused.
		FRSAM = SBUtils.cloneArray(RSAM);
		FRSAE = SBUtils.cloneArray(RSAE);
		FPrepared = false;
		FInitialized = true;
	}

	public final void reset()
	{
		FPrepared = false;
		FInitialized = false;
		TLInt[] viBox = new TLInt[1];
		viBox[0] = FVI;
		SBMath.lZero(viBox);
		FVI = viBox[0];
		TLInt[] vfBox = new TLInt[1];
		vfBox[0] = FVF;
		SBMath.lZero(vfBox);
		FVF = vfBox[0];
		FRSAE = new byte[0];
		FRSAM = new byte[0];
	}

	public final void getNextBlindingPair(TLInt VI, TLInt VF)
	{
		if (!FInitialized)
			throw new EObnoRixError(514, "Anti timing attack parameters are not initialized");

		// Held for writing because the pair is both read and advanced inside the block.
		FSharedResource.waitToWrite();
		try 
		{
			if (!FPrepared)
				prepareBlindingPair();
			TLInt[] viBox = new TLInt[1];
			viBox[0] = VI;
			// Hands out the current pair before advancing, so the first call returns the freshly
			// prepared pair and later calls return its successive squares.
			SBMath.lCopy(viBox, FVI);
			TLInt[] vfBox = new TLInt[1];
			vfBox[0] = VF;
			SBMath.lCopy(vfBox, FVF);
			updateBlindingPair();
		} 
		finally 
		{
			FSharedResource.done();
		}
	}

	public boolean getInitialized()
	{
		return FInitialized;
	}

	public static void fpc_init_typed_consts_helper() 
	{
	}

	// initialization
	static
	{
		fpc_init_typed_consts_helper();
	}
}
