/*
 * Abstract base for HTTP body encoding processors: subclasses implement initialize, decodeData and
 * encodeData. getBytesEncoded reports FBytesEncoded, the running total to which the chunked
 * encoder adds each call's payload size.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.TObject;

import obnorix.Base.TSBBoolean;

/**
 * Basic HTTP encoding processor component
 */
public abstract class TElHTTPEncodingProcessor extends TObject {
	protected long FBytesEncoded;
	protected boolean FIsEncoder;

	static {
		fpc_init_typed_consts_helper();
	}

	public abstract void initialize(boolean isEncoder);

	public abstract byte[] decodeData(byte[] buffer, int start, int count, int[] processed, TSBBoolean endReached);

	public abstract byte[] encodeData(byte[] buffer, int start, int count);

	public long getBytesEncoded(){
		long Result = 0L;
		Result = FBytesEncoded;
		return Result;
	}

	public static void fpc_init_typed_consts_helper() {}
}
