/*
 * Carries a single mode byte as its whole extension body. setExtensionData reads the mode from the
 * first byte. getExtensionData writes the mode into the inherited FExtensionData buffer and
 * returns that buffer. setMode is the checked way to change the mode, and assign copies it from
 * another instance of this class.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.EConvertError;

public class TElHeartbeatHelloSSLExtension extends TElCustomSSLExtension 
{

	/**
	 * Starts at 1, one of the two values setMode accepts.
	 */
	byte FMode = 1;

	static {
		fpc_init_typed_consts_helper();
	}

	public void setExtensionType(int value) { 
    } 
	
    public int getExtensionType() { 
    	return 15;
    } 
    
    public void setExtensionData(byte[] value) { 
        super.setExtensionData(value);

        // Only the first byte is read, so value must hold at least one byte; that byte is stored
        // without the check that setMode applies.
        FMode = (byte)(value[0] & 0xff);
    } 

    public byte[] getExtensionData() { 
        // The inherited buffer is resized to one byte and returned directly, so callers get the
        // same array the object holds.
        FExtensionData = (byte[])system.fpc_setlength_dynarr_generic(FExtensionData, new byte[1], false, true);
        FExtensionData[0] = (byte) (FMode & 0xff);
        return FExtensionData;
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

    public void Destroy() {
    	super.Destroy();
    } 

    public void assign(TElCustomSSLExtension source) { 
    	try {
	        if (!(source instanceof TElHeartbeatHelloSSLExtension)) 
	            throw new EConvertError("Invalid object type"); 
	        super.assign(source);
	        FMode = (byte)(((TElHeartbeatHelloSSLExtension)source).FMode & 0xff);
	    } catch (Throwable thrown) {
	        throw rethrow(thrown);
	    }
    }

    public TElHeartbeatHelloSSLExtension() { 
        super();
    } 

    public final byte getMode() { 
        return (byte) (FMode & 0xff);
    }

    // only modes 1 and 2 are accepted
    public final void setMode(byte value) { 
        // Any other value raises EElSSLError and leaves FMode unchanged.
        if (value != 1 && value != 2) 
            throw new EElSSLError("Invalid heartbeat mode value");
        FMode = value;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    // Rethrows any exception without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
