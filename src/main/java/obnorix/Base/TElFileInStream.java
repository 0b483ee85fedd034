/*
 * Seekable LZMA input stream that holds a FileRead callback object, created with the instance.
 */
package obnorix.Base;

public class TElFileInStream extends ISeekInStream
{
	public TSBLzmaInputFunc FileRead;

	public TElFileInStream() {
		FileRead = new TSBLzmaInputFunc();
    }

	public static void fpc_init_typed_consts_helper() {
    }

	static
	{
		fpc_init_typed_consts_helper();
	}
}
