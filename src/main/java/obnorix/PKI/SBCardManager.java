/*
 * Declares an empty final class with no fields or methods.
 */
package obnorix.PKI;

public final class SBCardManager {
}
