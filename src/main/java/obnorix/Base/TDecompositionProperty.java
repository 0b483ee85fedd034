package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TDecompositionProperty extends FpcBaseRecordType
{
    public short combining_class;
    public short decomp_type;
    public String decomp_value;
    public short is_comp;

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst)
    {
        // A field-by-field copy; the decomposition string is shared, which is harmless because
        // Java strings are immutable.
        TDecompositionProperty Dst = (TDecompositionProperty) dst;
        Dst.combining_class = combining_class; //NOT A CLONE ASSIGN
        Dst.decomp_type = decomp_type; //NOT A CLONE ASSIGN
        Dst.decomp_value = decomp_value; //NOT A CLONE ASSIGN
        Dst.is_comp = is_comp; //NOT A CLONE ASSIGN
    }

    public final void fpcInitializeRec()
    {


        // Starts as an empty string, so readers of decomp_value never get null on a fresh record.
        decomp_value = "";
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }
}
