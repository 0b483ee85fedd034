/*
 * Exception subclass of EElPKCS11Error, so a catch of EElPKCS11Error also handles it. It defines
 * no fields or methods beyond its constructors and the empty helper. Each constructor forwards its
 * arguments unchanged to the EElPKCS11Error constructor with the same parameter list. Loading the
 * class runs a static initializer that calls the empty helper.
 */
package obnorix.PKI;

/**
 * EElPKCS11Error must offer every constructor signature used below, since each super call binds to
 * exactly one of them.
 */
public class EPKCS11ManagerError
  extends EElPKCS11Error
{
  public EPKCS11ManagerError(String paramString)
  {
    super(paramString);
  }
  
  public EPKCS11ManagerError(int paramInt, String paramString)
  {
    super(paramInt, paramString);
  }
  
  public EPKCS11ManagerError(int paramInt1, int paramInt2, String paramString)
  {
    super(paramInt1, paramInt2, paramString);
  }
  
  /**
   * This is the only overload with an Exception cause and a code. The call (0, "m", null) is
   * ambiguous against (int, String, String) and needs a cast.
   */
  public EPKCS11ManagerError(int paramInt, String paramString, Exception paramException)
  {
    super(paramInt, paramString, paramException);
  }
  
  public EPKCS11ManagerError(int paramInt, String paramString, boolean paramBoolean)
  {
    super(paramInt, paramString, paramBoolean);
  }
  
  public EPKCS11ManagerError(int paramInt, String paramString1, String paramString2)
  {
    super(paramInt, paramString1, paramString2);
  }
  
  /**
   * (1, "a", 2) resolves here and (1, 2, "a") to the (int, int, String) overload, so the int and
   * String positions are not interchangeable.
   */
  public EPKCS11ManagerError(int paramInt1, String paramString, int paramInt2)
  {
    super(paramInt1, paramString, paramInt2);
  }
  
  public EPKCS11ManagerError(int paramInt1, String paramString1, String paramString2, int paramInt2)
  {
    super(paramInt1, paramString1, paramString2, paramInt2);
  }
  
  public EPKCS11ManagerError(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    super(paramInt1, paramString1, paramInt2, paramString2);
  }
  
  public EPKCS11ManagerError(int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramInt2, paramInt3);
  }
  
  public EPKCS11ManagerError(int paramInt1, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramString1, paramString2, paramString3);
  }
  
  public EPKCS11ManagerError(int paramInt1, String paramString, String paramString2, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramString2, paramInt2, paramInt3);
  }
  
  /**
   * This overload has an all-int tail; (1, "a", "b", 2, 3) instead resolves to the preceding
   * String-then-two-ints overload.
   */
  public EPKCS11ManagerError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4);
  }
  
  public EPKCS11ManagerError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4, paramInt5);
  }
  
  public EPKCS11ManagerError(int paramInt1, int paramInt2, String paramString1, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramString2);
  }
  
  public EPKCS11ManagerError(int paramInt1, int paramInt2, String paramString, int paramInt3)
  {
    super(paramInt1, paramInt2, paramString, paramInt3);
  }
  
  public EPKCS11ManagerError(int paramInt1, int paramInt2, String paramString, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramInt2, paramString, paramInt3, paramInt4);
  }
  
  public EPKCS11ManagerError(int paramInt1, int paramInt2, String paramString1, int paramInt3, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramInt3, paramString2);
  }
  
  public EPKCS11ManagerError(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramInt2, paramString1, paramString2, paramString3);
  }
  
  /**
   * A bare null second argument also fits (String, Throwable), so the call fails to compile
   * without a cast.
   */
  public EPKCS11ManagerError(String paramString, Object[] paramArrayOfObject)
  {
    super(paramString, paramArrayOfObject);
  }
  
  /**
   * The body is empty, so the base no-argument constructor runs implicitly.
   */
  public EPKCS11ManagerError() {}
  
  public EPKCS11ManagerError(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public EPKCS11ManagerError(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
  
  /**
   * Public no-op; the static block calls it once when the class loads.
   */
  public static void fpc_init_typed_consts_helper() {}
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
