/*
 * Declares only an empty final class with no members or behaviour.
 */
package obnorix.PKI;

public final class PKIBBoxJava {}
