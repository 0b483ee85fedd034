/*
 * Hands out DNS clients. A plain client is built fresh on each request and is never stored.
 * DNS-over-TLS clients come from a factory and are cached, one entry per address, in a list sorted
 * by address ignoring case. Each entry counts its holders, and FLock guards the list.
 * acquireClient purges idle entries before searching the list. releaseClient decrements an entry's
 * count, and purge and clear free entries together with their clients.
 */
package obnorix.Base;

public class TElDNSClientPool extends TSBBaseObject
{
	/**
	 * Sorted ascending by address, ignoring case; findEntry's binary search and the insert in
	 * acquireClient both depend on that order.
	 */
	protected ArrayList FEntries;
	protected TElDNSClientPoolFactory FDNSOverTLSFactory;
	protected TElCriticalSection FLock;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Binary search that writes the first matching index, or else the insertion point, into
	 * Index[0]. For addresses [a, c] and "b": i=0 gives a<b so L=1; i=1 gives c>b so h=0; the loop
	 * ends with Index 1, which is false.
	 */
	protected final boolean findEntry( String Address, int[] Index )
	{
		boolean result = false;
		int L = 0;
		int h = 0;
		int i = 0;
		int c = 0;
		Index[ 0 ] = 0;
		result = false;
		L = 0;
		h = FEntries.getCount( ) - 1;
		while( h >= L ){
			i = (L + h) >>> 1;
			c = SBStrUtils.stringCompareIgnoreCase( ((TElDNSClientPoolEntry) FEntries.getItem( i ) ).getAddress(), Address );
			if (c < 0) {
				L = i + 1;
			}
			else
			{
				h = i - 1;
				// On a match the search keeps narrowing to the left, so with duplicates L ends at
				// the first match.
				if (c == 0) {
					result = true;
					L = i;
				}
			}
		}
		Index[ 0 ] = L;
		return result;
	}

	public final void setDNSOverTLSFactory( TElDNSClientPoolFactory value )
	{
		FDNSOverTLSFactory = value;
	}

	public TElDNSClientPool( )
	{
		super();
		FLock = new TElCriticalSection( );
		FEntries = new ArrayList();
	}

	@Override
	public void Destroy()
	{
		clear( );
		Object[] refinstance_Self = new Object[]{FEntries};
		SBUtils.freeAndNil( refinstance_Self );
		FEntries = (ArrayList)refinstance_Self[ 0 ];
		Object[] refinstance_Self_0 = new Object[]{FLock};
		SBUtils.freeAndNil( refinstance_Self_0 );
		FLock = (TElCriticalSection)refinstance_Self_0[ 0 ];
		super.Destroy();
	}

	public final TElCustomDNSClient acquireClient( String Address, boolean DNSOverTLS )
	{
		TElCustomDNSClient result = null;
		int c = 0;
		TElDNSClientPoolEntry e = null;
		result = null;
		
		// A plain client is not pooled, and the caller owns it; with DNSOverTLS set and no
		// factory, the result is null.
		if (!DNSOverTLS) {
			result = new TElDNSClient( );
			result.setAddress(Address);
		}
		else {
		
			if (FDNSOverTLSFactory != null) {
				FLock.acquire( );
				try {
					// Drops unreferenced entries whose clients are inactive or freed, so an idle
					// one is not handed out again.
					purge( false );
					c = -1;
					int[] refc_Index = new int[]{ c };
					if (findEntry( Address,  refc_Index )) {
						c = refc_Index[ 0 ];
						result = ((TElDNSClientPoolEntry) FEntries.getItem( c ) ).acquire( );
					}
					else {
						c = refc_Index[ 0 ];
						result = FDNSOverTLSFactory.createClient( Address );
						// A null from the factory caches nothing and is returned as is.
						if (result != null) {
							e = new TElDNSClientPoolEntry( result );
							// Inserted at the index findEntry found, so the list stays sorted.
							FEntries.insert( c, e );
							// Counts the caller as the entry's first holder.
							e.acquire( );
						}
					}
				}
				finally {
					FLock.release( );
				}
			}
		}
		return result;
	}

	/**
	 * Frees every entry, and through it each client, whatever its reference count.
	 */
	public final void clear( )
	{
		TElDNSClientPoolEntry e = null;
		int i = 0;
		FLock.acquire( );
		try {
			for( int _i = 0, _c = FEntries.getCount( ) - 1; _i <= _c; _i++ ){
				i = _i;
				e = (TElDNSClientPoolEntry) FEntries.getItem( i );
				FEntries.setItem(i, null);
				Object[] refe_Self = new Object[]{e};
				SBUtils.freeAndNil( refe_Self );
				e = (TElDNSClientPoolEntry)refe_Self[ 0 ];
			}
			FEntries.clear( );
		}
		finally {
			FLock.release( );
		}
	}

	public final void purge( boolean AllowActiveEntries )
	{
		TElDNSClientPoolEntry e = null;
		int i = 0;
		FLock.acquire( );
		try {
			i = 0;
			// The index moves on only when an entry is kept, because removeAt shifts the later
			// entries down.
			while( i < FEntries.getCount( ) ){
				e = (TElDNSClientPoolEntry) FEntries.getItem( i );
				// Entries still referenced are always kept. Without AllowActiveEntries, an entry
				// whose client was freed (null) is dropped as well.
				if ((AllowActiveEntries || (e.getClient() == null) || e.getClient().getActive() == false) && (e.getRefs() == 0)) {
					FEntries.removeAt( i );
					Object[] refe_Self = new Object[]{e};
					SBUtils.freeAndNil( refe_Self );
					e = (TElDNSClientPoolEntry)refe_Self[ 0 ];
				}
				else {
					i++;
				}
			}
		}
		finally {
			FLock.release( );
		}
	}

	/**
	 * A TElDNSClient is freed at once, since it was never pooled. Any other client is looked up by
	 * its address, and an unknown address is ignored. With PreserveClient false, the entry frees
	 * its client when the last holder leaves. The emptied entry stays in the list until purge
	 * removes it.
	 */
	public final void releaseClient( TElCustomDNSClient Client, boolean PreserveClient )
	{
		int c = 0;
		if (!(Client instanceof TElDNSClient)) {
			FLock.acquire( );
			try {
				c = -1;
				int[] refc_Client_Address = new int[]{ c };
				if (findEntry( Client.getAddress(),  refc_Client_Address )) {
					c = refc_Client_Address[ 0 ];
					((TElDNSClientPoolEntry) FEntries.getItem( c ) ).release( !PreserveClient );
				}
				else {
					c = refc_Client_Address[ 0 ];
				}
			}
			finally {
				FLock.release( );
			}
		}
		else
		{
			Object[] refClient_Self = new Object[]{Client};
			SBUtils.freeAndNil( refClient_Self );
			Client = ( TElCustomDNSClient )refClient_Self[ 0 ];
		}
	}

	public TElDNSClientPoolFactory getDNSOverTLSFactory(  ) { return FDNSOverTLSFactory; }

	public static void fpc_init_typed_consts_helper() {}

}
