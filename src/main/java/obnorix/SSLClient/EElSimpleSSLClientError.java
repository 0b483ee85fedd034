/*
 * Sits between the socket client errors and the SSL ones: EElSSLClientConnectionLostError and
 * EElSSLCmdClientError extend it, and it extends EElSocketClientError. Catching it therefore
 * covers both SSL subclasses but not EElSocketClientConnectionLostError, which extends
 * EElSocketClientError directly. Each constructor forwards its arguments unchanged, so the
 * subclasses' constructor lists must stay in step with this one; removing a form here breaks the
 * matching super call in each subclass.
 */
package obnorix.SSLClient;

public class EElSimpleSSLClientError extends EElSocketClientError {
	static {
		fpc_init_typed_consts_helper();
	}

	public EElSimpleSSLClientError(String Msg) {super(Msg);}
	public EElSimpleSSLClientError(int ONewError, String Msg) {super(ONewError, Msg);}
	public EElSimpleSSLClientError(int Code, int ONewError, String Msg) {super(Code, ONewError, Msg);}
	public EElSimpleSSLClientError(int ONewError, String Msg, Exception E) {super(ONewError, Msg, E);}
	public EElSimpleSSLClientError(int ONewError, String Msg, boolean dummy) {super(ONewError, Msg, dummy);}
	public EElSimpleSSLClientError(int ONewError, String Msg, String par3) {super(ONewError, Msg, par3);}
	public EElSimpleSSLClientError(int ONewError, String Msg, int par3) {super(ONewError, Msg, par3);}
	public EElSimpleSSLClientError(int ONewError, String Msg, String par3, int par4) {super(ONewError, Msg, par3, par4);}
	public EElSimpleSSLClientError(int ONewError, String Msg, int par3, String par4) {super(ONewError, Msg, par3, par4);}
	public EElSimpleSSLClientError(int ONewError, String Msg, int par3, int par4) {super(ONewError, Msg, par3, par4);}
	public EElSimpleSSLClientError(int ONewError, String Msg, String par3, String par4) {super(ONewError, Msg, par3, par4);}
	public EElSimpleSSLClientError(int ONewError, String Msg, String par3, int par4, int par5) {super(ONewError, Msg, par3, par4, par5);}
	public EElSimpleSSLClientError(int ONewError, String Msg, int par3, int par4, int par5) {super(ONewError, Msg, par3, par4, par5);}
	public EElSimpleSSLClientError(int ONewError, String Msg, int par3, int par4, int par5, int par6) {super(ONewError, Msg, par3, par4, par5, par6);}
	public EElSimpleSSLClientError(int Code, int ONewError, String Msg, String par4) {super(Code, ONewError, Msg, par4);}
	public EElSimpleSSLClientError(int Code, int ONewError, String Msg, int par4) {super(Code, ONewError, Msg, par4);}
	public EElSimpleSSLClientError(int Code, int ONewError, String Msg, int par4, int par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSimpleSSLClientError(int Code, int ONewError, String Msg, int par4, String par5) {super(Code, ONewError, Msg, par4, par5);}
	public EElSimpleSSLClientError(int Code, int ONewError, String Msg, String par4, String par5) {super(Code, ONewError, Msg, par4, par5);}
	/**
	 * Args is forwarded as the same reference; this class neither copies nor reads it.
	 */
	public EElSimpleSSLClientError(String Msg, Object[] Args) {super(Msg, Args);}
	/**
	 * The no-argument form calls super() and so supplies neither message nor code.
	 */
	public EElSimpleSSLClientError() {super();}
	public EElSimpleSSLClientError(String Msg, Throwable thr) {super(Msg, thr);}
	public EElSimpleSSLClientError(Throwable thr) {super(thr);}


	/**
	 * Called from the static initializer above; it is public, so other code may call it as well,
	 * and with an empty body repeat calls change nothing.
	 */
	public static void fpc_init_typed_consts_helper() {
	}

}
