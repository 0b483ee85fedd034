/*
 * Pops an expected length and an encrypted block from the shared stack and rejects the block if
 * its length differs. Otherwise it decrypts an embedded key blob with a built-in symmetric cipher
 * in CFB8 mode, unpacks an RSA modulus and exponent from the result, and RSA-decrypts the block
 * with them. The output bytes are pushed back onto the same stack only when no exception occurs.
 * The return value is 93 for a length mismatch, 38 or 3 depending on whether RSA decryption
 * succeeded, and 43 on any exception. Instances come from create, which binds to and invokes the
 * static factory of the given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_85F4C6CB extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_85F4C6CB()
	{
		super();
	}

	/**
	 * Builds a procedure variable bound to the named static factory on cls, deep-copies it into
	 * cpv and invokes it. The result is cast to this class, so cls must supply a factory that
	 * returns a compatible instance.
	 */
	public static SB_SWS_C_85F4C6CB create(Class cls)
	{
		VirtualCreateProcVar cpv = new VirtualCreateProcVar();
		new VirtualCreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(cpv);
		return cpv.invoke();
	}

    private static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public SB_SWS_C_85F4C6CB invoke()
		{
			return (SB_SWS_C_85F4C6CB)this.invokeObjectFunc(__params);
		}

		public VirtualCreateProcVar() {}
		public VirtualCreateProcVar(Object _data_ptr, String _init_method, Class[] _init_method_params) { super(_data_ptr, _init_method, _init_method_params); }
		public VirtualCreateProcVar(TMethod _tm) { super(_tm); }

	    Object[] __params = new Object[0];

	}
	

/**
 * Always returns a new instance and ignores _cls.
 */
public static SB_SWS_C_85F4C6CB create__fpcvirtualclassmethod__(Class _cls)
{
	SB_SWS_C_85F4C6CB instance = null;
	return new SB_SWS_C_85F4C6CB();
}
 
	/**
	 * Runs the typed-constant helper when the class loads; the helper's body is empty here.
	 */
	static 
{
    fpc_init_typed_consts_helper();
}
public static void fpc_init_typed_consts_helper()
{
}

/**
 * The integer is popped before the byte array, so the caller must push the block first and its
 * length last.
 */
