/*
 * Package-private record pairing a NamespaceURI with an ID string; both start null.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class FindElementByIdNSVars extends FpcBaseRecordType
{
	public String NamespaceURI;
	public String ID;
	
	public FindElementByIdNSVars()
	{
		super ();
	}
}
