/*
 * Removes leading zero bytes from a parameter, keeping one zero byte when nothing else is left.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;

public final class SBCryptoProvCard {
	static final byte[] trimParam(byte[] Param) {
		byte[] result = new byte[0];
		int i = 0;
		while (((Param != null ? Param.length : 0) > i) && ((Param[i] & 255) == 0)) {
			i++;
		}
		result = SBStrUtils.copy(Param, i, (Param != null ? Param.length : 0) - i);
		// For example, {0,0,5} becomes {5}, while {0,0} would copy to nothing and becomes {0}.
		if ((result != null ? result.length : 0) == 0) {
			result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[1], false, true);
			result[0] = 0;
		}
		return result;
	}
}
