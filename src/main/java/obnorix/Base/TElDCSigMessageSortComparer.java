/*
 * Orders messages by comparing their ID strings with SBUtils.compareStr; both arguments must be
 * TElDCBaseMessage instances or the casts fail.
 */
package obnorix.Base;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

public class TElDCSigMessageSortComparer extends TObject implements Comparator
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public final int compare(Object Element1, Object Element2)
	{
		int result = 0;
		result = SBUtils.compareStr(((TElDCBaseMessage)Element1).getID(), ((TElDCBaseMessage)Element2).getID());
		return result;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
}
