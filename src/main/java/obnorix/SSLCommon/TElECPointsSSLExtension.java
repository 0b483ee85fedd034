/*
 * Holds a list of one-byte point-format codes and converts it to and from the extension body: a
 * one-byte count, then one byte per code. setExtensionData fills FPoints from incoming bytes, and
 * getExtensionData rebuilds the bytes from FPoints. setPointType and getPointType edit and query
 * the same array, comparing codes as unsigned bytes. The extension reports no TLS 1.3 support, an
 * unknown disposition and an empty set of allowed dispositions.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;

public class TElECPointsSSLExtension extends TElCustomSSLExtension 
{
	/**
	 * Codes are stored as raw bytes; comparisons mask with 0xFF so that values above 127 match as
	 * unsigned.
	 */
	byte[] FPoints = new byte[0];

	static {
		fpc_init_typed_consts_helper();
	}

	public void setExtensionType(int value) { 
    } 
	
    public int getExtensionType() { 
    	return 11;
    } 
    
    public void setExtensionData(byte[] value) 
	{
		super.setExtensionData(value);

		int dataLen = value != null ? value.length : 0;
		// With fewer than two bytes, or a count byte that differs from the remaining length,
		// FPoints keeps its previous contents; data 02 00 01 gives [0, 1].
		if (dataLen >= 2)
		{
			int extLen = 0xFF & value[0];
			// the one-byte length prefix must cover exactly the rest of the data
			if (dataLen - 1 == extLen)
			{
				FPoints = new byte[0];
				for (int ii = 0; ii <= extLen - 1; ii++)
				{
					FPoints = (byte[])system.fpc_setlength_dynarr_generic(FPoints, new byte[FPoints.length + 1], false, true);
					FPoints[FPoints.length - 1] = (byte) (0xFF & value[1 + ii]);
				}
			}
		}
	}

    public byte[] getExtensionData() { 
        byte[] result = new byte[0];
        
        // The output is one count byte plus one byte per code, so two codes give three bytes: 02,
        // then the two codes.
        result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1 + (FPoints != null ? FPoints.length : 0)], false, true);
        result[0] = (byte) (((FPoints != null ? FPoints.length : 0) % 255) & 0xFF);
        for (int ii = 0; ii <= (FPoints != null ? FPoints.length : 0) - 1; ii++)
            result[1 + ii] = (byte) (FPoints[ii] & 0xFF);
        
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
        clear();
        // releaseArray takes a one-element holder so that it can replace the reference; the field
        // is read back from it afterwards.
        byte[][] pointsRef = new byte[][] { FPoints };
        SBUtils.releaseArray(pointsRef);
        FPoints = pointsRef[0];
        super.Destroy();
    } 

    public void assign(TElCustomSSLExtension source) { 
    	try {
	        if (!(source instanceof TElECPointsSSLExtension)) 
	            throw new EConvertError("Invalid object type"); 
	        super.assign(source);
	        FPoints = SBUtils.cloneArray(((TElECPointsSSLExtension) source).FPoints);
	    } catch (Throwable thrown) {
	        // Rethrows without wrapping, so the EConvertError for a wrong source type reaches the
	        // caller unchanged.
	        throw rethrow(thrown);
	    }
    }

    public TElECPointsSSLExtension() { 
        super();
    } 

    /**
     * Uses the same search-then-edit as the curve list. Removal shifts the later codes left and
     * shrinks the array by one, and enabling an absent code appends it. The other two combinations
     * leave the list unchanged.
     */
    public final void setPointType(byte index, boolean value) { 
        int i = 0;
        while ((FPoints != null ? FPoints.length : 0) > i && (0xFF & FPoints[i]) != (0xFF & index)) 
            i++;
        if ((FPoints != null ? FPoints.length : 0) > i && !value) 
        {
            while ((FPoints != null ? FPoints.length : 0) - 1 > i) 
            {
                FPoints[i] = (byte) (FPoints[i + 1] & 0xFF);
                i++;
            }
            FPoints = (byte[])system.fpc_setlength_dynarr_generic(FPoints, new byte[(FPoints != null ? FPoints.length : 0) - 1], false, true);
        }
        else if ((FPoints != null ? FPoints.length : 0) == i && value) 
        {
            FPoints = (byte[])system.fpc_setlength_dynarr_generic(FPoints, new byte[(FPoints != null ? FPoints.length : 0) + 1], false, true);
            FPoints[(FPoints != null ? FPoints.length : 0) - 1] = (byte) (0xFF & index);
        }
    }

    /**
     * True when the linear search stops before the end, meaning the code is present.
     */
    public final boolean getPointType(byte index) { 
        boolean result = false;
        
        int i = 0;
        while ((FPoints != null ? FPoints.length : 0) > i && (0xFF & FPoints[i]) != (0xFF & index)) 
        {
            i++;
        }
        result = (FPoints != null ? FPoints.length : 0) > i;
        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    // Rethrows any exception without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
