package obnorix.Base;

/**
 * Certificate extension holding the two policy-constraint integers. setValue parses the DER value
 * into FRequireExplicitPolicy and FInhibitPolicyMapping, and raises an extension error on
 * malformed input. getOID returns a fixed OID, setOID ignores its argument, and clear() zeroes
 * both numbers.
 */
public class TElPolicyConstraintsExtension extends TElCustomExtension 
{
  protected int FRequireExplicitPolicy;
  protected int FInhibitPolicyMapping;
  
  protected void clear() 
  {
    FRequireExplicitPolicy = 0;
    FInhibitPolicyMapping = 0;
  }
  
  public byte[] getOID()
  {
    byte[] res;
    res = new byte[0];
    res = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_POLICY_CONSTRAINTS);
    return res;
  }

  /**
   * The OID is fixed by getOID, so a value passed here is dropped.
   */
  @Override
  public void setOID(byte[] value) 
{
}

  public void setValue(byte[] value) 
  {
    TElASN1ConstrainedTag asn1;
    int i;
    // The base class receives the raw bytes before any parsing or error.
    super.setValue(value);
    asn1 = TElASN1ConstrainedTag.createInstance();
    try 
    {
      if (asn1.loadFromBuffer(value)) 
      {
        // The value must be a single constructed SEQUENCE (0x30).
        if (asn1.getCount() == 1 && asn1.getField(0).checkType((byte)48, true)) 
        {
          // i tracks the next unread child, and each optional field is checked at i, so [1] may
          // come first when [0] is absent. A field missing from the value keeps whatever it held
          // before, because setValue does not reset it.
          i = 0;
          // Tag 0x80 is the primitive context-specific [0] field.
          if ((((TElASN1ConstrainedTag)(asn1.getField(0))).getCount() > i) && ((TElASN1ConstrainedTag)(asn1.getField(0))).getField(i).checkType((byte)(128), false)) 
          {
            FRequireExplicitPolicy = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(asn1.getField(0))).getField(i)));
            i++;
          }

          // Tag 0x81 is [1]. For example, a sequence holding only [1] leaves i at 0, so this check
          // reads child 0 and only FInhibitPolicyMapping changes.
          if ((((TElASN1ConstrainedTag)(asn1.getField(0))).getCount() > i) && ((TElASN1ConstrainedTag)(asn1.getField(0))).getField(i).checkType((byte)(129), false)) 
          {
            FInhibitPolicyMapping = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(asn1.getField(0))).getField(i)));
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
  
  public int getRequireExplicitPolicy()
  {
    //Signed 32-bit integer
    int res;
    res = 0;
    res = FRequireExplicitPolicy;
    return res;
  }
  
  public void setRequireExplicitPolicy(int value)
  {
    //Signed 32-bit integer
    FRequireExplicitPolicy = value;
  }
  
  public int getInhibitPolicyMapping()
  {
    //Signed 32-bit integer
    int res;
    res = 0;
    res = FInhibitPolicyMapping;
    return res;
  }
  
  public void setInhibitPolicyMapping(int value)
  {
    //Signed 32-bit integer
    FInhibitPolicyMapping = value;
  }
  
  
  static
  {
    fpc_init_typed_consts_helper();
  }
  
   public static void fpc_init_typed_consts_helper() 
  {
  }
  
  
}
