package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Holds two byte arrays, a permanent identifier value and its assigner; the setters store
 * cloneArray results and the getters return the stored arrays.
 */
public class TElPermanentIdentifier extends TObject 
{
  protected byte[] FPermanentIdentifier;
  protected byte[] FAssigner;
  
  public final void setPermanentIdentifier(byte[] value)
  {
    FPermanentIdentifier = SBUtils.cloneArray(value);
  }
  
  public final void setAssigner(byte[] value)
  {
    FAssigner = SBUtils.cloneArray(value);
  }
  
  /**
   * Returns null until the setter has been called, since the field has no initializer.
   */
  public byte[] getPermanentIdentifier()
  {
    byte[] res;
    res = new byte[0];
    res = FPermanentIdentifier;
    return res;
  }
  
  public byte[] getAssigner()
  {
    byte[] res;
    res = new byte[0];
    res = FAssigner;
    return res;
  }
  
  
  static
  {
    fpc_init_typed_consts_helper();
  }
  
   public static void fpc_init_typed_consts_helper() 
  {
  }
  
  
}
