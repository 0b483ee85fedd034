package obnorix.Base;

import org.freepascal.rtl.system;

/**
 * This class represents the "no revocation available" attribute certificate extension.
 */
public class TElNoRevocationExtension extends TElACExtension {
	
	public TElNoRevocationExtension() {
		super();
		// The extension is marked non-critical by default.
		FCritical = false;
		FOID = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_NO_REV_AVAIL);
	}
	
	public void Destroy() {
		super.Destroy();
	}
	
	/**
	 * Returns the DER-encoded value of the extension
	 */
	public byte[] getValue() {
		// Encodes the extension value as an ASN.1 NULL, tag 5 with empty content.
		byte[] Result = new byte[0];
		
		TElASN1SimpleTag Tag = TElASN1SimpleTag.createInstance();
		try {
			// ASN.1 NULL
			Tag.setTagId((byte)5);
			Tag.setContent(SBUtils.emptyArray());
			
			byte[][] Buf = new byte[][] { new byte[0] };
			int[] BufSize = new int[] { 0 };
			
			// the first call only reports the required size
			Tag.saveToBuffer(Buf, BufSize);
			// Sizes the buffer to the length reported by the first pass before writing for real.
			Buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(Buf[0], new byte[BufSize[0]], false, true);
			Tag.saveToBuffer(Buf, BufSize);
			
			// Trims the result to the byte count reported by the second pass.
			Result = (byte[]) system.fpc_setlength_dynarr_generic(Buf[0], new byte[BufSize[0]], false, true);
			
		}
		finally {
			Object[] TagRef = new Object[] { Tag };
			SBUtils.freeAndNil(TagRef);
		}
		
		return Result;
	}
	
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
}
