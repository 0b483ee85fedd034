/*
 * An empty final class that declares no fields, methods or constructors.
 */
package obnorix.Base;

public final class SBCMSUtils
{
}
