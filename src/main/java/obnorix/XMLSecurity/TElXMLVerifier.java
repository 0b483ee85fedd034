/*
 * Verifies XML signatures. load finds the signature element and parses it. It canonicalizes
 * SignedInfo into bytes, maps the SignatureMethod URI to internal codes and resolves each
 * reference to a DOM node. validateSignature checks the signature value over those bytes through
 * internalValidateSignature, which either compares an HMAC or dispatches to DSA, GOST, ECDSA or
 * RSA verification; when no key data is set it retries with candidate certificates and KeyInfo
 * items. validateReference recomputes reference digests and removeSignature detaches the
 * signature. load must run first, because the other calls read the state it stores in inherited
 * fields.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElDSAKeyMaterial;
import obnorix.Base.TElDSAPublicKeyCrypto;
import obnorix.Base.TElECDSAPublicKeyCrypto;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElGOST2001KeyMaterial;
import obnorix.Base.TElGOST2001PublicKeyCrypto;
import obnorix.Base.TElGOST94KeyMaterial;
import obnorix.Base.TElGOST94PublicKeyCrypto;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBPublicKeyCryptoEncoding;
import obnorix.Base.TSBPublicKeyVerificationResult;
import obnorix.Base.TSBRSAPublicKeyCryptoType;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * Holds one parsed signature and the values derived from it between load and the validation calls.
 * load begins by clearing the previous signature, so an instance handles one signature at a time.
 */
public class TElXMLVerifier extends TElXMLSigProcessor 
{
  /**
   * Optional XAdES verifier that load hands this object to during parsing. It is set through
   * setXAdESProcessor, and Destroy only drops the reference.
   */
  protected TElXAdESVerifier FXAdESProcessor;

  /**
   * Secret key used only when the signature method is an HMAC. When it is null, an HMAC signature
   * cannot be checked and FKeyDataNeeded is raised instead.
   */
  protected TElXMLKeyInfoHMACData FHMACKey = null;
  /**
   * Bit set built by load: 4 when a reference points outside the signature element or to the whole
   * document, and 2 when it points inside the signature element. Both bits can be set together. It
   * becomes 1 only when there is no local reference and the signature element is the document
   * element. removeSignature reads bit 2.
   */
  protected short FSignatureType = 0;
  /**
   * Raised by internalValidateSignature when the available key does not fit the signature method,
   * and reset at the start of every attempt.
   */
  protected boolean FKeyDataNeeded = false;

  /**
   * Drops all state from a previous load. The reference list is freed only when this object owns
   * it; otherwise, as after load, it belongs to the signature and is just forgotten. The signature
   * object itself is freed. The emptied SignedInfo bytes make internalValidateSignature return
   * false until load runs again.
   */
  protected final void clear()
  {
    Object[] objRef;

    if (!FOwnReferences)
      FReferences = null;
    else
    {
      objRef = new Object[] { FReferences };
      SBUtils.freeAndNil(objRef);
      FReferences = (TElXMLReferenceList)objRef[0];
    }
    FOwnReferences = false;
    FKeyName = SBXMLDefs.EmptyXMLString;
    FSignedInfo = new byte[0];
    objRef = new Object[] { FSignature };
    SBUtils.freeAndNil(objRef);
    FSignature = (TElXMLSignature)objRef[0];
    clearSignatureMethodParameters();
    FSignatureType = 0;
    FKeyDataNeeded = false;
  }

  /**
   * Internal signature validation.
   */
  protected final boolean internalValidateSignature()
  {
    boolean result;
    byte[] calculatedHMAC = new byte[0];
    
    // Every attempt starts with a false result and no outstanding key request, so the flag
    // reflects only this call.
    result = false;
    FKeyDataNeeded = false;
    // With no loaded signature, no canonical SignedInfo bytes or an empty SignatureValue, the
    // method returns false without touching any key.
    if (FSignature != null)
    {
      if ((FSignedInfo == null ? 0 : FSignedInfo.length) != 0)
      {
        if ((getSignature().getSignatureValue().getValue() == null ? 0 : getSignature().getSignatureValue().getValue().length) != 0)
        {
          try
          {
            // Type 1 is the HMAC family set by load; every other type is a public-key method
            // chosen by FSignatureMethod.
            if (FSignatureMethodType != 1)
            {
              // Non-HMAC method
              updateKeyMaterial(false, null);
              
              // After updateKeyMaterial, FKeyMaterial is matched to the method code: 0 and 12 need
              // DSA material, 8 and 9 GOST, 7 and 13 to 18 EC, and every other code RSA. A missing
              // or mismatched key sets FKeyDataNeeded and leaves the result false instead of
              // throwing, which validateSignature relies on when it tries candidate keys. A
              // verifier's result counts as success only when its ordinal is zero.
              if (FSignatureMethod == 0 || FSignatureMethod == 12)
              {
                if (FKeyMaterial == null || FKeyMaterial instanceof TElDSAKeyMaterial == false)
                {
                  FKeyDataNeeded = true;
                }
                else
                  if (verifyDSA(FSignedInfo, getSignature().getSignatureValue().FValue, (TElDSAKeyMaterial)(FKeyMaterial), FSignatureMethod).fpcOrdinal() != 0)
                    result = false;
                  else
                    result = true;
              }
              else
                if (FSignatureMethod == 8 || FSignatureMethod == 9)
                {
                  // Method 8 needs GOST 94 material and method 9 GOST 2001 material; a key of the
                  // other GOST kind is treated as missing.
                  if (FKeyMaterial == null || FSignatureMethod == 8 && FKeyMaterial instanceof TElGOST94KeyMaterial == false || FSignatureMethod == 9 && FKeyMaterial instanceof TElGOST2001KeyMaterial == false)
                  {
                    FKeyDataNeeded = true;
                  }
                  else
                    if (verifyGOST(FSignedInfo, getSignature().getSignatureValue().FValue, FKeyMaterial, FSignatureMethod, FSignatureMethodParameters).fpcOrdinal() != 0)
                      result = false;
                    else
                      result = true;
                }
                else
                  if (FSignatureMethod == 7 || FSignatureMethod == 13 ||
                    FSignatureMethod == 14 || FSignatureMethod == 15 ||
                    FSignatureMethod == 16 || FSignatureMethod == 17 ||
                    FSignatureMethod == 18)
                  {
                    if (FKeyMaterial == null || FKeyMaterial instanceof TElECKeyMaterial == false)
                    {
                      FKeyDataNeeded = true;
                    }
                    else
                      if (verifyECDSA(FSignedInfo, getSignature().getSignatureValue().FValue, (TElECKeyMaterial)(FKeyMaterial), FSignatureMethod).fpcOrdinal() != 0)
                        result = false;
                      else
                        result = true;
                  }
                  else
                    if (FKeyMaterial == null || FKeyMaterial instanceof TElRSAKeyMaterial == false)
                    {
                      FKeyDataNeeded = true;
                    }
                    else
                      if (verifyRSA(FSignedInfo, getSignature().getSignatureValue().FValue, (TElRSAKeyMaterial)(FKeyMaterial), FSignatureMethod).fpcOrdinal() != 0)
                        result = false;
                      else
                        result = true;
            }
            else
            {
              // HMAC method
              if (FHMACKey == null)
              {
                // A missing HMAC key is reported the same way as an unsuitable public key.
                FKeyDataNeeded = true;
              }
              else
              {
                // The MAC is computed over the same canonical SignedInfo bytes, with the MAC
                // method load derived from the algorithm URI.
                calculatedHMAC = calculateHMAC(FSignedInfo, FHMACKey.getKey(), FMACMethod);
                // HMACOutputLength is in bits, and zero or a negative value means the whole value
                // is compared. For HMAC-SHA256 (32 bytes), 32 << 2 = 128 bits are required. A
                // length of 160 passes both limits, and the first 160 >>> 3 = 20 bytes of the
                // stored value and of the computed MAC are compared. A length of 96 is rejected by
                // the half-length rule and 64 by the 80-bit floor.
                if (getSignature().getSignedInfo().getSignatureMethod().getHMACOutputLength() <= 0)
                  result = SBUtils.compareMem(getSignature().getSignatureValue().FValue, calculatedHMAC);
                else
                if (getSignature().getSignedInfo().getSignatureMethod().getHMACOutputLength() < 80 ||
                  getSignature().getSignedInfo().getSignatureMethod().getHMACOutputLength() < ((calculatedHMAC == null ? 0 : calculatedHMAC.length) << 2))
                  // truncated output must be at least 80 bits and at least half of the full MAC length
                  result = false;
                else
                  result = SBUtils.compareMem(getSignature().getSignatureValue().FValue, 0, calculatedHMAC, 0, getSignature().getSignedInfo().getSignatureMethod().getHMACOutputLength() >>> 3);
              }
            }
          }
          finally
          {
            // The computed MAC is released on every path, including when a verifier throws.
            SBUtils.releaseArray(new byte[][] { calculatedHMAC });
          }
        }
      }
    }

    return result;
  }

