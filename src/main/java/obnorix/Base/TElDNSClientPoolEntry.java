/*
 * Holds one pooled client, the address it sorts under and the number of callers holding it. The
 * pool reads these values to decide what to reuse or purge. Destroy frees the client.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

/*package*/ class TElDNSClientPoolEntry extends TSBBaseObject
{
	/**
	 * Copied at creation, so the entry keeps its sort key after the client is freed.
	 */
	protected String FAddress;
	protected TElCustomDNSClient FClient;
	protected int FRefs;

	static {
		fpc_init_typed_consts_helper();
	}

	public TElDNSClientPoolEntry( TElCustomDNSClient AClient )
	{
		super();
		FAddress = AClient.getAddress();
		FClient = AClient;
		FRefs = 0;
	}

	@Override
	public void Destroy()
	{
		Object[] refFClient_Self = new Object[]{FClient};
		SBUtils.freeAndNil( refFClient_Self );
		FClient = (TElCustomDNSClient)refFClient_Self[ 0 ];
		String[] refFAddress_Self = new String[1];
		system.fpc_initialize_array_unicodestring( refFAddress_Self, 0 );
		refFAddress_Self[ 0 ] = FAddress;
		SBUtils.releaseString( refFAddress_Self );
		FAddress = refFAddress_Self[ 0 ];
		super.Destroy();
	}

	/**
	 * Once the client has been freed, this returns null and leaves the count unchanged.
	 */
	public final TElCustomDNSClient acquire( )
	{
		TElCustomDNSClient result = null;
		result = FClient;
		if (FClient != null) {
			FRefs++;
		}
		return result;
	}

	/**
	 * The count never drops below zero. The client is freed only when the count reaches 0 with
	 * ForceRelease true; the return value reports whether it was freed.
	 */
	public final boolean release( boolean ForceRelease )
	{
		boolean result = false;
		result = false;
		// An entry whose client is already gone returns false and changes nothing.
		if (FClient != null) {
			if (FRefs > 0) {
				FRefs--;
			}
			// With 2 holders, release(true) drops the count to 1 and keeps the client; the next
			// call reaches 0 and frees it.
			if ((FRefs == 0) && ForceRelease) {
				result = true;
			}
			else {
				result = false;
			}
			if (result) {
				Object[] refFClient_Self = new Object[]{FClient};
				SBUtils.freeAndNil( refFClient_Self );
				FClient = (TElCustomDNSClient)refFClient_Self[ 0 ];
			}
		}
		return result;
	}

	public String getAddress(  ){ return FAddress; }
	public TElCustomDNSClient getClient(  ){ return FClient; }
	public int getRefs(  ){ return FRefs; }

	public TElDNSClientPoolEntry( ) {}

	public static void fpc_init_typed_consts_helper() {}

}
