package obnorix.XML;

import obnorix.Base.ArrayList;

/**
 * Arithmetic chains: node type 13 joins multiplicative operands with '+' (1) and '-' (2), node
 * type 14 joins unary operands with '*' (1), "div" (2) and "mod" (3). Children alternate
 * operand, operator code, operand.
 */
public class TElAdditiveExprNode extends TElXPathNode
{
	public TElAdditiveExprNode(TElXPath path, int nodeType)
	{
		super(path);
		m_iNodeType = nodeType;
	}

	public TElAdditiveExprNode()
	{
		super();
	}

	public static TElXPathNode createNode(String expression, TElXPath path)
	{
		return split(expression, path, SBXMLPath.pntAdditiveExpr);
	}

	/**
	 * The text before position i, trimmed, can end an operand: it is not empty and does not end
	 * in an operator or an opening token.
	 */
	private static boolean operandBefore(String e, int start, int i)
	{
		String left = cutSpaceTail(e.substring(start, i));
		return left.length() > 0 && "@:/([,|+-*=<>!$".indexOf(left.charAt(left.length() - 1)) < 0
			&& !left.endsWith(" div") && !left.endsWith(" mod") && !left.endsWith(" and") && !left.endsWith(" or");
	}

	/**
	 * Operator code at position i, or 0. A '-' right after a name character belongs to the name
	 * unless that token is a number; a '*' is a name test unless an operand precedes it.
	 */
	private static int operatorAt(String e, int start, int i, int nodeType)
	{
		char c = e.charAt(i);
		if (nodeType == SBXMLPath.pntAdditiveExpr)
		{
			if ((c != '+' && c != '-') || !operandBefore(e, start, i))
				return 0;
			if (c == '-' && isNameChar(e.charAt(i - 1)))
			{
				int k = i;
				while (k > start && isNameChar(e.charAt(k - 1)))
					k--;
				if (!e.substring(k, i).matches("[0-9.]+"))
					return 0;
			}
			return c == '+' ? SBXMLPath.aetAdd : SBXMLPath.retSub;
		}
		if (c == '*')
			return operandBefore(e, start, i) ? SBXMLPath.metMul : 0;
		if ((e.startsWith("div", i) || e.startsWith("mod", i)) && i > start && i + 3 < e.length()
			&& (e.charAt(i - 1) == ' ' || e.charAt(i - 1) == ')') && (e.charAt(i + 3) == ' ' || e.charAt(i + 3) == '(')
			&& operandBefore(e, start, i))
			return e.charAt(i) == 'd' ? SBXMLPath.metDiv : SBXMLPath.metMod;
		return 0;
	}

	private static TElXPathNode operand(String text, TElXPath path, int nodeType)
	{
		String t = cutSpaceHead(cutSpaceTail(text));
		return nodeType == SBXMLPath.pntAdditiveExpr ? split(t, path, SBXMLPath.pntMultiplicativeExpr) : TElUnaryExprNode.createNode(t, path);
	}

	private static TElXPathNode split(String e, TElXPath path, int nodeType)
	{
		TElAdditiveExprNode result = null;
		int start = 0;
		int depth = 0;
		for (int i = 0; i < e.length(); i++)
		{
			char c = e.charAt(i);
			int op = 0;
			if (c == '\'' || c == '"')
			{
				int q = e.indexOf(c, i + 1);
				i = q < 0 ? e.length() : q;
			}
			else if (c == '(' || c == '[')
				depth++;
			else if (c == ')' || c == ']')
				depth--;
			else if (depth == 0)
				op = operatorAt(e, start, i, nodeType);
			if (op == 0)
				continue;
			TElXPathNode left = operand(e.substring(start, i), path, nodeType);
			if (left == null)
			{
				destroyNode(result);
				return null;
			}
			if (result == null)
				result = new TElAdditiveExprNode(path, nodeType);
			result.m_listChilds.add_2(left);
			result.m_listChilds.add_2(op);
			start = i + (nodeType == SBXMLPath.pntMultiplicativeExpr && op > 1 ? 3 : 1);
			i = start - 1;
		}
		TElXPathNode last = operand(e.substring(start), path, nodeType);
		if (last == null || result == null)
		{
			destroyNode(result);
			return last;
		}
		result.m_listChilds.add_2(last);
		return result;
	}

	public final TElNumber getResNumber(TElXMLDOMNode context, ArrayList nodeSet)
	{
		double v = ((TElXPathNode)m_listChilds.getItem(0)).getResultNumber(context, nodeSet).getReal();
		for (int i = 1; i + 1 < m_listChilds.getCount(); i += 2)
		{
			int op = (Integer)m_listChilds.getItem(i);
			double r = ((TElXPathNode)m_listChilds.getItem(i + 1)).getResultNumber(context, nodeSet).getReal();
			if (m_iNodeType == SBXMLPath.pntAdditiveExpr)
				v = op == SBXMLPath.aetAdd ? v + r : v - r;
			else
				v = op == SBXMLPath.metMul ? v * r : op == SBXMLPath.metDiv ? v / r : v % r;
		}
		return newNumber(v);
	}
}