  /**
   * Checks a DSA signature over the SHA-1 hash of data, or the SHA-256 hash for method 12. The
   * value may be the fixed-width r||s concatenation or already encoded. Only a length of exactly
   * twice the byte size of q selects the conversion path.
   */
  protected final TSBPublicKeyVerificationResult verifyDSA(byte[] data, byte[] signature, TElDSAKeyMaterial keyMaterial, short signatureMethod)
  {
    TSBPublicKeyVerificationResult result;
    byte[] dataHash = new byte[0];
    byte[] r2 = new byte[0];
    byte[] s2 = new byte[0];
    byte[] newSignature = new byte[0];
    int dataHashAlgorithm;
    TElPublicKeyCrypto pkcSigner = null;
    int pl;
    byte[][] sigRef;
    int[] sizeRef;
    int sigSize;
    boolean encoded;

    result = TSBPublicKeyVerificationResult.pkvrSuccess;
    pkcSigner = null;
    try
    {
      // Any method other than 12 is hashed with SHA-1. The input is flagged as already hashed, so
      // the hash algorithm id given to the crypto object must match the digest computed here.
      if (signatureMethod != 12)
      {
        // SHA-1
        dataHash = SBXMLSec.calculateDigest(data, (short)1, FCryptoProviderManager, null);
        // use sha1
        dataHashAlgorithm = 28929;
      }
      else
      {
        // SHA-256
        dataHash = SBXMLSec.calculateDigest(data, (short)3, FCryptoProviderManager, null);
        // use sha256
        dataHashAlgorithm = 28932;
      }
      
      // verify the signature
      pkcSigner = new TElDSAPublicKeyCrypto(4, FCryptoProviderManager, null);
      try
      {
        // The crypto object receives the precomputed hash in raw binary form and must not hash it
        // again.
        pkcSigner.setKeyMaterial(keyMaterial);
        pkcSigner.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
        pkcSigner.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
        pkcSigner.setInputIsHash(true);
        pkcSigner.setHashAlgorithm(dataHashAlgorithm);
        
        // Byte size of one signature component, rounded up. A 160-bit q gives (160 + 7) >>> 3 =
        // 20, so a 40-byte value is split into two 20-byte halves; a 256-bit q gives 32 and
        // expects 64 bytes.
        pl = keyMaterial.getQBits() + 7 >>> 3;
        
        // Any other length is passed on unchanged, so the crypto object decides whether it is a
        // valid encoded signature.
        if (pl << 1 != (signature == null ? 0 : signature.length))
        {
          result = pkcSigner.verifyDetached(dataHash, 0, dataHash == null ? 0 : dataHash.length, signature, 0, signature == null ? 0 : signature.length);
        }
        else
        {
          // convert the plain (r || s) signature to the encoded form
          result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
          // The first pl bytes are r and the next pl bytes are s.
          r2 = new byte[pl];
          SBUtils.sbMove(signature, 0, r2, 0, pl);
          s2 = new byte[pl];
          SBUtils.sbMove(signature, pl, s2, 0, pl);
          
          // the first call only reports the needed size
          sigRef = new byte[][] { newSignature };
          sizeRef = new int[] { 0 };
          SBUtils.encodeDSASignature(r2, s2, sigRef, sizeRef);
          sigSize = sizeRef[0];
          // The buffer is resized to the reported size before the second call writes the encoding
          // into it.
          newSignature = (byte[])system.fpc_setlength_dynarr_generic(sigRef[0], new byte[sigSize], false, true);
          
          sigRef = new byte[][] { newSignature };
          sizeRef = new int[] { sigSize };
          // If encoding fails, the result stays the pkvrInvalidSignature set above. On success
          // sizeRef holds the length actually written, and only that many bytes are verified.
          encoded = SBUtils.encodeDSASignature(r2, s2, sigRef, sizeRef);
          newSignature = sigRef[0];
          if (encoded)
            result = pkcSigner.verifyDetached(dataHash, 0, dataHash == null ? 0 : dataHash.length, newSignature, 0, sizeRef[0]);
        }
      }
      finally
      {
        // The crypto object is freed even when verification throws. The key material belongs to
        // the caller and is not freed here.
        SBUtils.freeAndNil(new Object[] { pkcSigner });
      }
    }
    finally
    {
      // free memory
      SBUtils.releaseArray(new byte[][] { dataHash });
      SBUtils.releaseArray(new byte[][] { newSignature });
    }

    return result;
  }

