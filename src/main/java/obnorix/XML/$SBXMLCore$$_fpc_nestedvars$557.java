package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record with no fields, passed where a nested routine expects one.
 */
final class $SBXMLCore$$_fpc_nestedvars$557 extends FpcBaseRecordType
{
	public $SBXMLCore$$_fpc_nestedvars$557()
	{
		super ();
	}
}
