/*
 * Roots the socket client exception family on EObnoRixError. EElSimpleSSLClientError and
 * EElSocketClientConnectionLostError extend it directly, and the two SSL errors extend it through
 * EElSimpleSSLClientError, so one handler for this type catches all four subclasses as well as
 * itself.
 */
package obnorix.SSLClient;

import obnorix.Base.EObnoRixError;

/**
 * A constructor must exist here before any subclass can forward that signature; removing one
 * breaks every subclass constructor that calls it.
 */
public class EElSocketClientError extends EObnoRixError {
	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Each constructor passes its arguments to EObnoRixError unchanged.
	 */
	public EElSocketClientError(String Msg) {super(Msg);}
	public EElSocketClientError(int ONewError, String Msg) {super(ONewError, Msg);}
	/**
	 * In the two-int forms Code comes before ONewError; swapped arguments still compile and only
	 * the stored values differ.
	 */
	public EElSocketClientError(int Code, int ONewError, String Msg) {super(Code, ONewError, Msg);}
	/**
	 * This form accepts an Exception only; a cause that is an Error needs the (String, Throwable)
	 * or (Throwable) form, which carry no ONewError.
	 */
	public EElSocketClientError(int ONewError, String Msg, Exception E) {super(ONewError, Msg, E);}
	public EElSocketClientError(int ONewError, String Msg, boolean dummy) {super(ONewError, Msg, dummy);}
	public EElSocketClientError(int ONewError, String Msg, String par3) {super(ONewError, Msg, par3);}
	public EElSocketClientError(int ONewError, String Msg, int par3) {super(ONewError, Msg, par3);}
	public EElSocketClientError(int ONewError, String Msg, String par3, int par4) {super(ONewError, Msg, par3, par4);}
	public EElSocketClientError(int ONewError, String Msg, int par3, String par4) {super(ONewError, Msg, par3, par4);}
	public EElSocketClientError(int ONewError, String Msg, int par3, int par4) {super(ONewError, Msg, par3, par4);}
	public EElSocketClientError(int ONewError, String Msg, String par3, String par4) {super(ONewError, Msg, par3, par4);}
	public EElSocketClientError(int ONewError, String Msg, String par3, int par4, int par5) {super(ONewError, Msg, par3, par4, par5);}
	public EElSocketClientError(int ONewError, String Msg, int par3, int par4, int par5) {super(ONewError, Msg, par3, par4, par5);}
	public EElSocketClientError(int ONewError, String Msg, int par3, int par4, int par5, int par6) {super(ONewError, Msg, par3, par4, par5, par6);}
	public EElSocketClientError(int Code, int ONewError, String Msg, String par4) {super(Code, ONewError, Msg, par4);}
	public EElSocketClientError(int Code, int ONewError, String Msg, int par4) {super(Code, ONewError, Msg, par4);}
	public EElSocketClientError(int Code, int ONewError, String Msg, int par4, int par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSocketClientError(int Code, int ONewError, String Msg, int par4, String par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSocketClientError(int Code, int ONewError, String Msg, String par4, String par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSocketClientError(String Msg, Object[] Args) {super(Msg, Args);}
	public EElSocketClientError() {super();}
	public EElSocketClientError(String Msg, Throwable thr) {super(Msg, thr);}
	public EElSocketClientError(Throwable thr) {super(thr);}


	public static void fpc_init_typed_consts_helper() {
	}

}
