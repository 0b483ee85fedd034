/*
 * Root of the U2F HID exception branch. It stores nothing and overrides nothing, so every message,
 * code and cause handed to a constructor goes unchanged to the EObnoRixError constructor with the
 * same parameter list. Handlers choose between the protocol and aborted-transaction subclasses by
 * catch type, with this class as the common catch for both. Class loading calls an empty static
 * helper.
 */
package obnorix.PKI;

import obnorix.Base.EObnoRixError;

/**
 * Base exception for U2F HID errors. It extends EObnoRixError, not EElU2FError, so a
 * handler for EElU2FError does not catch it. EElU2FHIDProtocolError and
 * EElU2FHIDTransactionAbortedError derive from it.
 */
public class EElU2FHIDError
  extends EObnoRixError
{
  /**
   * Constructors forward arguments unchanged to EObnoRixError. The two HID subclasses
   * depend on every one of these existing with the same parameter lists.
   */
  public EElU2FHIDError(String paramString)
  {
    super(paramString);
  }
  
  public EElU2FHIDError(int paramInt, String paramString)
  {
    super(paramInt, paramString);
  }
  
  public EElU2FHIDError(int paramInt1, int paramInt2, String paramString)
  {
    super(paramInt1, paramInt2, paramString);
  }
  
  /**
   * A null third argument is ambiguous here: (0, "m", null) matches both this Exception overload
   * and the (int, String, String) one below, so callers must cast the null.
   */
  public EElU2FHIDError(int paramInt, String paramString, Exception paramException)
  {
    super(paramInt, paramString, paramException);
  }
  
  /**
   * This is the only overload taking a boolean, and it requires the int code and the message
   * before it.
   */
  public EElU2FHIDError(int paramInt, String paramString, boolean paramBoolean)
  {
    super(paramInt, paramString, paramBoolean);
  }
  
  public EElU2FHIDError(int paramInt, String paramString1, String paramString2)
  {
    super(paramInt, paramString1, paramString2);
  }
  
  public EElU2FHIDError(int paramInt1, String paramString, int paramInt2)
  {
    super(paramInt1, paramString, paramInt2);
  }
  
  public EElU2FHIDError(int paramInt1, String paramString1, String paramString2, int paramInt2)
  {
    super(paramInt1, paramString1, paramString2, paramInt2);
  }
  
  public EElU2FHIDError(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    super(paramInt1, paramString1, paramInt2, paramString2);
  }
  
  public EElU2FHIDError(int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramInt2, paramInt3);
  }
  
  public EElU2FHIDError(int paramInt1, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramString1, paramString2, paramString3);
  }
  
  /**
   * The parameters are two Strings and then two ints: (1, "a", "b", 2, 3) resolves here, whereas
   * (1, "a", 2, 3, 4) resolves to the all-int five-argument overload after it.
   */
  public EElU2FHIDError(int paramInt1, String paramString, String paramString2, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramString2, paramInt2, paramInt3);
  }
  
  public EElU2FHIDError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4);
  }
  
  public EElU2FHIDError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4, paramInt5);
  }
  
  public EElU2FHIDError(int paramInt1, int paramInt2, String paramString1, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramString2);
  }
  
  public EElU2FHIDError(int paramInt1, int paramInt2, String paramString, int paramInt3)
  {
    super(paramInt1, paramInt2, paramString, paramInt3);
  }
  
  public EElU2FHIDError(int paramInt1, int paramInt2, String paramString, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramInt2, paramString, paramInt3, paramInt4);
  }
  
  public EElU2FHIDError(int paramInt1, int paramInt2, String paramString1, int paramInt3, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramInt3, paramString2);
  }
  
  public EElU2FHIDError(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramInt2, paramString1, paramString2, paramString3);
  }
  
  /**
   * Takes a String and an Object array. A bare null second argument would also match (String,
   * Throwable) and fail to compile, so a null needs a cast.
   */
  public EElU2FHIDError(String paramString, Object[] paramArrayOfObject)
  {
    super(paramString, paramArrayOfObject);
  }
  
  /**
   * Implicitly calls EObnoRixError's no-argument constructor.
   */
  public EElU2FHIDError() {}
  
  public EElU2FHIDError(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public EElU2FHIDError(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
  
  /**
   * Empty and public; the static block below calls it when the class loads, and further calls do
   * nothing.
   */
  public static void fpc_init_typed_consts_helper() {}
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
