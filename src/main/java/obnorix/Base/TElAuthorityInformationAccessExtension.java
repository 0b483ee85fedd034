/*
 * Holds the authority information access extension as a list of access descriptions in FList.
 * setValue parses DER bytes into new entries, and setCount, remove and clear add or free them.
 * Every description is freed as it leaves the list, including when Destroy empties it.
 */
package obnorix.Base;

public class TElAuthorityInformationAccessExtension extends TElCustomExtension
{

  public static void fpc_init_typed_consts_helper()
	{
	}

  protected final void clearList()
  {
    TElAccessDescription ad;
    // Removes from the front until the list is empty, detaching each description before freeing it
    // so the list never holds a freed object.
    while (FList.getCount() > 0) {
      ad = (TElAccessDescription)FList.getItem(0);
      FList.removeAt(0);
      SBUtils.freeAndNil(new Object[] { ad });
    }
  }


  protected void clear()
  {
    clearList();
  }
  
  public final int getCount()
  {
    return FList.getCount();
  }

  public final void setCount(int value)
  {
    // Growing appends new empty descriptions and shrinking removes from the end. For example,
    // going from 3 to 1 frees index 2, then index 1, and going from 1 to 3 adds two entries; an
    // equal count changes nothing.
    if (FList.getCount() <= value)
    {
      while (FList.getCount() < value)
        FList.add_2(new TElAccessDescription());
    }
    else
    {
       TElAccessDescription ad;
       for (int i = FList.getCount() - 1; i >= value; --i) {
         ad = (TElAccessDescription) FList.getItem(i);
         FList.removeAt(i);
         SBUtils.freeAndNil(new Object[] { ad });
       }
    }
  }
  

  public byte[ ] getOID()
  {
    return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS);
  }

  /**
   * The OID is fixed by getOID, so a value passed here is ignored.
   */
  public void setOID(byte[ ] value)
  {
    // no action
  }

  public void setValue(byte[ ] value)
  {
    TElASN1ConstrainedTag tag = null;
    TElAccessDescription ad = null;
      
    super.setValue(value);
    tag = TElASN1ConstrainedTag.createInstance();
    try
    {
      // Only a single outer SEQUENCE is accepted, and each element inside it must itself be a
      // SEQUENCE or the error is raised. An element that is not exactly an OBJECT IDENTIFIER plus
      // one more field is skipped without error, and parsed entries are appended to whatever FList
      // already holds.
      if (!tag.loadFromBuffer(value))
        raiseInvalidExtensionError();
      else
      if ((tag.getCount() != 1) || (!tag.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)))
        raiseInvalidExtensionError();
      else
      for (int stop = ((TElASN1ConstrainedTag)tag.getField(0)).getCount() - 1, i = 0; i <= stop; i++)
      {
        if (!((TElASN1ConstrainedTag)tag.getField(0)).getField(i).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
          raiseInvalidExtensionError();
        else
        if ((((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(i)).getCount() == 2) && (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(i)).getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false)))
        {
          ad = new TElAccessDescription();
          // The access method keeps the raw OID content bytes, and the second field is read as the
          // general name.
          ad.FAccessMethod = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(i)).getField(0)).getContent();
          ad.FGeneralName.loadFromTag(((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(i)).getField(1));
          FList.add_2(ad);
        }
      }
    }
    finally
    {
      // The parse tree is freed both after success and after the invalid-extension error is
      // raised.
      SBUtils.freeAndNil(new Object[] { tag });
    }
  }

  public final TElAccessDescription getAccessDescription(int index)
  {
    return (TElAccessDescription)FList.getItem(index);
  }



  public void Destroy()
  {
    clearList();
    // The descriptions are freed first, then the list itself, and the field takes back the slot
    // that freeAndNil was given.
    Object[] ref = new Object[] { FList };
    SBUtils.freeAndNil(ref);
    FList = (ArrayList) ref[0];
    super.Destroy();
  }

  public final void remove(int index)
  {
    TElAccessDescription item = (TElAccessDescription)FList.getItem(index);
    FList.removeAt(index);
    SBUtils.freeAndNil(new Object[] { item });
  }


  protected ArrayList FList;


  public TElAuthorityInformationAccessExtension()
  {
    super();
    FList = new ArrayList();
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

}
