/*
 * Defines an exception type that sits between EObnoRixError and the four SSL error types in this
 * package. Every constructor passes its arguments straight up without adding, checking or
 * reformatting anything, so the text and codes a handler sees are whatever EObnoRixError builds
 * from them. Because the subclasses forward through these same overloads, a new overload added
 * here must also be added to each subclass before they can use it.
 */
package obnorix.SSLCommon;

import obnorix.Base.EObnoRixError;

/**
 * Common base for the SSL client, server and secure client/server errors, so one catch of this
 * type covers all of them; every constructor forwards to EObnoRixError.
 */
public class EElSSLError extends EObnoRixError
{
  /**
   * Executed once at class load; the called helper is empty, so this has no effect beyond
   * triggering that call.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public EElSSLError(String message)
  {
    super(message);
  }

  public EElSSLError(int code, String msg)
  {
    super(code, msg);
  }

  public EElSSLError(int code, int descriptionCode, String description)
  {
    super(code, descriptionCode, description);
  }

  /**
   * Takes an Exception together with a code, whereas the (String, Throwable) form further down
   * accepts any Throwable and no code.
   */
  public EElSSLError(int code, String msg, Exception innerException)
  {
    super(code, msg, innerException);
  }

  public EElSSLError(int code, String msg, boolean unused)
  {
    super(code, msg, unused);
  }

  public EElSSLError(int code, String msg, String arg)
  {
    super(code, msg, arg);
  }

  public EElSSLError(int code, String msg, int arg)
  {
    super(code, msg, arg);
  }

  public EElSSLError(int code, String msg, String arg, int descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  /**
   * The last argument is typed String even though it shares its name with int parameters
   * elsewhere; overload choice follows the types (int, String, int, String).
   */
  public EElSSLError(int code, String msg, int arg, String descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  public EElSSLError(int code, String msg, int arg, int arg2)
  {
    super(code, msg, arg, arg2);
  }

  public EElSSLError(int code, String msg, String arg, String descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  public EElSSLError(int code, String msg, String arg, int arg2, int arg3)
  {
    super(code, msg, arg, arg2, arg3);
  }

  public EElSSLError(int code, String msg, int arg, int arg2, int arg3)
  {
    super(code, msg, arg, arg2, arg3);
  }

  public EElSSLError(int code, String msg, int arg, int arg2, int itemCount, int descriptionCode)
  {
    super(code, msg, arg, arg2, itemCount, descriptionCode);
  }

  public EElSSLError(int code, int descriptionCode, String description, String specificErrorDescription)
  {
    super(code, descriptionCode, description, specificErrorDescription);
  }

  public EElSSLError(int code, int descriptionCode, String description, int specificErrorCodeCount)
  {
    super(code, descriptionCode, description, specificErrorCodeCount);
  }

  public EElSSLError(int code, int descriptionCode, String description, int specificErrorCode, int specificErrorFlags)
  {
    super(code, descriptionCode, description, specificErrorCode, specificErrorFlags);
  }

  public EElSSLError(int code, int descriptionCode, String description, int specificErrorCode, String causedBy)
  {
    super(code, descriptionCode, description, specificErrorCode, causedBy);
  }

  public EElSSLError(int code, int descriptionCode, String description, String causedByDescription, String causedBySubject)
  {
    super(code, descriptionCode, description, causedByDescription, causedBySubject);
  }

  /**
   * The format string and its argument array are forwarded as a pair and are not combined here.
   */
  public EElSSLError(String fmt, Object[] args)
  {
    super(fmt, args);
  }

  public EElSSLError()
  {
  }

  public EElSSLError(String message, Throwable cause)
  {
    super(message, cause);
  }

  public EElSSLError(Throwable cause)
  {
    super(cause);
  }

  /**
   * Empty body: calling it, as the class initializer does, has no effect.
   */
  public static void fpc_init_typed_consts_helper()
  {
  }
}
