/*
 * Package-private record holding one string, aElementID, which stays null until assigned.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBXMLCore$$_fpc_nestedvars$849 extends FpcBaseRecordType
{
	public String aElementID;
	
	public $SBXMLCore$$_fpc_nestedvars$849()
	{
		super ();
	}
}
