/*
 * Implements ECDSA key generation, signing and verification over two field kinds using the
 * library's TLInt big integers and curve-point routines, an alternate key generator that goes
 * through the JCA "EC" KeyPairGenerator, and ASN.1 encoding and decoding of EC private keys. Each
 * arithmetic method receives curve parameters as byte buffers, converts them to TLInt values,
 * chooses the point routine by the curve-kind integer (24577 or 24578), and frees every TLInt in a
 * finally block. Outputs go through one-element arrays used as out-parameters. When the caller's
 * buffers are too small, the generate and sign methods write back the needed lengths and return
 * false, so the caller can size the buffers and call again. externalGenerateEx reaches the JCA
 * path through intExternalGenerate and intExternalGenerateJava.
 */
package obnorix.Base;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

import org.freepascal.rtl.system;

/**
 * Stateless holder of static EC routines; apart from the two message constants there are no
 * fields, and nothing is shared between calls.
 */
public final class SBECDSA
{
	/**
	 * Same text as the literal signEx throws when the private key is longer than a field element.
	 */
	static final String SInvalidECParameter = "Invalid EC parameter";
	/**
	 * Same text as the literal thrown when the curve kind is neither of the two handled values.
	 */
	static final String SUnsupportedField = "Unsupported field";

	/**
	 * Makes a random private scalar in 1..n-1 and the public point scalar·G, then writes scalar, X
	 * and Y into the caller's arrays through lIntToPointerTrunc. If the buffers are too small it
	 * stores the needed sizes and returns false without touching the outputs. An unsupported curve
	 * kind throws EElECError.
	 */
	public static final boolean 
	generateEx(byte[] curveA, byte[] curveB, byte[] genX, byte[] genY, byte[] n, byte[] p, int sCurve, int flags, byte[][] scalar, int[] scalarLen, byte[][] pubX, int[] pubXLen, byte[][] pubY, int[] pubYLen)
	{
		boolean result = false;
		int minKeyLength = 0;
		int maxKeyLength = 0;
		TLInt[] lcurveA = new TLInt[1];
		TLInt[] lcurveB = new TLInt[1];
		TLInt[] lgenX = new TLInt[1];
		TLInt[] lgenY = new TLInt[1];
		TLInt[] lmodulus = new TLInt[1];
		TLInt[] lorder = new TLInt[1];
		TLInt[] lscalar = new TLInt[1];
		TLInt[] lpubX = new TLInt[1];
		TLInt[] lpubY = new TLInt[1];
		TLInt[] lrandomK = new TLInt[1];
		// Scalar byte size is (bits of n + 7) >>> 3, since + binds tighter than >>>; a 256-bit n
		// gives 263 >>> 3 = 32.
		minKeyLength = SBUtils.bufferBitCount(n, 0, (n != null ? n.length : 0)) + 7 >>> 3;

		// For kinds other than 24577, one less is added before the shift: a 233-bit p gives
		// (233+6)>>>3 = 29 bytes, where (233+7)>>>3 would give 30.
		if (sCurve != 24577)
			maxKeyLength = (SBUtils.bufferBitCount(p, 0, (p != null ? p.length : 0)) + 7 - 1) >>> 3;
		else
			maxKeyLength = (SBUtils.bufferBitCount(p, 0, (p != null ? p.length : 0)) + 7) >>> 3;

		// The scalar buffer must hold at least minKeyLength bytes and each coordinate buffer at
		// least maxKeyLength bytes; otherwise the else branch reports those sizes.
		if (scalarLen[0] >= minKeyLength && maxKeyLength <= pubXLen[0] && maxKeyLength <= pubYLen[0])
		{
			// All ten TLInts are created before the try, so the finally block can destroy every
			// one of them unconditionally.
			SBMath.lCreate(lcurveA);
			SBMath.lCreate(lcurveB);
			SBMath.lCreate(lgenX);
			SBMath.lCreate(lgenY);
			SBMath.lCreate(lorder);
			SBMath.lCreate(lmodulus);
			SBMath.lCreate(lscalar);
			SBMath.lCreate(lpubX);
			SBMath.lCreate(lpubY);
			SBMath.lCreate(lrandomK);
			try
			{
				// lmodulus must be loaded first, because bufferToFieldElement takes it when
				// converting the coefficients and the generator; p and n themselves are read as
				// plain integers.
				SBUtils.pointerToLInt(lmodulus, p, (p != null ? p.length : 0));
				SBUtils.pointerToLInt(lorder, n, (n != null ? n.length : 0));
				SBECCommon.bufferToFieldElement(curveA, lcurveA, lmodulus[0]);
				SBECCommon.bufferToFieldElement(curveB, lcurveB, lmodulus[0]);
				SBECCommon.bufferToFieldElement(genX, lgenX, lmodulus[0]);
				SBECCommon.bufferToFieldElement(genY, lgenY, lmodulus[0]);
				// Draws a random value sized by n's Length, reduces it modulo n and retries while
				// the remainder is zero, so the scalar always lies in 1..n-1.
				do
				{
					SBMath.lGenerate(lrandomK, lorder[0].Length);
					SBMath.lModEx(lrandomK[0], lorder[0], lscalar);
				} while (SBMath.lNull(lscalar[0]));
				// Kind 24577 calls the routine that takes only coefficient a; kind 24578 calls the
				// one that also takes b.
				if (sCurve == 24577)
					SBECMath.ecpFpExpJA(lgenX[0], lgenY[0], lmodulus[0], lcurveA[0], lscalar[0], lpubX, lpubY, flags);
				else if (sCurve == 24578)
					SBECMath.ecpf2mPExpLDA(lgenX[0], lgenY[0], lcurveA[0], lcurveB[0], lmodulus[0], lscalar[0], lpubX, lpubY, flags);
				else
					throw new EElECError("Unsupported field");

				// Outputs are written only after the point routine returns, so an exception from
				// it leaves the caller's arrays untouched.
				SBUtils.lIntToPointerTrunc(lscalar[0], scalar, scalarLen);
				SBUtils.lIntToPointerTrunc(lpubX[0], pubX, pubXLen);
				SBUtils.lIntToPointerTrunc(lpubY[0], pubY, pubYLen);
				result = true;
			}
			finally
			{
				SBMath.lDestroy(lcurveA);
				SBMath.lDestroy(lcurveB);
				SBMath.lDestroy(lgenX);
				SBMath.lDestroy(lgenY);
				SBMath.lDestroy(lorder);
				SBMath.lDestroy(lmodulus);
				SBMath.lDestroy(lscalar);
				SBMath.lDestroy(lpubX);
				SBMath.lDestroy(lpubY);
				SBMath.lDestroy(lrandomK);
			}
		}
		else
		{
			// Size-query path: the caller receives the required lengths and a false result, and
			// may retry with larger buffers.
			scalarLen[0] = minKeyLength;
			pubXLen[0] = maxKeyLength;
			pubYLen[0] = maxKeyLength;
		}

		return result;
	}

