/*
 * Pairs a TElXAdESProcessor reference with a TElCustomCertStorage reference; the empty constructor
 * sets neither public field.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElCustomCertStorage;

final class XAdESProcessorCertsVars extends FpcBaseRecordType
{
	public TElXAdESProcessor self;
	public TElCustomCertStorage Certs;

	public XAdESProcessorCertsVars()
	{
	}
}
