/*
 * Produces a raw RSA signature over a hash that has already been computed. signHash picks the
 * first certificate with a private key and configures an RSA crypto object from the configured
 * hash algorithm and that certificate's key material. After the before-sign handler runs, it signs
 * in two passes: the first gets the size and the second fills a buffer. When certificate inclusion
 * is on, it appends name=value certificate entries to sigParams, so the caller must then pass a
 * non-null list.
 */
package obnorix.DC;

import java.util.Arrays;

import obnorix.Base.SBDC;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElStringList;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBDumperDetailLevel;

public class TElDCClientPKCS1RequestSignatureHandler extends TElDCClientRequestSignatureHandler {

  protected TSBDCBeforePKCS1SignEvent FOnBeforeSign  = new TSBDCBeforePKCS1SignEvent();

  public byte [] signHash(byte [] hash, TElDCParameters param, TElStringList sigParams) {
    byte [] result;
    byte [] sig = null;
    int i;
    TElRSAPublicKeyCrypto rsak = null;
    TElX509Certificate cert;
    int siglen = 0;
    int sl = 0;
    result = new byte[0];
    cert = null;
    rsak = null;
    siglen = 0;
    sl = 0;
    if ((SBDumper.Dumper) != null && ((SBDumper.Dumper).getLevel().fpcOrdinal() != 0)) {
      (SBDumper.Dumper).writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCSec", "TElDCClientPKCS1RequestSignatureHandler", "SignHash", "Hash:"/* NOTRANS */);
      (SBDumper.Dumper).writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCSec", "TElDCClientPKCS1RequestSignatureHandler", "SignHash", hash, 0, (hash) != null ? (((hash).length) - 0) : 0);
    }
    // As in the CMS handler, a missing storage and a storage with no private-key certificate raise
    // the same error.
    if ((param.getSecurityParameters().getCertStorage()) == null) {
      throw new EElDCSigningError("No signing certificate found"/* NOTRANS */);
    }
    cert = null;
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
      rsak = new TElRSAPublicKeyCrypto();
      // The input is treated as a finished hash, so the configured hash algorithm has to match the
      // one that produced it.
      rsak.setInputIsHash(true);
      rsak.setHashAlgorithm(param.getSecurityParameters().getHashAlgorithm());
      rsak.setUseAlgorithmPrefix(true);
      rsak.setKeyMaterial(cert.getKeyMaterial());
      // The handler sees the crypto object after its settings and key are in place, so it can
      // still change them before either signing pass.
      if (FOnBeforeSign.method.code != null) 
        FOnBeforeSign.invoke(this, rsak);
      // first call only reports the required signature size
      siglen = rsak.signDetached(hash, 0, (hash) != null ? (((hash).length) - 0) : 0, result, 0, 0);
      // The buffer is sized from the first pass. The second pass reports the bytes actually
      // written: with siglen 256 and sl 256 nothing is trimmed, and a smaller sl drops the unused
      // tail.
      sig = new byte[siglen];
      sl = rsak.signDetached(hash, 0, (hash) != null ? (((hash).length) - 0) : 0, sig, 0, siglen);
      sig = Arrays.copyOf(sig, sl);
      if (param.getSecurityParameters().getIncludeCertificates()) {
        // The signing certificate goes first under its own parameter name. Every other certificate
        // in the storage follows under the other-certificate name, with its bytes turned to text
        // by binaryToString.
        sigParams.add(SBDC.SB_DC_SIGPARAM_SIGNING_CERTIFICATE+"="+SBUtils.binaryToString(cert.getCertificateBinary(), 0, cert.getCertificateSize()));
        for (i  = 0; i <= ((param.getSecurityParameters().getCertStorage()).getCount() - 1); i++ ) {
          // The equals check skips only the signer. Certificates without a private key are listed
          // too.
          if (!(param.getSecurityParameters().getCertStorage()).getCertificate(i).equals(cert)) {
            sigParams.add(SBDC.SB_DC_SIGPARAM_OTHER_CERTIFICATE+"="+SBUtils.binaryToString(param.getSecurityParameters().getCertStorage().getCertificate(i).getCertificateBinary(), 0, param.getSecurityParameters().getCertStorage().getCertificate(i).getCertificateSize()));
          }
        }
      }
      // result is assigned only after signing and certificate listing both succeed. The finally
      // releases the crypto object on every path.
      result = sig;
    }
    finally {
      Object TempObj2[] = new Object[1];
      TempObj2[0] = rsak;
      SBUtils.freeAndNil(TempObj2);
      rsak = (TElRSAPublicKeyCrypto)TempObj2[0];
    }
    if ((SBDumper.Dumper) != null && ((SBDumper.Dumper).getLevel().fpcOrdinal() != 0)) {
      // The null check only guards logging. When inclusion is on, a null sigParams would already
      // have failed at add.
      if (sigParams != null) {
        (SBDumper.Dumper).writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCSec", "TElDCClientPKCS1RequestSignatureHandler", "SignHash", "SigParams: "+SBStrUtils.intToStr(sigParams.getCount()));
        for (i  = 0; i <= (sigParams.getCount() - 1); i++ ) {
          (SBDumper.Dumper).writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCSec", "TElDCClientPKCS1RequestSignatureHandler", "SignHash", sigParams.getString(i));
        }
      }
      (SBDumper.Dumper).writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCSec", "TElDCClientPKCS1RequestSignatureHandler", "SignHash", "Result:"/* NOTRANS */);
      (SBDumper.Dumper).writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCSec", "TElDCClientPKCS1RequestSignatureHandler", "SignHash", result, 0, (result) != null ? (((result).length) - 0) : 0);
    }
    return result;
  }

  public String getName() {
    String result;
    result = ""/* NOTRANS */;
    // getName reports this handler's signature type as the PKCS1 constant.
    result = SBDC.SB_DC_SIGTYPE_PKCS1;
    return result;
  }

  /**
   * The getter returns a new event filled by fpcDeepCopy instead of the stored field.
   */
  public TSBDCBeforePKCS1SignEvent getOnBeforeSign() {
    TSBDCBeforePKCS1SignEvent result;
    result = new TSBDCBeforePKCS1SignEvent();
    FOnBeforeSign.fpcDeepCopy(result);
    return result;
  }

  public void setOnBeforeSign(TSBDCBeforePKCS1SignEvent value ) {
    value.fpcDeepCopy(FOnBeforeSign);
  }
}
