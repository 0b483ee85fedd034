package obnorix.PKI;

import obnorix.Base.SBConstants;
import obnorix.Base.TByteArrayConst;

/**
 * batchRequests control (RFC 5272, 6.17): the body parts of requests to be processed as a batch;
 * its value is a BodyPartList, like batchResponses.
 */
public class TElBatchRequestsAttribute extends TElBatchResponsesAttribute
{
	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_BATCH_REQUESTS);
	}

	public static TElBatchRequestsAttribute create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElBatchRequestsAttribute();
	}
}
