/*
 * Two public boolean flags, Skip and Cancel, that start false and are read and set directly.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElFileOperationEventParams extends TObject
{
	public boolean Skip;
	
	public boolean Cancel;

	public TElFileOperationEventParams() {
    }

	public static void fpc_init_typed_consts_helper() {
    }

	static
	{
		fpc_init_typed_consts_helper();
	}
}
