/*
 * Typed wrapper over the data array base class that exposes elements as shorts.
 */
package obnorix.Base;

public class TSBInt16Array extends TSBDataArray {
    public final short getData(int index) {
        // The int cast followed by the short cast keeps only the low 16 bits.
        return (short)((int)getArrayData(index));
    }

    public final void setData(short value, int index) {
        setArrayData(value, index);
    }

    public TSBInt16Array(int length)
    {
        super(length);
    }

    public TSBInt16Array()
    {
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
