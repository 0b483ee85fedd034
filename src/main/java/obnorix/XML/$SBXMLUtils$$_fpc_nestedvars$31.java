package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record that carries a name and a namespace URI into a nested routine.
 */
final class $SBXMLUtils$$_fpc_nestedvars$31 extends FpcBaseRecordType
{
	public String Name;
	public String NamespaceURI;
	
	public $SBXMLUtils$$_fpc_nestedvars$31()
	{
		super ();
	}
}
