package obnorix.Base;

/**
 * Certificate extension holding a list of policy mappings, each a TElPolicyMapping that pairs an
 * issuer-domain OID with a subject-domain OID. The list owns its entries: clearList, setCount,
 * remove and Destroy free each mapping they drop. setValue parses the DER value and appends one
 * mapping per inner pair through setCount and getPolicy. getOID returns a fixed OID and setOID
 * ignores its argument.
 */
public class TElPolicyMappingsExtension extends TElCustomExtension 
{
  /**
   * Created in the constructor; every item is a TElPolicyMapping owned by this object.
   */
  protected ArrayList FList;
  
  /**
   * Frees and removes entries starting from the last one until the list is empty.
   */
  protected final void clearList() 
  {
    TElPolicyMapping m;
    while (FList.getCount() > 0) 
    {
      m = (TElPolicyMapping)(FList.getItem(FList.getCount() - 1));
      Object[] mapHolder = new Object[]{m};
      SBUtils.freeAndNil(mapHolder);
      m = (TElPolicyMapping)mapHolder[0];
      FList.removeAt(FList.getCount() - 1);
    }
  }
  
  protected void clear() 
  {
    clearList();
  }
  
  public final int getCount()
  {
    //Signed 32-bit integer
    int res;
    res = 0;
    res = FList.getCount();
    return res;
  }
  
  /**
   * Grows by appending new empty mappings or shrinks by freeing from the end. For example, with
   * count 3 a value of 1 frees items 2 and then 1, while a value of 3 changes nothing.
   */
  public final void setCount(int value)
  {
    //Signed 32-bit integer
    TElPolicyMapping m;
    if (FList.getCount() <= value) 
    {
      while (FList.getCount() < value) 
      {
        m = new TElPolicyMapping();
        FList.add_2(m);
      }

    }
    else 
    {
      while (FList.getCount() > value) 
      {
        m = (TElPolicyMapping)(FList.getItem(FList.getCount() - 1));
        FList.removeAt(FList.getCount() - 1);
        Object[] mapHolder = new Object[]{m};
        SBUtils.freeAndNil(mapHolder);
        m = (TElPolicyMapping)mapHolder[0];
      }

    }
  }
  
  public byte[] getOID()
  {
    byte[] res;
    res = new byte[0];
    res = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_POLICY_MAPPINGS);
    return res;
  }

  @Override
  public void setOID(byte[] value) 
{
}

  public void setValue(byte[] value) 
  {
    TElASN1ConstrainedTag asn1;
    TElASN1ConstrainedTag seq;
    int i;
    int j;
    // The base class receives the raw bytes before parsing.
    super.setValue(value);
    asn1 = TElASN1ConstrainedTag.createInstance();
    try 
    {
      // Mappings are appended to any already in the list, which nothing here clears first.
      if (asn1.loadFromBuffer(value)) 
      {
        if (asn1.getCount() == 1 && asn1.getField(0).checkType((byte)48, true)) 
        {
          // Each child of the outer SEQUENCE must itself be a SEQUENCE of exactly two primitive
          // OIDs (tag 6).
          for (int stop = ((TElASN1ConstrainedTag)(asn1.getField(0))).getCount() - 1, i_ = 0; i_ <= stop; i_++) 
          {
            i = i_;
            if (!((TElASN1ConstrainedTag)(asn1.getField(0))).getField(i).checkType((byte)48, true)) 
            {
              raiseInvalidExtensionError();
            }
            else 
            {
              seq = (TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(asn1.getField(0))).getField(i));
              if (!(seq.getCount() == 2 && seq.getField(0).checkType((byte)6, false) && seq.getField(1).checkType((byte)6, false))) 
              {
                raiseInvalidExtensionError();
              }
              else 
              {
                // setCount(j + 1) appends one empty mapping at index j, which is then filled with
                // the first OID as issuer domain and the second as subject domain.
                j = getCount();
                setCount(j + 1);
                getPolicy(j).setIssuerDomainPolicy(((TElASN1SimpleTag)(seq.getField(0))).getContent());
                getPolicy(j).setSubjectDomainPolicy(((TElASN1SimpleTag)(seq.getField(1))).getContent());
              }
            }
          }

        }
        else 
        {
          raiseInvalidExtensionError();
        }

      }
      else 
      {
        raiseInvalidExtensionError();
      }

    }
    finally 
    {
      Object[] tagHolder = new Object[]{asn1};
      SBUtils.freeAndNil(tagHolder);
      asn1 = (TElASN1ConstrainedTag)tagHolder[0];
    }
  }
  
  /**
   * Returns the stored object, not a copy; out-of-range indexes are handled by FList.getItem.
   */
  public final TElPolicyMapping getPolicy(int index)
  {
    //Object
    TElPolicyMapping res;
    res = null;
    res = (TElPolicyMapping)(FList.getItem(index));
    return res;
  }
  
  /**
   * Frees the mappings before the list that holds them.
   */
  public void Destroy() 
  {
    clearList();
    Object[] listHolder = new Object[]{FList};
    SBUtils.freeAndNil(listHolder);
    FList = (ArrayList)listHolder[0];
    super.Destroy();
  }
  
  /**
   * Frees the mapping first, then removes its slot, so later indexes shift down by one.
   */
  public final void remove(int index) 
  {
    TElPolicyMapping map;
    map = (TElPolicyMapping)(FList.getItem(index));
    Object[] mapHolder = new Object[]{map};
    SBUtils.freeAndNil(mapHolder);
    map = (TElPolicyMapping)mapHolder[0];
    FList.removeAt(index);
  }
  
  
  static
  {
    fpc_init_typed_consts_helper();
  }
  
   public static void fpc_init_typed_consts_helper() 
  {
  }
  
  
  /**
   * Every other member reads FList, so it is created here before anything else runs.
   */
  public TElPolicyMappingsExtension() 
  {
    FList = new ArrayList();
  }
  
}
