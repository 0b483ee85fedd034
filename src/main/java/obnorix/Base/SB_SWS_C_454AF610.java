/*
 * Decrypts one popped byte array and pushes the plaintext back onto the same list. The cipher
 * comes from a built-in factory with algorithm id 28677 in CFB8 mode, and its key and IV are
 * hex-decoded from SBUtils.SB_SWS_SK. Decryption runs twice: once to learn the output size and
 * once to fill a buffer of that size. Key, cipher and factory are released in reverse order of
 * creation by nested finally blocks. Any exception makes process return 73 instead of 14, and a
 * buffer is pushed in both cases.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

class SB_SWS_C_454AF610 extends TElSwSBaseProcessingUnit
{
	public SB_SWS_C_454AF610()
	{
	}
	
	@Override
	public int process(ArrayList a) 
	{
	      // buf starts empty, so a failure before decryption pushes an empty array.
	      byte [] buf = new byte[]{}, request = new byte[] {}, tmpbuf = new byte[]{};
	      int tmppos = 0;  
	      TElBuiltInSymmetricCryptoFactory bsf = null;
	      TElBuiltInSymmetricCrypto crypt = null;
	      TElBuiltInSymmetricCryptoKey key = null;
	      int result;

	      try
	      {
	        request = SBUtils.swSPopByteArray(a);
	        // the hardware use policy is hcupDisable, so no hardware crypto is used.
	        bsf = new TElBuiltInSymmetricCryptoFactory(TSBHardwareCryptoUsePolicy.hcupDisable);
	        try
	        {
	          crypt = bsf.createInstance(28677, TSBBuiltInSymmetricCryptoMode.cmCFB8);
	          try
	          {
	            key = new TElBuiltInSymmetricCryptoKey(SBCryptoProvBuiltIn.builtInCryptoProvider());
	            try
	            {
	                // first 16 bytes are the key, next 16 the IV
	                tmpbuf = SBEncoding.base16DecodeString(SBUtils.SB_SWS_SK);
	                // bytes 0 to 15 of the decoded string become the key and bytes 16 to 31 the
	                // IV, so the string must decode to at least 32 bytes.
	                key.setValue(SBUtils.cloneArray(tmpbuf, 0, 16));
	                key.setIV(SBUtils.cloneArray(tmpbuf, 16, 16));
	                crypt.setKeyMaterial(key);
	              tmppos = 0;
	              // first call only reports the needed output size
	              byte[][] outbuf = new byte[][] { buf };
	              int[] outlen = new int[] { tmppos };
	              // a null request is passed as length 0 rather than dereferenced.
	              crypt.decrypt(request, 0, (request != null) ? request.length : 0, outbuf, 0, outlen);
	              buf = outbuf[0];
	              tmppos = outlen[0];
	              // grows buf to the size the first call reported before the real decryption.
	              buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[tmppos], false, true);
	              outbuf = new byte[][] { buf };
	              outlen = new int[] { tmppos };
	              crypt.decrypt(request, 0, (request != null) ? request.length : 0, outbuf, 0, outlen);
	              buf = outbuf[0];
	              // trims buf to the count the second call reports, so no unused tail is pushed.
	              buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[outlen[0]], false, true);
	              result = 14;
	            }
	            finally
	            {
	              // freeAndNil takes a one-element array to nil the reference, and the copy back
	              // keeps the local in step.
	              Object[] holder = new Object[] { key };
	              SBUtils.freeAndNil(holder);
	              key = (TElBuiltInSymmetricCryptoKey) holder[0];
	            }
	          }
	          finally
	          {
	            Object[] holder = new Object[] { crypt };
	            SBUtils.freeAndNil(holder);
	            crypt = (TElBuiltInSymmetricCrypto) holder[0];
	          }
	        }
	        finally
	        {
	          Object[] holder = new Object[] { bsf };
	          SBUtils.freeAndNil(holder);
	          bsf = (TElBuiltInSymmetricCryptoFactory) holder[0];
	        }
	      }
	      catch (Exception e)
	      {
	        // covers failures in popping, key setup and decryption alike, and buf keeps whatever
	        // it held when the exception hit.
	        result = 73;
	      }
	      // both the success and failure paths reach this push, so the caller gets a byte array
	      // either way.
	      SBUtils.swSPushByteArray(a, buf);
	      return result;
	}
	
	
	public static SB_SWS_C_454AF610 create__fpcvirtualclassmethod__(Class aclass) 
	{
		SB_SWS_C_454AF610 result;
		 
		result = new SB_SWS_C_454AF610();
		return result;
	}
	
	/**
	 * the class argument chooses the class whose create__fpcvirtualclassmethod__ is looked up and
	 * invoked.
	 */
	public static SB_SWS_C_454AF610 create(Class aclass) 
	{
		SB_SWS_C_454AF610 result;
		ProcVarType procVar = new ProcVarType();
		// the virtual class method is resolved by name and copied into procVar
		new ProcVarType(aclass, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
		result = procVar.invoke();
		
		return result;
	}
	
	private final static class ProcVarType extends FpcBaseProcVarType
	{
		public ProcVarType(Object aobjc,
			String astrMethodNe,
			Class[] apTypePars)
		{
			super(aobjc, astrMethodNe, apTypePars);
		}

		public ProcVarType(TMethod amethod)
		{
			super(amethod);
		}

		public ProcVarType()
		{
		}

		public final SB_SWS_C_454AF610 invoke() 
		{
			return (SB_SWS_C_454AF610) invokeObjectFunc(new Object[0]);
		}
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
