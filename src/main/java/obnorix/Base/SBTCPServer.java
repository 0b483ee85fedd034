/*
 * Holds two error message strings used by the TCP server code.
 */
package obnorix.Base;

public final class SBTCPServer {

	static final String SUnsupportedFunction = "Unsupported";

	static final String SFailedBindSocket = "Failed to bind server socket";



}
