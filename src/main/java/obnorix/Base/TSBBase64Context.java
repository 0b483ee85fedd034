/*
 * Streaming state for Base64 coding: pending tail bytes, line-wrapping counters, end-of-line
 * bytes, an output block, a count of '=' characters, and leniency and alphabet flags. clone
 * returns a new context and fpcDeepCopy fills an existing one. Both give the copy its own fixed
 * 4-byte arrays and pass the contents to fpc_copy_shallow_array instead of sharing array
 * references.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBBase64Context extends FpcBaseRecordType
{
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * The three 4-byte arrays are allocated with each instance, and neither copy method replaces
     * them.
     */
    public byte[] Tail = new byte[4];
    public int TailBytes;
    public int LineWritten;
    public int LineSize;
    public boolean TrailingEol;
    public boolean PutFirstEol;
    public boolean LiberalMode;
    public byte[] EOL = new byte[4];
    public int EOLSize;
    public byte[] OutBuf = new byte[4];
    public int EQUCount;
    public boolean UseUrlAlphabet;

    @Override
    public final Object clone()
    {
        // The new instance already has its own 4-byte arrays for the element copies below.
        TSBBase64Context Result = new TSBBase64Context();
        Object copy = null;
        // Returned as Object to match the clone signature.
        copy = Result;

        system.fpc_copy_shallow_array(Tail, Result.Tail, -1, -1);
        Result.TailBytes = TailBytes;
        Result.LineWritten = LineWritten;
        Result.LineSize = LineSize;
        Result.TrailingEol = TrailingEol;
        Result.PutFirstEol = PutFirstEol;
        Result.LiberalMode = LiberalMode;
        system.fpc_copy_shallow_array(EOL, Result.EOL, -1, -1);
        Result.EOLSize = EOLSize;
        system.fpc_copy_shallow_array(OutBuf, Result.OutBuf, -1, -1);
        Result.EQUCount = EQUCount;
        Result.UseUrlAlphabet = UseUrlAlphabet;
        return copy;
    }
    
    @Override
    public final void fpcDeepCopy(FpcBaseRecordType source)
    {
        TSBBase64Context target = null;
        // The parameter is the destination. Its arrays stay the same objects and receive this
        // context's elements.
        target = (TSBBase64Context)source;
        system.fpc_copy_shallow_array(Tail, target.Tail, -1, -1);
        target.TailBytes = TailBytes;
        target.LineWritten = LineWritten;
        target.LineSize = LineSize;
        target.TrailingEol = TrailingEol;
        target.PutFirstEol = PutFirstEol;
        target.LiberalMode = LiberalMode;
        system.fpc_copy_shallow_array(EOL, target.EOL, -1, -1);
        target.EOLSize = EOLSize;
        system.fpc_copy_shallow_array(OutBuf, target.OutBuf, -1, -1);
        target.EQUCount = EQUCount;
        target.UseUrlAlphabet = UseUrlAlphabet;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
