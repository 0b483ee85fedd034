/*
 * Orders DTLS flight items by ascending fragment offset, for use as a Comparator.
 */
package obnorix.SSLCommon;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TFlightItemFragmentOffsetSortFunc extends TObject implements Comparator
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public final int compare(Object item1, Object item2)
	{
		int result = 0;
		// Offsets 100 and 40 give 60, which is positive, so the first item sorts after the second.
		result = ((TElDTLSFlightItem)(item1)).FFragmentOffset - ((TElDTLSFlightItem)(item2)).FFragmentOffset;
		return result;
	}
	
	public TFlightItemFragmentOffsetSortFunc()
	{
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
