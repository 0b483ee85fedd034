/*
 * Defines the card success status and a check that treats only zero as success.
 */
package obnorix.PKI;

public final class SBCardCommon {
	public static final byte SCARD_S_SUCCESS = (byte)0;
	
	static final boolean scSuccess(int Value) {
		boolean result;
		result = Value == 0;
		return result;
	}
}
