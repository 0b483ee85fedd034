/*
 * Wraps one TElCustomCertStorage reference in a public field the constructor never sets.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElCustomCertStorage;

final class XAdESCertsVars extends FpcBaseRecordType
{
	public TElCustomCertStorage Certs;

	public XAdESCertsVars()
	{
	}
}
