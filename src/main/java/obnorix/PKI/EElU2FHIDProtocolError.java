/*
 * Exception for U2F HID protocol failures, one of two subclasses of EElU2FHIDError. It adds no
 * fields, and each constructor passes its arguments straight up to the matching EElU2FHIDError
 * overload, which in turn forwards them to EObnoRixError. A catch of EElU2FHIDError handles it and
 * a catch of EElU2FError does not. An empty static helper runs when the class loads.
 */
package obnorix.PKI;

/**
 * Each overload needs an identical parameter list in EElU2FHIDError, so removing one there breaks
 * the super call here at compile time.
 */
public class EElU2FHIDProtocolError
  extends EElU2FHIDError
{
  public EElU2FHIDProtocolError(String paramString)
  {
    super(paramString);
  }
  
  public EElU2FHIDProtocolError(int paramInt, String paramString)
  {
    super(paramInt, paramString);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, int paramInt2, String paramString)
  {
    super(paramInt1, paramInt2, paramString);
  }
  
  /**
   * The cause must be an Exception and follows a code and a message. A Throwable cause without a
   * code goes through the (String, Throwable) overload instead.
   */
  public EElU2FHIDProtocolError(int paramInt, String paramString, Exception paramException)
  {
    super(paramInt, paramString, paramException);
  }
  
  public EElU2FHIDProtocolError(int paramInt, String paramString, boolean paramBoolean)
  {
    super(paramInt, paramString, paramBoolean);
  }
  
  public EElU2FHIDProtocolError(int paramInt, String paramString1, String paramString2)
  {
    super(paramInt, paramString1, paramString2);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, String paramString, int paramInt2)
  {
    super(paramInt1, paramString, paramInt2);
  }
  
  /**
   * Argument order matters among the four-argument forms: (1, "a", "b", 2) lands here, (1, "a", 2,
   * "b") on the next overload, and (1, 2, "a", "b") on the (int, int, String, String) one.
   */
  public EElU2FHIDProtocolError(int paramInt1, String paramString1, String paramString2, int paramInt2)
  {
    super(paramInt1, paramString1, paramString2, paramInt2);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    super(paramInt1, paramString1, paramInt2, paramString2);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramInt2, paramInt3);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramString1, paramString2, paramString3);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, String paramString, String paramString2, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramString2, paramInt2, paramInt3);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4, paramInt5);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, int paramInt2, String paramString1, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramString2);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, int paramInt2, String paramString, int paramInt3)
  {
    super(paramInt1, paramInt2, paramString, paramInt3);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, int paramInt2, String paramString, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramInt2, paramString, paramInt3, paramInt4);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, int paramInt2, String paramString1, int paramInt3, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramInt3, paramString2);
  }
  
  public EElU2FHIDProtocolError(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramInt2, paramString1, paramString2, paramString3);
  }
  
  public EElU2FHIDProtocolError(String paramString, Object[] paramArrayOfObject)
  {
    super(paramString, paramArrayOfObject);
  }
  
  /**
   * The body is empty, so EElU2FHIDError's no-argument constructor runs implicitly.
   */
  public EElU2FHIDProtocolError() {}
  
  public EElU2FHIDProtocolError(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  /**
   * Cause-only form with no message argument; the text the exception reports is left to the base
   * classes.
   */
  public EElU2FHIDProtocolError(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
  
  /**
   * It does no work, so the static block below only triggers an empty call.
   */
  public static void fpc_init_typed_consts_helper() {}
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
