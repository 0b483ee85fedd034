/*
 * Exception for an aborted U2F HID transaction, a sibling of EElU2FHIDProtocolError under
 * EElU2FHIDError. Catching EElU2FHIDError catches both, while catching this type separates aborted
 * transactions from protocol faults. Nothing is stored here: each constructor forwards its
 * arguments in the same order to the EElU2FHIDError constructor with the matching parameter list.
 * The static initializer calls an empty helper on class load.
 */
package obnorix.PKI;

/**
 * The constructor list mirrors EElU2FHIDError's exactly, so an overload added here without a base
 * counterpart fails to compile.
 */
public class EElU2FHIDTransactionAbortedError
  extends EElU2FHIDError
{
  public EElU2FHIDTransactionAbortedError(String paramString)
  {
    super(paramString);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt, String paramString)
  {
    super(paramInt, paramString);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, int paramInt2, String paramString)
  {
    super(paramInt1, paramInt2, paramString);
  }
  
  /**
   * Accepts only an Exception as the cause, after a code and a message. The call (2, "m", null)
   * would be ambiguous with the (int, String, String) overload, so a null cause needs a cast.
   */
  public EElU2FHIDTransactionAbortedError(int paramInt, String paramString, Exception paramException)
  {
    super(paramInt, paramString, paramException);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt, String paramString, boolean paramBoolean)
  {
    super(paramInt, paramString, paramBoolean);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt, String paramString1, String paramString2)
  {
    super(paramInt, paramString1, paramString2);
  }
  
  /**
   * The position of the second int picks the overload: (1, "a", 2) resolves here and (1, 2, "a")
   * to the (int, int, String) constructor.
   */
  public EElU2FHIDTransactionAbortedError(int paramInt1, String paramString, int paramInt2)
  {
    super(paramInt1, paramString, paramInt2);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, String paramString1, String paramString2, int paramInt2)
  {
    super(paramInt1, paramString1, paramString2, paramInt2);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    super(paramInt1, paramString1, paramInt2, paramString2);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramInt2, paramInt3);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramString1, paramString2, paramString3);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, String paramString, String paramString2, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramString, paramString2, paramInt2, paramInt3);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4);
  }
  
  /**
   * The longest overload takes one int, a String and then four ints, all forwarded in the same
   * order.
   */
  public EElU2FHIDTransactionAbortedError(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    super(paramInt1, paramString, paramInt2, paramInt3, paramInt4, paramInt5);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, int paramInt2, String paramString1, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramString2);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, int paramInt2, String paramString, int paramInt3)
  {
    super(paramInt1, paramInt2, paramString, paramInt3);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, int paramInt2, String paramString, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramInt2, paramString, paramInt3, paramInt4);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, int paramInt2, String paramString1, int paramInt3, String paramString2)
  {
    super(paramInt1, paramInt2, paramString1, paramInt3, paramString2);
  }
  
  public EElU2FHIDTransactionAbortedError(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
  {
    super(paramInt1, paramInt2, paramString1, paramString2, paramString3);
  }
  
  /**
   * A bare null second argument matches both this overload and (String, Throwable), so it will not
   * compile without a cast.
   */
  public EElU2FHIDTransactionAbortedError(String paramString, Object[] paramArrayOfObject)
  {
    super(paramString, paramArrayOfObject);
  }
  
  /**
   * There is no explicit super call, so the base no-argument constructor runs.
   */
  public EElU2FHIDTransactionAbortedError() {}
  
  public EElU2FHIDTransactionAbortedError(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public EElU2FHIDTransactionAbortedError(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
  
  /**
   * Empty; calling it has no effect beyond what the static block already did.
   */
  public static void fpc_init_typed_consts_helper() {}
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
