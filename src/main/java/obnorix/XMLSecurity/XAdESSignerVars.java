/*
 * Holds one TElXAdESSigner reference in a public field the constructor never sets.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

final class XAdESSignerVars extends FpcBaseRecordType
{
	public TElXAdESSigner self;

	public XAdESSignerVars()
	{
	}
}