	/**
	 * Same key generation as generateEx, but each public coordinate is first written in full into
	 * a scratch buffer, and the trailing bytes are then copied into pubX[0] and pubY[0]. Those
	 * arrays must already be allocated by the caller. pubXLen and pubYLen are not changed on
	 * success.
	 */
	public static final boolean 
	generateforSSH(byte[] curveA, byte[] curveB, byte[] genX, byte[] genY, byte[] n, byte[] p, int sCurve, int flags, byte[][] scalar, int[] scalarLen, byte[][] pubX, int[] pubXLen, byte[][] pubY, int[] pubYLen)
	{
		boolean result = false;
		byte[][] baPubX = new byte[][] { new byte[0] };
		byte[][] baPubY = new byte[][] { new byte[0] };
		int[] PubLen = new int[1];
		int minKeyLength = 0;
		int maxKeyLength = 0;
		TLInt[] lcurveA = new TLInt[1];
		TLInt[] lcurveB = new TLInt[1];
		TLInt[] lgenX = new TLInt[1];
		TLInt[] lgenY = new TLInt[1];
		TLInt[] lmodulus = new TLInt[1];
		TLInt[] lorder = new TLInt[1];
		TLInt[] lscalar = new TLInt[1];
		TLInt[] lpubX = new TLInt[1];
		TLInt[] lpubY = new TLInt[1];
		TLInt[] lrandomK = new TLInt[1];
		minKeyLength = SBUtils.bufferBitCount(n, 0, (n != null ? n.length : 0)) + 7 >>> 3;

		if (sCurve != 24577)
			maxKeyLength = (SBUtils.bufferBitCount(p, 0, (p != null ? p.length : 0)) + 7 - 1) >>> 3;
		else
			maxKeyLength = (SBUtils.bufferBitCount(p, 0, (p != null ? p.length : 0)) + 7) >>> 3;

		if (scalarLen[0] >= minKeyLength && maxKeyLength <= pubXLen[0] && maxKeyLength <= pubYLen[0])
		{
			SBMath.lCreate(lcurveA);
			SBMath.lCreate(lcurveB);
			SBMath.lCreate(lgenX);
			SBMath.lCreate(lgenY);
			SBMath.lCreate(lorder);
			SBMath.lCreate(lmodulus);
			SBMath.lCreate(lscalar);
			SBMath.lCreate(lpubX);
			SBMath.lCreate(lpubY);
			SBMath.lCreate(lrandomK);
			try
			{
				SBUtils.pointerToLInt(lmodulus, p, (p != null ? p.length : 0));
				SBUtils.pointerToLInt(lorder, n, (n != null ? n.length : 0));
				SBECCommon.bufferToFieldElement(curveA, lcurveA, lmodulus[0]);
				SBECCommon.bufferToFieldElement(curveB, lcurveB, lmodulus[0]);
				SBECCommon.bufferToFieldElement(genX, lgenX, lmodulus[0]);
				SBECCommon.bufferToFieldElement(genY, lgenY, lmodulus[0]);
				do
				{
					SBMath.lGenerate(lrandomK, lorder[0].Length);
					SBMath.lModEx(lrandomK[0], lorder[0], lscalar);
				} while (SBMath.lNull(lscalar[0]));
				if (sCurve == 24577)
					SBECMath.ecpFpExpJA(lgenX[0], lgenY[0], lmodulus[0], lcurveA[0], lscalar[0], lpubX, lpubY, flags);
				else if (sCurve == 24578)
					SBECMath.ecpf2mPExpLDA(lgenX[0], lgenY[0], lcurveA[0], lcurveB[0], lmodulus[0], lscalar[0], lpubX, lpubY, flags);
				else
					throw new EElECError("Unsupported field");
				// Scratch size is twice the caller's X length; for example, pubXLen 32 gives
				// 64-byte scratch arrays.
				PubLen[0] = pubXLen[0] << 1;
				baPubX[0] = (byte[])system.fpc_setlength_dynarr_generic(baPubX[0], new byte[PubLen[0]], false, true);
				baPubY[0] = (byte[])system.fpc_setlength_dynarr_generic(baPubY[0], new byte[PubLen[0]], false, true);

				// Only the scalar is truncated into the caller's buffer; the coordinates go
				// untruncated through lIntToPointer into the oversize scratch arrays.
				SBUtils.lIntToPointerTrunc(lscalar[0], scalar, scalarLen);
				// both coordinates are written through the same length variable
				SBUtils.lIntToPointer(lpubX[0], baPubX, PubLen);
				SBUtils.lIntToPointer(lpubY[0], baPubY, PubLen);

				// Copies pubXLen (and pubYLen) bytes from each scratch buffer, starting at
				// PubLen[0] minus the caller's length, to offset 0 of the output arrays.
				SBUtils.sbMove(baPubX[0], PubLen[0] - pubXLen[0], pubX[0], 0, pubXLen[0]);
				SBUtils.sbMove(baPubY[0], PubLen[0] - pubYLen[0], pubY[0], 0, pubYLen[0]);

				result = true;
			}
			finally
			{
				SBMath.lDestroy(lcurveA);
				SBMath.lDestroy(lcurveB);
				SBMath.lDestroy(lgenX);
				SBMath.lDestroy(lgenY);
				SBMath.lDestroy(lorder);
				SBMath.lDestroy(lmodulus);
				SBMath.lDestroy(lscalar);
				SBMath.lDestroy(lpubX);
				SBMath.lDestroy(lpubY);
				SBMath.lDestroy(lrandomK);
				// The scratch buffers are released together with the TLInts, even if the point
				// routine threw.
				SBUtils.releaseArray(baPubX);
				SBUtils.releaseArray(baPubY);
			}
		}
		else
		{
			scalarLen[0] = minKeyLength;
			pubXLen[0] = maxKeyLength;
			pubYLen[0] = maxKeyLength;
		}

		return result;
	}

