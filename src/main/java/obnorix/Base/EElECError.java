/*
 * An exception type directly under EObnoRixError that declares no fields. Constructors with
 * arguments forward them unchanged to the same-shaped superclass constructor, and the no-argument
 * one uses the superclass default. EElECPointCompressionError extends it, so a handler for this
 * type catches that one too. EElECMathError sits directly under EObnoRixError and is not caught
 * here.
 */
package obnorix.Base;

public class EElECError extends EObnoRixError
{
    static {
        // Runs once at class initialisation and calls an empty helper, so it changes nothing.
        fpc_init_typed_consts_helper();
    }

    /**
     * new EElECError(null) matches both this and the Throwable overload and fails to compile
     * without a cast.
     */
    public EElECError(String message) {
        super(message);
    }

    public EElECError(int messageId, String defaultMessage) {
        super(messageId, defaultMessage);
    }

    public EElECError(int messageId, int objectId, String defaultMessage) {
        super(messageId, objectId, defaultMessage);
    }

    /**
     * A null third argument is ambiguous between this and the String overload; a non-null
     * Exception always selects this one.
     */
    public EElECError(int messageId, String defaultMessage, Exception extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElECError(int messageId, String defaultMessage, boolean extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElECError(int messageId, String defaultMessage, String extraData) {
        super(messageId, defaultMessage, extraData);
    }

    /**
     * Byte, short and char values widen to int and select this overload; a long selects none.
     */
    public EElECError(int messageId, String defaultMessage, int extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElECError(int messageId, String defaultMessage, String extraData, int extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElECError(int messageId, String defaultMessage, int extraData, String extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElECError(int messageId, String defaultMessage, int extraData, int extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElECError(int messageId, String defaultMessage, String extraData, String extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElECError(int messageId, String defaultMessage, String extraData, int extraData2, int extraData3) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3);
    }

    public EElECError(int messageId, String defaultMessage, int extraData, int extraData2, int extraData3) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3);
    }

    public EElECError(int messageId, String defaultMessage, int extraData, int extraData2, int extraData3, int extraData4) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3, extraData4);
    }

    public EElECError(int messageId, int objectId, String defaultMessage, String extraData) {
        super(messageId, objectId, defaultMessage, extraData);
    }

    public EElECError(int messageId, int objectId, String defaultMessage, int extraData) {
        super(messageId, objectId, defaultMessage, extraData);
    }

    public EElECError(int messageId, int objectId, String defaultMessage, int extraData, int extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    public EElECError(int messageId, int objectId, String defaultMessage, int extraData, String extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    public EElECError(int messageId, int objectId, String defaultMessage, String extraData, String extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    /**
     * ("text", null) also fits the (String, Throwable) overload, so null needs a cast.
     */
    public EElECError(String messageFormat, Object[] messageArgs) {
        super(messageFormat, messageArgs);
    }

    /**
     * Implicitly runs EObnoRixError's no-argument constructor.
     */
    public EElECError() {
    }

    public EElECError(String message, Throwable cause) {
        super(message, cause);
    }

    public EElECError(Throwable cause) {
        super(cause);
    }

    /**
     * Empty; the static block is its only shown caller.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
