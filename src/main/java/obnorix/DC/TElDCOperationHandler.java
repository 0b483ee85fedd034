package obnorix.DC;

import obnorix.Base.TElDCBaseMessage;
import obnorix.Base.TElDCOperationRequestMessage;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBDCOperation;

/**
 * Server side handler of one kind of operation request. The server asks each registered handler
 * in turn whether it supports a request and lets the first one that does answer it.
 */
public class TElDCOperationHandler extends TSBBaseObject
{
	// operation IDs this handler answers; a request with an empty ID is taken when this is empty
	protected TElStringList FAcceptedOperationIDs = new TElStringList();

	@Override
	public void Destroy()
	{
		FAcceptedOperationIDs.Free();
		super.Destroy();
	}

	/** Returns the answer to message; the base handler has none. */
	protected TElDCBaseMessage process(TElDCOperationRequestMessage message)
	{
		return null;
	}

	protected boolean isOperationSupported(TSBDCOperation operation, String operationID)
	{
		return false;
	}

	public TElStringList getAcceptedOperationIDs()
	{
		return FAcceptedOperationIDs;
	}
}
