/*
 * Package-private record pairing a Name with a NamespaceURI; both fields start null.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class FindElementByNameVars extends FpcBaseRecordType
{
	public String Name;
	public String NamespaceURI;
	
	public FindElementByNameVars()
	{
		super ();
	}
}
