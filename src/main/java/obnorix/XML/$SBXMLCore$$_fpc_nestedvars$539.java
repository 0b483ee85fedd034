package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record that carries the element reference into a nested routine.
 */
final class $SBXMLCore$$_fpc_nestedvars$539 extends FpcBaseRecordType
{
	public TElXMLDOMElement $self;
	
	public $SBXMLCore$$_fpc_nestedvars$539()
	{
		super ();
	}
}
