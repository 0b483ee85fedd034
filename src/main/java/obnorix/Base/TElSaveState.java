/*
 * Holds an int state, a four-slot reps array, several int tables and two TElLenPriceEnc objects.
 * The constructor allocates all of them except litProbs, which it leaves null.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

class TElSaveState extends TObject {
    public int state;
    public int[] reps;
    public int[][] isMatch;
    public int[] isRep;
    public int[] isRepG0;
    public int[] isRepG1;
    public int[] isRepG2;
    public int[][] isRep0Long;
    public int[][] posSlotEncoder;
    public int[] posEncoders;
    public int[] posAlignEncoder;
    public TElLenPriceEnc lenEnc;
    public TElLenPriceEnc repLenEnc;
    public int[] litProbs;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElSaveState() {
        reps = new int[4];
        // Every per-state table has 12 rows. The two-dimensional ones are 12 by 16, while
        // posSlotEncoder is 4 by 64.
        isMatch = new int[12][16];
        isRep = new int[12];
        isRepG0 = new int[12];
        isRepG1 = new int[12];
        isRepG2 = new int[12];
        isRep0Long = new int[12][16];
        posSlotEncoder = new int[4][64];
        posEncoders = new int[114];
        posAlignEncoder = new int[16];
        lenEnc = new TElLenPriceEnc();
        repLenEnc = new TElLenPriceEnc();
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