	/**
	 * Generates the key pair through the JCA path via intExternalGenerate, working on cloned
	 * copies of the curve buffers. It then sets each out-length to the produced array's length and
	 * copies or clones the results into the caller's arrays.
	 */
	public static final boolean 
	externalGenerateEx(byte[] curveA, byte[] curveB, byte[] genX, byte[] genY, byte[] n, byte[] p, int sCurve, byte[] curveOID, int order, int flags, byte[][] scalar, int[] scalarLen, byte[][] pubX, int[] pubXLen, byte[][] pubY, int[] pubYLen)
	{
		boolean result = false;
		int minKeyLength = 0;
		int maxKeyLength = 0;
		byte[] lcurveA = new byte[0];
		byte[] lcurveB = new byte[0];
		byte[] lgenX = new byte[0];
		byte[] lgenY = new byte[0];
		byte[] ln = new byte[0];
		byte[] lp = new byte[0];
		byte[] lscalar = new byte[0];
		byte[] lpubX = new byte[0];
		byte[] lpubY = new byte[0];
		minKeyLength = SBUtils.bufferBitCount(n, 0, (n != null ? n.length : 0)) + 7 >>> 3;

		// Same size arithmetic as generateEx, keyed on order, which intExternalGenerateJava also
		// uses to choose between an Fp and an F2m field.
		if (order != 24577)
			maxKeyLength = (SBUtils.bufferBitCount(p, 0, (p != null ? p.length : 0)) + 7 - 1) >>> 3;
		else
			maxKeyLength = (SBUtils.bufferBitCount(p, 0, (p != null ? p.length : 0)) + 7) >>> 3;

		if (scalarLen[0] >= minKeyLength && maxKeyLength <= pubXLen[0] && maxKeyLength <= pubYLen[0])
		{
			try
			{
				// The generator is given clones rather than the caller's buffers; the clones and
				// the results are all released in the inner finally.
				lcurveA = SBUtils.cloneArray(curveA);
				lcurveB = SBUtils.cloneArray(curveB);
				lgenX = SBUtils.cloneArray(genX);
				lgenY = SBUtils.cloneArray(genY);
				ln = SBUtils.cloneArray(n);
				lp = SBUtils.cloneArray(p);
				try
				{
					byte[][] outScalar = new byte[1][];
					byte[][] outPubX = new byte[1][];
					byte[][] outPubY = new byte[1][];

					intExternalGenerate(lcurveA, lcurveB, lgenX, lgenY, ln, lp, sCurve, curveOID, order, flags, outScalar, outPubX, outPubY);

					lscalar = outScalar[0];
					lpubX = outPubX[0];
					lpubY = outPubY[0];

					// Lengths are taken from the arrays actually produced, and a null array yields
					// 0.
					scalarLen[0] = (lscalar != null ? lscalar.length : 0);
					pubXLen[0] = (lpubX != null ? lpubX.length : 0);
					pubYLen[0] = (lpubY != null ? lpubY.length : 0);

					SBStrUtils.copyOrCloneArray(lscalar, 0, (lscalar != null ? lscalar.length : 0), scalar);
					SBStrUtils.copyOrCloneArray(lpubX, 0, (lpubX != null ? lpubX.length : 0), pubX);
					SBStrUtils.copyOrCloneArray(lpubY, 0, (lpubY != null ? lpubY.length : 0), pubY);
					result = true;
				}
				finally
				{
					SBUtils.releaseArrays(new byte[][] { lcurveA }, new byte[][] { lcurveB }, new byte[][] { lgenX },
							new byte[][] { lgenY }, new byte[][] { ln }, new byte[][] { lp },
							new byte[][] { lscalar }, new byte[][] { lpubX }, new byte[][] { lpubY });
				}
			}
			catch (Exception e)
			{
				// If defaultExceptionHandler returns false, the failure becomes a false result; if
				// it returns true, the exception propagates.
				if (!SBBaseClasses.defaultExceptionHandler(e))
					result = false;
				else
					throw e;
			}
		}
		else
		{
			scalarLen[0] = minKeyLength;
			pubXLen[0] = maxKeyLength;
			pubYLen[0] = maxKeyLength;
		}

		return result;
	}

