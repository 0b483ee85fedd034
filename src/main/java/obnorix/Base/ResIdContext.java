/*
 * Empty context object passed to TPlCharset.extractClassName; it carries no state.
 */
package obnorix.Base;

final class ResIdContext
{
  public ResIdContext()
  {
  }
}
