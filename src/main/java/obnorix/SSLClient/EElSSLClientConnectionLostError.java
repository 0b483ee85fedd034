/*
 * Gives the loss of an SSL client connection its own exception type, so callers can catch it apart
 * from other SSL client errors. It adds no state or behaviour: every constructor hands its
 * arguments, in the same order, to EElSimpleSSLClientError, which passes them on through
 * EElSocketClientError to EObnoRixError. A handler for either of those two classes therefore also
 * catches this one.
 */
package obnorix.SSLClient;

public class EElSSLClientConnectionLostError extends EElSimpleSSLClientError {
	static {
		// Runs once, when the JVM first initializes the class; the helper it calls has an empty
		// body here.
		fpc_init_typed_consts_helper();
	}

	/**
	 * Overloads differ only by parameter types, so Java picks one at compile time: (5, "m", 7)
	 * binds to the (int, String, int) form, while a bare null third argument matches several forms
	 * and does not compile.
	 */
	public EElSSLClientConnectionLostError(String Msg) {super(Msg);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg) {super(ONewError, Msg);}
	public EElSSLClientConnectionLostError(int Code, int ONewError, String Msg) {super(Code, ONewError, Msg);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, Exception E) {super(ONewError, Msg, E);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, boolean dummy) {super(ONewError, Msg, dummy);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, String par3) {super(ONewError, Msg, par3);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, int par3) {super(ONewError, Msg, par3);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, String par3, int par4) {super(ONewError, Msg, par3, par4);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, int par3, String par4) {super(ONewError, Msg, par3, par4);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, int par3, int par4) {super(ONewError, Msg, par3, par4);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, String par3, String par4) {super(ONewError, Msg, par3, par4);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, String par3, int par4, int par5) {super(ONewError, Msg, par3, par4, par5);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, int par3, int par4, int par5) {super(ONewError, Msg, par3, par4, par5);}
	public EElSSLClientConnectionLostError(int ONewError, String Msg, int par3, int par4, int par5, int par6) {super(ONewError, Msg, par3, par4, par5, par6);}
	public EElSSLClientConnectionLostError(int Code, int ONewError, String Msg, String par4) {super(Code, ONewError, Msg, par4);}
	public EElSSLClientConnectionLostError(int Code, int ONewError, String Msg, int par4) {super(Code, ONewError, Msg, par4);}
	public EElSSLClientConnectionLostError(int Code, int ONewError, String Msg, int par4, int par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSSLClientConnectionLostError(int Code, int ONewError, String Msg, int par4, String par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSSLClientConnectionLostError(int Code, int ONewError, String Msg, String par4, String par5) {super(Code, ONewError, Msg, par4, par5);}
	/**
	 * Args is an Object[] rather than varargs, so the caller must build the array itself; the same
	 * array reference is passed on.
	 */
	public EElSSLClientConnectionLostError(String Msg, Object[] Args) {super(Msg, Args);}
	public EElSSLClientConnectionLostError() {super();}
	public EElSSLClientConnectionLostError(String Msg, Throwable thr) {super(Msg, thr);}
	public EElSSLClientConnectionLostError(Throwable thr) {super(thr);}


	public static void fpc_init_typed_consts_helper() {
	}

}
