package obnorix.Base;

import org.freepascal.rtl.TObject;

/** One opened CNG storage provider handle and how many users hold it; the opener is the first. */
public class TElCNGCryptoProviderHandleInfo extends TObject
{
	protected long FHandle;
	protected int FRefCount;

	public TElCNGCryptoProviderHandleInfo(long Handle)
	{
		super();
		FHandle = Handle;
		FRefCount = 1;
	}
}
