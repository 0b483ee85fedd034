/*
 * Progress object for LZMA compression that carries a progress callback, created with the
 * instance, together with the unpacked size.
 */
package obnorix.Base;

public class TElFileCompressProgress extends ICompressProgress
{
	public TSBLzmaProgressFunc progress;
	
	public long unpackedSize;

	public TElFileCompressProgress() {
		progress = new TSBLzmaProgressFunc();
    }

	public static void fpc_init_typed_consts_helper() {
    }

	static
	{
		fpc_init_typed_consts_helper();
	}
}
