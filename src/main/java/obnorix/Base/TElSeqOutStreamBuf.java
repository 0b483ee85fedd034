/*
 * Holds an ISeqOutStream, a data buffer with its position, a remaining count and an overflow flag,
 * all left at their defaults.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

class TElSeqOutStreamBuf extends TObject {

    static {
        fpc_init_typed_consts_helper();
    }

    public ISeqOutStream funcTable;
    public byte[] data;
    public int dataPos;
    public int rem;
    public boolean overflow;

    public TElSeqOutStreamBuf() {
        super();
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
