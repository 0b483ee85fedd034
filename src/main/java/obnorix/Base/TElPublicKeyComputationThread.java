/*
 * Runs one public-key computation on a background thread and writes its results into fields of the
 * owning token. execute picks a routine by the ordinal of the owner's token type: one of two
 * exponentiation routines built on a random odd exponent, DSA signing, prime generation, or DSA,
 * RSA or ElGamal key generation. Each routine reads its inputs from the owner or from FElgG, FElgY
 * and FBits, stores its outputs back on the owner, and sets FFinished only when it completes. Long
 * steps receive progressHandler as a callback so they can observe termination. execute calls the
 * owner's onThreadTerminate after the routine unless an exception is rethrown.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class TElPublicKeyComputationThread extends TElThread
{
	/**
	 * The token this thread works for. Every routine reads its inputs from this object and writes
	 * its results to it, and execute notifies it through onThreadTerminate. It is null when the
	 * thread is built through the CreateSuspended constructor.
	 */
	TElPublicKeyComputationToken FOwner;
	/**
	 * Base of the modular exponentiations in elgamalEncrypt, elgamalSign and dsaSign. The two
	 * argument-taking constructors create it, and Destroy releases it.
	 */
	TLInt FElgG;
	/**
	 * Second base, used only by elgamalEncrypt and raised to the same random exponent as FElgG. It
	 * has the same lifetime as FElgG.
	 */
	TLInt FElgY;
	/**
	 * Requested size in bits, from which each generation routine derives its sizes; for example,
	 * rsaGeneration divides it by 8.
	 */
	int FBits;
	/**
	 * Set true only at the end of a routine that completes. It stays false if a routine returns
	 * early from its exception handler or throws.
	 */
	boolean FFinished;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Draws a random odd exponent d not above p until lgcd, run on d and f, leaves the single
	 * digit 1 in FOwner.FElgT1. It then stores G^d mod p in FOwner.FElgA and Y^d mod p in
	 * FOwner.FElgT1. The four scratch integers are created first and destroyed in the finally
	 * block, so they are freed on success, on early return and on exceptions.
	 */
	final void elgamalEncrypt()
	{
		TLInt d = null;
		TLInt f = null;
		TLInt k = null;
		TLInt t = null;
		int i = 0;
		
		{
			TLInt [] d_OutParam = new TLInt[1];
			SBMath.lCreate(d_OutParam);
			d = d_OutParam[0];
		}
		
		{
			TLInt [] f_OutParam = new TLInt[1];
			SBMath.lCreate(f_OutParam);
			f = f_OutParam[0];
		}
		
		{
			TLInt [] k_OutParam = new TLInt[1];
			SBMath.lCreate(k_OutParam);
			k = k_OutParam[0];
		}
		
		{
			TLInt [] t_OutParam = new TLInt[1];
			SBMath.lCreate(t_OutParam);
			t = t_OutParam[0];
		}
		
		try 
		{		
			// Retries with a fresh random d until the check after lgcd succeeds; there is no limit
			// on the number of tries.
			while(true)
			{
				{
					TLInt [] d_OutParam = new TLInt[1];
					d_OutParam[0] = d;
					// d gets as many digits as p, so it can exceed p; the loop below shifts it
					// down.
					SBMath.lGenerate(d_OutParam,FOwner.FElgP.Length);
					d = d_OutParam[0];
				}
		
				// shift right until d does not exceed p
				while(SBMath.lGreater(d, FOwner.FElgP))
				{
					{
						TLInt [] d_OutParam = new TLInt[1];
						d_OutParam[0] = d;
						SBMath.lShr(d_OutParam);
						d = d_OutParam[0];
					}
				}
		
				// Sets the lowest bit so that d is odd; for example, a low digit of 6 becomes 7.
				d.Digits[0] = d.Digits[0] | 1;
				
				{
					TLInt [] f_OutParam = new TLInt[1];
					f_OutParam[0] = f;
					// f is p minus t, recomputed on every pass from the same operands.
					SBMath.lSub(FOwner.FElgP, t, f_OutParam);
					f = f_OutParam[0];
				}
		
				{
					TLInt [] FElgT1_OutParam = new TLInt[1];
					FElgT1_OutParam[0] = FOwner.FElgT1;
					TLInt [] k_OutParam = new TLInt[1];
					k_OutParam[0] = k;
					// lgcd's third output goes into FOwner.FElgT1 and its fourth into k; only the
					// third is tested.
					SBMath.lgcd(d, f, FElgT1_OutParam, k_OutParam);
					FOwner.FElgT1 = FElgT1_OutParam[0];
					k = k_OutParam[0];
				}
		
				// d is accepted only when that output is exactly one, meaning a single digit equal
				// to 1.
				if (FOwner.FElgT1.Length == 1 && FOwner.FElgT1.Digits[0] == 1)
					break;
			}
			
			try
			{
				TLInt [] FElgA_OutParam = new TLInt[1];
				FElgA_OutParam[0] = FOwner.FElgA;
				// A = G^d mod p, with progressHandler passed so the computation can observe
				// termination.
				SBMath.lmModPower(FElgG,d,FOwner.FElgP,FElgA_OutParam, new TSBMathProgressFunc(this, "progressHandler", new Class[] { TObject.class }), null, true);
				FOwner.FElgA = FElgA_OutParam[0];
				
				// Reuses FOwner.FElgT1, replacing the test value from the loop with Y^d mod p for
				// the same d.
				TLInt [] FElgT1_OutParam = new TLInt[1];
				FElgT1_OutParam[0] = FOwner.FElgT1;
				SBMath.lmModPower(FElgY,d,FOwner.FElgP,FElgT1_OutParam, new TSBMathProgressFunc(this, "progressHandler", new Class[] { TObject.class }), null, true);
				FOwner.FElgT1 = FElgT1_OutParam[0];
			}
			catch (Exception e) {
				// If the default handler declines the exception, the method returns without
				// setting FFinished, and the finally block still frees the scratch values.
				// Otherwise the exception propagates up to execute.
				if (!SBBaseClasses.defaultExceptionHandler(e)) return;
				else throw e;
			}
		
			FFinished = true;
		}
		finally 
		{
			{
				TLInt [] d_OutParam = new TLInt[1];
				d_OutParam[0] = d;
				SBMath.lDestroy(d_OutParam);
				d = d_OutParam[0];
			}
		
			{
				TLInt [] f_OutParam = new TLInt[1];
				f_OutParam[0] = f;
				SBMath.lDestroy(f_OutParam);
				f = f_OutParam[0];
			}
		
			{
				TLInt [] k_OutParam = new TLInt[1];
				k_OutParam[0] = k;
				SBMath.lDestroy(k_OutParam);
				k = k_OutParam[0];
			}
		
			{
				TLInt [] t_OutParam = new TLInt[1];
				t_OutParam[0] = t;
				SBMath.lDestroy(t_OutParam);
				t = t_OutParam[0];
			}
		
		}
	}
	
	/**
	 * Computes FOwner.FElgT2 as p minus t once. It then draws random odd d not above p until
	 * lgcd(d, FElgT2) leaves the single digit 1 in k, keeping lgcd's fourth output in
	 * FOwner.FElgKInv. Finally it stores G^d mod p in FOwner.FElgA. The scratch values d, k and t
	 * are destroyed in the finally block on every exit path.
	 */
	final void elgamalSign()
	{
		TLInt d = null;
		TLInt k = null;
		TLInt t = null;
		int i = 0;
		
		{
			TLInt [] d_OutParam = new TLInt[1];
			SBMath.lCreate(d_OutParam);
			d = d_OutParam[0];
		}
		
		{
			TLInt [] k_OutParam = new TLInt[1];
			SBMath.lCreate(k_OutParam);
			k = k_OutParam[0];
		}
		
		{
			TLInt [] t_OutParam = new TLInt[1];
			SBMath.lCreate(t_OutParam);
			t = t_OutParam[0];
		}
		
		try 
		{		
			//sign 
			{
				TLInt [] FElgT2_OutParam = new TLInt[1];
				FElgT2_OutParam[0] = FOwner.FElgT2;
				// Computed before the loop because each pass of the loop passes FOwner.FElgT2 to
				// lgcd.
				SBMath.lSub(FOwner.FElgP, t, FElgT2_OutParam);
				FOwner.FElgT2 = FElgT2_OutParam[0];
			}
		
			while(true)
			{
				{
					TLInt [] d_OutParam = new TLInt[1];
					d_OutParam[0] = d;
					SBMath.lGenerate(d_OutParam,FOwner.FElgP.Length);
					d = d_OutParam[0];
				}
		
				// shift right until d does not exceed p
				while(SBMath.lGreater(d, FOwner.FElgP))
				{
					{
						TLInt [] d_OutParam = new TLInt[1];
						d_OutParam[0] = d;
						SBMath.lShr(d_OutParam);
						d = d_OutParam[0];
					}
				}
		
				d.Digits[0] = d.Digits[0] | 1;
		
				
				TLInt [] k_OutParam = new TLInt[1];
				k_OutParam[0] = k;
				TLInt [] FElgKInv_OutParam = new TLInt[1];
				FElgKInv_OutParam[0] = FOwner.FElgKInv;
				// Unlike elgamalEncrypt, the tested output goes into the local k. The fourth
				// output from the accepted pass stays on the owner as FElgKInv.
				SBMath.lgcd(d, FOwner.FElgT2, k_OutParam, FElgKInv_OutParam);
				FOwner.FElgKInv = FElgKInv_OutParam[0];
				k = k_OutParam[0];
		
				if (k.Length == 1 && k.Digits[0] == 1)
					break;
			}
		
			try
			{
				TLInt [] FElgA_OutParam = new TLInt[1];
				FElgA_OutParam[0] = FOwner.FElgA;
				// Here the thread itself is passed as the argument that elgamalEncrypt passes as
				// null.
				SBMath.lmModPower(FElgG,d,FOwner.FElgP,FElgA_OutParam, new TSBMathProgressFunc(this, "progressHandler", new Class[] { TObject.class }), this, true);
				FOwner.FElgA = FElgA_OutParam[0];
			}
			catch (Exception e) {
				if (!SBBaseClasses.defaultExceptionHandler(e)) return;
				else throw e;
			}
		
			FFinished = true;
		}
		finally 
		{
			{
				TLInt [] d_OutParam = new TLInt[1];
				d_OutParam[0] = d;
				SBMath.lDestroy(d_OutParam);
				d = d_OutParam[0];
			}
		
			{
				TLInt [] k_OutParam = new TLInt[1];
				k_OutParam[0] = k;
				SBMath.lDestroy(k_OutParam);
				k = k_OutParam[0];
			}
		
			{
				TLInt [] t_OutParam = new TLInt[1];
				t_OutParam[0] = t;
				SBMath.lDestroy(t_OutParam);
				t = t_OutParam[0];
			}
		
		}
	}
	
	/**
	 * Asks lGenPrime to fill FOwner.FPrime, passing FBits shifted right by five; for example, 1024
	 * bits gives 32. FFinished is set only when the call returns normally.
	 */
	final void primeGeneration()
	{
		try 
		{
			{
				int bc = FBits;
				SBMath.lGenPrime(FOwner.FPrime,bc >>> 5,false, new TSBMathProgressFunc(this, "progressHandler", new Class[] { TObject.class }), null, true);
			}
		}
		 catch (Exception e) {
            if (!SBBaseClasses.defaultExceptionHandler(e)) return;
            else throw e;
        }
		
		FFinished = true;
	}
	
	/**
	 * Fills FOwner.FDSAK with random data and computes FOwner.FDSAT1 as FElgG raised to K modulo
	 * FOwner.FDSAP. It then reduces that value modulo FOwner.FDSAQ into FOwner.FDSAR. The random
	 * step and the final reduction sit outside the try, so their exceptions go straight to
	 * execute. If the default handler declines an exception from the exponentiation, the method
	 * returns before FDSAR is computed.
	 */
	final void dsaSign()
	{
		//generate random
		SBRandom.sbRndGenerateLInt(FOwner.FDSAK, 18);
		try 
		{
			{
				TLInt [] FDSAT1_OutParam = new TLInt[1];
				FDSAT1_OutParam[0] = FOwner.FDSAT1;
				SBMath.lmModPower(FElgG,FOwner.FDSAK,FOwner.FDSAP,FDSAT1_OutParam, new TSBMathProgressFunc(this, "progressHandler", new Class[] { TObject.class }), null, true);
				FOwner.FDSAT1 = FDSAT1_OutParam[0];
			}
		}
		 catch (Exception e) {
            if (!SBBaseClasses.defaultExceptionHandler(e)) return;
            else throw e;
        }
		TLInt [] FDSAR_OutParam = new TLInt[1];
		FDSAR_OutParam[0] = FOwner.FDSAR;
		SBMath.lModEx(FOwner.FDSAT1,FOwner.FDSAQ,FDSAR_OutParam);
		FOwner.FDSAR = FDSAR_OutParam[0];
		FFinished = true;
	}
	
	/**
	 * Generates an RSA key of FBits bits into byte buffers and decodes the resulting blob into its
	 * components. It copies the blob to FOwner.FKeyBlob and converts each component into the
	 * owner's RSA integer fields. All nine buffers are released in the finally block, whether
	 * generation succeeds, fails or throws.
	 */
	final void rsaGeneration()
	{
		byte[] nPtr = (byte[])(Object)new byte[0]; //modulus
		byte[] dPtr = (byte[])(Object)new byte[0]; //priv exp
		byte[] ePtr = (byte[])(Object)new byte[0]; //pub exp
		byte[] keyPtr = (byte[])(Object)new byte[0]; //key blob
		byte[] pPtr = (byte[])(Object)new byte[0]; //prime1
		byte[] qPtr = (byte[])(Object)new byte[0]; //prime2
		byte[] dpPtr = (byte[])(Object)new byte[0]; //exp1
		byte[] dqPtr = (byte[])(Object)new byte[0]; //exp2
		byte[] uPtr = (byte[])(Object)new byte[0]; //coeff
		int szEBS = 0;
		int szN = 0;
		int szE = 0;
		int szD = 0;
		int szP = 0;
		int szQ = 0;
		int szDP = 0;
		int szDQ = 0;
		int szU = 0;
		boolean gen_ok = false;
		
		try
		{
			// Every buffer size derives from the byte length. For FBits = 1024, bytebits is 128,
			// so n, d and e get 132 bytes each and the blob gets 65 + 512 + 5 + 64 = 646 bytes.
			int bytebits = FBits >>> 3;
			szN = bytebits + 4; //modulus
			szD = bytebits + 4; //priv exp
			szE = bytebits + 4; //pub exp
			szEBS = (((bytebits >>> 1) + 1) + bytebits * 4) + 5 + 64;
			nPtr = (byte[])(Object)new byte[szN];
			dPtr = (byte[])(Object)new byte[szD];
			ePtr = (byte[])(Object)new byte[szE];
			keyPtr = (byte[])(Object)new byte[szEBS];
			
			{
				int in_FBits = FBits;
				byte [][] nPtr_OutParam = new byte[1][];nPtr_OutParam[0] = nPtr;
				int [] szN_OutParam = new int[1];szN_OutParam[0] = szN;
				byte [][] ePtr_OutParam = new byte[1][];ePtr_OutParam[0] = ePtr;
				int [] szE_OutParam = new int[1];szE_OutParam[0] = szE;
				byte [][] dPtr_OutParam = new byte[1][];dPtr_OutParam[0] = dPtr;
				int [] szD_OutParam = new int[1];szD_OutParam[0] = szD;
				byte [][] keyPtr_OutParam = new byte[1][];keyPtr_OutParam[0] = keyPtr;
				int [] szEBS_OutParam = new int[1];szEBS_OutParam[0] = szEBS;
				// generate can replace both the buffers and the size variables. The values it
				// writes back are used from here on, so keyPtr keeps the blob length reported in
				// szEBS.
				gen_ok = SBRSA.generate(in_FBits,nPtr_OutParam,szN_OutParam,ePtr_OutParam,szE_OutParam,dPtr_OutParam,szD_OutParam,keyPtr_OutParam,szEBS_OutParam, new TSBMathProgressFunc(this, "progressHandler", new Class[] { TObject.class }), this);
				nPtr = nPtr_OutParam[0];
				szN = szN_OutParam[0];
				ePtr = ePtr_OutParam[0];
				szE = szE_OutParam[0];
				dPtr = dPtr_OutParam[0];
				szD = szD_OutParam[0];
				keyPtr = keyPtr_OutParam[0];
				szEBS = szEBS_OutParam[0];
			}
		
			// A false result is turned into an exception, which execute hands to the default
			// exception handler.
			if (!gen_ok)
			{
				throw new EElPublicKeyAsyncCalculatorError("RSA generation failed");
			}
			
			{
				// generate can have changed szN, szE and szD, so they are set back to their full
				// capacities before decoding. The five remaining parts get bytebits each, which is
				// 128 bytes for 1024 bits.
				int ndsize = bytebits + 4;
				szN = ndsize;
			}
		
			{
				int edsize = bytebits + 4;
				szE = edsize;
			}
		
			{
				int ddsize = bytebits + 4;
				szD = ddsize;
			}
		
			{
				int pdsize = bytebits;
				szP = pdsize;
			}
		
			{
				int qdsize = bytebits;
				szQ = qdsize;
			}
		
			{
				int dpdsize = bytebits;
				szDP = dpdsize;
			}
		
			{
				int dqdsize = bytebits;
				szDQ = dqdsize;
			}
		
			{
				int udsize = bytebits;
				szU = udsize;
			}
		
			// These five buffers are allocated only after generation has succeeded.
			pPtr = (byte[])(Object)new byte[szP];
			qPtr = (byte[])(Object)new byte[szQ];
			dpPtr = (byte[])(Object)new byte[szDP];
			dqPtr = (byte[])(Object)new byte[szDQ];
			uPtr = (byte[])(Object)new byte[szU];
			// resized keeping their contents
			keyPtr = (byte[]) system.fpc_setlength_dynarr_generic(keyPtr, new byte[szEBS], false, true);
			nPtr = (byte[]) system.fpc_setlength_dynarr_generic(nPtr, new byte[szN], false, true);
			ePtr = (byte[]) system.fpc_setlength_dynarr_generic(ePtr, new byte[szE], false, true);
			dPtr = (byte[]) system.fpc_setlength_dynarr_generic(dPtr, new byte[szD], false, true);
			
			{
				byte [][] nPtr_OutParam = new byte[1][];nPtr_OutParam[0] = nPtr;
				int [] szN_OutParam = new int[1];szN_OutParam[0] = szN;
				byte [][] ePtr_OutParam = new byte[1][];ePtr_OutParam[0] = ePtr;
				int [] szE_OutParam = new int[1];szE_OutParam[0] = szE;
				byte [][] dPtr_OutParam = new byte[1][];dPtr_OutParam[0] = dPtr;
				int [] szD_OutParam = new int[1];szD_OutParam[0] = szD;
				byte [][] pPtr_OutParam = new byte[1][];pPtr_OutParam[0] = pPtr;
				int [] szP_OutParam = new int[1];szP_OutParam[0] = szP;
				byte [][] qPtr_OutParam = new byte[1][];qPtr_OutParam[0] = qPtr;
				int [] szQ_OutParam = new int[1];szQ_OutParam[0] = szQ;
				byte [][] dpPtr_OutParam = new byte[1][];dpPtr_OutParam[0] = dpPtr;
				int [] szDP_OutParam = new int[1];szDP_OutParam[0] = szDP;
				byte [][] dqPtr_OutParam = new byte[1][];dqPtr_OutParam[0] = dqPtr;
				int [] szDQ_OutParam = new int[1];szDQ_OutParam[0] = szDQ;
				byte [][] uPtr_OutParam = new byte[1][];uPtr_OutParam[0] = uPtr;
				int [] szU_OutParam = new int[1];szU_OutParam[0] = szU;
				// decodePrivateKey parses keyPtr and writes all eight values and their sizes back
				// through the out parameters.
				gen_ok = SBRSA.decodePrivateKey(keyPtr,nPtr_OutParam,szN_OutParam,ePtr_OutParam,szE_OutParam,dPtr_OutParam,szD_OutParam,pPtr_OutParam,szP_OutParam,qPtr_OutParam,szQ_OutParam,dpPtr_OutParam,szDP_OutParam,dqPtr_OutParam,szDQ_OutParam,uPtr_OutParam,szU_OutParam);
				nPtr = nPtr_OutParam[0];
				szN = szN_OutParam[0];
				ePtr = ePtr_OutParam[0];
				szE = szE_OutParam[0];
				dPtr = dPtr_OutParam[0];
				szD = szD_OutParam[0];
				pPtr = pPtr_OutParam[0];
				szP = szP_OutParam[0];
				qPtr = qPtr_OutParam[0];
				szQ = szQ_OutParam[0];
				dpPtr = dpPtr_OutParam[0];
				szDP = szDP_OutParam[0];
				dqPtr = dqPtr_OutParam[0];
				szDQ = szDQ_OutParam[0];
				uPtr = uPtr_OutParam[0];
				szU = szU_OutParam[0];
			}
		
			if (!gen_ok)
			{
				throw new EElPublicKeyAsyncCalculatorError("RSA private key decoding failed");
			}
			
			{
				// The owner receives a freshly allocated array of exactly szEBS bytes, separate
				// from keyPtr, which is released below.
				FOwner.FKeyBlob = new byte[szEBS];
			
				SBUtils.sbMove(keyPtr, 0, FOwner.FKeyBlob, 0, szEBS);
			}
		
			TLInt [] FRSAM_OutParam = new TLInt[1];
			FRSAM_OutParam[0] = FOwner.FRSAM;
			// Each component is converted using the size that decodePrivateKey reported, not the
			// buffer capacity.
			SBUtils.pointerToLInt(FRSAM_OutParam,nPtr,szN);
			FOwner.FRSAM = FRSAM_OutParam[0];
			TLInt [] FRSAPrivExp_OutParam = new TLInt[1];
			FRSAPrivExp_OutParam[0] = FOwner.FRSAPrivExp;
			SBUtils.pointerToLInt(FRSAPrivExp_OutParam,dPtr,szD);
			FOwner.FRSAPrivExp = FRSAPrivExp_OutParam[0];
			TLInt [] FRSAPubExp_OutParam = new TLInt[1];
			FRSAPubExp_OutParam[0] = FOwner.FRSAPubExp;
			SBUtils.pointerToLInt(FRSAPubExp_OutParam,ePtr,szE);
			FOwner.FRSAPubExp = FRSAPubExp_OutParam[0];
			TLInt [] FRSAPrime1_OutParam = new TLInt[1];
			FRSAPrime1_OutParam[0] = FOwner.FRSAPrime1;
			SBUtils.pointerToLInt(FRSAPrime1_OutParam,pPtr,szP);
			FOwner.FRSAPrime1 = FRSAPrime1_OutParam[0];
			TLInt [] FRSAPrime2_OutParam = new TLInt[1];
			FRSAPrime2_OutParam[0] = FOwner.FRSAPrime2;
			SBUtils.pointerToLInt(FRSAPrime2_OutParam,qPtr,szQ);
			FOwner.FRSAPrime2 = FRSAPrime2_OutParam[0];
			TLInt [] FRSAExp1_OutParam = new TLInt[1];
			FRSAExp1_OutParam[0] = FOwner.FRSAExp1;
			SBUtils.pointerToLInt(FRSAExp1_OutParam,dpPtr,szDP);
			FOwner.FRSAExp1 = FRSAExp1_OutParam[0];
			TLInt [] FRSAExp2_OutParam = new TLInt[1];
			FRSAExp2_OutParam[0] = FOwner.FRSAExp2;
			SBUtils.pointerToLInt(FRSAExp2_OutParam,dqPtr,szDQ);
			FOwner.FRSAExp2 = FRSAExp2_OutParam[0];
			TLInt [] FRSACoeff_OutParam = new TLInt[1];
			FRSACoeff_OutParam[0] = FOwner.FRSACoeff;
			SBUtils.pointerToLInt(FRSACoeff_OutParam,uPtr,szU);
			FOwner.FRSACoeff = FRSACoeff_OutParam[0];
			FFinished = true;
		}
		finally
		{
			{
				// Runs on every exit. releaseArray receives each buffer through a one-element
				// holder, and the result is written back to the local.
				byte [][] nPtr_IOParam = new byte[1][];nPtr_IOParam[0] = nPtr;
				SBUtils.releaseArray(nPtr_IOParam);
				nPtr = nPtr_IOParam[0];
			}
		
			{
				byte [][] dPtr_IOParam = new byte[1][];dPtr_IOParam[0] = dPtr;
				SBUtils.releaseArray(dPtr_IOParam);
				dPtr = dPtr_IOParam[0];
			}
		
			{
				byte [][] ePtr_IOParam = new byte[1][];ePtr_IOParam[0] = ePtr;
				SBUtils.releaseArray(ePtr_IOParam);
				ePtr = ePtr_IOParam[0];
			}
		
			{
				byte [][] keyPtr_IOParam = new byte[1][];keyPtr_IOParam[0] = keyPtr;
				SBUtils.releaseArray(keyPtr_IOParam);
				keyPtr = keyPtr_IOParam[0];
			}
		
			{
				byte [][] pPtr_IOParam = new byte[1][];pPtr_IOParam[0] = pPtr;
				SBUtils.releaseArray(pPtr_IOParam);
				pPtr = pPtr_IOParam[0];
			}
		
			{
				byte [][] qPtr_IOParam = new byte[1][];qPtr_IOParam[0] = qPtr;
				SBUtils.releaseArray(qPtr_IOParam);
				qPtr = qPtr_IOParam[0];
			}
		
			{
				byte [][] dpPtr_IOParam = new byte[1][];dpPtr_IOParam[0] = dpPtr;
				SBUtils.releaseArray(dpPtr_IOParam);
				dpPtr = dpPtr_IOParam[0];
			}
		
			{
				byte [][] dqPtr_IOParam = new byte[1][];dqPtr_IOParam[0] = dqPtr;
				SBUtils.releaseArray(dqPtr_IOParam);
				dqPtr = dqPtr_IOParam[0];
			}
		
			{
				byte [][] uPtr_IOParam = new byte[1][];uPtr_IOParam[0] = uPtr;
				SBUtils.releaseArray(uPtr_IOParam);
				uPtr = uPtr_IOParam[0];
			}
		
		}
	}
	
	/**
	 * Generates DSA parameters and a key pair of FBits bits into byte buffers. It converts p, q,
	 * g, x and y into the owner's DSA integer fields and copies the key blob into FOwner.FKeyBlob.
	 * The six buffers are released in the finally block on every exit.
	 */
	final void dsaGeneration()
	{
		byte[] pPtr = (byte[])(Object)new byte[0];
		byte[] qPtr = (byte[])(Object)new byte[0];
		byte[] gPtr = (byte[])(Object)new byte[0];
		byte[] yPtr = (byte[])(Object)new byte[0];
		byte[] xPtr = (byte[])(Object)new byte[0];
		byte[] mPtr = (byte[])(Object)new byte[0];
		int szP = 0;
		int szQ = 0;
		int szG = 0;
		int szY = 0;
		int szX = 0;
		int szkp = 0;
		boolean gen_ok = false;
		
		try
		{
			//generate both private and public keys here
			int len = (FBits >>> 3) + 4;
			
			{
				// For FBits = 1024, len is 132, so p, g, y and x get 132 bytes each and the blob
				// gets (132 << 2) + 85 = 613 bytes. q is fixed at 20 bytes whatever FBits is.
				int pdsize = len;
				szP = pdsize;
			}
			
			{
				int qdsize = 20;
				szQ = qdsize;
			}
			
			{
				int gdsize = len;
				szG = gdsize;
			}
			
			{
				int ydsize = len;
				szY = ydsize;
			}
			
			{
				int xdsize = len;
				szX = xdsize;
			}
			
			{
				int mbsize = (len << 2) + 85;
				szkp = mbsize;
			}
			
			pPtr = (byte[])(Object)new byte[szP];
			qPtr = (byte[])(Object)new byte[szQ];
			gPtr = (byte[])(Object)new byte[szG];
			xPtr = (byte[])(Object)new byte[szX];
			yPtr = (byte[])(Object)new byte[szY];
			mPtr = (byte[])(Object)new byte[szkp];
			
			{
				int in_FBits = FBits;
				byte [][] pPtr_OutParam = new byte[1][];pPtr_OutParam[0] = pPtr;
				int [] szP_OutParam = new int[1];szP_OutParam[0] = szP;
				byte [][] qPtr_OutParam = new byte[1][];qPtr_OutParam[0] = qPtr;
				int [] szQ_OutParam = new int[1];szQ_OutParam[0] = szQ;
				byte [][] gPtr_OutParam = new byte[1][];gPtr_OutParam[0] = gPtr;
				int [] szG_OutParam = new int[1];szG_OutParam[0] = szG;
				byte [][] yPtr_OutParam = new byte[1][];yPtr_OutParam[0] = yPtr;
				int [] szY_OutParam = new int[1];szY_OutParam[0] = szY;
				byte [][] xPtr_OutParam = new byte[1][];xPtr_OutParam[0] = xPtr;
				int [] szX_OutParam = new int[1];szX_OutParam[0] = szX;
				byte [][] mPtr_OutParam = new byte[1][];mPtr_OutParam[0] = mPtr;
				int [] szkp_OutParam = new int[1];szkp_OutParam[0] = szkp;
				// generate fills the buffers and writes back the sizes it used; the conversions
				// below read those sizes.
				gen_ok = SBDSA.generate(in_FBits,pPtr_OutParam,szP_OutParam,qPtr_OutParam,szQ_OutParam,gPtr_OutParam,szG_OutParam,yPtr_OutParam,szY_OutParam,xPtr_OutParam,szX_OutParam,mPtr_OutParam,szkp_OutParam, new TSBMathProgressFunc(this, "progressHandler", new Class[] { TObject.class }), this);
				pPtr = pPtr_OutParam[0];
				szP = szP_OutParam[0];
				qPtr = qPtr_OutParam[0];
				szQ = szQ_OutParam[0];
				gPtr = gPtr_OutParam[0];
				szG = szG_OutParam[0];
				yPtr = yPtr_OutParam[0];
				szY = szY_OutParam[0];
				xPtr = xPtr_OutParam[0];
				szX = szX_OutParam[0];
				mPtr = mPtr_OutParam[0];
				szkp = szkp_OutParam[0];
			}
		
			if (!gen_ok)
			{
				throw new EElPublicKeyAsyncCalculatorError("DSA generation failed");
			}
			
			TLInt [] FDSAP_OutParam = new TLInt[1];
			FDSAP_OutParam[0] = FOwner.FDSAP;
			SBUtils.pointerToLInt(FDSAP_OutParam,pPtr,szP);
			FOwner.FDSAP = FDSAP_OutParam[0];
			TLInt [] FDSAQ_OutParam = new TLInt[1];
			FDSAQ_OutParam[0] = FOwner.FDSAQ;
			SBUtils.pointerToLInt(FDSAQ_OutParam,qPtr,szQ);
			FOwner.FDSAQ = FDSAQ_OutParam[0];
			TLInt [] FDSAG_OutParam = new TLInt[1];
			FDSAG_OutParam[0] = FOwner.FDSAG;
			SBUtils.pointerToLInt(FDSAG_OutParam,gPtr,szG);
			FOwner.FDSAG = FDSAG_OutParam[0];
			TLInt [] FDSAX_OutParam = new TLInt[1];
			FDSAX_OutParam[0] = FOwner.FDSAX;
			SBUtils.pointerToLInt(FDSAX_OutParam,xPtr,szX);
			FOwner.FDSAX = FDSAX_OutParam[0];
			TLInt [] FDSAY_OutParam = new TLInt[1];
			FDSAY_OutParam[0] = FOwner.FDSAY;
			SBUtils.pointerToLInt(FDSAY_OutParam,yPtr,szY);
			FOwner.FDSAY = FDSAY_OutParam[0];
			
				{
					// The blob length is szkp as returned by generate.
					FOwner.FKeyBlob = new byte[szkp];
			
					SBUtils.sbMove(mPtr, 0, FOwner.FKeyBlob, 0, szkp);
				}
			
			FFinished = true;
		}
		finally
		{
			{
				byte [][] pPtr_IOParam = new byte[1][];pPtr_IOParam[0] = pPtr;
				SBUtils.releaseArray(pPtr_IOParam);
				pPtr = pPtr_IOParam[0];
			}
		
			{
				byte [][] qPtr_IOParam = new byte[1][];qPtr_IOParam[0] = qPtr;
				SBUtils.releaseArray(qPtr_IOParam);
				qPtr = qPtr_IOParam[0];
			}
		
			{
				byte [][] gPtr_IOParam = new byte[1][];gPtr_IOParam[0] = gPtr;
				SBUtils.releaseArray(gPtr_IOParam);
				gPtr = gPtr_IOParam[0];
			}
		
			{
				byte [][] yPtr_IOParam = new byte[1][];yPtr_IOParam[0] = yPtr;
				SBUtils.releaseArray(yPtr_IOParam);
				yPtr = yPtr_IOParam[0];
			}
		
			{
				byte [][] xPtr_IOParam = new byte[1][];xPtr_IOParam[0] = xPtr;
				SBUtils.releaseArray(xPtr_IOParam);
				xPtr = xPtr_IOParam[0];
			}
		
			{
				byte [][] mPtr_IOParam = new byte[1][];mPtr_IOParam[0] = mPtr;
				SBUtils.releaseArray(mPtr_IOParam);
				mPtr = mPtr_IOParam[0];
			}
		
		}
	}
	
	/**
	 * Has SBElgamal.generate fill the owner's FElgP, FElgT1, FElgT2 and FElgT3 for FBits bits. A
	 * false result is thrown as an error with no local handler, so execute's handler decides what
	 * happens to it.
	 */
	final void elgamalGeneration()
	{
		
			int in_FBits = FBits;
			boolean b_OutParam = SBElgamal.generate(in_FBits,FOwner.FElgP,FOwner.FElgT1,FOwner.FElgT2,FOwner.FElgT3, new TSBMathProgressFunc(this, "progressHandler", new Class[] { TObject.class }), this);
			if (!b_OutParam)
			{
				throw new EElPublicKeyAsyncCalculatorError("Elgamal generation failed");
			}
			FFinished = true;
	}
	
	/**
	 * Progress callback handed to every long computation. It returns true while the thread has not
	 * been asked to terminate and false afterwards, and it ignores Sender.
	 */
	final boolean progressHandler(TObject Sender)
	{
		boolean result = false;
		
		result = (!getTerminated());
		return result;
	}
	
	/**
	 * Thread body that runs the routine matching the owner's token type ordinal, 0 through 6; any
	 * other ordinal runs nothing. An exception is rethrown only when the default handler returns
	 * true, and in that case onThreadTerminate is skipped. Otherwise the owner is notified whether
	 * or not the routine finished.
	 */
	@Override
	protected void execute()
	{
		try 
		{
			// dispatch on the ordinal of the token type
			switch (FOwner.FTokenType.fpcOrdinal())
			{
				case 0:
				elgamalEncrypt();
				break;
				case 1:
				elgamalSign();
				break;
				case 2:
				dsaSign();
				break;
				case 3:
				primeGeneration();
				break;
				case 4: 
				dsaGeneration();
				break;
				case 5: 
				rsaGeneration();
				break;
				case 6: 
				elgamalGeneration();
				break;
			}
		}
		 catch (Exception e) {
                if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
            }
		
		FOwner.onThreadTerminate(this);
	}
	
	/**
	 * Passes true to the base constructor, binds the owner, and creates the two base integers as
	 * fresh values.
	 */
	public TElPublicKeyComputationThread(TElPublicKeyComputationToken Owner)
	{
		super(true);
		FOwner = Owner;
		TLInt [] FElgG_OutParam = new TLInt[1];
		SBMath.lCreate(FElgG_OutParam);
		FElgG = FElgG_OutParam[0];
		TLInt [] FElgY_OutParam = new TLInt[1];
		SBMath.lCreate(FElgY_OutParam);
		FElgY = FElgY_OutParam[0];
		FFinished = false;
	}
	
	/**
	 * Same setup, but the caller chooses the suspension flag and no owner is bound.
	 */
	public TElPublicKeyComputationThread(boolean CreateSuspended)
	{
		super(CreateSuspended);
		FOwner = null;
		TLInt [] FElgG_OutParam = new TLInt[1];
		SBMath.lCreate(FElgG_OutParam);
		FElgG = FElgG_OutParam[0];
		TLInt [] FElgY_OutParam = new TLInt[1];
		SBMath.lCreate(FElgY_OutParam);
		FElgY = FElgY_OutParam[0];
		FFinished = false;
	}
	
	/**
	 * Frees FElgG and FElgY before the base class teardown. Values held by the owner are not
	 * touched here.
	 */
	@Override
	public void Destroy() 
	{
		{
			TLInt [] FElgG_IOParam = new TLInt[1];
			FElgG_IOParam[0] = FElgG;
			SBMath.lDestroy(FElgG_IOParam);
			FElgG = FElgG_IOParam[0];
		}
		
		{
			TLInt [] FElgY_IOParam = new TLInt[1];
			FElgY_IOParam[0] = FElgY;
			SBMath.lDestroy(FElgY_IOParam);
			FElgY = FElgY_IOParam[0];
		}
		
		super.Destroy();
	}
	
	/**
	 * Leaves FOwner, FElgG and FElgY null and FFinished false.
	 */
	public TElPublicKeyComputationThread()
	{
		super();
	}
	
	/**
	 * Ignores classtype and always builds this class with the given suspension flag.
	 */
	public static TElPublicKeyComputationThread create__fpcvirtualclassmethod__(Class classtype, boolean CreateSuspended)
	{
		return new TElPublicKeyComputationThread(CreateSuspended);
	}
	
	// dispatches to create__fpcvirtualclassmethod__ of the given class
	public static TElPublicKeyComputationThread create(Class classtype, boolean CreateSuspended) { 
          CreateProcVar generatedfpcprocvar = new CreateProcVar();
          // The procedure variable is bound to the named static method on classtype and copied
          // into the local one before it is invoked.
          new CreateProcVar(classtype, "create__fpcvirtualclassmethod__", new java.lang.Class[] { Class.class, boolean.class }).fpcDeepCopy(generatedfpcprocvar);
          return generatedfpcprocvar.invoke(CreateSuspended);
    }
    private static final class CreateProcVar extends FpcBaseProcVarType {
          public CreateProcVar(Object selftype, String methnam, java.lang.Class[] parlist) {
                        super(selftype, methnam, parlist);
          }
          public CreateProcVar(TMethod method) {
                        super(method);
          }
          public CreateProcVar() {
                        super();
          }
          /**
           * Boxes the flag and casts the returned object to this class.
           */
          public final TElPublicKeyComputationThread invoke(boolean CreateSuspended) {
                        return (TElPublicKeyComputationThread) this.invokeObjectFunc(new Object[] { CreateSuspended });
          }
    }
	/**
	 * Called from the static initializer; it has an empty body.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