	/**
	 * Builds a java.security.spec.ECParameterSpec from the raw parameters, lets the JCA "EC"
	 * KeyPairGenerator create the key pair, and converts the private value S and the affine
	 * coordinates of W back into the library's integer byte format. The outputs are set to null
	 * first, so any output not reached before a handled exception stays null.
	 */
	static public final boolean 
	intExternalGenerateJava(byte[] curveA, byte[] curveB, byte[] genX, byte[] genY, byte[] n, byte[] p, int sCurve, byte[] curveOID, int order, int flags, byte[][] scalar, byte[][] pubX, byte[][] pubY)
	{
		ECPrivateKey prKey = null;
		ECPublicKey pbKey = null;
		KeyPairGenerator kg = null;
		byte[] buf = new byte[0];
		int[] m = new int[1];
		int[] k1 = new int[1];
		int[] k2 = new int[1];
		int[] k3 = new int[1];
		BigInteger K = null;
		BigInteger affine = null;
		scalar[0] = null;
		pubX[0] = null;
		pubY[0] = null;
		int[] intArray = new int[0];
		boolean result = true;
		try
		{
			ECField field = null;
			// Any order other than 24577 gives a binary field: m and three exponents are obtained
			// from the modulus and passed to ECFieldF2m, which accepts either one or three
			// reduction exponents.
			if (order != 24577)
			{
				TLInt[] lmodulus = new TLInt[1];
				SBMath.lCreate(lmodulus);

				try
				{
					SBUtils.pointerToLInt(lmodulus, p, 0, (p != null ? p.length : 0));

					SBECMath.getBinaryFieldK(lmodulus[0], m, k1, k2, k3);
					// The three exponents go into a fresh int[3] because ECFieldF2m takes them as
					// an array.
					intArray = (int[])system.fpc_setlength_dynarr_generic(intArray, new int[3], false, true);
					intArray[0] = k1[0];
					intArray[1] = k2[0];
					intArray[2] = k3[0];
					field = new ECFieldF2m(m[0], intArray);
				}
				finally
				{
					SBMath.lDestroy(lmodulus);
				}

			}
			else
			{
				// For the prime field, p becomes the BigInteger prime of ECFieldFp; each buffer
				// passes through sbbIntToJavaInt and byteArrayToJByteArray before reaching
				// BigInteger's two's-complement byte constructor.
				K = new BigInteger(SBUtils.byteArrayToJByteArray(SBMath.sbbIntToJavaInt(p)));
				field = new ECFieldFp(K);
			}
			// K and affine are reused as scratch: first for coefficients a and b, then for the
			// generator's x and y, and finally K holds the order n.
			buf = SBMath.sbbIntToJavaInt(curveA);
			K = new BigInteger(SBUtils.byteArrayToJByteArray(buf));
			buf = SBMath.sbbIntToJavaInt(curveB);
			affine = new BigInteger(SBUtils.byteArrayToJByteArray(buf));
			EllipticCurve curve = new EllipticCurve(field, K, affine);
			buf = SBMath.sbbIntToJavaInt(genX);
			K = new BigInteger(SBUtils.byteArrayToJByteArray(buf));
			buf = SBMath.sbbIntToJavaInt(genY);
			affine = new BigInteger(SBUtils.byteArrayToJByteArray(buf));
			ECPoint pt = new ECPoint(K, affine);
			buf = SBMath.sbbIntToJavaInt(n);
			K = new BigInteger(SBUtils.byteArrayToJByteArray(buf));
			// A non-empty curveOID replaces sCurve, which from here on is used only for the
			// cofactor lookup.
			if ((curveOID != null ? curveOID.length : 0) > 0)
				sCurve = SBECCommon.getCurveByOID(curveOID);
			ECParameterSpec spec = new ECParameterSpec(curve, pt, K, SBECCommon.cofactorByCurve(sCurve));

			// initialize(spec) is given no SecureRandom, so the provider's default random source
			// picks the private value.
			kg = KeyPairGenerator.getInstance("EC");
			kg.initialize(spec);
			KeyPair keyPair = kg.genKeyPair();

			pbKey = (ECPublicKey)keyPair.getPublic();
			prKey = (ECPrivateKey)keyPair.getPrivate();
			pbKey.getParams();
			// BigInteger.toByteArray may add a leading zero sign byte; each value is passed back
			// through jByteArrayToByteArray and javaIntToSBBInt.
			buf = SBUtils.jByteArrayToByteArray(pbKey.getW().getAffineX().toByteArray());
			pubX[0] = SBMath.javaIntToSBBInt(buf);
			buf = SBUtils.jByteArrayToByteArray(pbKey.getW().getAffineY().toByteArray());
			pubY[0] = SBMath.javaIntToSBBInt(buf);
			buf = SBUtils.jByteArrayToByteArray(prKey.getS().toByteArray());
			scalar[0] = SBMath.javaIntToSBBInt(buf);
		}
		catch (Exception e)
		{
			// Same handler rule as externalGenerateEx, but a propagated exception goes through
			// rethrow, so checked exceptions from the JCA calls need no throws clause.
			if (!SBBaseClasses.defaultExceptionHandler(e))
				result = false;
			else
				throw rethrow(e);
		}

		return result;
	}

