/*
 * Defines an exception type with no fields and no logic of its own. Message ids, object ids,
 * default texts and extra data are all kept by EObnoRixError. Handlers for EObnoRixError catch it,
 * but handlers for its sibling subclasses, such as EElECError, do not. The no-argument constructor
 * relies on the superclass default. Class initialisation calls only the empty helper at the end.
 */
package obnorix.Base;

/**
 * Encryption error directly under EObnoRixError. Every constructor forwards its arguments
 * unchanged to the matching superclass constructor.
 */
public class EElEncryptionError extends EObnoRixError
{
    static {
        // Runs once at class initialisation and calls a helper with an empty body.
        fpc_init_typed_consts_helper();
    }

    /**
     * new EElEncryptionError(null) matches both this and the Throwable overload and so does not
     * compile without a cast.
     */
    public EElEncryptionError(String message) {
        super(message);
    }

    public EElEncryptionError(int messageId, String defaultMessage) {
        super(messageId, defaultMessage);
    }

    /**
     * Argument order decides the overload: (1, 2, "x") lands here with 2 as the object id, while
     * (1, "x", 2) passes 2 as extra data.
     */
    public EElEncryptionError(int messageId, int objectId, String defaultMessage) {
        super(messageId, objectId, defaultMessage);
    }

    /**
     * A null third argument matches both this and the String overload, so cast it; any non-null
     * Exception selects this one.
     */
    public EElEncryptionError(int messageId, String defaultMessage, Exception extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElEncryptionError(int messageId, String defaultMessage, boolean extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElEncryptionError(int messageId, String defaultMessage, String extraData) {
        super(messageId, defaultMessage, extraData);
    }

    /**
     * Byte, short and char arguments widen to int and select this overload; a long selects none.
     */
    public EElEncryptionError(int messageId, String defaultMessage, int extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElEncryptionError(int messageId, String defaultMessage, String extraData, int extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElEncryptionError(int messageId, String defaultMessage, int extraData, String extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElEncryptionError(int messageId, String defaultMessage, int extraData, int extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElEncryptionError(int messageId, String defaultMessage, String extraData, String extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElEncryptionError(int messageId, String defaultMessage, String extraData, int extraData2, int extraData3) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3);
    }

    public EElEncryptionError(int messageId, String defaultMessage, int extraData, int extraData2, int extraData3) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3);
    }

    public EElEncryptionError(int messageId, String defaultMessage, int extraData, int extraData2, int extraData3, int extraData4) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3, extraData4);
    }

    public EElEncryptionError(int messageId, int objectId, String defaultMessage, String extraData) {
        super(messageId, objectId, defaultMessage, extraData);
    }

    public EElEncryptionError(int messageId, int objectId, String defaultMessage, int extraData) {
        super(messageId, objectId, defaultMessage, extraData);
    }

    public EElEncryptionError(int messageId, int objectId, String defaultMessage, int extraData, int extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    public EElEncryptionError(int messageId, int objectId, String defaultMessage, int extraData, String extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    public EElEncryptionError(int messageId, int objectId, String defaultMessage, String extraData, String extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    /**
     * A null second argument also fits the (String, Throwable) overload, so the call must cast it.
     */
    public EElEncryptionError(String messageFormat, Object[] messageArgs) {
        super(messageFormat, messageArgs);
    }

    /**
     * Implicitly runs EObnoRixError's no-argument constructor; nothing is set here.
     */
    public EElEncryptionError() {
    }

    public EElEncryptionError(String message, Throwable cause) {
        super(message, cause);
    }

    public EElEncryptionError(Throwable cause) {
        super(cause);
    }

    /**
     * Empty; called only from the static block above.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
