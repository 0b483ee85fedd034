package obnorix.PKI;

/** State of a CMS signature: signed (0), new and unsigned (1), or waiting for an asynchronous signature (2). */
public enum TSBCMSSignatureState
{
	cssSigned,
	cssNew,
	cssAsyncPending;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
