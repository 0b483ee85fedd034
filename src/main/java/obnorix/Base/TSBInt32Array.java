/*
 * Typed wrapper over the data array base class that exposes elements as ints through getData and
 * setData.
 */
package obnorix.Base;

public class TSBInt32Array extends TSBDataArray {
    public final int getData(int index) {
        return (int)getArrayData(index);
    }

    /**
     * The value comes first and the index second.
     */
    public final void setData(int value, int index) {
        setArrayData(value, index);
    }

    public TSBInt32Array(int length)
    {
        super(length);
    }

    public TSBInt32Array()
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
