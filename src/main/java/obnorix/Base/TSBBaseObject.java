/*
 * Base class that adds one untyped Tag slot, read with getTag and set with setTag.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TSBBaseObject extends TObject
{
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    protected Object FTag;
    
    public Object getTag()
    {
        Object Result = null;
        
        Result = FTag;
        return Result;
    }
    
    public void setTag(Object value)
    {
        FTag = value;
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
}
