/*
 * Holds a pending token and its time; the token setter stores a copy, and Destroy releases the
 * token array.
 */
package obnorix.PKI;

import obnorix.Base.SBUtils;

public class TElPendInfo extends org.freepascal.rtl.TObject
{
  protected byte[] FPendToken;
  protected java.util.Date FPendTime;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public final byte[] getPendToken()
  {
    return FPendToken;
  }

  /**
   * Cloning means later changes to the caller's array do not reach the stored token. The getter
   * still returns the stored array itself.
   */
  public final void setPendToken(byte[] value)
  {
    FPendToken = SBUtils.cloneArray(value);
  }

  public final java.util.Date getPendTime()
  {
    return FPendTime;
  }

  public final void setPendTime(java.util.Date value)
  {
    FPendTime = value;
  }

  public void Destroy()
  {
    {
      byte[][] varTemp0__ = new byte[][] {FPendToken};
      SBUtils.releaseArray(varTemp0__);
      FPendToken = varTemp0__[0];
    }
    super.Destroy();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
