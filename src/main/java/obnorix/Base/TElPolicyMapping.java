package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Pairs an issuer-domain policy OID with a subject-domain policy OID, both held as raw byte
 * arrays; TElPolicyMappingsExtension creates and owns these objects.
 */
public class TElPolicyMapping extends TObject 
{
  protected byte[] FIssuerDomainPolicy;
  protected byte[] FSubjectDomainPolicy;
  
  public final void setIssuerDomainPolicy(byte[] value)
  {
    FIssuerDomainPolicy = SBUtils.cloneArray(value);
  }
  
  public final void setSubjectDomainPolicy(byte[] value)
  {
    FSubjectDomainPolicy = SBUtils.cloneArray(value);
  }
  
  /**
   * Both arrays go to releaseArrays through one-element holders, and the fields take back whatever
   * the holders contain before the base Destroy runs.
   */
  public void Destroy() 
  {
    byte[][] issuerHolder = new byte[][]{FIssuerDomainPolicy};
    byte[][] subjectHolder = new byte[][]{FSubjectDomainPolicy};
    SBUtils.releaseArrays(issuerHolder, subjectHolder);
    FIssuerDomainPolicy = issuerHolder[0];
    FSubjectDomainPolicy = subjectHolder[0];
    super.Destroy();
  }
  
  /**
   * Returns the stored array, or null if it was never set.
   */
  public byte[] getIssuerDomainPolicy()
  {
    byte[] res;
    res = new byte[0];
    res = FIssuerDomainPolicy;
    return res;
  }
  
  public byte[] getSubjectDomainPolicy()
  {
    byte[] res;
    res = new byte[0];
    res = FSubjectDomainPolicy;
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
