/*
 * Holds the inputs and settings of one Argon2 run as a record: five byte buffers and integer
 * length, cost, lane, thread and version values. fpcInitializeRec gives every buffer an empty
 * array, and fpcDeepCopy writes this record's fields into another instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBArgon2Context extends FpcBaseRecordType
{
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public byte[] OutputBuffer;
    public byte[] PasswordBuffer;
    public byte[] SaltBuffer;
    public byte[] SecretBuffer;
    public byte[] AssocData;
    public int OutputLength;
    public int TimeCost;
    public int MemoryCost;
    public int Lanes;
    public int Threads;
    public int Version;
    
    public final void fpcInitializeRec()
    {
        TSBArgon2Context self = this;
        
        // Zero-length arrays rather than null, so code that reads .length on a fresh record gets
        // 0.
        self.OutputBuffer = new byte[Integer.valueOf(0)];
        self.PasswordBuffer = new byte[Integer.valueOf(0)];
        self.SaltBuffer = new byte[Integer.valueOf(0)];
        self.SecretBuffer = new byte[Integer.valueOf(0)];
        self.AssocData = new byte[Integer.valueOf(0)];
    }
    
    @Override
    public final void fpcDeepCopy(FpcBaseRecordType source)
    {
        // Despite its name, the parameter is the destination. The buffers are assigned by
        // reference, so both records then share the same arrays.
        TSBArgon2Context target = null;
        target = (TSBArgon2Context)source;
        target.OutputBuffer = OutputBuffer;
        target.PasswordBuffer = PasswordBuffer;
        target.SaltBuffer = SaltBuffer;
        target.SecretBuffer = SecretBuffer;
        target.AssocData = AssocData;
        target.OutputLength = OutputLength;
        target.TimeCost = TimeCost;
        target.MemoryCost = MemoryCost;
        target.Lanes = Lanes;
        target.Threads = Threads;
        target.Version = Version;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
