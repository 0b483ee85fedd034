/*
 * Record of three byte arrays for DH values P, G and Y; fpcInitializeRec sets each one to an empty
 * array.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TElDHParams extends org.freepascal.rtl.FpcBaseRecordType
{
    public byte DHP[];
    public byte DHG[];
    public byte DHY[];
    
    public final void fpcInitializeRec()
    {
        DHP = new byte[0];
        DHG = new byte[0];
        DHY = new byte[0];
    }
    
    /**
     * Copies references only, so the source and the target share the same three arrays afterwards.
     */
    public final void fpcDeepCopy(FpcBaseRecordType _target)
    {
        
        TElDHParams _dest = (TElDHParams)_target;
        _dest.DHP = DHP;
        _dest.DHG = DHG;
        _dest.DHY = DHY;
    }
    

public static void fpc_init_typed_consts_helper(){
}
    static{
        fpc_init_typed_consts_helper();
    }
}
