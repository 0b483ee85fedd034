/*
 * Supplies another EElXMLError subtype that has only pass-through constructors. Every overload
 * hands code, optional extCode, message, positional arguments or cause to the superclass in
 * unchanged order. With no fields or overrides, instances behave exactly like the parent, apart
 * from their runtime type. A static initializer fires once on first use of the class.
 */
package obnorix.XML;

public class EXMLDOMNotSupported extends EElXMLError
{
	static {
		fpc_init_typed_consts_helper();
	}
	public EXMLDOMNotSupported(String message) {
		super(message);
	}
	public EXMLDOMNotSupported(int code, String message) {
		super(code, message);
	}
	public EXMLDOMNotSupported(int code, int extCode, String message) {
		super(code, extCode, message);
	}
	public EXMLDOMNotSupported(int code, String message, Exception cause) {
		super(code, message, cause);
	}
	public EXMLDOMNotSupported(int code, String message, boolean flag) {
		super(code, message, flag);
	}
	public EXMLDOMNotSupported(int code, String message, String arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMNotSupported(int code, String message, int arg1) {
		super(code, message, arg1);
	}
	/**
	 * The String and int positions are not interchangeable, because the overload is chosen by
	 * argument types. Writing (code, msg, 5, "x") reaches the int, String form below rather than
	 * this one.
	 */
	public EXMLDOMNotSupported(int code, String message, String arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNotSupported(int code, String message, int arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNotSupported(int code, String message, int arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNotSupported(int code, String message, String arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNotSupported(int code, String message, String arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMNotSupported(int code, String message, int arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	/**
	 * The widest overload carries four integer arguments after the message, each forwarded by
	 * position.
	 */
	public EXMLDOMNotSupported(int code, String message, int arg1, int arg2, int arg3, int arg4) {
		super(code, message, arg1, arg2, arg3, arg4);
	}
	public EXMLDOMNotSupported(int code, int extCode, String message, String arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMNotSupported(int code, int extCode, String message, int arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMNotSupported(int code, int extCode, String message, int arg1, int arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMNotSupported(int code, int extCode, String message, int arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMNotSupported(int code, int extCode, String message, String arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMNotSupported(String message, Object[] args) {
		super(message, args);
	}
	public EXMLDOMNotSupported() {
		super();
	}
	public EXMLDOMNotSupported(String message, Throwable cause) {
		super(message, cause);
	}
	public EXMLDOMNotSupported(Throwable cause) {
		super(cause);
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
