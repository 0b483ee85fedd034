/*
 * Holds the parts of a JWK key, namely kty, crv, x and y, each as a byte array with a plain getter
 * and setter. Destroy passes each array to SBUtils.releaseArray and keeps whatever that call
 * leaves in the field.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;

public class TElU2FJwkKey extends TObject
{
  byte[] FKTY = SBUtils.emptyArray();
  byte[] FCRV = SBUtils.emptyArray();
  byte[] FX = SBUtils.emptyArray();
  byte[] FY = SBUtils.emptyArray();

  static
  {
    fpc_init_typed_consts_helper();
  }

  @Override
  public void Destroy()
  {

    // releaseArray works on a one-element array so it can replace the reference, and element 0 is
    // then copied back into the field.
    byte[][] kty = new byte[][] {SBUtils.emptyArray()};
    kty[0] = FKTY;
    SBUtils.releaseArray(kty);
    FKTY = kty[0];
    byte[][] crv = new byte[][] {SBUtils.emptyArray()};
    crv[0] = FCRV;
    SBUtils.releaseArray(crv);
    FCRV = crv[0];
    byte[][] x = new byte[][] {SBUtils.emptyArray()};
    x[0] = FX;
    SBUtils.releaseArray(x);
    FX = x[0];
    byte[][] y = new byte[][] {SBUtils.emptyArray()};
    y[0] = FY;
    SBUtils.releaseArray(y);
    FY = y[0];
    super.Destroy();

  }

  public byte[] getKTY()
  {
    byte[] Result;

    // The placeholder is overwritten, so the stored array is returned itself and not a copy.
    Result = new byte[0];
    Result = FKTY;
    return Result;
  }

  public void setKTY(byte[] value)
  {
    // The given array is stored by reference, so the caller and this key share it.
    FKTY = value;
  }

  public byte[] getCRV()
  {
    byte[] Result;

    Result = new byte[0];
    Result = FCRV;
    return Result;
  }

  public void setCRV(byte[] value)
  {
    FCRV = value;
  }

  public byte[] getX()
  {
    byte[] Result;

    Result = new byte[0];
    Result = FX;
    return Result;
  }

  public void setX(byte[] value)
  {
    FX = value;
  }

  public byte[] getY()
  {
    byte[] Result;

    Result = new byte[0];
    Result = FY;
    return Result;
  }

  public void setY(byte[] value)
  {
    FY = value;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
