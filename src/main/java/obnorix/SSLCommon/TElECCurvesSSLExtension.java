/*
 * Holds a list of 16-bit curve identifiers and converts it to and from the extension's wire body:
 * a two-byte big-endian byte count, then two bytes per identifier. setExtensionData parses
 * incoming bytes into FCurves, and getExtensionData rebuilds the bytes from FCurves, so the list
 * is the state that counts rather than the raw data. setCurves, isCurveEnabled, getCurve and
 * getCurveCount edit and read that same array. assign replaces the list with another instance's
 * list, and Destroy clears the object and releases the list.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public class TElECCurvesSSLExtension extends TElCustomSSLExtension 
{
	/**
	 * Curve identifiers in the order they were parsed or added; setCurves never adds a duplicate,
	 * but parsing stores whatever the incoming data holds.
	 */
	int[] FCurves = new int[0];

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * The type is fixed by getExtensionType, so the value is ignored.
	 */
	public void setExtensionType(int value) { 
    } 
	
    public int getExtensionType() { 
    	return 10;
    } 
    
    public void setExtensionData(byte[] value) 
	{
		super.setExtensionData(value);

		int dataLen = value != null ? value.length : 0;
		// Data shorter than two bytes, or data whose prefix disagrees with its length, leaves
		// FCurves as it was.
		if (dataLen >= 2)
		{
			int extLen = (0xFF & value[0]) << 8;
			extLen += (0xFF & value[1]);

			// the two-byte length prefix must cover exactly the rest of the data
			if (dataLen - 2 == extLen)
			{
				FCurves = new int[0];
				// An odd byte count drops the last byte: for data 00 03 00 17 05, extLen is 3 and
				// only one identifier, 0x0017, is read.
				for (int ii = 0; ii <= extLen / 2 - 1; ii++)
				{
					int cur_val = 0;
					cur_val = (0xFF & value[2 + ii * 2]) << 8;
					cur_val += 0xFF & value[1 + 2 + ii * 2];
					FCurves = (int[])system.fpc_setlength_dynarr_generic(FCurves, new int[FCurves.length + 1], false, true);
					FCurves[FCurves.length - 1] = cur_val;
				}
			}
		}
	}

    public byte[] getExtensionData() { 
        byte[] result = new byte[0];
        
        // Two bytes per curve: with three curves extLen is 6, the output is 8 bytes long and the
        // prefix is 00 06.
        int extLen = (FCurves != null ? FCurves.length : 0) << 1;
        result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[2 + extLen], false, true);
        result[0] = (byte) ((extLen >> 8) & 0xFF);
        result[1] = (byte) (extLen & 0xFF);
        
        for (int ii = 0; ii <= (FCurves != null ? FCurves.length : 0) - 1; ii++)
        {
            result[2 + ii * 2] = (byte) ((FCurves[ii] >> 8) & 0xFF);
            result[1 + 2 + ii * 2] = (byte) (FCurves[ii] & 0xFF);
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

    public void Destroy() {
        clear();
        // releaseArray takes a one-element holder so that it can replace the reference, which is
        // why the field is read back from the holder afterwards.
        int[][] curvesRef = new int[][] { FCurves };
        SBUtils.releaseArray(curvesRef);
        FCurves = curvesRef[0];
        super.Destroy();
    } 

    public void assign(TElCustomSSLExtension source) { 
    	try {
	        if (!(source instanceof TElECCurvesSSLExtension)) 
	            throw new EConvertError("Invalid object type"); 
	        super.assign(source);
	        FCurves = SBUtils.cloneArray(((TElECCurvesSSLExtension) source).FCurves);
	    } catch (Throwable thrown) {
	        // Rethrows without wrapping, so the EConvertError for a wrong source type reaches the
	        // caller as it is.
	        throw rethrow(thrown);
	    }
    }

    public TElECCurvesSSLExtension() { 
        super();
    } 

    /**
     * index is a curve identifier, not a position. If the curve is found and value is false, the
     * later entries shift left and the array shrinks by one, so [23,24,25] with 24 becomes
     * [23,25]. If the curve is absent and value is true, it is appended. Enabling a present curve
     * or disabling an absent one changes nothing.
     */
    public final void setCurves(int index, boolean value) { 
        int i = 0;
        while ((FCurves != null ? FCurves.length : 0) > i && FCurves[i] != index) 
            i++;
        if ((FCurves != null ? FCurves.length : 0) > i && !value) 
        {
            while ((FCurves != null ? FCurves.length : 0) - 1 > i) 
            {
                FCurves[i] = FCurves[i + 1];
                i++;
            }
            FCurves = (int[])system.fpc_setlength_dynarr_generic(FCurves, new int[(FCurves != null ? FCurves.length : 0) - 1], false, true);
        }
        else if ((FCurves != null ? FCurves.length : 0) == i && value) 
        {
            FCurves = (int[])system.fpc_setlength_dynarr_generic(FCurves, new int[(FCurves != null ? FCurves.length : 0) + 1], false, true);
            FCurves[(FCurves != null ? FCurves.length : 0) - 1] = index;
        }
    }

    public final boolean isCurveEnabled(int curve) { 
        boolean result = false;
        
        for (int ii = 0; ii <= (FCurves != null ? FCurves.length : 0) - 1; ii++)
        {
            if (FCurves[ii] == curve) 
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Positional access, so index must lie in 0..getCurveCount()-1.
     */
    public final int getCurve(int index) { 
        return FCurves[index];
    }

    public final int getCurveCount() { 
        return FCurves != null ? FCurves.length : 0;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    // Rethrows any exception without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
