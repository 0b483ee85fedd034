/*
 * Package-private record holding one TElXMLDOMElement reference in $self, null until set.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class InternalSaveToStreamVars extends FpcBaseRecordType
{
	public TElXMLDOMElement $self;
	
	public InternalSaveToStreamVars()
	{
		super ();
	}
}
