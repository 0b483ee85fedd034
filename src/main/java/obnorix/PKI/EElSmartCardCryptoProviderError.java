/*
 * Exception type for smart-card crypto provider failures that holds no state of its own. Each
 * constructor passes its arguments unchanged to the EElCryptoProviderError constructor with the
 * same parameter list, so message and code handling live entirely in that base. Because it extends
 * EElCryptoProviderError, a handler for that base type also catches this one. Loading the class
 * runs a static initializer that calls an empty helper.
 */
package obnorix.PKI;

import obnorix.Base.EElCryptoProviderError;

/**
 * Every overload here must match one in EElCryptoProviderError. A super call with no matching base
 * constructor will not compile, so the two constructor lists have to change together.
 */
public class EElSmartCardCryptoProviderError
  extends EElCryptoProviderError
{
  public EElSmartCardCryptoProviderError(String paramString)
  {
    super(paramString);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt, String paramString)
  {
    super(paramInt, paramString);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, int paramInt2, String paramString)
  {
    super(paramInt1, paramInt2, paramString);
  }
  
  /**
   * The throwable overloads differ in shape: this one needs a leading int and accepts only an
   * Exception, while the two-argument form further down takes any Throwable and no int.
   */
  public EElSmartCardCryptoProviderError(int paramInt, String paramString, Exception paramException)
  {
    super(paramInt, paramString, paramException);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt, String paramString, boolean paramBoolean)
  {
    super(paramInt, paramString, paramBoolean);
  }
  
  /**
   * A call such as (1, "msg", null) does not compile, because null fits both this String overload
   * and the Exception one above and neither is more specific; the null must be cast to pick one.
   */
  public EElSmartCardCryptoProviderError(int paramInt, String paramString1, String paramString2)
  {
    super(paramInt, paramString1, paramString2);
  }
  
  /**
   * The order of the int and String arguments selects the overload: (1, "a", 2) lands here, while
   * (1, 2, "a") lands on the (int, int, String) constructor.
   */
  public EElSmartCardCryptoProviderError(int paramInt1, String paramString, int paramInt2)
  {
    super(paramInt1, paramString, paramInt2);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, String paramString1, String paramString2, int paramInt2)
  {
    super(paramInt1, paramString1, paramString2, paramInt2);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    super(paramInt1, paramString1, paramInt2, paramString2);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramInt2, paramInt3);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramString1, paramString2, paramString3);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, String paramString, String paramString2, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramString2, paramInt2, paramInt3);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4, paramInt5);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, int paramInt2, String paramString1, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramString2);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, int paramInt2, String paramString, int paramInt3)
  {
    super(paramInt1, paramInt2, paramString, paramInt3);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, int paramInt2, String paramString, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramInt2, paramString, paramInt3, paramInt4);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, int paramInt2, String paramString1, int paramInt3, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramInt3, paramString2);
  }
  
  public EElSmartCardCryptoProviderError(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramInt2, paramString1, paramString2, paramString3);
  }
  
  public EElSmartCardCryptoProviderError(String paramString, Object[] paramArrayOfObject)
  {
    super(paramString, paramArrayOfObject);
  }
  
  /**
   * The body is empty, so the base class's no-argument constructor runs implicitly.
   */
  public EElSmartCardCryptoProviderError() {}
  
  public EElSmartCardCryptoProviderError(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public EElSmartCardCryptoProviderError(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
  
  /**
   * It is public and empty, so calling it again after the class loads has no effect.
   */
  public static void fpc_init_typed_consts_helper() {}
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
