/*
 * Adds a separate exception subclass of EElXMLError whose constructors only delegate. Each one
 * calls super with the identical argument list, so codes, formatting arguments and causes are
 * stored and interpreted by the superclass. The type carries no fields, and it matters only in
 * catch clauses and instanceof checks. Class loading triggers a static helper call.
 */
package obnorix.XML;

public class EXMLDOMNotFound extends EElXMLError
{
	static {
		fpc_init_typed_consts_helper();
	}
	public EXMLDOMNotFound(String message) {
		super(message);
	}
	public EXMLDOMNotFound(int code, String message) {
		super(code, message);
	}
	public EXMLDOMNotFound(int code, int extCode, String message) {
		super(code, extCode, message);
	}
	public EXMLDOMNotFound(int code, String message, Exception cause) {
		super(code, message, cause);
	}
	/**
	 * The boolean is forwarded without interpretation, and the superclass alone determines its
	 * effect.
	 */
	public EXMLDOMNotFound(int code, String message, boolean flag) {
		super(code, message, flag);
	}
	public EXMLDOMNotFound(int code, String message, String arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMNotFound(int code, String message, int arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMNotFound(int code, String message, String arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNotFound(int code, String message, int arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNotFound(int code, String message, int arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNotFound(int code, String message, String arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMNotFound(int code, String message, String arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMNotFound(int code, String message, int arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMNotFound(int code, String message, int arg1, int arg2, int arg3, int arg4) {
		super(code, message, arg1, arg2, arg3, arg4);
	}
	public EXMLDOMNotFound(int code, int extCode, String message, String arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMNotFound(int code, int extCode, String message, int arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMNotFound(int code, int extCode, String message, int arg1, int arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMNotFound(int code, int extCode, String message, int arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMNotFound(int code, int extCode, String message, String arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMNotFound(String message, Object[] args) {
		super(message, args);
	}
	/**
	 * With no arguments, the message, code and cause are whatever the superclass's no-argument
	 * constructor sets.
	 */
	public EXMLDOMNotFound() {
		super();
	}
	public EXMLDOMNotFound(String message, Throwable cause) {
		super(message, cause);
	}
	public EXMLDOMNotFound(Throwable cause) {
		super(cause);
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
