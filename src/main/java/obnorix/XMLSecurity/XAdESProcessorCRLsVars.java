/*
 * Pairs a TElCustomCRLStorage reference with a TElXAdESProcessor reference; the empty constructor
 * sets neither public field.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElCustomCRLStorage;

final class XAdESProcessorCRLsVars extends FpcBaseRecordType
{
	public TElCustomCRLStorage CRLs;
	public TElXAdESProcessor self;

	public XAdESProcessorCRLsVars()
	{
	}
}
