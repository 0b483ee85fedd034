/*
 * Holds the validation outcome for one certificate in a chain: the certificate, its validity, a
 * reason bit mask, whether it is trusted, and a flag telling whether processing should continue.
 * The values are fixed at construction and exposed only through getters. The object owns a list,
 * the validation stack, which is created by the main constructor and freed in Destroy.
 */
package obnorix.Base;

public class TElX509ChainEntryValidationResult extends TSBBaseObject 
{
	protected TElX509Certificate FCertificate;
	protected TSBCertificateValidity FValidity;
	protected int FReason;
	protected boolean FTrusted;
	/**
	 * Supplied by the caller of the constructor; nothing in this class changes it afterwards.
	 */
	protected boolean FDoContinue;
	
	/**
	 * Created empty by the main constructor; the no-argument constructor leaves it null.
	 */
	protected ArrayList FValidationStack;

	static {
		fpc_init_typed_consts_helper();
	}
	
	public TElX509ChainEntryValidationResult(TElX509Certificate ACertificate, TSBCertificateValidity AValidity, int AReason, boolean ATrusted, boolean ADoContinue)
    {
        super();
        FCertificate = ACertificate;
        FValidity = AValidity;
        FReason = AReason;
        FTrusted = ATrusted;
        FDoContinue = ADoContinue;
        
        FValidationStack = new ArrayList();
    }

    @Override
    public void Destroy() {
    	// freeAndNil takes the reference in an array and clears it there
    	Object[] stackRef = new Object[1];
    	// The list is passed through a one-slot array so freeAndNil can clear the reference, which
    	// is then copied back into the field.
    	stackRef[0] = FValidationStack;
    	SBUtils.freeAndNil(stackRef);
    	FValidationStack = (ArrayList) stackRef[0];
    	super.Destroy();
    }
    
    public TElX509Certificate getCertificate() {
    	TElX509Certificate result = null;
    	result = FCertificate;
    	return result;
    }

    public TSBCertificateValidity getValidity() {
    	TSBCertificateValidity result = TSBCertificateValidity.cvOk; 
    	result = FValidity;
    	return result;
    }

    public int getReason() {
    	int result = 0;
    	result = FReason;
    	return result;
    }

    public boolean getTrusted() {
		boolean result = false;
		result = FTrusted;
		return result;
    }

    public boolean getDoContinue() {
    	boolean result = false;
    	result = FDoContinue;
    	return result;
    }

    /**
     * Returns the owned list itself, so callers can add to it, and it becomes unusable after
     * Destroy.
     */
    public ArrayList getValidationStack() {
    	ArrayList result = null;
    	result = FValidationStack;
    	return result;
    }

    /**
     * Leaves every field at its Java default, including a null validation stack and a null
     * validity.
     */
    public TElX509ChainEntryValidationResult() {
    }

    public static void fpc_init_typed_consts_helper() {}

}
