package obnorix.XML;

import obnorix.Base.ArrayList;

/**
 * The predicates "[...]" after a step or a filter expression, one child expression each,
 * applied in turn.
 */
public class TElPredicateNode extends TElXPathNode
{
	public TElPredicateNode(TElXPath path)
	{
		super(path);
		m_iNodeType = SBXMLPath.pntPredicate;
	}

	public TElPredicateNode()
	{
		super();
	}

	public static TElXPathNode createNode(String expression, TElXPath path)
	{
		TElPredicateNode result = new TElPredicateNode(path);
		String s = cutSpaceHead(expression);
		while (s.length() > 0)
		{
			int close = s.charAt(0) == '[' ? matching(s, 0) : -1;
			TElXPathNode node = close < 0 ? null : TElOrExprNode.createNode(s.substring(1, close), path);
			if (node == null)
			{
				destroyNode(result);
				return null;
			}
			result.m_listChilds.add_2(node);
			s = cutSpaceHead(s.substring(close + 1));
		}
		if (result.m_listChilds.getCount() == 0)
		{
			destroyNode(result);
			return null;
		}
		return result;
	}

	/**
	 * A node stays when the predicate is true for it, or, for a number, when the number is its
	 * position (from 1) in the list the predicate filters.
	 */
	public final ArrayList getResList(ArrayList input)
	{
		ArrayList current = new ArrayList(input);
		for (int k = 0; k < m_listChilds.getCount(); k++)
		{
			TElXPathNode expr = (TElXPathNode)m_listChilds.getItem(k);
			ArrayList next = new ArrayList();
			for (int i = 0; i < current.getCount(); i++)
			{
				TElXMLDOMNode node = (TElXMLDOMNode)current.getItem(i);
				int[] kind = new int[1];
				ArrayList[] list = new ArrayList[1];
				TElBoolean[] b = new TElBoolean[1];
				TElNumber[] n = new TElNumber[1];
				TElString[] s = new TElString[1];
				expr.getResult(node, current, kind, list, b, n, s);
				boolean keep = kind[0] == 2 ? n[0] != null && n[0].getReal() == i + 1
					: kind[0] == 0 ? boolean_func(list[0]).getValue()
					: kind[0] == 1 ? b[0] != null && !b[0].isNaN() && b[0].getValue()
					: kind[0] == 3 && boolean_func(s[0]).getValue();
				if (keep)
					next.add_2(node);
			}
			current = next;
		}
		return current;
	}
}
