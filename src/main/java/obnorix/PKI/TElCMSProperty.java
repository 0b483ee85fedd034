/*
 * Base for CMS properties. It tracks whether a property is included, whether it is signed and
 * whether its value should be recalculated (true after construction), and it holds a raw byte
 * value. In the base class getObjectID and getValue return empty arrays, while setValue stores a
 * clone of its argument in FValue, which getRawValue returns as stored.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;

public class TElCMSProperty extends TObject
{
    protected boolean FIncluded = false;
    protected boolean FSigned = false;
    protected byte[] FValue;
    protected boolean FRecalculateValue;
    
    protected byte[] getObjectID()
    {
        return SBUtils.emptyArray();
    }
    
    protected byte[] getValue()
    {
        return SBUtils.emptyArray();
    }
    
    protected void setValue(byte[] value)
    {
        FValue = SBUtils.cloneArray(value);
    }
    
    public TElCMSProperty()
    {
        super();
        this.FIncluded = false;
        this.FSigned = false;
        this.FRecalculateValue = true;
    }
    
    @Override
    public void Destroy()
    {
        // The one-element array lets releaseArray replace the field's value, and the result is
        // then written back before the base Destroy runs.
        byte[][] valueRef = new byte[][]{this.FValue};
        SBUtils.releaseArray(valueRef);
        this.FValue = valueRef[0];
        super.Destroy();
    }
    
    public boolean getIncluded()
    {
        return FIncluded;
    }
    
    public void setIncluded(boolean value)
    {
        FIncluded = value;
    }
    
    public boolean getSigned()
    {
        return FSigned;
    }
    
    public void setSigned(boolean value)
    {
        FSigned = value;
    }
    
    public boolean getRecalculateValue()
    {
        return FRecalculateValue;
    }
    
    public void setRecalculateValue(boolean value)
    {
        FRecalculateValue = value;
    }
    
    public byte[] getRawValue()
    {
        return FValue;
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static
    {
        fpc_init_typed_consts_helper();
    }
}