  /**
   * Checks an ECDSA signature over data hashed with the digest that belongs to the signature
   * method. As in verifyDSA, a value of exactly twice the field byte size is treated as raw r||s
   * and encoded first; any other length is verified as given.
   */
  protected final TSBPublicKeyVerificationResult verifyECDSA(byte[] data, byte[] signature, TElECKeyMaterial keyMaterial, short signatureMethod)
  {
    TSBPublicKeyVerificationResult result;
    byte[] dataHash = new byte[0];
    byte[] newSignature = new byte[0];
    TElECDSAPublicKeyCrypto pkcSigner = null;
    int pl;
    int hashAlg;
    short digMethod;
    byte[][] sigRef;
    int[] sizeRef;
    int sigSize;

    result = TSBPublicKeyVerificationResult.pkvrSuccess;
    pkcSigner = null;
    try
    {
      // The digest is derived from the method code, and that same digest is later translated into
      // the hash algorithm id, so the hashed input and the announced algorithm always agree.
      digMethod = SBXMLSec.getDigestMethodFromSignatureMethod(signatureMethod);
      dataHash = SBXMLSec.calculateDigest(data, digMethod, FCryptoProviderManager, null);
      
      // verify the signature
      pkcSigner = new TElECDSAPublicKeyCrypto(21, FCryptoProviderManager, null);
      try
      {
        pkcSigner.setKeyMaterial(keyMaterial);
        pkcSigner.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
        pkcSigner.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
        pkcSigner.setInputIsHash(true);
        hashAlg = SBXMLSec.digestMethodToHashAlgorithm(digMethod);
        pkcSigner.setHashAlgorithm(hashAlg);
        
        // Component size from the curve field. A 256-bit field gives 32 bytes and expects a
        // 64-byte r||s; a 521-bit field gives (521 + 7) >>> 3 = 66 bytes and expects 132.
        pl = keyMaterial.getFieldBits() + 7 >>> 3;
        
        if (pl << 1 != (signature == null ? 0 : signature.length))
        {
          result = pkcSigner.verifyDetached(dataHash, 0, dataHash == null ? 0 : dataHash.length, signature, 0, signature == null ? 0 : signature.length);
        }
        else
        {
          // convert the plain (r || s) signature to the encoded form
          result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
          newSignature = new byte[0];
          
          // the first call only reports the needed size
          sigRef = new byte[][] { newSignature };
          sizeRef = new int[] { 0 };
          // r is read from offset 0 and s from offset pl of the same input array, each pl bytes
          // long.
          pkcSigner.encodeSignature(signature, 0, pl, signature, pl, pl, sigRef, 0, sizeRef);
          sigSize = sizeRef[0];
          newSignature = (byte[])system.fpc_setlength_dynarr_generic(sigRef[0], new byte[sigSize], false, true);
          
          sigRef = new byte[][] { newSignature };
          sizeRef = new int[] { sigSize };
          pkcSigner.encodeSignature(signature, 0, pl, signature, pl, pl, sigRef, 0, sizeRef);
          newSignature = sigRef[0];
          
          // Only the encoded length reported by the second call is verified.
          result = pkcSigner.verifyDetached(dataHash, 0, dataHash == null ? 0 : dataHash.length, newSignature, 0, sizeRef[0]);
        }
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { pkcSigner });
      }
    }
    finally
    {
      // free memory
      SBUtils.releaseArray(new byte[][] { dataHash });
    }
    
