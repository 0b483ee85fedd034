/*
 * Holds one pairing of an object identifier with a class that extends TElControlAttribute; setOID
 * stores the value through SBUtils.cloneArray, getOID hands back the stored field, and getCls
 * returns the class without its type bound.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;

class TElAttrControlRecord extends TObject
{
  byte[] FOID;
  Class<? extends TElControlAttribute> FCls;
  public final void setOID(byte[] Value)
  {
    FOID = SBUtils.cloneArray(Value);
  }
  
  public byte[] getOID()
  {
    byte[] result = new byte[0];
    result = FOID;
    return result;
  }
  
  public Class getCls()
  {
    Class result = null;
    result = FCls;
    return result;
  }
  
  public void setCls(Class<? extends TElControlAttribute>  Value)
  {
    FCls = Value;
  }
  
  public TElAttrControlRecord()
  {
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
