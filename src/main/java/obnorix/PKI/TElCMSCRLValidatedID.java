/*
 * Holds one CMS CRL reference: a digest of a CRL's encoded bytes plus an identifier made of
 * issuer, thisUpdate time and CRL number. import_ fills both parts from a CRL. crlMatches encodes
 * and hashes a CRL again with the stored algorithm and compares the result with the stored digest
 * and identifier. loadFromTag and saveToTag map the pair to and from an ASN.1 SEQUENCE. Both parts
 * are created in the constructor and freed in Destroy, and every other method dereferences them.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElHashFunction;

public class TElCMSCRLValidatedID extends TObject {
  protected TElCMSHash FCRLHash;
  protected TElCMSCRLIdentifier FCRLIdentifier;

   protected final void loadFromTag(TElASN1ConstrainedTag tag) {
    // Only a SEQUENCE (low tag byte 0x30) with one or two fields is accepted; anything else raises
    // error 9220. A second field is read as the identifier only when it passes checkType for 0x30,
    // and is otherwise skipped without error.
    if ((( tag.getTagId() & 0xFF ) != 0x30) || (tag.getCount() < 1) || 
      (tag.getCount() > 2))
      throw new EElCMSError(9220, "Invalid CRL validated ID");
    FCRLHash.loadFromTag(tag.getField(0));
    if (tag.getCount() > 1 && tag.getField(1).checkType((byte)0x30, true))
      FCRLIdentifier.loadFromTag((TElASN1ConstrainedTag) tag.getField(1));
  }

  protected final void saveToTag(TElASN1ConstrainedTag tag) {
    tag.setTagId((byte)0x30);
    TElASN1ConstrainedTag child = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
    FCRLHash.saveToTag(child);
    // The identifier is written only when its issuer has entries, so an empty issuer drops the
    // stored time and number from the output as well.
    if (FCRLIdentifier.FIssuer.getCount() > 0) {
      child = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
      FCRLIdentifier.saveToTag(child);
    }
  }

  public void Destroy() {
    // freeAndNil works on a one-element array used as an in/out slot, and reading the slot back
    // stores the cleared reference in the field.
    Object[] hashRef = new Object[] { FCRLHash };
    SBUtils.freeAndNil(hashRef);
    FCRLHash = (TElCMSHash) hashRef[0];
    Object[] identifierRef = new Object[] { FCRLIdentifier };
    SBUtils.freeAndNil(identifierRef);
    FCRLIdentifier = (TElCMSCRLIdentifier) identifierRef[0];
    super.Destroy();
  }

  public final void import_(TElAbstractCRL crl, int hashAlgorithm) {
    byte[] buffer = new byte[0]; 
    try {
      FCRLHash.FHashAlgorithm = hashAlgorithm;
      FCRLHash.FHashAlgorithmParams = SBUtils.emptyArray();
      int[] capLen = new int[1];
      // first pass only reports the required buffer size
      crl.saveToBuffer(buffer, capLen);
      // The buffer is allocated at exactly the reported size, and the second call fills it and
      // puts the written length in capLen.
      buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[capLen[0]], false, true);
      crl.saveToBuffer(buffer, capLen);
      int len = capLen[0];
      TElHashFunction hashFunction = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider) null);
      try {
        hashFunction.update(buffer, 0, len);
        FCRLHash.FHashValue = hashFunction.finish();
      } finally {
        Object[] hashFunctionRef = new Object[] { hashFunction };
        SBUtils.freeAndNil(hashFunctionRef);
        hashFunction = (TElHashFunction) hashFunctionRef[0];
      }
      FCRLIdentifier.FIssuer.assign(crl.getIssuer());
      FCRLIdentifier.FTime = crl.getThisUpdate();
      // The CRL's own number is stored when it has a CRL-number extension; otherwise -1 is stored.
      if ((crl.getExtensions().getIncluded() & 4) != 0)
        FCRLIdentifier.FNumber = crl.getExtensions().getCRLNumber().getNumber();
      else
        FCRLIdentifier.FNumber = -1; 
    } finally {
      byte[][] bufferRef = new byte[][] { buffer };
      SBUtils.releaseArray(bufferRef);
      buffer = bufferRef[0];
    }
  }

  public final boolean crlMatches(TElAbstractCRL crl) {
    byte[] buffer = new byte[0];
    byte[] hash = new byte[0];
    try {
      try {
        int[] capLen = new int[1];
        // first pass only reports the required buffer size
        crl.saveToBuffer(buffer, capLen);
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[capLen[0]], false, true);
        crl.saveToBuffer(buffer, capLen);
        int len = capLen[0];
        TElHashFunction hashFunction = new TElHashFunction(FCRLHash.FHashAlgorithm, (TElCustomCryptoProvider) null);
        try {
          hashFunction.update(buffer, 0, len);
          hash = hashFunction.finish();
        } finally {
          Object[] hashFunctionRef = new Object[] { hashFunction };
          SBUtils.freeAndNil(hashFunctionRef);
          hashFunction = (TElHashFunction) hashFunctionRef[0];
        }
        // A CRL matches when its digest equals the stored one, the stored time equals its
        // thisUpdate or is the OLE zero date, and either it has no CRL-number extension (bit 4) or
        // the numbers are equal or the stored number is 0. For example, a stored number 0 accepts
        // a CRL numbered 17.
        return SBUtils.compareContent(hash, FCRLHash.FHashValue) && 
          ((FCRLIdentifier.FTime.compareTo(crl.getThisUpdate()) == 0) || 
          (FCRLIdentifier.FTime.compareTo(SBUtils.dateTimeFromOADate(0.0)) == 0)) && 
          ((crl.getExtensions().getIncluded() & 4) == 0 || 
          (crl.getExtensions().getCRLNumber().getNumber() == FCRLIdentifier.FNumber)
          || (FCRLIdentifier.FNumber == 0));
      } catch (Exception e) {
        // An error from encoding or hashing is rethrown only when the default handler asks for it;
        // otherwise the CRL counts as not matching.
        if (SBBaseClasses.defaultExceptionHandler(e))
          throw e;
        return false;
      }
    } finally {
      // Both scratch arrays are released on every exit, including the return and a rethrow.
      byte[][] bufferRef = new byte[][] { buffer };
      SBUtils.releaseArray(bufferRef);
      buffer = bufferRef[0];
      byte[][] hashRef = new byte[][] { hash };
      SBUtils.releaseArray(hashRef);
      hash = hashRef[0];
    }
  }

  public TElCMSCRLValidatedID(){
    super();
    FCRLHash = new TElCMSHash();
    FCRLIdentifier = new TElCMSCRLIdentifier();
  }

  public TElCMSHash getCRLHash() {
    return FCRLHash;
  }

  public TElCMSCRLIdentifier getCRLIdentifier() {
    return FCRLIdentifier;
  }
  
}
