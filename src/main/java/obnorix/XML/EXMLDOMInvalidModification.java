/*
 * Declares an exception type with no state or behavior of its own beyond EElXMLError. Every
 * constructor passes its arguments unchanged to the superclass constructor with the same parameter
 * list, so message building, code storage and cause chaining all happen there. As a separate
 * subclass, it lets a catch clause handle this failure apart from other EElXMLError subclasses. A
 * static initializer calls a helper once, when the class is loaded.
 */
package obnorix.XML;

public class EXMLDOMInvalidModification extends EElXMLError
{
	static {
		// The helper called here contains no statements, so loading the class does no further
		// setup. Anything added to that helper would run once, before the first instance is built.
		fpc_init_typed_consts_helper();
	}
	public EXMLDOMInvalidModification(String message) {
		super(message);
	}
	public EXMLDOMInvalidModification(int code, String message) {
		super(code, message);
	}
	/**
	 * The order is code, extCode, then message. Swapping the two ints still compiles, so callers
	 * must keep that order themselves.
	 */
	public EXMLDOMInvalidModification(int code, int extCode, String message) {
		super(code, extCode, message);
	}
	public EXMLDOMInvalidModification(int code, String message, Exception cause) {
		super(code, message, cause);
	}
	public EXMLDOMInvalidModification(int code, String message, boolean flag) {
		super(code, message, flag);
	}
	public EXMLDOMInvalidModification(int code, String message, String arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMInvalidModification(int code, String message, int arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMInvalidModification(int code, String message, String arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMInvalidModification(int code, String message, int arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMInvalidModification(int code, String message, int arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMInvalidModification(int code, String message, String arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMInvalidModification(int code, String message, String arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMInvalidModification(int code, String message, int arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMInvalidModification(int code, String message, int arg1, int arg2, int arg3, int arg4) {
		super(code, message, arg1, arg2, arg3, arg4);
	}
	public EXMLDOMInvalidModification(int code, int extCode, String message, String arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMInvalidModification(int code, int extCode, String message, int arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMInvalidModification(int code, int extCode, String message, int arg1, int arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMInvalidModification(int code, int extCode, String message, int arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMInvalidModification(int code, int extCode, String message, String arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	/**
	 * The extra values arrive as an untyped array and are handed over as they are, so nothing here
	 * checks their count or their types.
	 */
	public EXMLDOMInvalidModification(String message, Object[] args) {
		super(message, args);
	}
	public EXMLDOMInvalidModification() {
		super();
	}
	public EXMLDOMInvalidModification(String message, Throwable cause) {
		super(message, cause);
	}
	public EXMLDOMInvalidModification(Throwable cause) {
		super(cause);
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
