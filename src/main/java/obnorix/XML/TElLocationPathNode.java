package obnorix.XML;

import java.util.Collections;

import obnorix.Base.ArrayList;

/**
 * A location path, absolute ("/..." from the root of the context node's tree) or relative; its
 * result is in document order without duplicates.
 */
public class TElLocationPathNode extends TElXPathNode
{
	boolean m_bAbsolute;

	public TElLocationPathNode(TElXPath path)
	{
		super(path);
		m_iNodeType = 5;
	}

	public TElLocationPathNode()
	{
		super();
	}

	/**
	 * Returns null when the text is no location path. "//x" keeps one '/' in front of the
	 * relative part, whose empty first step is descendant-or-self::node().
	 */
	public static TElXPathNode createNode(String expression, TElXPath path)
	{
		String e = cutSpaceHead(cutSpaceTail(expression));
		if (e.length() == 0 || e.charAt(0) == '$')
			return null;
		TElLocationPathNode result = new TElLocationPathNode(path);
		if (e.charAt(0) == '/')
		{
			result.m_bAbsolute = true;
			e = e.substring(1);
			if (isSpace(e))
				return result;
		}
		TElXPathNode relative = TElRelativeLocationPathNode.createNode(e, path);
		if (relative == null)
		{
			destroyNode(result);
			return null;
		}
		result.m_listChilds.add_2(relative);
		return result;
	}

	public final ArrayList getResList(ArrayList input)
	{
		ArrayList start = input;
		if (m_bAbsolute)
		{
			start = new ArrayList();
			for (int i = 0; i < input.getCount(); i++)
			{
				TElXMLDOMNode n = (TElXMLDOMNode)input.getItem(i);
				if (n.getNodeType() == 2)
					n = ((TElXMLDOMAttr)n).getOwnerElement();
				while (n.getParentNode() != null)
					n = n.getParentNode();
				if (!start.contains(n))
					start.add_2(n);
			}
		}
		ArrayList result = m_listChilds.getCount() == 0 ? start : ((TElXPathNode)m_listChilds.getItem(0)).getResultList(start);
		if (result == null)
			return null;
		if (result == input)
			result = new ArrayList(input);
		Collections.sort(result, new TNodesSortFunc());
		for (int i = result.getCount() - 1; i > 0; i--)
			if (result.getItem(i) == result.getItem(i - 1))
				result.removeAt(i);
		return result;
	}
}
