package obnorix.PKI;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryCRLStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElOCSPResponse;
import obnorix.Base.TSBBaseObject;

/**
 * Holds revocation data. The object owns its two storages and every stored OCSP response, and
 * frees them in Destroy.
 */
public class TElCAdESRevocationInfo extends TSBBaseObject
{
	protected TElMemoryCertStorage FCertificates;
	
	protected TElMemoryCRLStorage FCRLs;
	
	protected ArrayList FOCSPResponses;
	
	
	/**
	 * Returns the OCSP response specified by the <i>idx</i> parameter.
	 * @param idx Index of the item to return.
	 * @return The OCSP response.
	 */
	public final TElOCSPResponse getOCSPResponse(int idx)
	{
		Object tempObject;
		tempObject = FOCSPResponses.getItem(idx);
		// Only the item at idx is cast; an out-of-range index is not checked here.
		TElOCSPResponse result = (tempObject != null) ? ((TElOCSPResponse)tempObject) : ((TElOCSPResponse)null);
		return result;
	}
	
	
	public final int getOCSPResponseCount()
	{
		int result = 0;
		result = FOCSPResponses.getCount();
		return result;
	}
	
	
	public void Destroy()
	{
		Object[] object;
		object = new Object[] { FCertificates };
		SBUtils.freeAndNil(object);
		FCertificates = (TElMemoryCertStorage) object[0];
		object = new Object[] { FCRLs };
		SBUtils.freeAndNil(object);
		FCRLs = (TElMemoryCRLStorage) object[0];
		{
			int tempVar = FOCSPResponses.getCount() - 1;
			for (int i = 0; i <= tempVar; i++)
			{
				((TElOCSPResponse)FOCSPResponses.getItem(i)).Free();
			}
		}
		Object[] tempObject;
		tempObject = new Object[] { FOCSPResponses };
		SBUtils.freeAndNil(tempObject);
		FOCSPResponses = (ArrayList) tempObject[0];
		super.Destroy();
	}
	
	/**
	 * Copies another object's contents into this.
	 * @param source The object to copy from.
	 * @param clearDestination if true, this object will be cleared before copying
	 */
	public final void assign(TElCAdESRevocationInfo source, boolean clearDestination)
	{
		int i;
		if (clearDestination)
			clear();
		// Certificates and CRLs are exported into this object's own storages, so this object never
		// shares the source's storages.
		source.FCertificates.exportTo(FCertificates);
		source.FCRLs.exportTo(FCRLs);
		{
			int tempVar = source.getOCSPResponseCount() - 1;
			for (i = 0; i <= tempVar; i++)
			{
				// The add method stores a copy of each response, so this object and the source
				// never share response objects.
				addOCSPResponse(source.getOCSPResponse(i));
			}
		}
	}
	
	/**
	 * Clears all the lists if the object.
	 */
	public final void clear()
	{
		int i;
		FCertificates.clear();
		FCRLs.clear();
		{
			int tempVar = FOCSPResponses.getCount() - 1;
			for (i = 0; i <= tempVar; i++)
			{
				((TElOCSPResponse)FOCSPResponses.getItem(i)).Free();
			}
		}
		FOCSPResponses.clear();
	}
	
	/**
	 * Adds a new OCSP response to the collection.
	 * @param response The OCSP response to add.
	 * @return Index of the newly added OCSP response.
	 */
	public final int addOCSPResponse(TElOCSPResponse response)
	{
		int result = 0;
		TElOCSPResponse newRespl;
		// The caller keeps ownership of its response. This object stores and frees its own copy.
		newRespl = new TElOCSPResponse();
		newRespl.assign(response);
		result = FOCSPResponses.add_2(newRespl);
		return result;
	}
	
	/**
	 * Removes an OCSP response from the collection.
	 * @param idx Index of the OCSP response to remove.
	 */
	public final void removeOCSPResponse(int idx)
	{
		TElOCSPResponse resp;
		Object object;
		object = FOCSPResponses.getItem(idx);
		resp = object != null ? ((TElOCSPResponse)object) : ((TElOCSPResponse)null);
		Object[] respHolder = new Object[] { resp };
		// The response is freed before removeAt runs, so the list entry is briefly a freed
		// reference.
		SBUtils.freeAndNil(respHolder);
		FOCSPResponses.removeAt(idx);
	}
	/**
	 * A collection of certificates included into the object.
	 */
	public TElMemoryCertStorage getCertificates()
	{
		// Returns the owned storage itself, so the caller must not free it.
		TElMemoryCertStorage result = null;
		result = FCertificates;
		return result;
	}
	/**
	 * A collection of CRLs included into the object.
	 */
	public TElMemoryCRLStorage getCRLs()
	{
		TElMemoryCRLStorage result = null;
		result = FCRLs;
		return result;
	}
	
	
	public TElCAdESRevocationInfo()
	{
		super();
		FCertificates = new TElMemoryCertStorage();
		FCRLs = new TElMemoryCRLStorage();
		FOCSPResponses = new ArrayList();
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