	/**
	 * Produces a signature (r, s) of hash m with private key d. It picks a nonzero k, takes r as
	 * the x of k·G modulo n, and sets s = (d·r + e) times the lgcd result for k and n, modulo n.
	 * If either buffer is smaller than the field byte size, rlen and slen receive that size and
	 * false is returned. An oversize d or an unsupported kind throws EElECError.
	 */
	public static final boolean 
	signEx(byte[] m, byte[] d, byte[] curveA, byte[] curveB, byte[] genX, byte[] genY, byte[] n, byte[] p, int sCurve, int order, int flags, byte[][] r, int[] rlen, byte[][] s, int[] slen)
	{
		boolean result = false;
		int byteCount = 0;
		int shiftCount = 0;
		int orderBits = 0;
		TLInt[] lcurveA = new TLInt[1];
		TLInt[] lcurveB = new TLInt[1];
		TLInt[] lgenX = new TLInt[1];
		TLInt[] lgenY = new TLInt[1];
		TLInt[] lmessage = new TLInt[1];
		TLInt[] lprivate = new TLInt[1];
		TLInt[] lorder = new TLInt[1];
		TLInt[] lmodulus = new TLInt[1];
		TLInt[] lrandomK = new TLInt[1];
		TLInt[] lpubX = new TLInt[1];
		TLInt[] lpubY = new TLInt[1];
		TLInt[] lr = new TLInt[1];
		TLInt[] ls = new TLInt[1];
		TLInt[] ltemp13 = new TLInt[1];
		TLInt[] ltemp14 = new TLInt[1];
		// All fifteen TLInts are created before the try, so every path, including the size report,
		// frees them in finally.
		SBMath.lCreate(lcurveA);
		SBMath.lCreate(lcurveB);
		SBMath.lCreate(lgenX);
		SBMath.lCreate(lgenY);
		SBMath.lCreate(lmessage);
		SBMath.lCreate(lprivate);
		SBMath.lCreate(lorder);
		SBMath.lCreate(lmodulus);
		SBMath.lCreate(lrandomK);
		SBMath.lCreate(lpubX);
		SBMath.lCreate(lpubY);
		SBMath.lCreate(lr);
		SBMath.lCreate(ls);
		SBMath.lCreate(ltemp13);
		SBMath.lCreate(ltemp14);
		try
		{
			SBUtils.pointerToLInt(lmodulus, p, (p != null ? p.length : 0));
			SBUtils.pointerToLInt(lorder, n, (n != null ? n.length : 0));
			SBECCommon.bufferToFieldElement(curveA, lcurveA, lmodulus[0]);
			SBECCommon.bufferToFieldElement(curveB, lcurveB, lmodulus[0]);
			SBECCommon.bufferToFieldElement(genX, lgenX, lmodulus[0]);
			SBECCommon.bufferToFieldElement(genY, lgenY, lmodulus[0]);

			// Field element size in bytes from the modulus bits; a 521-bit p gives 528 >>> 3 = 66,
			// and both r and s buffers must be at least that large.
			byteCount = SBMath.lBitCount(lmodulus[0]) + 7 >>> 3;

			// A private key longer than one field element is rejected by exception, before any
			// size query is answered.
			if ((d != null ? d.length : 0) > byteCount)
				throw new EElECError("Invalid EC parameter");
			if (byteCount > slen[0] || byteCount > rlen[0])
			{
				rlen[0] = byteCount;
				slen[0] = byteCount;
			}
			else
			{
				SBUtils.pointerToLInt(lmessage, m, (m != null ? m.length : 0));
				SBUtils.pointerToLInt(lprivate, d, (d != null ? d.length : 0));
				// without flag bit 0 the hash is truncated to the bit length of the order
				if ((flags & 0x1) == 0)
				{
					// Example: a 32-byte hash (256 bits) with a 163-bit order gives shiftCount 93,
					// keeping the hash's top 163 bits; a hash no longer than the order is used
					// whole.
					orderBits = SBMath.lBitCount(lorder[0]);
					shiftCount = ((m != null ? m.length : 0) << 3) - orderBits;

					if (shiftCount > 0)
					{
						SBMath.lShrEx(lmessage, shiftCount);
					}
				}
				else if (SBMath.lGreater(lorder[0], lmessage[0]))
				{
					SBMath.lModEx(lmessage[0], lorder[0], ltemp14);
					SBMath.lCopy(lmessage, ltemp14[0]);
				}

				do
				{
					// k is requested with (byteCount + 3) >>> 2 as its size argument (66 gives 17)
					// and reduced modulo n; a zero remainder is replaced by 0 + 1 = 1, so k is
					// never zero.
					SBMath.lGenerate(lrandomK, byteCount + 3 >>> 2);
					SBMath.lModEx(lrandomK[0], lorder[0], ltemp14);
					if (!SBMath.lNull(ltemp14[0]))
						SBMath.lCopy(lrandomK, ltemp14[0]);
					else
						SBMath.lAdd(ltemp14[0], 1, lrandomK);
					// The x coordinate of k·G, reduced modulo n, becomes r; a zero r restarts the
					// loop with a fresh k.
					if (sCurve == 24577)
					{
						SBECMath.ecpFpExpJA(lgenX[0], lgenY[0], lmodulus[0], lcurveA[0], lrandomK[0], lpubX, lpubY, order);
					}
					else if (sCurve == 24578)
						SBECMath.ecpf2mPExpLDA(lgenX[0], lgenY[0], lcurveA[0], lcurveB[0], lmodulus[0], lrandomK[0], lpubX, lpubY, order);
					else
					{
						throw new EElECError("Unsupported field");
					}
					SBMath.lModEx(lpubX[0], lorder[0], lr);
				} while (SBMath.lNull(lr[0]));
				// ltemp13 receives the lgcd result for k and n, which is used as k's inverse.
				// lpubX and lpubY are reused as scratch for d·r, d·r + e and the product with that
				// inverse, before the final reduction gives s.
				SBMath.lgcd(lrandomK[0], lorder[0], ltemp14, ltemp13);
				SBMath.lMult(lprivate[0], lr[0], lpubY);
				SBMath.lAdd(lpubY[0], lmessage[0], lpubX);
				SBMath.lMult(lpubX[0], ltemp13[0], lpubY);
				SBMath.lModEx(lpubY[0], lorder[0], ls);

				// r and s are written through lIntToPointerTrunc, which receives the caller's
				// buffers together with rlen and slen.
				SBUtils.lIntToPointerTrunc(lr[0], r, rlen);
				SBUtils.lIntToPointerTrunc(ls[0], s, slen);

				result = true;
			}
		}
		finally
		{
			SBMath.lDestroy(lcurveA);
			SBMath.lDestroy(lcurveB);
			SBMath.lDestroy(lgenX);
			SBMath.lDestroy(lgenY);
			SBMath.lDestroy(lmessage);
			SBMath.lDestroy(lprivate);
			SBMath.lDestroy(lorder);
			SBMath.lDestroy(lmodulus);
			SBMath.lDestroy(lrandomK);
			SBMath.lDestroy(lpubX);
			SBMath.lDestroy(lpubY);
			SBMath.lDestroy(lr);
			SBMath.lDestroy(ls);
			SBMath.lDestroy(ltemp13);
			SBMath.lDestroy(ltemp14);
		}

		return result;
	}

