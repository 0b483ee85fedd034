/*
 * Error code constants for the Cmd SSL client.
 */
package obnorix.SSLClient;

public final class SBCmdSSLClient {

    public static final int ERROR_FACILITY_CMDSSL = 163840;
    public static final short ERROR_CMDSSL_ERROR_FLAG = 0x800;
    /**
     * Combined by bitwise OR: 163840 | 0x800 | 1 gives 165889.
     */
    public static final int SB_CMDSSL_ERROR_INVALID_REPLY = ERROR_FACILITY_CMDSSL | ERROR_CMDSSL_ERROR_FLAG | 1;

}
