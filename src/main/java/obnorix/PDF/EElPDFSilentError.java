/*
 * Exception type directly under EElPDFError that has no state or behavior of its own. Every
 * constructor forwards its arguments unchanged to the superclass constructor with the same
 * parameter list, so message, code and cause are handled entirely above it. Testing for or
 * catching this type is the only thing that separates it from a plain EElPDFError. A static block
 * calls the class's own empty helper when the class loads.
 */
package obnorix.PDF;

public class EElPDFSilentError extends EElPDFError {
    static {
        // This resolves to the helper declared in this class, whose body is empty.
        fpc_init_typed_consts_helper();
    }

    /**
     * @param message Message text
     */
    public EElPDFSilentError(String message) {
        super(message);
    }

    /**
     * @param errorCode Error code
     * @param message Message
     */
    public EElPDFSilentError(int errorCode, String message) {
        super(errorCode, message);
    }

    /**
     * @param errorsStack Stack of nested error codes
     * @param errorCode Error code
     * @param message Message
     */
    public EElPDFSilentError(int errorsStack, int errorCode, String message) {
        // The order is stack value, then code, then message. Both leading ints share a type, so
        // the compiler cannot catch a swap.
        super(errorsStack, errorCode, message);
    }

    public EElPDFSilentError(int errorCode, String message, Exception innerException) {
        super(errorCode, message, innerException);
    }

    /**
     * The flag is only passed along; nothing in this class reads it.
     */
    public EElPDFSilentError(int errorCode, String message, boolean isBoldSubstParam) {
        super(errorCode, message, isBoldSubstParam);
    }

    public EElPDFSilentError(int errorCode, String message, String param) {
        super(errorCode, message, param);
    }

    public EElPDFSilentError(int errorCode, String message, int param) {
        super(errorCode, message, param);
    }

    public EElPDFSilentError(int errorCode, String message, String param, int paramNumber) {
        super(errorCode, message, param, paramNumber);
    }

    public EElPDFSilentError(int errorCode, String message, int param, String paramString) {
        super(errorCode, message, param, paramString);
    }

    public EElPDFSilentError(int errorCode, String message, int arg1, int arg2) {
        super(errorCode, message, arg1, arg2);
    }

    public EElPDFSilentError(int errorCode, String message, String paramString, String param) {
        super(errorCode, message, paramString, param);
    }

    public EElPDFSilentError(int errorCode, String message, String paramString, int paramNumber, int param) {
        super(errorCode, message, paramString, paramNumber, param);
    }

    public EElPDFSilentError(int errorCode, String message, int arg1, int arg2, int arg3) {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElPDFSilentError(int errorCode, String message, int arg1, int arg2, int arg3, int arg4) {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    public EElPDFSilentError(int errorsStack, int errorCode, String message, String paramString) {
        super(errorsStack, errorCode, message, paramString);
    }

    public EElPDFSilentError(int errorsStack, int errorCode, String message, int paramNumber) {
        super(errorsStack, errorCode, message, paramNumber);
    }

    public EElPDFSilentError(int errorsStack, int errorCode, String message, int paramNumber, int param) {
        super(errorsStack, errorCode, message, paramNumber, param);
    }

    public EElPDFSilentError(int errorsStack, int errorCode, String message, int paramInt, String paramString) {
        super(errorsStack, errorCode, message, paramInt, paramString);
    }

    public EElPDFSilentError(int errorsStack, int errorCode, String message, String paramString1, String paramString2) {
        super(errorsStack, errorCode, message, paramString1, paramString2);
    }

    /**
     * The format and arguments are forwarded unformatted.
     */
    public EElPDFSilentError(String format, Object[] args) {
        super(format, args);
    }

    /**
     * The empty body relies on the implicit call to the superclass no-argument constructor.
     */
    public EElPDFSilentError() {
    }

    /**
     * Accepts any Throwable as the cause, which is wider than the Exception-only overload above.
     */
    public EElPDFSilentError(String message, Throwable cause) {
        super(message, cause);
    }

    public EElPDFSilentError(Throwable cause) {
        super(cause);
    }

    /**
     * This is an empty static helper that hides the superclass helper of the same name.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
