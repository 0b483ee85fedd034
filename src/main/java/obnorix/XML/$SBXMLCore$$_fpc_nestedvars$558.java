package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record that carries two prefix arrays into a nested routine.
 */
final class $SBXMLCore$$_fpc_nestedvars$558 extends FpcBaseRecordType
{
	public String [] Prefixes;
	public String [] $hiddenPrefixes;
	
	public $SBXMLCore$$_fpc_nestedvars$558()
	{
		super ();
	}
}
