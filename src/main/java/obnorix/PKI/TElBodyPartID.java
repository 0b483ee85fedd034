package obnorix.PKI;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

/**
 * A body part reference given as a single integer id.
 */
public class TElBodyPartID extends TElBodyPartReference
{
	int FBodyPartID;
	public final int getBodyPartID()
	{
		int result = 0;
		result = FBodyPartID;
		return result;
	}
	
	public final void setBodyPartID(int Value)
	{
		FBodyPartID = Value;
	}
	
	/**
	 * Stores the reference in a provided tag.
	 * @param tag A tag to store the reference.
	 * @exception EElCertificateRequestError An error has happened.
	 */
	@Override
	protected void saveToTag(TElASN1CustomTag tag)
	{
		// The id is written as an INTEGER, so the target must be a simple tag and not a
		// constructed one.
		if (!(tag instanceof TElASN1SimpleTag))
			throw new EElCertificateRequestError("Wrong ASN.1 tag type");
		SBASN1Tree.asn1WriteInteger(((TElASN1SimpleTag)tag), FBodyPartID);
	}
	
	/**
	 * Loads reference from a provided tag.
	 * @param tag A tag to load data from.
	 * @exception EElCertificateRequestError An error has happened.
	 */
	@Override
	protected void loadFromTag(TElASN1CustomTag tag)
	{
		if (!(tag instanceof TElASN1SimpleTag))
			throw new EElCertificateRequestError("Wrong ASN.1 tag type");
		// Any tag that is not a simple tag is rejected before it is read.
		FBodyPartID = SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)tag));
	}
	
	public TElBodyPartID()
	{
		super();
	}
	
	/**
	 * Stores the id directly, with no range check.
	 */
	public TElBodyPartID(int bodyPartID)
	{
		super();
		FBodyPartID = bodyPartID;
	}
	
	public void Destroy()
	{
		super.Destroy();
	}
	
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	
	// Initialization of typed constants
	//--------------------------------------------------------------------------------------------------
	public static void fpc_init_typed_consts_helper()
	{
	}
}
