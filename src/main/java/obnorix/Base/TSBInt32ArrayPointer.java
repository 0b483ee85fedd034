/*
 * Int-typed wrapper over the array pointer base class. It adds reads and writes, as int values, at
 * an element index or at the current pointer position.
 */
package obnorix.Base;

public class TSBInt32ArrayPointer extends TSBArrayPointer {
    public final int getData_2(int elementIndex) {
        return (int)super.getData(elementIndex);
    }

    /**
     * Takes the index first, unlike TSBInt32Array.setData, which takes the value first.
     */
    public final void setData(int elementIndex, int value) {
        super.setData(elementIndex, value);
    }

    public final int getAtPtr_2() {
        return (int)super.getAtPtr();
    }

    public final void setAtPtr(int value) {
        super.setAtPtr(value);
    }

    public TSBInt32ArrayPointer(TSBDataArray array, String startHex)
    {
        super(array, startHex);
    }

    public TSBInt32ArrayPointer()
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
