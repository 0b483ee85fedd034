/*
 * A record for one table row, holding a mechanism and key mechanism, the library algorithm, mode
 * and padding they map to, a sign hash, and seven capability flags, all exposed through read-only
 * getters.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

public class TElPKCS11AlgorithmInfo extends TObject {
    /**
     * TElPKCS11AlgorithmConverter.addAlgorithmInfo writes these fields directly, which protected
     * access allows within the same package; this class has no setters.
     */
    protected boolean FCanGenerate; // boolean
    protected boolean FCanEncrypt; // boolean
    protected boolean FCanSign; // boolean
    protected boolean FCanSignRecover; // boolean
    protected boolean FCanDigest; // boolean
    protected boolean FCanWrap; // boolean
    protected boolean FCanDerive; // boolean
    protected int FAlgorithm; // integer
    protected long FMechanism; // int64
    protected long FKeyMechanism; // int64
    /**
     * The converter's searches treat modes 0 and 2 specially: a requested mode 0 also accepts a
     * row whose mode is 2.
     */
    protected int FMode; // integer
    protected boolean FPaddingUsed; // boolean

    /**
     * findSignatureAlgorithmInfo compares this for exact equality with the requested hash.
     */
    protected int FSignHashAlgorithm; // integer

    static {
        fpc_init_typed_consts_helper();
    }


    public int getAlgorithm() {
        int unused = 0;
        return FAlgorithm;
    }

    public int getMode() {
        int unused = 0;
        return FMode;
    }

    public long getMechanism() {
        long unused = 0;
        return FMechanism;
    }

    public long getKeyMechanism() {
        long unused = 0;
        return FKeyMechanism;
    }

    public boolean getPaddingUsed() {
        int unused = 0;
        return FPaddingUsed;
    }

    public boolean getCanGenerate() {
        int unused = 0;
        return FCanGenerate;
    }

    public boolean getCanEncrypt() {
        int unused = 0;
        return FCanEncrypt;
    }

    public boolean getCanSign() {
        int unused = 0;
        return FCanSign;
    }

    public boolean getCanSignRecover() {
        int unused = 0;
        return FCanSignRecover;
    }

    public boolean getCanDigest() {
        int unused = 0;
        return FCanDigest;
    }

    public boolean getCanWrap() {
        int unused = 0;
        return FCanWrap;
    }

    public boolean getCanDerive() {
        int unused = 0;
        return FCanDerive;
    }

    public int getSignHashAlgorithm() {
        int unused = 0;
        return FSignHashAlgorithm;
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
