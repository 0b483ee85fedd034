/*
 * Holds two ArrayList references, TSPInfos and savedTSPInfos, in public fields the constructor
 * leaves unset.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.ArrayList;

final class XAdESTSPInfosVars extends FpcBaseRecordType
{
	public ArrayList TSPInfos;
	public ArrayList savedTSPInfos;

	public XAdESTSPInfosVars()
	{
	}
}
