/*
 * Defines an exception type beneath EElSimpleSSLClientError, as a sibling of
 * EElSSLClientConnectionLostError, so handlers can tell the two apart by class. No fields or logic
 * are added, and each constructor forwards its arguments unchanged up the chain that ends at
 * EObnoRixError.
 */
package obnorix.SSLClient;

public class EElSSLCmdClientError extends EElSimpleSSLClientError {
	static {
		// Triggers the empty static helper once, on first initialization of the class.
		fpc_init_typed_consts_helper();
	}

	public EElSSLCmdClientError(String Msg) {super(Msg);}
	/**
	 * Ints reach EObnoRixError in the order given; the forms with two leading ints pass Code first
	 * and ONewError second, and since both are plain ints, swapped arguments still compile with
	 * different results.
	 */
	public EElSSLCmdClientError(int ONewError, String Msg) {super(ONewError, Msg);}
	public EElSSLCmdClientError(int Code, int ONewError, String Msg) {super(Code, ONewError, Msg);}
	public EElSSLCmdClientError(int ONewError, String Msg, Exception E) {super(ONewError, Msg, E);}
	/**
	 * The boolean form is chosen by its type alone; the value is only forwarded and this class
	 * never reads it.
	 */
	public EElSSLCmdClientError(int ONewError, String Msg, boolean dummy) {super(ONewError, Msg, dummy);}
	public EElSSLCmdClientError(int ONewError, String Msg, String par3) {super(ONewError, Msg, par3);}
	public EElSSLCmdClientError(int ONewError, String Msg, int par3) {super(ONewError, Msg, par3);}
	public EElSSLCmdClientError(int ONewError, String Msg, String par3, int par4) {super(ONewError, Msg, par3, par4);}
	public EElSSLCmdClientError(int ONewError, String Msg, int par3, String par4) {super(ONewError, Msg, par3, par4);}
	public EElSSLCmdClientError(int ONewError, String Msg, int par3, int par4) {super(ONewError, Msg, par3, par4);}
	public EElSSLCmdClientError(int ONewError, String Msg, String par3, String par4) {super(ONewError, Msg, par3, par4);}
	public EElSSLCmdClientError(int ONewError, String Msg, String par3, int par4, int par5) {super(ONewError, Msg, par3, par4, par5);}
	public EElSSLCmdClientError(int ONewError, String Msg, int par3, int par4, int par5) {super(ONewError, Msg, par3, par4, par5);}
	public EElSSLCmdClientError(int ONewError, String Msg, int par3, int par4, int par5, int par6) {super(ONewError, Msg, par3, par4, par5, par6);}
	public EElSSLCmdClientError(int Code, int ONewError, String Msg, String par4) {super(Code, ONewError, Msg, par4);}
	public EElSSLCmdClientError(int Code, int ONewError, String Msg, int par4) {super(Code, ONewError, Msg, par4);}
	public EElSSLCmdClientError(int Code, int ONewError, String Msg, int par4, int par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSSLCmdClientError(int Code, int ONewError, String Msg, int par4, String par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSSLCmdClientError(int Code, int ONewError, String Msg, String par4, String par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSSLCmdClientError(String Msg, Object[] Args) {super(Msg, Args);}
	public EElSSLCmdClientError() {super();}
	/**
	 * Taking a Throwable rather than an Exception lets an Error be wrapped as the cause; the
	 * one-argument form below takes only the cause, with no message.
	 */
	public EElSSLCmdClientError(String Msg, Throwable thr) {super(Msg, thr);}
	public EElSSLCmdClientError(Throwable thr) {super(thr);}


	public static void fpc_init_typed_consts_helper() {
	}

}
