/*
 * Gives callers an EElXMLError subtype they can throw and catch on its own, with no behavior of
 * its own. All constructors delegate directly to the superclass constructor with the matching
 * signature, so any change to that superclass's overloads must be mirrored here. A static block
 * invokes a helper at class load.
 */
package obnorix.XML;

public class EXMLDOMNamespace extends EElXMLError
{
	static {
		fpc_init_typed_consts_helper();
	}
	public EXMLDOMNamespace(String message) {
		super(message);
	}
	public EXMLDOMNamespace(int code, String message) {
		super(code, message);
	}
	public EXMLDOMNamespace(int code, int extCode, String message) {
		super(code, extCode, message);
	}
	public EXMLDOMNamespace(int code, String message, Exception cause) {
		super(code, message, cause);
	}
	public EXMLDOMNamespace(int code, String message, boolean flag) {
		super(code, message, flag);
	}
	/**
	 * The String and int forms of arg1 differ only by type, so the overload is chosen at compile
	 * time. A char argument would widen to int and select the int form.
	 */
	public EXMLDOMNamespace(int code, String message, String arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMNamespace(int code, String message, int arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMNamespace(int code, String message, String arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNamespace(int code, String message, int arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNamespace(int code, String message, int arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNamespace(int code, String message, String arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNamespace(int code, String message, String arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMNamespace(int code, String message, int arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMNamespace(int code, String message, int arg1, int arg2, int arg3, int arg4) {
		super(code, message, arg1, arg2, arg3, arg4);
	}
	public EXMLDOMNamespace(int code, int extCode, String message, String arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMNamespace(int code, int extCode, String message, int arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMNamespace(int code, int extCode, String message, int arg1, int arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMNamespace(int code, int extCode, String message, int arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMNamespace(int code, int extCode, String message, String arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMNamespace(String message, Object[] args) {
		super(message, args);
	}
	public EXMLDOMNamespace() {
		super();
	}
	public EXMLDOMNamespace(String message, Throwable cause) {
		super(message, cause);
	}
	public EXMLDOMNamespace(Throwable cause) {
		super(cause);
	}
	/**
	 * The method is public and static with an empty body, so calling it from anywhere has no
	 * effect.
	 */
	public static void fpc_init_typed_consts_helper() {
	}
}
