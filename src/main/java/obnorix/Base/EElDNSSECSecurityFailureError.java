/*
 * Builds the exception raised when a host name resolves with a DNSSEC security status that is not
 * accepted. It keeps that status as a byte and puts its name into the message. The byte
 * constructor looks the name up in the static securityStatuses table. The static block fills that
 * table once at class initialisation, which Java completes before any constructor can run. The
 * remaining constructors only forward to EElDNSSECError and leave the status at 0.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class EElDNSSECSecurityFailureError extends EElDNSSECError
{
    /**
     * Set only by the byte constructor, so it stays 0 when any other constructor built the object.
     */
    protected byte FStatus;
    /**
     * Eight names indexed by status minus one; the static block below fills every slot.
     */
    static String[] securityStatuses = new String[8];

    public byte getStatus()
            {
                // Masking and then casting back gives the same byte as FStatus, so a stored 200
                // reads back as -56. Apply & 0xff again to get a value from 0 to 255.
                return (byte) (FStatus & 0xff);
            }

    public EElDNSSECSecurityFailureError(byte status)             {
                // Only status 1 to 8 lands inside the table: 1 gives INSECURE, 2 INDETERMINATE, 4
                // BOGUS and 8 SECURE, while 3, 5, 6 and 7 give an empty name. With 0 the index is
                // -1, and above 8 it passes 7, so the array access throws
                // ArrayIndexOutOfBoundsException before the superclass constructor runs.
                super(42834, "Host name was resolved with unacceptable security status: %s",
                securityStatuses[((status & 0xff) - 1)]);
                // Reached only after the lookup above succeeded; the mask leaves the byte's bits
                // unchanged.
                FStatus = (byte)(status & 0xff);
            }

    static {
                // Runs the runtime's array setup on the new table before the assignments below
                // overwrite each slot.
                system.fpc_initialize_array_unicodestring(securityStatuses, 0);
                securityStatuses[0] =  "INSECURE";
                securityStatuses[1] =  "INDETERMINATE";
                // Index 2 holds the name for status 3; indices 4 to 6 below are empty too, so
                // statuses 3, 5, 6 and 7 format with no name.
                securityStatuses[2] =  SBStrUtils.EmptyString;
                securityStatuses[3] =  "BOGUS";
                securityStatuses[4] =  SBStrUtils.EmptyString;
                securityStatuses[5] =  SBStrUtils.EmptyString;
                securityStatuses[6] =  SBStrUtils.EmptyString;
                securityStatuses[7] =  "SECURE";
        // The unqualified call binds to this class's own empty helper, so it leaves all state as
        // set above.
        fpc_init_typed_consts_helper();
    }

    public EElDNSSECSecurityFailureError(String message) {
        super(message);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage) {
        super(messageId, defaultMessage);
    }

    public EElDNSSECSecurityFailureError(int messageId, int objectId, String defaultMessage) {
        super(messageId, objectId, defaultMessage);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, Exception extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, boolean extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, String extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, int extraData) {
        super(messageId, defaultMessage, extraData);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, String extraData, int extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, int extraData, String extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, int extraData, int extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, String extraData, String extraData2) {
        super(messageId, defaultMessage, extraData, extraData2);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, String extraData, int extraData2, int extraData3) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, int extraData, int extraData2, int extraData3) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3);
    }

    public EElDNSSECSecurityFailureError(int messageId, String defaultMessage, int extraData, int extraData2, int extraData3, int extraData4) {
        super(messageId, defaultMessage, extraData, extraData2, extraData3, extraData4);
    }

    public EElDNSSECSecurityFailureError(int messageId, int objectId, String defaultMessage, String extraData) {
        super(messageId, objectId, defaultMessage, extraData);
    }

    public EElDNSSECSecurityFailureError(int messageId, int objectId, String defaultMessage, int extraData) {
        super(messageId, objectId, defaultMessage, extraData);
    }

    public EElDNSSECSecurityFailureError(int messageId, int objectId, String defaultMessage, int extraData, int extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    public EElDNSSECSecurityFailureError(int messageId, int objectId, String defaultMessage, int extraData, String extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    public EElDNSSECSecurityFailureError(int messageId, int objectId, String defaultMessage, String extraData, String extraData2) {
        super(messageId, objectId, defaultMessage, extraData, extraData2);
    }

    public EElDNSSECSecurityFailureError(String messageFormat, Object[] messageArgs) {
        super(messageFormat, messageArgs);
    }

    /**
     * Leaves FStatus at 0 and takes its message from EElDNSSECError's no-argument constructor.
     */
    public EElDNSSECSecurityFailureError() {
    }

    public EElDNSSECSecurityFailureError(String message, Throwable cause) {
        super(message, cause);
    }

    public EElDNSSECSecurityFailureError(Throwable cause) {
        super(cause);
    }

    /**
     * Empty; the static block above is its only shown caller.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
