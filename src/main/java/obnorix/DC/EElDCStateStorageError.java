/*
 * Declares the exception type for DC state storage failures, derived directly from EObnoRixError.
 * Every constructor forwards its parameters untouched to the base constructor of the same shape,
 * so this class holds no state. Nothing here ties it to the SB_DC_ERROR_STORAGE_* codes in
 * SBDCStateStorage; a thrower has to pass such a code through an int-code overload. Class loading
 * runs a static block that calls an empty method.
 */
package obnorix.DC;

import obnorix.Base.EObnoRixError;

/**
 * An exception class that represents the <b>EElDCStateStorageError</b> error.
 *
 */
public class EElDCStateStorageError extends EObnoRixError {

    static {
        // Runs once when the class is first initialized; the callee is empty.
        fpc_init_typed_consts_helper();
    }

    /**
     * Message-only form with no code.
     */
    public EElDCStateStorageError(String message) {
        super(message);
    }

    public EElDCStateStorageError(int code, String message) {
        super(code, message);
    }

    /**
     * code and externalCode share the int type, so the compiler cannot catch them in the wrong
     * order.
     */
    public EElDCStateStorageError(int code, int externalCode, String message) {
        super(code, externalCode, message);
    }

    /**
     * Takes only an Exception as cause, unlike the (String, Throwable) overload further down.
     */
    public EElDCStateStorageError(int code, String message, Exception ex) {
        super(code, message, ex);
    }

    /**
     * From here the overloads differ only by trailing parameter types, and overload choice is
     * fixed at compile time from the static argument types.
     */
    public EElDCStateStorageError(int code, String message, boolean param) {
        super(code, message, param);
    }

    public EElDCStateStorageError(int code, String message, String param) {
        super(code, message, param);
    }

    public EElDCStateStorageError(int code, String message, int param) {
        super(code, message, param);
    }

    public EElDCStateStorageError(int code, String message, String param1, int param2) {
        super(code, message, param1, param2);
    }

    public EElDCStateStorageError(int code, String message, int param1, String param2) {
        super(code, message, param1, param2);
    }

    public EElDCStateStorageError(int code, String message, int param1, int param2) {
        super(code, message, param1, param2);
    }

    public EElDCStateStorageError(int code, String message, String param1, String param2) {
        super(code, message, param1, param2);
    }

    public EElDCStateStorageError(int code, String message, String param1, int param2, int param3) {
        super(code, message, param1, param2, param3);
    }

    public EElDCStateStorageError(int code, String message, int param1, int param2, int param3) {
        super(code, message, param1, param2, param3);
    }

    public EElDCStateStorageError(int code, String message, int param1, int param2, int param3, int param4) {
        super(code, message, param1, param2, param3, param4);
    }

    /**
     * externalCode is placed between code and message in this group.
     */
    public EElDCStateStorageError(int code, int externalCode, String message, String param) {
        super(code, externalCode, message, param);
    }

    public EElDCStateStorageError(int code, int externalCode, String message, int param) {
        super(code, externalCode, message, param);
    }

    public EElDCStateStorageError(int code, int externalCode, String message, int param1, int param2) {
        super(code, externalCode, message, param1, param2);
    }

    public EElDCStateStorageError(int code, int externalCode, String message, int param1, String param2) {
        super(code, externalCode, message, param1, param2);
    }

    public EElDCStateStorageError(int code, int externalCode, String message, String param1, String param2) {
        super(code, externalCode, message, param1, param2);
    }

    /**
     * Leaves message and codes to the base class.
     */
    public EElDCStateStorageError() {
        super();
    }

    /**
     * The array is forwarded as the same reference.
     */
    public EElDCStateStorageError(String message, Object[] arguments) {
        super(message, arguments);
    }

    public EElDCStateStorageError(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Cause only, no message.
     */
    public EElDCStateStorageError(Throwable cause) {
        super(cause);
    }

    /**
     * Empty, so invoking it, from the static block or elsewhere, has no effect.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
