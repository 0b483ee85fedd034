/*
 * Derives a keyed value from a hash with a pre-shared secret: 1024 HMAC rounds over a fresh
 * 16-byte random salt followed by the previous round's output. The salt and key ID are then
 * appended to sigParams as name=value strings. A non-empty key ID must be set before signHash is
 * called.
 */
package obnorix.DC;

import obnorix.Base.SBConstants;
import obnorix.Base.SBDC;
import obnorix.Base.SBRandom;
import obnorix.Base.SBUtils;
import obnorix.Base.TElHMACKeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElStringList;

public class TElDCClientPSKRequestSignatureHandler extends TElDCClientRequestSignatureHandler {

  protected String FKeyID;
  protected String FKeySecret;

  public byte [] signHash(byte [] hash, TElDCParameters param, TElStringList sigParams) {
    byte [] result;
    byte [] i;
    TElHMACKeyMaterial km;
    String pwd;
    int ha;
    TElHashFunction mac;
    byte [] salt = null;
    result = new byte[0];
    pwd = ""/* NOTRANS */;
    salt = new byte[0];
    mac = null;
    km = null;
    i = null;
    // A null or empty key ID is rejected before any salt or key is created.
    if (((FKeyID) == null ? 0 : (FKeyID).length()) == 0) {
      throw new EElDCSigningError("Empty PSK KeyID is not allowed"/* NOTRANS */);
    }
    // A new random salt is drawn on every call, so signing the same hash twice gives different
    // results.
    salt = new byte[16];
    SBRandom.sbRndGenerate(salt, 0, (salt) != null ? (((salt).length) - 0) : 0);
    km = new TElHMACKeyMaterial(null);
    try {
      pwd = FKeySecret;
      // A null or empty secret falls back to the default constant.
      if (((pwd) == null ? 0 : (pwd).length()) == 0) 
        pwd = SBDC.SB_DC_DEF_PSK;
      km.setKey(SBUtils.bytesOfString(pwd));
      // The HMAC algorithm is mapped from the configured hash algorithm.
      ha = SBConstants.getHMACAlgorithmByHashAlgorithm(param.getSecurityParameters().getHashAlgorithm());
      i  = SBUtils.cloneArray(hash);
      // 1024 rounds of salted HMAC over the previous digest
      for (int iteration = 0; iteration < 1024; iteration++ ) {
        // Each round uses a new HMAC object with the same key, fed salt then prior output. Round 0
        // hashes salt plus the input hash, round 1 hashes salt plus round 0's output, and so on.
        mac = new TElHashFunction(ha, km);
        try {
          mac.update(salt, 0, (salt) != null ? (((salt).length) - 0) : 0);
          mac.update(i, 0, (i) != null ? (((i).length) - 0) : 0);
          i  = mac.finish();
        }
        finally {
          Object TempObj2[] = new Object[1];
          TempObj2[0] = mac;
          SBUtils.freeAndNil(TempObj2);
          mac = (TElHashFunction)TempObj2[0];
        }
      }
      result = i;
    }
    finally {
      Object TempObj3[] = new Object[1];
      TempObj3[0] = km;
      SBUtils.freeAndNil(TempObj3);
      km = (TElHMACKeyMaterial)TempObj3[0];
    }
    // The salt and key ID are added only after the derivation succeeds.
    sigParams.add(SBDC.SB_DC_SIGPARAM_SALT+"="+SBUtils.binaryToString(salt, 0, (salt) != null ? (((salt).length) - 0) : 0));
    sigParams.add(SBDC.SB_DC_SIGPARAM_KEYID+"="+FKeyID);
    return result;
  }

  public String getName() {
    String result;
    result = ""/* NOTRANS */;
    result = SBDC.SB_DC_SIGTYPE_PSK;
    return result;
  }

  public String getKeyID() {
    String result;
    result = ""/* NOTRANS */;
    result = FKeyID;
    return result;
  }
  public void setKeyID(String value  ) {
    FKeyID = value;
  }

  public String getKeySecret() {
    String result;
    result = ""/* NOTRANS */;
    result = FKeySecret;
    return result;
  }
  public void setKeySecret(String value  ) {
    FKeySecret = value;
  }


}
