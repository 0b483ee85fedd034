/*
 * Encodes and decodes a CMS signature policy store attribute value. The value is a DER SEQUENCE of
 * two primitive fields: a document specifier, which is either an OBJECT IDENTIFIER or a tag-0x16
 * string, and either the policy document as an OCTET STRING or a local URI string. setValue parses
 * bytes into the protected fields and caches them. The setters and clear set FRecalculateValue,
 * which makes getValue rebuild the encoding from the fields and store it in FValue.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElCMSSignaturePolicyStore extends TElCMSProperty {
  protected byte[] FDocSpecOID;
  protected String FDocSpecURI;
  protected byte[] FEncodedPolicyDocument;
  protected String FPolicyLocalURI;
  /**
   * getValue writes the document form only for ordinal 0; any other ordinal writes
   * FPolicyLocalURI.
   */
  protected TSBCMSSignaturePolicyStoreType FPolicyStoreType;

  /**
   * Attribute type identifier, taken from SB_OID_SIGNATURE_POLICY_STORE.
   */
  protected byte[] getObjectID() {
    byte[] result = new byte[0];

    result = obnorix.Base.TByteArrayConst.assign(SBConstants.SB_OID_SIGNATURE_POLICY_STORE);
    return result;
  }

  protected byte[] getValue() {
    byte[] result = new byte[0];
    TElASN1ConstrainedTag dts = null;
    TElASN1SimpleTag simple = null;
    byte[] bcopy = new byte[0];
    byte[] bcopy2 = new byte[0];
    int i = 0;

    // With no pending change, the cached FValue is handed out through cloneArray instead of
    // re-encoding.
    if (!FRecalculateValue) {
      result = obnorix.Base.SBUtils.cloneArray(FValue);
    }
    else {
      dts = TElASN1ConstrainedTag.createInstance();
      try {
        dts.setTagId((byte)0x30);
        i = (dts.addField(false));
        simple = (TElASN1SimpleTag)(dts.getField(i));
        // A null or empty OID selects the string form, which holds the UTF-8 bytes of FDocSpecURI
        // under tag 0x16, so a set OID takes precedence over any URI.
        if ((((FDocSpecOID!= null)?FDocSpecOID.length:0) <= 0)) {
          simple.setTagId((byte)0x16);
          simple.setContent(SBStrUtils.strToUTF8(FDocSpecURI));
        }
        else {
          simple.setTagId((byte)0x06);
          simple.setContent(FDocSpecOID);
        }
        i = (dts.addField(false));
        simple = (TElASN1SimpleTag)(dts.getField(i));
        // Ordinal 0 stores the document bytes as an OCTET STRING; any other store type stores
        // FPolicyLocalURI as a tag-0x16 string.
        if (FPolicyStoreType.fpcOrdinal() != 0) {
          simple.setTagId((byte)0x16);
          simple.setContent(SBStrUtils.strToUTF8(FPolicyLocalURI));
        }
        else {
          simple.setTagId((byte)0x04);
          simple.setContent(FEncodedPolicyDocument);
        }
        {
          // the first pass only reports the required buffer size
          i = 0;
          byte[][] buf = new byte[][] { bcopy };
          int[] size = new int[] { i };
          dts.saveToBuffer(buf, size);
          i = size[0];
          // The buffer is grown to the length the first pass reported before the second call
          // writes into it, and the final setlength cuts the result to the byte count that call
          // leaves in size[0].
          bcopy2 = (byte[])system.fpc_setlength_dynarr_generic(buf[0], new byte[i], false, true);
          buf[0] = bcopy2;
          size[0] = i;
          dts.saveToBuffer(buf, size);
          result = (byte[])system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
        }
      }
      finally {
        // freeAndNil takes a one-element holder so it can null the reference; the finally block
        // runs it even when encoding throws.
        Object[] ref = new Object[] { dts };
        SBUtils.freeAndNil(ref);
        dts = (TElASN1ConstrainedTag)ref[0];
      }
      // FRecalculateValue is not cleared here, so each later getValue encodes again until setValue
      // runs.
      FValue = obnorix.Base.SBUtils.cloneArray(result);
    }
    return result;
  }

  protected void setValue(byte[] newValue) {
    TElASN1ConstrainedTag wrapper = null;
    TElASN1ConstrainedTag dts = null;
    boolean oidValid = false;

    // Fields are reset first: when loadFromBuffer returns false no error is raised and the object
    // keeps these defaults.
    FPolicyStoreType = TSBCMSSignaturePolicyStoreType.pstDocument;
    FDocSpecURI = "";
    FPolicyLocalURI = "";
    FDocSpecOID = SBUtils.emptyArray();
    FEncodedPolicyDocument = SBUtils.emptyArray();

    super.setValue(newValue);

    wrapper = TElASN1ConstrainedTag.createInstance();
    try {
      if (wrapper.loadFromBuffer(newValue)) {
        // The outer buffer must hold exactly one element, and that element must be a constructed
        // SEQUENCE.
        if ((((wrapper.getCount() != 1) || !wrapper.getField(0).checkType((byte)0x30, true)))) {
          throw new EElCMSError(9290, "Invalid Signature Policy Store");
        }
        oidValid = false;
        dts = (TElASN1ConstrainedTag)(wrapper.getField(0));
        // Both fields must be primitive. Every branch for the second field sets oidValid, so the
        // error below is raised only when the count is not 2 or a field is constructed.
        if (dts.getCount() == 2) {
          if ((!dts.getField(0).getIsConstrained() && !dts.getField(1).getIsConstrained())) {
            if (!dts.getField(0).checkType((byte)0x06, false)) {
              if (dts.getField(0).checkType((byte)0x16, false)) {
                FDocSpecURI = SBStrUtils.utf8ToStr(((TElASN1SimpleTag)(dts.getField(0))).getContent());
                oidValid = true;
              }
            }
            else {
              FDocSpecOID = obnorix.Base.SBUtils.cloneArray(((TElASN1SimpleTag)(dts.getField(0))).getContent());
              oidValid = true;
            }
            // Any primitive tag other than OCTET STRING is read as a local URI string and switches
            // the type to pstURI.
            if (!dts.getField(1).checkType((byte)0x04, false)) {
              FPolicyStoreType = TSBCMSSignaturePolicyStoreType.pstURI;
              FPolicyLocalURI = SBStrUtils.utf8ToStr(((TElASN1SimpleTag)(dts.getField(1))).getContent());
              oidValid = true;
            }
            else {
              FPolicyStoreType = TSBCMSSignaturePolicyStoreType.pstDocument;
              FEncodedPolicyDocument = obnorix.Base.SBUtils.cloneArray(((TElASN1SimpleTag)(dts.getField(1))).getContent());
              oidValid = true;
            }
          }
        }
        if (!oidValid) {
          throw new EElCMSError(9290, "Invalid Signature Policy Store");
        }
      }
    }
    finally {
      Object[] ref = new Object[] { wrapper };
      SBUtils.freeAndNil(ref);
      wrapper = (TElASN1ConstrainedTag)ref[0];
    }
    // The parsed bytes now count as the current encoding, so getValue returns the cached FValue
    // until a field changes.
    FRecalculateValue = false;
  }

  /**
   * A non-empty OID set here overrides FDocSpecURI in later encodings.
   */
  public final void setDocSpecOID(byte[] newDocSpecOID) {
    FDocSpecOID = obnorix.Base.SBUtils.cloneArray(newDocSpecOID);
    FRecalculateValue = true;
  }

  public final void setDocSpecURI(String newDocSpecURI) {
    FDocSpecURI = newDocSpecURI;
    FRecalculateValue = true;
  }

  public final void setEncodedPolicyDocument(byte[] newEncodedPolicyDocument) {
    FEncodedPolicyDocument = obnorix.Base.SBUtils.cloneArray(newEncodedPolicyDocument);
    FRecalculateValue = true;
  }

  public final void setPolicyLocalURI(String newPolicyLocalURI) {
    FPolicyLocalURI = newPolicyLocalURI;
    FRecalculateValue = true;
  }

  /**
   * With these defaults, getValue would encode an empty tag-0x16 specifier followed by an empty
   * OCTET STRING.
   */
  public TElCMSSignaturePolicyStore() {
    super();
    FPolicyStoreType = TSBCMSSignaturePolicyStoreType.pstDocument;
    FDocSpecURI = "";
    FPolicyLocalURI = "";
    FDocSpecOID = SBUtils.emptyArray();
    FEncodedPolicyDocument = SBUtils.emptyArray();
  }

  /**
   * Each string and array field is released through a one-element holder before the base class is
   * destroyed.
   */
  public void Destroy() {
    {
      String[] _r = new String[] { FDocSpecURI };
      SBUtils.releaseString(_r);
      FDocSpecURI = _r[0];
    }
    {
      String[] _r = new String[] { FPolicyLocalURI };
      SBUtils.releaseString(_r);
      FPolicyLocalURI = _r[0];
    }
    {
      byte[][] _r = new byte[][] { FDocSpecOID };
      SBUtils.releaseArray(_r);
      FDocSpecOID = _r[0];
    }
    {
      byte[][] _r = new byte[][] { FEncodedPolicyDocument };
      SBUtils.releaseArray(_r);
      FEncodedPolicyDocument = _r[0];
    }
    super.Destroy();
  }

  /**
   * Like the setters, clear sets FRecalculateValue, so getValue rebuilds the encoding from the
   * reset fields.
   */
  public final void clear() {
    FPolicyStoreType = TSBCMSSignaturePolicyStoreType.pstDocument;
    FDocSpecURI = "";
    FPolicyLocalURI = "";
    FDocSpecOID = SBUtils.emptyArray();
    FEncodedPolicyDocument = SBUtils.emptyArray();
    FRecalculateValue = true;
  }

  /**
   * The getters return the field reference itself, unlike the byte-array setters, which store
   * through cloneArray.
   */
  public byte[] getDocSpecOID() {
    byte[] result = new byte[0];
    result = FDocSpecOID;
    return result;
  }

  public String getDocSpecURI() {
    String result = "";
    result = FDocSpecURI;
    return result;
  }

  public byte[] getEncodedPolicyDocument() {
    byte[] result = new byte[0];
    result = FEncodedPolicyDocument;
    return result;
  }

  public String getPolicyLocalURI() {
    String result = "";
    result = FPolicyLocalURI;
    return result;
  }

  public TSBCMSSignaturePolicyStoreType getPolicyStoreType() {
    TSBCMSSignaturePolicyStoreType result = TSBCMSSignaturePolicyStoreType.pstDocument;
    result = FPolicyStoreType;
    return result;
  }

  /**
   * Changing the store type marks the value for rebuild, so a later encoding reflects it.
   */
  public void setPolicyStoreType(TSBCMSSignaturePolicyStoreType newPolicyStoreType) {
    FPolicyStoreType = newPolicyStoreType;
    FRecalculateValue = true;
  }

  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
