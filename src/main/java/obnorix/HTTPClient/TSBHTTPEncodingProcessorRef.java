package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.HTTPCommon.TElHTTPEncodingProcessor;

/**
 * Holds the processor a handler supplies for a transfer encoding the client does not know.
 */
public final class TSBHTTPEncodingProcessorRef extends FpcBaseRecordType
{
	public TElHTTPEncodingProcessor Value;

	// Copies the reference only; the processor object is shared.
	@Override
	public final void fpcDeepCopy(FpcBaseRecordType _dst)
	{
		((TSBHTTPEncodingProcessorRef) _dst).Value = Value;
	}
}
