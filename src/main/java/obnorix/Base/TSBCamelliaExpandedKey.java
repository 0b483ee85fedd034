/*
 * Record holding an expanded Camellia key as three two-column int tables, K, KE and KW, which the
 * constructor allocates. clone builds a fresh record and fills it through fpcDeepCopy.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBCamelliaExpandedKey extends FpcBaseRecordType {

    public static void fpc_init_typed_consts_helper() { }

    static {
        fpc_init_typed_consts_helper();
    }

    public int[][] K;
    public int[][] KE;
    public int[][] KW;

    public TSBCamelliaExpandedKey() {
        // Sizes keep the upper-lower+1 bound form. For example, 24-1+1 gives K 24 rows of 2 ints,
        // and the same rule gives KE 6 rows and KW 4 rows.
        K = new int[24-1+1][2-1+1];
        KE = new int[6-1+1][2-1+1];
        KW = new int[4-1+1][2-1+1];
    }

    public final Object clone() {
        TSBCamelliaExpandedKey res = new TSBCamelliaExpandedKey(); fpcDeepCopy(res); return res;
    }

    // Copies this record's arrays into the given record
    public final void fpcDeepCopy(FpcBaseRecordType __src) {
        TSBCamelliaExpandedKey src = (TSBCamelliaExpandedKey) __src;
        org.freepascal.rtl.system.fpc_setlength_dynarr_multidim(this.K, src.K, true, 2, 'I');
        org.freepascal.rtl.system.fpc_setlength_dynarr_multidim(this.KE, src.KE, true, 2, 'I');
        org.freepascal.rtl.system.fpc_setlength_dynarr_multidim(this.KW, src.KW, true, 2, 'I');
    }

}
