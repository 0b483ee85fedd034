/*
 * Declares a final record type that has no fields and no behavior.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

final class XMLEncVars extends FpcBaseRecordType
{
	public XMLEncVars()
	{
	}
}
