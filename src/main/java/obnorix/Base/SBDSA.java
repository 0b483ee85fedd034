/*
 * Implements DSA over the library's multi-precision TLInt numbers: key generation (its own prime
 * search or the Java platform's KeyPairGenerator), signing, signature checking, key validation,
 * and DER encoding and decoding of private keys. Public methods take big-endian byte arrays and
 * turn them into TLInt values with SBUtils.pointerToLInt. They compute with SBMath and write
 * results back with SBUtils.lIntToPointer. Outputs travel through one-element arrays used as
 * in/out parameters, where a length slot holds the caller's capacity on entry and the used or
 * required size on exit. When a capacity is too small, most methods store the needed sizes and
 * return false, so a caller can allocate and call again.
 */
package obnorix.Base;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Has only static methods and no fields, so calls share no state here; randomness comes from
 * SBRandom's static functions.
 */
public final class SBDSA
{
    /**
     * Checks a DSA signature (r, s) over hash against domain parameters p, q, g and public value
     * y, all big-endian unsigned bytes, with a null array read as length 0. It returns false
     * without further math when any of Q, G, Y, S or R is greater than P. Otherwise it computes u1
     * = h·s⁻¹ mod q, u2 = r·s⁻¹ mod q and v = (g^u1 · y^u2 mod p) mod q, and returns whether v
     * equals R. The TLInt locals are reused for these intermediates, so partway through the method
     * the names no longer match what they hold.
     */
    public static final boolean validateSignature(byte[] hash, byte[] p, byte[] q, byte[] g, byte[] y, byte[] r, byte[] s) 
    {
        // Each lCreate call fills a fresh one-element holder. The last holder, ref, is then reused
        // as the in/out slot for every call that yields a TLInt: ref[0] is set to the target
        // before the call and read back into the local after it, so whatever the call leaves in
        // the slot becomes the local's value.
        TLInt[] ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt h = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt P = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Q = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt G = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Y = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt R = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt S = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt w = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt u2 = ref[0];
        // Second holder for calls that produce two results, such as lgcd.
        TLInt[] ref2 = new TLInt[1];
        boolean result;
        // The finally block destroys all nine numbers whether the check succeeds, fails or throws.
        try
        {
            ref[0] = h;
            // A null array converts as length 0 rather than being dereferenced here.
            SBUtils.pointerToLInt(ref, hash, (hash != null) ? (hash.length) : (0));
            h = ref[0];
            ref[0] = P;
            SBUtils.pointerToLInt(ref, p, (p != null) ? (p.length) : (0));
            P = ref[0];
            ref[0] = Q;
            SBUtils.pointerToLInt(ref, q, (q != null) ? (q.length) : (0));
            Q = ref[0];
            ref[0] = G;
            SBUtils.pointerToLInt(ref, g, (g != null) ? (g.length) : (0));
            G = ref[0];
            ref[0] = Y;
            SBUtils.pointerToLInt(ref, y, (y != null) ? (y.length) : (0));
            Y = ref[0];
            ref[0] = R;
            SBUtils.pointerToLInt(ref, r, (r != null) ? (r.length) : (0));
            R = ref[0];
            ref[0] = S;
            SBUtils.pointerToLInt(ref, s, (s != null) ? (s.length) : (0));
            S = ref[0];
            // a hash longer than Q is truncated to the size of Q
            int delta = (((SBMath.lBitCount(h) + 7) >>> 3) - ((SBMath.lBitCount(Q) + 7) >>> 3));
            // delta counts whole bytes. For example, a 32-byte hash against a 20-byte Q gives
            // delta 12, so h is shifted right 96 bits and keeps its leftmost 20 bytes. Sizes come
            // from lBitCount, so leading zero bytes of the hash are not counted.
            if (delta > 0)
            {
                ref[0] = w;
                SBMath.lShrNum(h, ref, (delta << 3));
                w = ref[0];
                ref[0] = h;
                // lShrNum writes into a separate number, so the shifted value is copied back into
                // h.
                SBMath.lCopy(ref, w);
                h = ref[0];
            }
            // lGreater is a strict comparison, so a value equal to P still passes this range test.
            if (!SBMath.lGreater(Q, P) && !SBMath.lGreater(G, P) && !SBMath.lGreater(Y, P) && !SBMath.lGreater(S, P) && !SBMath.lGreater(R, P))
            {
                ref[0] = w;
                ref2[0] = u2;
                // lgcd(S, Q) fills w and u2. From here on u2 serves as S⁻¹ mod Q, and w is
                // overwritten on the next step.
                SBMath.lgcd(S, Q, ref, ref2);
                w = ref[0];
                u2 = ref2[0];
                ref[0] = w;
                SBMath.lMult(h, u2, ref);
                w = ref[0];
                ref[0] = S;
                // S now holds u1 = h·u2 mod Q. The original s is no longer needed after the
                // inverse was taken.
                SBMath.lMod(w, Q, ref);
                S = ref[0];
                ref[0] = w;
                SBMath.lMult(R, u2, ref);
                w = ref[0];
                ref[0] = h;
                // h now holds r·u2 mod Q, the exponent applied to Y.
                SBMath.lMod(w, Q, ref);
                h = ref[0];
                ref[0] = w;
                // w = G^u1 mod P. The call gets a fresh progress object, a null cancel handle and
                // false, the pattern this class uses wherever no cancellation is offered.
                SBMath.lmModPower(G, S, P, ref, new TSBMathProgressFunc(), null, false);
                w = ref[0];
                ref[0] = G;
                // G is overwritten with Y^h mod P; the generator's value was last needed in the
                // previous call.
                SBMath.lmModPower(Y, h, P, ref, new TSBMathProgressFunc(), null, false);
                G = ref[0];
                ref[0] = S;
                SBMath.lMult(G, w, ref);
                S = ref[0];
                ref[0] = w;
                // The product of both powers is reduced mod P first and then mod Q, giving v.
                SBMath.lMod(S, P, ref);
                w = ref[0];
                ref[0] = S;
                SBMath.lMod(w, Q, ref);
                S = ref[0];
                // The signature is accepted only when v equals R exactly.
                result = SBMath.lEqual(S, R);
            }
            else
            {
                result = false;
            }
        }
        finally
        {
            // Each number is put back into the shared slot before lDestroy, so the holder is
            // reused for all nine releases.
            ref[0] = h;
            SBMath.lDestroy(ref);
            ref[0] = P;
            SBMath.lDestroy(ref);
            ref[0] = Q;
            SBMath.lDestroy(ref);
            ref[0] = G;
            SBMath.lDestroy(ref);
            ref[0] = Y;
            SBMath.lDestroy(ref);
            ref[0] = R;
            SBMath.lDestroy(ref);
            ref[0] = S;
            SBMath.lDestroy(ref);
            ref[0] = w;
            SBMath.lDestroy(ref);
            ref[0] = u2;
            SBMath.lDestroy(ref);
        }
        return result;
    }

    /**
     * Generates a DSA key with a 160-bit Q using its own prime search, and writes p, q, g, y and x
     * as big-endian bytes into the caller's buffers. pLen, yLen, gLen and xLen must each be at
     * least keyBits/8 and qLen at least 20; for example, keyBits 1024 needs 128, 128, 128, 128 and
     * 20. If any is smaller, the required sizes are stored and false is returned before any work.
     * Q is drawn until prime, then P = Q·offset + mp is drawn until it exceeds pMin and is prime.
     * There is no cancellation, and true is returned once the key is written.
     */
    public static final boolean generate(int keyBits, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen) 
    {
        TRC4RandomContext rc4 = new TRC4RandomContext();
        byte[] seed = new byte[0];
        // The 25-byte seed is handed to generateDSAQ, which reads its last byte and replaces all
        // 25 bytes on each call.
        seed = (byte[])system.fpc_setlength_dynarr_generic(seed, new byte[25], false, true);
        if (((keyBits >>> 3) > pLen[0]) || ((keyBits >>> 3) > yLen[0]) || ((keyBits >>> 3) > gLen[0]) || ((keyBits >>> 3) > xLen[0]) || (qLen[0] < 20))
        {
            pLen[0] = (keyBits >>> 3);
            yLen[0] = pLen[0];
            gLen[0] = pLen[0];
            xLen[0] = pLen[0];
            qLen[0] = 20;
            return false;
        }
        TLInt[] ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Q = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt P = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt G = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt X = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Y = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt h = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt offset = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt pMin = ref[0];
        TLInt[] ref2 = new TLInt[1];
        byte[][] outBytes = new byte[1][];
        int[] outLen = new int[1];
        // pMin receives offset shifted left by keyBits − 1 bits and is the bound each P candidate
        // must exceed. offset itself is refilled by generateDSAP before it is used again.
        SBMath.lShlNum(offset, pMin, (keyBits - 1));
        // Q candidates are drawn until lIsPrime accepts one; generateDSAQ already forces the top
        // bit and the low bit.
        do
        {
            ref[0] = Q;
            outBytes[0] = seed;
            generateDSAQ(ref, outBytes);
            Q = ref[0];
            seed = outBytes[0];
        }
        while (!SBMath.lIsPrime(Q, new TSBMathProgressFunc(), null, false));
        SBMath.lrc4Init(rc4);
        // Each pass draws a new random even offset, so P changes on every try; after the loop,
        // offset holds the multiplier of the accepted P.
        do
        {
            ref[0] = P;
            ref2[0] = offset;
            generateDSAP(ref, Q, ref2, keyBits);
            P = ref[0];
            offset = ref2[0];
        }
        while (!SBMath.lGreater(P, pMin) || !SBMath.lIsPrime(P, new TSBMathProgressFunc(), null, false));
        // h gets (P.Length·4) − len − 1 bytes, where P.Length counts 4-byte digits. This makes h
        // shorter than P by at least one byte, and by a further random amount len.
        int len = SBRandom.sbRndGenerate((P.Length << 1));
        SBRandom.sbRndGenerateLInt(h, ((P.Length << 2) - len - 1));
        ref[0] = G;
        // G = h^offset mod P, using as exponent the same multiplier that built P from Q.
        SBMath.lmModPower(h, offset, P, ref, new TSBMathProgressFunc(), null, false);
        G = ref[0];
        // 28 fresh random bytes now go into h, to be reduced into the private value.
        SBRandom.sbRndGenerateLInt(h, 28);
        ref[0] = pMin;
        // pMin is reused to hold Q − 1, since the size bound is not needed after the P search.
        SBMath.lCopy(ref, Q);
        pMin = ref[0];
        SBMath.lDec(ref);
        pMin = ref[0];
        ref[0] = X;
        // X = (h mod (Q − 1)) + 1, so X lies in 1..Q−1 and is never zero.
        SBMath.lMod(h, pMin, ref);
        X = ref[0];
        SBMath.lInc(ref);
        X = ref[0];
        ref[0] = Y;
        // Y = G^X mod P is the public value matching X.
        SBMath.lmModPower(G, X, P, ref, new TSBMathProgressFunc(), null, false);
        Y = ref[0];
        outBytes[0] = p[0];
        outLen[0] = pLen[0];
        // lIntToPointer gets the caller's buffer and capacity and stores the byte count it used
        // back into the length slot.
        SBUtils.lIntToPointer(P, outBytes, outLen);
        p[0] = outBytes[0];
        pLen[0] = outLen[0];
        outBytes[0] = g[0];
        outLen[0] = gLen[0];
        SBUtils.lIntToPointer(G, outBytes, outLen);
        g[0] = outBytes[0];
        gLen[0] = outLen[0];
        outBytes[0] = q[0];
        outLen[0] = qLen[0];
        SBUtils.lIntToPointer(Q, outBytes, outLen);
        q[0] = outBytes[0];
        qLen[0] = outLen[0];
        outBytes[0] = y[0];
        outLen[0] = yLen[0];
        SBUtils.lIntToPointer(Y, outBytes, outLen);
        y[0] = outBytes[0];
        yLen[0] = outLen[0];
        outBytes[0] = x[0];
        outLen[0] = xLen[0];
        SBUtils.lIntToPointer(X, outBytes, outLen);
        x[0] = outBytes[0];
        xLen[0] = outLen[0];
        // The eight numbers are released in turn through the shared slot.
        ref[0] = offset;
        SBMath.lDestroy(ref);
        ref[0] = pMin;
        SBMath.lDestroy(ref);
        ref[0] = h;
        SBMath.lDestroy(ref);
        ref[0] = P;
        SBMath.lDestroy(ref);
        ref[0] = Q;
        SBMath.lDestroy(ref);
        ref[0] = G;
        SBMath.lDestroy(ref);
        ref[0] = X;
        SBMath.lDestroy(ref);
        ref[0] = Y;
        SBMath.lDestroy(ref);
        return true;
    }

