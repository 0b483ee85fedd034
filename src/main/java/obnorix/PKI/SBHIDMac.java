/*
 * Another final class with an empty body: no fields, no methods.
 */
package obnorix.PKI;

public final class SBHIDMac {
}
