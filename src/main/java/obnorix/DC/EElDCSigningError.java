/*
 * Declares the exception type raised for DC signing failures, as a direct subclass of
 * EObnoRixError. Each constructor only forwards its arguments, in the same order, to the base
 * constructor with the same parameter list, so all storage and formatting happen in the base
 * class. A static block runs an empty static method when the class is loaded.
 */
package obnorix.DC;

import obnorix.Base.EObnoRixError;

/**
 * An exception class that represents the <b>EElDCSigningError</b> error.
 *
 */
public class EElDCSigningError extends EObnoRixError {

    static {
        // Executes once at class initialization; the target method does nothing.
        fpc_init_typed_consts_helper();
    }

    /**
     * Use when there is only a message and no numeric code.
     */
    public EElDCSigningError(String message) {
        super(message);
    }

    public EElDCSigningError(int code, String message) {
        super(code, message);
    }

    /**
     * Both codes are plain ints, so a caller who swaps code and externalCode gets no compile
     * error.
     */
    public EElDCSigningError(int code, int externalCode, String message) {
        super(code, externalCode, message);
    }

    /**
     * The cause must be an Exception here; use the (String, Throwable) form for other Throwables.
     */
    public EElDCSigningError(int code, String message, Exception ex) {
        super(code, message, ex);
    }

    /**
     * Overloads from this point vary only in the trailing values' types, and the compiler chooses
     * among them by argument types, e.g. (1, "m", 5) binds the int form and (1, "m", "5") the
     * String form.
     */
    public EElDCSigningError(int code, String message, boolean param) {
        super(code, message, param);
    }

    public EElDCSigningError(int code, String message, String param) {
        super(code, message, param);
    }

    public EElDCSigningError(int code, String message, int param) {
        super(code, message, param);
    }

    public EElDCSigningError(int code, String message, String param1, int param2) {
        super(code, message, param1, param2);
    }

    public EElDCSigningError(int code, String message, int param1, String param2) {
        super(code, message, param1, param2);
    }

    public EElDCSigningError(int code, String message, int param1, int param2) {
        super(code, message, param1, param2);
    }

    public EElDCSigningError(int code, String message, String param1, String param2) {
        super(code, message, param1, param2);
    }

    public EElDCSigningError(int code, String message, String param1, int param2, int param3) {
        super(code, message, param1, param2, param3);
    }

    public EElDCSigningError(int code, String message, int param1, int param2, int param3) {
        super(code, message, param1, param2, param3);
    }

    public EElDCSigningError(int code, String message, int param1, int param2, int param3, int param4) {
        super(code, message, param1, param2, param3, param4);
    }

    /**
     * externalCode comes second, ahead of message.
     */
    public EElDCSigningError(int code, int externalCode, String message, String param) {
        super(code, externalCode, message, param);
    }

    public EElDCSigningError(int code, int externalCode, String message, int param) {
        super(code, externalCode, message, param);
    }

    public EElDCSigningError(int code, int externalCode, String message, int param1, int param2) {
        super(code, externalCode, message, param1, param2);
    }

    public EElDCSigningError(int code, int externalCode, String message, int param1, String param2) {
        super(code, externalCode, message, param1, param2);
    }

    public EElDCSigningError(int code, int externalCode, String message, String param1, String param2) {
        super(code, externalCode, message, param1, param2);
    }

    /**
     * Supplies nothing; the base class sets any defaults.
     */
    public EElDCSigningError() {
        super();
    }

    /**
     * Passes the array reference on without copying it.
     */
    public EElDCSigningError(String message, Object[] arguments) {
        super(message, arguments);
    }

    public EElDCSigningError(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Wraps a cause and gives no message.
     */
    public EElDCSigningError(Throwable cause) {
        super(cause);
    }

    /**
     * Empty body, so the static block above runs no real work.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
