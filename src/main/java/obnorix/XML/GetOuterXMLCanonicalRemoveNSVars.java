/*
 * Package-private record holding two string arrays, Prefixes and $hiddenPrefixes, each null until
 * assigned.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class GetOuterXMLCanonicalRemoveNSVars extends FpcBaseRecordType
{
	public String [] Prefixes;
	public String [] $hiddenPrefixes;
	
	public GetOuterXMLCanonicalRemoveNSVars()
	{
		super ();
	}
}
