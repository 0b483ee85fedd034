/*
 * Groups two TElXMLNodeSet references, SelectedNodes and ExpandedNodes, in public fields the
 * constructor leaves unset.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.XML.TElXMLNodeSet;

final class SelectedNodesTransformVars extends FpcBaseRecordType
{
	public TElXMLNodeSet SelectedNodes;
	public TElXMLNodeSet ExpandedNodes;

	public SelectedNodesTransformVars()
	{
	}
}
