/*
 * Holds one package-private message for invalid Base64 encoding.
 */
package obnorix.Base;

public final class SBHashFunction
{
  static final String SInvalidBase64Encoding = "Invalid Base64 encoding";
}