    /**
     * Has the same size contract as the first generate, but the numbers come from
     * intExternalGenerate, which asks the Java platform's DSA KeyPairGenerator for a key of
     * keyBits bits. The length slots are set to the produced sizes before the bytes are copied
     * into p..x with copyOrCloneArray. An exception that defaultExceptionHandler lets through is
     * rethrown; any other makes the method return false. The temporary arrays are released in both
     * cases.
     */
    public static final boolean externalGenerate(int keyBits, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen) 
    {
        byte[] dsap = new byte[0];
        byte[] dsaq = new byte[0];
        byte[] dsag = new byte[0];
        byte[] dsay = new byte[0];
        byte[] dsax = new byte[0];
        if (((keyBits >>> 3) > pLen[0]) || ((keyBits >>> 3) > yLen[0]) || ((keyBits >>> 3) > gLen[0]) || ((keyBits >>> 3) > xLen[0]) || (qLen[0] < 20))
        {
            pLen[0] = (keyBits >>> 3);
            yLen[0] = pLen[0];
            gLen[0] = pLen[0];
            xLen[0] = pLen[0];
            qLen[0] = 20;
            return false;
        }
        boolean result;
        try
        {
            try
            {
                // One-element holders let intExternalGenerate hand back newly made arrays.
                byte[][] localDsap = { dsap };
                byte[][] localDsaq = { dsaq };
                byte[][] localDsag = { dsag };
                byte[][] localDsay = { dsay };
                byte[][] localDsax = { dsax };
                intExternalGenerate(keyBits, 160, localDsap, localDsaq, localDsag, localDsay, localDsax);
                dsap = localDsap[0];
                dsaq = localDsaq[0];
                dsag = localDsag[0];
                dsay = localDsay[0];
                dsax = localDsax[0];
                // Lengths come from the produced arrays, which need not equal the keyBits/8
                // checked above.
                pLen[0] = (dsap != null) ? (dsap.length) : (0);
                qLen[0] = (dsaq != null) ? (dsaq.length) : (0);
                gLen[0] = (dsag != null) ? (dsag.length) : (0);
                yLen[0] = (dsay != null) ? (dsay.length) : (0);
                xLen[0] = (dsax != null) ? (dsax.length) : (0);
                byte[][] outBytes = new byte[1][];
                int len = (dsap != null) ? (dsap.length) : (0);
                outBytes[0] = p[0];
                // copyOrCloneArray gets the caller's array in outBytes and leaves its result
                // there, which is then stored back into p.
                SBStrUtils.copyOrCloneArray(dsap, 0, len, outBytes);
                p[0] = outBytes[0];
                len = (dsaq != null) ? (dsaq.length) : (0);
                outBytes[0] = q[0];
                SBStrUtils.copyOrCloneArray(dsaq, 0, len, outBytes);
                q[0] = outBytes[0];
                len = (dsag != null) ? (dsag.length) : (0);
                outBytes[0] = g[0];
                SBStrUtils.copyOrCloneArray(dsag, 0, len, outBytes);
                g[0] = outBytes[0];
                len = (dsay != null) ? (dsay.length) : (0);
                outBytes[0] = y[0];
                SBStrUtils.copyOrCloneArray(dsay, 0, len, outBytes);
                y[0] = outBytes[0];
                len = (dsax != null) ? (dsax.length) : (0);
                outBytes[0] = x[0];
                SBStrUtils.copyOrCloneArray(dsax, 0, len, outBytes);
                x[0] = outBytes[0];
                result = true;
            }
            finally
            {
                // Runs on success and on exceptions, before the catch below decides whether to
                // rethrow.
                SBUtils.releaseArrays(new byte[][] { dsap }, new byte[][] { dsaq }, new byte[][] { dsag }, new byte[][] { dsay }, new byte[][] { dsax });
            }
        }
        catch (Exception __e)
        {
            // A true answer means the exception must propagate; false turns it into a false
            // result.
            if (SBBaseClasses.defaultExceptionHandler(__e))
            {
                throw __e;
            }
            result = false;
        }
        return result;
    }

