/*
 * Root of the U2F exception branch, adding no fields or behaviour to EObnoRixError. Every
 * constructor forwards its arguments in the same order, and the two subclasses in this package
 * reach the base only through these overloads. A static initializer runs an empty helper when the
 * class loads, so loading has no side effects here.
 */
package obnorix.PKI;

import obnorix.Base.EObnoRixError;

/**
 * Base exception for U2F errors, derived directly from EObnoRixError. EElU2FJSAPIError and
 * EElU2FProtocolError extend it, so catching this type also catches both of them.
 */
public class EElU2FError
  extends EObnoRixError
{
  /**
   * Each constructor passes its arguments straight to the matching EObnoRixError
   * constructor. Adding a base overload means adding one here too, or subclasses cannot reach it.
   */
  public EElU2FError(String paramString)
  {
    super(paramString);
  }
  
  public EElU2FError(int paramInt, String paramString)
  {
    super(paramInt, paramString);
  }
  
  public EElU2FError(int paramInt1, int paramInt2, String paramString)
  {
    super(paramInt1, paramInt2, paramString);
  }
  
  /**
   * Only this three-argument form carries a cause typed as Exception, and it requires a code
   * first. To wrap an Error or another Throwable, use the (String, Throwable) overload further
   * down.
   */
  public EElU2FError(int paramInt, String paramString, Exception paramException)
  {
    super(paramInt, paramString, paramException);
  }
  
  /**
   * The boolean is forwarded untouched; what it does depends entirely on the matching
   * EObnoRixError constructor.
   */
  public EElU2FError(int paramInt, String paramString, boolean paramBoolean)
  {
    super(paramInt, paramString, paramBoolean);
  }
  
  public EElU2FError(int paramInt, String paramString1, String paramString2)
  {
    super(paramInt, paramString1, paramString2);
  }
  
  /**
   * With two ints and one String, position decides: (5, "m", 7) resolves here and (5, 7, "m") to
   * the (int, int, String) constructor, so swapping them changes which base constructor receives
   * the values.
   */
  public EElU2FError(int paramInt1, String paramString, int paramInt2)
  {
    super(paramInt1, paramString, paramInt2);
  }
  
  public EElU2FError(int paramInt1, String paramString1, String paramString2, int paramInt2)
  {
    super(paramInt1, paramString1, paramString2, paramInt2);
  }
  
  public EElU2FError(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    super(paramInt1, paramString1, paramInt2, paramString2);
  }
  
  public EElU2FError(int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramInt2, paramInt3);
  }
  
  public EElU2FError(int paramInt1, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramString1, paramString2, paramString3);
  }
  
  public EElU2FError(int paramInt1, String paramString, String paramString2, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramString2, paramInt2, paramInt3);
  }
  
  public EElU2FError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4);
  }
  
  public EElU2FError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4, paramInt5);
  }
  
  public EElU2FError(int paramInt1, int paramInt2, String paramString1, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramString2);
  }
  
  public EElU2FError(int paramInt1, int paramInt2, String paramString, int paramInt3)
  {
    super(paramInt1, paramInt2, paramString, paramInt3);
  }
  
  public EElU2FError(int paramInt1, int paramInt2, String paramString, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramInt2, paramString, paramInt3, paramInt4);
  }
  
  public EElU2FError(int paramInt1, int paramInt2, String paramString1, int paramInt3, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramInt3, paramString2);
  }
  
  public EElU2FError(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramInt2, paramString1, paramString2, paramString3);
  }
  
  /**
   * Passing a bare null as the second argument is ambiguous between this Object[] overload and
   * (String, Throwable), so the call must cast null to one type.
   */
  public EElU2FError(String paramString, Object[] paramArrayOfObject)
  {
    super(paramString, paramArrayOfObject);
  }
  
  /**
   * There is no explicit super call, so EObnoRixError's no-argument constructor runs.
   */
  public EElU2FError() {}
  
  public EElU2FError(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public EElU2FError(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
  
  /**
   * Does nothing; the static block below calls it once per class load.
   */
  public static void fpc_init_typed_consts_helper() {}
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
