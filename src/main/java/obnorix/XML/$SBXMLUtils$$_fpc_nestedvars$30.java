package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record that carries a namespace URI and an ID into a nested routine.
 */
final class $SBXMLUtils$$_fpc_nestedvars$30 extends FpcBaseRecordType
{
	public String NamespaceURI;
	public String ID;
	
	public $SBXMLUtils$$_fpc_nestedvars$30()
	{
		super ();
	}
}