    /**
     * Works like the first generate, but checks for cancellation through progress and aCancel. It
     * also writes the private key as a DER SEQUENCE of six INTEGERs (0, p, q, g, y, x) into
     * privateKey. privateKeyLen must be at least (keyBits/8)·4 + 85; for example, keyBits 1024
     * needs 128·4 + 85 = 597 bytes. The result is what saveToBuffer returns. It stays false when
     * the search is cancelled, or when a cancellable power computation throws an exception that
     * defaultExceptionHandler does not pass on.
     */
    public static final boolean generate(int keyBits, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen, byte[][] privateKey, int[] privateKeyLen, TSBMathProgressFunc progress, TObject aCancel) 
    {
        TRC4RandomContext rc4 = new TRC4RandomContext();
        // progress is deep-copied into cancel, which the cancellation checks below consult
        // together with aCancel.
        TSBMathProgressFunc cancel = new TSBMathProgressFunc();
        progress.fpcDeepCopy(cancel);
        byte[] dsaSeed = new byte[0];
        byte[] temp = new byte[0];
        dsaSeed = (byte[])system.fpc_setlength_dynarr_generic(dsaSeed, new byte[25], false, true);
        // size needed for the DER encoded private key
        int buflen = ((keyBits >>> 3) << 2) + 21 + 64;
        if (((keyBits >>> 3) > pLen[0]) || ((keyBits >>> 3) > yLen[0]) || ((keyBits >>> 3) > gLen[0]) || ((keyBits >>> 3) > xLen[0]) || (qLen[0] < 20) || (privateKeyLen[0] < buflen))
        {
            pLen[0] = (keyBits >>> 3);
            yLen[0] = pLen[0];
            gLen[0] = pLen[0];
            xLen[0] = pLen[0];
            qLen[0] = 20;
            privateKeyLen[0] = buflen;
            return false;
        }
        // Starts false, so every exit other than a finished encoding reports failure.
        boolean result = false;
        TLInt[] ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Q = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt P = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt G = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt X = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Y = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt h = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt offset = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt pMin = ref[0];
        TLInt[] ref2 = new TLInt[1];
        byte[][] outBytes = new byte[1][];
        int[] outLen = new int[1];
        try
        {
            SBMath.lShlNum(offset, pMin, (keyBits - 1));
            // The label lets the inner loop leave both loops at once.
            search:
            while (true)
            {
                ref[0] = Q;
                outBytes[0] = dsaSeed;
                generateDSAQ(ref, outBytes);
                Q = ref[0];
                dsaSeed = outBytes[0];
                // A cancel request after a Q candidate ends the search with result false; the
                // finally block still frees the numbers.
                if (SBMath.mathOperationCanceled(cancel, aCancel))
                {
                    break;
                }
                // A composite Q restarts the outer loop with a new candidate.
                if (!SBMath.lIsPrime(Q, new TSBMathProgressFunc(), null, false))
                {
                    continue;
                }
                SBMath.lrc4Init(rc4);
                // Keeps drawing P for this Q until a usable one is found or cancellation is
                // requested. Leaving on cancellation falls through to the plain break after this
                // loop.
                while (!SBMath.mathOperationCanceled(cancel, aCancel))
                {
                    ref[0] = P;
                    ref2[0] = offset;
                    generateDSAP(ref, Q, ref2, keyBits);
                    P = ref[0];
                    offset = ref2[0];
                    // A P that is not above pMin or not prime restarts only the inner loop; the
                    // accepted Q is kept.
                    if (!SBMath.lGreater(P, pMin) || !SBMath.lIsPrime(P, new TSBMathProgressFunc(), null, false))
                    {
                        continue;
                    }
                    int len = SBRandom.sbRndGenerate((P.Length << 1));
                    SBRandom.sbRndGenerateLInt(h, ((P.Length << 2) - len - 1));
                    // Only the two power computations in this block take the cancel hooks. An
                    // exception from them that defaultExceptionHandler does not pass on ends the
                    // whole search with result false.
                    try
                    {
                        ref[0] = G;
                        // Cancellable form: gets cancel, aCancel and true, unlike the plain calls
                        // elsewhere in this class.
                        SBMath.lmModPower(h, offset, P, ref, cancel, aCancel, true);
                        G = ref[0];
                        SBRandom.sbRndGenerateLInt(h, 28);
                        ref[0] = pMin;
                        // pMin is reused for Q − 1, the modulus that keeps X in 1..Q−1.
                        SBMath.lCopy(ref, Q);
                        pMin = ref[0];
                        SBMath.lDec(ref);
                        pMin = ref[0];
                        ref[0] = X;
                        // X = (h mod (Q − 1)) + 1, drawn from 28 random bytes.
                        SBMath.lMod(h, pMin, ref);
                        X = ref[0];
                        SBMath.lInc(ref);
                        X = ref[0];
                        ref[0] = Y;
                        SBMath.lmModPower(G, X, P, ref, cancel, aCancel, true);
                        Y = ref[0];
                    }
                    catch (Exception __e)
                    {
                        if (!SBBaseClasses.defaultExceptionHandler(__e))
                        {
                            break search;
                        }
                        throw __e;
                    }
                    // The raw big-endian values go to the caller first; the encoding below reads
                    // them back from p[0] to x[0].
                    outBytes[0] = p[0];
                    outLen[0] = pLen[0];
                    SBUtils.lIntToPointer(P, outBytes, outLen);
                    p[0] = outBytes[0];
                    pLen[0] = outLen[0];
                    outBytes[0] = g[0];
                    outLen[0] = gLen[0];
                    SBUtils.lIntToPointer(G, outBytes, outLen);
                    g[0] = outBytes[0];
                    gLen[0] = outLen[0];
                    outBytes[0] = q[0];
                    outLen[0] = qLen[0];
                    SBUtils.lIntToPointer(Q, outBytes, outLen);
                    q[0] = outBytes[0];
                    qLen[0] = outLen[0];
                    outBytes[0] = y[0];
                    outLen[0] = yLen[0];
                    SBUtils.lIntToPointer(Y, outBytes, outLen);
                    y[0] = outBytes[0];
                    yLen[0] = outLen[0];
                    outBytes[0] = x[0];
                    outLen[0] = xLen[0];
                    SBUtils.lIntToPointer(X, outBytes, outLen);
                    x[0] = outBytes[0];
                    xLen[0] = outLen[0];
                    // SEQUENCE { 0, p, q, g, y, x }, positive integers get a leading zero byte where needed
                    TElASN1ConstrainedTag AsnTag = TElASN1ConstrainedTag.createInstance();
                    try
                    {
                        // 0x30 is the DER SEQUENCE tag and 0x02 the INTEGER tag used for all six
                        // fields.
                        AsnTag.setTagId((byte)0x30);
                        TElASN1SimpleTag field = (TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)));
                        field.setTagId((byte)0x02);
                        // The first INTEGER is the single byte 0, the version field that
                        // decodePrivateKeyClassic requires.
                        temp = (byte[])system.fpc_setlength_dynarr_generic(temp, new byte[1], false, true);
                        temp[0] = 0;
                        field.setContent(temp);
                        outBytes[0] = temp;
                        // releaseArray is called through outBytes and temp is taken back from it,
                        // so temp holds whatever releaseArray leaves.
                        SBUtils.releaseArray(outBytes);
                        temp = outBytes[0];
                        field = (TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)));
                        field.setTagId((byte)0x02);
                        byte[] localTemp3;
                        // A value whose first byte has the top bit set gets a 0x00 prefix so the
                        // INTEGER stays positive. For example, p starting 0xC3 is stored as 00 C3
                        // ..., while p starting 0x7F is copied as is. The test reads p[0][0], so p
                        // must hold at least one byte here.
                        if (((p[0][0]) & 0xFF) < 0x80)
                        {
                            localTemp3 = (byte[])system.fpc_setlength_dynarr_generic(temp, new byte[(p[0] != null) ? (p[0].length) : (0)], false, true);
                            SBUtils.sbMove(p[0], 0, localTemp3, 0, (p[0] != null) ? (p[0].length) : (0));
                        }
                        else
                        {
                            localTemp3 = (byte[])system.fpc_setlength_dynarr_generic(temp, new byte[((p[0] != null) ? (p[0].length) : (0)) + 1], false, true);
                            localTemp3[0] = 0;
                            SBUtils.sbMove(p[0], 0, localTemp3, 1, (p[0] != null) ? (p[0].length) : (0));
                        }
                        field.setContent(localTemp3);
                        outBytes[0] = localTemp3;
                        SBUtils.releaseArray(outBytes);
                        field = (TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)));
                        field.setTagId((byte)0x02);
                        byte[] localTemp4;
                        // Same sign rule for q, copied into a new array.
                        if (((q[0][0]) & 0xFF) < 0x80)
                        {
                            localTemp4 = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(q[0] != null) ? (q[0].length) : (0)], false, true);
                            SBUtils.sbMove(q[0], 0, localTemp4, 0, (q[0] != null) ? (q[0].length) : (0));
                        }
                        else
                        {
                            localTemp4 = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[((q[0] != null) ? (q[0].length) : (0)) + 1], false, true);
                            localTemp4[0] = 0;
                            SBUtils.sbMove(q[0], 0, localTemp4, 1, (q[0] != null) ? (q[0].length) : (0));
                        }
                        field.setContent(localTemp4);
                        outBytes[0] = localTemp4;
                        SBUtils.releaseArray(outBytes);
                        field = (TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)));
                        field.setTagId((byte)0x02);
                        byte[] localTemp5;
                        // Same sign rule for g.
                        if (((g[0][0]) & 0xFF) < 0x80)
                        {
                            localTemp5 = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(g[0] != null) ? (g[0].length) : (0)], false, true);
                            SBUtils.sbMove(g[0], 0, localTemp5, 0, (g[0] != null) ? (g[0].length) : (0));
                        }
                        else
                        {
                            localTemp5 = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[((g[0] != null) ? (g[0].length) : (0)) + 1], false, true);
                            localTemp5[0] = 0;
                            SBUtils.sbMove(g[0], 0, localTemp5, 1, (g[0] != null) ? (g[0].length) : (0));
                        }
                        field.setContent(localTemp5);
                        outBytes[0] = localTemp5;
                        SBUtils.releaseArray(outBytes);
                        field = (TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)));
                        field.setTagId((byte)0x02);
                        byte[] localTemp6;
                        // Same sign rule for y.
                        if (((y[0][0]) & 0xFF) < 0x80)
                        {
                            localTemp6 = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(y[0] != null) ? (y[0].length) : (0)], false, true);
                            SBUtils.sbMove(y[0], 0, localTemp6, 0, (y[0] != null) ? (y[0].length) : (0));
                        }
                        else
                        {
                            localTemp6 = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[((y[0] != null) ? (y[0].length) : (0)) + 1], false, true);
                            localTemp6[0] = 0;
                            SBUtils.sbMove(y[0], 0, localTemp6, 1, (y[0] != null) ? (y[0].length) : (0));
                        }
                        field.setContent(localTemp6);
                        outBytes[0] = localTemp6;
                        SBUtils.releaseArray(outBytes);
                        field = (TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)));
                        field.setTagId((byte)0x02);
                        byte[] localTemp7;
                        // Same sign rule for x, the last of the six fields.
                        if (((x[0][0]) & 0xFF) < 0x80)
                        {
                            localTemp7 = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(x[0] != null) ? (x[0].length) : (0)], false, true);
                            SBUtils.sbMove(x[0], 0, localTemp7, 0, (x[0] != null) ? (x[0].length) : (0));
                        }
                        else
                        {
                            localTemp7 = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[((x[0] != null) ? (x[0].length) : (0)) + 1], false, true);
                            localTemp7[0] = 0;
                            SBUtils.sbMove(x[0], 0, localTemp7, 1, (x[0] != null) ? (x[0].length) : (0));
                        }
                        field.setContent(localTemp7);
                        outBytes[0] = localTemp7;
                        SBUtils.releaseArray(outBytes);
                        outBytes[0] = privateKey[0];
                        outLen[0] = privateKeyLen[0];
                        // saveToBuffer writes into the caller's privateKey with its capacity and
                        // returns whether it fit; that return value becomes the method's result.
                        boolean localResult = AsnTag.saveToBuffer(outBytes, outLen);
                        privateKey[0] = outBytes[0];
                        privateKeyLen[0] = outLen[0];
                        result = localResult;
                    }
                    finally
                    {
                        // The ASN.1 tree is freed whether or not saving succeeded.
                        SBUtils.freeAndNil(new Object[] { AsnTag });
                    }
                    // A finished key leaves both loops.
                    break search;
                }
                // Reached only when the inner loop stopped on cancellation; result is still false.
                break;
            }
        }
        finally
        {
            // The finally block frees all eight numbers on every path, including cancellation and
            // rethrown exceptions.
            ref[0] = offset;
            SBMath.lDestroy(ref);
            ref[0] = pMin;
            SBMath.lDestroy(ref);
            ref[0] = h;
            SBMath.lDestroy(ref);
            ref[0] = P;
            SBMath.lDestroy(ref);
            ref[0] = Q;
            SBMath.lDestroy(ref);
            ref[0] = G;
            SBMath.lDestroy(ref);
            ref[0] = X;
            SBMath.lDestroy(ref);
            ref[0] = Y;
            SBMath.lDestroy(ref);
        }
        return result;
    }

    /**
     * Platform-generated variant that also returns the private key, encoded by encodePrivateKey as
     * SEQUENCE {0, p, q, g, y, x}. The size checks and the required privateKeyLen of (keyBits/8)·4
     * + 85 match the cancellable generate. Exceptions are handled as in the shorter
     * externalGenerate: rethrown when defaultExceptionHandler says so, otherwise reported as
     * false.
     */
    public static final boolean externalGenerate(int keyBits, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen, byte[][] privateKey, int[] privateKeyLen, TSBMathProgressFunc progress, TObject aCancel) 
    {
        progress.fpcDeepCopy(new TSBMathProgressFunc());
        byte[] dsap = new byte[0];
        byte[] dsaq = new byte[0];
        byte[] dsag = new byte[0];
        byte[] dsay = new byte[0];
        byte[] dsax = new byte[0];
        // size needed for the DER encoded private key
        int buflen = ((keyBits >>> 3) << 2) + 21 + 64;
        if (((keyBits >>> 3) > pLen[0]) || ((keyBits >>> 3) > yLen[0]) || ((keyBits >>> 3) > gLen[0]) || ((keyBits >>> 3) > xLen[0]) || (qLen[0] < 20) || (privateKeyLen[0] < buflen))
        {
            pLen[0] = (keyBits >>> 3);
            yLen[0] = pLen[0];
            gLen[0] = pLen[0];
            xLen[0] = pLen[0];
            qLen[0] = 20;
            privateKeyLen[0] = buflen;
            return false;
        }
        boolean result;
        try
        {
            try
            {
                byte[][] localDsap = { dsap };
                byte[][] localDsaq = { dsaq };
                byte[][] localDsag = { dsag };
                byte[][] localDsay = { dsay };
                byte[][] localDsax = { dsax };
                intExternalGenerate(keyBits, 160, localDsap, localDsaq, localDsag, localDsay, localDsax);
                dsap = localDsap[0];
                dsaq = localDsaq[0];
                dsag = localDsag[0];
                dsay = localDsay[0];
                dsax = localDsax[0];
                pLen[0] = (dsap != null) ? (dsap.length) : (0);
                qLen[0] = (dsaq != null) ? (dsaq.length) : (0);
                gLen[0] = (dsag != null) ? (dsag.length) : (0);
                yLen[0] = (dsay != null) ? (dsay.length) : (0);
                xLen[0] = (dsax != null) ? (dsax.length) : (0);
                byte[][] outBytes = new byte[1][];
                int len = (dsap != null) ? (dsap.length) : (0);
                outBytes[0] = p[0];
                SBStrUtils.copyOrCloneArray(dsap, 0, len, outBytes);
                p[0] = outBytes[0];
                len = (dsaq != null) ? (dsaq.length) : (0);
                outBytes[0] = q[0];
                SBStrUtils.copyOrCloneArray(dsaq, 0, len, outBytes);
                q[0] = outBytes[0];
                len = (dsag != null) ? (dsag.length) : (0);
                outBytes[0] = g[0];
                SBStrUtils.copyOrCloneArray(dsag, 0, len, outBytes);
                g[0] = outBytes[0];
                len = (dsay != null) ? (dsay.length) : (0);
                outBytes[0] = y[0];
                SBStrUtils.copyOrCloneArray(dsay, 0, len, outBytes);
                y[0] = outBytes[0];
                len = (dsax != null) ? (dsax.length) : (0);
                outBytes[0] = x[0];
                SBStrUtils.copyOrCloneArray(dsax, 0, len, outBytes);
                x[0] = outBytes[0];
                byte[][] localPrivateKey = { privateKey[0] };
                int[] localPrivateKeyLen = { privateKeyLen[0] };
                // encodePrivateKey reads the produced arrays directly; the caller's p..x buffers
                // were already filled above.
                encodePrivateKey(dsap, dsaq, dsag, dsay, dsax, localPrivateKey, localPrivateKeyLen);
                privateKey[0] = localPrivateKey[0];
                privateKeyLen[0] = localPrivateKeyLen[0];
                result = true;
            }
            finally
            {
                SBUtils.releaseArrays(new byte[][] { dsap }, new byte[][] { dsaq }, new byte[][] { dsag }, new byte[][] { dsay }, new byte[][] { dsax });
            }
        }
        catch (Exception __e)
        {
            if (SBBaseClasses.defaultExceptionHandler(__e))
            {
                throw __e;
            }
            result = false;
        }
        return result;
    }

    /**
     * Generates a DSA key with a chosen Q size using a hash-based search, and writes p, q, g, y
     * and x into the caller's buffers. qBits must be 160..512 and a multiple of 8, and keyBits a
     * multiple of 32; otherwise false is returned with the lengths untouched. pLen, yLen and gLen
     * need keyBits/8 bytes, and qLen and xLen need qBits/8; for example, keyBits 2048 with qBits
     * 256 needs 256 and 32. Cancellation through progress and aCancel is checked during the Q and
     * P searches and makes the method return false.
     */
    public static final boolean generateEx(int keyBits, int qBits, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen, TSBMathProgressFunc progress, TObject aCancel) 
    {
        TSBMathProgressFunc cancel = new TSBMathProgressFunc();
        progress.fpcDeepCopy(cancel);
        byte[] seed = new byte[0];
        byte[] hashBuf = new byte[0];
        SBUtils.emptyArray();
        if ((qBits > 512) || (qBits < 160) || ((keyBits & 31) != 0) || ((qBits & 7) != 0))
        {
            return false;
        }
        // On a short buffer the needed sizes are stored before returning false, with xLen matching
        // qLen.
        if (((keyBits >>> 3) > pLen[0]) || ((keyBits >>> 3) > yLen[0]) || ((keyBits >>> 3) > gLen[0]) || ((qBits >>> 3) > xLen[0]) || ((qBits >>> 3) > qLen[0]))
        {
            pLen[0] = (keyBits >>> 3);
            qLen[0] = (qBits >>> 3);
            yLen[0] = pLen[0];
            gLen[0] = pLen[0];
            xLen[0] = qLen[0];
            return false;
        }
        TLInt[] ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Q = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt P = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt G = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt X = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Y = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt k = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt v = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt pMin = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt c = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt twoQ = ref[0];
        TLInt[] ref2 = new TLInt[1];
        byte[][] outBytes = new byte[1][];
        int[] outLen = new int[1];
        // pMin receives v shifted left by keyBits − 1 bits; it is added to the hash-derived P
        // value below.
        SBMath.lShlNum(v, pMin, (keyBits - 1));
        int seedlen;
        TElHashFunction hf;
        // the digest length follows the size of Q
        if (qBits == 160)
        {
            // For a 160-bit Q the seed and digest are 20 bytes.
            seedlen = 20;
            hf = new TElHashFunction(28929, (TElCustomCryptoProvider)null);
        }
        else if (qBits <= 224)
        {
            // Any qBits from 168 to 224 uses a 28-byte seed and digest; for example, qBits 200
            // gives seedlen 28.
            seedlen = 28;
            hf = new TElHashFunction(28935, (TElCustomCryptoProvider)null);
        }
        else if (qBits <= 256)
        {
            seedlen = 32;
            hf = new TElHashFunction(28932, (TElCustomCryptoProvider)null);
        }
        else if (qBits <= 384)
        {
            seedlen = 48;
            hf = new TElHashFunction(28933, (TElCustomCryptoProvider)null);
        }
        else
        {
            // Sizes above 384 up to 512 bits use 64 bytes.
            seedlen = 64;
            hf = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
        }
        // The seed buffer is sized to the digest length, so one digest block equals one seed.
        seed = (byte[])system.fpc_setlength_dynarr_generic(seed, new byte[seedlen], false, true);
        boolean found = false;
        // The outer loop picks a new Q each time 4096 P candidates for the current Q have failed.
        while (!found)
        {
            do
            {
                hf.reset();
                // A fresh random seed is hashed for every Q candidate.
                SBRandom.sbRndGenerate(seed, 0, seedlen);
                hf.update(seed, 0, seedlen);
                byte[] x_tmp = hf.finish();
                // When the digest is wider than qBits it is shifted right by the difference; for
                // example, qBits 200 with a 28-byte digest drops 224 − 200 = 24 low bits.
                if ((seedlen << 3) != qBits)
                {
                    ref[0] = v;
                    SBUtils.pointerToLInt(ref, x_tmp, 0, seedlen);
                    v = ref[0];
                    ref[0] = Q;
                    SBMath.lShrNum(v, ref, ((seedlen << 3) - qBits));
                    Q = ref[0];
                }
                else
                {
                    ref[0] = Q;
                    SBUtils.pointerToLInt(ref, x_tmp, 0, seedlen);
                    Q = ref[0];
                }
                // Q is odd and has exactly qBits bits
                Q.Digits[0] = Q.Digits[0] | 1;
                // Digit ((qBits + 31) >>> 5) − 1 and bit (qBits − 1) & 31 address bit qBits − 1;
                // for example, qBits 200 gives digit 6, bit 7, which is bit 6·32 + 7 = 199.
                Q.Digits[((qBits + 31) >>> 5) - 1] = Q.Digits[((qBits + 31) >>> 5) - 1] | (1 << ((qBits - 1) & 31));
                // Cancellation is checked once per Q candidate, before its primality test.
                if (SBMath.mathOperationCanceled(cancel, aCancel))
                {
                    return false;
                }
            }
            while (!SBMath.lIsPrime(Q, new TSBMathProgressFunc(), null, false));
            ref[0] = k;
            // k starts as the seed that produced the accepted Q and is incremented before each
            // hash below.
            SBUtils.pointerToLInt(ref, seed, 0, seedlen);
            k = ref[0];
            // N is the number of digests needed to cover keyBits, rounded up. For example, keyBits
            // 2048 with 32-byte digests gives N = 8, and keyBits 1024 with 20-byte digests gives
            // (1024 + 159) / 160 = 7, which is 1120 bits.
            int N = (keyBits + (seedlen << 3) - 1) / (seedlen << 3);
            hashBuf = (byte[])system.fpc_setlength_dynarr_generic(hashBuf, new byte[seedlen * N], false, true);
            // Starts at −1 so the first pass has counter 0; the loop allows 4096 P candidates per
            // Q.
            int counter = 0 - 1;
            do
            {
                counter++;
                for (int j = 0; j <= N - 1; j++)
                {
                    ref[0] = k;
                    SBMath.lInc(ref);
                    k = ref[0];
                    // k is cut back to seedlen/4 digits, so the increment wraps modulo
                    // 2^(8·seedlen); the digit just above the new length is cleared too.
                    if ((seedlen >>> 2) < k.Length)
                    {
                        k.Length = (seedlen >>> 2);
                        k.Digits[k.Length] = 0;
                    }
                    outBytes[0] = seed;
                    outLen[0] = seedlen;
                    // The counter value replaces the seed bytes, and seedlen is set to the byte
                    // count lIntToPointer reports.
                    SBUtils.lIntToPointer(k, outBytes, 0, outLen);
                    seed = outBytes[0];
                    seedlen = outLen[0];
                    hf.reset();
                    hf.update(seed, 0, seedlen);
                    // Digest j fills bytes j·seedlen through (j + 1)·seedlen − 1 of hashBuf.
                    SBUtils.sbMove(hf.finish(), 0, hashBuf, (j * seedlen), seedlen);
                }
                ref[0] = v;
                SBUtils.pointerToLInt(ref, hashBuf, 0, N * seedlen);
                v = ref[0];
                ref[0] = P;
                // Keeps the top keyBits − 1 bits of the N·seedlen·8-bit value; for example, 2048
                // hash bits for keyBits 2048 are shifted right by 1.
                SBMath.lShrNum(v, ref, ((N * seedlen) << 3) - keyBits + 1);
                P = ref[0];
                ref[0] = v;
                // v = P + pMin; the candidate is then adjusted from v.
                SBMath.lAdd(P, pMin, ref);
                v = ref[0];
                ref[0] = twoQ;
                SBMath.lCopy(ref, Q);
                twoQ = ref[0];
                SBMath.lShl(ref);
                twoQ = ref[0];
                ref[0] = c;
                // c = (v mod 2Q) − 1 and then P = v − c, so P = v − (v mod 2Q) + 1 and P ≡ 1 mod
                // 2Q, which makes Q divide P − 1. For example, with Q = 11 and v = 100: 100 mod 22
                // = 12, c = 11, P = 89, and 88 = 4·22.
                SBMath.lMod(v, twoQ, ref);
                c = ref[0];
                SBMath.lDec(ref);
                c = ref[0];
                ref[0] = P;
                SBMath.lSub(v, c, ref);
                P = ref[0];
                // The subtraction can drop P below keyBits − 1 bits; such a candidate is skipped
                // without a primality test.
                if ((keyBits - 1) <= SBMath.lBitCount(P))
                {
                    if (SBMath.lIsPrime(P, new TSBMathProgressFunc(), null, false))
                    {
                        found = true;
                        // break leaves the counter loop, and found ends the outer loop.
                        break;
                    }
                    if (SBMath.mathOperationCanceled(cancel, aCancel))
                    {
                        return false;
                    }
                }
            }
            while (counter < 4095);
        }
        ref[0] = twoQ;
        ref2[0] = pMin;
        // lDiv divides P by Q, with e taking the first result and w the second through the twoQ
        // and pMin slots. Since P ≡ 1 mod Q, the quotient is (P − 1)/Q, the exponent used for G.
        SBMath.lDiv(P, Q, ref, ref2);
        TLInt e = ref[0];
        TLInt w = ref2[0];
        boolean generatorFound = false;
        // G = v^e mod P for a random v below P, retried until G exceeds 1; for example, G = 1 has
        // bit count 1 and is rejected.
        do
        {
            SBRandom.sbRndGenerateLInt(w, (keyBits >>> 3));
            ref[0] = v;
            SBMath.lMod(w, P, ref);
            v = ref[0];
            ref[0] = G;
            SBMath.lmModPower(v, e, P, ref, new TSBMathProgressFunc(), null, false);
            G = ref[0];
            // unsigned comparison: G must be greater than 1
            if ((SBMath.lBitCount(G) ^ 0x80000000) > -2147483647)
            {
                generatorFound = true;
            }
        }
        while (!generatorFound);
        // keyBits/8 + 8 random bytes are reduced below into 1..Q−1; the extra bytes keep that
        // reduction close to uniform.
        SBRandom.sbRndGenerateLInt(v, ((keyBits >>> 3) + 8));
        ref[0] = e;
        // e is reused to hold Q − 1.
        SBMath.lCopy(ref, Q);
        e = ref[0];
        SBMath.lDec(ref);
        e = ref[0];
        ref[0] = X;
        SBMath.lMod(v, e, ref);
        X = ref[0];
        SBMath.lInc(ref);
        X = ref[0];
        ref[0] = Y;
        SBMath.lmModPower(G, X, P, ref, new TSBMathProgressFunc(), null, false);
        Y = ref[0];
        outBytes[0] = p[0];
        outLen[0] = pLen[0];
        SBUtils.lIntToPointer(P, outBytes, outLen);
        p[0] = outBytes[0];
        pLen[0] = outLen[0];
        outBytes[0] = g[0];
        outLen[0] = gLen[0];
        SBUtils.lIntToPointer(G, outBytes, outLen);
        g[0] = outBytes[0];
        gLen[0] = outLen[0];
        outBytes[0] = q[0];
        outLen[0] = qLen[0];
        SBUtils.lIntToPointer(Q, outBytes, outLen);
        q[0] = outBytes[0];
        qLen[0] = outLen[0];
        outBytes[0] = y[0];
        outLen[0] = yLen[0];
        SBUtils.lIntToPointer(Y, outBytes, outLen);
        y[0] = outBytes[0];
        yLen[0] = outLen[0];
        outBytes[0] = x[0];
        outLen[0] = xLen[0];
        SBUtils.lIntToPointer(X, outBytes, outLen);
        x[0] = outBytes[0];
        xLen[0] = outLen[0];
        // The hash function object is freed before the numbers are released.
        SBUtils.freeAndNil(new Object[] { hf });
        ref[0] = v;
        SBMath.lDestroy(ref);
        ref[0] = w;
        SBMath.lDestroy(ref);
        ref[0] = e;
        SBMath.lDestroy(ref);
        ref[0] = c;
        SBMath.lDestroy(ref);
        ref[0] = P;
        SBMath.lDestroy(ref);
        ref[0] = Q;
        SBMath.lDestroy(ref);
        ref[0] = G;
        SBMath.lDestroy(ref);
        ref[0] = X;
        SBMath.lDestroy(ref);
        ref[0] = Y;
        SBMath.lDestroy(ref);
        ref[0] = k;
        SBMath.lDestroy(ref);
        return true;
    }

    /**
     * Applies the same argument checks and size contract as generateEx, with the numbers produced
     * by the Java platform's KeyPairGenerator through intExternalGenerate. qBits is passed on, but
     * only keyBits reaches the platform generator's initialize call. Outputs are copied and
     * lengths set as in externalGenerate. An exception that defaultExceptionHandler lets through
     * is rethrown, and any other gives false.
     */
    public static final boolean externalGenerateEx(int keyBits, int qBits, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen, TSBMathProgressFunc progress, TObject aCancel) 
    {
        progress.fpcDeepCopy(new TSBMathProgressFunc());
        byte[] dsap = new byte[0];
        byte[] dsaq = new byte[0];
        byte[] dsag = new byte[0];
        byte[] dsay = new byte[0];
        byte[] dsax = new byte[0];
        if ((qBits > 512) || (qBits < 160) || ((keyBits & 31) != 0) || ((qBits & 7) != 0))
        {
            return false;
        }
        if (((keyBits >>> 3) > pLen[0]) || ((keyBits >>> 3) > yLen[0]) || ((keyBits >>> 3) > gLen[0]) || ((qBits >>> 3) > xLen[0]) || ((qBits >>> 3) > qLen[0]))
        {
            pLen[0] = (keyBits >>> 3);
            qLen[0] = (qBits >>> 3);
            yLen[0] = pLen[0];
            gLen[0] = pLen[0];
            xLen[0] = qLen[0];
            return false;
        }
        try
        {
            boolean result;
            try
            {
                byte[][] localDsap = { dsap };
                byte[][] localDsaq = { dsaq };
                byte[][] localDsag = { dsag };
                byte[][] localDsay = { dsay };
                byte[][] localDsax = { dsax };
                intExternalGenerate(keyBits, qBits, localDsap, localDsaq, localDsag, localDsay, localDsax);
                dsap = localDsap[0];
                dsaq = localDsaq[0];
                dsag = localDsag[0];
                dsay = localDsay[0];
                dsax = localDsax[0];
                pLen[0] = (dsap != null) ? (dsap.length) : (0);
                qLen[0] = (dsaq != null) ? (dsaq.length) : (0);
                gLen[0] = (dsag != null) ? (dsag.length) : (0);
                yLen[0] = (dsay != null) ? (dsay.length) : (0);
                xLen[0] = (dsax != null) ? (dsax.length) : (0);
                byte[][] outBytes = new byte[1][];
                int len = (dsap != null) ? (dsap.length) : (0);
                outBytes[0] = p[0];
                SBStrUtils.copyOrCloneArray(dsap, 0, len, outBytes);
                p[0] = outBytes[0];
                len = (dsaq != null) ? (dsaq.length) : (0);
                outBytes[0] = q[0];
                SBStrUtils.copyOrCloneArray(dsaq, 0, len, outBytes);
                q[0] = outBytes[0];
                len = (dsag != null) ? (dsag.length) : (0);
                outBytes[0] = g[0];
                SBStrUtils.copyOrCloneArray(dsag, 0, len, outBytes);
                g[0] = outBytes[0];
                len = (dsay != null) ? (dsay.length) : (0);
                outBytes[0] = y[0];
                SBStrUtils.copyOrCloneArray(dsay, 0, len, outBytes);
                y[0] = outBytes[0];
                len = (dsax != null) ? (dsax.length) : (0);
                outBytes[0] = x[0];
                SBStrUtils.copyOrCloneArray(dsax, 0, len, outBytes);
                x[0] = outBytes[0];
                result = true;
            }
            finally
            {
                SBUtils.releaseArrays(new byte[][] { dsap }, new byte[][] { dsaq }, new byte[][] { dsag }, new byte[][] { dsay }, new byte[][] { dsax });
            }
            return result;
        }
        catch (Exception __e)
        {
            if (!SBBaseClasses.defaultExceptionHandler(__e))
            {
                return false;
            }
            throw __e;
        }
    }

    /**
     * Makes a DSA signature over hash with domain parameters p, q, g and private value x, writing
     * r and s as big-endian bytes. Both r and s buffers must hold at least 20 bytes; otherwise 20
     * is stored in both lengths and false is returned. It returns false when G, Q or X is greater
     * than P. The hash is used whole, without the truncation to Q's size that signEx applies.
     */
    public static final boolean sign(byte[] hash, byte[] p, int p_Len, byte[] q, int q_Len, byte[] g, int g_Len, byte[] x, int x_Len, byte[][] r, int[] r_Len, byte[][] s, int[] s_Len) 
    {
        // The 20-byte minimum matches a 160-bit Q.
        if ((r_Len[0] < 20) || (s_Len[0] < 20))
        {
            r_Len[0] = 20;
            s_Len[0] = 20;
            return false;
        }
        TLInt[] ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt k = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt r_i = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt s_i = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt k1 = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt k2 = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt k3 = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt P = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Q = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt G = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt X = ref[0];
        TLInt[] ref2 = new TLInt[1];
        boolean result;
        try
        {
            ref[0] = P;
            SBUtils.pointerToLInt(ref, p, (p != null) ? (p.length) : (0));
            P = ref[0];
            ref[0] = G;
            SBUtils.pointerToLInt(ref, g, (g != null) ? (g.length) : (0));
            G = ref[0];
            ref[0] = Q;
            SBUtils.pointerToLInt(ref, q, (q != null) ? (q.length) : (0));
            Q = ref[0];
            ref[0] = X;
            SBUtils.pointerToLInt(ref, x, (x != null) ? (x.length) : (0));
            X = ref[0];
            if (!SBMath.lGreater(G, P) && !SBMath.lGreater(Q, P) && !SBMath.lGreater(X, P))
            {
                // k2 gets q.length + 8 random bytes, so reducing it mod Q − 1 is close to uniform;
                // k = (k2 mod (Q − 1)) + 1 lies in 1..Q−1.
                SBRandom.sbRndGenerateLInt(k2, ((q != null) ? (q.length) : (0)) + 8);
                ref[0] = k1;
                SBMath.lCopy(ref, Q);
                k1 = ref[0];
                SBMath.lDec(ref);
                k1 = ref[0];
                ref[0] = k;
                SBMath.lMod(k2, k1, ref);
                k = ref[0];
                SBMath.lInc(ref);
                k = ref[0];
                ref[0] = k1;
                // r = (G^k mod P) mod Q, computed across this call and the next.
                SBMath.lmModPower(G, k, P, ref, new TSBMathProgressFunc(), null, false);
                k1 = ref[0];
                ref[0] = r_i;
                SBMath.lMod(k1, Q, ref);
                r_i = ref[0];
                ref[0] = k1;
                // k3 becomes X·r + hash, still unreduced.
                SBMath.lMult(X, r_i, ref);
                k1 = ref[0];
                ref[0] = k2;
                SBUtils.pointerToLInt(ref, hash, (hash != null) ? (hash.length) : (0));
                k2 = ref[0];
                ref[0] = k3;
                SBMath.lAdd(k1, k2, ref);
                k3 = ref[0];
                ref[0] = k1;
                ref2[0] = k2;
                // lgcd(k, Q) fills k1 and k2; k2 then serves as k⁻¹ mod Q in s = k⁻¹·(hash + X·r)
                // mod Q.
                SBMath.lgcd(k, Q, ref, ref2);
                k1 = ref[0];
                k2 = ref2[0];
                ref[0] = k1;
                SBMath.lMult(k2, k3, ref);
                k1 = ref[0];
                ref[0] = s_i;
                SBMath.lMod(k1, Q, ref);
                s_i = ref[0];
                // Lengths are reset to 20 before writing; lIntToPointer then stores the byte
                // counts it actually used.
                r_Len[0] = 20;
                s_Len[0] = 20;
                byte[][] localR = { r[0] };
                int[] localRLen = { r_Len[0] };
                SBUtils.lIntToPointer(r_i, localR, localRLen);
                r[0] = localR[0];
                r_Len[0] = localRLen[0];
                byte[][] localS = { s[0] };
                int[] localSLen = { s_Len[0] };
                SBUtils.lIntToPointer(s_i, localS, localSLen);
                s[0] = localS[0];
                s_Len[0] = localSLen[0];
                result = true;
            }
            else
            {
                result = false;
            }
        }
        finally
        {
            ref[0] = k3;
            SBMath.lDestroy(ref);
            ref[0] = k2;
            SBMath.lDestroy(ref);
            ref[0] = k1;
            SBMath.lDestroy(ref);
            ref[0] = k;
            SBMath.lDestroy(ref);
            ref[0] = r_i;
            SBMath.lDestroy(ref);
            ref[0] = s_i;
            SBMath.lDestroy(ref);
            ref[0] = P;
            SBMath.lDestroy(ref);
            ref[0] = Q;
            SBMath.lDestroy(ref);
            ref[0] = G;
            SBMath.lDestroy(ref);
            ref[0] = X;
            SBMath.lDestroy(ref);
        }
        return result;
    }

    /**
     * Convenience overload that passes each array's own length, with null read as 0, and copies
     * the out values back.
     */
    public static final boolean sign(byte[] hash, byte[] p, byte[] q, byte[] g, byte[] x, byte[][] r, int[] rLen, byte[][] s, int[] sLen) 
    {
        int pLen = (p != null) ? (p.length) : (0);
        int qLen = (q != null) ? (q.length) : (0);
        int gLen = (g != null) ? (g.length) : (0);
        int xLen = (x != null) ? (x.length) : (0);
        byte[][] localR = { r[0] };
        int[] localRLen = { rLen[0] };
        byte[][] localS = { s[0] };
        int[] localSLen = { sLen[0] };
        boolean result = sign(hash, p, pLen, q, qLen, g, gLen, x, xLen, localR, localRLen, localS, localSLen);
        r[0] = localR[0];
        rLen[0] = localRLen[0];
        s[0] = localS[0];
        sLen[0] = localSLen[0];
        return result;
    }

    /**
     * Makes a DSA signature for any Q size; digestLen and the other length arguments give how many
     * bytes of each array are read. r and s need qLen bytes each; otherwise qLen is stored in both
     * lengths and false is returned. It returns false when G, Q, X or the digest is greater than
     * P. The steps are: truncate the digest to Q's byte size, draw k in 1..Q−1, compute r = (G^k
     * mod P) mod Q, then s = k⁻¹·(X·r + W) mod Q.
     */
    public static final boolean signEx(byte[] digest, int digestLen, byte[] p, int pLen, byte[] q, int qLen, byte[] g, int gLen, byte[] x, int xLen, byte[][] r, int[] r_Len, byte[][] s, int[] s_Len) 
    {
        if (qLen > r_Len[0] || qLen > s_Len[0])
        {
            r_Len[0] = qLen;
            s_Len[0] = qLen;
            return false;
        }
        TLInt[] ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt k = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt r_i = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt s_i = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt z = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt P = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Q = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt G = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt X = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt qMinus1 = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt kInv = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt W = ref[0];
        TLInt[] ref2 = new TLInt[1];
        boolean result;
        try
        {
            ref[0] = P;
            SBUtils.pointerToLInt(ref, p, pLen);
            P = ref[0];
            ref[0] = G;
            SBUtils.pointerToLInt(ref, g, gLen);
            G = ref[0];
            ref[0] = Q;
            SBUtils.pointerToLInt(ref, q, qLen);
            Q = ref[0];
            ref[0] = X;
            SBUtils.pointerToLInt(ref, x, xLen);
            X = ref[0];
            ref[0] = W;
            SBUtils.pointerToLInt(ref, digest, digestLen);
            W = ref[0];
            // The digest is converted before this test, so an oversized digest is compared against
            // P before any truncation.
            if (!SBMath.lGreater(G, P) && !SBMath.lGreater(Q, P) && !SBMath.lGreater(X, P) && !SBMath.lGreater(W, P))
            {
                // a digest longer than Q is truncated to the size of Q
                int i = (((SBMath.lBitCount(W) + 7) >>> 3) - ((SBMath.lBitCount(Q) + 7) >>> 3));
                // For example, a 64-byte digest with a 32-byte Q gives i = 32, a 256-bit right
                // shift that keeps the leftmost 32 bytes.
                if (i > 0)
                {
                    ref[0] = z;
                    SBMath.lShrNum(W, ref, (i << 3));
                    z = ref[0];
                    ref[0] = W;
                    SBMath.lCopy(ref, z);
                    W = ref[0];
                }
                ref[0] = qMinus1;
                SBMath.lCopy(ref, Q);
                qMinus1 = ref[0];
                SBMath.lDec(ref);
                qMinus1 = ref[0];
                // qLen + 8 random bytes, reduced mod Q − 1 and then incremented, give k in 1..Q−1.
                SBRandom.sbRndGenerateLInt(z, (qLen + 8));
                ref[0] = k;
                SBMath.lMod(z, qMinus1, ref);
                k = ref[0];
                SBMath.lInc(ref);
                k = ref[0];
                ref[0] = z;
                ref2[0] = kInv;
                // The second output of lgcd(k, Q) is kept as kInv and used as k⁻¹ mod Q; z is
                // overwritten on the next step.
                SBMath.lgcd(k, Q, ref, ref2);
                z = ref[0];
                kInv = ref2[0];
                ref[0] = z;
                SBMath.lmModPower(G, k, P, ref, new TSBMathProgressFunc(), null, false);
                z = ref[0];
                ref[0] = r_i;
                SBMath.lMod(z, Q, ref);
                r_i = ref[0];
                ref[0] = z;
                SBMath.lMult(X, r_i, ref);
                z = ref[0];
                ref[0] = s_i;
                SBMath.lAdd(z, W, ref);
                s_i = ref[0];
                ref[0] = z;
                SBMath.lMult(s_i, kInv, ref);
                z = ref[0];
                ref[0] = s_i;
                SBMath.lMod(z, Q, ref);
                s_i = ref[0];
                // Lengths start at qLen and are then updated to the bytes actually written.
                r_Len[0] = qLen;
                s_Len[0] = qLen;
                byte[][] localR = { r[0] };
                int[] localRLen = { r_Len[0] };
                SBUtils.lIntToPointer(r_i, localR, localRLen);
                r[0] = localR[0];
                r_Len[0] = localRLen[0];
                byte[][] localS = { s[0] };
                int[] localSLen = { s_Len[0] };
                SBUtils.lIntToPointer(s_i, localS, localSLen);
                s[0] = localS[0];
                s_Len[0] = localSLen[0];
                result = true;
            }
            else
            {
                result = false;
            }
        }
        finally
        {
            ref[0] = z;
            SBMath.lDestroy(ref);
            ref[0] = k;
            SBMath.lDestroy(ref);
            ref[0] = r_i;
            SBMath.lDestroy(ref);
            ref[0] = s_i;
            SBMath.lDestroy(ref);
            ref[0] = P;
            SBMath.lDestroy(ref);
            ref[0] = Q;
            SBMath.lDestroy(ref);
            ref[0] = G;
            SBMath.lDestroy(ref);
            ref[0] = X;
            SBMath.lDestroy(ref);
            ref[0] = qMinus1;
            SBMath.lDestroy(ref);
            ref[0] = kInv;
            SBMath.lDestroy(ref);
            ref[0] = W;
            SBMath.lDestroy(ref);
        }
        return result;
    }

    /**
     * Reads a DSA private key from DER bytes, first as SEQUENCE {0, p, q, g, y, x} with
     * decodePrivateKeyClassic and, if that throws, as the key-info layout with
     * decodePrivateKeyJKS. The caller's p..x buffers and length slots carry capacity in and byte
     * counts out. Only an exception triggers the second attempt; a false from the first decoder,
     * meaning a buffer is too small, is returned as is. When both decoders throw and neither
     * exception is passed on, all five lengths are set to 0 and false is returned.
     */
    public static final boolean decodePrivateKey(byte[] parameters, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen) 
    {
        boolean result;
        try
        {
            // Local holders mean the caller's length slots change only after a decoder returns
            // normally.
            byte[][] localP = { p[0] };
            int[] localPLen = { pLen[0] };
            byte[][] localQ = { q[0] };
            int[] localQLen = { qLen[0] };
            byte[][] localG = { g[0] };
            int[] localGLen = { gLen[0] };
            byte[][] localY = { y[0] };
            int[] localYLen = { yLen[0] };
            byte[][] localX = { x[0] };
            int[] localXLen = { xLen[0] };
            result = decodePrivateKeyClassic(parameters, localP, localPLen, localQ, localQLen, localG, localGLen, localY, localYLen, localX, localXLen);
            p[0] = localP[0];
            pLen[0] = localPLen[0];
            q[0] = localQ[0];
            qLen[0] = localQLen[0];
            g[0] = localG[0];
            gLen[0] = localGLen[0];
            y[0] = localY[0];
            yLen[0] = localYLen[0];
            x[0] = localX[0];
            xLen[0] = localXLen[0];
        }
        catch (Exception __e)
        {
            // An exception the handler wants propagated skips the second decoder entirely.
            if (SBBaseClasses.defaultExceptionHandler(__e))
            {
                throw __e;
            }
            try
            {
                byte[][] localP = { p[0] };
                int[] localPLen = { pLen[0] };
                byte[][] localQ = { q[0] };
                int[] localQLen = { qLen[0] };
                byte[][] localG = { g[0] };
                int[] localGLen = { gLen[0] };
                byte[][] localY = { y[0] };
                int[] localYLen = { yLen[0] };
                byte[][] localX = { x[0] };
                int[] localXLen = { xLen[0] };
                result = decodePrivateKeyJKS(parameters, localP, localPLen, localQ, localQLen, localG, localGLen, localY, localYLen, localX, localXLen);
                p[0] = localP[0];
                pLen[0] = localPLen[0];
                q[0] = localQ[0];
                qLen[0] = localQLen[0];
                g[0] = localG[0];
                gLen[0] = localGLen[0];
                y[0] = localY[0];
                yLen[0] = localYLen[0];
                x[0] = localX[0];
                xLen[0] = localXLen[0];
            }
            catch (Exception __e1)
            {
                if (SBBaseClasses.defaultExceptionHandler(__e1))
                {
                    throw __e1;
                }
                // The zeroed lengths tell the caller nothing usable was decoded.
                result = false;
                pLen[0] = 0;
                qLen[0] = 0;
                gLen[0] = 0;
                yLen[0] = 0;
                xLen[0] = 0;
            }
        }
        return result;
    }

    /**
     * Writes SEQUENCE {INTEGER 0, p, q, g, y, x} into parameters, with each integer written from
     * its big-endian bytes by SBASN1Tree.asymWriteInteger. prmLen holds the capacity on entry and
     * the count from saveToBuffer on exit. The method returns what saveToBuffer returns.
     * decodePrivateKeyClassic reads this same layout.
     */
    public static final boolean encodePrivateKey(byte[] p, byte[] q, byte[] g, byte[] y, byte[] x, byte[][] parameters, int[] prmLen) 
    {
        TElASN1ConstrainedTag AsnTag = TElASN1ConstrainedTag.createInstance();
        AsnTag.setTagId((byte)0x30);
        TElASN1SimpleTag version = (TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)));
        version.setTagId((byte)0x02);
        version.setContent(SBUtils.getByteArrayFromByte((byte)0));
        boolean result;
        try
        {
            SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)))), p);
            SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)))), q);
            SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)))), g);
            SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)))), y);
            SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(AsnTag.getField(AsnTag.addField(false)))), x);
            byte[][] localParameters = { parameters[0] };
            int[] localPrmLen = { prmLen[0] };
            result = AsnTag.saveToBuffer(localParameters, localPrmLen);
            parameters[0] = localParameters[0];
            prmLen[0] = localPrmLen[0];
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { AsnTag });
        }
        return result;
    }

    /**
     * Splits an encoded DSA signature into r and s through SBUtils.decodeDSASignature; the length
     * slots carry capacity in and byte counts out.
     */
    public static final boolean decodeSignature(byte[] signature, byte[][] r, int[] rLen, byte[][] s, int[] sLen) 
    {
        byte[][] localR = { r[0] };
        int[] localRLen = { rLen[0] };
        byte[][] localS = { s[0] };
        int[] localSLen = { sLen[0] };
        boolean result = SBUtils.decodeDSASignature(signature, localR, localRLen, localS, localSLen);
        r[0] = localR[0];
        rLen[0] = localRLen[0];
        s[0] = localS[0];
        sLen[0] = localSLen[0];
        return result;
    }

    /**
     * Encodes r and s into one signature through SBUtils.encodeDSASignature, with signatureLen as
     * capacity in and size out.
     */
    public static final boolean encodeSignature(byte[] r, byte[] s, byte[][] signature, int[] signatureLen) 
    {
        byte[][] localSignature = { signature[0] };
        int[] localSignatureLen = { signatureLen[0] };
        boolean result = SBUtils.encodeDSASignature(r, s, localSignature, localSignatureLen);
        signature[0] = localSignature[0];
        signatureLen[0] = localSignatureLen[0];
        return result;
    }

    /**
     * Checks DSA parameters and key values and returns false at the first failed rule. Q's bit
     * count must be a multiple of 8; P must have at least 512 bits and a multiple of 64; P mod Q
     * must equal 1; G and Y must be below P. With checkPrivateKey, X must be below Q. strict adds
     * primality tests of P and Q, G^Q mod P = 1 and, with checkPrivateKey, G^X mod P = Y. For
     * example, a 1024-bit P with a 160-bit Q passes the size rules, while a 1000-bit P fails since
     * 1000 mod 64 is 40.
     */
    public static final boolean isValidKey(byte[] p, byte[] q, byte[] g, byte[] y, byte[] x, boolean checkPrivateKey, boolean strict) 
    {
        TLInt[] ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt P = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Q = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt G = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt Y = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt X = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt mp = ref[0];
        try
        {
            ref[0] = P;
            // The two-argument pointerToLInt reads the whole array.
            SBUtils.pointerToLInt(ref, p);
            P = ref[0];
            ref[0] = Q;
            SBUtils.pointerToLInt(ref, q);
            Q = ref[0];
            // The primality tests run only in strict mode, before the cheaper size checks.
            if (strict && (!SBMath.lIsPrime(P, new TSBMathProgressFunc(), null, false) || !SBMath.lIsPrime(Q, new TSBMathProgressFunc(), null, false)))
            {
                return false;
            }
            // For example, a 160-bit or 256-bit Q passes, while a 161-bit Q does not.
            if ((SBMath.lBitCount(Q) & 7) != 0)
            {
                return false;
            }
            int pBitCount = SBMath.lBitCount(P);
            // unsigned comparison: P must have at least 512 bits
            if (!((pBitCount ^ 0x80000000) >= -2147483136) || (pBitCount & 0x3F) != 0)
            {
                return false;
            }
            ref[0] = mp;
            SBMath.lMod(P, Q, ref);
            mp = ref[0];
            // P mod Q must be exactly the single digit 1, so Q divides P − 1.
            if (!((mp.Length == 1) && (mp.Digits[0] == 1)))
            {
                return false;
            }
            ref[0] = G;
            SBUtils.pointerToLInt(ref, g);
            G = ref[0];
            // G is compared only after P and Q pass, so it is converted late.
            if (!SBMath.lGreater(P, G))
            {
                return false;
            }
            if (strict)
            {
                ref[0] = mp;
                // G must have order dividing Q, so G^Q mod P must be 1.
                SBMath.lmModPower(G, Q, P, ref, new TSBMathProgressFunc(), null, false);
                mp = ref[0];
                if ((mp.Length > 1) || (mp.Digits[0] != 1))
                {
                    return false;
                }
            }
            ref[0] = Y;
            SBUtils.pointerToLInt(ref, y);
            Y = ref[0];
            if (!SBMath.lGreater(P, Y))
            {
                return false;
            }
            // Without checkPrivateKey, x is never read.
            if (checkPrivateKey)
            {
                ref[0] = X;
                SBUtils.pointerToLInt(ref, x);
                X = ref[0];
                if (!SBMath.lGreater(Q, X))
                {
                    return false;
                }
                if (strict)
                {
                    ref[0] = mp;
                    SBMath.lmModPower(G, X, P, ref, new TSBMathProgressFunc(), null, false);
                    mp = ref[0];
                    if (!SBMath.lEqual(mp, Y))
                    {
                        return false;
                    }
                }
            }
            return true;
        }
        finally
        {
            ref[0] = P;
            SBMath.lDestroy(ref);
            ref[0] = Q;
            SBMath.lDestroy(ref);
            ref[0] = G;
            SBMath.lDestroy(ref);
            ref[0] = Y;
            SBMath.lDestroy(ref);
            ref[0] = X;
            SBMath.lDestroy(ref);
            ref[0] = mp;
            SBMath.lDestroy(ref);
        }
    }

    /**
     * Reports that intExternalGenerate can be used; this implementation always returns true.
     */
    public static final boolean externalGenerationSupported() 
    {
        return true;
    }

    /**
     * Produces a 160-bit odd Q candidate with its top bit set, and stores the 25 random bytes it
     * used into seed[0], which must hold at least 25 bytes. Two SHA-1 digests are taken: one of 25
     * fresh random bytes, and one of the same bytes with the last byte replaced by the old seed's
     * last byte plus 1 modulo 256. Q is their XOR. The caller tests primality and calls again on
     * failure; each call first reseeds SBRandom from the time.
     */
    static final void generateDSAQ(TLInt[] q, byte[][] seed) 
    {
        TMessageDigest160 a = new TMessageDigest160();
        TMessageDigest160 b = new TMessageDigest160();
        byte[] buf = new byte[0];
        byte[] q_bin = new byte[0];
        buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[25], false, true);
        q_bin = (byte[])system.fpc_setlength_dynarr_generic(q_bin, new byte[20], false, true);
        SBRandom.sbRndSeedTime();
        for (int i = 0; i <= 24; i++)
        {
            buf[i] = (byte)(SBRandom.sbRndGenerate(256) & 0xFF);
        }
        SBSHA.hashSHA1(buf, 25).fpcDeepCopy(a);
        // For example, an old seed ending 0xFF puts 0x00 here, since the sum is masked to one
        // byte.
        buf[24] = (byte)(((seed[0][24] & 0xFF) + 1) & 0xFF);
        SBSHA.hashSHA1(buf, 25).fpcDeepCopy(b);
        byte[] a_bin = SBUtils.digestToByteArray160(a);
        byte[] b_bin = SBUtils.digestToByteArray160(b);
        for (int i = 0; i <= 19; i++)
        {
            q_bin[i] = (byte)((a_bin[i] & 0xFF) ^ (b_bin[i] & 0xFF));
        }
        try
        {
            // set the top bit and make the candidate odd
            q_bin[0] = (byte)((q_bin[0] & 0xFF) | 0x80);
            q_bin[19] = (byte)((q_bin[19] & 0xFF) | 1);
            SBUtils.pointerToLInt(q, q_bin, 20);
            // The random bytes, with the altered last byte, become the seed the next call reads.
            SBUtils.sbMove(buf, 0, seed[0], 0, 25);
        }
        finally
        {
            SBUtils.releaseArrays(new byte[][] { a_bin }, new byte[][] { b_bin });
        }
    }

    /**
     * Builds a P candidate as Q·offset + mp, where offset is a new random even number of (ks −
     * 160)/8 bytes and mp is a freshly created TLInt. For example, ks 1024 gives a 108-byte offset
     * and, with a 160-bit Q, a product of about 1024 bits. offset[0] is refilled in place and
     * stays with the caller, which uses it as the exponent for G. No primality test is done here;
     * the caller repeats the call until P passes.
     */
    static final void generateDSAP(TLInt[] p, TLInt q, TLInt[] offset, int ks) 
    {
        TLInt[] ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt x = ref[0];
        ref = new TLInt[1];
        SBMath.lCreate(ref);
        TLInt mp = ref[0];
        SBRandom.sbRndGenerateLInt(offset[0], (ks - 160) >>> 3);
        // the offset is kept even
        offset[0].Digits[0] = offset[0].Digits[0] & ~1;
        ref[0] = x;
        SBMath.lMult(q, offset[0], ref);
        x = ref[0];
        TLInt[] localP = { p[0] };
        SBMath.lAdd(x, mp, localP);
        p[0] = localP[0];
        ref[0] = x;
        SBMath.lDestroy(ref);
        ref[0] = mp;
        SBMath.lDestroy(ref);
    }

    /**
     * Creates a DSA key pair with the Java platform's KeyPairGenerator, initialised to keyBits. p,
     * q, g, y and x are converted from BigInteger.toByteArray, which is big-endian two's
     * complement and may carry a leading zero sign byte, through jByteArrayToByteArray and
     * javaIntToSBBInt. qBits is not passed to the generator. The outputs are cleared first, so
     * after a failure they are null, and any Throwable, checked ones included, is rethrown
     * unchanged.
     */
    static final void intExternalGenerateJava(int keyBits, int qBits, byte[][] p, byte[][] q, byte[][] g, byte[][] y, byte[][] x) 
    {
        try
        {
            // Clearing first means a caller never sees arrays from an earlier key after a failure.
            p[0] = null;
            q[0] = null;
            g[0] = null;
            y[0] = null;
            x[0] = null;
            KeyPairGenerator gen = KeyPairGenerator.getInstance("DSA");
            gen.initialize(keyBits);
            KeyPair kp = gen.genKeyPair();
            DSAPublicKey pub = (DSAPublicKey)kp.getPublic();
            DSAPrivateKey priv = (DSAPrivateKey)kp.getPrivate();
            DSAParams par = pub.getParams();
            p[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(par.getP().toByteArray()));
            q[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(par.getQ().toByteArray()));
            g[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(par.getG().toByteArray()));
            y[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(pub.getY().toByteArray()));
            x[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getX().toByteArray()));
        }
        catch (Throwable __e)
        {
            // throw is applied to the result only so the compiler treats this path as ending;
            // rethrow itself does the throwing.
            throw rethrow(__e);
        }
    }

    /**
     * Routes external generation to intExternalGenerateJava through fresh holders and copies the
     * five arrays back; an exception leaves the caller's slots unchanged.
     */
    static final void intExternalGenerate(int keyBits, int qBits, byte[][] p, byte[][] q, byte[][] g, byte[][] y, byte[][] x) 
    {
        byte[][] localP = new byte[1][];
        byte[][] localQ = new byte[1][];
        byte[][] localG = new byte[1][];
        byte[][] localY = new byte[1][];
        byte[][] localX = new byte[1][];
        intExternalGenerateJava(keyBits, qBits, localP, localQ, localG, localY, localX);
        p[0] = localP[0];
        q[0] = localQ[0];
        g[0] = localG[0];
        y[0] = localY[0];
        x[0] = localX[0];
    }

    /**
     * Decodes SEQUENCE {INTEGER 0, p, q, g, y, x} from parameters into the caller's preallocated
     * p..x buffers. A malformed structure throws EObnoRixError. A buffer that is too small makes
     * it return false without copying, yet the length slots are still set to the decoded sizes so
     * the caller can resize and retry. A content may be one byte longer than its buffer to allow
     * for a leading zero, which is skipped when copying.
     */
    static final boolean decodePrivateKeyClassic(byte[] parameters, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen) 
    {
        byte[] buf;
        int data1Pos;
        int data2Pos;
        int data3Pos;
        int data4Pos;
        int data5Pos;
        boolean result = true;
        SBUtils.emptyArray();
        TElASN1ConstrainedTag Asn1Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // loadFromBuffer fills Asn1Tag with the top-level elements; the key must be the first
            // of them.
            if (!Asn1Tag.loadFromBuffer(parameters))
            {
                throw new EObnoRixError(515, "");
            }
            if ((Asn1Tag.getCount() < 1) || ((Asn1Tag.getField(0).getTagId() & 0xFF) != 0x30) || !Asn1Tag.getField(0).getIsConstrained())
            {
                throw new EObnoRixError(516, "");
            }
            TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag)(Asn1Tag.getField(0));
            // Exactly six fields: the version and five integers.
            if (seq.getCount() != 6)
            {
                throw new EObnoRixError(516, "");
            }
            for (int i = 0; i <= 5; i++)
            {
                if (((seq.getField(i).getTagId() & 0xFF) != 0x02) || seq.getField(i).getIsConstrained())
                {
                    throw new EObnoRixError(516, "");
                }
            }
            buf = ((TElASN1SimpleTag)(seq.getField(0))).getContent();
            // The version must be the single byte 0.
            if ((((buf != null) ? (buf.length) : (0)) != 1) || ((buf[0] & 0xFF) != 0))
            {
                throw new EObnoRixError(516, "");
            }
            buf = ((TElASN1SimpleTag)(seq.getField(1))).getContent();
            // Each later capacity check runs only while result is still true, so checking stops at
            // the first failure. For example, a 129-byte p content fits a 128-byte buffer here.
            result = result && ((((buf != null) ? (buf.length) : (0)) - 1) <= pLen[0]);
            if (result)
            {
                buf = ((TElASN1SimpleTag)(seq.getField(2))).getContent();
                result = ((((buf != null) ? (buf.length) : (0)) - 1) <= qLen[0]);
            }
            if (result)
            {
                buf = ((TElASN1SimpleTag)(seq.getField(3))).getContent();
                result = ((((buf != null) ? (buf.length) : (0)) - 1) <= gLen[0]);
            }
            if (result)
            {
                buf = ((TElASN1SimpleTag)(seq.getField(4))).getContent();
                result = ((((buf != null) ? (buf.length) : (0)) - 1) <= yLen[0]);
            }
            if (result)
            {
                buf = ((TElASN1SimpleTag)(seq.getField(5))).getContent();
                result = ((((buf != null) ? (buf.length) : (0)) - 1) <= xLen[0]);
            }
            // Lengths are reported even after a failed capacity check.
            buf = ((TElASN1SimpleTag)(seq.getField(1))).getContent();
            pLen[0] = (buf != null) ? (buf.length) : (0);
            buf = ((TElASN1SimpleTag)(seq.getField(2))).getContent();
            qLen[0] = (buf != null) ? (buf.length) : (0);
            buf = ((TElASN1SimpleTag)(seq.getField(3))).getContent();
            gLen[0] = (buf != null) ? (buf.length) : (0);
            buf = ((TElASN1SimpleTag)(seq.getField(4))).getContent();
            yLen[0] = (buf != null) ? (buf.length) : (0);
            buf = ((TElASN1SimpleTag)(seq.getField(5))).getContent();
            xLen[0] = (buf != null) ? (buf.length) : (0);
            // a leading zero byte of an integer is skipped
            if ((((TElASN1SimpleTag)(seq.getField(1))).getContent()[0] & 0xFF) != 0)
            {
                data1Pos = 0;
            }
            else
            {
                data1Pos = 1;
                pLen[0] = pLen[0] - 1;
            }
            if ((((TElASN1SimpleTag)(seq.getField(2))).getContent()[0] & 0xFF) != 0)
            {
                data2Pos = 0;
            }
            else
            {
                data2Pos = 1;
                qLen[0] = qLen[0] - 1;
            }
            if ((((TElASN1SimpleTag)(seq.getField(3))).getContent()[0] & 0xFF) != 0)
            {
                data3Pos = 0;
            }
            else
            {
                data3Pos = 1;
                gLen[0] = gLen[0] - 1;
            }
            if ((((TElASN1SimpleTag)(seq.getField(4))).getContent()[0] & 0xFF) != 0)
            {
                data4Pos = 0;
            }
            else
            {
                data4Pos = 1;
                yLen[0] = yLen[0] - 1;
            }
            if ((((TElASN1SimpleTag)(seq.getField(5))).getContent()[0] & 0xFF) != 0)
            {
                data5Pos = 0;
            }
            else
            {
                data5Pos = 1;
                xLen[0] = xLen[0] - 1;
            }
            // Copies start at offset 1 wherever a leading zero was stripped.
            if (result)
            {
                SBUtils.sbMove(((TElASN1SimpleTag)(seq.getField(1))).getContent(), data1Pos, p[0], 0, pLen[0]);
                SBUtils.sbMove(((TElASN1SimpleTag)(seq.getField(2))).getContent(), data2Pos, q[0], 0, qLen[0]);
                SBUtils.sbMove(((TElASN1SimpleTag)(seq.getField(3))).getContent(), data3Pos, g[0], 0, gLen[0]);
                SBUtils.sbMove(((TElASN1SimpleTag)(seq.getField(4))).getContent(), data4Pos, y[0], 0, yLen[0]);
                SBUtils.sbMove(((TElASN1SimpleTag)(seq.getField(5))).getContent(), data5Pos, x[0], 0, xLen[0]);
            }
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { Asn1Tag });
        }
        return result;
    }

    /**
     * Decodes SEQUENCE {INTEGER, SEQUENCE {OID, SEQUENCE {p, q, g}}, OCTET STRING}, where the OID
     * must equal SB_OID_DSA and the octet string holds one INTEGER x. The layout carries no y, so
     * y is computed as g^x mod p. Malformed input throws, and a buffer that is too small returns
     * false with the lengths set to the needed sizes. On success, leading zero bytes are stripped
     * and the values are copied into the caller's preallocated buffers.
     */
    static final boolean decodePrivateKeyJKS(byte[] parameters, byte[][] p, int[] pLen, byte[][] q, int[] qLen, byte[][] g, int[] gLen, byte[][] y, int[] yLen, byte[][] x, int[] xLen) 
    {
        byte[] y_ = new byte[0];
        int data1Pos;
        int data2Pos;
        int data3Pos;
        int data4Pos;
        int data5Pos;
        boolean result;
        SBUtils.emptyArray();
        SBUtils.emptyArray();
        SBUtils.emptyArray();
        SBUtils.emptyArray();
        TElASN1ConstrainedTag Asn1Tag1 = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!Asn1Tag1.loadFromBuffer(parameters))
            {
                throw new EObnoRixError(515, "");
            }
            if ((Asn1Tag1.getCount() < 1) || ((Asn1Tag1.getField(0).getTagId() & 0xFF) != 0x30) || !Asn1Tag1.getField(0).getIsConstrained())
            {
                throw new EObnoRixError(516, "");
            }
            TElASN1ConstrainedTag keyInfo = (TElASN1ConstrainedTag)(Asn1Tag1.getField(0));
            // checkType takes the expected tag and whether the element is constructed: a primitive
            // INTEGER, a constructed SEQUENCE, and a primitive OCTET STRING.
            if ((keyInfo.getCount() != 3) || !keyInfo.getField(0).checkType((byte)0x02, false) || !keyInfo.getField(1).checkType((byte)0x30, true) || !keyInfo.getField(2).checkType((byte)0x04, false))
            {
                throw new EObnoRixError(516, "");
            }
            TElASN1ConstrainedTag algId = (TElASN1ConstrainedTag)(keyInfo.getField(1));
            if ((algId.getCount() != 2) || !algId.getField(0).checkType((byte)0x06, false) || !algId.getField(1).checkType((byte)0x30, true))
            {
                throw new EObnoRixError(516, "");
            }
            if (!SBUtils.compareContent(((TElASN1SimpleTag)(algId.getField(0))).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)))
            {
                throw new EObnoRixError(516, "");
            }
            TElASN1ConstrainedTag dsaParams = (TElASN1ConstrainedTag)(algId.getField(1));
            // A wrong parameter layout raises EElBasicCryptoError, a different type from the other
            // structural errors here.
            if ((dsaParams.getCount() != 3) || !dsaParams.getField(0).checkType((byte)0x02, false) || !dsaParams.getField(1).checkType((byte)0x02, false) || !dsaParams.getField(2).checkType((byte)0x02, false))
            {
                throw new EElBasicCryptoError("");
            }
            byte[] p_ = ((TElASN1SimpleTag)(dsaParams.getField(0))).getContent();
            byte[] q_ = ((TElASN1SimpleTag)(dsaParams.getField(1))).getContent();
            byte[] g_ = ((TElASN1SimpleTag)(dsaParams.getField(2))).getContent();
            byte[] keyOctets = ((TElASN1SimpleTag)(keyInfo.getField(2))).getContent();
            byte[] x_;
            TElASN1ConstrainedTag Asn1Tag2 = TElASN1ConstrainedTag.createInstance();
            try
            {
                // The octet string is parsed as its own DER buffer, which must contain exactly one
                // INTEGER.
                if (!Asn1Tag2.loadFromBuffer(keyOctets, 0, (keyOctets != null) ? (keyOctets.length) : (0)))
                {
                    throw new EObnoRixError(516, "");
                }
                if ((Asn1Tag2.getCount() != 1) || !Asn1Tag2.getField(0).checkType((byte)0x02, false))
                {
                    throw new EObnoRixError(516, "");
                }
                x_ = ((TElASN1SimpleTag)(Asn1Tag2.getField(0))).getContent();
            }
            finally
            {
                SBUtils.freeAndNil(new Object[] { Asn1Tag2 });
            }
            // the public value is computed and has at most the size of P
            result = (((p_ != null) ? (p_.length) : (0)) <= pLen[0]) && (((q_ != null) ? (q_.length) : (0)) <= qLen[0]) && (((g_ != null) ? (g_.length) : (0)) <= gLen[0]) && (((p_ != null) ? (p_.length) : (0)) <= yLen[0]) && (((x_ != null) ? (x_.length) : (0)) <= xLen[0]);
            // yLen is reported as P's content length because y is computed below and is smaller
            // than P.
            pLen[0] = (p_ != null) ? (p_.length) : (0);
            qLen[0] = (q_ != null) ? (q_.length) : (0);
            gLen[0] = (g_ != null) ? (g_.length) : (0);
            yLen[0] = (p_ != null) ? (p_.length) : (0);
            xLen[0] = (x_ != null) ? (x_.length) : (0);
            if (result)
            {
                TLInt[] ref = new TLInt[1];
                SBMath.lCreate(ref);
                TLInt G = ref[0];
                ref = new TLInt[1];
                SBMath.lCreate(ref);
                TLInt X = ref[0];
                ref = new TLInt[1];
                SBMath.lCreate(ref);
                TLInt P = ref[0];
                ref = new TLInt[1];
                SBMath.lCreate(ref);
                TLInt Y = ref[0];
                try
                {
                    ref[0] = G;
                    SBUtils.pointerToLInt(ref, g_, 0, gLen[0]);
                    G = ref[0];
                    ref[0] = X;
                    SBUtils.pointerToLInt(ref, x_, 0, xLen[0]);
                    X = ref[0];
                    ref[0] = P;
                    SBUtils.pointerToLInt(ref, p_, 0, pLen[0]);
                    P = ref[0];
                    ref[0] = Y;
                    SBMath.lmModPower(G, X, P, ref, new TSBMathProgressFunc(), null, false);
                    Y = ref[0];
                    // Y.Length digits of 4 bytes give the buffer size. After lIntToPointer reports
                    // the bytes used, the array is resized to that count.
                    yLen[0] = Y.Length << 2;
                    y_ = (byte[])system.fpc_setlength_dynarr_generic(y_, new byte[yLen[0]], false, true);
                    byte[][] localY = { y_ };
                    int[] localYLen = { yLen[0] };
                    SBUtils.lIntToPointer(Y, localY, 0, localYLen);
                    y_ = localY[0];
                    yLen[0] = localYLen[0];
                    y_ = (byte[])system.fpc_setlength_dynarr_generic(y_, new byte[yLen[0]], false, true);
                }
                finally
                {
                    ref[0] = G;
                    SBMath.lDestroy(ref);
                    ref[0] = X;
                    SBMath.lDestroy(ref);
                    ref[0] = P;
                    SBMath.lDestroy(ref);
                    ref[0] = Y;
                    SBMath.lDestroy(ref);
                }
                // a leading zero byte of an integer is skipped
                if ((p_[0] & 0xFF) != 0)
                {
                    data1Pos = 0;
                }
                else
                {
                    data1Pos = 1;
                    pLen[0] = pLen[0] - 1;
                }
                if ((q_[0] & 0xFF) != 0)
                {
                    data2Pos = 0;
                }
                else
                {
                    data2Pos = 1;
                    qLen[0] = qLen[0] - 1;
                }
                if ((g_[0] & 0xFF) != 0)
                {
                    data3Pos = 0;
                }
                else
                {
                    data3Pos = 1;
                    gLen[0] = gLen[0] - 1;
                }
                // y_ comes from lIntToPointer, so the leading-zero check applies to it just as to
                // the decoded contents.
                if ((y_[0] & 0xFF) != 0)
                {
                    data4Pos = 0;
                }
                else
                {
                    data4Pos = 1;
                    yLen[0] = yLen[0] - 1;
                }
                if ((x_[0] & 0xFF) != 0)
                {
                    data5Pos = 0;
                }
                else
                {
                    data5Pos = 1;
                    xLen[0] = xLen[0] - 1;
                }
                SBUtils.sbMove(p_, data1Pos, p[0], 0, pLen[0]);
                SBUtils.sbMove(q_, data2Pos, q[0], 0, qLen[0]);
                SBUtils.sbMove(g_, data3Pos, g[0], 0, gLen[0]);
                SBUtils.sbMove(y_, data4Pos, y[0], 0, yLen[0]);
                SBUtils.sbMove(x_, data5Pos, x[0], 0, xLen[0]);
            }
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { Asn1Tag1 });
        }
        return result;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Generic type erasure turns the cast into a no-op at run time, so a checked exception
        // propagates unchanged. The RuntimeException return type lets callers write throw
        // rethrow(e) so the compiler sees that branch end.
        throw (T) thrown;
    }
}
