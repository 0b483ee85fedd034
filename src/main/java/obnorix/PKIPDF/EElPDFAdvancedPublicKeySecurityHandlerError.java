/*
 * Exception for errors of the advanced public-key security handler, as a subclass of the general
 * PDF public-key handler error. Every constructor passes its arguments unchanged to the matching
 * superclass constructor, so the superclass decides how codes, messages and format arguments are
 * stored. The overloads combine an error code, an optional extended code, and either a plain
 * message, an inner exception, or a format string with up to four int or string arguments. The
 * static block calls an empty helper, so loading the class sets no state.
 */
package obnorix.PKIPDF;

import obnorix.PDF.EElPDFPublicKeySecurityHandlerError;

/**
 * Indicates an error detected by the TElPDFAdvancedPublicKeySecurityHandler class.
 */
@SuppressWarnings("ExceptionClassNameDoesntEndWithException")
public class EElPDFAdvancedPublicKeySecurityHandlerError extends EElPDFPublicKeySecurityHandlerError {

    static {
        // Runs when the class is first loaded; the helper it calls has an empty body, so nothing
        // is initialized here.
        fpc_init_typed_consts_helper();
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(String aMessage) {
        super(aMessage);
    }

    /**
     * In the error-code forms, aErrorCode is always the first argument, and aExtendedCode, when
     * present, comes second.
     */
    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aMessage) {
        super(aErrorCode, aMessage);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, int aExtendedCode, String aMessage) {
        super(aErrorCode, aExtendedCode, aMessage);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aMessage, Exception aInnerException) {
        super(aErrorCode, aMessage, aInnerException);
    }

    /**
     * dummy is passed on unchanged; this class never reads it.
     */
    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aFmt, boolean dummy) {
        super(aErrorCode, aFmt, dummy);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aFmt, String aArgs) {
        super(aErrorCode, aFmt, aArgs);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aFmt, int aArgs) {
        super(aErrorCode, aFmt, aArgs);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aFmt, String aArgs0, int aArgs1) {
        super(aErrorCode, aFmt, aArgs0, aArgs1);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aFmt, int aArgs0, String aArgs1) {
        super(aErrorCode, aFmt, aArgs0, aArgs1);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aFmt, int aArgs0, int aArgs1) {
        super(aErrorCode, aFmt, aArgs0, aArgs1);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aFmt, String aArgs0, String aArgs1) {
        super(aErrorCode, aFmt, aArgs0, aArgs1);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aFmt, String aArgs0, int aArgs1, int aArgs2) {
        super(aErrorCode, aFmt, aArgs0, aArgs1, aArgs2);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aFmt, int aArgs0, int aArgs1, int aArgs2) {
        super(aErrorCode, aFmt, aArgs0, aArgs1, aArgs2);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, String aFmt, int aArgs0, int aArgs1, int aArgs2, int aArgs3) {
        super(aErrorCode, aFmt, aArgs0, aArgs1, aArgs2, aArgs3);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, int aExtendedCode, String aFmt, String aArgs) {
        super(aErrorCode, aExtendedCode, aFmt, aArgs);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, int aExtendedCode, String aFmt, int aArgs) {
        super(aErrorCode, aExtendedCode, aFmt, aArgs);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, int aExtendedCode, String aFmt, int aArgs0, int aArgs1) {
        super(aErrorCode, aExtendedCode, aFmt, aArgs0, aArgs1);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, int aExtendedCode, String aFmt, int aArgs0, String aArgs1) {
        super(aErrorCode, aExtendedCode, aFmt, aArgs0, aArgs1);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(int aErrorCode, int aExtendedCode, String aFmt, String aArgs0, String aArgs1) {
        super(aErrorCode, aExtendedCode, aFmt, aArgs0, aArgs1);
    }

    /**
     * Takes an argument array of any length and no error code, unlike the fixed int and string
     * overloads above.
     */
    public EElPDFAdvancedPublicKeySecurityHandlerError(String aFmt, Object[] aArgs) {
        super(aFmt, aArgs);
    }

    /**
     * This and the Throwable forms below carry no error code of their own.
     */
    public EElPDFAdvancedPublicKeySecurityHandlerError() {
        super();
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(String message, Throwable cause) {
        super(message, cause);
    }

    public EElPDFAdvancedPublicKeySecurityHandlerError(Throwable cause) {
        super(cause);
    }


    /**
     * Public and static, so callers may also invoke it directly; the body is empty, so the call
     * has no effect.
     */
    public static void fpc_init_typed_consts_helper() {

    }

}
