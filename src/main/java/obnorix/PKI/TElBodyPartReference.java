package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.TElASN1CustomTag;

/**
 * Base type for body part references. Subclasses must override both tag methods, because the base
 * versions always throw.
 */
public class TElBodyPartReference extends TObject
{
	/**
	 * Stores the reference in a provided tag.
	 * @param tag A tag to store the reference.
	 * @exception EElCertificateRequestError An error has happened.
	 */
	protected void saveToTag(TElASN1CustomTag tag)
	{
		// Always throws, so a plain reference can never be saved.
		throw new EElCertificateRequestError("Not implemented");
	}
	
	/**
	 * Loads reference from a provided tag.
	 * @param tag A tag to load data from.
	 * @exception EElCertificateRequestError An error has happened.
	 */
	protected void loadFromTag(TElASN1CustomTag tag)
	{
		// Always throws, so a plain reference can never be loaded.
		throw new EElCertificateRequestError("Not implemented");
	}
	
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	
	// Initialization of typed constants
	//--------------------------------------------------------------------------------------------------
	protected static void fpc_init_typed_consts_helper()
	{
	}
}
