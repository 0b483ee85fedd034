/*
 * Defines the client-side member of the EElSSLError family. Each constructor hands its arguments,
 * unchanged and in the same order, to the EElSSLError constructor with the same parameter list,
 * and that constructor forwards them again to EObnoRixError. The class adds no fields and no
 * logic, so code, message, description and cause are stored exactly as the parent chain stores
 * them. A handler that catches EElSSLError also receives this type.
 */
package obnorix.SSLCommon;

public class EElSSLClientError extends EElSSLError
{
  /**
   * Runs once when the class is loaded; the helper it calls has an empty body, so loading changes
   * no state.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public EElSSLClientError(String message)
  {
    super(message);
  }

  public EElSSLClientError(int code, String msg)
  {
    super(code, msg);
  }

  public EElSSLClientError(int code, int descriptionCode, String description)
  {
    super(code, descriptionCode, description);
  }

  public EElSSLClientError(int code, String msg, Exception innerException)
  {
    super(code, msg, innerException);
  }

  /**
   * The boolean is only forwarded; nothing in this class reads it.
   */
  public EElSSLClientError(int code, String msg, boolean unused)
  {
    super(code, msg, unused);
  }

  public EElSSLClientError(int code, String msg, String arg)
  {
    super(code, msg, arg);
  }

  public EElSSLClientError(int code, String msg, int arg)
  {
    super(code, msg, arg);
  }

  public EElSSLClientError(int code, String msg, String arg, int descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  /**
   * The fourth argument is a String here, which selects the parent overload taking (int, String,
   * int, String) rather than the all-int form above.
   */
  public EElSSLClientError(int code, String msg, int arg, String descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  public EElSSLClientError(int code, String msg, int arg, int arg2)
  {
    super(code, msg, arg, arg2);
  }

  public EElSSLClientError(int code, String msg, String arg, String descriptionCode)
  {
    super(code, msg, arg, descriptionCode);
  }

  public EElSSLClientError(int code, String msg, String arg, int arg2, int arg3)
  {
    super(code, msg, arg, arg2, arg3);
  }

  public EElSSLClientError(int code, String msg, int arg, int arg2, int arg3)
  {
    super(code, msg, arg, arg2, arg3);
  }

  public EElSSLClientError(int code, String msg, int arg, int arg2, int itemCount, int descriptionCode)
  {
    super(code, msg, arg, arg2, itemCount, descriptionCode);
  }

  public EElSSLClientError(int code, int descriptionCode, String description, String specificErrorDescription)
  {
    super(code, descriptionCode, description, specificErrorDescription);
  }

  public EElSSLClientError(int code, int descriptionCode, String description, int specificErrorCodeCount)
  {
    super(code, descriptionCode, description, specificErrorCodeCount);
  }

  public EElSSLClientError(int code, int descriptionCode, String description, int specificErrorCode, int specificErrorFlags)
  {
    super(code, descriptionCode, description, specificErrorCode, specificErrorFlags);
  }

  public EElSSLClientError(int code, int descriptionCode, String description, int specificErrorCode, String causedBy)
  {
    super(code, descriptionCode, description, specificErrorCode, causedBy);
  }

  public EElSSLClientError(int code, int descriptionCode, String description, String causedByDescription, String causedBySubject)
  {
    super(code, descriptionCode, description, causedByDescription, causedBySubject);
  }

  /**
   * No formatting happens in this class; fmt and the args array reach the parent exactly as given.
   */
  public EElSSLClientError(String fmt, Object[] args)
  {
    super(fmt, args);
  }

  /**
   * Java inserts the call to the parent's no-argument constructor, so nothing is set here.
   */
  public EElSSLClientError()
  {
  }

  public EElSSLClientError(String message, Throwable cause)
  {
    super(message, cause);
  }

  public EElSSLClientError(Throwable cause)
  {
    super(cause);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
