/*
 * Package-private record holding one TElXMLDOMNodeList reference in $self, null until set.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class GetLengthVars extends FpcBaseRecordType
{
	public TElXMLDOMNodeList $self;
	
	public GetLengthVars()
	{
		super ();
	}
}
