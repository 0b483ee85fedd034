/*
 * Declares an exception for the X509 sign operation handler as a subclass of EElDCServerError, so
 * any catch of EElDCServerError or EObnoRixError also catches it. Each constructor forwards to the
 * same-shaped EElDCServerError constructor, which in turn forwards unchanged to EObnoRixError, so
 * arguments pass through two levels with no change. Initializing this class first initializes
 * EElDCServerError, so both static blocks run, parent first, and each calls its own empty method.
 */
package obnorix.DC;

/**
 * An exception class that represents the <b>EElDCX509SignOperationHandlerError</b> error.
 *
 */
public class EElDCX509SignOperationHandlerError extends EElDCServerError {

    static {
        // Calls this class's own static method, which hides the parent's method of the same name;
        // both are empty.
        fpc_init_typed_consts_helper();
    }

    /**
     * Message-only form; no code is given.
     */
    public EElDCX509SignOperationHandlerError(String message) {
        super(message);
    }

    public EElDCX509SignOperationHandlerError(int code, String message) {
        super(code, message);
    }

    /**
     * code then externalCode, both int, so a swapped pair compiles without warning.
     */
    public EElDCX509SignOperationHandlerError(int code, int externalCode, String message) {
        super(code, externalCode, message);
    }

    /**
     * Cause must be an Exception here; the (String, Throwable) form accepts any Throwable.
     */
    public EElDCX509SignOperationHandlerError(int code, String message, Exception ex) {
        super(code, message, ex);
    }

    /**
     * The remaining overloads differ only in trailing value types, and Java binds one at compile
     * time, e.g. (7, "m", true) goes to the boolean form.
     */
    public EElDCX509SignOperationHandlerError(int code, String message, boolean param) {
        super(code, message, param);
    }

    public EElDCX509SignOperationHandlerError(int code, String message, String param) {
        super(code, message, param);
    }

    public EElDCX509SignOperationHandlerError(int code, String message, int param) {
        super(code, message, param);
    }

    public EElDCX509SignOperationHandlerError(int code, String message, String param1, int param2) {
        super(code, message, param1, param2);
    }

    public EElDCX509SignOperationHandlerError(int code, String message, int param1, String param2) {
        super(code, message, param1, param2);
    }

    public EElDCX509SignOperationHandlerError(int code, String message, int param1, int param2) {
        super(code, message, param1, param2);
    }

    public EElDCX509SignOperationHandlerError(int code, String message, String param1, String param2) {
        super(code, message, param1, param2);
    }

    public EElDCX509SignOperationHandlerError(int code, String message, String param1, int param2, int param3) {
        super(code, message, param1, param2, param3);
    }

    public EElDCX509SignOperationHandlerError(int code, String message, int param1, int param2, int param3) {
        super(code, message, param1, param2, param3);
    }

    public EElDCX509SignOperationHandlerError(int code, String message, int param1, int param2, int param3, int param4) {
        super(code, message, param1, param2, param3, param4);
    }

    /**
     * externalCode is second in these five forms, ahead of message.
     */
    public EElDCX509SignOperationHandlerError(int code, int externalCode, String message, String param) {
        super(code, externalCode, message, param);
    }

    public EElDCX509SignOperationHandlerError(int code, int externalCode, String message, int param) {
        super(code, externalCode, message, param);
    }

    public EElDCX509SignOperationHandlerError(int code, int externalCode, String message, int param1, int param2) {
        super(code, externalCode, message, param1, param2);
    }

    public EElDCX509SignOperationHandlerError(int code, int externalCode, String message, int param1, String param2) {
        super(code, externalCode, message, param1, param2);
    }

    public EElDCX509SignOperationHandlerError(int code, int externalCode, String message, String param1, String param2) {
        super(code, externalCode, message, param1, param2);
    }

    /**
     * All values are left to the parent constructors.
     */
    public EElDCX509SignOperationHandlerError() {
        super();
    }

    /**
     * Forwards the same array reference up the chain.
     */
    public EElDCX509SignOperationHandlerError(String message, Object[] arguments) {
        super(message, arguments);
    }

    public EElDCX509SignOperationHandlerError(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Wraps a cause with no message.
     */
    public EElDCX509SignOperationHandlerError(Throwable cause) {
        super(cause);
    }

    /**
     * Empty body; its only effect is that the static block above has something to call.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
