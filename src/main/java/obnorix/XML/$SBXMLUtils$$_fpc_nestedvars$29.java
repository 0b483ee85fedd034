package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record that carries an ID into a nested routine.
 */
final class $SBXMLUtils$$_fpc_nestedvars$29 extends FpcBaseRecordType
{
	public String ID;
	
	public $SBXMLUtils$$_fpc_nestedvars$29()
	{
		super ();
	}
}
