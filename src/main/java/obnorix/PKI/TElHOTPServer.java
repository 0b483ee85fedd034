/*
 * Checks HOTP one-time passwords with one password generator that every check shares. Each
 * isPasswordValid overload first loads a key secret, a password length and a counter. These come
 * from a stored user found by ID, from a given user object, or from raw arguments. The overload
 * then generates the password for that counter and compares it with the input. It then tries
 * counters up to the inherited FDelta above and below. Destroy frees the generator before the base
 * class is destroyed. create builds an instance by calling a class's
 * create__fpcvirtualclassmethod__ through a procedure variable.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBRandom;
import obnorix.Base.SBUtils;

public class TElHOTPServer extends TElOTPServer {
    /**
     * One generator is reused by every check; each overload sets its key secret and password
     * length before generating, so settings from an earlier call do not leak into the next.
     */
    TElHOTPPasswordGenerator FHOTPPasswordGenerator;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElHOTPServer(TElOTPUserStorage storage) {
        super(storage);
        // The empty secret and zero length are overwritten by whichever isPasswordValid overload
        // runs before any password is generated.
        FHOTPPasswordGenerator = new TElHOTPPasswordGenerator(SBUtils.emptyArray(), 0);
    }

    public void Destroy() {
        // freeAndNil receives a one-element array so it can clear the reference; copying ref[0]
        // back stores that result in the field before the base class is destroyed.
        Object[] ref = new Object[]{FHOTPPasswordGenerator};
        SBUtils.freeAndNil(ref);
        FHOTPPasswordGenerator = (TElHOTPPasswordGenerator) ref[0];
        super.Destroy();
    }

    /**
     * Looks up the first stored user whose ID equals userID and whose class name is "HOTPUser",
     * then validates against its secret, length and counter; throws EElOTPError if storage is
     * unset, empty or has no such user.
     */
    public final boolean isPasswordValid(String userID, String password) {
        String user_id;
        int counter = 0;
        int i = 0;
        boolean result = false;
        if (FOTPUserStorage != null) {
            if (FOTPUserStorage.getCount() != 0) {
                SBRandom.sbRndSeed(SBUtils.emptyArray());
                boolean FND = false;
                for (i = 0; i <= FOTPUserStorage.getCount() - 1; i++) {
                    user_id = FOTPUserStorage.getUser(i).FUserID;
                    // fpc_unicodestr_compare_equal gives 0 on equality; a user with the same ID
                    // but another OTP type fails the name test and is skipped.
                    if (system.fpc_unicodestr_compare_equal(user_id, userID) == 0
                            && system.fpc_unicodestr_compare_equal(
                                    TElOTPUser.getName((Class) FOTPUserStorage.getUser(i).getClass()), "HOTPUser") == 0) {
                        FHOTPPasswordGenerator.setPasswordLen(FOTPUserStorage.getUser(i).FPasswordLen);
                        FHOTPPasswordGenerator.setKeySecret(FOTPUserStorage.getUser(i).FKeySecret);
                        // The cast depends on the name check above having matched "HOTPUser".
                        counter = ((TElHOTPUser) FOTPUserStorage.getUser(i)).FCounter;
                        FND = true;
                        break;
                    }
                }
                // FND is still false only when the loop ran to the end without a break.
                if (!FND) {
                    throw new EElOTPError("User is not found in storage");
                }
                String tmp = FHOTPPasswordGenerator.generatePassword(counter);
                result = (system.fpc_unicodestr_compare_equal(tmp, password) == 0);
                if (!result) {
                    /* to keep in sync with client */
                    if (FDelta > 0) {
                        for (i = 1; i <= FDelta; i++) {
                            tmp = FHOTPPasswordGenerator.generatePassword(counter + i);
                            if (system.fpc_unicodestr_compare_equal(tmp, password) == 0) {
                                result = true;
                                return result;
                            }
                            // Negative counters are never generated; with counter 1 and FDelta 3
                            // the order is 1, 2, 0, 3, 4.
                            if (counter - i >= 0) {
                                tmp = FHOTPPasswordGenerator.generatePassword(counter - i);
                                if (system.fpc_unicodestr_compare_equal(tmp, password) == 0) {
                                    result = true;
                                    return result;
                                }
                            }
                        }
                    }
                }
                return result;
            }
            throw new EElOTPError("User storage is empty");
        }
        throw new EElOTPError("User storage is not set");
    }

    /**
     * Same window check as above, using the given user's fields with no storage lookup; user is
     * dereferenced, so it must not be null.
     */
    public final boolean isPasswordValid(TElHOTPUser user, String password) {
        int i = 0;
        boolean result = false;
        SBRandom.sbRndSeed(SBUtils.emptyArray());
        int counter = user.FCounter;
        FHOTPPasswordGenerator.setKeySecret(user.FKeySecret);
        FHOTPPasswordGenerator.setPasswordLen(user.FPasswordLen);
        String tmp = FHOTPPasswordGenerator.generatePassword(counter);
        result = (system.fpc_unicodestr_compare_equal(tmp, password) == 0);
        if (!result) {
/* to keep in sync with client */
            if (FDelta > 0) {
                for (i = 1; i <= FDelta; i++) {
                    tmp = FHOTPPasswordGenerator.generatePassword(counter + i);
                    if (system.fpc_unicodestr_compare_equal(tmp, password) == 0) {
                        result = true;
                        return result;
                    }
                    if (counter - i >= 0) {
                        tmp = FHOTPPasswordGenerator.generatePassword(counter - i);
                        if (system.fpc_unicodestr_compare_equal(tmp, password) == 0) {
                            result = true;
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Validates against caller-supplied secret, length and counter, with no user object or storage
     * involved; the window search is the same as in the other overloads.
     */
    public final boolean isPasswordValid(byte[] keySecret, int passwordLen, int counter, String password) {
        int i = 0;
        boolean result = false;
        SBRandom.sbRndSeed(SBUtils.emptyArray());
        FHOTPPasswordGenerator.setKeySecret(keySecret);
        FHOTPPasswordGenerator.setPasswordLen(passwordLen);
        String tmp = FHOTPPasswordGenerator.generatePassword(counter);
        result = (system.fpc_unicodestr_compare_equal(tmp, password) == 0);
        if (!result) {
/* to keep in sync with client */
            if (FDelta > 0) {
                for (i = 1; i <= FDelta; i++) {
                    tmp = FHOTPPasswordGenerator.generatePassword(counter + i);
                    if (system.fpc_unicodestr_compare_equal(tmp, password) == 0) {
                        result = true;
                        return result;
                    }
                    if (counter - i >= 0) {
                        tmp = FHOTPPasswordGenerator.generatePassword(counter - i);
                        if (system.fpc_unicodestr_compare_equal(tmp, password) == 0) {
                            result = true;
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    public TElHOTPServer() {
    }

    /**
     * cls is not used; this always builds a TElHOTPServer over the given storage.
     */
    public static TElHOTPServer create__fpcvirtualclassmethod__(Class cls, TElOTPUserStorage storage) {
        TElHOTPServer result = null;
        result = new TElHOTPServer(storage);
        return result;
    }

    // Dispatches to the class's create__fpcvirtualclassmethod__ by name
    public static TElHOTPServer create(Class clazz, TElOTPUserStorage storage) {
        CreateProcVar varToCreate = new CreateProcVar();
        Class[] classes;
        classes = new Class[]{Class.class, TElOTPUserStorage.class};
        // fpcDeepCopy copies the bound method into varToCreate; invoke then casts the result to
        // TElHOTPServer, so the resolved method must return that type or a subclass.
        new CreateProcVar(clazz, "create__fpcvirtualclassmethod__", classes).fpcDeepCopy(varToCreate);
        return varToCreate.invoke(storage);
    }

    public static void fpc_init_typed_consts_helper() {
    }

    private static final class CreateProcVar extends FpcBaseProcVarType {
        public CreateProcVar(Object Data, String MethodAddr, Class[] Params) {
            super(Data, MethodAddr, Params);
        }

        public CreateProcVar(TMethod meth) {
            super(meth);
        }

        public CreateProcVar() {
            super();
        }

        public final TElHOTPServer invoke(TElOTPUserStorage storage) {
            Object[] args = new Object[]{storage};
            // storage is passed as the only argument, matching the Class and storage parameter
            // list given when the procedure variable was built.
            return (TElHOTPServer) invokeObjectFunc(args);
        }
    }
}
