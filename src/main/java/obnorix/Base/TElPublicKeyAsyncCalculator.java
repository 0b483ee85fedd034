/*
 * Runs prime, RSA, DSA and Elgamal key generation, DSA and Elgamal signing, and Elgamal encryption
 * as computation tokens. Each begin method builds a token of the matching type bound to this
 * calculator, has the token store its inputs, and resumes it. The matching end method checks the
 * token type, polls every 50 ms until the token's FThread becomes null, throws if FThreadFinished
 * is false, and then copies or finishes the results into the caller's TLInt values or key blob
 * buffer. FThreads and FCS hold the shared token list and the lock around it, and Destroy frees
 * every listed token before freeing the list and the lock.
 */
package obnorix.Base;

public class TElPublicKeyAsyncCalculator extends TSBBaseObject
{
	/**
	 * Tokens known to this calculator; each access in this class holds FCS.
	 */
	ArrayList FThreads = new ArrayList();
	TElCriticalSection FCS = new TElCriticalSection();
	/**
	 * Defaults to 5; this class only stores the value.
	 */
	int FPriority = 5;
	
	/**
	 * Frees each listed token and empties the list while holding the lock.
	 */
	final void  killThreads()
	{
		int I = 0;
		FCS.acquire();
		try
		{
			for (I = 0;I <= FThreads.getCount() - 1;I++)
			{
				((TElPublicKeyComputationToken)FThreads.getItem(I)).Free();
			}
			
			FThreads.clear();
		}
		finally
		{
			FCS.release();
		}
	}
	
	final void  addTokenToList(TElPublicKeyComputationToken token)
	{
		FCS.acquire();
		try
		{
			FThreads.add_2(token);
		}
		finally
		{
			FCS.release();
		}
	}
	
	final void  removeTokenFromList(TElPublicKeyComputationToken token)
	{
		FCS.acquire();
		try
		{
			FThreads.remove(token);
		}
		finally
		{
			FCS.release();
		}
	}
	
	/**
	 * An unfinished token has its thread told to terminate, then the call polls until the worker
	 * clears FThread before the token leaves the list.
	 */
	final void  release(TElPublicKeyComputationToken token)
	{
		try
		{
			// A finished token skips the wait and is only unlinked.
			if (!token.getFinished())
			{
				token.FThread.terminate();
				// Polls every 50 ms until the worker clears FThread, as the end methods do.
				while (token.FThread != null)
					SBThreading.sleep(50);
			}
			
			// Only removes the token from the list; the token itself is not freed here.
			removeTokenFromList(token);
		}
		catch (Throwable ex)
		{
			// sneakyThrow rethrows the caught Throwable unchanged, without wrapping it in another
			// exception.
			throw sneakyThrow(ex);
		}
	}
	
	@Override
	public void Destroy()
	{
		// Tokens are killed while the list and lock still exist, since killThreads needs both.
		killThreads();
		// The one-element array lets freeAndNil null the reference, which is then read back into
		// the field.
		Object[] tempVar = new Object[1];
		tempVar[0] = FThreads;
		SBUtils.freeAndNil(tempVar);
		FThreads = (ArrayList) tempVar[0];
		Object[] tempVar2 = new Object[1];
		tempVar2[0] = FCS;
		SBUtils.freeAndNil(tempVar2);
		FCS = (TElCriticalSection) tempVar2[0];
		super.Destroy();
	}
	
