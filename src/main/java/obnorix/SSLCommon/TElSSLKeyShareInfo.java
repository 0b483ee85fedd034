/*
 * Keeps a key exchange algorithm number together with the private and public values of one key
 * share, using -1 as the algorithm to mark an undefined entry. The constructor calls reset, so a
 * new instance is undefined with empty values until the setters fill it. assign copies another
 * entry, and Destroy releases both value arrays.
 */
package obnorix.SSLCommon;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBaseObject;

public class TElSSLKeyShareInfo extends TSBBaseObject
{
    protected int FKexAlgorithm;
    protected byte[] FPrivateValue;
    protected byte[] FPublicValue;

    public void Destroy()
    {
        // Each array goes through a one-element holder so releaseArray can replace the reference,
        // and the result is written back into its field.
        byte[][] ref = new byte[][] { FPrivateValue };
        SBUtils.releaseArray(ref);
        FPrivateValue = ref[0];
        byte[][] ref1 = new byte[][] { FPublicValue };
        SBUtils.releaseArray(ref1);
        FPublicValue = ref1[0];
        super.Destroy();
    }

    public final void assign(TElSSLKeyShareInfo value)
    {
        FKexAlgorithm = value.FKexAlgorithm;
        // assign stores the results of cloneArray, while setPrivateValue and setPublicValue keep
        // the caller's arrays as given.
        FPrivateValue = SBUtils.cloneArray(value.FPrivateValue);
        FPublicValue = SBUtils.cloneArray(value.FPublicValue);
    }

    public final void reset()
    {
        FKexAlgorithm = -1;
        FPrivateValue = SBUtils.emptyArray();
        FPublicValue = SBUtils.emptyArray();
    }

    public final boolean isUndefined()
    {
        boolean result = false;

        // Only -1 counts as undefined, so algorithm 0 is a defined value.
        result = FKexAlgorithm == -1;
        return result;
    }

    public int getKexAlgorithm()
    {
        return FKexAlgorithm;
    }

    public void setKexAlgorithm(int value)
    {
        FKexAlgorithm = value;
    }

    public byte[] getPrivateValue()
    {
        return FPrivateValue;
    }

    public void setPrivateValue(byte[] value)
    {
        FPrivateValue = value;
    }

    public byte[] getPublicValue()
    {
        return FPublicValue;
    }

    public void setPublicValue(byte[] value)
    {
        FPublicValue = value;
    }

    public TElSSLKeyShareInfo()
    {
        super();
        // Without this call the algorithm would be 0 and both arrays null, so isUndefined would
        // return false for a fresh object.
        reset();
    }
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
}
