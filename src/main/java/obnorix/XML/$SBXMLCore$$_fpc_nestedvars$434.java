package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record that carries the node list reference into a nested routine.
 */
final class $SBXMLCore$$_fpc_nestedvars$434 extends FpcBaseRecordType
{
	public TElXMLDOMNodeList $self;
	
	public $SBXMLCore$$_fpc_nestedvars$434()
	{
		super ();
	}
}
