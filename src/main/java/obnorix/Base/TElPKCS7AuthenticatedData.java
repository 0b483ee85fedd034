/*
 * Holds one part of an ASN.1 message: version, originator certificate and CRL stores, MAC and
 * digest algorithm identifiers with parameters, content type, content kept as a list of
 * data-source parts, authenticated and unauthenticated attributes, MAC, and recipients. Content
 * parts and recipients are owned here: the add methods create new objects, and clearContentParts,
 * removeRecipient and Destroy free them. getContent joins the parts, setContent replaces them with
 * a single part, and getDataSource makes sure a first part exists. Authenticated attributes are
 * encoded once and cached until recalculateAuthenticatedAttributes empties the cache.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7AuthenticatedData extends TObject 
{
  int FVersion;
  TElMemoryCertStorage FOriginatorCertificates;
  TElMemoryCRLStorage FOriginatorCRLs;
  /**
   * The constructor does not assign these byte arrays, so they stay null until their setters run.
   */
  byte[] FMacAlgorithm;
  byte[] FMacAlgorithmParams;
  byte[] FDigestAlgorithm;
  byte[] FDigestAlgorithmParams;
  byte[] FContentType;
  /**
   * Owns its TElASN1DataSource parts: every addContentPart call creates a new source, and
   * clearContentParts or Destroy frees them.
   */
  ArrayList/* of TElASN1DataSource */ FContentParts;
  TElPKCS7Attributes FAuthenticatedAttributes;
  TElPKCS7Attributes FUnauthenticatedAttributes;

  byte[] FMac;
  ArrayList/* of TElPKCS7Recipient */ FRecipientList;
  /**
   * Encoding cache, null after construction; a null or empty array means the next
   * getAuthenticatedAttributesPlain call encodes again.
   */
  byte[] FAuthenticatedAttributesPlain;

  public final void setMacAlgorithm(byte[] Value)
  {
    FMacAlgorithm = SBUtils.cloneArray(Value);
  }
  final void setMacAlgorithmParams(byte[] Value)
  {
    FMacAlgorithmParams = SBUtils.cloneArray(Value);
  }
  public final void setDigestAlgorithm(byte[] Value)
  {
    FDigestAlgorithm = SBUtils.cloneArray(Value);
  }
  final void setDigestAlgorithmParams(byte[] Value)
  {
    FDigestAlgorithmParams = SBUtils.cloneArray(Value);
  }
  public final void setContentType(byte[] Value)
  {
    FContentType = SBUtils.cloneArray(Value);
  }
  public final void setMac(byte[] Value)
  {
    FMac = SBUtils.cloneArray(Value);
  }

  public final int getRecipientCount()
  {
    int result;
    result = 0;
    result = FRecipientList.getCount();
    return result;
  }

  /**
   * Encodes in two passes: a saveToBuffer call with size 0 gets the length into i, then a second
   * call fills an array of that length. Later calls return a cloneArray copy until
   * recalculateAuthenticatedAttributes empties the cache.
   */
  public final byte[] getAuthenticatedAttributesPlain()
  {
    byte[] result = new byte[0];
    int i = 0;
    TElASN1ConstrainedTag Tag = null;
    try {
      // A null cache fails the instanceof test and counts as length 0, so it gets encoded.
      if ((FAuthenticatedAttributesPlain instanceof byte[] ? FAuthenticatedAttributesPlain.length : 0) <= 0)
      {
        Tag = TElASN1ConstrainedTag.createInstance();
        try {
          SBPKCS7Utils.saveAttributes(Tag, FAuthenticatedAttributes, (byte)0x31);
          FAuthenticatedAttributesPlain = new byte[0];
          {
            byte[][] arrWrapLoc_52 = new byte[1][];
            arrWrapLoc_52[0] = FAuthenticatedAttributesPlain;
            int[] sh5 = { (FAuthenticatedAttributesPlain instanceof byte[] ? FAuthenticatedAttributesPlain.length : 0) };
            boolean bArrWrapResult = Tag.saveToBuffer(
              arrWrapLoc_52,
              sh5
            );
            FAuthenticatedAttributesPlain = arrWrapLoc_52[0];
            i = sh5[0];
          }
          FAuthenticatedAttributesPlain = new byte[i];
          {
            byte[][] arrWrapLoc_53 = new byte[1][];
            arrWrapLoc_53[0] = FAuthenticatedAttributesPlain;
            int[] sh6 = { (FAuthenticatedAttributesPlain instanceof byte[] ? FAuthenticatedAttributesPlain.length : 0) };
            boolean bArrWrapResult = Tag.saveToBuffer(
              arrWrapLoc_53,
              sh6
            );
            FAuthenticatedAttributesPlain = arrWrapLoc_53[0];
            i = sh6[0];
          }
        } finally {
          Object arrWrapLoc_54[] = new Object[1];
          arrWrapLoc_54[0] = Tag;
          SBUtils.freeAndNil(arrWrapLoc_54);
          Tag = (TElASN1ConstrainedTag)(arrWrapLoc_54[0]);
        }
      }
      result = SBUtils.cloneArray(FAuthenticatedAttributesPlain);
    } finally {
    }
    return result;
  }

  /**
   * The caller's DataSource stays with the caller; a new source is passed to its clone method, and
   * that new source is stored and its list index returned.
   */
  final int addContentPart(TElASN1DataSource DataSource)
  {
    int result = 0;
    TElASN1DataSource tmp = null;
    tmp = new TElASN1DataSource();
    try {
  
      DataSource.clone(tmp);
      result = FContentParts.add_2(tmp);
    } finally {
    }
    return result;
  }
  /**
   * Wraps Data in a new source added at the end of the list and returns its zero-based index.
   */
  final int addContentPart(byte[] Data)
  {
    int result = 0;
    TElASN1DataSource tmp = null;
    tmp = new TElASN1DataSource();
    try {
  
      tmp.init(Data);
      result = FContentParts.add_2(tmp);
    } finally {
    }
    return result;
  }
  /**
   * The new source covers Size bytes of Buffer starting at Index.
   */
  final int addContentPart(byte[] Buffer, int Index, int Size)
  {
    int result = 0;
    TElASN1DataSource tmp = null;
    tmp = new TElASN1DataSource();
    try {
  
      tmp.init(Buffer, Index, Size);
      result = FContentParts.add_2(tmp);
    } finally {
    }
    return result;
  }

  /**
   * Each part is freed before clearing, because after clear the list no longer holds them.
   */
  final void clearContentParts()
  {
    int i = 0;
  
    for (i = 0; i <= FContentParts.getCount()-1; i++)
      ((TElASN1DataSource)FContentParts.getItem(i)).Free();
    FContentParts.clear();
  }

  public final int getContentPartCount()
  {
    int result;
    result = 0;
    result = FContentParts.getCount();
    return result;
  }

  /**
   * Joins the parts in index order, and with no parts the result is the empty array; parts of 3
   * and 5 bytes give a 3-byte and then an 8-byte array, and each replaced intermediate array is
   * released.
   */
  public final byte[] getContent()
  {
    byte[] result = new byte[0];
    byte[] tmp = new byte[0];
    int i = 0;
  
    result = SBUtils.emptyArray();
    for (i = 0; i <= getContentPartCount()-1; i++)
    {
      tmp = result;
      result = SBUtils.sbConcatArrays(result, getContentPart(i).toBuffer());
      {
        byte[][] arrWrapLoc_55 = new byte[1][];
        arrWrapLoc_55[0] = tmp;
        SBUtils.releaseArray(
          arrWrapLoc_55
        );
        tmp = arrWrapLoc_55[0];
      }
    }
    return result;
  }

  /**
   * Replaces all existing parts with one part wrapping Value.
   */
  public final void setContent(byte[] Value)
  {
    clearContentParts();
    addContentPart(Value);
  }

  /**
   * Adds an empty source when there are no parts, so index 0 always exists; the returned source
   * stays owned by the list, so writing to it changes the content.
   */
  public final TElASN1DataSource getDataSource()
  {
    TElASN1DataSource result = null;
    if (getContentPartCount() == 0)
      FContentParts.add_2(new TElASN1DataSource());
    result = getContentPart(0);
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
   * Unlike getRecipient, this has no range check, and Index goes straight to getItem.
   */
  public final TElASN1DataSource getContentPart(int Index)
  {
    TElASN1DataSource result = null;
    result = (TElASN1DataSource)FContentParts.getItem(Index);

    return result;
  }

  /**
   * Only the objects and the version are set here; the MAC, algorithm, content-type and cache
   * arrays start null, so their getters return null until set.
   */
  public  TElPKCS7AuthenticatedData()
  {
    super();
    FAuthenticatedAttributes = new TElPKCS7Attributes();
    FUnauthenticatedAttributes = new TElPKCS7Attributes();
    FOriginatorCertificates = new TElMemoryCertStorage(null);
    FOriginatorCRLs = new TElMemoryCRLStorage();
    FContentParts = new ArrayList();
    FRecipientList = new ArrayList();
    FVersion = 0;
  }

  @Override
  public void Destroy()
  {
    // Recipients and content parts are freed before the lists that hold them.
    while (getRecipientCount() > 0)
      removeRecipient(0);
    clearContentParts();
    Object arrWrapLoc_63[] = new Object[1];
    arrWrapLoc_63[0] = FRecipientList;
    SBUtils.freeAndNil(arrWrapLoc_63);
    FRecipientList = (ArrayList)(arrWrapLoc_63[0]);

    Object arrWrapLoc_64[] = new Object[1];
    arrWrapLoc_64[0] = FContentParts;
    SBUtils.freeAndNil(arrWrapLoc_64);
    FContentParts = (ArrayList)(arrWrapLoc_64[0]);

    Object arrWrapLoc_65[] = new Object[1];
    arrWrapLoc_65[0] = FAuthenticatedAttributes;
    SBUtils.freeAndNil(arrWrapLoc_65);
    FAuthenticatedAttributes = (TElPKCS7Attributes)(arrWrapLoc_65[0]);

    Object arrWrapLoc_66[] = new Object[1];
    arrWrapLoc_66[0] = FUnauthenticatedAttributes;
    SBUtils.freeAndNil(arrWrapLoc_66);
    FUnauthenticatedAttributes = (TElPKCS7Attributes)(arrWrapLoc_66[0]);


    Object arrWrapLoc_67[] = new Object[1];
    arrWrapLoc_67[0] = FOriginatorCertificates;
    SBUtils.freeAndNil(arrWrapLoc_67);
    FOriginatorCertificates = (TElMemoryCertStorage)(arrWrapLoc_67[0]);

    Object arrWrapLoc_68[] = new Object[1];
    arrWrapLoc_68[0] = FOriginatorCRLs;
    SBUtils.freeAndNil(arrWrapLoc_68);
    FOriginatorCRLs = (TElMemoryCRLStorage)(arrWrapLoc_68[0]);

    {
      byte[][] arrWrapLoc_69 = new byte[1][];
      arrWrapLoc_69[0] = FMacAlgorithm;
      byte[][] arrWrapLoc_70 = new byte[1][];
      arrWrapLoc_70[0] = FMacAlgorithmParams;
      byte[][] arrWrapLoc_71 = new byte[1][];
      arrWrapLoc_71[0] = FDigestAlgorithm;
      byte[][] arrWrapLoc_72 = new byte[1][];
      arrWrapLoc_72[0] = FDigestAlgorithmParams;
      byte[][] arrWrapLoc_73 = new byte[1][];
      arrWrapLoc_73[0] = FContentType;
      byte[][] arrWrapLoc_74 = new byte[1][];
      arrWrapLoc_74[0] = FMac;
      byte[][] arrWrapLoc_75 = new byte[1][];
      arrWrapLoc_75[0] = FAuthenticatedAttributesPlain;
      // Released through one-element wrappers so the helper can replace the fields, and the new
      // values are copied back.
      SBUtils.releaseArrays(
        arrWrapLoc_69,
        arrWrapLoc_70,
        arrWrapLoc_71,
        arrWrapLoc_72,
        arrWrapLoc_73,
        arrWrapLoc_74,
        arrWrapLoc_75
      );
      FMacAlgorithm = arrWrapLoc_69[0];
      FMacAlgorithmParams = arrWrapLoc_70[0];
      FDigestAlgorithm = arrWrapLoc_71[0];
      FDigestAlgorithmParams = arrWrapLoc_72[0];
      FContentType = arrWrapLoc_73[0];
      FMac = arrWrapLoc_74[0];
      FAuthenticatedAttributesPlain = arrWrapLoc_75[0];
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

  /**
   * These getters return the stored arrays themselves, while the setters store cloneArray results.
   */
  public byte[] getMacAlgorithm()
  {
    byte[] result = new byte[0];
    result = FMacAlgorithm;

    return result;
  }

  public byte[] getDigestAlgorithm()
  {
    byte[] result = new byte[0];
    result = FDigestAlgorithm;

    return result;
  }

  public byte[] getContentType()
  {
    byte[] result = new byte[0];
    result = FContentType;

    return result;
  }

  /**
   * The attribute objects are owned here and freed in Destroy; after editing the authenticated
   * ones, call recalculateAuthenticatedAttributes to refresh the cached encoding.
   */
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
