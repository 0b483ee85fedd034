/*
 * Holds a certificate authority key identifier extension as a key identifier, an issuer
 * general-names list and a serial number. setValue decodes DER into these fields, matching the
 * [0], [1] and [2] parts in order through a running index. getValue returns the inherited FValue
 * bytes when there are any, and otherwise builds a SEQUENCE from the fields.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElAuthorityKeyIdentifierExtension extends TElCustomExtension
{

  public static void fpc_init_typed_consts_helper()
	{
	}

  protected void clear()
  {
    // The issuer is freed and replaced by a new empty list, so a reference obtained earlier from
    // getAuthorityCertIssuer no longer points at this extension's issuer.
    FKeyIdentifier = new byte[0];
    FAuthorityCertSerial = new byte[0];
    Object[] ref = new Object[] { FAuthorityCertIssuer };
    SBUtils.freeAndNil(ref);
    FAuthorityCertIssuer = (TElGeneralNames) ref[0];
    FAuthorityCertIssuer = new TElGeneralNames();
  }

  public byte[ ] getOID()
  {
      return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER);
  }

  public void setOID(byte[ ] value)
  {
    // no action
  }

  public void setValue(byte[ ] value)
  {
    TElASN1ConstrainedTag tag = null;
      
    super.setValue(value);
    tag = TElASN1ConstrainedTag.createInstance();
    try
    {
      if (!tag.loadFromBuffer(value))
        raiseInvalidExtensionError();
      else
      if ((tag.getCount() != 1) || (!tag.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)))
        raiseInvalidExtensionError();
      else
      {
        TElASN1ConstrainedTag akl = (TElASN1ConstrainedTag)tag.getField(0);
        int i = 0;
        // i is the index of the next unread field. The two key identifier forms are exclusive: a
        // primitive [0] is taken directly, otherwise a constructed [0] is tried. The index moves
        // past a constructed [0] even when it holds no OCTET STRING.
        if ((akl.getCount() > i) && (akl.getField(i).checkType((byte) 0x80, false)))
        {
          FKeyIdentifier = ((TElASN1SimpleTag)akl.getField(i)).getContent();
          i++;
        }
        else
        if ((akl.getCount() > i) && (akl.getField(i).checkType((byte) 0xA0, true)))
        {
          // key identifier wrapped in an explicit [0] tag holding an OCTET STRING
          if ((((TElASN1ConstrainedTag)akl.getField(i)).getCount() > 0) && (((TElASN1ConstrainedTag)akl.getField(i)).getField(0).checkType((byte) 0x04, false)))
            FKeyIdentifier = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)akl.getField(i)).getField(0)).getContent();
          i++;
        }
        // 0xA1 is constructed [1], and the existing issuer list is loaded from it in place.
        if ((akl.getCount() > i) && (akl.getField(i).checkType((byte) 0xA1, true)))
        {
          FAuthorityCertIssuer.loadFromTag((TElASN1ConstrainedTag) akl.getField(i), true);
          i++;
        }
        // 0x82 is primitive [2] and is the last field examined; anything after it is ignored.
        if ((akl.getCount() > i) && (akl.getField(i).checkType((byte) 0x82, false)))
          FAuthorityCertSerial = SBUtils.cloneArray(((TElASN1SimpleTag)akl.getField(i)).getContent());
      }
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { tag });
    }
  }

  public byte[ ] getValue()
  {
    byte[] result = null;
    TElByteArrayList data = null;
    TElASN1ConstrainedTag tag = null;


    // A non-empty FValue takes precedence, so values set through the setters only appear in the
    // output while FValue is empty.
    if ((FValue != null ? FValue.length : 0) > 0)
      result = SBUtils.cloneArray(FValue);
    else
      {
      data = new TElByteArrayList();
      try
      {
        byte[] buf;
        // Overwriting the first byte, the OCTET STRING tag, with 0x80 turns it into implicit [0]
        // with the same length and content. This part is added on every call, unlike the issuer
        // and the serial.
        buf = SBASN1.writeOctetString(getKeyIdentifier());
        buf[0] = (byte) 0x80;
        data.add(buf);
        // The issuer is encoded only when it has names. Its complete encoding is built first, and
        // then its first byte is changed to 0xA1, the constructed [1] tag.
        if (getAuthorityCertIssuer().getCount() > 0)
          {
            tag = TElASN1ConstrainedTag.createInstance();
            try
            {
              getAuthorityCertIssuer().saveToTag(tag);
              byte[][] bufRef = new byte[][] { buf };
              int[] sizeRef = new int[] { 0 };
              // first pass computes the size, second one writes the data
              tag.saveToBuffer(bufRef, sizeRef);
              bufRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
              tag.saveToBuffer(bufRef, sizeRef);
              buf = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
              buf[0] = (byte) 0xA1;
              data.add(buf);
            }
            finally
            {
              SBUtils.freeAndNil(new Object[] { tag });
            }
          }
          buf = getAuthorityCertSerial();
          // A null or empty serial is left out; otherwise it is written as primitive [2].
          if ((buf != null ? buf.length : 0) != 0)
            data.add(SBASN1.writePrimitive((byte) 0x82, buf));
          // The collected parts are wrapped in one SEQUENCE in the order they were added: [0],
          // [1], [2].
          result = SBASN1.writeListSequence(data);
      }
      finally
      {
        // The list is freed even if an encoding step throws.
        SBUtils.freeAndNil(new Object[] { data });
      }
    }
    return result;
  }


  public final void setKeyIdentifier(byte[] value)
  {
    FKeyIdentifier = SBUtils.cloneArray(value);
  }

  public final void setAuthorityCertSerial(byte[] value)
  {
    FAuthorityCertSerial = SBUtils.cloneArray(value);
  }
  

  protected byte[] FKeyIdentifier;
  protected TElGeneralNames FAuthorityCertIssuer = new TElGeneralNames();
  protected byte[] FAuthorityCertSerial;


  public void Destroy()
  {
    // The issuer is freed and the field takes back the slot freeAndNil was given, before the
    // inherited cleanup runs.
    Object[] ref = new Object[] { FAuthorityCertIssuer };
    SBUtils.freeAndNil(ref);
    FAuthorityCertIssuer = (TElGeneralNames) ref[0];
    super.Destroy();
  }

  public byte[ ] getKeyIdentifier()
  {
    return FKeyIdentifier;
  }

  public TElGeneralNames getAuthorityCertIssuer()
  {
    return FAuthorityCertIssuer;
  }

  public byte[ ] getAuthorityCertSerial()
  {
    return FAuthorityCertSerial;
  }

  static
  {
    fpc_init_typed_consts_helper();
  }
}
