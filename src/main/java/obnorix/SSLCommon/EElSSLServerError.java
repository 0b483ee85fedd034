/*
 * Defines the server-side member of the EElSSLError family. Each constructor is a one-line
 * pass-through to the EElSSLError constructor with identical parameter types, which hands
 * everything on to EObnoRixError. No state or behaviour is added, so a catch of EElSSLError covers
 * this type too. Code that needs to tell client from server failures can only do so by the
 * exception's class.
 */
package obnorix.SSLCommon;

public class EElSSLServerError extends EElSSLError
{
  /**
   * The static block calls an empty helper once per class load, so it alters nothing.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public EElSSLServerError(String message)
  {
    super(message);
  }

  public EElSSLServerError(int code, String msg)
  {
    super(code, msg);
  }

  public EElSSLServerError(int code, int descriptionCode, String description)
  {
    super(code, descriptionCode, description);
  }

  /**
   * Only an Exception is accepted as the inner cause in this form; any Throwable needs the
   * (String, Throwable) constructor instead.
   */
  public EElSSLServerError(int code, String msg, Exception innerException)
  {
    super(code, msg, innerException);
  }

  public EElSSLServerError(int code, String msg, boolean unused)
  {
    super(code, msg, unused);
  }

  public EElSSLServerError(int code, String msg, String arg)
  {
    super(code, msg, arg);
  }

  public EElSSLServerError(int code, String msg, int arg)
  {
    super(code, msg, arg);
  }

  public EElSSLServerError(int code, String msg, String arg, int descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  /**
   * Although called descriptionCode, the last parameter is a String, so this matches the parent's
   * (int, String, int, String) overload.
   */
  public EElSSLServerError(int code, String msg, int arg, String descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  public EElSSLServerError(int code, String msg, int arg, int arg2)
  {
    super(code, msg, arg, arg2);
  }

  public EElSSLServerError(int code, String msg, String arg, String descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  public EElSSLServerError(int code, String msg, String arg, int arg2, int arg3)
  {
    super(code, msg, arg, arg2, arg3);
  }

  public EElSSLServerError(int code, String msg, int arg, int arg2, int arg3)
  {
    super(code, msg, arg, arg2, arg3);
  }

  public EElSSLServerError(int code, String msg, int arg, int arg2, int itemCount, int descriptionCode)
  {
    super(code, msg, arg, arg2, itemCount, descriptionCode);
  }

  public EElSSLServerError(int code, int descriptionCode, String description, String specificErrorDescription)
  {
    super(code, descriptionCode, description, specificErrorDescription);
  }

  public EElSSLServerError(int code, int descriptionCode, String description, int specificErrorCodeCount)
  {
    super(code, descriptionCode, description, specificErrorCodeCount);
  }

  public EElSSLServerError(int code, int descriptionCode, String description, int specificErrorCode, int specificErrorFlags)
  {
    super(code, descriptionCode, description, specificErrorCode, specificErrorFlags);
  }

  public EElSSLServerError(int code, int descriptionCode, String description, int specificErrorCode, String causedBy)
  {
    super(code, descriptionCode, description, specificErrorCode, causedBy);
  }

  public EElSSLServerError(int code, int descriptionCode, String description, String causedByDescription, String causedBySubject)
  {
    super(code, descriptionCode, description, causedByDescription, causedBySubject);
  }

  /**
   * fmt and args travel to the parent together; no substitution is done in this class.
   */
  public EElSSLServerError(String fmt, Object[] args)
  {
    super(fmt, args);
  }

  /**
   * Java's implicit super() call runs here, and no message, code or cause is supplied.
   */
  public EElSSLServerError()
  {
  }

  public EElSSLServerError(String message, Throwable cause)
  {
    super(message, cause);
  }

  public EElSSLServerError(Throwable cause)
  {
    super(cause);
  }

  /**
   * Has no body and returns immediately.
   */
  public static void fpc_init_typed_consts_helper()
  {
  }
}
