/*
 * Record naming a point in an Argon2 computation by pass, lane, slice and index. fpcDeepCopy
 * writes these four values into the record it is given.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class TSBArgon2Position extends FpcBaseRecordType
{
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public int Pass;
    public int Lane;
    public byte Slice;
    public int Index;
    
    public TSBArgon2Position()
    {
    }
    
    @Override
    public final void fpcDeepCopy(FpcBaseRecordType source)
    {
        TSBArgon2Position target = null;
        (target = (TSBArgon2Position)source).Pass = Pass;
        target.Lane = Lane;
        // The char mask keeps the low 8 bits, so the value is unchanged: Slice = -1 widens to char
        // 0xFFFF, & 255 gives 255, and the byte cast gives -1 again.
        target.Slice = (byte)(((char)Slice) & (char)255);
        target.Index = Index;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
