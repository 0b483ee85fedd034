/*
 * Holds error messages and EdDSA parameter codes, and converts between stored ASN.1 INTEGER
 * content and bare big-endian values: reading strips a single leading zero byte, writing adds one
 * when the top bit is set.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

/**
 * Algorithm identifier routines
 */

@SuppressWarnings("unused")
public final class SBAlgorithmIdentifier 
{
	static final String SInvalidAlgorithmIdentifer = "Invalid algorithm identifier"; 
	static final String SUnknownAlgorithmIdentifier = "Unknown algorithm identifier";
	static final String SInvalidAlgorithmParameters = "Invalid algorithm identifier parameters";
	static final String SUnsupportedAlgorithmParameters = "Unsupported algorithm parameters";
	static final String SInvalidParameter = "Invalid parameter";
	
	static final byte SB_ALGPARAMS_EDDSA_ED25519 = 1;
	static final byte SB_ALGPARAMS_EDDSA_ED25519_PH = 2;
	static final byte SB_ALGPARAMS_EDDSA_ED448 = 3;
	static final byte SB_ALGPARAMS_EDDSA_ED448_PH = 4;
	
    /**
     * Reads ASN1 tag data (with INTEGER hacks)
     */
	static final byte[] readASN1TagData(TElASN1SimpleTag tag)
	{
		byte[] Result;
		
		if ((tag.getContent() == null ? 0 : tag.getContent().length) != 0)
		{
			// Any INTEGER whose first byte is 0 loses it: 00 80 reads as 80, 00 05 as 05, and a
			// lone 00 as an empty array, so the copy is skipped.
			if (((tag.getTagId() & 0xFF) == SBASN1Tree.SB_ASN1_INTEGER) && ((tag.getContent()[0] & 0xFF) == 0))
			{
				Result = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(tag.getContent() == null ? 0 : tag.getContent().length) - 1], false, true);
				if ((Result == null ? 0 : Result.length) > 0)
					SBUtils.sbMove(tag.getContent(), 1, Result, 0, Result == null ? 0 : Result.length);
			}
			else
				Result = tag.getContent();
		}
		else
			Result = SBUtils.emptyArray();

		return Result;
	}
	
	/**
     * Writes ASN1 tag data (with INTEGER hacks)
     */
	static final void writeASN1TagData(TElASN1SimpleTag tag, byte[] data)
	{
		byte[] buf = new byte[0];
		
		if ((data == null ? 0 : data.length) != 0)
		{
			// A first byte of 0x80 or more would read as negative, so 80 is stored as 00 80; 05 is
			// stored unchanged, so 00 05 read back and written again stays 05.
			if (((tag.getTagId() & 0xFF) == SBASN1Tree.SB_ASN1_INTEGER) && ((data == null ? 0 : (data[0] & 0xFF)) >= 0x80))
			{
				buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(data == null ? 0 : data.length) + 1], false, true);
				buf[0] = 0;
				SBUtils.sbMove(data, 0, buf, 1, data == null ? 0 : data.length);
				tag.setContent(buf);
				{
					byte[][] __ref_0 = new byte[][]{ buf }; SBUtils.releaseArray(__ref_0); buf = __ref_0[0]; }
			}
			else
				tag.setContent(data);
		}
		else
			tag.setContent(SBUtils.emptyArray());
	}
}
