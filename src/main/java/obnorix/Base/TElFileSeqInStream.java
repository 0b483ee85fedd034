/*
 * Sequential LZMA input stream that holds a FileRead callback object, created with the instance.
 */
package obnorix.Base;

public class TElFileSeqInStream extends ISeqInStream
{
	public TSBLzmaInputFunc FileRead;

	public TElFileSeqInStream() {
		FileRead = new TSBLzmaInputFunc();
    }

	public static void fpc_init_typed_consts_helper() {
    }

	static
	{
		fpc_init_typed_consts_helper();
	}
}
