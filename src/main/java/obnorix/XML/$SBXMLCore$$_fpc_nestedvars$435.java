package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record that carries the node list and an index into a nested routine.
 */
final class $SBXMLCore$$_fpc_nestedvars$435 extends FpcBaseRecordType
{
	public TElXMLDOMNodeList $self;
	public int Index;
	
	public $SBXMLCore$$_fpc_nestedvars$435()
	{
		super ();
	}
}
