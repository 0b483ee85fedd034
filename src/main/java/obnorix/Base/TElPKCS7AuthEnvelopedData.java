/*
 * Holds one part of an ASN.1 message: version, originator certificate and CRL stores, recipients,
 * encrypted content, authenticated and unauthenticated attributes, and MAC bytes. The recipient
 * list owns its entries, which are created by addRecipient and freed by removeRecipient or
 * Destroy. getAuthenticatedAttributesPlain encodes the authenticated attributes once and caches
 * the bytes, and recalculateAuthenticatedAttributes empties that cache so the next call encodes
 * again. saveToBuffer hands the whole encoding to the owning message through FOwner, so FOwner
 * must be set before saving.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7AuthEnvelopedData extends TObject 
{
  /**
   * Owning message; saveToBuffer calls its saveAuthEnvelopedData to build the ASN.1 tree, so this
   * must be non-null whenever saving.
   */
  TElPKCS7Message FOwner;
  
  int FVersion;
  TElMemoryCertStorage FOriginatorCertificates;
  TElMemoryCRLStorage FOriginatorCRLs;
  /**
   * Owns its TElPKCS7Recipient entries: addRecipient creates them, and removeRecipient and Destroy
   * free them.
   */
  ArrayList/* of TElPKCS7Recipient */ FRecipientList;

  TElPKCS7EncryptedContent FAuthEncryptedContent;
  TElPKCS7Attributes FAuthenticatedAttributes;
  TElPKCS7Attributes FUnauthenticatedAttributes;

  byte[] FMac;
  /**
   * Null until getMacDataSource first asks for it, then kept and freed in Destroy.
   */
  TElASN1DataSource FMacDataSource;
  /**
   * Cache of the encoded authenticated attributes; an empty array means not yet encoded, so the
   * next getAuthenticatedAttributesPlain call rebuilds it.
   */
  byte[] FAuthenticatedAttributesPlain;

  /**
   * Stores the result of SBUtils.cloneArray, while getMac returns the field itself.
   */
  public final void setMac(byte[] Value)
  {
    FMac = SBUtils.cloneArray(Value);
  }

  /**
   * Every call after the first returns the same instance, so changes made through it stay with
   * this object.
   */
  public final TElASN1DataSource getMacDataSource()
  {
    TElASN1DataSource result = null;
    if (FMacDataSource == null)
      FMacDataSource = new TElASN1DataSource();

    result = FMacDataSource;
    return result;
  }

  public final int getRecipientCount()
  {
    int result;
    result = 0;
    result = FRecipientList.getCount();
    return result;
  }

  /**
   * Encodes only while the cache is empty; otherwise each call returns a cloneArray copy of the
   * cached bytes, so edits to the attributes are not reflected until
   * recalculateAuthenticatedAttributes clears the cache.
   */
  public final byte[] getAuthenticatedAttributesPlain()
  {
    byte[] result = new byte[0];
    int i = 0;
    TElASN1ConstrainedTag Tag = null;
    try {
      if ((FAuthenticatedAttributesPlain instanceof byte[] ? FAuthenticatedAttributesPlain.length : 0) <= 0)
      {
        Tag = TElASN1ConstrainedTag.createInstance();
        try {
          // Writes the attribute set into Tag under tag byte 0x31, the DER SET tag.
          SBPKCS7Utils.saveAttributes(Tag, FAuthenticatedAttributes, (byte)0x31);
          // First pass: an empty buffer with size 0 makes saveToBuffer report the needed length,
          // which is read back into i.
          FAuthenticatedAttributesPlain = new byte[0];
          {
            byte[][] arrWrapLoc_43 = new byte[1][];
            arrWrapLoc_43[0] = FAuthenticatedAttributesPlain;
            int[] sh2 = { (FAuthenticatedAttributesPlain instanceof byte[] ? FAuthenticatedAttributesPlain.length : 0) };
            boolean bArrWrapResult = Tag.saveToBuffer(
              arrWrapLoc_43,
              sh2
            );
            FAuthenticatedAttributesPlain = arrWrapLoc_43[0];
            i = sh2[0];
          }
          // Second pass: allocate exactly i bytes and encode again to fill them; the one-element
          // wrappers carry buffer and size back like by-reference arguments.
          FAuthenticatedAttributesPlain = new byte[i];
          {
            byte[][] arrWrapLoc_44 = new byte[1][];
            arrWrapLoc_44[0] = FAuthenticatedAttributesPlain;
            int[] sh3 = { (FAuthenticatedAttributesPlain instanceof byte[] ? FAuthenticatedAttributesPlain.length : 0) };
            boolean bArrWrapResult = Tag.saveToBuffer(
              arrWrapLoc_44,
              sh3
            );
            FAuthenticatedAttributesPlain = arrWrapLoc_44[0];
            i = sh3[0];
          }
        } finally {
          // Tag is freed even if encoding throws.
          Object arrWrapLoc_45[] = new Object[1];
          arrWrapLoc_45[0] = Tag;
          SBUtils.freeAndNil(arrWrapLoc_45);
          Tag = (TElASN1ConstrainedTag)(arrWrapLoc_45[0]);
        }
      }
      result = SBUtils.cloneArray(FAuthenticatedAttributesPlain);
    } finally {
    }
    return result;
  }

  /**
   * Negative or too-large indexes give null rather than an exception.
   */
  public final TElPKCS7Recipient getRecipient(int Index)
  {
    TElPKCS7Recipient result = null;
    result = null;
    if ((Index >= 0) && (FRecipientList.getCount() > Index))
      result = (TElPKCS7Recipient)FRecipientList.getItem(Index);

    return result;
  }

  /**
   * Starts at version 0 with an empty MAC and attribute cache.
   */
  public  TElPKCS7AuthEnvelopedData()
  {
    super();
    FOriginatorCertificates = new TElMemoryCertStorage(null);
    FOriginatorCRLs = new TElMemoryCRLStorage();
    FRecipientList = new ArrayList();
    FAuthEncryptedContent = new TElPKCS7EncryptedContent();
    FAuthenticatedAttributes = new TElPKCS7Attributes();
    FUnauthenticatedAttributes = new TElPKCS7Attributes();
    FVersion = 0;
    FMac = SBUtils.emptyArray();
    FMacDataSource = null;
    FAuthenticatedAttributesPlain = SBUtils.emptyArray();
  }

  @Override
  public void Destroy()
  {
    // Removing index 0 repeatedly frees every recipient before the list that holds them is freed.
    while (getRecipientCount() > 0)
      removeRecipient(0);
    Object arrWrapLoc_46[] = new Object[1];
    arrWrapLoc_46[0] = FRecipientList;
    SBUtils.freeAndNil(arrWrapLoc_46);
    FRecipientList = (ArrayList)(arrWrapLoc_46[0]);

    Object arrWrapLoc_47[] = new Object[1];
    arrWrapLoc_47[0] = FAuthEncryptedContent;
    SBUtils.freeAndNil(arrWrapLoc_47);
    FAuthEncryptedContent = (TElPKCS7EncryptedContent)(arrWrapLoc_47[0]);

    Object arrWrapLoc_48[] = new Object[1];
    arrWrapLoc_48[0] = FAuthenticatedAttributes;
    SBUtils.freeAndNil(arrWrapLoc_48);
    FAuthenticatedAttributes = (TElPKCS7Attributes)(arrWrapLoc_48[0]);

    Object arrWrapLoc_49[] = new Object[1];
    arrWrapLoc_49[0] = FUnauthenticatedAttributes;
    SBUtils.freeAndNil(arrWrapLoc_49);
    FUnauthenticatedAttributes = (TElPKCS7Attributes)(arrWrapLoc_49[0]);


    Object arrWrapLoc_50[] = new Object[1];
    arrWrapLoc_50[0] = FOriginatorCertificates;
    SBUtils.freeAndNil(arrWrapLoc_50);
    FOriginatorCertificates = (TElMemoryCertStorage)(arrWrapLoc_50[0]);

    Object arrWrapLoc_51[] = new Object[1];
    arrWrapLoc_51[0] = FOriginatorCRLs;
    SBUtils.freeAndNil(arrWrapLoc_51);
    FOriginatorCRLs = (TElMemoryCRLStorage)(arrWrapLoc_51[0]);

    Object arrWrapLoc_56[] = new Object[1];
    arrWrapLoc_56[0] = FMacDataSource;
    SBUtils.freeAndNil(arrWrapLoc_56);
    FMacDataSource = (TElASN1DataSource)(arrWrapLoc_56[0]);

    {
      byte[][] arrWrapLoc_57 = new byte[1][];
      arrWrapLoc_57[0] = FMac;
      byte[][] arrWrapLoc_58 = new byte[1][];
      arrWrapLoc_58[0] = FAuthenticatedAttributesPlain;
      // Released through one-element wrappers so the helper can replace the fields, and the new
      // values are copied back.
      SBUtils.releaseArrays(
        arrWrapLoc_57,
        arrWrapLoc_58
      );
      FMac = arrWrapLoc_57[0];
      FAuthenticatedAttributesPlain = arrWrapLoc_58[0];
    }
    super.Destroy();
  }

  /*
  * Returns:
  *   the zero-based index of the newly added recipient.
  */
  public final int addRecipient()
  {
    int result;
    result = 0;
    result = FRecipientList.add_2(new TElPKCS7Recipient());
    return result;
  }

  /*
  * Returns:
  *   false if index is out of bounds, true otherwise.
  */
  public final boolean removeRecipient(int Index)
  {
    boolean result;
    result = false;
    if ((Index >= 0) && (FRecipientList.getCount() > Index))
    {
      ((TElPKCS7Recipient)FRecipientList.getItem(Index)).Free();
      FRecipientList.removeAt(Index);
      result = true;
    }

    return result;
  }

  public final void recalculateAuthenticatedAttributes()
  {
    FAuthenticatedAttributesPlain = new byte[0];
    getAuthenticatedAttributesPlain();
  }

  /**
   * Size[0] is the capacity on entry and the encoded length on exit, and Buffer[0] must have room
   * for that many bytes starting at Index.
   */
  public final boolean saveToBuffer(byte[][] Buffer, int Index, int[] Size)
  {
    boolean result;
    byte[] b = new byte[0];
    int sz = 0;
    TElASN1ConstrainedTag Tag = null;
    result = false;
    Tag = TElASN1ConstrainedTag.createInstance();
    try {
      FOwner.saveAuthEnvelopedData(Tag);
      // If the owner adds no field, the method returns false and leaves Size and Buffer untouched.
      if (Tag.getCount() > 0)
      {
        // Field 0 is encoded into a scratch array of the caller's capacity; with capacity 100 and
        // an 80-byte encoding, Size[0] becomes 80 and 80 bytes go to Buffer[0] starting at Index.
        b = new byte[Size[0]];
        boolean needCreateLoc_604 = true;
        TElASN1CustomTag loc_604 = null;
        if (needCreateLoc_604)
          loc_604 = Tag.getField(0);
        {
          byte[][] arrWrapLoc_59 = new byte[1][];
          arrWrapLoc_59[0] = b;
          int[] sh4 = { Size[0] };
          boolean bArrWrapResult = loc_604.saveToBuffer(
            arrWrapLoc_59,
            sh4
          );
          b = arrWrapLoc_59[0];
          Size[0] = sh4[0];
          result = bArrWrapResult;
        }
        // Bytes are copied out only on success, and the scratch array is released either way.
        if (result)
          SBUtils.sbMove(b, 0, (Buffer[0]), Index, Size[0]);
        {
          byte[][] arrWrapLoc_60 = new byte[1][];
          arrWrapLoc_60[0] = b;
          SBUtils.releaseArray(
            arrWrapLoc_60
          );
          b = arrWrapLoc_60[0];
        }
      }
    } finally {
      Object arrWrapLoc_61[] = new Object[1];
      arrWrapLoc_61[0] = Tag;
      SBUtils.freeAndNil(arrWrapLoc_61);
      Tag = (TElASN1ConstrainedTag)(arrWrapLoc_61[0]);
    }
    return result;
  }

  /**
   * Copies Size.value into an int cell, calls the array overload, and writes the resulting size
   * back; reassigning Buffer does not reach the caller, but the overload copies into this same
   * array, so the caller sees the bytes.
   */
  public final boolean saveToBuffer(byte[] Buffer, int Index, TSBInteger Size)
  {
    boolean result;
    int sz = 0;
    result = false;
    sz = Size.value;
    {
      byte[][] arrWrapLoc_62 = new byte[1][];
      arrWrapLoc_62[0] = Buffer;
      int[] sh7 = { sz };
      boolean bArrWrapResult = saveToBuffer(
        arrWrapLoc_62,
        Index,
        sh7
      );
      Buffer = arrWrapLoc_62[0];
      sz = sh7[0];
      result = bArrWrapResult;
    }
    Size.value = sz;
    return result;
  }

  public int getVersion()
  {
    int result;
    result = 0;
    result = FVersion;

    return result;
  }
  public void setVersion(int Value)
  {

        FVersion = Value;

  }

  /**
   * The stores and attribute objects returned by these getters stay owned by this object and are
   * freed in Destroy.
   */
  public TElMemoryCertStorage getOriginatorCertificates()
  {
    TElMemoryCertStorage result = null;
    result = FOriginatorCertificates;

    return result;
  }

  public TElMemoryCRLStorage getOriginatorCRLs()
  {
    TElMemoryCRLStorage result = null;
    result = FOriginatorCRLs;

    return result;
  }

  public TElPKCS7EncryptedContent getAuthEncryptedContent()
  {
    TElPKCS7EncryptedContent result = null;
    result = FAuthEncryptedContent;

    return result;
  }

  public TElPKCS7Attributes getAuthenticatedAttributes()
  {
    TElPKCS7Attributes result = null;
    result = FAuthenticatedAttributes;

    return result;
  }

  public TElPKCS7Attributes getUnauthenticatedAttributes()
  {
    TElPKCS7Attributes result = null;
    result = FUnauthenticatedAttributes;

    return result;
  }

  public byte[] getMac()
  {
    byte[] result = new byte[0];
    result = FMac;

    return result;
  }

  static 
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
