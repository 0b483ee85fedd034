/*
 * Package-private record holding a single ID string, null until assigned.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class FindElementByIdVars extends FpcBaseRecordType
{
	public String ID;
	
	public FindElementByIdVars()
	{
		super ();
	}
}
