/*
 * Defines an EElSSLError subtype for secure-client failures. None of its constructors does
 * anything but hand the same arguments, in the same order, to the matching EElSSLError
 * constructor, which in turn passes them to EObnoRixError. Since it carries no fields of its own,
 * everything a handler can read from it comes from the parent chain. Catching EElSSLError catches
 * this type as well, so catch blocks for it must come before one for EElSSLError.
 */
package obnorix.SSLCommon;

public class EElSecureClientError extends EElSSLError
{
  /**
   * Invoked once when the JVM initializes the class; the helper is empty, so nothing is set up.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public EElSecureClientError(String message)
  {
    super(message);
  }

  public EElSecureClientError(int code, String msg)
  {
    super(code, msg);
  }

  public EElSecureClientError(int code, int descriptionCode, String description)
  {
    super(code, descriptionCode, description);
  }

  public EElSecureClientError(int code, String msg, Exception innerException)
  {
    super(code, msg, innerException);
  }

  /**
   * The boolean argument is handed on untouched and is not used by this class.
   */
  public EElSecureClientError(int code, String msg, boolean unused)
  {
    super(code, msg, unused);
  }

  public EElSecureClientError(int code, String msg, String arg)
  {
    super(code, msg, arg);
  }

  public EElSecureClientError(int code, String msg, int arg)
  {
    super(code, msg, arg);
  }

  public EElSecureClientError(int code, String msg, String arg, int descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  /**
   * This overload's fourth parameter is a String, which tells it apart from the (int, String, int,
   * int) form during overload resolution.
   */
  public EElSecureClientError(int code, String msg, int arg, String descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  public EElSecureClientError(int code, String msg, int arg, int arg2)
  {
    super(code, msg, arg, arg2);
  }

  public EElSecureClientError(int code, String msg, String arg, String descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  public EElSecureClientError(int code, String msg, String arg, int arg2, int arg3)
  {
    super(code, msg, arg, arg2, arg3);
  }

  public EElSecureClientError(int code, String msg, int arg, int arg2, int arg3)
  {
    super(code, msg, arg, arg2, arg3);
  }

  public EElSecureClientError(int code, String msg, int arg, int arg2, int itemCount, int descriptionCode)
  {
    super(code, msg, arg, arg2, itemCount, descriptionCode);
  }

  public EElSecureClientError(int code, int descriptionCode, String description, String specificErrorDescription)
  {
    super(code, descriptionCode, description, specificErrorDescription);
  }

  public EElSecureClientError(int code, int descriptionCode, String description, int specificErrorCodeCount)
  {
    super(code, descriptionCode, description, specificErrorCodeCount);
  }

  public EElSecureClientError(int code, int descriptionCode, String description, int specificErrorCode, int specificErrorFlags)
  {
    super(code, descriptionCode, description, specificErrorCode, specificErrorFlags);
  }

  public EElSecureClientError(int code, int descriptionCode, String description, int specificErrorCode, String causedBy)
  {
    super(code, descriptionCode, description, specificErrorCode, causedBy);
  }

  public EElSecureClientError(int code, int descriptionCode, String description, String causedByDescription, String causedBySubject)
  {
    super(code, descriptionCode, description, causedByDescription, causedBySubject);
  }

  /**
   * The array is passed as one Object[] argument; any placeholders in fmt are left for the parent.
   */
  public EElSecureClientError(String fmt, Object[] args)
  {
    super(fmt, args);
  }

  public EElSecureClientError()
  {
  }

  public EElSecureClientError(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * Only the cause is supplied; no message string is passed on.
   */
  public EElSecureClientError(Throwable cause)
  {
    super(cause);
  }

  /**
   * Empty hook; the static initializer's call to it does nothing.
   */
  public static void fpc_init_typed_consts_helper()
  {
  }
}
