/*
 * Working state of an Argon2 computation: a long array used as memory, plus counts for passes,
 * blocks, segment and lane lengths, lanes, threads and the variant type.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

class TSBArgon2Instance extends TObject
{
    public long[] Memory;
    public int Version;
    public int Passes;
    public int MemoryBlocks;
    public int SegmentLength;
    public int LaneLength;
    public int Lanes;
    public int Threads;
    public int Argon2Type;
    
    static
    {
        fpc_init_typed_consts_helper();
    }

    public TSBArgon2Instance()
    {
    }
    
    @Override
    public void Destroy()
    {
        // Replaces Memory with an empty array before the base Destroy runs, dropping this object's
        // reference to the block array.
        Memory = new long[Integer.valueOf(0)];
        super.Destroy();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
}
