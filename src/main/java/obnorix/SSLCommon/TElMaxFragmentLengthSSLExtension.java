/*
 * Maps the one-byte extension body to a TSBSSLFragmentLength value and back, with codes 1 to 4
 * standing for fl512, fl1024, fl2048 and fl4096. setExtensionData decodes into FLength,
 * getExtensionData encodes FLength, and getMaxLength and setMaxLength expose it directly. clear
 * resets the value to fl4096, and assign copies it from another instance of this class.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public class TElMaxFragmentLengthSSLExtension extends TElCustomSSLExtension 
{
	/**
	 * The decoded fragment length; flUnknown means no body is emitted.
	 */
	TSBSSLFragmentLength FLength;

	static {
		fpc_init_typed_consts_helper();
	}

	public void setExtensionType(int value) { 
    } 
	
    public int getExtensionType() { 
    	return 1;
    } 
    
    public void setExtensionData(byte[] value) { 
        super.setExtensionData(value);

        // Null or empty data leaves FLength as it was. Only the first byte is examined, and any
        // code outside 1 to 4, such as 0 or 5, becomes flUnknown.
        if ((value != null ? value.length : 0) > 0)
        {
            switch (value[0])
            {
                case 1:  
                    FLength = TSBSSLFragmentLength.fl512;
                    break;
                case 2:  
                    FLength = TSBSSLFragmentLength.fl1024;
                    break;
                case 3:  
                    FLength = TSBSSLFragmentLength.fl2048;
                    break;
                case 4:  
                    FLength = TSBSSLFragmentLength.fl4096;
                    break;
                default:  
                    FLength = TSBSSLFragmentLength.flUnknown;
                    break;

            }
        }
    } 

    public byte[] getExtensionData() { 
        byte[] result = new byte[0];
        
        // flUnknown encodes to an empty body instead of a code byte, so a value parsed from an
        // unrecognised code is not sent back out.
        if (FLength == TSBSSLFragmentLength.flUnknown)
            result = SBUtils.emptyArray();
        else
        {
            result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1], false, true);
            switch (FLength)
            {
                case fl512:  
                    result[0] = 1;
                    break;
                case fl1024:  
                    result[0] = 2;
                    break;
                case fl2048:  
                    result[0] = 3;
                    break;
                case fl4096:  
                    result[0] = 4;
                    break;

            }
        }
        return result;
    } 

    public boolean getSupportedByTLS10() {        
        return true;
    } 

    public boolean getSupportedByTLS13() { 
        return true;
    } 

    protected boolean getTLS13AllowedInHelloRetryRequest() { 
        return false;
    } 

    public TSBSSLExtensionDisposition getTLS13Disposition() { 
        return TSBSSLExtensionDisposition.tedClientHello;
    } 

    protected EnumSet getTLS13SupportedDispositions() { 
        return system.fpc_enumset_from_string(TSBSSLExtensionDisposition.tedClientHello, "\ua000");
    } 

    public void assign(TElCustomSSLExtension source) { 
    	try {
	        if (!(source instanceof TElMaxFragmentLengthSSLExtension)) 
	            throw new EConvertError("Invalid object type"); 
	        super.assign(source);
	        FLength = ((TElMaxFragmentLengthSSLExtension) source).FLength;
	    } catch (Throwable thrown) {
	        throw rethrow(thrown);
	    }
    }

    public void clear() { 
        super.clear();

        // Resets to the largest of the four lengths, which encodes as code 4.
        FLength = TSBSSLFragmentLength.fl4096;
    }

    public TSBSSLFragmentLength getMaxLength() { 
        return FLength;
    }

    /**
     * No check is made here; setting flUnknown makes getExtensionData return an empty array.
     */
    public void setMaxLength(TSBSSLFragmentLength value) { 
        FLength = value;
    }

    public TElMaxFragmentLengthSSLExtension() { 
        super();
    } 

    public static void fpc_init_typed_consts_helper() {
    }

    // Rethrows any exception without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
