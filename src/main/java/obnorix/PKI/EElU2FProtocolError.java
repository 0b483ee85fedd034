/*
 * Exception for U2F protocol failures, the other EElU2FError subclass next to EElU2FJSAPIError.
 * Both fall under one EElU2FError catch, and neither falls under an EElU2FHIDError catch. It adds
 * nothing to its base: every constructor hands its arguments, in order, to the EElU2FError
 * constructor of identical shape. The static initializer calls an empty helper when the class
 * loads.
 */
package obnorix.PKI;

/**
 * Super calls bind by exact parameter types, so removing or changing a constructor in EElU2FError
 * breaks the matching one here at compile time.
 */
public class EElU2FProtocolError
  extends EElU2FError
{
  public EElU2FProtocolError(String paramString)
  {
    super(paramString);
  }
  
  public EElU2FProtocolError(int paramInt, String paramString)
  {
    super(paramInt, paramString);
  }
  
  public EElU2FProtocolError(int paramInt1, int paramInt2, String paramString)
  {
    super(paramInt1, paramInt2, paramString);
  }
  
  /**
   * The cause is typed as Exception and needs a leading code. For a Throwable cause with no code,
   * use (String, Throwable) below.
   */
  public EElU2FProtocolError(int paramInt, String paramString, Exception paramException)
  {
    super(paramInt, paramString, paramException);
  }
  
  public EElU2FProtocolError(int paramInt, String paramString, boolean paramBoolean)
  {
    super(paramInt, paramString, paramBoolean);
  }
  
  /**
   * A null third argument, as in (0, "m", null), is ambiguous between this and the Exception
   * overload above and needs a cast.
   */
  public EElU2FProtocolError(int paramInt1, String paramString1, String paramString2)
  {
    super(paramInt1, paramString1, paramString2);
  }
  
  public EElU2FProtocolError(int paramInt1, String paramString, int paramInt2)
  {
    super(paramInt1, paramString, paramInt2);
  }
  
  public EElU2FProtocolError(int paramInt1, String paramString1, String paramString2, int paramInt2)
  {
    super(paramInt1, paramString1, paramString2, paramInt2);
  }
  
  public EElU2FProtocolError(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    super(paramInt1, paramString1, paramInt2, paramString2);
  }
  
  public EElU2FProtocolError(int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramInt2, paramInt3);
  }
  
  public EElU2FProtocolError(int paramInt1, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramString1, paramString2, paramString3);
  }
  
  public EElU2FProtocolError(int paramInt1, String paramString, String paramString2, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramString2, paramInt2, paramInt3);
  }
  
  public EElU2FProtocolError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4);
  }
  
  /**
   * Six arguments: one int, a String, then four ints, forwarded in that order.
   */
  public EElU2FProtocolError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4, paramInt5);
  }
  
  public EElU2FProtocolError(int paramInt1, int paramInt2, String paramString1, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramString2);
  }
  
  public EElU2FProtocolError(int paramInt1, int paramInt2, String paramString, int paramInt3)
  {
    super(paramInt1, paramInt2, paramString, paramInt3);
  }
  
  public EElU2FProtocolError(int paramInt1, int paramInt2, String paramString, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramInt2, paramString, paramInt3, paramInt4);
  }
  
  public EElU2FProtocolError(int paramInt1, int paramInt2, String paramString1, int paramInt3, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramInt3, paramString2);
  }
  
  public EElU2FProtocolError(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramInt2, paramString1, paramString2, paramString3);
  }
  
  public EElU2FProtocolError(String paramString, Object[] paramArrayOfObject)
  {
    super(paramString, paramArrayOfObject);
  }
  
  /**
   * The base no-argument constructor runs implicitly.
   */
  public EElU2FProtocolError() {}
  
  public EElU2FProtocolError(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  /**
   * Cause-only form; the message is left entirely to the base classes.
   */
  public EElU2FProtocolError(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
  
  /**
   * Empty; the static block below calls it once when the class loads.
   */
  public static void fpc_init_typed_consts_helper() {}
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
