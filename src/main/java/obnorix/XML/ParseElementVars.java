/*
 * Package-private record holding one TElXMLDOMDocumentType reference in $self, null until set.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class ParseElementVars extends FpcBaseRecordType
{
	public TElXMLDOMDocumentType $self;
	
	public ParseElementVars()
	{
		super ();
	}
}
