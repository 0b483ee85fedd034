package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record that carries the document type reference into a nested routine.
 */
final class $SBXMLCore$$_fpc_nestedvars$623 extends FpcBaseRecordType
{
	public TElXMLDOMDocumentType $self;
	
	public $SBXMLCore$$_fpc_nestedvars$623()
	{
		super ();
	}
}
