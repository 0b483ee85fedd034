/*
 * Package-private record holding one TElXMLDOMDocument reference in $self, which stays null until
 * assigned.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBXMLCore$$_fpc_nestedvars$802 extends FpcBaseRecordType
{
	public TElXMLDOMDocument $self;
	
	public $SBXMLCore$$_fpc_nestedvars$802()
	{
		super ();
	}
}
