package obnorix.XML;

import obnorix.Base.ArrayList;

/**
 * A primary expression (variable, parenthesized expression, literal, number or function call)
 * followed by predicates.
 */
public class TElFilterExprNode extends TElXPathNode
{
	public TElFilterExprNode(TElXPath path)
	{
		super(path);
		m_iNodeType = SBXMLPath.pntFilterExpr;
	}

	public TElFilterExprNode()
	{
		super();
	}

	/**
	 * Parses the primary expression and the predicates at the start of expression; rest
	 * receives the text after them. Without predicates the primary expression node itself is
	 * returned.
	 */
	public static TElXPathNode createNode(String expression, String[] rest, TElXPath path)
	{
		String e = cutSpaceHead(cutSpaceTail(expression));
		if (e.length() == 0)
			return null;
		char c = e.charAt(0);
		int j;
		TElXPathNode primary;
		if (c == '$')
		{
			j = 1;
			while (j < e.length() && (isNameChar(e.charAt(j)) || e.charAt(j) == ':'))
				j++;
			primary = TElVariableReferenceNode.createNode(e.substring(0, j), path);
		}
		else if (c == '(')
		{
			j = matching(e, 0) + 1;
			primary = j <= 0 ? null : TElOrExprNode.createNode(e.substring(1, j - 1), path);
		}
		else if (c == '\'' || c == '"')
		{
			j = e.indexOf(c, 1) + 1;
			primary = j <= 0 ? null : new TElLiteralNode(path, SBXMLPath.pntLiteral, e.substring(1, j - 1));
		}
		else if (Character.isDigit(c) || (c == '.' && e.length() > 1 && Character.isDigit(e.charAt(1))))
		{
			j = 0;
			while (j < e.length() && (Character.isDigit(e.charAt(j)) || e.charAt(j) == '.'))
				j++;
			primary = parseNumber(e.substring(0, j)).isNaN() ? null : new TElLiteralNode(path, SBXMLPath.pntNumber, e.substring(0, j));
		}
		else
		{
			j = 0;
			while (j < e.length() && (isNameChar(e.charAt(j)) || e.charAt(j) == ':'))
				j++;
			int k = j;
			while (k < e.length() && e.charAt(k) == ' ')
				k++;
			int close = j > 0 && k < e.length() && e.charAt(k) == '(' ? matching(e, k) : -1;
			primary = close < 0 ? null : TElFunctionCallNode.createNode(e.substring(0, j) + e.substring(k, close + 1), path);
			j = close + 1;
		}
		if (primary == null)
			return null;
		String r = cutSpaceHead(e.substring(j));
		int p = 0;
		while (p < r.length() && r.charAt(p) == '[')
		{
			int close = matching(r, p);
			if (close < 0)
			{
				destroyNode(primary);
				return null;
			}
			p = close + 1;
			while (p < r.length() && r.charAt(p) == ' ')
				p++;
		}
		rest[0] = r.substring(p);
		if (p == 0)
			return primary;
		TElXPathNode predicates = TElPredicateNode.createNode(r.substring(0, p), path);
		if (predicates == null)
		{
			destroyNode(primary);
			return null;
		}
		TElFilterExprNode result = new TElFilterExprNode(path);
		result.m_listChilds.add_2(primary);
		result.m_listChilds.add_2(predicates);
		return result;
	}

	/**
	 * The primary expression must give a node set; the predicates filter it for each input
	 * node.
	 */
	public final ArrayList getResList(ArrayList input)
	{
		ArrayList result = new ArrayList();
		for (int i = 0; i < input.getCount(); i++)
		{
			ArrayList one = new ArrayList();
			one.add_2(input.getItem(i));
			ArrayList nodes = ((TElXPathNode)m_listChilds.getItem(0)).getResultList(one);
			if (nodes == null)
				return null;
			result.addAll(((TElPredicateNode)m_listChilds.getItem(1)).getResList(nodes));
		}
		return result;
	}
}
