/*
 * Builds CRL objects, either of a fixed class or of a class chosen by the current mode.
 * createDefaultCRLObject reads FMode, which starts as cofmDefault and can be replaced with
 * setMode, and creates the matching object. createRawCRLObject and createStandardCRLObject ignore
 * the mode.
 */
package obnorix.Base;

public class TElCRLObjectFactory extends TSBBaseObject {
  protected TSBCRLObjectFactoryMode FMode;
  public TElCRLObjectFactory()
  {
    super();
    FMode = TSBCRLObjectFactoryMode.cofmDefault;
  }
  
  public final TElAbstractCRL createDefaultCRLObject()
  {
    TElAbstractCRL crl = null;
    // Ordinals 0 and 2 both give a TElCertificateRevocationList, and ordinal 1 gives a TElRawCRL.
    // Any other ordinal throws EElCRLError with code 8716.
    switch (FMode.fpcOrdinal())
    {
      case 2:
      case 0:
        crl = new TElCertificateRevocationList(null);
      break;
      case 1:
        crl = new TElRawCRL(null);
      break;
      default:
        throw new EElCRLError(8716, "Inconsistent CRL factory mode");
    }
    return crl;
  }
  
  public final TElRawCRL createRawCRLObject()
  {
    TElRawCRL result = null;
    result = new TElRawCRL(null);
    return result;
  }
  
  public final TElCertificateRevocationList createStandardCRLObject()
  {
    TElCertificateRevocationList result = null;
    result = new TElCertificateRevocationList(null);
    return result;
  }
  
    public TSBCRLObjectFactoryMode getMode() {
        return FMode;
    }
    
    public void setMode(TSBCRLObjectFactoryMode Value) {
        FMode = Value;
    }

    static {
        fpc_init_typed_consts_helper();
    } // initialization

    public static void fpc_init_typed_consts_helper()
    {
      // do nothing
    }
}
