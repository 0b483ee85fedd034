package obnorix.DC;

public final class SBDCAuth   {
	/**
	 * Base code for authentication errors.
	 */
	public static final short SB_AUTH_ERROR = (short)4352;
	/**
	 * The operation is not supported.
	 */
	public static final short SB_AUTH_ERROR_UNSUPPORTED_OPERATION = (short)(int)SB_AUTH_ERROR + 1;
	/**
	 * The token is read-only.
	 */
	public static final short SB_AUTH_ERROR_TOKEN_READONLY = (short)(int)SB_AUTH_ERROR_UNSUPPORTED_OPERATION + 1;
	/**
	 * Object is not initialized properly.
	 */
	public static final short SB_AUTH_ERROR_OBJECT_NOT_INITIALIZED = (short)(int)SB_AUTH_ERROR_TOKEN_READONLY + 1;
	/**
	 * Bad state for asynchronous operation.
	 */
	public static final short SB_AUTH_ERROR_BAD_ASYNC_STATE = (short)(int)SB_AUTH_ERROR_OBJECT_NOT_INITIALIZED + 1;
	/**
	 * Operation cancelled by user.
	 */
	public static final short SB_AUTH_ERROR_CANCELLED_BY_USER = (short)(int)SB_AUTH_ERROR_BAD_ASYNC_STATE + 1;
	/**
	 * Invalid client-side auth token.
	 */
	public static final short SB_AUTH_ERROR_INVALID_AUTH_TOKEN = (short)(int)SB_AUTH_ERROR_CANCELLED_BY_USER + 1;
	/**
	 * Default length for authentication nonces.
	 */
	public static final byte SB_DC_AUTH_NONCE_LENGTH = (byte)8;
	/**
	 * Display texts for the auth error codes; there is no text here for the unsupported-operation
	 * code.
	 */
	static final String STokenReadOnly = "The token is read-only";
	static final String SObjectNotInitialized = "Object is not initialized";
	static final String SBadAsyncState = "Bad async state";
	static final String SCancelledByUser = "Cancelled by user";
	static final String SInvalidAuthToken = "Invalid auth token";
}
