/*
 * Represents an extension that carries no body: the type is fixed, incoming data is discarded and
 * outgoing data is always an empty array. It reports support before TLS 1.3 only, with no TLS 1.3
 * dispositions. assign only checks that the source is the same class and then delegates to the
 * base class.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import obnorix.Base.EConvertError;

public class TElExtendedMasterSecretSSLExtension extends TElCustomSSLExtension 
{
	static {
		fpc_init_typed_consts_helper();
	}

	public void setExtensionType(int value) { 
    } 
	
    public int getExtensionType() { 
    	return 23;
    } 
    
    /**
     * The value is not passed to the base class, so nothing from it is stored.
     */
    public void setExtensionData(byte[] value) { 
    } 

    public byte[] getExtensionData() { 
        // A fresh zero-length array is returned on every call, whatever setExtensionData received.
        byte[] result = new byte[0];
        
        return result;
    } 

    public boolean getSupportedByTLS10() {        
        return true;
    } 

    public boolean getSupportedByTLS13() { 
        return false;
    } 

    protected boolean getTLS13AllowedInHelloRetryRequest() { 
        return false;
    } 

    public TSBSSLExtensionDisposition getTLS13Disposition() { 
        return TSBSSLExtensionDisposition.tedUnknown;
    } 

    protected EnumSet getTLS13SupportedDispositions() { 
        EnumSet result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
        return result;
    } 

    public void Destroy() {
        // The class has no fields of its own, so clearing and the base class's teardown are all
        // that is needed.
        clear();
        super.Destroy();
    } 

    public void assign(TElCustomSSLExtension source) { 
    	try {
	        if (!(source instanceof TElExtendedMasterSecretSSLExtension)) 
	            throw new EConvertError("Invalid object type"); 
	        super.assign(source);
	    } catch (Throwable thrown) {
	        throw rethrow(thrown);
	    }
    }

    public TElExtendedMasterSecretSSLExtension() { 
        super();
    } 

    public static void fpc_init_typed_consts_helper() {
    }

    // Rethrows any exception without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
