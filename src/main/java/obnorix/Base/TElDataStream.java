/*
 * Wraps a stream for sending and records the stream's position at construction as the start
 * offset. The byte-array constructor copies the data into a new memory stream, rewinds it to 0 and
 * marks it to be freed. Destroy calls close, which frees the stream only when FFreeOnSent is set
 * and then drops the reference in either case.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElDataStream extends TObject
{
	protected final void close() 
	{
		if (FFreeOnSent) 
		{
			Object[] objs = new Object[] { FStream };
			SBUtils.freeAndNil(objs);
			FStream = (TElStream)objs[0];
		}

		FStream = null;
	}

	public TElDataStream(TElStream stream, boolean freeOnSent) 
	{
		super();
		FStream = stream;
		FStart = stream.getPosition();
		FFreeOnSent = freeOnSent;
	}

	public TElDataStream(byte[] data) 
	{
		super();
		TElMemoryStream stream = null;
		stream = new TElMemoryStream();
		FStream = stream;
		FStart = 0;
		FFreeOnSent = true;
		// A null array writes zero bytes, which leaves an empty stream.
		stream.write(data, 0, data != null ? data.length : 0);
		stream.setPosition(0);
	}

	@Override
	public void Destroy() 
	{
		close();
		super.Destroy();
	}

	public long getStart() 
	{
		return FStart;
	}

	protected long FStart;
	protected TElStream FStream;
	protected boolean FFreeOnSent;
	public TElDataStream() {}
	
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() {}
	public TElStream getStream()
	{
		return FStream;
	}
	public void setStream(TElStream data)
	{
		FStream = data;
	}
	
	public boolean getFreeOnSent()
	{
		return FFreeOnSent;
	}
	public void setFreeOnSent(boolean data)
	{
		FFreeOnSent = data;
	}
	
}
