/*
 * Declares the exception type for DC server failures; each constructor passes its arguments
 * unchanged to the matching EObnoRixError constructor and adds no fields or logic. Callers pick an
 * overload by the mix of codes, message and extra String, int or boolean values they hold. Loading
 * the class runs a static block that calls an empty static method.
 */
package obnorix.DC;

import obnorix.Base.EObnoRixError;

/**
 * An exception class that represents the <b>EElDCServerError</b> error.
 *
 */
public class EElDCServerError extends EObnoRixError {

    static {
        // Runs once, when the class is initialized; the called method has an empty body, so
        // nothing changes here.
        fpc_init_typed_consts_helper();
    }

    /**
     * Message-only form, for when no numeric code is supplied.
     */
    public EElDCServerError(String message) {
        super(message);
    }

    public EElDCServerError(int code, String message) {
        super(code, message);
    }

    /**
     * code and externalCode are both ints, so their order matters: swapping them still compiles.
     */
    public EElDCServerError(int code, int externalCode, String message) {
        super(code, externalCode, message);
    }

    /**
     * Accepts only an Exception as cause; the (String, Throwable) form below takes any Throwable.
     */
    public EElDCServerError(int code, String message, Exception ex) {
        super(code, message, ex);
    }

    /**
     * The overloads from here on differ only in the type and count of trailing values, and Java
     * picks one at compile time, so an int passed where a String was meant selects another
     * overload.
     */
    public EElDCServerError(int code, String message, boolean param) {
        super(code, message, param);
    }

    public EElDCServerError(int code, String message, String param) {
        super(code, message, param);
    }

    public EElDCServerError(int code, String message, int param) {
        super(code, message, param);
    }

    public EElDCServerError(int code, String message, String param1, int param2) {
        super(code, message, param1, param2);
    }

    public EElDCServerError(int code, String message, int param1, String param2) {
        super(code, message, param1, param2);
    }

    public EElDCServerError(int code, String message, int param1, int param2) {
        super(code, message, param1, param2);
    }

    public EElDCServerError(int code, String message, String param1, String param2) {
        super(code, message, param1, param2);
    }

    public EElDCServerError(int code, String message, String param1, int param2, int param3) {
        super(code, message, param1, param2, param3);
    }

    public EElDCServerError(int code, String message, int param1, int param2, int param3) {
        super(code, message, param1, param2, param3);
    }

    public EElDCServerError(int code, String message, int param1, int param2, int param3, int param4) {
        super(code, message, param1, param2, param3, param4);
    }

    /**
     * externalCode sits second, before message, in this and the next four forms.
     */
    public EElDCServerError(int code, int externalCode, String message, String param) {
        super(code, externalCode, message, param);
    }

    public EElDCServerError(int code, int externalCode, String message, int param) {
        super(code, externalCode, message, param);
    }

    public EElDCServerError(int code, int externalCode, String message, int param1, int param2) {
        super(code, externalCode, message, param1, param2);
    }

    public EElDCServerError(int code, int externalCode, String message, int param1, String param2) {
        super(code, externalCode, message, param1, param2);
    }

    public EElDCServerError(int code, int externalCode, String message, String param1, String param2) {
        super(code, externalCode, message, param1, param2);
    }

    /**
     * No-argument form; message and codes are left to the base class.
     */
    public EElDCServerError() {
        super();
    }

    /**
     * The argument array is handed on as is; no copy is made here.
     */
    public EElDCServerError(String message, Object[] arguments) {
        super(message, arguments);
    }

    public EElDCServerError(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Cause-only form with no message.
     */
    public EElDCServerError(Throwable cause) {
        super(cause);
    }

    /**
     * Public and empty, so calling it from the static block or from anywhere else does nothing.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
