/*
 * Declares the operations for keeping pre-signed data in streams: creating one, closing or
 * reopening one by a context ID string, discarding one, and deleting one by ID. Here each raises
 * EElDCStateStorageError with code 131137, so callers need a subclass that overrides every
 * operation they use.
 */
package obnorix.DC;

import obnorix.Base.TElStream;
import obnorix.Base.TSBBaseObject;

public class TElCustomDCStateStorage extends TSBBaseObject
{
	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	// The base implementations only throw; descendants provide the actual storage.

	public TElStream createStreamForPreSignedData()
	{
		throw new EElDCStateStorageError(131137, "Feature is not implemented");
	}

	public void closePreSignedStream(TElStream stream, String contextID)
	{
		throw new EElDCStateStorageError(131137, "Feature is not implemented");
	}

	public void discardPreSignedStream(TElStream stream)
	{
		throw new EElDCStateStorageError(131137, "Feature is not implemented");
	}

	public TElStream openPreSignedStream(String contextID)
	{
		throw new EElDCStateStorageError(131137, "Feature is not implemented");
	}

	public void deletePreSignedStream(String ID)
	{
		throw new EElDCStateStorageError(131137, "Feature is not implemented");
	}

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Empty; run once from the static block when the class loads.
	 */
	public static void fpc_init_typed_consts_helper() {
	}

}