	/**
	 * Checks signature (r, s) on hash m against the public point Q = (pubX, pubY). With w taken
	 * from lgcd of s and n, it computes u1 = w·e mod n and u2 = w·r mod n, forms u1·G + u2·Q, and
	 * accepts when that point's x modulo n equals r. Rejections are false returns; an unsupported
	 * curve kind throws EElECError.
	 */
	public static final boolean 
	verifyEx(byte[] m, byte[] pubX, byte[] pubY, byte[] r, byte[] s, byte[] curveA, byte[] curveB, byte[] genX, byte[] genY, byte[] n, byte[] p, int sCurve, int order, int flags)
	{
		boolean result = false;
		int byteCount = 0;
		int shiftCount = 0;
		TLInt[] lcurveA = new TLInt[1];
		TLInt[] lcurveB = new TLInt[1];
		TLInt[] lgenX = new TLInt[1];
		TLInt[] lgenY = new TLInt[1];
		TLInt[] lpubX = new TLInt[1];
		TLInt[] lpubY = new TLInt[1];
		TLInt[] lmessage = new TLInt[1];
		TLInt[] lorder = new TLInt[1];
		TLInt[] lmodulus = new TLInt[1];
		TLInt[] lr = new TLInt[1];
		TLInt[] ls = new TLInt[1];
		TLInt[] ltemp11 = new TLInt[1];
		TLInt[] ltemp12 = new TLInt[1];
		TLInt[] ltemp13 = new TLInt[1];
		TLInt[] ltemp14 = new TLInt[1];
		TLInt[] ltemp15 = new TLInt[1];
		TLInt[] ltemp16 = new TLInt[1];
		TLInt[] ltemp17 = new TLInt[1];
		TLInt[] ltemp18 = new TLInt[1];
		// All nineteen TLInts are created before the try, so the early false returns inside it
		// still pass through finally and free them.
		SBMath.lCreate(lcurveA);
		SBMath.lCreate(lcurveB);
		SBMath.lCreate(lgenX);
		SBMath.lCreate(lgenY);
		SBMath.lCreate(lpubX);
		SBMath.lCreate(lpubY);
		SBMath.lCreate(lmessage);
		SBMath.lCreate(lorder);
		SBMath.lCreate(lmodulus);
		SBMath.lCreate(lr);
		SBMath.lCreate(ls);
		SBMath.lCreate(ltemp11);
		SBMath.lCreate(ltemp12);
		SBMath.lCreate(ltemp13);
		SBMath.lCreate(ltemp14);
		SBMath.lCreate(ltemp15);
		SBMath.lCreate(ltemp16);
		SBMath.lCreate(ltemp17);
		SBMath.lCreate(ltemp18);
		try
		{
			SBUtils.pointerToLInt(lmodulus, p, (p != null ? p.length : 0));
			SBUtils.pointerToLInt(lorder, n, (n != null ? n.length : 0));
			SBECCommon.bufferToFieldElement(genX, lgenX, lmodulus[0]);
			SBECCommon.bufferToFieldElement(genY, lgenY, lmodulus[0]);
			SBECCommon.bufferToFieldElement(curveA, lcurveA, lmodulus[0]);
			SBECCommon.bufferToFieldElement(curveB, lcurveB, lmodulus[0]);

			// Public coordinates may not be longer than the field byte size; with a 256-bit p, a
			// 33-byte pubX returns false.
			byteCount = SBMath.lBitCount(lmodulus[0]) + 7 >>> 3;

			if ((pubX != null ? pubX.length : 0) > byteCount || (pubY != null ? pubY.length : 0) > byteCount)
				return false;
			SBECCommon.bufferToFieldElement(pubX, lpubX, lmodulus[0]);
			SBECCommon.bufferToFieldElement(pubY, lpubY, lmodulus[0]);
			SBUtils.pointerToLInt(lmessage, m, (m != null ? m.length : 0));
			SBUtils.pointerToLInt(lr, r, (r != null ? r.length : 0));
			SBUtils.pointerToLInt(ls, s, (s != null ? s.length : 0));

			// Hash truncation follows signEx; here byteCount is reused to hold the order's bit
			// count.
			if ((flags & 0x1) == 0)
			{
				byteCount = SBMath.lBitCount(lorder[0]);
				shiftCount = ((m != null ? m.length : 0) << 3) - byteCount;

				if (shiftCount > 0)
					SBMath.lShrEx(lmessage, shiftCount);
			}
			else if (SBMath.lGreater(lorder[0], lmessage[0]))
			{
				SBMath.lModEx(lmessage[0], lorder[0], ltemp18);
				SBMath.lCopy(lmessage, ltemp18[0]);
			}

			// Rejects a zero r or s, or either one greater than n.
			if (SBMath.lGreater(lr[0], lorder[0]) || SBMath.lGreater(ls[0], lorder[0]) || (SBMath.lNull(lr[0])) || (SBMath.lNull(ls[0])))
				return false;

			// ltemp11 receives the lgcd result for s and n, which acts as w; ltemp16 = w·e mod n
			// and ltemp17 = w·r mod n are the two point multipliers.
			SBMath.lgcd(ls[0], lorder[0], ltemp18, ltemp11);
			SBMath.lMult(ltemp11[0], lmessage[0], ltemp18);
			SBMath.lModEx(ltemp18[0], lorder[0], ltemp16);
			SBMath.lMult(ltemp11[0], lr[0], ltemp18);
			SBMath.lModEx(ltemp18[0], lorder[0], ltemp17);

			// the sum of both products ends up in lgenX/lgenY
			if (sCurve == 24577)
			{
				SBECMath.ecpFpExpJA(lgenX[0], lgenY[0], lmodulus[0], lcurveA[0], ltemp16[0], ltemp12, ltemp13, order);
				SBECMath.ecpFpExpJA(lpubX[0], lpubY[0], lmodulus[0], lcurveA[0], ltemp17[0], ltemp14, ltemp15, order);
				SBECMath.ecpFpAdd(ltemp12[0], ltemp13[0], ltemp14[0], ltemp15[0], lmodulus[0], lcurveA[0], lgenX, lgenY, order);
			}
			else if (sCurve == 24578)
			{
				SBECMath.ecpf2mPExpLDA(lgenX[0], lgenY[0], lcurveA[0], lcurveB[0], lmodulus[0], ltemp16[0], ltemp12, ltemp13, order);
				SBECMath.ecpf2mPExpLDA(lpubX[0], lpubY[0], lcurveA[0], lcurveB[0], lmodulus[0], ltemp17[0], ltemp14, ltemp15, order);
				SBECMath.ecpf2mPAdd(ltemp12[0], ltemp13[0], ltemp14[0], ltemp15[0], lcurveA[0], lcurveB[0], lmodulus[0], lgenX, lgenY, order);
			}
			else
			{
				throw new EElECError("Unsupported field");
			}
			// An empty x from the addition (Length 0) counts as failure; otherwise the result is
			// whether x mod n equals r.
			if (lgenX[0].Length != 0)
			{
				SBMath.lModEx(lgenX[0], lorder[0], ltemp18);
				result = SBMath.lEqual(ltemp18[0], lr[0]);
			}
			else
			{
				return false;
			}
		}
		finally
		{
			SBMath.lDestroy(lcurveA);
			SBMath.lDestroy(lcurveB);
			SBMath.lDestroy(lgenX);
			SBMath.lDestroy(lgenY);
			SBMath.lDestroy(lpubX);
			SBMath.lDestroy(lpubY);
			SBMath.lDestroy(lmessage);
			SBMath.lDestroy(lorder);
			SBMath.lDestroy(lmodulus);
			SBMath.lDestroy(lr);
			SBMath.lDestroy(ls);
			SBMath.lDestroy(ltemp11);
			SBMath.lDestroy(ltemp12);
			SBMath.lDestroy(ltemp13);
			SBMath.lDestroy(ltemp14);
			SBMath.lDestroy(ltemp15);
			SBMath.lDestroy(ltemp16);
			SBMath.lDestroy(ltemp17);
			SBMath.lDestroy(ltemp18);
		}

		return result;
	}

