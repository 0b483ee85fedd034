/*
 * Provides a distinct catchable subtype of EElXMLError that adds no fields and no logic. Each
 * constructor forwards its parameters, in the same order, to the superclass constructor of
 * identical shape, and that constructor decides how codes, arguments and causes shape the message.
 * Loading the class runs a static hook once.
 */
package obnorix.XML;

public class EXMLDOMInvalidState extends EElXMLError
{
	static {
		// The hook it calls has an empty body, so class loading has no side effect beyond the
		// superclass's own static setup.
		fpc_init_typed_consts_helper();
	}
	public EXMLDOMInvalidState(String message) {
		super(message);
	}
	public EXMLDOMInvalidState(int code, String message) {
		super(code, message);
	}
	public EXMLDOMInvalidState(int code, int extCode, String message) {
		super(code, extCode, message);
	}
	/**
	 * This overload takes an Exception plus a code. The two-argument form below accepts any
	 * Throwable but no code, so a caller that holds an Error can use only that form.
	 */
	public EXMLDOMInvalidState(int code, String message, Exception cause) {
		super(code, message, cause);
	}
	public EXMLDOMInvalidState(int code, String message, boolean flag) {
		super(code, message, flag);
	}
	public EXMLDOMInvalidState(int code, String message, String arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMInvalidState(int code, String message, int arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMInvalidState(int code, String message, String arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMInvalidState(int code, String message, int arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMInvalidState(int code, String message, int arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMInvalidState(int code, String message, String arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMInvalidState(int code, String message, String arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMInvalidState(int code, String message, int arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMInvalidState(int code, String message, int arg1, int arg2, int arg3, int arg4) {
		super(code, message, arg1, arg2, arg3, arg4);
	}
	public EXMLDOMInvalidState(int code, int extCode, String message, String arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMInvalidState(int code, int extCode, String message, int arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMInvalidState(int code, int extCode, String message, int arg1, int arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMInvalidState(int code, int extCode, String message, int arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMInvalidState(int code, int extCode, String message, String arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	/**
	 * The array is forwarded as a single object and is not copied or inspected here.
	 */
	public EXMLDOMInvalidState(String message, Object[] args) {
		super(message, args);
	}
	public EXMLDOMInvalidState() {
		super();
	}
	public EXMLDOMInvalidState(String message, Throwable cause) {
		super(message, cause);
	}
	public EXMLDOMInvalidState(Throwable cause) {
		super(cause);
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
