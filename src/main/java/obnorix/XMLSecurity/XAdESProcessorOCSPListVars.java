/*
 * Pairs an ArrayList field, OCSPResponses, with a TElXAdESProcessor reference; the empty
 * constructor assigns neither field.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.ArrayList;

final class XAdESProcessorOCSPListVars extends FpcBaseRecordType
{
	public ArrayList OCSPResponses;
	public TElXAdESProcessor self;

	public XAdESProcessorOCSPListVars()
	{
	}
}
