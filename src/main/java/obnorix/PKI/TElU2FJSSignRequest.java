/*
 * Holds the fields of a sign request: application ID, challenge and version as strings, plus a key
 * handle as bytes. Plain getters and setters read and write them. Destroy hands each field to an
 * SBUtils release helper and stores back whatever that helper leaves.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;

public class TElU2FJSSignRequest extends TObject
{
  String FApplicationID = "";
  String FChallenge = "";
  String FVersion = "";
  byte[] FKeyHandle = SBUtils.emptyArray();

  static
  {
    fpc_init_typed_consts_helper();
  }

  @Override
  public void Destroy()
  {

    // Each release helper takes its target through a one-element array so it can replace the
    // value, and the array's content is then written back into the field.
    String[] app = new String[] {""};
    app[0] = FApplicationID;
    SBUtils.releaseString(app);
    FApplicationID = app[0];
    String[] chll = new String[] {""};
    chll[0] = FChallenge;
    SBUtils.releaseString(chll);
    FChallenge = chll[0];
    String[] ver = new String[] {""};
    ver[0] = FVersion;
    SBUtils.releaseString(ver);
    FVersion = ver[0];
    byte[][] keyhandle = new byte[][] {SBUtils.emptyArray()};
    keyhandle[0] = FKeyHandle;
    SBUtils.releaseArray(keyhandle);
    FKeyHandle = keyhandle[0];
    super.Destroy();

  }

  public String getApplicationID()
  {
    String Result;

    Result = "";
    Result = FApplicationID;
    return Result;
  }

  public void setApplicationID(String value)
  {
    FApplicationID = value;
  }

  public String getChallenge()
  {
    String Result;

    Result = "";
    Result = FChallenge;
    return Result;
  }

  public void setChallenge(String value)
  {
    FChallenge = value;
  }

  public byte[] getKeyHandle()
  {
    byte[] Result;

    // The empty array is overwritten at once, so the caller gets the stored array itself and any
    // change to it shows in this object.
    Result = new byte[0];
    Result = FKeyHandle;
    return Result;
  }

  public void setKeyHandle(byte[] value)
  {
    // The caller's array is kept as given, with no copy, so later changes to it show here.
    FKeyHandle = value;
  }

  public String getVersion()
  {
    String Result;

    Result = "";
    Result = FVersion;
    return Result;
  }

  public void setVersion(String value)
  {
    FVersion = value;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
