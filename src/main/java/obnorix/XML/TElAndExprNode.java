package obnorix.XML;

import obnorix.Base.ArrayList;

/**
 * "a and b and ...": the operands are equality expressions.
 */
public class TElAndExprNode extends TElXPathNode
{
	public TElAndExprNode(TElXPath path)
	{
		super(path);
		m_iNodeType = SBXMLPath.pntAndExpr;
	}

	public TElAndExprNode()
	{
		super();
	}

	/**
	 * Splits at each "and" outside quotes, parentheses and brackets that stands as a word (blank
	 * or ')' before, blank or '(' after). Without one, the single operand node is returned.
	 */
	public static TElXPathNode createNode(String expression, TElXPath path)
	{
		TElAndExprNode result = null;
		int start = 0;
		int depth = 0;
		for (int i = 0; i < expression.length(); i++)
		{
			char c = expression.charAt(i);
			if (c == '\'' || c == '"')
			{
				int e = expression.indexOf(c, i + 1);
				i = e < 0 ? expression.length() : e;
			}
			else if (c == '(' || c == '[')
				depth++;
			else if (c == ')' || c == ']')
				depth--;
			else if (depth == 0 && expression.startsWith("and", i) && i > start && i + 3 < expression.length()
				&& (expression.charAt(i - 1) == ' ' || expression.charAt(i - 1) == ')')
				&& (expression.charAt(i + 3) == ' ' || expression.charAt(i + 3) == '('))
			{
				TElXPathNode operand = TElEqualityExprNode.createNode(cutSpaceHead(cutSpaceTail(expression.substring(start, i))), path);
				if (operand == null)
				{
					destroyNode(result);
					return null;
				}
				if (result == null)
					result = new TElAndExprNode(path);
				result.m_listChilds.add_2(operand);
				start = i + 3;
				i += 2;
			}
		}
		TElXPathNode last = TElEqualityExprNode.createNode(cutSpaceHead(cutSpaceTail(expression.substring(start))), path);
		if (last == null || result == null)
		{
			destroyNode(result);
			return last;
		}
		result.m_listChilds.add_2(last);
		return result;
	}

	/**
	 * True when every operand is; stops at the first false one.
	 */
	public final TElBoolean getResBoolean(TElXMLDOMNode context, ArrayList nodeSet)
	{
		for (int i = 0; i < m_listChilds.getCount(); i++)
		{
			TElBoolean b = ((TElXPathNode)m_listChilds.getItem(i)).getResultBoolean(context, nodeSet);
			if (b == null || b.isNaN() || !b.getValue())
				return newBoolean(false);
		}
		return newBoolean(true);
	}
}
