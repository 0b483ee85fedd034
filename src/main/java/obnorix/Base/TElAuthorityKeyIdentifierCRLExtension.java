/*
 * Holds a CRL authority key identifier extension as three optional parts: key identifier bytes, an
 * issuer general-names list and a serial number. setValue decodes DER into these fields, and
 * getValue re-encodes them from the fields on every call. FSaveIssuer, set by parsing or through
 * setIssuerSet, decides whether the issuer is written. The issuer object is created in the
 * constructor and reused, so clear empties it rather than replacing it.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElAuthorityKeyIdentifierCRLExtension extends TElCustomExtension
{

  public static void fpc_init_typed_consts_helper()
	{
	}

  protected void clear()
  {
    // These become empty arrays rather than null, so getValue's length checks omit both parts; the
    // issuer flag is reset along with the list.
    FKeyIdentifier = new byte[0];
    FAuthorityCertSerial = new byte[0];
    FAuthorityCertIssuer.clear();
    setIssuerSet(false);
  }

  public byte[ ] getOID()
  {
   return TByteArrayConst.assign(SBCRL.SB_OID_EXT_AUTHORITYKEYIDENTIFIER);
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
        final TElASN1ConstrainedTag akl = (TElASN1ConstrainedTag)tag.getField(0);
        // i points at the next unread field, so the parts only match in the order [0], [1], [2],
        // and an absent or differently tagged field raises no error. For example, a SEQUENCE
        // holding only a [2] field sets just the serial.
        int i = 0;
        if ((akl.getCount() > i) && (akl.getField(i).checkType((byte) 0x80, false)))
        {
          // 0x80 is the context tag [0] in primitive form, so its content is the key identifier
          // bytes themselves.
          FKeyIdentifier = ((TElASN1SimpleTag)akl.getField(i)).getContent();
          i++;
        }
        if ((akl.getCount() > i) && (akl.getField(i).checkType((byte) 0xA1, true)))
        {
          // The issuer is loaded from the [1] tag and the issuer flag is set, so getValue
          // writes it back.
          FAuthorityCertIssuer.loadFromTag((TElASN1ConstrainedTag) akl.getField(i), true);
          setIssuerSet(true);
          i++;
        }
        // 0x82 is primitive [2] and is the last field examined, so any fields after it are
        // ignored.
        if ((akl.getCount() > i) && (akl.getField(i).checkType((byte) 0x82, false)))
          FAuthorityCertSerial = ((TElASN1SimpleTag)akl.getField(i)).getContent();
      }
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { tag });
    }
  }

  public byte[ ] getValue()
  {
    TElASN1ConstrainedTag tag;
    TElASN1SimpleTag stag;
    byte[] buf;

    tag = TElASN1ConstrainedTag.createInstance();
    tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
    // A null or empty key identifier or serial is left out, while the issuer is written whenever
    // the flag is set, even if the list holds no names.
    if ((FKeyIdentifier != null ? FKeyIdentifier.length : 0) > 0)
    {
      stag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
      stag.setTagId((byte) 0x80);
      stag.setContent(SBUtils.cloneArray(FKeyIdentifier));
    }
    if (FSaveIssuer)
    {
      final TElASN1ConstrainedTag ctag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
      FAuthorityCertIssuer.saveToTag(ctag);
      // The [1] tag ID is set after saveToTag so that it replaces whatever ID saveToTag put on the
      // node.
      ctag.setTagId((byte) 0xA1);
    }
    if ((FAuthorityCertSerial != null ? FAuthorityCertSerial.length : 0) > 0)
    {
      stag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
      stag.setTagId((byte) 0x82);
      stag.setContent(SBUtils.cloneArray(FAuthorityCertSerial));
    }

    byte[][] bufRef = new byte[][] { new byte[0] };
    int[] sizeRef = new int[] { 0 };
    // first pass computes the size, second one writes the data
    tag.saveToBuffer(bufRef, sizeRef);
    bufRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
    tag.saveToBuffer(bufRef, sizeRef);
    // The buffer is trimmed to the size reported by the second pass before the tree is freed.
    buf = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
    SBUtils.freeAndNil(new Object[] { tag });
    return buf;
  }

  public final void setKeyIdentifier(byte[ ] value)
  {
      FKeyIdentifier = SBUtils.cloneArray(value);
  }

  public final void setAuthorityCertSerial(byte[ ] value)
  {
      FAuthorityCertSerial = SBUtils.cloneArray(value);
  }


  byte[] FKeyIdentifier;
  boolean FSaveIssuer;
  byte[] FAuthorityCertSerial;
  TElGeneralNames FAuthorityCertIssuer;


  public TElAuthorityKeyIdentifierCRLExtension()
  {
    super();
    FAuthorityCertIssuer = new TElGeneralNames();
    // A new extension starts with the flag off, so no issuer is written until one is parsed or the
    // flag is set.
    setIssuerSet(false);
  }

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

  public boolean getIssuerSet()
  {
    return FSaveIssuer;
  }

  public void setIssuerSet(boolean val)
  {
    FSaveIssuer = val;
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

}
