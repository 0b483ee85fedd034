/*
 * Pairs the path of a temporary file with the stream opened on it, so the storage can find the
 * file again from the stream reference alone.
 */
package obnorix.DC;

import obnorix.Base.TElStream;
import obnorix.Base.TSBBaseObject;

class TElFileDCStateStorageStreamInfo extends TSBBaseObject
{
	public static void fpc_init_typed_consts_helper() {
	}

	protected String FPath;
	protected TElStream FStream;

	public TElFileDCStateStorageStreamInfo(String path, TElStream stream)
	{
		super();
		FPath = path;
		FStream = stream;
	}

	public TElFileDCStateStorageStreamInfo()
	{
		super();
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
