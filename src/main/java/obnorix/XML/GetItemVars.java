/*
 * Package-private record holding a TElXMLDOMNodeList reference in $self and an int Index that
 * starts at 0.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class GetItemVars extends FpcBaseRecordType
{
	public TElXMLDOMNodeList $self;
	public int Index;
	
	public GetItemVars()
	{
		super ();
	}
}
