/*
 * Pairs an access method byte array with a general name that gives the location. The setter stores
 * the result of cloneArray on the given bytes, while the getter returns the stored array itself.
 * Destroy frees the owned general name.
 */
package obnorix.Base;

public class TElAccessDescription extends TSBBaseObject
{
    
    protected byte[] FAccessMethod;
    
    /**
     * Created together with this object and owned by it; getAccessLocation returns this same
     * instance, so callers edit it in place.
     */
    protected TElGeneralName FGeneralName = new TElGeneralName();
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    public final void setAccessMethod(byte[] value)
    {
        FAccessMethod = SBUtils.cloneArray(value);
    }
    
    public void Destroy()
    {
        Object[] temp1 = new Object[]{FGeneralName };
        
        SBUtils.freeAndNil(temp1);
        
        FGeneralName = (TElGeneralName) temp1[0];
        super.Destroy();	
    }
    
    public byte[] getAccessMethod()
    {

        byte[] tmp_length = new byte[]{};

        tmp_length = FAccessMethod;
        return tmp_length;
    }
    
    public TElGeneralName getAccessLocation()
    {

        TElGeneralName tmp_length = null;

        tmp_length = FGeneralName;
        return tmp_length;
    }

    public static void fpc_init_typed_consts_helper() {
    };
}
