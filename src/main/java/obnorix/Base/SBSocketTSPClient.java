/*
 * Empty final class in this package declaring no members at all.
 */
package obnorix.Base;

public final class SBSocketTSPClient {

}
