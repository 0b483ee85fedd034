package obnorix.Base;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public final class SBElgamal {
    static int wienerQBitsMap[][] = new int[19][2];
    static final String SB_ELGAMAL_OID;

    static  {
        system.fpc_tcon_longint_array_from_string("\u0000\u0200\u0000\u0077", wienerQBitsMap[0], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0300\u0000\u0091", wienerQBitsMap[1], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0400\u0000\u00a5", wienerQBitsMap[2], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0500\u0000\u00b7", wienerQBitsMap[3], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0600\u0000\u00c6", wienerQBitsMap[4], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0700\u0000\u00d4", wienerQBitsMap[5], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0800\u0000\u00e1", wienerQBitsMap[6], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0900\u0000\u00ed", wienerQBitsMap[7], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0a00\u0000\u00f9", wienerQBitsMap[8], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0b00\u0000\u0103", wienerQBitsMap[9], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0c00\u0000\u010d", wienerQBitsMap[10], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0d00\u0000\u0117", wienerQBitsMap[11], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0e00\u0000\u0120", wienerQBitsMap[12], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u0f00\u0000\u0128", wienerQBitsMap[13], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u1000\u0000\u0131", wienerQBitsMap[14], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u1100\u0000\u0139", wienerQBitsMap[15], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u1200\u0000\u0140", wienerQBitsMap[16], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u1300\u0000\u0148", wienerQBitsMap[17], 0, 2);
        system.fpc_tcon_longint_array_from_string("\u0000\u1400\u0000\u014f", wienerQBitsMap[18], 0, 2);
        SB_ELGAMAL_OID = "1.3.14.7.2.1.1";
    }

    public static final boolean intExternalGenerateJava(int bits, byte[][] prime, byte[][] generator, byte[][] publicval, byte[][] privateval) {
        prime[0] = null;
        generator[0] = null;
        publicval[0] = null;
        privateval[0] = null;
        BigInteger p = null;
        BigInteger q = null;
        BigInteger g = null;
        BigInteger y = null;
        BigInteger x = null;
        BigInteger t2 = null;
        BigInteger t1 = null;
        BigInteger t0min = null;
        BigInteger t0max = null;
        BigInteger t0 = null;
        boolean result = true;
        try {
            Random r = new SecureRandom();
            t2 = BigInteger.valueOf(1);
            t1 = BigInteger.valueOf(2);
            do {
                q = new BigInteger(bits - 1, 2, r);
                p = q.shiftLeft(1).add(t2);
            } while (!p.isProbablePrime(20) || !q.isProbablePrime(20));
            t0max = p.subtract(t1);
            do {
                g = createRandomInRange(t1, t0max, r);
                g = g.modPow(t1, p);
                t0 = g;
            } while (t0.equals(t2));
            t0min = t2.shiftLeft(159);
            t0max = q.subtract(t1);
            x = createRandomInRange(t0min, t0max, r);
            y = g.modPow(x, p);
            prime[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(p.toByteArray()));
            generator[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(g.toByteArray()));
            publicval[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(y.toByteArray()));
            privateval[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(x.toByteArray()));
        } catch (Exception e) {
            if (SBBaseClasses.defaultExceptionHandler(e)) {
                throw e;
            } else {
                return false;
            }
        }
        return result;
    }

    public static final boolean generate(int bits, TLInt p, TLInt g, TLInt x, TLInt y, TSBMathProgressFunc aProgressFunc, TObject aProgressObj) {
        int i = 0;
        int stop = 0;
        GenerateVars nestedVars = new GenerateVars();
        TSBMathProgressFunc progressFunc = new TSBMathProgressFunc();
        TLInt s = null;
        int z = 0;
        TLInt q = null;
        TLInt tmp = null;
        TLInt quotient = null;
        TLInt msRest = null;
        int m = 0;
        byte[] q_bits = new byte[0];
        TLInt[] pr = new TLInt[0];
        int Q_SIZE_RAW = 0;
        int q_size_raw = 0;
        int ri = 0;
        int cnt = 0;
        int cntDown = 0;
        int maxIters = 0;
        boolean e = false;
        boolean isGenerator = false;
        boolean result = false;
        aProgressFunc.fpcDeepCopy(progressFunc);
        if (bits < 512) {
            return result;
        }
        // sizes of q and of the small primes
        Q_SIZE_RAW = wienerQBits(bits);
        q_size_raw = Q_SIZE_RAW;
        m = (bits - q_size_raw - 1) / q_size_raw;
        ri = (bits - q_size_raw - 1) / m;
        q_size_raw = bits - m * ri;

        maxIters = m * 3 + 2;
        if (maxIters < 15) {
            maxIters = 15;
        }
        pr = (TLInt[]) system.fpc_setlength_dynarr_generic(pr, new TLInt[maxIters], false, true);
        q_bits = (byte[]) system.fpc_setlength_dynarr_generic(q_bits, new byte[maxIters], false, true);
        TLInt[] localVar = new TLInt[1];
        SBMath.lCreate(localVar);
        q = localVar[0];
        TLInt[] localVar2 = new TLInt[1];
        SBMath.lCreate(localVar2);
        tmp = localVar2[0];
        TLInt[] localVar3 = new TLInt[1];
        SBMath.lCreate(localVar3);
        quotient = localVar3[0];
        TLInt[] localVar4 = new TLInt[1];
        SBMath.lCreate(localVar4);
        msRest = localVar4[0];
        TLInt[] localVar5 = new TLInt[1];
        SBMath.lCreate(localVar5);
        s = localVar5[0];
        for (i = 0, stop = maxIters - 1; i <= stop; i++) {
            TLInt[] localVar6 = new TLInt[1];
            SBMath.lCreate(localVar6);
            pr[i] = localVar6[0];
        }
        try {
            generation:
            while (true) {
                try {
                    mayThrowMathException();
                    SBMath.lGenPrimeEx(q, q_size_raw, false, progressFunc, aProgressObj, true);
                    for (i = 0, stop = maxIters - 1; i <= stop; i++) {
                        SBMath.lGenPrimeEx(pr[i], ri, false, progressFunc, aProgressObj, false);
                    }
                } catch (EElMathException ex) {
                    break generation;
                }
                // the first m small primes take part in the product
                for (i = m, stop = maxIters - 1; i <= stop; i++) {
                    q_bits[i] = 0;
                }
                for (i = 0, stop = m - 1; i <= stop; i++) {
                    q_bits[i] = 1;
                }
                cnt = 0;
                cntDown = 0;
                while (true) {
                    // p = 2 * q * (product of the selected small primes) + 1
                    TLInt[] localVar7 = new TLInt[1];
                    localVar7[0] = p;
                    SBMath.lMultSh(q, 2, localVar7);
                    p = localVar7[0];
                    for (i = 0, stop = maxIters - 1; i <= stop; i++) {
                        if (q_bits[i] == 1) {
                            TLInt[] localVar8 = new TLInt[1];
                            localVar8[0] = s;
                            SBMath.lMult(p, pr[i], localVar8);
                            s = localVar8[0];
                            TLInt[] localVar9 = new TLInt[1];
                            localVar9[0] = p;
                            SBMath.lCopy(localVar9, s);
                            p = localVar9[0];
                        }
                    }
                    TLInt[] localVar10 = new TLInt[1];
                    localVar10[0] = p;
                    SBMath.lAdd(p, 1, localVar10);
                    p = localVar10[0];
                    z = SBMath.lBitCount(p);
                    // resize q when p keeps coming out too short or too long
                    if ((bits > z) && (++cnt >= 20)) {
                        cnt = 0;
                        cntDown = 0;
                        q_size_raw++;
                        try {
                            mayThrowMathException();
                            SBMath.lGenPrimeEx(q, q_size_raw, false, progressFunc, aProgressObj, true);
                        } catch (EElMathException ex) {
                            break generation;
                        }
                    }
                    if ((bits < z) && (++cntDown >= 20)) {
                        cnt = 0;
                        cntDown = 0;
                        q_size_raw--;
                        try {
                            mayThrowMathException();
                            SBMath.lGenPrimeEx(q, q_size_raw, false, progressFunc, aProgressObj, true);
                        } catch (EElMathException ex) {
                            break generation;
                        }
                    }
                    try {
                        mayThrowMathException();
                        if ((bits == z) && SBMath.lIsPrime(p, progressFunc, aProgressObj, true)) {
                            e = true;
                        }
                    } catch (EElMathException ex) {
                        break generation;
                    }
                    if (e) {
                        break;
                    }
                    byte[][] localVar11 = new byte[1][];
                    system.fpc_initialize_array_dynarr(localVar11, 0);
                    localVar11[0] = q_bits;
                    boolean hasNext = nextPermutation(nestedVars, localVar11);
                    q_bits = localVar11[0];
                    if (!hasNext) {
                        break;
                    }
                }
                if (!e) {
                    continue;
                }
                TLInt[] localVar12 = new TLInt[1];
                localVar12[0] = tmp;
                SBMath.lSub(p, 1, localVar12);
                tmp = localVar12[0];
                m = 0;
                for (i = 0, stop = maxIters - 1; i <= stop; i++) {
                    if (q_bits[i] == 1) {
                        if (m != i) {
                            TLInt[] localVar13 = new TLInt[1];
                            localVar13[0] = pr[m];
                            TLInt[] localVar14 = new TLInt[1];
                            localVar14[0] = pr[i];
                            SBMath.lSwap(localVar13, localVar14);
                            pr[m] = localVar13[0];
                            pr[i] = localVar14[0];
                        }
                        m++;
                    }
                }
                TLInt[] localVar15 = new TLInt[1];
                localVar15[0] = pr[m];
                TLInt[] localVar16 = new TLInt[1];
                localVar16[0] = q;
                SBMath.lSwap(localVar15, localVar16);
                pr[m] = localVar15[0];
                q = localVar16[0];
                pr[m + 1].Length = 1;
                pr[m + 1].Digits[0] = 2;
                m = m + 2;
                g.Digits[0] = 4;
                g.Length = 1;
                // g is a generator when g^((p-1)/f) != 1 for every prime factor f of p-1
                isGenerator = false;
                do {
                    g.Digits[0]++;
                    for (i = 0, stop = m - 1; i <= stop; i++) {
                        TLInt[] localVar17 = new TLInt[1];
                        localVar17[0] = quotient;
                        TLInt[] localVar18 = new TLInt[1];
                        localVar18[0] = msRest;
                        SBMath.lDiv(tmp, pr[i], localVar17, localVar18);
                        quotient = localVar17[0];
                        msRest = localVar18[0];
                        try {
                            mayThrowMathException();
                            TLInt[] localVar19 = new TLInt[1];
                            localVar19[0] = msRest;
                            SBMath.lmModPower(g, quotient, p, localVar19, progressFunc, aProgressObj, true);
                            msRest = localVar19[0];
                        } catch (EElMathException ex) {
                            break generation;
                        }
                        TLInt[] localVar20 = new TLInt[1];
                        localVar20[0] = msRest;
                        SBMath.lTrim(localVar20);
                        msRest = localVar20[0];
                        if ((msRest.Length == 1) && (msRest.Digits[0] == 1)) {
                            break;
                        }
                        if (m - 1 == i) {
                            isGenerator = true;
                        }
                    }
                } while (!isGenerator);
                SBRandom.sbRndGenerateLInt(x, (q_size_raw << 1) >>> 3);
                while (SBMath.lGreater(x, p)) {
                    TLInt[] localVar21 = new TLInt[1];
                    localVar21[0] = x;
                    SBMath.lShr(localVar21);
                    x = localVar21[0];
                }
                x.Digits[0] = x.Digits[0] | 1;
                try {
                    mayThrowMathException();
                    TLInt[] localVar22 = new TLInt[1];
                    localVar22[0] = y;
                    SBMath.lmModPower(g, x, p, localVar22, progressFunc, aProgressObj, true);
                    y = localVar22[0];
                    result = true;
                } catch (EElMathException ex) {
                    break generation;
                }
                break;
            }
        } finally {
            byte[][] localVar23 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar23, 0);
            localVar23[0] = q_bits;
            SBUtils.releaseArray(localVar23);
            q_bits = localVar23[0];
            TLInt[] localVar24 = new TLInt[1];
            localVar24[0] = quotient;
            SBMath.lDestroy(localVar24);
            quotient = localVar24[0];
            TLInt[] localVar25 = new TLInt[1];
            localVar25[0] = msRest;
            SBMath.lDestroy(localVar25);
            msRest = localVar25[0];
            TLInt[] localVar26 = new TLInt[1];
            localVar26[0] = q;
            SBMath.lDestroy(localVar26);
            q = localVar26[0];
            TLInt[] localVar27 = new TLInt[1];
            localVar27[0] = tmp;
            SBMath.lDestroy(localVar27);
            tmp = localVar27[0];
            TLInt[] localVar28 = new TLInt[1];
            localVar28[0] = s;
            SBMath.lDestroy(localVar28);
            s = localVar28[0];
            for (i = 0, stop = maxIters - 1; i <= stop; i++) {
                TLInt[] localVar29 = new TLInt[1];
                localVar29[0] = pr[i];
                SBMath.lDestroy(localVar29);
                pr[i] = localVar29[0];
            }
        }
        return result;
    }

    public static final boolean nextPermutation(GenerateVars nestedVars, byte[][] data) {
        boolean result = false;
        int i = 0;
        int stop = 0;
        int len = 0;
        int left = 0;
        int right = 0;
        int ones = 0;
        len = (data[0] != null) ? data[0].length : 0;
        while ((left < len) && ((data[0][left] & 0xFF) == 0)) {
            left++;
        }
        right = left;
        while ((right < len) && ((data[0][right] & 0xFF) != 0)) {
            ones++;
            right++;
        }
        if (len > right) {
            data[0][right] = (byte)(data[0][right - 1] & 0xFF);
            for (i = 0, stop = ones - 2; i <= stop; i++) data[0][i] = (byte)(data[0][i + left] & 0xFF);
            for (i = ones - 1, stop = right - 1; i <= stop; i++) data[0][i] = 0x00;
            result = true;
        }
        return result;
    }

    public static final boolean externalGenerate(int bits, TLInt prime, TLInt g, TLInt privateVal, TLInt publicVal, TSBMathProgressFunc aProgressFunc, TObject aProgressObj) {
        boolean result = false;
        byte[] p = new byte[0];
        byte[] genarator = new byte[0];
        byte[] priv = new byte[0];
        byte[] publ = new byte[0];
        aProgressFunc.fpcDeepCopy(new TSBMathProgressFunc());
        try {
            byte[][] localVar1 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar1, 0);
            localVar1[0] = p;
            byte[][] localVar2 = localVar1;
            byte[][] localVar3 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar3, 0);
            localVar3[0] = genarator;
            byte[][] localVar4 = localVar3;
            byte[][] localVar5 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar5, 0);
            localVar5[0] = priv;
            byte[][] localVar6 = localVar5;
            byte[][] localVar7 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar7, 0);
            localVar7[0] = publ;
            byte[][] localVar8 = localVar7;
            intExternalGenerate(bits, localVar2, localVar4, localVar6, localVar8);
            p = localVar2[0];
            genarator = localVar4[0];
            priv = localVar6[0];
            publ = localVar8[0];
            try {
                TLInt[] localVar9 = new TLInt[1];
                localVar9[0] = prime;
                SBUtils.pointerToLInt(localVar9, p);
                prime = localVar9[0];
                TLInt[] localVar10 = new TLInt[1];
                localVar10[0] = g;
                SBUtils.pointerToLInt(localVar10, genarator);
                g = localVar10[0];
                TLInt[] localVar11 = new TLInt[1];
                localVar11[0] = privateVal;
                SBUtils.pointerToLInt(localVar11, priv);
                privateVal = localVar11[0];
                TLInt[] localVar12 = new TLInt[1];
                localVar12[0] = publicVal;
                SBUtils.pointerToLInt(localVar12, publ);
                publicVal = localVar12[0];
                result = true;
            } finally {
                byte[][] localVar114 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar114, 0);
                localVar114[0] = p;
                byte[][] localVar115 = localVar114;
                byte[][] localVar116 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar116, 0);
                localVar116[0] = genarator;
                byte[][] localVar117 = localVar116;
                byte[][] localVar118 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar118, 0);
                localVar118[0] = priv;
                byte[][] localVar119 = localVar118;
                byte[][] localVar120 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar120, 0);
                localVar120[0] = publ;
                byte[][] localVar121 = localVar120;
                SBUtils.releaseArrays(localVar115,  localVar117,  localVar119,  localVar121);
                p = localVar115[0];
                genarator = localVar117[0];
                priv = localVar119[0];
                publ = localVar121[0];
            }
        } catch (Exception e) {
            if (SBBaseClasses.defaultExceptionHandler(e)) {
                throw e;
            } else {
                result = false;
            }
        }
        return result;
    }

    public static final boolean externalGenerationSupported() {
        boolean result = false;
        result = true;
        return result;
    }

    public static final boolean encrypt(TLInt m, TLInt p, TLInt g, TLInt y, TLInt r1, TLInt r2) {
        boolean result = false;
        TLInt k = null;
        TLInt yk = null;
        TLInt gk = null;
        TLInt intmin = null;
        TLInt intp = null;
        int len = 0;
        result = false;
        if (((SBMath.lGreater(m, p)) || (SBMath.lGreater(g, p))) || (SBMath.lGreater(y, p))) return result;
        try {
            TLInt[] localVar1 = new TLInt[1];
            localVar1[0] = k;
            SBMath.lCreate(localVar1);
            k = localVar1[0];
            TLInt[] localVar2 = new TLInt[1];
            localVar2[0] = yk;
            SBMath.lCreate(localVar2);
            yk = localVar2[0];
            TLInt[] localVar3 = new TLInt[1];
            localVar3[0] = intp;
            SBMath.lCreate(localVar3);
            intp = localVar3[0];
            TLInt[] localVar4 = new TLInt[1];
            localVar4[0] = gk;
            SBMath.lCreate(localVar4);
            gk = localVar4[0];
            TLInt[] localVar5 = new TLInt[1];
            localVar5[0] = intmin;
            SBMath.lCreate(localVar5);
            intmin = localVar5[0];
            len = wienerQBits(p.Length << 5);
            do {
                TLInt[] localVar6 = new TLInt[1];
                localVar6[0] = k;
                SBMath.lGenerate(localVar6, len + 31 >>> 5);
                k = localVar6[0];
                k.Digits[0] = k.Digits[0] | 1;
                TLInt[] localVar7 = new TLInt[1];
                localVar7[0] = intp;
                SBMath.lSub(p, intmin, localVar7);
                intp = localVar7[0];
                TLInt[] localVar8 = new TLInt[1];
                localVar8[0] = yk;
                TLInt[] localVar9 = new TLInt[1];
                localVar9[0] = gk;
                SBMath.lgcd(k, intp, localVar8, localVar9);
                yk = localVar8[0];
                gk = localVar9[0];
                if ((yk.Length == 1) && (yk.Digits[0] == 1)) break;
            } while (!false);
            TLInt[] localVar10 = new TLInt[1];
            localVar10[0] = r1;
            SBMath.lmModPower(g, k, p, localVar10, new TSBMathProgressFunc(), null, false);
            r1 = localVar10[0];
            TLInt[] localVar11 = new TLInt[1];
            localVar11[0] = yk;
            SBMath.lmModPower(y, k, p, localVar11, new TSBMathProgressFunc(), null, false);
            yk = localVar11[0];
            TLInt[] localVar12 = new TLInt[1];
            localVar12[0] = intp;
            SBMath.lMult(yk, m, localVar12);
            intp = localVar12[0];
            TLInt[] localVar13 = new TLInt[1];
            localVar13[0] = r2;
            SBMath.lModEx(intp, p, localVar13);
            r2 = localVar13[0];
            result = true;
        } finally {
            TLInt[] localVar25 = new TLInt[1];
            localVar25[0] = k;
            SBMath.lDestroy(localVar25);
            k = localVar25[0];
            TLInt[] localVar26 = new TLInt[1];
            localVar26[0] = yk;
            SBMath.lDestroy(localVar26);
            yk = localVar26[0];
            TLInt[] localVar27 = new TLInt[1];
            localVar27[0] = intp;
            SBMath.lDestroy(localVar27);
            intp = localVar27[0];
            TLInt[] localVar28 = new TLInt[1];
            localVar28[0] = gk;
            SBMath.lDestroy(localVar28);
            gk = localVar28[0];
            TLInt[] localVar29 = new TLInt[1];
            localVar29[0] = intmin;
            SBMath.lDestroy(localVar29);
            intmin = localVar29[0];
        }
        return result;
    }

    public static final boolean decrypt(TLInt p, TLInt g, TLInt x, TLInt r1, TLInt r2, TLInt m) {
        boolean result = false;
        TLInt gk = null;
        TLInt yk = null;
        if ((((SBMath.lGreater(g, p)) || (SBMath.lGreater(x, p))) || (SBMath.lGreater(r1, p))) || (SBMath.lGreater(r2, p))) {
            return result;
        }
        try {
            TLInt[] localVar1 = new TLInt[1];
            localVar1[0] = gk;
            SBMath.lCreate(localVar1);
            gk = localVar1[0];
            TLInt[] localVar2 = new TLInt[1];
            localVar2[0] = yk;
            SBMath.lCreate(localVar2);
            yk = localVar2[0];
            TLInt[] localVar3 = new TLInt[1];
            localVar3[0] = gk;
            TLInt[] localVar4 = new TLInt[1];
            localVar4[0] = yk;
            SBMath.lgcd(r1, p, localVar3, localVar4);
            gk = localVar3[0];
            yk = localVar4[0];
            TLInt[] localVar5 = new TLInt[1];
            localVar5[0] = gk;
            SBMath.lmModPower(yk, x, p, localVar5, new TSBMathProgressFunc(), null, false);
            gk = localVar5[0];
            TLInt[] localVar6 = new TLInt[1];
            localVar6[0] = yk;
            SBMath.lMult(r2, gk, localVar6);
            yk = localVar6[0];
            TLInt[] localVar7 = new TLInt[1];
            localVar7[0] = m;
            SBMath.lModEx(yk, p, localVar7);
            m = localVar7[0];
            result = true;
        } finally {
            TLInt[] localVar13 = new TLInt[1];
            localVar13[0] = gk;
            SBMath.lDestroy(localVar13);
            gk = localVar13[0];
            TLInt[] localVar14 = new TLInt[1];
            localVar14[0] = yk;
            SBMath.lDestroy(localVar14);
            yk = localVar14[0];
        }
        return result;
    }

    public static final boolean sign(TLInt hashValue, TLInt p, TLInt g, TLInt x, TLInt r, TLInt s) {
        boolean result = false;
        TLInt kinv = null;
        TLInt k = null;
        TLInt gk = null;
        TLInt intp = null;
        TLInt intminr = null;
        TLInt intmin = null;
        result = false;
        if (((SBMath.lGreater(hashValue, p)) || (SBMath.lGreater(g, p))) || (SBMath.lGreater(x, p))) return result;
        try {
            TLInt[] localVar1 = new TLInt[1];
            localVar1[0] = k;
            SBMath.lCreate(localVar1);
            k = localVar1[0];
            TLInt[] localVar2 = new TLInt[1];
            localVar2[0] = gk;
            SBMath.lCreate(localVar2);
            gk = localVar2[0];
            TLInt[] localVar3 = new TLInt[1];
            localVar3[0] = kinv;
            SBMath.lCreate(localVar3);
            kinv = localVar3[0];
            TLInt[] localVar5 = new TLInt[1];
            localVar5[0] = intp;
            SBMath.lCreate(localVar5);
            intp = localVar5[0];
            TLInt[] localVar6 = new TLInt[1];
            localVar6[0] = intminr;
            SBMath.lCreate(localVar6);
            intminr = localVar6[0];
            TLInt[] localVar7 = new TLInt[1];
            localVar7[0] = intmin;
            SBMath.lCreate(localVar7);
            intmin = localVar7[0];
            TLInt[] localVar8 = new TLInt[1];
            localVar8[0] = intp;
            SBMath.lSub(p, intmin, localVar8);
            intp = localVar8[0];
            do {
                TLInt[] localVar9 = new TLInt[1];
                localVar9[0] = k;
                SBMath.lGenerate(localVar9, p.Length);
                k = localVar9[0];
                while (SBMath.lGreater(k, p)) {
                    TLInt[] localVar10 = new TLInt[1];
                    localVar10[0] = k;
                    SBMath.lShr(localVar10);
                    k = localVar10[0];
                }
                k.Digits[0] = k.Digits[0] | 1;
                TLInt[] localVar11 = new TLInt[1];
                localVar11[0] = kinv;
                TLInt[] localVar12 = new TLInt[1];
                localVar12[0] = gk;
                SBMath.lgcd(k, intp, localVar11, localVar12);
                kinv = localVar11[0];
                gk = localVar12[0];
                if ((kinv.Length == 1) && (kinv.Digits[0] == 1)) break;
            } while (!false);
            TLInt[] localVar13 = new TLInt[1];
            localVar13[0] = r;
            SBMath.lmModPower(g, k, p, localVar13, new TSBMathProgressFunc(), null, false);
            r = localVar13[0];
            TLInt[] localVar14 = new TLInt[1];
            localVar14[0] = kinv;
            SBMath.lMult(r, x, localVar14);
            kinv = localVar14[0];
            TLInt[] localVar15 = new TLInt[1];
            localVar15[0] = intminr;
            SBMath.lModEx(kinv, intp, localVar15);
            intminr = localVar15[0];
            if (!SBMath.lGreater(hashValue, intminr)) {
                TLInt[] localVar16 = new TLInt[1];
                localVar16[0] = kinv;
                SBMath.lAdd(hashValue, intp, localVar16);
                kinv = localVar16[0];
            } else {
                TLInt[] localVar17 = new TLInt[1];
                localVar17[0] = kinv;
                SBMath.lCopy(localVar17, hashValue);
                kinv = localVar17[0];
            }
            TLInt[] localVar18 = new TLInt[1];
            localVar18[0] = s;
            SBMath.lSub(kinv, intminr, localVar18);
            s = localVar18[0];
            TLInt[] localVar19 = new TLInt[1];
            localVar19[0] = kinv;
            SBMath.lMult(s, gk, localVar19);
            kinv = localVar19[0];
            TLInt[] localVar20 = new TLInt[1];
            localVar20[0] = s;
            SBMath.lModEx(kinv, intp, localVar20);
            s = localVar20[0];
            result = true;
        } finally {
            TLInt[] localVar34 = new TLInt[1];
            localVar34[0] = k;
            SBMath.lDestroy(localVar34);
            k = localVar34[0];
            TLInt[] localVar35 = new TLInt[1];
            localVar35[0] = gk;
            SBMath.lDestroy(localVar35);
            gk = localVar35[0];
            TLInt[] localVar36 = new TLInt[1];
            localVar36[0] = kinv;
            SBMath.lDestroy(localVar36);
            kinv = localVar36[0];
            TLInt[] localVar38 = new TLInt[1];
            localVar38[0] = intp;
            SBMath.lDestroy(localVar38);
            intp = localVar38[0];
            TLInt[] localVar40 = new TLInt[1];
            localVar40[0] = intminr;
            SBMath.lDestroy(localVar40);
            intminr = localVar40[0];
            TLInt[] localVar41 = new TLInt[1];
            localVar41[0] = intmin;
            SBMath.lDestroy(localVar41);
            intmin = localVar41[0];
        }
        return result;
    }

    public static final boolean verify(TLInt hashValue, TLInt p, TLInt g, TLInt y, TLInt r, TLInt s) {
        boolean result = false;
        TLInt yrs = null;
        TLInt grs = null;
        TLInt vs = null;
        result = false;
        if ((((((SBMath.lGreater(hashValue, p)) || (SBMath.lGreater(g, p))) || (SBMath.lGreater(y, p))) || (!SBMath.lGreater(p, r))) || (!SBMath.lGreater(p, s)))) return result;
        if (isZeroValue(r)) return result;
        try {
            TLInt[] localVar1 = new TLInt[1];
            localVar1[0] = yrs;
            SBMath.lCreate(localVar1);
            yrs = localVar1[0];
            TLInt[] localVar2 = new TLInt[1];
            localVar2[0] = grs;
            SBMath.lCreate(localVar2);
            grs = localVar2[0];
            TLInt[] localVar3 = new TLInt[1];
            localVar3[0] = vs;
            SBMath.lCreate(localVar3);
            vs = localVar3[0];
            TLInt[] localVar4 = new TLInt[1];
            localVar4[0] = yrs;
            SBMath.lmModPower(y, r, p, localVar4, new TSBMathProgressFunc(), null, false);
            yrs = localVar4[0];
            TLInt[] localVar5 = new TLInt[1];
            localVar5[0] = grs;
            SBMath.lmModPower(r, s, p, localVar5, new TSBMathProgressFunc(), null, false);
            grs = localVar5[0];
            TLInt[] localVar6 = new TLInt[1];
            localVar6[0] = vs;
            SBMath.lMult(yrs, grs, localVar6);
            vs = localVar6[0];
            TLInt[] localVar7 = new TLInt[1];
            localVar7[0] = yrs;
            SBMath.lModEx(vs, p, localVar7);
            yrs = localVar7[0];
            TLInt[] localVar8 = new TLInt[1];
            localVar8[0] = grs;
            SBMath.lmModPower(g, hashValue, p, localVar8, new TSBMathProgressFunc(), null, false);
            grs = localVar8[0];
            result = SBMath.lEqual(grs, yrs);
        } finally {
            TLInt[] localVar17 = new TLInt[1];
            localVar17[0] = yrs;
            SBMath.lDestroy(localVar17);
            yrs = localVar17[0];
            TLInt[] localVar18 = new TLInt[1];
            localVar18[0] = grs;
            SBMath.lDestroy(localVar18);
            grs = localVar18[0];
            TLInt[] localVar19 = new TLInt[1];
            localVar19[0] = vs;
            SBMath.lDestroy(localVar19);
            vs = localVar19[0];
        }
        return result;
    }

    public static final boolean encodeResult(byte[] r, byte[] s, byte[][] output, int[] outputLen) {
        boolean result = false;
        byte[] normR = new byte[0];
        byte[] normS = new byte[0];
        TElASN1ConstrainedTag root = null;
        TElASN1SimpleTag el = null;
        int len = 0;
        len = (s != null) ? s.length : 0;
        len = ((r != null) ? r.length : 0) + len + 16;
        if (outputLen[0] < len) {
            outputLen[0] = len;
            result = false;
            return result;
        }
        if ((r[0] & 0xFF) >= 0x80) {
            normR = (byte[]) system.fpc_setlength_dynarr_generic(normR, new byte[((r != null) ? r.length : 0) + 1], false, true);
            SBUtils.sbMove(r, 0, normR, 1, (r != null) ? r.length : 0);
            normR[0] = 0x00;
        } else {
            normR = (byte[]) system.fpc_setlength_dynarr_generic(normR, new byte[(r != null) ? r.length : 0], false, true);
            SBUtils.sbMove(r, 0, normR, 0, (r != null) ? r.length : 0);
        }
        if ((s[0] & 0xFF) >= 0x80) {
            normS = (byte[]) system.fpc_setlength_dynarr_generic(normS, new byte[((s != null) ? s.length : 0) + 1], false, true);
            SBUtils.sbMove(s, 0, normS, 1, (s != null) ? s.length : 0);
            normS[0] = 0x00;
        } else {
            normS = (byte[]) system.fpc_setlength_dynarr_generic(normS, new byte[(s != null) ? s.length : 0], false, true);
            SBUtils.sbMove(s, 0, normS, 0, (s != null) ? s.length : 0);
        }
        root = TElASN1ConstrainedTag.createInstance();
        try {
            root.setTagId((byte) 0x30);
            el = (TElASN1SimpleTag)root.getField(root.addField(false));
            el.setTagId((byte) 0x02);
            el.setContent(normR);
            el = (TElASN1SimpleTag)root.getField(root.addField(false));
            el.setTagId((byte) 0x02);
            el.setContent(normS);
            {
                byte[][] localVar1 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar1, 0);
                localVar1[0] = output[0];
                byte[][] localVar2 = localVar1;
                int[] localVar3 = new int[1];
                localVar3[0] = outputLen[0];
                int[] localVar4 = localVar3;
                result = root.saveToBuffer(localVar2, localVar4);
                output[0] = localVar2[0];
                outputLen[0] = localVar4[0];
            }
        } finally {
            {
                Object[] localVar39 = new Object[1];
                localVar39[0] = root;
                SBUtils.freeAndNil(localVar39);
                root = (TElASN1ConstrainedTag)localVar39[0];
            }
        }
        {
            byte[][] localVar40 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar40, 0);
            localVar40[0] = normR;
            byte[][] localVar41 = localVar40;
            SBUtils.releaseArray(localVar41);
            normR = localVar41[0];
        }
        {
            byte[][] localVar42 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar42, 0);
            localVar42[0] = normS;
            byte[][] localVar43 = localVar42;
            SBUtils.releaseArray(localVar43);
            normS = localVar43[0];
        }
        return result;
    }

    public static final boolean decodeResult(byte[] input, byte[][] r, int[] rlen, byte[][] s, int[] slen) {
        boolean result = false;
        TElASN1ConstrainedTag root = null;
        TElASN1ConstrainedTag el = null;
        TElASN1SimpleTag rel = null;
        TElASN1SimpleTag sel = null;
        byte[] rtemp = new byte[0];
        byte[] stemp = new byte[0];
        root = TElASN1ConstrainedTag.createInstance();
        try {
            if (!root.loadFromBuffer(input)) return result;
            if ((root.getCount() != 1) || (!root.getField(0).getIsConstrained())) return result;
            el = (TElASN1ConstrainedTag)root.getField(0);
            if (((el.getTagId() & 0xFF) != 0x30) || (el.getCount() != 2)) return result;
            if ((el.getField(0).getIsConstrained()) || (el.getField(1).getIsConstrained())) return result;
            if (((el.getField(0).getTagId() & 0xFF) != 0x02) || ((el.getField(1).getTagId() & 0xFF) != 0x02)) return result;
            rel = (TElASN1SimpleTag)el.getField(0);
            sel = (TElASN1SimpleTag)el.getField(1);
            rtemp = rel.getContent();
            stemp = sel.getContent();
            if ((((rtemp != null) ? rtemp.length : 0) > rlen[0]) || (((stemp != null) ? stemp.length : 0) > slen[0])) {
                rlen[0] = (rtemp != null) ? rtemp.length : 0;
                slen[0] = (stemp != null) ? stemp.length : 0;
                return result;
            }
            SBUtils.sbMove(rtemp, 0, r[0], 0, (rtemp != null) ? rtemp.length : 0);
            rlen[0] = (rtemp != null) ? rtemp.length : 0;
            SBUtils.sbMove(stemp, 0, s[0], 0, (stemp != null) ? stemp.length : 0);
            slen[0] = (stemp != null) ? stemp.length : 0;
            result = true;
        } finally {
            {
                Object[] localVar26 = new Object[1];
                localVar26[0] = root;
                SBUtils.freeAndNil(localVar26);
                root = (TElASN1ConstrainedTag)localVar26[0];
            }
            {
                byte[][] localVar27 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar27, 0);
                localVar27[0] = rtemp;
                byte[][] localVar28 = localVar27;
                SBUtils.releaseArray(localVar28);
                rtemp = localVar28[0];
            }
            {
                byte[][] localVar29 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar29, 0);
                localVar29[0] = stemp;
                byte[][] localVar30 = localVar29;
                SBUtils.releaseArray(localVar30);
                stemp = localVar30[0];
            }
        }
        return result;
    }

    public static final boolean encodePublicKey(byte[] p, byte[] g, byte[] y, byte[][] output, int[] outputLen) {
        boolean result = false;
        TElASN1ConstrainedTag root = null;
        TElASN1ConstrainedTag group = null;
        TElASN1SimpleTag el = null;
        TElASN1SimpleTag yel = null;
        byte[] ytmp = new byte[0];
        int len = 0;
        result = false;
        root = TElASN1ConstrainedTag.createInstance();
        try {
            root.setTagId((byte) 0x30);
            group = (TElASN1ConstrainedTag)root.getField(root.addField(true));
            group.setTagId((byte) 0x30);
            el = (TElASN1SimpleTag)group.getField(group.addField(false));
            el.setTagId((byte) 0x06);
            el.setContent(SBStrUtils.strToOID(SB_ELGAMAL_OID));
            group = (TElASN1ConstrainedTag)group.getField(group.addField(true));
            group.setTagId((byte) 0x30);
            el = (TElASN1SimpleTag)group.getField(group.addField(false));
            el.setTagId((byte) 0x02);
            el.setContent(formatIntegerValue(p));
            el = (TElASN1SimpleTag)group.getField(group.addField(false));
            el.setTagId((byte) 0x02);
            el.setContent(formatIntegerValue(g));
            yel = TElASN1SimpleTag.createInstance();
            try {
                yel.setTagId((byte) 0x02);
                yel.setContent(formatIntegerValue(y));
                {
                    byte[][] localVar1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(localVar1, 0);
                    localVar1[0] = ytmp;
                    byte[][] localVar2 = localVar1;
                    int[] localVar3 = new int[1];
                    localVar3[0] = len;
                    int[] localVar4 = localVar3;
                    yel.saveToBuffer(localVar2, localVar4);
                    ytmp = localVar2[0];
                    len = localVar4[0];
                }
                ytmp = (byte[]) system.fpc_setlength_dynarr_generic(ytmp, new byte[len], false, true);
                {
                    byte[][] localVar5 = new byte[1][];
                    system.fpc_initialize_array_dynarr(localVar5, 0);
                    localVar5[0] = ytmp;
                    byte[][] localVar6 = localVar5;
                    int[] localVar7 = new int[1];
                    localVar7[0] = len;
                    int[] localVar8 = localVar7;
                    yel.saveToBuffer(localVar6, localVar8);
                    ytmp = localVar6[0];
                    len = localVar8[0];
                }
                ytmp = (byte[]) system.fpc_setlength_dynarr_generic(ytmp, new byte[len], false, true);
            } finally {
                {
                    Object[] localVar42 = new Object[1];
                    localVar42[0] = yel;
                    SBUtils.freeAndNil(localVar42);
                    yel = (TElASN1SimpleTag)localVar42[0];
                }
            }
            el = (TElASN1SimpleTag)root.getField(root.addField(false));
            el.setTagId((byte) 0x03);
            el.setContent(SBUtils.sbConcatArrays((byte) 0, ytmp));
            {
                byte[][] localVar43 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar43, 0);
                localVar43[0] = output[0];
                byte[][] localVar44 = localVar43;
                int[] localVar45 = new int[1];
                localVar45[0] = outputLen[0];
                int[] localVar46 = localVar45;
                result = root.saveToBuffer(localVar44, localVar46);
                output[0] = localVar44[0];
                outputLen[0] = localVar46[0];
            }
        } finally {
            {
                Object[] localVar47 = new Object[1];
                localVar47[0] = root;
                SBUtils.freeAndNil(localVar47);
                root = (TElASN1ConstrainedTag)localVar47[0];
            }
            {
                byte[][] localVar48 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar48, 0);
                localVar48[0] = ytmp;
                byte[][] localVar49 = localVar48;
                SBUtils.releaseArray(localVar49);
                ytmp = localVar49[0];
            }
        }
        return result;
    }

    public static final boolean decodePublicKey(byte[] input, byte[][] p, int[] p_len, byte[][] g, int[] g_len, byte[][] y, int[] y_len) {
        boolean result = false;
        int ilen = 0;
        TElASN1ConstrainedTag root = null;
        TElASN1ConstrainedTag group = null;
        TElASN1SimpleTag el = null;
        TElASN1SimpleTag fel = null;
        byte[] ytmp = new byte[0];
        int scanpos = 0;
        boolean err = false;
        result = false;
        ilen = (input != null) ? input.length : 0;
        if ((ilen > p_len[0]) || (ilen > g_len[0]) || (ilen > y_len[0])) {
            p_len[0] = ilen;
            g_len[0] = ilen;
            y_len[0] = ilen;
            result = false;
            return result;
        }
        root = new TElASN1ConstrainedTag();
        try {
            if (!root.loadFromBuffer(input)) {
                err = true;
            } else if (((root.getCount() != 1) || (!root.getField(0).checkType((byte) 0x30, true))) || (((TElASN1ConstrainedTag)root.getField(0)).getCount() != 2)) {
                err = true;
            } else if (((!((TElASN1ConstrainedTag)root.getField(0)).getField(0).checkType((byte) 0x30, true)) || (!((TElASN1ConstrainedTag)root.getField(0)).getField(1).checkType((byte) 0x03, false)))) {
                err = true;
            } else {
                group = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)root.getField(0)).getField(0);
                if (((group.getCount() != 2) || (!group.getField(0).checkType((byte) 0x06, false))) || (!group.getField(1).checkType((byte) 0x30, true))) {
                    err = true;
                } else if (!SBUtils.compareContent(((TElASN1SimpleTag)group.getField(0)).getContent(), SBStrUtils.strToOID(SB_ELGAMAL_OID))) {
                    err = true;
                } else {
                    group = (TElASN1ConstrainedTag)group.getField(1);
                    if (((group.getCount() != 2) || (!group.getField(0).checkType((byte) 0x02, false))) || (!group.getField(1).checkType((byte) 0x02, false))) {
                        err = true;
                    } else {
                        el = (TElASN1SimpleTag)group.getField(0);
                        fel = (TElASN1SimpleTag)group.getField(1);
                        ytmp = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)root.getField(0)).getField(1)).getContent();
                        err = (((el.getContent() != null) ? el.getContent().length : 0) > p_len[0])
                                || (((fel.getContent() != null) ? fel.getContent().length : 0) > g_len[0])
                                || (((ytmp != null) ? ytmp.length : 0) > y_len[0]);
                        // the required sizes are reported even when the buffers are too small
                        p_len[0] = (el.getContent() != null) ? el.getContent().length : 0;
                        g_len[0] = (fel.getContent() != null) ? fel.getContent().length : 0;
                        y_len[0] = (ytmp != null) ? ytmp.length : 0;
                        if (!err) {
                            SBUtils.sbMove(el.getContent(), 0, p[0], 0, p_len[0]);
                            SBUtils.sbMove(fel.getContent(), 0, g[0], 0, g_len[0]);
                            ytmp = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)root.getField(0)).getField(1)).getContent();
                            if ((((ytmp != null) ? ytmp.length : 0) > 0) && ((ytmp[0] & 0xFF) == 0)) {
                                ytmp = SBUtils.cloneArray(ytmp, 1, ((ytmp != null) ? ytmp.length : 0) - 1);
                            }
                            scanpos = 0;
                            int[] localVar1 = new int[1];
                            localVar1[0] = scanpos;
                            ytmp = SBASN1Tree.asn1ReadSimpleValue(ytmp, localVar1);
                            scanpos = localVar1[0];
                            y_len[0] = (ytmp != null) ? ytmp.length : 0;
                            SBUtils.sbMove(ytmp, 0, y[0], 0, y_len[0]);
                            result = true;
                        }
                    }
                }
            }
        } finally {
            {
                Object[] localVar31 = new Object[1];
                localVar31[0] = root;
                SBUtils.freeAndNil(localVar31);
                root = (TElASN1ConstrainedTag)localVar31[0];
            }
        }
        return result;
    }

    public static final boolean encodePrivateKey(byte[] p, byte[] g, byte[] x, byte[][] output, int[] outputLen) {
        boolean result = false;
        TElASN1ConstrainedTag root = null;
        TElASN1ConstrainedTag group = null;
        TElASN1SimpleTag el = null;
        TElASN1SimpleTag yel = null;
        byte[] ytmp = new byte[0];
        int len = 0;
        result = false;
        root = TElASN1ConstrainedTag.createInstance();
        try {
            root.setTagId((byte) 0x30);
            el = (TElASN1SimpleTag)root.getField(root.addField(false));
            el.setTagId((byte) 0x02);
            SBASN1Tree.asn1WriteInteger(el, 0);
            group = (TElASN1ConstrainedTag)root.getField(root.addField(true));
            group.setTagId((byte) 0x30);
            el = (TElASN1SimpleTag)group.getField(group.addField(false));
            el.setTagId((byte) 0x06);
            el.setContent(SBStrUtils.strToOID(SB_ELGAMAL_OID));
            group = (TElASN1ConstrainedTag)group.getField(group.addField(true));
            group.setTagId((byte) 0x30);
            el = (TElASN1SimpleTag)group.getField(group.addField(false));
            el.setTagId((byte) 0x02);
            el.setContent(formatIntegerValue(p));
            el = (TElASN1SimpleTag)group.getField(group.addField(false));
            el.setTagId((byte) 0x02);
            el.setContent(formatIntegerValue(g));
            yel = TElASN1SimpleTag.createInstance();
            try {
                yel.setTagId((byte) 0x02);
                yel.setContent(formatIntegerValue(x));
                {
                    byte[][] localVar4 = new byte[1][];
                    system.fpc_initialize_array_dynarr(localVar4, 0);
                    localVar4[0] = ytmp;
                    byte[][] localVar5 = localVar4;
                    int[] localVar6 = new int[1];
                    localVar6[0] = len;
                    int[] localVar7 = localVar6;
                    yel.saveToBuffer(localVar5, localVar7);
                    ytmp = localVar5[0];
                    len = localVar7[0];
                }
                ytmp = (byte[]) system.fpc_setlength_dynarr_generic(ytmp, new byte[len], false, true);
                {
                    byte[][] localVar8 = new byte[1][];
                    system.fpc_initialize_array_dynarr(localVar8, 0);
                    localVar8[0] = ytmp;
                    byte[][] localVar9 = localVar8;
                    int[] localVar10 = new int[1];
                    localVar10[0] = len;
                    int[] localVar11 = localVar10;
                    yel.saveToBuffer(localVar9, localVar11);
                    ytmp = localVar9[0];
                    len = localVar11[0];
                }
                ytmp = (byte[]) system.fpc_setlength_dynarr_generic(ytmp, new byte[len], false, true);
            } finally {
                {
                    Object[] localVar50 = new Object[1];
                    localVar50[0] = yel;
                    SBUtils.freeAndNil(localVar50);
                    yel = (TElASN1SimpleTag)localVar50[0];
                }
            }
            el = (TElASN1SimpleTag)root.getField(root.addField(false));
            el.setTagId((byte) 0x03);
            el.setContent(SBUtils.sbConcatArrays((byte) 0, ytmp));
            {
                byte[][] localVar51 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar51, 0);
                localVar51[0] = output[0];
                byte[][] localVar52 = localVar51;
                int[] localVar53 = new int[1];
                localVar53[0] = outputLen[0];
                int[] localVar54 = localVar53;
                result = root.saveToBuffer(localVar52, localVar54);
                output[0] = localVar52[0];
                outputLen[0] = localVar54[0];
            }
        } finally {
            {
                Object[] localVar55 = new Object[1];
                localVar55[0] = root;
                SBUtils.freeAndNil(localVar55);
                root = (TElASN1ConstrainedTag)localVar55[0];
            }
            {
                byte[][] localVar56 = new byte[1][];
                system.fpc_initialize_array_dynarr(localVar56, 0);
                localVar56[0] = ytmp;
                byte[][] localVar57 = localVar56;
                SBUtils.releaseArray(localVar57);
                ytmp = localVar57[0];
            }
        }
        return result;
    }

    public static final boolean decodePrivateKey(byte[] input, byte[][] p, int[] p_len, byte[][] g, int[] g_len, byte[][] x, int[] x_len) {
        boolean result = false;
        int ilen = 0;
        TElASN1ConstrainedTag root = null;
        TElASN1ConstrainedTag group = null;
        TElASN1SimpleTag el = null;
        TElASN1SimpleTag fel = null;
        byte[] ytmp = new byte[0];
        int scanpos = 0;
        boolean err = false;
        result = false;
        ilen = (input != null) ? input.length : 0;
        if ((ilen > p_len[0]) || (ilen > g_len[0]) || (ilen > x_len[0])) {
            p_len[0] = ilen;
            g_len[0] = ilen;
            x_len[0] = ilen;
            result = false;
            return result;
        }
        root = new TElASN1ConstrainedTag();
        try {
            if (!root.loadFromBuffer(input)) {
                err = true;
            } else if ((((root.getCount() != 1) || (!root.getField(0).checkType((byte) 0x30, true))) || (((TElASN1ConstrainedTag)root.getField(0)).getCount() != 3)) || ((((!((TElASN1ConstrainedTag)root.getField(0)).getField(0).checkType((byte) 0x02, false)) || (!((TElASN1ConstrainedTag)root.getField(0)).getField(1).checkType((byte) 0x30, true))) || (!((TElASN1ConstrainedTag)root.getField(0)).getField(2).checkType((byte) 0x03, false))))) {
                err = true;
            } else if (SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)((TElASN1ConstrainedTag)root.getField(0)).getField(0)) != 0) {
                err = true;
            } else {
                group = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)root.getField(0)).getField(1);
                if (((group.getCount() != 2) || (!group.getField(0).checkType((byte) 0x06, false))) || (!group.getField(1).checkType((byte) 0x30, true))) {
                    err = true;
                } else if (!SBUtils.compareContent(((TElASN1SimpleTag)group.getField(0)).getContent(), SBStrUtils.strToOID(SB_ELGAMAL_OID))) {
                    err = true;
                } else {
                    group = (TElASN1ConstrainedTag)group.getField(1);
                    if (((group.getCount() != 2) || (!group.getField(0).checkType((byte) 0x02, false))) || (!group.getField(1).checkType((byte) 0x02, false))) {
                        err = true;
                    } else {
                        el = (TElASN1SimpleTag)group.getField(0);
                        fel = (TElASN1SimpleTag)group.getField(1);
                        ytmp = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)root.getField(0)).getField(2)).getContent();
                        err = (((el.getContent() != null) ? el.getContent().length : 0) > p_len[0])
                                || (((fel.getContent() != null) ? fel.getContent().length : 0) > g_len[0])
                                || (((ytmp != null) ? ytmp.length : 0) > x_len[0]);
                        // the required sizes are reported even when the buffers are too small
                        p_len[0] = (el.getContent() != null) ? el.getContent().length : 0;
                        g_len[0] = (fel.getContent() != null) ? fel.getContent().length : 0;
                        x_len[0] = (ytmp != null) ? ytmp.length : 0;
                        if (!err) {
                            SBUtils.sbMove(el.getContent(), 0, p[0], 0, p_len[0]);
                            SBUtils.sbMove(fel.getContent(), 0, g[0], 0, g_len[0]);
                            ytmp = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)root.getField(0)).getField(2)).getContent();
                            if ((((ytmp != null) ? ytmp.length : 0) > 0) && ((ytmp[0] & 0xFF) == 0)) {
                                ytmp = SBUtils.cloneArray(ytmp, 1, ((ytmp != null) ? ytmp.length : 0) - 1);
                            }
                            scanpos = 0;
                            int[] localVar1 = new int[1];
                            localVar1[0] = scanpos;
                            ytmp = SBASN1Tree.asn1ReadSimpleValue(ytmp, localVar1);
                            scanpos = localVar1[0];
                            x_len[0] = (ytmp != null) ? ytmp.length : 0;
                            SBUtils.sbMove(ytmp, 0, x[0], 0, x_len[0]);
                            result = true;
                        }
                    }
                }
            }
        } finally {
            {
                Object[] localVar31 = new Object[1];
                localVar31[0] = root;
                SBUtils.freeAndNil(localVar31);
                root = (TElASN1ConstrainedTag)localVar31[0];
            }
        }
        return result;
    }

    static final int wienerQBits(int bits) {
        int result = 0;
        int i = 0;
        i = 0 - 1;
        do {
            i++;
            if (wienerQBitsMap[i][0] >= bits) {
                return wienerQBitsMap[i][1];
            }
        } while (!((i == (19 - 1))));
        result = (bits >>> 3) + 200;
        return result;
    }

    static final BigInteger createRandomInRange(BigInteger min, BigInteger max, Random r) {
        BigInteger result = null;
        BigInteger b = null;
        int p = 0;
        final int MAX_ITER = 1000;
        result = null;
        if (min.compareTo(max) < 0) {
            b = BigInteger.valueOf(0);
            if (min.bitLength() > (max.bitLength() * 0.5)) {
                result = createRandomInRange(b, max.subtract(min), r).add(min);
                return result;
            }
            for (p = 1; p <= MAX_ITER; p++) {
                result = new BigInteger(max.bitLength(), r);
                if ((result.compareTo(min) >= 0) && (result.compareTo(max) <= 0)) return result;
            }
            result = new BigInteger(max.subtract(min).bitLength() - 1, r).add(min);
        } else {
            if (min.compareTo(max) > 0) {
                throw sneakyThrow(new Exception(""));
            }
            result = min;
        }
        return result;
    }

    static final void intExternalGenerate(int bits, byte[][] p, byte[][] g, byte[][] x, byte[][] y) {
        byte[] prime = new byte[0];
        byte[] genart = new byte[0];
        byte[] publ = new byte[0];
        byte[] priv = new byte[0];
        {
            byte[][] localVar1 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar1, 0);
            localVar1[0] = prime;
            byte[][] localVar2 = localVar1;
            byte[][] localVar3 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar3, 0);
            localVar3[0] = genart;
            byte[][] localVar4 = localVar3;
            byte[][] localVar5 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar5, 0);
            localVar5[0] = publ;
            byte[][] localVar6 = localVar5;
            byte[][] localVar7 = new byte[1][];
            system.fpc_initialize_array_dynarr(localVar7, 0);
            localVar7[0] = priv;
            byte[][] localVar8 = localVar7;
            intExternalGenerateJava(bits, localVar2, localVar4, localVar6, localVar8);
            prime = localVar2[0];
            genart = localVar4[0];
            publ = localVar6[0];
            priv = localVar8[0];
        }
        p[0] = prime;
        g[0] = genart;
        y[0] = publ;
        x[0] = priv;
    }

    static final byte[] formatIntegerValue(byte[] value) {
        byte[] result = new byte[0];
        int len = 0;
        len = (value != null) ? value.length : 0;
        if (len != 0) {
            if ((value[0] & 0xFF) >= 0x80) {
                result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[len + 1], false, true);
                SBUtils.sbMove(value, 0, result, 1, len);
                result[0] = 0x00;
            } else {
                result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[len], false, true);
                SBUtils.sbMove(value, 0, result, 0, len);
            }
        } else {
            result = SBUtils.getByteArrayFromByte((byte) 0); // initialize byte array to one zero byte
        }
        return result;
    }

    private static boolean isZeroValue(TLInt a) {
        for (int i = 0; i < a.Length; i++) {
            if (a.Digits[i] != 0) {
                return false;
            }
        }
        return true;
    }

    // SBMath routines do not declare EElMathException; this lets callers catch it
    private static void mayThrowMathException() throws EElMathException {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