	/**
	 * The returned token is already running, and endElgamalEncryption must be called with it to
	 * wait for and collect the result.
	 */
	public final TElPublicKeyComputationToken  beginElgamalEncryption(TLInt p, TLInt t, TLInt m)
	{
		TElPublicKeyComputationToken Result = null;
		try
		{
			Result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttElgamalEncrypt, this);
			Result.beginElgamalEncryption(p, t, m);
			// Resumed only after the token holds its inputs, so the worker never starts on unset
			// values.
			Result.resume();
		}
		finally
		{
			
		}
		return Result;
	}
	
	/**
	 * Sets a to a copy of token.FElgA and b to (FElgT1 · k) mod FElgP; for example FElgT1 = 5, k =
	 * 3 and FElgP = 7 give b = 15 mod 7 = 1.
	 */
	public final void  endElgamalEncryption(TElPublicKeyComputationToken token, TLInt k, TLInt a, TLInt b)
	{
		TLInt b1 = null;
		try
		{
			// A token of another type throws before any wait, so its fields are never read as
			// Elgamal results.
			if (token.getTokenType() != TSBPublicKeyComputationTokenType.ttElgamalEncrypt)
				throw new EElPublicKeyAsyncCalculatorError("Not an Elgamal encryption token");
			
			// Blocks with no timeout; FThread becomes null only when the worker stops.
			while (token.FThread != null)
				SBThreading.sleep(50);
			
			// The thread is gone but did not finish, as after release terminates it, so no results
			// are read.
			if (!token.FThreadFinished)
				throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
			
			TLInt[] tempVar = new TLInt[1];
			tempVar[0] = a;
			SBMath.lCopy(tempVar,token.FElgA);
			a = tempVar[0];
			TLInt[] tempVar2 = new TLInt[1];
			SBMath.lCreate(tempVar2);
			b1 = tempVar2[0];
			try
			{
				TLInt[] tempVar3 = new TLInt[1];
				tempVar3[0] = b1;
				SBMath.lMult(token.FElgT1,k,tempVar3);
				b1 = tempVar3[0];
				TLInt[] tempVar4 = new TLInt[1];
				tempVar4[0] = b;
				SBMath.lModEx(b1,token.FElgP,tempVar4);
				b = tempVar4[0];
			}
			finally
			{
				// The temporary product is destroyed even if lMult or lModEx throws.
				TLInt[] tempVar5 = new TLInt[1];
				tempVar5[0] = b1;
				SBMath.lDestroy(tempVar5);
				b1 = tempVar5[0];
			}
			
		}
		finally
		{
			
		}
	}
	
	public final TElPublicKeyComputationToken  beginElgamalSigning(TLInt p, TLInt g)
	{
		TElPublicKeyComputationToken Result = null;
		try
		{
			Result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttElgamalSign, this);
			Result.beginElgamalSigning(p, g);
			Result.resume();
		}
		finally
		{
			
		}
		return Result;
	}
	
	/**
	 * Computes FElgT3 = (FElgA · x) mod FElgT2, overwriting that token field, then sets a to a
	 * copy of FElgA and b = ((h − FElgT3) · FElgKInv) mod FElgT2.
	 */
	public final void  endElgamalSigning(TElPublicKeyComputationToken token, TLInt x, TLInt h, TLInt a, TLInt b)
	{
		TLInt t = null;
		try
		{
			if (token.getTokenType() != TSBPublicKeyComputationTokenType.ttElgamalSign)
				throw new EElPublicKeyAsyncCalculatorError("Not an Elgamal signing token");
			
			while (token.FThread != null)
				SBThreading.sleep(50);
			
			if (!token.FThreadFinished)
				throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
			
			TLInt[] tempVar = new TLInt[1];
			SBMath.lCreate(tempVar);
			t = tempVar[0];
			try
			{
				TLInt[] tempVar1 = new TLInt[1];
				tempVar1[0] = t;
				SBMath.lMult(token.FElgA, x, tempVar1);
				t = tempVar1[0];
				TLInt[] tempVar2 = new TLInt[1];
				tempVar2[0] = token.FElgT3;
				SBMath.lModEx(t,token.FElgT2,tempVar2);
				token.FElgT3 = tempVar2[0];
				TLInt[] tempVar3 = new TLInt[1];
				tempVar3[0] = a;
				SBMath.lCopy(tempVar3,token.FElgA);
				a = tempVar3[0];
				// When h is not greater than FElgT3, FElgT2 is added first so the subtraction
				// below stays non-negative; for FElgT2 = 10, FElgT3 = 7 and h = 3, t = 13 and the
				// difference is 6.
				if (!SBMath.lGreater(h,token.FElgT3))
				{
					TLInt[] tempVar4 = new TLInt[1];
					tempVar4[0] = t;
					SBMath.lAdd(h,token.FElgT2,tempVar4);
					t = tempVar4[0];
				}
				else
				{
					TLInt[] tempVar5 = new TLInt[1];
					tempVar5[0] = t;
					SBMath.lCopy(tempVar5,h);
					t = tempVar5[0];
				}
				
				// b first holds the difference as scratch and is replaced by the final reduced
				// value below.
				TLInt[] tempVar6 = new TLInt[1];
				tempVar6[0] = b;
				SBMath.lSub(t,token.FElgT3,tempVar6);
				b = tempVar6[0];
				TLInt[] tempVar9 = new TLInt[1];
				tempVar9[0] = t;
				SBMath.lMult(b, token.FElgKInv, tempVar9);
				t = tempVar9[0];
				TLInt[] tempVar7 = new TLInt[1];
				tempVar7[0] = b;
				SBMath.lModEx(t,token.FElgT2,tempVar7);
				b = tempVar7[0];
			}
			finally
			{
				TLInt[] tempVar8 = new TLInt[1];
				tempVar8[0] = t;
				SBMath.lDestroy(tempVar8);
				t = tempVar8[0];
			}
			
		}
		finally
		{
			
		}
	}
	
	public final TElPublicKeyComputationToken  beginPrimeGeneration(int PrimeSize)
	{
		TElPublicKeyComputationToken Result = null;
		try
		{
			Result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttPrimeGeneration, this);
			Result.beginPrimeGeneration(PrimeSize);
			Result.resume();
		}
		finally
		{
			
		}
		return Result;
	}
	
	/**
	 * Prime receives a copy of the token's FPrime once the worker has finished.
	 */
	public final void  endPrimeGeneration(TElPublicKeyComputationToken token, TLInt Prime)
	{
		try
		{
			if (token.getTokenType() != TSBPublicKeyComputationTokenType.ttPrimeGeneration)
				throw new EElPublicKeyAsyncCalculatorError("Not a prime generation token");
			
			while (token.FThread != null)
				SBThreading.sleep(50);
			
			if (!token.FThreadFinished)
				throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
			
			TLInt[] tempVar = new TLInt[1];
			tempVar[0] = Prime;
			SBMath.lCopy(tempVar,token.FPrime);
			Prime = tempVar[0];
		}
		finally
		{
			
		}
	}
	
	public final TElPublicKeyComputationToken  beginDSASigning(TLInt p, TLInt q, TLInt g)
	{
		TElPublicKeyComputationToken Result = null;
		try
		{
			Result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttDSASign, this);
			Result.beginDSASigning(p, q, g);
			Result.resume();
		}
		finally
		{
			
		}
		return Result;
	}
	
	/**
	 * Computes FDSAT1 = x · FDSAR and t = FDSAT1 + h, where h is the hash as an integer. lgcd then
	 * fills FDSAT1 and h from FDSAK and FDSAQ, and b = (h · t) mod FDSAQ while a copies FDSAR.
	 * FDSAT1 on the token serves as scratch and is changed by the call.
	 */
	public final void  endDSASigning(TElPublicKeyComputationToken token, TLInt x, byte[] hash, int hash_offset, int hash_size, TLInt a, TLInt b)
	{
		TLInt t = null;
		TLInt h = null;
		try
		{
			if (token.getTokenType() != TSBPublicKeyComputationTokenType.ttDSASign)
				throw new EElPublicKeyAsyncCalculatorError("Not a DSA signing token");
			
			while (token.FThread != null)
				SBThreading.sleep(50);
			
			if (!token.FThreadFinished)
				throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
			
			TLInt[] tempVar = new TLInt[1];
			SBMath.lCreate(tempVar);
			h = tempVar[0];
			TLInt[] tempVar2 = new TLInt[1];
			SBMath.lCreate(tempVar2);
			t = tempVar2[0];
			try
			{
				TLInt[] tempVar3 = new TLInt[1];
				tempVar3[0] = token.FDSAT1;
				SBMath.lMult(x,token.FDSAR,tempVar3);
				token.FDSAT1 = tempVar3[0];
				TLInt[] tempVar4 = new TLInt[1];
				tempVar4[0] = h;
				// Reads hash_size bytes from hash, starting at hash_offset.
				SBUtils.pointerToLInt(tempVar4,hash,hash_offset,hash_size);
				h = tempVar4[0];
				TLInt[] tempVar5 = new TLInt[1];
				tempVar5[0] = t;
				SBMath.lAdd(token.FDSAT1,h,tempVar5);
				t = tempVar5[0];
				TLInt[] tempVar6 = new TLInt[1];
				tempVar6[0] = token.FDSAT1;
				TLInt[] tempVar7 = new TLInt[1];
				tempVar7[0] = h;
				SBMath.lgcd(token.FDSAK,token.FDSAQ,tempVar6,tempVar7);
				token.FDSAT1 = tempVar6[0];
				h = tempVar7[0];
				TLInt[] tempVar8 = new TLInt[1];
				tempVar8[0] = token.FDSAT1;
				SBMath.lMult(h,t,tempVar8);
				token.FDSAT1 = tempVar8[0];
				TLInt[] tempVar9 = new TLInt[1];
				tempVar9[0] = b;
				SBMath.lModEx(token.FDSAT1,token.FDSAQ,tempVar9);
				b = tempVar9[0];
				TLInt[] tempVar10 = new TLInt[1];
				tempVar10[0] = a;
				SBMath.lCopy(tempVar10,token.FDSAR);
				a = tempVar10[0];
			}
			finally
			{
				// h and t are destroyed even if an SBMath step throws.
				TLInt[] tempVar11 = new TLInt[1];
				tempVar11[0] = h;
				SBMath.lDestroy(tempVar11);
				h = tempVar11[0];
				TLInt[] tempVar12 = new TLInt[1];
				tempVar12[0] = t;
				SBMath.lDestroy(tempVar12);
				t = tempVar12[0];
			}
			
		}
		finally
		{
			
		}
	}
	
	public final TElPublicKeyComputationToken  beginRSAGeneration(int KeyBitSize)
	{
		TElPublicKeyComputationToken Result = null;
		try
		{
			Result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttRSAGeneration, this);
			Result.beginRSAGeneration(KeyBitSize);
			Result.resume();
		}
		finally
		{
			
		}
		return Result;
	}
	
	/**
	 * Copies the modulus, both exponents, both primes, both CRT exponents and the coefficient from
	 * the token into the caller's eight values.
	 */
	public final void  endRSAGeneration(TElPublicKeyComputationToken token, TLInt m, TLInt privexp, TLInt pubexp, TLInt prime1, TLInt prime2, TLInt exp1, TLInt exp2, TLInt coef)
	{
		try
		{
			if (token.getTokenType() != TSBPublicKeyComputationTokenType.ttRSAGeneration)
				throw new EElPublicKeyAsyncCalculatorError("Not an RSA generation token");
			
			while (token.FThread != null)
				SBThreading.sleep(50);
			
			if (!token.FThreadFinished)
				throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
			
			TLInt[] tempVar = new TLInt[1];
			tempVar[0] = m;
			SBMath.lCopy(tempVar,token.FRSAM);
			m = tempVar[0];
			TLInt[] tempVar2 = new TLInt[1];
			tempVar2[0] = privexp;
			SBMath.lCopy(tempVar2,token.FRSAPrivExp);
			privexp = tempVar2[0];
			TLInt[] tempVar3 = new TLInt[1];
			tempVar3[0] = pubexp;
			SBMath.lCopy(tempVar3,token.FRSAPubExp);
			pubexp = tempVar3[0];
			TLInt[] tempVar4 = new TLInt[1];
			tempVar4[0] = prime1;
			SBMath.lCopy(tempVar4,token.FRSAPrime1);
			prime1 = tempVar4[0];
			TLInt[] tempVar5 = new TLInt[1];
			tempVar5[0] = prime2;
			SBMath.lCopy(tempVar5,token.FRSAPrime2);
			prime2 = tempVar5[0];
			TLInt[] tempVar6 = new TLInt[1];
			tempVar6[0] = exp1;
			SBMath.lCopy(tempVar6,token.FRSAExp1);
			exp1 = tempVar6[0];
			TLInt[] tempVar7 = new TLInt[1];
			tempVar7[0] = exp2;
			SBMath.lCopy(tempVar7,token.FRSAExp2);
			exp2 = tempVar7[0];
			TLInt[] tempVar8 = new TLInt[1];
			tempVar8[0] = coef;
			SBMath.lCopy(tempVar8,token.FRSACoeff);
			coef = tempVar8[0];
		}
		finally
		{
			
		}
	}
	
	// KeyBlobSize holds the buffer size on input and the blob size on output
	public final boolean  endRSAGeneration(TElPublicKeyComputationToken token, byte[] KeyBlob, int KeyBlobOffset, int[] KeyBlobSize)
	{
		boolean Result = false;
		try
		{
			if (token.getTokenType() != TSBPublicKeyComputationTokenType.ttRSAGeneration)
				throw new EElPublicKeyAsyncCalculatorError("Not an RSA generation token");
			
			while (token.FThread != null)
				SBThreading.sleep(50);
			
			if (!token.FThreadFinished)
				throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
			
			// True only when the blob fits; a null blob counts as length 0. For a 300-byte blob
			// and a 256-byte buffer the result is false, nothing is copied, and KeyBlobSize[0]
			// becomes 300, so the caller can retry with a buffer of that size.
			Result = ((token.FKeyBlob!=null?token.FKeyBlob.length:0) <= KeyBlobSize[0]);
			if (Result)
			{
				KeyBlobSize[0] = (token.FKeyBlob!=null?token.FKeyBlob.length:0);
				// Exactly KeyBlobSize[0] bytes are copied, starting at KeyBlobOffset in the
				// caller's buffer.
				SBUtils.sbMove(token.FKeyBlob,0,KeyBlob,KeyBlobOffset,KeyBlobSize[0]);
			}
			else
				KeyBlobSize[0] = (token.FKeyBlob!=null?token.FKeyBlob.length:0);
			
		}
		finally
		{
			
		}
		return Result;
	}
	
	public final TElPublicKeyComputationToken  beginDSAGeneration(int KeyBitSize)
	{
		TElPublicKeyComputationToken Result = null;
		try
		{
			Result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttDSAGeneration, this);
			Result.beginDSAGeneration(KeyBitSize);
			Result.resume();
		}
		finally
		{
			
		}
		return Result;
	}
	
	/**
	 * Copies p, q, g, y and x from the token's DSA fields.
	 */
	public final void  endDSAGeneration(TElPublicKeyComputationToken token, TLInt p, TLInt q, TLInt g, TLInt x, TLInt y)
	{
		try
		{
			if (token.getTokenType() != TSBPublicKeyComputationTokenType.ttDSAGeneration)
				throw new EElPublicKeyAsyncCalculatorError("Not a DSA generation token");
			
			while (token.FThread != null)
				SBThreading.sleep(50);
			
			if (!token.FThreadFinished)
				throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
			
			TLInt[] tempVar = new TLInt[1];
			tempVar[0] = p;
			SBMath.lCopy(tempVar,token.FDSAP);
			p = tempVar[0];
			TLInt[] tempVar2 = new TLInt[1];
			tempVar2[0] = q;
			SBMath.lCopy(tempVar2,token.FDSAQ);
			q = tempVar2[0];
			TLInt[] tempVar3 = new TLInt[1];
			tempVar3[0] = g;
			SBMath.lCopy(tempVar3,token.FDSAG);
			g = tempVar3[0];
			TLInt[] tempVar4 = new TLInt[1];
			tempVar4[0] = y;
			SBMath.lCopy(tempVar4,token.FDSAY);
			y = tempVar4[0];
			TLInt[] tempVar5 = new TLInt[1];
			tempVar5[0] = x;
			SBMath.lCopy(tempVar5,token.FDSAX);
			x = tempVar5[0];
		}
		finally
		{
			
		}
	}
	
	// KeyBlobSize holds the buffer size on input and the blob size on output
	public final boolean  endDSAGeneration(TElPublicKeyComputationToken token, byte[] KeyBlob, int KeyBlobOffset, int[] KeyBlobSize)
	{
		boolean Result = false;
		try
		{
			if (token.getTokenType() != TSBPublicKeyComputationTokenType.ttDSAGeneration)
				throw new EElPublicKeyAsyncCalculatorError("Not a DSA generation token");
			
			while (token.FThread != null)
				SBThreading.sleep(50);
			
			if (!token.FThreadFinished)
				throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
			
			// Uses the same fit test as the RSA blob version, and the needed size is reported in
			// both branches.
			Result = ((token.FKeyBlob!=null?token.FKeyBlob.length:0) <= KeyBlobSize[0]);
			if (Result)
			{
				KeyBlobSize[0] = (token.FKeyBlob!=null?token.FKeyBlob.length:0);
				SBUtils.sbMove(token.FKeyBlob,0,KeyBlob,KeyBlobOffset,KeyBlobSize[0]);
			}
			else
				KeyBlobSize[0] = (token.FKeyBlob!=null?token.FKeyBlob.length:0);
			
		}
		finally
		{
			
		}
		return Result;
	}
	
	public final TElPublicKeyComputationToken  beginElgamalGeneration(int KeyBitSize)
	{
		TElPublicKeyComputationToken Result = null;
		try
		{
			Result = new TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType.ttElgamalGeneration, this);
			Result.beginElgamalGeneration(KeyBitSize);
			Result.resume();
		}
		finally
		{
			
		}
		return Result;
	}
	
	/**
	 * Copies p and the three Elgamal values from the token.
	 */
	public final void  endElgamalGeneration(TElPublicKeyComputationToken token, TLInt p, TLInt t1, TLInt t2, TLInt t3)
	{
		try
		{
			if (token.getTokenType() != TSBPublicKeyComputationTokenType.ttElgamalGeneration)
				throw new EElPublicKeyAsyncCalculatorError("Not an Elgamal generation token");
			
			while (token.FThread != null)
				SBThreading.sleep(50);
			
			if (!token.FThreadFinished)
				throw new EElPublicKeyAsyncCalculatorError("Public key computation canceled");
			
			TLInt[] tempVar = new TLInt[1];
			tempVar[0] = p;
			SBMath.lCopy(tempVar,token.FElgP);
			p = tempVar[0];
			TLInt[] tempVar2 = new TLInt[1];
			tempVar2[0] = t1;
			SBMath.lCopy(tempVar2,token.FElgT1);
			t1 = tempVar2[0];
			TLInt[] tempVar3 = new TLInt[1];
			tempVar3[0] = t2;
			SBMath.lCopy(tempVar3,token.FElgT2);
			t2 = tempVar3[0];
			TLInt[] tempVar4 = new TLInt[1];
			tempVar4[0] = t3;
			SBMath.lCopy(tempVar4,token.FElgT3);
			t3 = tempVar4[0];
		}
		finally
		{
			
		}
	}
	
	public int getPriority()
	{
		int Result = 0;
		Result = FPriority;
		return Result;
	}
	
	public void  setPriority(int newVal)
	{
		FPriority = newVal;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
	/**
	 * The unchecked cast to T lets a checked exception leave without a throws clause; the
	 * RuntimeException return type lets callers write throw before the call.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }
	
}
