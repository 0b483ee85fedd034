package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBDNSSECTypes
{
	/**
	 * Statuses are single-bit flags (1, 2, 4, 8), so several can be held together in one byte.
	 * statusToVCode and muxStatus in SBDNSSEC depend on these exact values.
	 */
	public static final byte dnsInsecure = 1;

	public static final byte dnsIndeterminate = 2;

	public static final byte dnsBogus = 4;

	public static final byte dnsSecure = 8;

	static byte[] Bits = new byte[8];

	static byte[] NotBits = new byte[8];

	static 
	{
		system.fpc_tcon_byte_array_from_string("\u8040\u2010\u0804\u0201", Bits, 0, 8);
		system.fpc_tcon_byte_array_from_string("\u7fbd\udfef\uf7fb\ufdfe", NotBits, 0, 8);
	}

	/**
	 * Allocates a buffer of the stream's full length and makes one read call to fill it.
	 */
	static final byte[] streamToBuffer(TElStream stream) 
	{
		byte[] result = new byte[0];
		byte[] temp = null;
		byte[] arr = null;
		arr = new byte[(int)stream.getLength()];
		temp = (byte[])system.fpc_setlength_dynarr_generic(result, arr, false, true);
		result = temp;
		stream.read(result, 0, result == null ? 0 : result.length);
		return result;
	}

	/**
	 * Maps verification result ordinals 0 to 3 to success, invalid signature, invalid key and
	 * failed. Negative codes are masked to their unsigned 16-bit form.
	 */
	static final int verificationResultToDnsVerifyResult(TSBPublicKeyVerificationResult verificationResult) 
	{
		int result = 0;
		int t = 0;
		result = 0;
		t = verificationResult.fpcOrdinal();
		if (t >= 0) 
		{
			// codes are returned as unsigned 16-bit values
			if (t == 0) { result = SBDNSSECConsts.SB_DNS_VERIFY_SUCCESS; return result; }
			if (t == 1) { result = SBDNSSECConsts.SB_DNS_VERIFY_INVALID_SIGNATURE & 65535; return result; }
			t = t - 1;
			if (t == 1) { result = SBDNSSECConsts.SB_DNS_VERIFY_INVALID_KEY & 65535; return result; }
			t = t - 1;
			if (t == 1) { result = SBDNSSECConsts.SB_DNS_VERIFY_FAILED & 65535; return result; }
			
		}
		return result;
	}

}
