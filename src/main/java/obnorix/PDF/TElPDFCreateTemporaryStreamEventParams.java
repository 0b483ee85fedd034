/*
 * Holds the two values passed when a temporary stream is requested: the stream and whether it is
 * freed on close.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

import obnorix.Base.TElStream;

public class TElPDFCreateTemporaryStreamEventParams extends TObject 
{
	public TElStream Stream;
	public boolean FreeOnClose;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
