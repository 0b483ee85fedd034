package obnorix.HTTPCommon;

public final class SBWebSocketCommon {

    /**
     * Version 13 is sent in the handshake as WS_VERSION_STR; the two must stay in step.
     */
    public static final byte WS_VERSION = (byte)13;
    public static final String WS_VERSION_STR = "13";
    public static final short DEFAULT_FRAME_LEN = (short)1024;
                                          
    // websocket connection mode
    public static final byte WS_MODE_CLIENT = (byte)0;
    public static final byte WS_MODE_SERVER = (byte)1;
    /**
     * Used as a marker for "no close description" instead of a real status code.
     */
    public static final byte WS_NO_CLOSE_DESC = (byte)-1;

    // normal close status
    public static final short WS_STATUS_OK = (short)1000;
    // endpoint is going away
    public static final short WS_STATUS_GOING_AWAY = (short)1001;
    // protocol error
    public static final short WS_STATUS_PROTOCOL_ERROR = (short)1002;
    // can't accept type of data
    public static final short WS_STATUS_CANT_ACCEPT_DATA = (short)1003;
    // reserved
    public static final short WS_STATUS_RESERVED = (short)1004;
    // no status received
    public static final short WS_STATUS_NO_STATUS_CODE = (short)1005;
    // connection closed abnormally
    public static final short WS_STATUS_CONN_CLOSED_ABNORMALLY = (short)1006;
    // not consistent data (for example, UTF-8)
    public static final short WS_STATUS_NOT_CONSISTENT_DATA = (short)1007;
    // message received violates the policy
    public static final short WS_STATUS_POLICY_VIOLATION = (short)1008;
    // message is too big for processing
    public static final short WS_STATUS_TOO_BIG_MESSAGE = (short)1009;
    // client expected server to negotiate one or more extensions
    public static final short WS_STATUS_CLIENT_EXTENSIONS_EXPECTED = (short)1010;
    // unexpected condition
    public static final short WS_STATUS_UNEXPECTED = (short)1011;
    // TLS handshake failure
    public static final short WS_STATUS_TLS_HANDSHAKE_FAILURE = (short)1015;
                            
    static final String SClosing = "The connection is being closed";
    static final String SNotActive = "Connection is already closed";
    // Operation code
    public static final byte WS_OP_CONTINUATION = 0; // continuation frame
    public static final byte WS_OP_TEXT = 1; // text message
    public static final byte WS_OP_BINARY = 2; // binary message
    public static final byte WS_OP_CLOSE = 8; // close the connection
    public static final byte WS_OP_PING = 9; // ping
    public static final byte WS_OP_PONG = 10; // pong (reply to ping)

    // Frame flags
    static final byte FIN_FLAG = (byte)128;
    static final byte RSV1_FLAG = (byte)64;
    static final byte RSV2_FLAG = (byte)32;
    static final byte RSV3_FLAG = (byte)16;
    static final byte MASK_FLAG = (byte)128;
}
