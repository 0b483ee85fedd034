/*
 * Exception type for the public key handler that also carries a detail string. Its main
 * constructor takes a message, a numeric code and optional detail text. It turns the detail into a
 * suffix, forwards everything to the five-argument superclass constructor with a fixed leading
 * number, and keeps the raw detail for getErrorInfo. All other constructors only forward their
 * arguments and leave the detail null. A static block runs the class's own empty helper when the
 * class loads.
 */
package obnorix.PDF;

/**
 * Type PKCS7 related error during public key encryption
 */
public class EElPDFPublicKeySecurityHandlerPKCS7Error extends EElPDFPublicKeySecurityHandlerError {
	
	/**
	 * Holds the raw detail text from the three-argument constructor, without the ": " prefix. It
	 * is null when any other constructor built the instance.
	 */
	protected String FErrorInfo;

	static {
		fpc_init_typed_consts_helper();
	}

	// Non-empty info is passed on as ": <info>", otherwise unchanged
	private static String formatErrorInfo(String errorInfo) {
		String result = errorInfo;
		if(errorInfo != null && errorInfo.length() > 0) {
			result = ": " + errorInfo;
		}
		return result;
	}
	
	/**
	 * The fixed 721200 fills the errorsStack position, and errorCode is passed twice: once as the
	 * code and once as the integer parameter. With errorCode 5 and errorInfo "x", the superclass
	 * receives (721200, 5, message, 5, ": x").
	 */
	public EElPDFPublicKeySecurityHandlerPKCS7Error(String message, int errorCode, String errorInfo) {
        super(721200, errorCode, message, errorCode, formatErrorInfo(errorInfo));
        // This is assigned after super() because Java requires the superclass call first. The
        // unformatted text is kept so the getter returns exactly what the caller passed.
        FErrorInfo = errorInfo;
    }

	/**
	 * Returns the raw detail, or null when the instance came from a constructor other than
	 * (message, errorCode, errorInfo).
	 */
	public String getErrorInfo() {
		return FErrorInfo;
	}

    /**
     * @param message Message text
     */
    public EElPDFPublicKeySecurityHandlerPKCS7Error(String message) {
        super(message);
    }

    /**
     * @param errorCode Error code
     * @param message Message
     */
    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message) {
        super(errorCode, message);
    }

    /**
     * @param errorsStack Stack of nested error codes
     * @param errorCode Error code
     * @param message Message
     */
    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorsStack, int errorCode, String message) {
        super(errorsStack, errorCode, message);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, Exception innerException) {
        super(errorCode, message, innerException);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, boolean isBoldSubstParam) {
        super(errorCode, message, isBoldSubstParam);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, String param) {
        super(errorCode, message, param);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, int param) {
        super(errorCode, message, param);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, String param, int paramNumber) {
        super(errorCode, message, param, paramNumber);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, int param, String paramString) {
        super(errorCode, message, param, paramString);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, int arg1, int arg2) {
        super(errorCode, message, arg1, arg2);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, String paramString, String param) {
        super(errorCode, message, paramString, param);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, String paramString, int paramNumber, int param) {
        super(errorCode, message, paramString, paramNumber, param);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, int arg1, int arg2, int arg3) {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorCode, String message, int arg1, int arg2, int arg3, int arg4) {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorsStack, int errorCode, String message, String paramString) {
        super(errorsStack, errorCode, message, paramString);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorsStack, int errorCode, String message, int paramNumber) {
        super(errorsStack, errorCode, message, paramNumber);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorsStack, int errorCode, String message, int paramNumber, int param) {
        super(errorsStack, errorCode, message, paramNumber, param);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorsStack, int errorCode, String message, int paramInt, String paramString) {
        super(errorsStack, errorCode, message, paramInt, paramString);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(int errorsStack, int errorCode, String message, String paramString1, String paramString2) {
        super(errorsStack, errorCode, message, paramString1, paramString2);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(String format, Object[] args) {
        super(format, args);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error() {
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(String message, Throwable cause) {
        super(message, cause);
    }

    public EElPDFPublicKeySecurityHandlerPKCS7Error(Throwable cause) {
        super(cause);
    }

    /**
     * This hides the parent's helper of the same name, so the static block in this class calls
     * this empty copy.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
