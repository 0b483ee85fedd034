package obnorix.Base;

/**
 * Reuses TPlCustomStringStream objects: acquire takes the most recently freed stream or creates a
 * new one, and release clears a stream and moves it back to the free list. FCS guards both lists
 * during these moves. Destroy frees every stream in both lists, then the lists and the lock.
 */
public class TPlCustomStringStreamPool extends TSBBaseObject
{
	protected TElSharedResource FCS = new TElSharedResource();
	protected ArrayList FFreeStreams = new ArrayList();
	protected ArrayList FOccupiedStreams = new ArrayList();

	static
	{
		fpc_init_typed_consts_helper();
	}

	protected final TPlCustomStringStream internalAcquireStream( )
	{
		TPlCustomStringStream stream = null;
		stream = null;
		FCS.waitToWrite();
		try 
		{
			// With no free stream, a new one comes from the overridable factory.
			if( FFreeStreams.getCount() <= 0 )
			{
				stream = createUnderlyingStream();
				FOccupiedStreams.add_2(stream);
			}
			else
			{
				// Free streams are taken from the end of the list, most recent first.
				stream = (obnorix.Base.TPlCustomStringStream) FFreeStreams.getItem(FFreeStreams.getCount() - 1);
				FFreeStreams.removeAt(FFreeStreams.getCount() - 1);
				FOccupiedStreams.add_2(stream);
			}
		}
		finally
		{
			FCS.done();
		}
		return stream;
	}

	protected final void internalReleaseStream( TPlCustomStringStream stream )
	{
		int i = 0;
		FCS.waitToWrite();
		try 
		{
			i = FOccupiedStreams.indexOf((Object )stream);
			// A stream that is not listed as occupied is ignored, so releasing it twice has no
			// effect.
			if( i >= 0 )
			{
				stream.clear();
				FOccupiedStreams.removeAt(i);
				FFreeStreams.add_2(stream);
			}
		}
		finally
		{
			FCS.done();
		}
	}

	/**
	 * Subclasses can override this to pool a different stream type.
	 */
	protected  TPlCustomStringStream createUnderlyingStream( )
	{
		TPlCustomStringStream result = null;
		result = new TPlCustomStringStream();
		return result;
	}

	public  void Destroy( )
	{
		int lastFree = 0;
		int i = 0;
		int j = 0;
		int k = 0;
		int lastOccupied = 0;
		FCS.waitToWrite();
		try 
		{
			for( i = 0,lastFree = FFreeStreams.getCount() - 1; i <= lastFree; i++)
			{
				((obnorix.Base.TPlCustomStringStream) FFreeStreams.getItem(i)).Free();
			}
			for( k = 0,lastOccupied = FOccupiedStreams.getCount() - 1; k <= lastOccupied; k++)
			{
				j = k;
				((obnorix.Base.TPlCustomStringStream) FOccupiedStreams.getItem(j)).Free();
			}
		}
		finally
		{
			FCS.done();
		}
		// Each field goes through a one-element array so that freeAndNil can free it and the field
		// receives what freeAndNil leaves there.
		Object[] freeStreamsRef = new Object[] { FFreeStreams };
		SBUtils.freeAndNil(freeStreamsRef);
		FFreeStreams = (ArrayList) freeStreamsRef[0];
		Object[] occupiedStreamsRef = new Object[] { FOccupiedStreams };
		SBUtils.freeAndNil(occupiedStreamsRef);
		FOccupiedStreams = (ArrayList) occupiedStreamsRef[0];
		Object[] csRef = new Object[] { FCS };
		SBUtils.freeAndNil(csRef);
		FCS = (TElSharedResource) csRef[0];
	}

	public static void fpc_init_typed_consts_helper() { }
  
}
