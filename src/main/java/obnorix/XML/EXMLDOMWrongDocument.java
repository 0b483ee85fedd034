package obnorix.XML;

/**
 * Marks one kind of EElXMLError by type alone: the class holds no data and overrides nothing. Its
 * constructors map one to one onto superclass constructors, so each call passes straight through.
 * Catching EElXMLError also catches this type, but not the reverse. At class initialization, a
 * static block runs a helper.
 */
public class EXMLDOMWrongDocument extends EElXMLError
{
	static {
		// The helper it calls has no statements, so nothing observable happens when the class
		// loads.
		fpc_init_typed_consts_helper();
	}
	public EXMLDOMWrongDocument(String message) {
		super(message);
	}
	public EXMLDOMWrongDocument(int code, String message) {
		super(code, message);
	}
	public EXMLDOMWrongDocument(int code, int extCode, String message) {
		super(code, extCode, message);
	}
	public EXMLDOMWrongDocument(int code, String message, Exception cause) {
		super(code, message, cause);
	}
	public EXMLDOMWrongDocument(int code, String message, boolean flag) {
		super(code, message, flag);
	}
	public EXMLDOMWrongDocument(int code, String message, String arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMWrongDocument(int code, String message, int arg1) {
		super(code, message, arg1);
	}
	public EXMLDOMWrongDocument(int code, String message, String arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMWrongDocument(int code, String message, int arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMWrongDocument(int code, String message, int arg1, int arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMWrongDocument(int code, String message, String arg1, String arg2) {
		super(code, message, arg1, arg2);
	}
	public EXMLDOMWrongDocument(int code, String message, String arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMWrongDocument(int code, String message, int arg1, int arg2, int arg3) {
		super(code, message, arg1, arg2, arg3);
	}
	public EXMLDOMWrongDocument(int code, String message, int arg1, int arg2, int arg3, int arg4) {
		super(code, message, arg1, arg2, arg3, arg4);
	}
	/**
	 * The extended-code overloads repeat the coded forms but put extCode second. Both ints and the
	 * trailing arguments reach the superclass in the same positions.
	 */
	public EXMLDOMWrongDocument(int code, int extCode, String message, String arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMWrongDocument(int code, int extCode, String message, int arg1) {
		super(code, extCode, message, arg1);
	}
	public EXMLDOMWrongDocument(int code, int extCode, String message, int arg1, int arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMWrongDocument(int code, int extCode, String message, int arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMWrongDocument(int code, int extCode, String message, String arg1, String arg2) {
		super(code, extCode, message, arg1, arg2);
	}
	public EXMLDOMWrongDocument(String message, Object[] args) {
		super(message, args);
	}
	public EXMLDOMWrongDocument() {
		super();
	}
	public EXMLDOMWrongDocument(String message, Throwable cause) {
		super(message, cause);
	}
	public EXMLDOMWrongDocument(Throwable cause) {
		super(cause);
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
