/*
 * Signals a lost socket client connection as a direct subclass of EElSocketClientError. It does
 * not pass through EElSimpleSSLClientError, so neither a handler for that class nor one for
 * EElSSLClientConnectionLostError catches it. To catch both kinds of lost connection, catch
 * EElSocketClientError or list both classes. All constructors forward their arguments unchanged.
 */
package obnorix.SSLClient;

public class EElSocketClientConnectionLostError extends EElSocketClientError {
	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Constructors mirror EElSocketClientError one for one, since each super call needs a matching
	 * signature there.
	 */
	public EElSocketClientConnectionLostError(String Msg) {super(Msg);}
	public EElSocketClientConnectionLostError(int ONewError, String Msg) {super(ONewError, Msg);}
	public EElSocketClientConnectionLostError(int Code, int ONewError, String Msg) {super(Code, ONewError, Msg);}
	public EElSocketClientConnectionLostError(int ONewError, String Msg, Exception E) {super(ONewError, Msg, E);}
	/**
	 * Passing a boolean third argument selects this form; the value is only forwarded.
	 */
	public EElSocketClientConnectionLostError(int ONewError, String Msg, boolean dummy) {super(ONewError, Msg, dummy);}
	public EElSocketClientConnectionLostError(int ONewError, String Msg, String par3) {super(ONewError, Msg, par3);}
	public EElSocketClientConnectionLostError(int ONewError, String Msg, int par3) {super(ONewError, Msg, par3);}
	public EElSocketClientConnectionLostError(int ONewError, String Msg, String par3, int par4) {super(ONewError, Msg, par3, par4);}
	public EElSocketClientConnectionLostError(int ONewError, String Msg, int par3, String par4) {super(ONewError, Msg, par3, par4);}
	public EElSocketClientConnectionLostError(int ONewError, String Msg, int par3, int par4) {super(ONewError, Msg, par3, par4);}
	public EElSocketClientConnectionLostError(int ONewError, String Msg, String par3, String par4) {super(ONewError, Msg, par3, par4);}
	public EElSocketClientConnectionLostError(int ONewError, String Msg, String par3, int par4, int par5) {super(ONewError, Msg, par3, par4, par5);}
	public EElSocketClientConnectionLostError(int ONewError, String Msg, int par3, int par4, int par5) {super(ONewError, Msg, par3, par4, par5);}
	/**
	 * The widest form takes four trailing ints; byte, short and char arguments widen to int by
	 * themselves, but a long or double needs an explicit cast.
	 */
	public EElSocketClientConnectionLostError(int ONewError, String Msg, int par3, int par4, int par5, int par6) {super(ONewError, Msg, par3, par4, par5, par6);}
	public EElSocketClientConnectionLostError(int Code, int ONewError, String Msg, String par4) {super(Code, ONewError, Msg, par4);}
	public EElSocketClientConnectionLostError(int Code, int ONewError, String Msg, int par4) {super(Code, ONewError, Msg, par4);}
	public EElSocketClientConnectionLostError(int Code, int ONewError, String Msg, int par4, int par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSocketClientConnectionLostError(int Code, int ONewError, String Msg, int par4, String par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSocketClientConnectionLostError(int Code, int ONewError, String Msg, String par4, String par5) {super(Code, ONewError, Msg, par4, par5);}
	/**
	 * Args is forwarded as the same reference, null included.
	 */
	public EElSocketClientConnectionLostError(String Msg, Object[] Args) {super(Msg, Args);}
	public EElSocketClientConnectionLostError() {super();}
	public EElSocketClientConnectionLostError(String Msg, Throwable thr) {super(Msg, thr);}
	public EElSocketClientConnectionLostError(Throwable thr) {super(thr);}


	public static void fpc_init_typed_consts_helper() {
	}

}
