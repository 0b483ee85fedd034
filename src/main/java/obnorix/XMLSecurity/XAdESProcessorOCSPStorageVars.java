/*
 * Pairs a TElXAdESProcessor reference with a TElOCSPResponseStorage reference; neither public
 * field is set by the empty constructor.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElOCSPResponseStorage;

final class XAdESProcessorOCSPStorageVars extends FpcBaseRecordType
{
	public TElXAdESProcessor self;
	public TElOCSPResponseStorage OCSPResponses;

	public XAdESProcessorOCSPStorageVars()
	{
	}
}
