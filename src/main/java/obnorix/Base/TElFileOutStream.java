/*
 * Sequential LZMA output stream that holds a FileWrite callback object, created with the instance.
 */
package obnorix.Base;

public class TElFileOutStream extends ISeqOutStream
{
	public TSBLzmaOutputFunc FileWrite;

	public TElFileOutStream() {
		FileWrite = new TSBLzmaOutputFunc();
    }

	public static void fpc_init_typed_consts_helper() {
    }

	static
	{
		fpc_init_typed_consts_helper();
	}
}
