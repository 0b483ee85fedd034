/*
 * Package-private record type that declares no fields of its own.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseRecordType;

final class GetOuterXMLCanonicalSetAbsentNSVars extends FpcBaseRecordType
{
	public GetOuterXMLCanonicalSetAbsentNSVars()
	{
		super ();
	}
}
