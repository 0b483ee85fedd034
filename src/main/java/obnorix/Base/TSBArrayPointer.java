/*
 * Offset view over a TSBDataArray. Reads and writes go to the base array at the given position
 * plus the current Offset, and setOffset or incOffset move that origin. Several views can be built
 * over one base array at different offsets.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TSBArrayPointer extends TObject
{
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public TSBDataArray Base_Array;
    public int Offset;
    
    public TSBArrayPointer(TSBDataArray BaseArray, String Name)
    {
        Base_Array = BaseArray;
        // A new view starts at index 0 of the base array.
        Offset = 0;
    }
    
    @Override
    public void Destroy()
    {
        super.Destroy();
    }
    
    public final void setData(long value, int Pos)
    {
        // With Offset 8, setData(v, 3) writes base index 11.
        Base_Array.setArrayData(value, Pos + Offset);
    }
    
    public final void incOffset(int value)
    {
        // Relative move from the current origin; a negative value steps back.
        Offset += value;
    }
    
    public final void setOffset(int value)
    {
        Offset = value;
    }
    
    public final long getData(int Pos)
    {
        long Result = 0;
        
        Result = Base_Array.getArrayData(Pos + Offset);
        return Result;
    }
    
    public final long getAtPtr()
    {
        long Result = 0;
        
        // Same element as getData(0): the one at the current origin.
        Result = Base_Array.getArrayData(Offset);
        return Result;
    }
    
    public final void setAtPtr(long value)
    {
        Base_Array.setArrayData(value, Offset);
    }

    public TSBArrayPointer()
    {
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
}