	/**
	 * Builds an ASN.1 SEQUENCE containing INTEGER 1, an OCTET STRING with the scalar, a [0] tag
	 * holding the curve OID, and a [1] tag holding a BIT STRING with the public point, then
	 * serialises it through saveToBuffer into output and outOutputLen.
	 */
	public static final boolean 
	encodePrivateKey(byte[] scalar, byte[] pubX, byte[] pubY, int sCurve, byte[][] output, int[] outOutputLen)
	{
		boolean result = false;
		byte[] PubKey = new byte[0];
		int PubKeyLen = 0;

		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		tag.setTagId((byte)48);
		// Tag ids are standard ASN.1 identifiers: 48 SEQUENCE, 2 INTEGER, 4 OCTET STRING, 6 OBJECT
		// IDENTIFIER and 3 BIT STRING; 160 and 161 are the context-specific constructed tags [0]
		// and [1].
		TElASN1SimpleTag tag1 = (TElASN1SimpleTag)tag.getField(tag.addField(false));
		tag1.setTagId((byte)2);
		tag1.setContent(SBUtils.getByteArrayFromByte((byte)1));
		try
		{
			TElASN1SimpleTag tag2 = (TElASN1SimpleTag)tag.getField(tag.addField(false));
			tag2.setTagId((byte)4);
			// PubKey first holds a copy of the scalar and is later resized for the point; each tag
			// is given its own clone.
			PubKey = (byte[])system.fpc_setlength_dynarr_generic(PubKey, new byte[(scalar != null ? scalar.length : 0)], false, true);
			SBUtils.sbMove(scalar, 0, PubKey, 0, (scalar != null ? scalar.length : 0));
			tag2.setContent(SBUtils.cloneArray(PubKey));
			TElASN1ConstrainedTag tag3 = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
			tag3.setTagId((byte)160);
			TElASN1SimpleTag tag5 = (TElASN1SimpleTag)tag3.getField(tag3.addField(false));
			tag5.setTagId((byte)6);
			// Each listed curve id selects its matching OID constant; any other id leaves the OID
			// tag without content.
			switch (sCurve)
			{
				case 25097: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECP192R1));
					break;
				case 25099: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECP224R1));
					break;
				case 25101: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECP256R1));
					break;
				case 25102: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECP384R1));
					break;
				case 25103: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECP521R1));
					break;
				case 25108: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT163K1));
					break;
				case 25113: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT233K1));
					break;
				case 25114: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT233R1));
					break;
				case 25116: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT283K1));
					break;
				case 25118: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT409K1));
					break;
				case 25119: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT409R1));
					break;
				case 25120: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT571K1));
					break;
				case 25167: 
					tag5.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_CURVE25519));
			}

			TElASN1ConstrainedTag tag6 = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
			tag6.setTagId((byte)161);

			TElASN1SimpleTag tag7 = (TElASN1SimpleTag)tag6.getField(tag6.addField(false));
			// The BIT STRING content is 2 + |X| + |Y| bytes: a zero unused-bits byte, the 0x04
			// uncompressed-point marker, then X and Y as given. For example, 32-byte coordinates
			// give 66 bytes.
			PubKeyLen = 2 + (pubX != null ? pubX.length : 0) + (pubY != null ? pubY.length : 0);
			PubKey = (byte[])system.fpc_setlength_dynarr_generic(PubKey, new byte[PubKeyLen], false, true);
			PubKey[0] = 0;
			PubKey[1] = 4;
			SBUtils.sbMove(pubX, 0, PubKey, 2, (pubX != null ? pubX.length : 0));
			SBUtils.sbMove(pubY, 0, PubKey, 2 + (pubX != null ? pubX.length : 0), (pubY != null ? pubY.length : 0));
			tag7.setTagId((byte)3);
			tag7.setContent(SBUtils.cloneArray(PubKey));
			result = tag.saveToBuffer(output, outOutputLen);
		}
		finally
		{
			// The tag tree and the scratch buffer are freed even if saveToBuffer throws.
			SBUtils.freeAndNil(new Object[] { tag });
			SBUtils.releaseArray(new byte[][] { PubKey });
		}
		return result;
	}

	/**
	 * Parses the structure encodePrivateKey writes: the scalar with any leading zero removed, the
	 * two coordinates split from the BIT STRING, and a curve id looked up from the OID. The three
	 * lengths are always written back. The data and the curve id are written only when the size
	 * check passes.
	 */
	public static final boolean 
	decodePrivateKey(byte[] input, byte[][] scalar, int[] outScalarLen, byte[][] pubX, int[] pubXLen, byte[][] pubY, int[] pubYLen, int[] sCurve)
	{
		boolean result = false;
		int PrKeyLen = 0;
		TElASN1ConstrainedTag Asn1Tag = null;
		TElASN1ConstrainedTag OidTag = null;
		TElASN1ConstrainedTag Asn1ConstrainedTag = null;

		int oidLen = 0, PubkeyLen = 0, j = 0, k = 0;

		TElASN1ConstrainedTag RootASN1Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// Any load or shape failure throws EElBasicCryptoError with an empty message; nothing
			// here catches it, so it reaches the caller after finally frees the tree.
			if (!RootASN1Tag.loadFromBuffer(input))
				throw new EElBasicCryptoError("");
			if (RootASN1Tag.getCount() < 1 || (((int)(RootASN1Tag.getField(0).getTagId())) & 0xFF) != 48 || !(RootASN1Tag.getField(0).getIsConstrained()))
				throw new EElBasicCryptoError("");
			Asn1ConstrainedTag = (TElASN1ConstrainedTag)RootASN1Tag.getField(0);
			// The inner SEQUENCE must start with an INTEGER and an OCTET STRING; the remaining
			// fields are optional and are searched in any order.
			if (!Asn1ConstrainedTag.checkType((byte)48, true) || Asn1ConstrainedTag.getCount() < 2 || !Asn1ConstrainedTag.getField(0).checkType((byte)2, false) || !(Asn1ConstrainedTag.getField(1).checkType((byte)4, false)))
				throw new EElBasicCryptoError("");
			if (Asn1ConstrainedTag.getCount() > 2)
			{
				for (int i = 2; i <= Asn1ConstrainedTag.getCount() - 1; i++)
				{
					// -95 and -96 are the signed-byte forms of 0xA1 and 0xA0, the [1] and [0]
					// wrappers written by encodePrivateKey.
					if (Asn1ConstrainedTag.getField(i).checkType((byte)-95, true))
					{
						Asn1Tag = (TElASN1ConstrainedTag)Asn1ConstrainedTag.getField(i);
						if (Asn1Tag.getCount() != 0)
						{
							PubkeyLen = (((TElASN1SimpleTag)Asn1Tag.getField(0)).getContent() != null ? ((TElASN1SimpleTag)Asn1Tag.getField(0)).getContent().length : 0);
							// A leading zero (the unused-bits byte) is skipped, and a following
							// 0x04 splits the rest evenly: 66 bytes become 65, then (65-1)>>>1 =
							// 32 per coordinate, with data starting at j = 2. Without the marker,
							// PubkeyLen becomes 0 and no point is copied.
							if ((((int)((TElASN1SimpleTag)Asn1Tag.getField(0)).getContent()[0]) & 0xFF) == 0)
							{
								j = 1;
								PubkeyLen--;
							}
							else
							{
								j = 0;
							}
							if ((((int)((TElASN1SimpleTag)Asn1Tag.getField(0)).getContent()[j]) & 0xFF) == 4)
							{
								PubkeyLen = (PubkeyLen - 1) >>> 1;
								j++;
							}
							else
							{
								PubkeyLen = 0;
							}
						}
					}
					if (Asn1ConstrainedTag.getField(i).checkType((byte)-96, true))
					{
						OidTag = (TElASN1ConstrainedTag)Asn1ConstrainedTag.getField(i);
						oidLen = (((TElASN1SimpleTag)OidTag.getField(0)).getContent() != null ? ((TElASN1SimpleTag)OidTag.getField(0)).getContent().length : 0);
					}
				}
			}
			PrKeyLen = (((TElASN1SimpleTag)Asn1ConstrainedTag.getField(1)).getContent() != null ? ((TElASN1SimpleTag)Asn1ConstrainedTag.getField(1)).getContent().length : 0);
			// Each test allows one byte more than the buffer length; for the scalar this covers
			// the leading zero stripped below, so 33 bytes beginning with zero fit a 32-byte
			// buffer.
			if (PrKeyLen - 1 <= outScalarLen[0] && PubkeyLen - 1 <= pubYLen[0])
				result = true;
			else
				result = false;
			outScalarLen[0] = ((TElASN1SimpleTag)Asn1ConstrainedTag.getField(1)).getContent() != null ? ((TElASN1SimpleTag)Asn1ConstrainedTag.getField(1)).getContent().length : 0;
			pubXLen[0] = PubkeyLen;
			pubYLen[0] = PubkeyLen;
			// k is the offset where the scalar's bytes start once a leading zero is dropped.
			if ((((int)((TElASN1SimpleTag)Asn1ConstrainedTag.getField(1)).getContent()[0]) & 0xFF) == 0)
			{
				k = 1;
				outScalarLen[0]--;
			}
			else
				k = 0;
			if (result)
			{
				SBUtils.sbMove(((TElASN1SimpleTag)Asn1ConstrainedTag.getField(1)).getContent(), k, scalar[0], 0, outScalarLen[0]);
				if (pubXLen[0] > 0)
				{
					// X is read from offset j and Y directly after it, both with the same
					// per-coordinate length.
					SBUtils.sbMove(((TElASN1SimpleTag)Asn1Tag.getField(0)).getContent(), j, pubX[0], 0, pubXLen[0]);
					SBUtils.sbMove(((TElASN1SimpleTag)Asn1Tag.getField(0)).getContent(), j + pubXLen[0], pubY[0], 0, pubYLen[0]);
				}
				// sCurve stays -1 when there is no OID or no known OID matches; each test compares
				// as many leading bytes as the known OID is long.
				sCurve[0] = -1;
				if (oidLen > 0)
				{
					byte[] oid = ((TElASN1SimpleTag)OidTag.getField(0)).getContent();
					if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECP192R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECP192R1))) /* SecP192r1 */
						sCurve[0] = 25097;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECP256R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECP256R1))) /* SecP256r1 */
						sCurve[0] = 25101;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT163K1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT163K1))) /* SecT163k1 */
						sCurve[0] = 25108;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECP224R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECP224R1))) /* SecP224r1 */
						sCurve[0] = 25099;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT233K1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT233K1))) /* SecT233k1 */
						sCurve[0] = 25113;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT233R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT233R1))) /* SecT233r1 */
						sCurve[0] = 25114;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT283K1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT283K1))) /* SecT283k1 */
						sCurve[0] = 25116;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECP384R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECP384R1))) /* SecP384r1 */
						sCurve[0] = 25102;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT409K1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT409K1))) /* SecT409k1 */
						sCurve[0] = 25118;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT409R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT409R1))) /* SecT409r1 */
						sCurve[0] = 25119;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECP521R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECP521R1))) /* SecP521r1 */
						sCurve[0] = 25103;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT571K1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT571K1))) /* SecT571k1 */
						sCurve[0] = 25120;
					else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_CURVE25519)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_CURVE25519))) /* EC25519 */
						sCurve[0] = 25167;
				}
			}
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { RootASN1Tag });
		}
		return result;
	}

	public static final boolean 
	externalGenerationSupported()
	{
		return true;
	}

	/**
	 * Clears the outputs, runs intExternalGenerateJava into freshly initialised temporaries, and
	 * only after it returns assigns their contents to scalar, pubX and pubY.
	 */
	static final void 
	intExternalGenerate(byte[] curveA, byte[] curveB, byte[] genX, byte[] genY, byte[] n, byte[] p, int sCurve, byte[] curveOID, int order, int flags, byte[][] scalar, byte[][] pubX, byte[][] pubY)
	{
		scalar[0] = null;
		pubX[0] = null;
		pubY[0] = null;
		byte[][] tmpScalar = new byte[1][];
		system.fpc_initialize_array_dynarr(tmpScalar,0);
		byte[][] tmpPubX = new byte[1][];
		system.fpc_initialize_array_dynarr(tmpPubX,0);
		byte[][] tmpPubY = new byte[1][];
		system.fpc_initialize_array_dynarr(tmpPubY,0);

		intExternalGenerateJava(curveA, curveB, genX, genY, n, p, sCurve, curveOID, order, flags, tmpScalar, tmpPubX, tmpPubY);

		scalar[0] = tmpScalar[0];
		pubX[0]   = tmpPubX[0];
		pubY[0]   = tmpPubY[0];
	}

	/**
	 * T is inferred as an unchecked type at the call site, and the erased cast lets any Throwable,
	 * checked or not, be thrown without a throws clause. The RuntimeException return type only
	 * lets callers write throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}

	public SBECDSA()
	{
	}
}
