/*
 * Produces a detached RSA PKCS#1 signature over an already computed hash, using the certificate
 * that prepareCertificates picks from the assigned certificate storage. sign traces its inputs
 * when a dumper is active, then has prepareCertificates fill the signing certificate and a
 * temporary chain storage. It rejects any certificate that is not RSA, signs in two passes so the
 * output buffer is sized first, and records the certificates in the keys RDN. The storage comes in
 * through setCertStorage, and sign needs it set beforehand.
 */
package obnorix.DC;

import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBDCPKIConstants;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBDCRequestedCertificatesOption;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBRSAPublicKeyCryptoType;

public class TElDCX509SignOperationHandler extends TElDCSignOperationHandler {
  static {
    fpc_init_typed_consts_helper();
  }

  /**
   * Certificate source for signing; assigned through setCertStorage and only referenced here,
   * never freed by this class.
   */
  protected TElCustomCertStorage FCertStorage;

  /**
   * Returns the raw signature bytes; as a side effect, it appends the signing certificate (when
   * requested) and every chain certificate to keys.
   */
  protected byte[] sign(byte[] data, byte[] hashAlg, TSBDCRequestedCertificatesOption requestedCertificates, TElRelativeDistinguishedName signingCertInfo, TElRelativeDistinguishedName inputPars, TElRelativeDistinguishedName keys, TElRelativeDistinguishedName mechPars) {
    byte[] result;
    int i;
    int sigLen;
    TElX509Certificate defCert;
    TElMemoryCertStorage chain;
    TElRSAKeyMaterial km;
    TElRSAPublicKeyCrypto rsa;
    result = (new byte[0]);
    defCert = null;
    chain = null;
    km = null;
    rsa = null;
    // Tracing runs only when a dumper exists and its level ordinal is non-zero; with detail levels
    // trace and debug, the data is logged at trace and the rest at debug.
    if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCPKI", "TElDCX509SignOperationHandler", "Sign", "Data:");
      SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCPKI", "TElDCX509SignOperationHandler", "Sign", data, 0, data != null ? data.length : 0);
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKI", "TElDCX509SignOperationHandler", "Sign", "HashAlg:");
      SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKI", "TElDCX509SignOperationHandler", "Sign", hashAlg, 0, hashAlg != null ? hashAlg.length : 0);
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKI", "TElDCX509SignOperationHandler", "Sign", "RequestedCertificates: " + SBStrUtils.intToStr(requestedCertificates.fpcOrdinal()));
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKI", "TElDCX509SignOperationHandler", "Sign", "SigningCertInfo Count: " + SBStrUtils.intToStr(signingCertInfo.getCount()));
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKI", "TElDCX509SignOperationHandler", "Sign", "InputPars Count: " + SBStrUtils.intToStr(inputPars.getCount()));
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKI", "TElDCX509SignOperationHandler", "Sign", "Keys Count: " + SBStrUtils.intToStr(keys.getCount()));
    }
    if (FCertStorage != null) {
      // Temporary storage that prepareCertificates fills with the chain certificates; freed in the
      // outer finally whether signing succeeds or throws.
      chain = new TElMemoryCertStorage(null);
      try {
        // the signing certificate is returned through a one-element array
        TElX509Certificate[] defCertRef = new TElX509Certificate[]{ defCert };
        prepareCertificates(requestedCertificates, signingCertInfo, FCertStorage, defCertRef, chain);
        defCert = defCertRef[0];
        // Both a missing storage and an unresolved certificate raise the same error code 131078.
        if (defCert == null) {
          throw new EElDCX509SignOperationHandlerError(131078, "No signing certificate");
        }
        // algorithm id 0 is RSA
        if ((defCert.getPublicKeyAlgorithm() != 0) || !(defCert.getKeyMaterial() instanceof TElRSAKeyMaterial)) {
          throw new EElDCX509SignOperationHandlerError("Only RSA certificates are supported");
        }
        km = (TElRSAKeyMaterial)defCert.getKeyMaterial();
        rsa = new TElRSAPublicKeyCrypto();
        try {
          rsa.setKeyMaterial(km);
          // PKCS#1 signing with the algorithm prefix enabled and input marked as a hash means data
          // is wrapped with the hashAlg OID rather than hashed again, so callers must pass a
          // digest matching hashAlg.
          rsa.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
          rsa.setUseAlgorithmPrefix(true);
          rsa.setHashFuncOID(hashAlg);
          rsa.setInputIsHash(true);
          rsa.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(hashAlg));
          // first call only reports the required signature size
          sigLen = rsa.signDetached(data, 0, data != null ? data.length : 0, result, 0, 0);
          // Allocates exactly sigLen bytes so the second call has room for the full signature.
          result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[sigLen], false, true);
          // Signs into the sigLen-byte buffer, then resizes result to the length the call returns,
          // so a shorter signature leaves no trailing bytes.
          result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[rsa.signDetached(data, 0, data != null ? data.length : 0, result, 0, sigLen)], false, true);
        } finally {
          // The crypto object is freed even when signing throws; the key material stays owned by
          // the certificate.
          Object[] rsaRef = new Object[]{ rsa };
          SBUtils.freeAndNil(rsaRef);
          rsa = (TElRSAPublicKeyCrypto) rsaRef[0];
        }
        // An ordinal of zero means no certificates were requested, so the signing certificate is
        // only added under the signing-certificate OID otherwise.
        if (requestedCertificates.fpcOrdinal() != 0) {
          addCertToRDN(defCert, keys, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE));
        }
        // Each certificate that prepareCertificates placed in chain is added under the generic
        // certificate OID; an empty chain adds nothing.
        for (i = 0; i <= chain.getCount() - 1; i++) {
          addCertToRDN(chain.getCertificate(i), keys, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_CERTIFICATE));
        }
      } finally {
        Object[] chainRef = new Object[]{ chain };
        SBUtils.freeAndNil(chainRef);
        chain = (TElMemoryCertStorage) chainRef[0];
      }
    }
    else {
      throw new EElDCX509SignOperationHandlerError(131078, "No signing certificate");
    }
    if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKI", "TElDCX509SignOperationHandler", "Sign", "Result:");
      SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCPKI", "TElDCX509SignOperationHandler", "Sign", result, 0, result != null ? result.length : 0);
    }
    return result;
  }

  /**
   * Drops the storage reference without freeing it, so the storage outlives this handler.
   */
  public void Destroy() {
    FCertStorage = null;
    super.Destroy();
  }

  public TElCustomCertStorage getCertStorage() {
    return FCertStorage;
  }

  public void setCertStorage(TElCustomCertStorage value) {
    FCertStorage = value;
  }

  static public void fpc_init_typed_consts_helper() {
  }

}
