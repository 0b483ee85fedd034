/*
 * Empty final class with no fields, methods or declared constructor.
 */
package obnorix.Base;

public final class BaseBBoxJava
{
}
