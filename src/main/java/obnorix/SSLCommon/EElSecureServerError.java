/*
 * Defines an EElSSLError subtype for secure-server failures. All constructors delegate one-to-one
 * to the EElSSLError overload with the same signature, which forwards to EObnoRixError, and no
 * field or method adds behaviour. A handler for EElSSLError therefore receives this type, and one
 * written for this type must come earlier in a catch chain than a handler for that parent.
 */
package obnorix.SSLCommon;

public class EElSecureServerError extends EElSSLError
{
  /**
   * Called once during class initialization; because the helper is empty, it leaves all state as
   * it was.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public EElSecureServerError(String message)
  {
    super(message);
  }

  public EElSecureServerError(int code, String msg)
  {
    super(code, msg);
  }

  public EElSecureServerError(int code, int descriptionCode, String description)
  {
    super(code, descriptionCode, description);
  }

  /**
   * The inner exception must be an Exception, not any Throwable; the message-plus-cause form lower
   * down has the wider type but no code.
   */
  public EElSecureServerError(int code, String msg, Exception innerException)
  {
    super(code, msg, innerException);
  }

  public EElSecureServerError(int code, String msg, boolean unused)
  {
    super(code, msg, unused);
  }

  public EElSecureServerError(int code, String msg, String arg)
  {
    super(code, msg, arg);
  }

  public EElSecureServerError(int code, String msg, int arg)
  {
    super(code, msg, arg);
  }

  public EElSecureServerError(int code, String msg, String arg, int descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  /**
   * Here the fourth parameter's type is String, so the call binds to the parent's (int, String,
   * int, String) constructor.
   */
  public EElSecureServerError(int code, String msg, int arg, String descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  public EElSecureServerError(int code, String msg, int arg, int arg2)
  {
    super(code, msg, arg, arg2);
  }

  public EElSecureServerError(int code, String msg, String arg, String descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  public EElSecureServerError(int code, String msg, String arg, int arg2, int arg3)
  {
    super(code, msg, arg, arg2, arg3);
  }

  public EElSecureServerError(int code, String msg, int arg, int arg2, int arg3)
  {
    super(code, msg, arg, arg2, arg3);
  }

  public EElSecureServerError(int code, String msg, int arg, int arg2, int itemCount, int descriptionCode)
  {
    super(code, msg, arg, arg2, itemCount, descriptionCode);
  }

  public EElSecureServerError(int code, int descriptionCode, String description, String specificErrorDescription)
  {
    super(code, descriptionCode, description, specificErrorDescription);
  }

  public EElSecureServerError(int code, int descriptionCode, String description, int specificErrorCodeCount)
  {
    super(code, descriptionCode, description, specificErrorCodeCount);
  }

  public EElSecureServerError(int code, int descriptionCode, String description, int specificErrorCode, int specificErrorFlags)
  {
    super(code, descriptionCode, description, specificErrorCode, specificErrorFlags);
  }

  public EElSecureServerError(int code, int descriptionCode, String description, int specificErrorCode, String causedBy)
  {
    super(code, descriptionCode, description, specificErrorCode, causedBy);
  }

  public EElSecureServerError(int code, int descriptionCode, String description, String causedByDescription, String causedBySubject)
  {
    super(code, descriptionCode, description, causedByDescription, causedBySubject);
  }

  /**
   * The args array is not expanded or checked here; both values pass to the parent as they are.
   */
  public EElSecureServerError(String fmt, Object[] args)
  {
    super(fmt, args);
  }

  /**
   * Only the implicit super() runs, so no code, message or cause is set by this class.
   */
  public EElSecureServerError()
  {
  }

  /**
   * The message and cause are forwarded together, with no code argument.
   */
  public EElSecureServerError(String message, Throwable cause)
  {
    super(message, cause);
  }

  public EElSecureServerError(Throwable cause)
  {
    super(cause);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