@Override
public int process(ArrayList AStack)
{
	int ret;
	int FE, FN;
	byte[] FM = new byte[0];
	byte[] Bin = new byte[0];
	byte[] Bin1 = new byte[0];
	byte[] M = new byte[0];
	byte[] E = new byte[0];
	byte[] Prim = new byte[0];
	byte[] EBuf = new byte[0];
	byte[] ECache = new byte[0];
	int EOffset = 0;
	int EornLen = 0;
	Object Pad = null;
	Object Salt = null;
	Object Temp = null;
	int TSL = 0;
	int tempLen = 0;

	// expected length of the encrypted block
	FE = (int)SBUtils.swSPopInteger(AStack);

	// the encrypted block itself
    FM = SBUtils.swSPopByteArray(AStack);
	// A null block counts as length 0, so a null block with FE of 0 passes this check. A mismatch
	// returns before anything is pushed.
	if (((FM != null) ? FM.length : 0) != FE ) 
	{
		return 93;
	}
	else
    {
    	try
    	{
    		// preparing the primary data
    		byte[] tempSWSPUB = SBEncoding.base64DecodeArray(SBUtils.SB_SWS_PUB);
	
    		// preparing decryption tools
    		TElBuiltInSymmetricCryptoFactory cf = new TElBuiltInSymmetricCryptoFactory(TSBHardwareCryptoUsePolicy.hcupDisable);
            try
            {
    		// Creates a cipher for algorithm identifier 28677 in CFB8 mode; the factory was built
    		// with hardware use disabled.
    		TElBuiltInSymmetricCrypto c = cf.createInstance(28677, TSBBuiltInSymmetricCryptoMode.cmCFB8);
            try
            {
    		TElBuiltInSymmetricCryptoKey bdk = new TElBuiltInSymmetricCryptoKey(SBCryptoProvBuiltIn.builtInCryptoProvider());
            try
            {
    		String pk = SBUtils.SB_SWS_PUB_SK;
    		// The hex-decoded key string supplies two parts: bytes 0 to 15 become the key and
    		// bytes 16 to 31 the IV. The decoded value must therefore hold at least 32 bytes.
    		byte[] HKey = SBUtils.cloneArray(SBEncoding.base16DecodeString(pk), 0, 16);
    		byte[] IV    = SBUtils.cloneArray(SBEncoding.base16DecodeString(pk), 16, 16);
    		bdk.setValue(HKey);
    		bdk.setIV(IV);
    		c.setKeyMaterial(bdk);

    		// decrypt the embedded public key: first call yields the size, second the data
    		ECache = new byte[0];
    		EOffset = 0;
    		EornLen = 0;
    		// The single-element arrays let decrypt replace both the buffer and the length. Both
    		// are read back after each of the two calls, and the buffer is resized in between.
    		byte[][] outBuf = new byte[][] {ECache};
    		int[] outLen = new int[] {EornLen};
    		c.decrypt(tempSWSPUB, 0, ((tempSWSPUB != null) ? tempSWSPUB.length : 0), outBuf, EOffset, outLen);
    		EornLen = outLen[0];
    		ECache = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(outBuf[0], new byte[EornLen], false, true);
    		outBuf[0] = ECache;
    		outLen[0] = EornLen;
    		c.decrypt(tempSWSPUB, 0, ((tempSWSPUB != null) ? tempSWSPUB.length : 0), outBuf, EOffset, outLen);
    		EornLen = outLen[0];
    		ECache = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(outBuf[0], new byte[EornLen], false, true);
    		// EornLen is reset because it is reused as the exponent length below.
    		EornLen = 0;
    		} // end of the primary TElBuiltInSymmetricCryptoKey instance
    		finally
    		{
    			// The three finally blocks free the key, the cipher and the factory in reverse
    			// order of creation, even when decryption throws. freeAndNil works through the
    			// array slot, which is then read back into the local.
    			Object[] arrVar = new Object[] {bdk};
    			SBUtils.freeAndNil(arrVar);
    			bdk = (TElBuiltInSymmetricCryptoKey)arrVar[0];
    		}
    		} // end of the TElBuiltInSymmetricCrypto instance
    		finally
    		{
    			Object[] arrVar = new Object[] {c};
    			SBUtils.freeAndNil(arrVar);
    			c = (TElBuiltInSymmetricCrypto)arrVar[0];
    		}
            }
    		finally
    		{
    			Object[] arrVar = new Object[] {cf};
    			SBUtils.freeAndNil(arrVar);
    			cf = (TElBuiltInSymmetricCryptoFactory)arrVar[0];
    		}

    		// unpack the public key
    		// - determine final length
    		EBuf = new byte[0];
    		FN = 0;
    		EornLen = 0;
    		byte[][] modBuf = new byte[][] {M};
    		int[] modLen = new int[] {FN};
    		byte[][] expBuf = new byte[][] {E};
    		int[] expLen = new int[] {EornLen};
    		byte[][] keyBuf = new byte[][] {EBuf};
    		// The first pass runs with empty modulus and exponent buffers and fills modLen and
    		// expLen. Both buffers are resized to those lengths before the second pass.
    		SBRSA.decodePublicKey(ECache, modBuf, modLen, expBuf, expLen, keyBuf, false);
    		FN = modLen[0];
    		EornLen = expLen[0];
    		EBuf = keyBuf[0];
    		E = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(expBuf[0], new byte[EornLen], false, true);
    		M = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(modBuf[0], new byte[FN], false, true);
    		
    		// - unpack
    		modBuf[0] = M;
    		modLen[0] = FN;
    		expBuf[0] = E;
    		expLen[0] = EornLen;
    		keyBuf[0] = EBuf;
    		SBRSA.decodePublicKey(ECache, modBuf, modLen, expBuf, expLen, keyBuf, false);
    		FN = modLen[0];
    		EornLen = expLen[0];
    		
    		// - perform trimming
    		M = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(modBuf[0], new byte[FN], false, true);
    		E = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(expBuf[0], new byte[EornLen], false, true);

    		// decrypt
    		// - allocate buffer
    		Bin1 = new byte[0];
    		tempLen = 0;
    		byte[][] binBuf = new byte[][] {Bin1};
    		int[] binLen = new int[] {tempLen};
    		// Uses the same two-pass pattern: FM is the input, and M with E form the key.
    		SBRSA.decrypt(FM, M, E, binBuf, binLen, null);
    		tempLen = binLen[0];
    		Bin1 = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(binBuf[0], new byte[tempLen], false, true);

    		// - perform decryption
    		binBuf[0] = Bin1;
    		binLen[0] = tempLen;
    		boolean decrypted = SBRSA.decrypt(FM, M, E, binBuf, binLen, null);
    		Bin1 = binBuf[0];
    		tempLen = binLen[0];
    		// On failure Bin1 is pushed as the callee left it, without trimming to tempLen.
    		if (decrypted)
    		{
    			// - perform trimming
    			Bin1 = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(Bin1, new byte[tempLen], false, true);
			
    			ret = 38;
    		}
    		else
    		{
    			ret = 3;
    		}

    		//push the output data to stack
    		SBUtils.swSPushByteArray(AStack, Bin1);
    	}
    	catch(java.lang.Exception e)
    	{
    		// Any exception, including one from the symmetric or RSA steps, skips the push. In
    		// that case the stack holds neither the input nor any output.
    		ret = 43;
    	}
    }
    return ret;
}
}
