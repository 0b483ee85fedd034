/*
 * Static CRC-32 and CRC-32C helpers that call native JNI routines on a byte range, plus a check
 * for hardware support that first consults an SBUtils permission.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

class TElBuiltInCRCFunction extends TObject
{
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static boolean isEnhancedCRCSupported(Class cls)
	{
		boolean result;
	    result = false;
	    // Without that permission the native probe is skipped; any Throwable from the probe also
	    // leaves false.
	    if (!SBUtils.hardwareCRC32CryptoAccelerationAllowed())
	        return result;
	    try {
			result = JNI.isHardwareCRC32Supported();
		} catch (Throwable e) {
			// native support unavailable: report no hardware acceleration
		}
		return result;
	}
	
	public static int crc32(Class cls, byte[] src, int offset, int size, int init)
	{
		int result;
	    // The mask lets a negative init such as -1 reach the native call as 4294967295; the result
	    // is cast back to int, keeping its low 32 bits.
	    result = (int)JNI.crc32(JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(src), offset), size, init & 0xFFFFFFFFl);
		return result;
	}
	
	public static int crc32C(Class cls, byte[] src, int offset, int size, int init)
	{
		int result;
	    // Same masking and cast as crc32, using the native CRC-32C routine.
	    result = (int)JNI.crc32c(JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(src), offset), size, init & 0xFFFFFFFFl);
		return result;
	}
	
	public TElBuiltInCRCFunction()
	{
		super();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
