/*
 * Exception for U2F JS API failures, one of two subclasses of EElU2FError alongside
 * EElU2FProtocolError. A handler for EElU2FError catches both, but a handler for EElU2FHIDError
 * catches neither. The class holds no state, and each constructor forwards its arguments in
 * unchanged order to the EElU2FError overload of the same shape. Loading the class calls an empty
 * static helper.
 */
package obnorix.PKI;

/**
 * Any change to EElU2FError's constructor list must be mirrored here, because each super call
 * binds to an overload with exactly these parameter types.
 */
public class EElU2FJSAPIError
  extends EElU2FError
{
  public EElU2FJSAPIError(String paramString)
  {
    super(paramString);
  }
  
  public EElU2FJSAPIError(int paramInt, String paramString)
  {
    super(paramInt, paramString);
  }
  
  public EElU2FJSAPIError(int paramInt1, int paramInt2, String paramString)
  {
    super(paramInt1, paramInt2, paramString);
  }
  
  public EElU2FJSAPIError(int paramInt, String paramString, Exception paramException)
  {
    super(paramInt, paramString, paramException);
  }
  
  /**
   * The boolean overload still requires the int and the message before the flag; what the flag
   * means is left to the base constructors.
   */
  public EElU2FJSAPIError(int paramInt, String paramString, boolean paramBoolean)
  {
    super(paramInt, paramString, paramBoolean);
  }
  
  public EElU2FJSAPIError(int paramInt, String paramString1, String paramString2)
  {
    super(paramInt, paramString1, paramString2);
  }
  
  public EElU2FJSAPIError(int paramInt1, String paramString, int paramInt2)
  {
    super(paramInt1, paramString, paramInt2);
  }
  
  public EElU2FJSAPIError(int paramInt1, String paramString1, String paramString2, int paramInt2)
  {
    super(paramInt1, paramString1, paramString2, paramInt2);
  }
  
  public EElU2FJSAPIError(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    super(paramInt1, paramString1, paramInt2, paramString2);
  }
  
  public EElU2FJSAPIError(int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramInt2, paramInt3);
  }
  
  public EElU2FJSAPIError(int paramInt1, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramString1, paramString2, paramString3);
  }
  
  public EElU2FJSAPIError(int paramInt1, String paramString, String paramString2, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramString2, paramInt2, paramInt3);
  }
  
  public EElU2FJSAPIError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4);
  }
  
  public EElU2FJSAPIError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4, paramInt5);
  }
  
  public EElU2FJSAPIError(int paramInt1, int paramInt2, String paramString1, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramString2);
  }
  
  /**
   * (1, 2, "a", 3) resolves here, while (1, "a", 2, 3) resolves to the (int, String, int, int)
   * overload, so the two int positions are not interchangeable.
   */
  public EElU2FJSAPIError(int paramInt1, int paramInt2, String paramString, int paramInt3)
  {
    super(paramInt1, paramInt2, paramString, paramInt3);
  }
  
  public EElU2FJSAPIError(int paramInt1, int paramInt2, String paramString, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramInt2, paramString, paramInt3, paramInt4);
  }
  
  public EElU2FJSAPIError(int paramInt1, int paramInt2, String paramString1, int paramInt3, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramInt3, paramString2);
  }
  
  public EElU2FJSAPIError(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramInt2, paramString1, paramString2, paramString3);
  }
  
  /**
   * Passing null for the array is ambiguous with (String, Throwable) and needs a cast.
   */
  public EElU2FJSAPIError(String paramString, Object[] paramArrayOfObject)
  {
    super(paramString, paramArrayOfObject);
  }
  
  /**
   * Implicitly runs EElU2FError's no-argument constructor.
   */
  public EElU2FJSAPIError() {}
  
  public EElU2FJSAPIError(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public EElU2FJSAPIError(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
  
  /**
   * Public and empty; the static block calls it once per class load.
   */
  public static void fpc_init_typed_consts_helper() {}
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
