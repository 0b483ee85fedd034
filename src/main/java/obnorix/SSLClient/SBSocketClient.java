/*
 * Declares an empty final class with no fields or methods.
 */
package obnorix.SSLClient;

public final class SBSocketClient {
}
