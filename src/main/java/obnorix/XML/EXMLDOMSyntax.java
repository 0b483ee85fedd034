package obnorix.XML;

/**
 * Wraps EElXMLError in a distinct subclass so that this error can be thrown and caught by type.
 * None of its constructors add logic: each delegates to the same-shaped superclass constructor.
 * The message, numeric codes and cause are therefore kept and reported by EElXMLError. The static
 * block calls a helper when the JVM initializes the class.
 */
public class EXMLDOMSyntax extends EElXMLError
{
	static {
		fpc_init_typed_consts_helper();
	}
	public EXMLDOMSyntax(String message) {
		super(message);
	}
	/**
	 * The code comes before the message here, whereas the single-String form above sets no code at
	 * all.
	 */
	public EXMLDOMSyntax(int code, String message) {
		super(code, message);
	}
	public EXMLDOMSyntax(int code, int extCode, String message) {
		super(code, extCode, message);
	}
	public EXMLDOMSyntax(int code, String message, Exception cause) {
		super(code, message, cause);
	}
	public EXMLDOMSyntax(int code, String message, boolean flag) {
		super(code, message, flag);
	}
	public EXMLDOMSyntax(int code, String message, String arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMSyntax(int code, String message, int arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMSyntax(int code, String message, String arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMSyntax(int code, String message, int arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMSyntax(int code, String message, int arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMSyntax(int code, String message, String arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMSyntax(int code, String message, String arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMSyntax(int code, String message, int arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMSyntax(int code, String message, int arg1, int arg2, int arg3, int arg4) {
		super(code, message, arg1, arg2, arg3, arg4);
	}
	public EXMLDOMSyntax(int code, int extCode, String message, String arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMSyntax(int code, int extCode, String message, int arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMSyntax(int code, int extCode, String message, int arg1, int arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMSyntax(int code, int extCode, String message, int arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMSyntax(int code, int extCode, String message, String arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMSyntax(String message, Object[] args) {
		super(message, args);
	}
	public EXMLDOMSyntax() {
		super();
	}
	/**
	 * Unlike the coded forms, this overload takes any Throwable, including an Error, but it cannot
	 * set a code.
	 */
	public EXMLDOMSyntax(String message, Throwable cause) {
		super(message, cause);
	}
	public EXMLDOMSyntax(Throwable cause) {
		super(cause);
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
