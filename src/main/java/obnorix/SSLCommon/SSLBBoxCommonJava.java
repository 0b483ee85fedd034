/*
 * Final class with no fields or methods beyond Java's implicit default constructor.
 */
package obnorix.SSLCommon;

public final class SSLBBoxCommonJava
{
}
