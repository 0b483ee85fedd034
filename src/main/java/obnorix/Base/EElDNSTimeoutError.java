/*
 * Defines the error for a timeout while resolving a host name, as the no-argument constructor's
 * text states. That constructor is the only one here that supplies content of its own: message id
 * 42833 and a fixed text. Each other constructor hands its arguments unchanged to
 * EElDNSClientError, so a handler for that type also catches this one. The class declares no
 * fields.
 */
package obnorix.Base;

public class EElDNSTimeoutError extends EElDNSClientError
{
    static {
        // Runs once on class initialisation; the helper it calls is empty, so nothing changes.
        fpc_init_typed_consts_helper();
    }

    /**
     * Writing new EElDNSTimeoutError(null) does not compile, because this overload and the
     * Throwable one both accept null; cast the argument to pick one.
     */
    public EElDNSTimeoutError(String message) {
        super(message);
    }

    public EElDNSTimeoutError(int messageId, String defaultMessage) {
        super(messageId, defaultMessage);
    }

    public EElDNSTimeoutError(int messageId, int objectId, String defaultMessage) {
        super(messageId, objectId, defaultMessage);
    }

    /**
     * Hands the exception to the superclass as extra data through its own overload, separate from
     * the overload used by the Throwable-cause constructor below. A bare null third argument
     * matches both this and the String overload, so it needs a cast.
     */
    public EElDNSTimeoutError(int messageId, String defaultMessage, Exception extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElDNSTimeoutError(int messageId, String defaultMessage, boolean extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElDNSTimeoutError(int messageId, String defaultMessage, String extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElDNSTimeoutError(int messageId, String defaultMessage, int extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElDNSTimeoutError(int messageId, String defaultMessage, String extraData, int extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElDNSTimeoutError(int messageId, String defaultMessage, int extraData, String extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    /**
     * A byte, short or char argument widens to int and selects this overload; a long matches none
     * and must be cast.
     */
    public EElDNSTimeoutError(int messageId, String defaultMessage, int extraData, int extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElDNSTimeoutError(int messageId, String defaultMessage, String extraData, String extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElDNSTimeoutError(int messageId, String defaultMessage, String extraData, int extraData2, int extraData3) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3);
    }

    public EElDNSTimeoutError(int messageId, String defaultMessage, int extraData, int extraData2, int extraData3) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3);
    }

    public EElDNSTimeoutError(int messageId, String defaultMessage, int extraData, int extraData2, int extraData3, int extraData4) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3, extraData4);
    }

    public EElDNSTimeoutError(int messageId, int objectId, String defaultMessage, String extraData) {
        super(messageId, objectId, defaultMessage, extraData);
    }

    public EElDNSTimeoutError(int messageId, int objectId, String defaultMessage, int extraData) {
        super(messageId, objectId, defaultMessage, extraData);
    }

    public EElDNSTimeoutError(int messageId, int objectId, String defaultMessage, int extraData, int extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    public EElDNSTimeoutError(int messageId, int objectId, String defaultMessage, int extraData, String extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    public EElDNSTimeoutError(int messageId, int objectId, String defaultMessage, String extraData, String extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    /**
     * A call like ("text", null) also matches the (String, Throwable) overload, so cast null to
     * Object[] or Throwable.
     */
    public EElDNSTimeoutError(String messageFormat, Object[] messageArgs) {
        super(messageFormat, messageArgs);
    }

    /**
     * Unlike the bare constructors of the sibling error types, this one fixes the id and text
     * instead of using the superclass default.
     */
    public EElDNSTimeoutError() {
        super(42833, "Timeout occured while resolving a host name");
    }

    public EElDNSTimeoutError(String message, Throwable cause) {
        super(message, cause);
    }

    public EElDNSTimeoutError(Throwable cause) {
        super(cause);
    }

    /**
     * Empty; its only shown caller is the static block.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
