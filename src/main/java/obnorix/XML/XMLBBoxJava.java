/*
 * Declares an empty final class with no fields or methods.
 */
package obnorix.XML;

public final class XMLBBoxJava {
}
