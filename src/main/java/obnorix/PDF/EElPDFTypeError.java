/*
 * Exception type directly under EElPDFError. Most constructors forward their arguments unchanged
 * to the matching superclass constructor. One constructor instead formats its message locally with
 * String.format and then passes the finished text with the code to the two-argument superclass
 * constructor. The class holds no fields, and a static block runs its own empty helper when the
 * class is loaded.
 */
package obnorix.PDF;

public class EElPDFTypeError extends EElPDFError {
    static {
        // Static binding makes this call the helper declared in this class, not the one in
        // EElPDFError.
        fpc_init_typed_consts_helper();
    }

    /**
     * @param message Message text
     */
    public EElPDFTypeError(String message) {
        super(message);
    }

    /**
     * @param errorCode Error code
     * @param message Message
     */
    public EElPDFTypeError(int errorCode, String message) {
        super(errorCode, message);
    }

    /**
     * @param errorsStack Stack of nested error codes
     * @param errorCode Error code
     * @param message Message
     */
    public EElPDFTypeError(int errorsStack, int errorCode, String message) {
        // The stack value goes first, then the code. Both are ints, so their order is not checked
        // by the compiler.
        super(errorsStack, errorCode, message);
    }

    public EElPDFTypeError(int errorCode, String message, Exception innerException) {
        super(errorCode, message, innerException);
    }

    public EElPDFTypeError(int errorCode, String message, boolean isBoldSubstParam) {
        super(errorCode, message, isBoldSubstParam);
    }

    public EElPDFTypeError(int errorCode, String message, String param) {
        super(errorCode, message, param);
    }

    public EElPDFTypeError(int errorCode, String message, int param) {
        super(errorCode, message, param);
    }

    public EElPDFTypeError(int errorCode, String message, String param, int paramNumber) {
        super(errorCode, message, param, paramNumber);
    }

    public EElPDFTypeError(int errorCode, String message, int param, String paramString) {
        super(errorCode, message, param, paramString);
    }

    public EElPDFTypeError(int errorCode, String message, int arg1, int arg2) {
        super(errorCode, message, arg1, arg2);
    }

    public EElPDFTypeError(int errorCode, String message, String paramString, String param) {
        super(errorCode, message, paramString, param);
    }

    public EElPDFTypeError(int errorCode, String message, String paramString, int paramNumber, int param) {
        super(errorCode, message, paramString, paramNumber, param);
    }

    public EElPDFTypeError(int errorCode, String message, int arg1, int arg2, int arg3) {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElPDFTypeError(int errorCode, String message, int arg1, int arg2, int arg3, int arg4) {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    public EElPDFTypeError(int errorsStack, int errorCode, String message, String paramString) {
        super(errorsStack, errorCode, message, paramString);
    }

    public EElPDFTypeError(int errorsStack, int errorCode, String message, int paramNumber) {
        super(errorsStack, errorCode, message, paramNumber);
    }

    public EElPDFTypeError(int errorsStack, int errorCode, String message, int paramNumber, int param) {
        super(errorsStack, errorCode, message, paramNumber, param);
    }

    public EElPDFTypeError(int errorsStack, int errorCode, String message, int paramInt, String paramString) {
        super(errorsStack, errorCode, message, paramInt, paramString);
    }

    public EElPDFTypeError(int errorsStack, int errorCode, String message, String paramString1, String paramString2) {
        super(errorsStack, errorCode, message, paramString1, paramString2);
    }

    /**
     * Unlike the (errorCode, format, args) overload below, this one does not format anything here;
     * both pieces go up unchanged.
     */
    public EElPDFTypeError(String format, Object[] args) {
        super(format, args);
    }

    /**
     * The implicit super() call is the only work done.
     */
    public EElPDFTypeError() {
    }

    /**
     * The message is built before the superclass sees it. For example, with format "Unsupported
     * revision: %d" and args {5}, the superclass receives the code and "Unsupported revision: 5".
     * A format that does not fit the args makes String.format throw an IllegalFormatException
     * before any error object exists.
     */
    public EElPDFTypeError(int errorCode, String format, Object[] args) {
        super(errorCode, String.format(format, args));
    }

    public EElPDFTypeError(String message, Throwable cause) {
        super(message, cause);
    }

    public EElPDFTypeError(Throwable cause) {
        super(cause);
    }

    /**
     * This is an empty static helper that hides the superclass one; the static block above calls
     * it.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
