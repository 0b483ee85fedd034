/*
 * Empty final class that declares no fields, methods or constructors.
 */
package obnorix.PKIPDF;

public final class PKIPDFBBoxJava {

}
