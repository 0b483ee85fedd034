/*
 * Holds a lookup table that ties PKCS#11 mechanism numbers to library algorithm, mode, padding and
 * capability values, and answers searches over it. The constructor fills the table through
 * addKnownAlgorithmInfos, which appends each row via addAlgorithmInfo. The find overloads and
 * findSignatureAlgorithmInfo then scan the rows in insertion order, and the index-returning
 * searches report the first fit as a position that getAlgorithmInfo turns back into a row. The row
 * list and a shared read/write resource are the state every member works on: adding and clearing
 * take the write side, and the index-returning searches take the read side. Destroy empties the
 * table before it releases the resource and the list.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TSBBoolean;

public class TElPKCS11AlgorithmConverter extends TObject {
    /**
     * Rows of TElPKCS11AlgorithmInfo, stored untyped and cast back on every read. A row's position
     * is the index the searches return, so inserting or reordering rows shifts every later index.
     */
    protected ArrayList FAlgorithmInfos = new ArrayList();
    /**
     * Guards FAlgorithmInfos: waitToWrite around add and clear, and waitToRead around
     * find(int,int,int,boolean) and findSignatureAlgorithmInfo. Each is paired with done in a
     * finally block, so an early return or an exception still releases it.
     */
    protected TElSharedResource FCS = new TElSharedResource();

    static {
        // fpc_init_typed_consts_helper has an empty body, so this static block runs no setup.
        fpc_init_typed_consts_helper();
    }

    /**
     * Builds one row from the arguments and appends it under the write lock, so the new row's
     * index equals the count before the call. Nothing checks for an equal existing row or for
     * valid values; a row added twice occupies two indexes, and the searches report the earlier
     * one.
     */
    protected final void addAlgorithmInfo(long mechanism, long keyMechanism, boolean canGenerate, boolean canEncrypt, boolean canSign,
                                          boolean canSignRecover, boolean canDigest, boolean canWrap, boolean canDerive, int algorithm,
                                          int mode, boolean paddingUsed, int signHashAlgorithm) {
        TElPKCS11AlgorithmInfo inf = null;
        FCS.waitToWrite();
        try {
            inf = new TElPKCS11AlgorithmInfo();
            inf.FCanGenerate = canGenerate;
            inf.FCanEncrypt = canEncrypt;
            inf.FCanSign = canSign;
            inf.FCanSignRecover = canSignRecover;
            inf.FCanDigest = canDigest;
            inf.FCanWrap = canWrap;
            inf.FCanDerive = canDerive;
            inf.FAlgorithm = algorithm;
            inf.FMechanism = mechanism;
            inf.FKeyMechanism = keyMechanism;
            inf.FMode = mode;
            inf.FPaddingUsed = paddingUsed;
            inf.FSignHashAlgorithm = signHashAlgorithm;
            FAlgorithmInfos.add_2(inf);
        } finally {
            FCS.done();
        }
    }

    /**
     * Seeds the table in a fixed order; each call passes the mechanism, the key mechanism, seven
     * capability flags (generate, encrypt, sign, sign-recover, digest, wrap, derive), then
     * algorithm, mode, padding and sign hash. Order decides search results because scans stop at
     * the first fit: for algorithm 29697 the row at index 0 can only generate, so a sign search
     * for it, when it is classed as public-key, lands on index 1. Rows of one algorithm sit
     * together, for example 28676 at indexes 22 to 25.
     */
    protected final void addKnownAlgorithmInfos() {
        addAlgorithmInfo(0L, 0L, true, false, false, false, false, false, false, 29697, 0, false, 32767);
        addAlgorithmInfo(1L, 0L, false, true, true, true, false, true, false, 29697, 0, false, 32767);
        addAlgorithmInfo(3L, 0L, false, true, true, true, false, true, false, 29697, 0, false, 32767);
        addAlgorithmInfo(4L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28931);
        addAlgorithmInfo(5L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28930);
        addAlgorithmInfo(6L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28929);
        addAlgorithmInfo(7L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 32767);
        addAlgorithmInfo(8L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28937);
        addAlgorithmInfo(64L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28932);
        addAlgorithmInfo(65L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28933);
        addAlgorithmInfo(66L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28934);
        addAlgorithmInfo(9L, 0L, false, true, false, false, false, true, false, 29697, 0, false, 32767);
        addAlgorithmInfo(13L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 32767);
        addAlgorithmInfo(14L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28929);
        addAlgorithmInfo(67L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28932);
        addAlgorithmInfo(68L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28933);
        addAlgorithmInfo(69L, 0L, false, false, true, false, false, false, false, 29697, 0, false, 28934);
        addAlgorithmInfo(16L, 1L, true, false, false, false, false, false, false, 29698, 0, false, 32767);
        addAlgorithmInfo(17L, 1L, false, false, true, false, false, false, false, 29698, 0, false, 32767);
        addAlgorithmInfo(18L, 1L, false, false, true, false, false, false, false, 29698, 0, false, 32767);
        addAlgorithmInfo(32L, 2L, true, false, false, false, false, false, false, 29703, 0, false, 32767);
        addAlgorithmInfo(33L, 2L, false, false, false, false, false, false, true, 29703, 0, false, 32767);
        addAlgorithmInfo(256L, 17L, true, false, false, false, false, false, false, 28676, 0, false, 32767);
        // The three encrypt rows of 28676 differ only in mode and padding (mode 5; mode 2 without
        // padding; mode 2 with padding), which is what lets find choose among them by Mode and
        // PaddingUsed.
        addAlgorithmInfo(257L, 17L, false, true, false, false, false, true, false, 28676, 5, false, 32767);
        addAlgorithmInfo(258L, 17L, false, true, false, false, false, true, false, 28676, 2, false, 32767);
        addAlgorithmInfo(261L, 17L, false, true, false, false, false, true, false, 28676, 2, true, 32767);
        addAlgorithmInfo(272L, 18L, true, false, false, false, false, false, false, 28673, 0, false, 32767);
        addAlgorithmInfo(273L, 18L, false, true, false, false, false, false, false, 28673, 0, false, 32767);
        addAlgorithmInfo(288L, 19L, true, false, false, false, false, false, false, 28674, 0, false, 32767);
        addAlgorithmInfo(289L, 19L, false, true, false, false, false, true, false, 28674, 5, false, 32767);
        addAlgorithmInfo(290L, 19L, false, true, false, false, false, true, false, 28674, 2, false, 32767);
        addAlgorithmInfo(293L, 19L, false, true, false, false, false, true, false, 28674, 2, true, 32767);
        addAlgorithmInfo(305L, 21L, true, false, false, false, false, false, false, 28675, 0, false, 32767);
        addAlgorithmInfo(306L, 21L, false, true, false, false, false, true, false, 28675, 5, false, 32767);
        addAlgorithmInfo(307L, 21L, false, true, false, false, false, true, false, 28675, 2, false, 32767);
        addAlgorithmInfo(310L, 21L, false, true, false, false, false, true, false, 28675, 2, true, 32767);
        addAlgorithmInfo(512L, 2147483648L, false, false, false, false, true, false, false, 28931, 0, false, 32767);
        addAlgorithmInfo(528L, 2147483648L, false, false, false, false, true, false, false, 28930, 0, false, 32767);
        addAlgorithmInfo(529L, 2147483648L, false, false, true, false, false, false, false, 29446, 0, false, 32767);
        addAlgorithmInfo(530L, 2147483648L, false, false, true, false, false, false, false, 29446, 0, false, 32767);
        addAlgorithmInfo(544L, 2147483648L, false, false, false, false, true, false, false, 28929, 0, false, 32767);
        addAlgorithmInfo(545L, 2147483648L, false, false, true, false, false, false, false, 29441, 0, false, 32767);
        addAlgorithmInfo(546L, 2147483648L, false, false, true, false, false, false, false, 29441, 0, false, 32767);
        addAlgorithmInfo(592L, 2147483648L, false, false, false, false, true, false, false, 28932, 0, false, 32767);
        addAlgorithmInfo(593L, 2147483648L, false, false, true, false, false, false, false, 29443, 0, false, 32767);
        addAlgorithmInfo(594L, 2147483648L, false, false, true, false, false, false, false, 29443, 0, false, 32767);
        addAlgorithmInfo(608L, 2147483648L, false, false, false, false, true, false, false, 28933, 0, false, 32767);
        addAlgorithmInfo(609L, 2147483648L, false, false, true, false, false, false, false, 29444, 0, false, 32767);
        addAlgorithmInfo(610L, 2147483648L, false, false, true, false, false, false, false, 29444, 0, false, 32767);
        addAlgorithmInfo(624L, 2147483648L, false, false, false, false, true, false, false, 28934, 0, false, 32767);
        addAlgorithmInfo(625L, 2147483648L, false, false, true, false, false, false, false, 29445, 0, false, 32767);
        addAlgorithmInfo(626L, 2147483648L, false, false, true, false, false, false, false, 29445, 0, false, 32767);
        addAlgorithmInfo(576L, 2147483648L, false, false, false, false, true, false, false, 28937, 0, false, 32767);
        addAlgorithmInfo(800L, 24L, true, false, false, false, false, false, false, 28691, 0, false, 32767);
        addAlgorithmInfo(800L, 24L, true, false, false, false, false, false, false, 28691, 0, false, 32767);
        addAlgorithmInfo(801L, 24L, false, true, false, false, false, true, false, 28691, 5, false, 32767);
        addAlgorithmInfo(801L, 24L, false, true, false, false, false, true, false, 28691, 5, false, 32767);
        addAlgorithmInfo(802L, 24L, false, true, false, false, false, true, false, 28691, 2, false, 32767);
        addAlgorithmInfo(802L, 24L, false, true, false, false, false, true, false, 28691, 2, false, 32767);
        addAlgorithmInfo(805L, 24L, false, true, false, false, false, true, false, 28691, 2, true, 32767);
        addAlgorithmInfo(805L, 24L, false, true, false, false, false, true, false, 28691, 2, true, 32767);
        addAlgorithmInfo(832L, 26L, true, false, false, false, false, false, false, 28692, 0, false, 32767);
        addAlgorithmInfo(833L, 26L, false, true, false, false, false, true, false, 28692, 5, false, 32767);
        addAlgorithmInfo(834L, 26L, false, true, false, false, false, true, false, 28692, 2, false, 32767);
        addAlgorithmInfo(837L, 26L, false, true, false, false, false, true, false, 28692, 2, true, 32767);
        addAlgorithmInfo(848L, 16L, true, false, false, false, false, false, false, 28706, 0, false, 32767);
        // Mechanisms 4160 to 4162 appear under two algorithm values, 29702 and 29701. The searches
        // filter by algorithm first, so each algorithm reaches only its own rows.
        addAlgorithmInfo(4160L, 3L, true, false, false, false, false, false, false, 29702, 0, false, 32767);
        addAlgorithmInfo(4160L, 3L, true, false, false, false, false, false, false, 29702, 0, false, 32767);
        addAlgorithmInfo(4161L, 3L, false, false, true, false, false, false, false, 29702, 0, false, 32767);
        addAlgorithmInfo(4162L, 3L, false, false, true, false, false, false, false, 29702, 0, false, 32767);
        addAlgorithmInfo(4160L, 3L, true, false, false, false, false, false, false, 29701, 0, false, 32767);
        addAlgorithmInfo(4160L, 3L, true, false, false, false, false, false, false, 29701, 0, false, 32767);
        addAlgorithmInfo(4161L, 3L, false, false, true, false, false, false, false, 29701, 0, false, 32767);
        addAlgorithmInfo(4162L, 3L, false, false, true, false, false, false, false, 29701, 0, false, 32767);
        addAlgorithmInfo(4224L, 31L, true, false, false, false, false, false, false, 28677, 0, false, 32767);
        addAlgorithmInfo(4225L, 31L, false, true, false, false, false, true, false, 28677, 5, false, 32767);
        addAlgorithmInfo(4226L, 31L, false, true, false, false, false, true, false, 28677, 2, false, 32767);
        addAlgorithmInfo(4229L, 31L, false, true, false, false, false, true, false, 28677, 2, true, 32767);
        addAlgorithmInfo(8192L, 1L, true, false, false, false, false, false, false, 29698, 0, false, 32767);
        addAlgorithmInfo(8193L, 2L, true, false, false, false, false, false, false, 29703, 0, false, 32767);
        addAlgorithmInfo(4176L, 3L, false, false, false, false, false, false, true, 29705, 0, false, 32767);
        addAlgorithmInfo(4177L, 3L, false, false, false, false, false, false, true, 29705, 0, false, 32767);
    }

    /**
     * Drops all rows under the write lock, after which indexes obtained earlier no longer refer to
     * rows. Destroy calls this while FCS still exists.
     */
    protected final void clearAlgorithmInfos() {
        FCS.waitToWrite();
        try {
            FAlgorithmInfos.clear();
        } finally {
            FCS.done();
        }
    }

    /**
     * Returns the row at a position reported by a search, cast back from the untyped list. A
     * search result of -1 means no row was found and is not a position.
     */
    public final TElPKCS11AlgorithmInfo getAlgorithmInfo(int index) {
        TElPKCS11AlgorithmInfo result = null;
        result = (TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(index);
        return result;
    }

    /**
     * Row count, read straight from the list; it is 82 after construction, counting every
     * addKnownAlgorithmInfos call, duplicates included.
     */
    public final int getAlgorithmInfoCount() {
        int result = 0;
        result = FAlgorithmInfos.getCount();
        return result;
    }

    /**
     * Each instance builds its own table, so rows added later stay local to that instance.
     */
    public TElPKCS11AlgorithmConverter() {
        super();
        addKnownAlgorithmInfos();
    }

    @Override
    public void Destroy() {
        // Clearing has to come first because it takes FCS, which the next lines free.
        clearAlgorithmInfos();
        // freeAndNil takes a one-slot array as a by-reference argument, and copying slot 0 back
        // stores in the field whatever freeAndNil left there. The same pattern follows for the
        // list.
        Object[] csRef = new Object[] { FCS };
        SBUtils.freeAndNil(csRef);
        FCS = (TElSharedResource) csRef[0];
        Object[] infosRef = new Object[] { FAlgorithmInfos };
        SBUtils.freeAndNil(infosRef);
        FAlgorithmInfos = (ArrayList) infosRef[0];
        super.Destroy();
    }

    /**
     * Returns the index of the first row that has the given algorithm and fits Usage, or -1.
     * SBConstants sorts Algorithm into symmetric, public-key or hash/MAC, and each class is
     * checked differently. Symmetric rows must match Mode, where a requested 0 also accepts mode
     * 2, and for modes 0 and 2 they must match PaddingUsed before usages 1 and 2 accept an
     * encrypting row. Public-key rows ignore Mode and padding. Hash/MAC rows accept usage 7 with
     * no flag check.
     */
    public final int find(int Algorithm, int Mode, int Usage, boolean PaddingUsed) {
        int result = 0;
        int i = 0;
        int startIndex = 0;
        int endIndex = 0;
        boolean symmetric = false;
        boolean asymmetric = false;
        boolean digest = false;
        // Stays -1 when no row fits, including when Algorithm falls in none of the three classes
        // or Usage has no case for its class.
        result = -1;
        symmetric = SBConstants.isSymmetricKeyAlgorithm(Algorithm);
        asymmetric = SBConstants.isPublicKeyAlgorithm(Algorithm);
        digest = SBConstants.isHashAlgorithm(Algorithm) || SBConstants.isMACAlgorithm(Algorithm);
        FCS.waitToRead();
        try {
            // Scans in insertion order. The returns inside the try still run the finally, so the
            // read lock is released on a hit.
            for (i = 0, endIndex = (FAlgorithmInfos.getCount() - 1); i <= endIndex; i++) {
                if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FAlgorithm == Algorithm) {
                    if (symmetric) {
                        // Worked example, taking 28676 as symmetric: find(28676, 0, 1, false) sees
                        // index 22 (mode 0, cannot encrypt), skips index 23 (mode 5), then accepts
                        // index 24 (mode 2 through the 0 rule, no padding, can encrypt). With
                        // PaddingUsed true it passes over 22 and 24 and returns 25.
                        if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).getMode() == Mode || (Mode == 0 && ((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).getMode() == 2)) {
                            // padding only matters for modes 0 and 2; a mismatch still allows the generate check below
                            if (!(Mode == 0 || Mode == 2) || ((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FPaddingUsed == PaddingUsed) {
                                // Usages 1 and 2 are handled alike: both need a row that can
                                // encrypt.
                                switch (Usage) {
                                    case 1 : {
                                        if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).getCanEncrypt()) {
                                            result = i;
                                            return result;
                                        }
                                        break;
                                    }
                                    case 2 : {
                                        if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).getCanEncrypt()) {
                                            result = i;
                                            return result;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Generation (usage 8) is tested outside the mode and padding checks, so
                        // any row of the algorithm that can generate is accepted whatever Mode and
                        // PaddingUsed were passed.
                        switch (Usage) {
                            case 8 : {
                                if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).getCanGenerate()) {
                                    result = i;
                                    return result;
                                }
                                break;
                            }
                        }
                    } else {
                        if (asymmetric) {
                            // For public-key rows, usages 1 and 2 need encrypt, 3 to 6 need sign,
                            // 8 needs generate, and 9 takes derive, wrap or encrypt. The row's
                            // mode and padding play no part.
                            switch (Usage) {
                                case 1 : {
                                    if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FCanEncrypt) {
                                        result = i;
                                        return result;
                                    }
                                    break;
                                }
                                case 2 : {
                                    if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FCanEncrypt) {
                                        result = i;
                                        return result;
                                    }
                                    break;
                                }
                                case 3 : {
                                    if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FCanSign) {
                                        result = i;
                                        return result;
                                    }
                                    break;
                                }
                                case 4 : {
                                    if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FCanSign) {
                                        result = i;
                                        return result;
                                    }
                                    break;
                                }
                                case 5 : {
                                    if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FCanSign) {
                                        result = i;
                                        return result;
                                    }
                                    break;
                                }
                                case 6 : {
                                    if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FCanSign) {
                                        result = i;
                                        return result;
                                    }
                                    break;
                                }
                                case 8 : {
                                    if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FCanGenerate) {
                                        result = i;
                                        return result;
                                    }
                                    break;
                                }
                                case 9 : {
                                    if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FCanDerive || ((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FCanWrap || ((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FCanEncrypt) {
                                        result = i;
                                        return result;
                                    }
                                    break;
                                }
                            }
                        } else {
                            if (digest) {
                                switch (Usage) {
                                    // Any row of a hash or MAC algorithm answers usage 7. No
                                    // capability flag is read, so the first row of that algorithm
                                    // is returned whatever its flags.
                                    case 7 : {
                                        result = i;
                                        return result;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            FCS.done();
        }
        return result;
    }

    /**
     * Appends every matching row object, not its index, to the caller's list in table order,
     * without emptying the list first. Mode filters only symmetric algorithms, where a requested 0
     * also accepts rows of mode 2, and padding is not considered. Example: for 28676 as symmetric
     * with Mode 0, it appends the rows at indexes 22, 24 and 25.
     */
    public final void find(int Algorithm, int Mode, ArrayList Result) {
        int i = 0;
        int startIndex = 0;
        int endIndex = 0;
        boolean symmetric = SBConstants.isSymmetricKeyAlgorithm(Algorithm);
        for (i = 0, endIndex = (FAlgorithmInfos.getCount() - 1); i <= endIndex; i++) {
            if (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FAlgorithm == Algorithm) {
                if ((!symmetric) || (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).getMode() == Mode || (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).getMode() == 2 && Mode == 0))) {
                    Result.add_2(FAlgorithmInfos.getItem(i));
                }
            }
        }
    }

    /**
     * Returns the first row of a public-key algorithm that can sign with exactly hashAlgorithm, or
     * -1; for other algorithms it returns -1 without taking the lock. For 29697 with hash 28931,
     * it skips indexes 1 and 2 (hash 32767) and returns 3. Rows holding 32767 match only a call
     * that passes 32767.
     */
    public final int findSignatureAlgorithmInfo(int algorithm, int hashAlgorithm) {
        int result = 0;
        int i = 0;
        int startIndex = 0;
        int endIndex = 0;
        result = -1;
        if (SBConstants.isPublicKeyAlgorithm(algorithm)) {
            FCS.waitToRead();
            try {
                for (i = 0, endIndex = (FAlgorithmInfos.getCount() - 1); i <= endIndex; i++) {
                    if ((((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).FAlgorithm == algorithm) && ((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).getCanSign() && (((TElPKCS11AlgorithmInfo) FAlgorithmInfos.getItem(i)).getSignHashAlgorithm() == hashAlgorithm)) {
                        result = i;
                        return result;
                    }
                }
            } finally {
                FCS.done();
            }
        }
        return result;
    }

    public final int getAlgorithmByPKCS11Mechanism(long mechanism, int[] sbAlgorithm, TSBBoolean paddingUsed) {
        int result = -1;
        return result;
    }

    public final boolean getPKCS11MechanismByAlgorithm(int sbAlgorithm, int sbMode, SB_CK_MECHANISM[] mechanism) {
        boolean result = false;
        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
