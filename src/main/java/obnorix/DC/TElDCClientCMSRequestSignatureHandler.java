/*
 * Builds a detached CMS (PKCS#7) signature over a hash that has already been computed for a DC
 * signing request. signHash takes the first certificate in the security parameters' storage that
 * has a private key and wraps the hash in a new signed CMS message. It lets the before-sign
 * handler adjust the signature, signs, fires the after-sign handler, and then saves the message as
 * the returned bytes. The two event fields are reached through fpcDeepCopy rather than handed out
 * directly.
 */
package obnorix.DC;

import obnorix.Base.SBDumper;
import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStringList;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.PKI.TElCMSSignature;
import obnorix.PKI.TElSignedCMSMessage;

public class TElDCClientCMSRequestSignatureHandler extends TElDCClientRequestSignatureHandler {

  protected TSBDCBeforeCMSSignEvent FOnBeforeSign  = new TSBDCBeforeCMSSignEvent();
  protected TSBDCAfterCMSSignEvent FOnAfterSign  = new TSBDCAfterCMSSignEvent();

  public TElDCClientCMSRequestSignatureHandler(  ) {
    super();
  }

  public byte [] signHash(byte [] hash, TElDCParameters param, TElStringList sigParams) {
    byte [] result;
    int i;
    TElSignedCMSMessage sm = null;
    TElCMSSignature si;
    TElX509Certificate cert;
    TElMemoryStream ms = null;
    byte [] r;
    result = new byte[0];
    cert = null;
    ms = null;
    r = null;
    sm = null;
    if ((SBDumper.Dumper) != null && ((SBDumper.Dumper).getLevel().fpcOrdinal() != 0)) {
      (SBDumper.Dumper).writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMSClient", "TElDCClientCMSRequestSignatureHandler", "SignHash", "Hash:"/* NOTRANS */);
      (SBDumper.Dumper).writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMSClient", "TElDCClientCMSRequestSignatureHandler", "SignHash", hash, 0, (hash) != null ? (((hash).length) - 0) : 0);
    }
    // A missing storage and a storage without any private-key certificate raise the same error, so
    // callers cannot tell the two cases apart.
    if ((param.getSecurityParameters().getCertStorage()) == null) {
      throw new EElDCSigningError("No signing certificate found"/* NOTRANS */);
    }
    cert = null;
    // The scan stops at the first certificate with a private key, so storage order decides the
    // signer when several qualify. An empty storage leaves cert null.
    for (i  = 0; i <= ((param.getSecurityParameters().getCertStorage()).getCount() - 1); i++ ) {
      if ((param.getSecurityParameters().getCertStorage()).getCertificate(i).getPrivateKeyExists()) {
        cert = (param.getSecurityParameters().getCertStorage()).getCertificate(i);
        break;
      }
    }
    if (cert == null) {
      throw new EElDCSigningError("No signing certificate found"/* NOTRANS */);
    }
    try {
      sm = new TElSignedCMSMessage();
      // The hash is the message content, and setDetached keeps that content out of the saved
      // output.
      sm.createNew(hash, 0, (hash) != null ? (((hash).length) - 0) : 0);
      sm.setDetached(true);
      si = sm.getSignature(sm.addSignature());
      // The digest and fingerprint algorithms both follow the configured hash algorithm.
      si.setDigestAlgorithm(param.getSecurityParameters().getHashAlgorithm());
      si.setFingerprintAlgorithm(param.getSecurityParameters().getHashAlgorithm());
      si.setSigningTime(SBUtils.utcNow());
      // The handler runs after the defaults are set and before signing, so anything it changes on
      // the signature is in place when sign runs.
      if (FOnBeforeSign.method.code != null) 
        FOnBeforeSign.invoke(this, si);
      // Signing happens only when the signature state's ordinal is nonzero. Otherwise the message
      // is saved with the signature as it stands. The whole storage is passed along with the
      // chosen certificate.
      if (si.getState().fpcOrdinal() != 0) 
        si.sign(cert, param.getSecurityParameters().getCertStorage());
      if (FOnAfterSign.method.code != null) 
        FOnAfterSign.invoke(this, si);
      ms = new TElMemoryStream();
      try {
        sm.save(ms);
        // The buffer is sized from the stream length, and the position is reset to 0 so the read
        // covers the saved message from its start.
        r = new byte[(int) ((ms).getLength())];
        (ms).setPosition(0);
        (ms).read(r, 0, (r) != null ? (((r).length) - 0) : 0);
      }
      finally {
        // This inner finally releases the stream even if save or read throws. freeAndNil takes a
        // one-element array so it can clear the reference.
        Object TempObj3[] = new Object[1];
        TempObj3[0] = ms;
        SBUtils.freeAndNil(TempObj3);
        ms = (TElMemoryStream)TempObj3[0];
      }
      // result is set only after the message is saved and read back. On any exception the outer
      // finally still frees the message, and the exception propagates.
      result = r;
    }
    finally {
      Object TempObj17[] = new Object[1];
      TempObj17[0] = sm;
      SBUtils.freeAndNil(TempObj17);
      sm = (TElSignedCMSMessage)TempObj17[0];
    }
    if ((SBDumper.Dumper) != null && ((SBDumper.Dumper).getLevel().fpcOrdinal() != 0)) {
      (SBDumper.Dumper).writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMSClient", "TElDCClientCMSRequestSignatureHandler", "SignHash", "Result:"/* NOTRANS */);
      (SBDumper.Dumper).writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCCMSClient", "TElDCClientCMSRequestSignatureHandler", "SignHash", result, 0, (result) != null ? (((result).length) - 0) : 0);
    }
    return result;
  }

  public String getName() {
    String result;
    result = ""/* NOTRANS */;
    // getName reports this handler's signature type as the PKCS7 constant.
    result = SBDCCMSClient.SB_DC_SIGTYPE_PKCS7;
    return result;
  }

  /**
   * Each call returns a new event object filled by fpcDeepCopy, not the stored field.
   */
  public TSBDCBeforeCMSSignEvent getOnBeforeCMSSign() {
    TSBDCBeforeCMSSignEvent result;
    result = new TSBDCBeforeCMSSignEvent();
    FOnBeforeSign.fpcDeepCopy(result);
    return result;
  }
  public void setOnBeforeCMSSign(TSBDCBeforeCMSSignEvent value ) {
    value.fpcDeepCopy(FOnBeforeSign);
  }

  public TSBDCAfterCMSSignEvent getOnAfterCMSSign() {
    TSBDCAfterCMSSignEvent result;
    result = new TSBDCAfterCMSSignEvent();
    FOnAfterSign.fpcDeepCopy(result);
    return result;
  }
  public void setOnAfterCMSSign(TSBDCAfterCMSSignEvent value ) {
    value.fpcDeepCopy(FOnAfterSign);
  }


}