    return result;
  }

  /**
   * Checks a GOST signature. The data is hashed with digest code 8 using the signature method
   * parameters that load stored, and the signature bytes are verified as given, with no
   * reformatting.
   */
  protected final TSBPublicKeyVerificationResult verifyGOST(byte[] data, byte[] signature, TElPublicKeyMaterial keyMaterial, short signatureMethod, TElXMLAlgorithmParameters parameters)
  {
    TSBPublicKeyVerificationResult result;
    byte[] dataHash = new byte[0];
    TElPublicKeyCrypto pkcSigner = null;

    result = TSBPublicKeyVerificationResult.pkvrSuccess;
    pkcSigner = null;
    try
    {
      dataHash = SBXMLSec.calculateDigest(data, (short)8, parameters, FCryptoProviderManager, null);
      
      // verify the signature
      if (signatureMethod != 8)
      {
        // Any method other than 8 uses the GOST 2001 verifier; internalValidateSignature passes
        // only 8 or 9.
        pkcSigner = new TElGOST2001PublicKeyCrypto(FCryptoProviderManager, null);
      }
      else
      {
        pkcSigner = new TElGOST94PublicKeyCrypto(FCryptoProviderManager, null);
      }
      
      try
      {
        pkcSigner.setKeyMaterial(keyMaterial);
        pkcSigner.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
        pkcSigner.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
        pkcSigner.setInputIsHash(true);
        // The input is marked as a ready hash, so this id has to describe the digest computed
        // above.
        pkcSigner.setHashAlgorithm(28940);
        result = pkcSigner.verifyDetached(dataHash, 0, dataHash == null ? 0 : dataHash.length, signature, 0, signature == null ? 0 : signature.length);
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { pkcSigner });
      }
    }
    finally
    {
      // free memory
      SBUtils.releaseArray(new byte[][] { dataHash });
    }

    return result;
  }

  /**
   * Checks an RSA signature with PKCS#1 v1.5 or PSS padding, chosen from the method code, over
   * data hashed with the method's digest.
   */
  protected final TSBPublicKeyVerificationResult verifyRSA(byte[] data, byte[] signature, TElRSAKeyMaterial keyMaterial, short signatureMethod)
  {
    TSBPublicKeyVerificationResult result;
    byte[] dataHash = new byte[0];
    short digMethod;
    TElPublicKeyCrypto pkcSigner = null;
    int paddingScheme;

    result = TSBPublicKeyVerificationResult.pkvrSuccess;
    pkcSigner = null;
    try
    {
      // verify the signature
      digMethod = SBXMLSec.getDigestMethodFromSignatureMethod(signatureMethod);
      // The plain rsa-pss URI (code 19) names no digest, so the digest comes from the hash
      // algorithm stored in the RSA key material; all other codes take it from the method.
      if (signatureMethod == 19)
        digMethod = SBXMLSec.hashAlgorithmToDigestMethod(keyMaterial.getHashAlgorithm());
      dataHash = SBXMLSec.calculateDigest(data, digMethod, FCryptoProviderManager, null);
      
      // determine padding scheme
      switch (signatureMethod)
      {
        // Codes 1 to 6, 10 and 11 are the PKCS#1 v1.5 methods that load assigns. They map to
        // padding 0, which selects the PKCS1 crypto type below.
        case 1: case 2: case 3: case 4: case 5: case 6: case 10: case 11:
          {
            paddingScheme = 0;
            break;
          }
        // The rsa-pss and MGF1 codes use padding 11 and the PSS crypto type.
        case 19: case 20: case 21: case 22: case 23: case 24: case 25: case 26: case 27:
          {
            paddingScheme = 11;
            break;
          }
        // Any code outside the two lists raises an error instead of returning a verification
        // result.
        default:
          {
            throw new EElXMLSecurityError(725779, "Signature method not supported for this type of the certificate.");
          }
      }
      
      pkcSigner = new TElRSAPublicKeyCrypto(paddingScheme, FCryptoProviderManager, null);
      try
      {
        pkcSigner.setKeyMaterial(keyMaterial);
        pkcSigner.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
        pkcSigner.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
        pkcSigner.setInputIsHash(true);
        ((TElRSAPublicKeyCrypto)(pkcSigner)).setUseAlgorithmPrefix(true);
        
        // Padding 11 selects PSS and any other accepted padding selects PKCS#1; the algorithm
        // prefix setting above applies to both.
        if (paddingScheme != 11)
        {
          ((TElRSAPublicKeyCrypto)(pkcSigner)).setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
        }
        else
          ((TElRSAPublicKeyCrypto)(pkcSigner)).setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPSS);

        pkcSigner.setHashAlgorithm(SBXMLSec.digestMethodToHashAlgorithm(digMethod));
        
        result = pkcSigner.verifyDetached(dataHash, 0, dataHash == null ? 0 : dataHash.length, signature, 0, signature == null ? 0 : signature.length);
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { pkcSigner });
      }
    }
    finally
    {
      // free memory
      SBUtils.releaseArray(new byte[][] { dataHash });
    }

    return result;
  }

  /**
   * Owner goes to the base class; no XAdES processor is attached until setXAdESProcessor is
   * called.
   */
  public TElXMLVerifier(TObject Owner)
  {
    super(Owner);
    this.FXAdESProcessor = null;
  }

  /**
   * Creates a verifier with no owner.
   */
  public TElXMLVerifier()
  {
    this(null);
  }

  @Override
  public void Destroy()
  {
    // The HMAC key and XAdES processor come from the caller, so they are only dropped here, never
    // freed, before the base class cleans up.
    this.FHMACKey = null;
    this.FXAdESProcessor = null;
    super.Destroy();
  }

  public TElXMLKeyInfoHMACData getHMACKey()
  {
    TElXMLKeyInfoHMACData result = null;
    result = FHMACKey;
    return result;
  }

  public void setHMACKey(TElXMLKeyInfoHMACData value)
  {
    // The key is stored by reference and read on each HMAC validation, so changes made between
    // calls take effect.
    FHMACKey = value;
  }

  /**
   * Loads the signature into the object
   *
   * @param xmlSignature XML Signature element.
   */
  public final void load(TElXMLDOMElement xmlSignature)
  {
    String dataStr = "";
    TElXMLDOMElement el = null;
    boolean localReferenceFound = false;
    int i = 0;
    TElXMLReference xmlReference = null;
    String id = "";
    String[] idRef;
    boolean idExtracted;
    clear();

    // A null element is rejected before any lookup.
    if (xmlSignature == null)
      throw new EElXMLSecurityError(725003, "No XML element available.");

    // When the given element is not itself accepted as an XML-DSig Signature, a ds:Signature is
    // looked up from it. If none is found, an EBICS AuthSignature is looked up in the H003, H004
    // and H005 namespaces in turn, and finally by name alone. Finding nothing raises an
    // invalid-element error.
    if (!(system.fpc_unicodestr_compare_equal(xmlSignature.getLocalName(), "Signature") == 0) || !(system.fpc_unicodestr_compare_equal(xmlSignature.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") == 0) && !(system.fpc_unicodestr_compare_equal(xmlSignature.getPrefix(), "ds") == 0))
    {
      el = SBXMLUtils.findElementByName(xmlSignature, "Signature", "http://www.w3.org/2000/09/xmldsig#");
      if (el == null)
      {
        // EBICS has an own namespace for Signature element
        if (!(system.fpc_unicodestr_compare_equal(xmlSignature.getLocalName(), "AuthSignature") == 0) || !(system.fpc_unicodestr_compare_equal(xmlSignature.getNamespaceURI(), "http://www.ebics.org/H003") == 0) && !(SBStrUtils.stringStartsWith(xmlSignature.getNamespaceURI(), "urn:org:ebics:")))
        {
          el = SBXMLUtils.findElementByName(xmlSignature, "AuthSignature", "http://www.ebics.org/H003");
          if (el == null)
            el = SBXMLUtils.findElementByName(xmlSignature, "AuthSignature", "urn:org:ebics:H004");
          
          if (el == null)
            el = SBXMLUtils.findElementByName(xmlSignature, "AuthSignature", "urn:org:ebics:H005");

          if (el == null)
          {
            // This lookup passes only a name, so its hit is kept only when the starting element
            // itself lies in an EBICS URN namespace.
            el = (TElXMLDOMElement)(xmlSignature.findNode("AuthSignature", true));
            if (el != null && !(SBStrUtils.stringStartsWith(xmlSignature.getNamespaceURI(), "urn:org:ebics:")))
              el = null;
          }
          
          if (el != null)
            xmlSignature = el;
          else
            throw new EElXMLSecurityError(725009, "Invalid XML element.");
        }
      }
      else
        xmlSignature = el;
    }

    // From here on xmlSignature is the actual signature element, and every reference lookup below
    // starts from it.
    getSignature().loadFromXML(xmlSignature);

    // The canonicalization method and inclusive prefix list come from SignedInfo and are reused to
    // canonicalize SignedInfo itself.
    FCanonicalizationMethod = SBXMLUtils.uriToCanonicalizationMethod(getSignature().getSignedInfo().getCanonicalizationMethod());
    FInclNSPrefixList = getSignature().getSignedInfo().getInclusiveNamespacesPrefixList();
    FSignatureCompliance = getSignature().getSignatureCompliance();
    
    try
    {
      el = SBXMLSec.findChildElementSig(xmlSignature, "SignedInfo");
      if (el != null)
      {
        // These UTF-8 bytes are exactly what internalValidateSignature hashes or MACs. Without a
        // SignedInfo child they stay empty, and signature validation returns false.
        dataStr = el.getOuterXMLCanonical(FCanonicalizationMethod, FInclNSPrefixList);
        FSignedInfo = SBStrUtils.strToUTF8(dataStr);
      }
    
      dataStr = getSignature().getSignedInfo().getSignatureMethod().getAlgorithm();
      // The algorithm URI selects either the HMAC family (type 1, with the code in FMACMethod) or
      // a public-key method (type 0, with the code in FSignatureMethod). These codes drive the
      // routing in internalValidateSignature and the padding choice in verifyRSA, and an unmatched
      // URI aborts the load.
      if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#hmac-md5") == 0)
      // INPUTS: the HMAC algorithm key (SecretKey), the hash algorithm name MD5
      {
        FSignatureMethodType = 1;
        FMACMethod = 0;
      }
      else
        if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2000/09/xmldsig#hmac-sha1") == 0)
        // INPUTS: the HMAC algorithm key (SecretKey), the hash algorithm name SHA-1
        {
          FSignatureMethodType = 1;
          FMACMethod = 1;
        }
        else
          if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#hmac-sha224") == 0)
          {
            FSignatureMethodType = 1;
            FMACMethod = 2;
          }
          else
            if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#hmac-sha256") == 0)
            {
              FSignatureMethodType = 1;
              FMACMethod = 3;
            }
            else
              if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#hmac-sha384") == 0)
              {
                FSignatureMethodType = 1;
                FMACMethod = 4;
              }
              else
                if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#hmac-sha512") == 0)
                {
                  FSignatureMethodType = 1;
                  FMACMethod = 5;
                }
                else
                  if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#hmac-ripemd160") == 0)
                  {
                    FSignatureMethodType = 1;
                    FMACMethod = 6;
                  }
                  else
                    if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2000/09/xmldsig#dsa-sha1") == 0)
                    {
                      FSignatureMethodType = 0;
                      FSignatureMethod = 0;
                    }
                    else
                      if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2000/09/xmldsig#rsa-sha1") == 0)
                      // INPUTS: the RSA algorithm, the hash algorithm name SHA-1 and support for the "PKCS1" padding method
                      {
                        FSignatureMethodType = 0;
                        FSignatureMethod = 2;
                      }
                      else
                        if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#rsa-md5") == 0)
                        // INPUTS: the RSA algorithm, the hash algorithm name MD5 and support for the "PKCS1" padding method
                        {
                          FSignatureMethodType = 0;
                          FSignatureMethod = 1;
                        }
                        else
                          if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#rsa-sha224") == 0)
                          {
                            FSignatureMethodType = 0;
                            FSignatureMethod = 10;
                          }
                          else
                            if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256") == 0)
                            {
                              FSignatureMethodType = 0;
                              FSignatureMethod = 3;
                            }
                            else
                              if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384") == 0)
                              {
                                FSignatureMethodType = 0;
                                FSignatureMethod = 4;
                              }
                              else
                                if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512") == 0)
                                {
                                  FSignatureMethodType = 0;
                                  FSignatureMethod = 5;
                                }
                                else
                                  if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#rsa-ripemd160") == 0 || system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more/rsa-ripemd160") == 0)
                                  {
                                    // Two spellings of the RSA-RIPEMD160 URI, with # and with /,
                                    // map to the same code.
                                    FSignatureMethodType = 0;
                                    FSignatureMethod = 6;
                                  }
                                  else
                                    if (SBXMLDefs.xmlSignatureAlgorithmGOSTR341094_GOSTR3411.isEqual(dataStr))
                                    {
                                      // The GOST identifiers are compared through constants with
                                      // isEqual rather than as literal URIs.
                                      FSignatureMethodType = 0;
                                      FSignatureMethod = 8;
                                    }
                                    else
                                      if (SBXMLDefs.xmlSignatureAlgorithmGOSTR34102001_GOSTR3411.isEqual(dataStr))
                                      {
                                        FSignatureMethodType = 0;
                                        FSignatureMethod = 9;
                                      }
                                      else
                                        if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#rsa-whirlpool") == 0)
                                        {
                                          FSignatureMethodType = 0;
                                          FSignatureMethod = 11;
                                        }
                                        else
                                          if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2009/xmldsig11#dsa-sha256") == 0)
                                          {
                                            FSignatureMethodType = 0;
                                            FSignatureMethod = 12;
                                          }
                                          else
                                            if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1") == 0)
                                            {
                                              FSignatureMethodType = 0;
                                              FSignatureMethod = 7;
                                            }
                                            else
                                              if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha224") == 0)
                                              {
                                                FSignatureMethodType = 0;
                                                FSignatureMethod = 13;
                                              }
                                              else
                                                if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256") == 0)
                                                {
                                                  FSignatureMethodType = 0;
                                                  FSignatureMethod = 14;
                                                }
                                                else
                                                  if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384") == 0)
                                                  {
                                                    FSignatureMethodType = 0;
                                                    FSignatureMethod = 15;
                                                  }
                                                  else
                                                    if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512") == 0)
                                                    {
                                                      FSignatureMethodType = 0;
                                                      FSignatureMethod = 16;
                                                    }
                                                    else
                                                      if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#ecdsa-ripemd160") == 0)
                                                      {
                                                        FSignatureMethodType = 0;
                                                        FSignatureMethod = 17;
                                                      }
                                                      else
                                                        if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#ecdsa-whirlpool") == 0)
                                                        {
                                                          FSignatureMethodType = 0;
                                                          FSignatureMethod = 18;
                                                        }
                                                        else
                                                          if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#rsa-pss") == 0)
                                                          {
                                                            FSignatureMethodType = 0;
                                                            // Plain rsa-pss gets code 19, whose digest verifyRSA
                                                            // later takes from the key material.
                                                            FSignatureMethod = 19;
                                                          }
                                                          else
                                                            // MD5 with Mask Generation Function 1
                                                            if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#md5-rsa-MGF1") == 0)
                                                            {
                                                              FSignatureMethodType = 0;
                                                              FSignatureMethod = 20;
                                                            }
                                                            else
                                                              // SHA-1 with Mask Generation Function 1
                                                              if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#sha1-rsa-MGF1") == 0)
                                                              {
                                                                FSignatureMethodType = 0;
                                                                FSignatureMethod = 21;
                                                              }
                                                              else
                                                                // SHA-224 with Mask Generation Function 1
                                                                if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#sha224-rsa-MGF1") == 0)
                                                                {
                                                                  FSignatureMethodType = 0;
                                                                  FSignatureMethod = 22;
                                                                }
                                                                else
                                                                  // SHA-256 with Mask Generation Function 1
                                                                  if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#sha256-rsa-MGF1") == 0)
                                                                  {
                                                                    FSignatureMethodType = 0;
                                                                    FSignatureMethod = 23;
                                                                  }
                                                                  else
                                                                    // SHA-384 with Mask Generation Function 1
                                                                    if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#sha384-rsa-MGF1") == 0)
                                                                    {
                                                                      FSignatureMethodType = 0;
                                                                      FSignatureMethod = 24;
                                                                    }
                                                                    else
                                                                      // SHA-512 with Mask Generation Function 1
                                                                      if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#sha512-rsa-MGF1") == 0)
                                                                      {
                                                                        FSignatureMethodType = 0;
                                                                        FSignatureMethod = 25;
                                                                      }
                                                                      else
                                                                        // RIPEMD-160 with Mask Generation Function 1
                                                                        if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#ripemd160-rsa-MGF1") == 0)
                                                                        {
                                                                          FSignatureMethodType = 0;
                                                                          FSignatureMethod = 26;
                                                                        }
                                                                        else
                                                                          // Whirlpool with Mask Generation Function 1
                                                                          if (system.fpc_unicodestr_compare_equal(dataStr, "http://www.w3.org/2007/05/xmldsig-more#whirlpool-rsa-MGF1") == 0)
                                                                          {
                                                                            FSignatureMethodType = 0;
                                                                            FSignatureMethod = 27;
                                                                          }
                                                                          else
                                                                            throw new EElXMLSecurityError(725780, "Unsupported signature algorithm.");
      
      // The parameters are obtained with clone_2 and flagged as owned by this verifier; verifyGOST
      // receives them when hashing.
      if (getSignature().getSignedInfo().getSignatureMethod().getParameters() != null)
      {
        FSignatureMethodParameters = getSignature().getSignedInfo().getSignatureMethod().getParameters().clone_2();
        FOwnSignatureMethodParameters = true;
      }
      
      FKeyName = getSignature().getKeyInfo().getKeyName();
      // The reference list is the signature's own, so it is marked not owned and clear() will not
      // free it.
      FReferences = getSignature().getSignedInfo().getReferences();
      FOwnReferences = false;
      
      // The XAdES processor sees the verifier after the key name and references are set, but
      // before the references are resolved below.
      if (FXAdESProcessor != null)
        FXAdESProcessor.load(this);
      
      FSignatureType = 0;
      localReferenceFound = false;
      if (FReferences != null)
      {
        // Every reference gets the process-data handler, including those that are not resolved
        // here.
        for (i = 0; i <= FReferences.getCount() - 1; i++)
        {
          xmlReference = FReferences.getReference(i);
          // the handler is looked up by name and parameter types
          xmlReference.setOnProcessData(new TSBXMLReferenceProcessDataEvent(this, "handleReferenceProcessData", new Class[] { TObject.class, TElHashFunction.class, short.class }));
          
          // A non-empty URI, or a missing URI attribute, goes through local-id extraction. A
          // present but empty URI means the whole document and is handled in the else branch.
          if (((xmlReference.getURI() == null ? 0 : xmlReference.getURI().length()) != 0) || !(xmlReference.getHasURI()))
          {
            id = "";
            idRef = new String[] { id };
            idExtracted = SBXMLUtils.extractIdFromLocalURI(xmlReference.getURI(), idRef);
            id = idRef[0];
            // A URI that yields no same-document id leaves both the URI node and the signature
            // type untouched.
            if (idExtracted && ((id == null ? 0 : id.length()) > 0))
            {
              // The id is searched from the signature element first. The node is set for every
              // extracted id, including manifest and property references.
              xmlReference.setURINode(SBXMLUtils.findElementById(xmlSignature, id));
              // Manifest, signature-property and XAdES signed-properties references are left out
              // of the type decision. A signature whose only same-document references are of these
              // kinds therefore counts as having no local reference.
              if (!(system.fpc_unicodestr_compare_equal(xmlReference.getRefType(), "http://www.w3.org/2000/09/xmldsig#Manifest") == 0) && !(system.fpc_unicodestr_compare_equal(xmlReference.getRefType(), "http://www.w3.org/2000/09/xmldsig#SignatureProperties") == 0) && !(system.fpc_unicodestr_compare_equal(xmlReference.getRefType(), "http://www.w3.org/2000/02/xmldsig#SignatureProperty") == 0) && !(system.fpc_unicodestr_compare_equal(xmlReference.getRefType(), "http://uri.etsi.org/01903/v1.1.1#SignedProperties") == 0) && !(system.fpc_unicodestr_compare_equal(xmlReference.getRefType(), "http://uri.etsi.org/01903/v1.2.2#SignedProperties") == 0) && !(system.fpc_unicodestr_compare_equal(xmlReference.getRefType(), "http://uri.etsi.org/01903#SignedProperties") == 0))
              {
                localReferenceFound = true;
                // On a miss, #xpointer(/) resolves to the document element, and any other id is
                // searched again starting from the document element.
                if (xmlReference.getURINode() == null)
                {
                  // referenced element is outside of the signature
                  FSignatureType = (short)(FSignatureType | 4);
                  if (!(SBStrUtils.stringEquals(xmlReference.getURI(), "#xpointer(/)")))
                    xmlReference.setURINode(SBXMLUtils.findElementById(xmlSignature.getOwnerDocument().getDocumentElement(), id));
                  else
                    xmlReference.setURINode(xmlSignature.getOwnerDocument().getDocumentElement());
                }
                else
                  // referenced element is inside of the signature
                  FSignatureType = (short)(FSignatureType | 2);
              }
            }
          }
          else
          {
            // An empty URI attribute refers to the whole document, which counts as a local
            // reference outside the signature.
            localReferenceFound = true;
            FSignatureType = (short)(FSignatureType | 4);
            xmlReference.setURINode(xmlSignature.getOwnerDocument().getDocumentElement());
          }
        }
      }
      
      // With no local reference, the type becomes 1 only when the signature element's parent is
      // the document node; otherwise it stays 0.
      if (!localReferenceFound)
      {
        // detached
        if (xmlSignature.getParentNode() instanceof TElXMLDOMDocument)
          FSignatureType = 1;
      }
    }
    finally
    {
      // The id buffer is released even when an unsupported algorithm aborts the load.
      SBUtils.releaseString(new String[] { id });
    }
  }

  /**
   * Validates signature made in XML environment.
   *
   * @return Whether the signature is successfully verified.
   */
  public final boolean validateSignature()
  {
    return validateSignature(null);
  }

  /**
   * Validates signature made in XML environment.
   *
   * @param certStorage Certificates to try when no key data is set, may be null.
   * @return Whether the signature is successfully verified.
   */
  public final boolean validateSignature(TElCustomCertStorage certStorage)
  {
    boolean result;
    TElXMLKeyInfoX509Data x509KeyData = null;
    TElCustomCertStorage certStorage1 = null;
    boolean found;
    int i;
    Object[] objRef;

    result = internalValidateSignature();
    if (!result)
    {
      // A non-null FKeyData means the caller chose the key, so no candidates are substituted.
      if (FKeyData == null && FSignatureMethodType != 1)
      {
        // the user didn't set a keydata class - try to extract one
        x509KeyData = new TElXMLKeyInfoX509Data(false, getCryptoProviderManager(), null);
        // The temporary X509 key data is installed as FKeyData, so each internalValidateSignature
        // call uses whichever certificate was set on it last.
        FKeyData = x509KeyData;
        found = false;
        try
        {
          // at first try to find certificates in given store
          if (certStorage != null)
          {
            for (i = 0; i <= certStorage.getCount() - 1; i++)
            {
              x509KeyData.setCertificate(certStorage.getCertificate(i));
              result = internalValidateSignature();
              if (result)
              {
                found = true;
                break;
              }
            }
          }
          
          if (!found)
          {
            // then try certificates included into the signature
            certStorage1 = new TElMemoryCertStorage(null);
            try
            {
              // Certificates carried in KeyInfo are collected into a temporary memory storage that
              // is freed after the loop.
              FSignature.getKeyInfo().extractAllCertificates(certStorage1);
              for (i = 0; i <= certStorage1.getCount() - 1; i++)
              {
                x509KeyData.setCertificate(certStorage1.getCertificate(i));
                result = internalValidateSignature();
                if (result)
                {
                  found = true;
                  break;
                }
              }
            }
            finally
            {
              objRef = new Object[] { certStorage1 };
              SBUtils.freeAndNil(objRef);
              certStorage1 = (TElCustomCertStorage)objRef[0];
            }
          }
        }
        finally
        {
          // The temporary key data is freed and FKeyData reset whether or not a certificate
          // matched. FSignerKeyData is cleared as well.
          objRef = new Object[] { x509KeyData };
          SBUtils.freeAndNil(objRef);
          x509KeyData = (TElXMLKeyInfoX509Data)objRef[0];
          FKeyData = null;
          FSignerKeyData = null;
        }
        
        if (!found)
        {
          // Remaining KeyInfo items that are key data but not X509 data are tried one at a time,
          // each installed only for its own attempt.
          for (i = 0; i <= FSignature.getKeyInfo().getCount() - 1; i++)
            if (FSignature.getKeyInfo().getItem(i) instanceof TElXMLKeyInfoData && !(FSignature.getKeyInfo().getItem(i) instanceof TElXMLKeyInfoX509Data))
            {
              FKeyData = (TElXMLKeyInfoData)FSignature.getKeyInfo().getItem(i);
              result = internalValidateSignature();
              FKeyData = null;
              if (result)
                break;
            }
        }
      }
    }

    return result;
  }

  /**
   * Validates the reference.
   *
   * @param reference Reference object to validate.
   * @return <code>True</code> if reference validation is successful.
   */
  public final boolean validateReference(TElXMLReference reference)
  {
    boolean result;
    byte[] saveDigestValue = new byte[0];
    int i;
    String id = "";
    String[] idRef;
    boolean idExtracted;

    result = false;
    
    try
    {
      if (reference == null)
      {
        result = true;
        if (getReferences() != null)
        {
          for (i = 0; i <= getReferences().getCount() - 1; i++)
          {
            // Null entries in the list are skipped and do not affect the result.
            if (getReferences().getReference(i) != null)
            {
              result = validateReference(getReferences().getReference(i));
              if (!result)
                break;
            }
          }
        }
      }
      else
      {
        // By default resolve reference according to XML Signature specification.
        if (!reference.isURIResolved())
        {
          // Resolution mirrors load: a local id is searched first from the signature element, then
          // from the document element, and a present empty URI selects the whole document.
          if (((reference.getURI() == null ? 0 : reference.getURI().length()) != 0) || !(reference.getHasURI()))
          {
            id = "";
            idRef = new String[] { id };
            idExtracted = SBXMLUtils.extractIdFromLocalURI(reference.getURI(), idRef);
            id = idRef[0];
            if (idExtracted && ((id == null ? 0 : id.length()) > 0))
            {
              reference.setURINode(SBXMLUtils.findElementById(getSignature().getXMLElement(), id));
              if (reference.getURINode() == null)
                reference.setURINode(SBXMLUtils.findElementById(getSignature().getXMLElement().getOwnerDocument().getDocumentElement(), id));
            }
          }
          else
            reference.setURINode(getSignature().getXMLElement().getOwnerDocument().getDocumentElement());
        }
        
        // The resolve event fires only when a handler is assigned and the built-in lookup found
        // nothing, so application code can supply targets that lookup cannot find.
        if (FOnResolveReference.method.code != null && !reference.isURIResolved())
          FOnResolveReference.invoke(this, reference.getURI(), reference);
        
        // Calculating digest for this reference.
        saveDigestValue = reference.getDigestValue();
        try
        {
          // updateDigestValue overwrites the reference's DigestValue, which is why the original
          // was saved first. Up to three computations are tried: the default one, then variants 1
          // and 2. The first one that matches the saved value makes the reference valid.
          reference.updateDigestValue(FCryptoProviderManager, null);
          result = SBUtils.compareMem(saveDigestValue, reference.getDigestValue());
          
          if (!result)
          {
            reference.updateDigestValue(1, FCryptoProviderManager, null);
            result = SBUtils.compareMem(saveDigestValue, reference.getDigestValue());
          }
          
          if (!result)
          {
            reference.updateDigestValue(2, FCryptoProviderManager, null);
            result = SBUtils.compareMem(saveDigestValue, reference.getDigestValue());
          }
        }
        catch (java.lang.Exception __e)
        {
          // An exception goes to the default handler and is rethrown only if that handler asks for
          // it; otherwise the result of the comparisons made so far is kept.
          if (SBBaseClasses.defaultExceptionHandler(__e))
            throw __e;
        }
        
        // On the normal path the saved DigestValue is restored, so a mismatch does not leave the
        // recomputed value in the reference.
        reference.setDigestValue(saveDigestValue);
      }
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { saveDigestValue });
      SBUtils.releaseString(new String[] { id });
    }

    return result;
  }

  /**
   * Validates signature references.
   *
   * @return <code>True</code> if validation is successful.
   */
  public final boolean validateReferences()
  {
    return validateReference(null);
  }

  /**
   * Removes signature node from the document and disposes corresponding TElXMLSignature object.
   */
  public final void removeSignature()
  {
    TElXMLDOMNode parent;
    TElXMLObject obj = null;
    TElXMLDOMNode node = null;
    int i;
    int j;
    Object[] objRef;

    if (FSignature == null || FSignature.getXMLElement() == null)
      throw new EElXMLSecurityError(725785, "Signature not loaded or already removed.");

    // Bit 2 from load marks a signature that contains its own signed content; that content is kept
    // in the document before the signature element is removed.
    if ((FSignatureType & 2) != 0)
    {
      // enveloping mode
      parent = FSignature.getXMLElement().getParentNode();
      
      // Moving every object in the parent node.
      for (i = 0; i <= getSignature().getObjects().getCount() - 1; i++)
      {
        obj = getSignature().getObjects().getObject(i);
        
        for (j = 0; j <= obj.getDataList().getCount() - 1; j++)
        {
          // Only DOM nodes from an Object's data list are kept; any other data list items go away
          // with the signature.
          if (obj.getDataList().getItem(j) instanceof TElXMLDOMNode)
          {
            node = ((TElXMLDOMNode)(obj.getDataList().getItem(j)));
            // Node type 1 is an element in DOM numbering. XAdES QualifyingProperties and
            // QualifyingPropertiesReferences elements belong to the signature and are not carried
            // over.
            if (node.getNodeType() == 1)
            {
              if (system.fpc_unicodestr_compare_equal(node.getLocalName(), "QualifyingProperties") == 0 || system.fpc_unicodestr_compare_equal(node.getLocalName(), "QualifyingPropertiesReferences") == 0)
                continue;
            }
            
            // Clones are inserted before the signature element, so the kept nodes take its place
            // in their original order, and the originals are removed along with the signature.
            parent.insertBefore(node.cloneNode(true), FSignature.getXMLElement());
          }
        }
      }
      
      parent.removeChild(FSignature.getXMLElement());
    }
    else
    {
      // detached or enveloped mode
      FSignature.getXMLElement().getParentNode().removeChild(FSignature.getXMLElement());
    }
    
    // The signature object is freed after its element is detached, leaving FSignature null.
    objRef = new Object[] { FSignature };
    SBUtils.freeAndNil(objRef);
    FSignature = (TElXMLSignature)objRef[0];
  }

  /**
   * References list
   */
  public TElXMLReferenceList getReferences()
  {
    TElXMLReferenceList result = null;
    result = FReferences;
    return result;
  }

  /**
   * Canonicalization method identificator, if any.
   */
  public short getCanonicalizationMethod()
  {
    short result = 0;
    result = FCanonicalizationMethod;
    return result;
  }

  /**
   * List of namespaces to be selected into canonical body
   */
  public String getInclusiveNamespacesPrefixList()
  {
    String result = "";
    result = FInclNSPrefixList;
    return result;
  }

  /**
   * Type of the signature being processed.
   */
  public short getSignatureType()
  {
    short result = 0;
    result = FSignatureType;
    return result;
  }

  /**
   * Compliance level of the signature being processed.
   */
  public short getSignatureCompliance()
  {
    short result = 0;
    result = FSignatureCompliance;
    return result;
  }

  /**
   * Type of the signature generator method.
   */
  public short getSignatureMethodType()
  {
    short result = 0;
    result = FSignatureMethodType;
    return result;
  }

  /**
   * Identifier of MAC method that is specified for the current signature.
   */
  public short getMACMethod()
  {
    short result = 0;
    result = FMACMethod;
    return result;
  }

  /**
   * Identifier of signature method that is specified for the current signature.
   */
  public short getSignatureMethod()
  {
    short result = 0;
    result = FSignatureMethod;
    return result;
  }

  /**
   * Whether KeyData information is needed to complete signature validation.
   */
  public boolean getKeyDataNeeded()
  {
    boolean result = false;
    result = FKeyDataNeeded;
    return result;
  }

  /**
   * Name of the key for supported key types, if any.
   */
  public String getKeyName()
  {
    String result = "";
    result = FKeyName;
    return result;
  }

  /**
   * Certificate that caused the successful signature validation.
   */
  public TElX509Certificate getSignerCertificate()
  {
    TElX509Certificate result = null;
    result = FSignerCertificate;
    return result;
  }

  /**
   * KeyInfo item which corresponds the succesful certificate.
   */
  public TElXMLKeyInfoData getSignerKeyData()
  {
    TElXMLKeyInfoData result = null;
    result = FSignerKeyData;
    return result;
  }

  public TElXAdESVerifier getXAdESProcessor()
  {
    TElXAdESVerifier result = null;
    result = FXAdESProcessor;
    return result;
  }

  /**
   * Must be set before load to take part, because load is where the processor receives this
   * verifier.
   */
  public void setXAdESProcessor(TElXAdESVerifier value)
  {
    FXAdESProcessor = value;
  }
}
