package obnorix.XML;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

/**
 * Node of a parsed XPath expression. m_iNodeType holds one of the SBXMLPath.pnt* kinds; the
 * evaluation entry points dispatch on it. Values have four kinds: 0 node set, 1 boolean,
 * 2 number, 3 string. This class also holds the axes, the type conversions and the core
 * function library.
 */
public class TElXPathNode extends TObject
{
	protected TElXPath m_XPath;
	protected int m_iNodeType;
	/**
	 * Operands, and for operator chains the operator codes (Integer) between them.
	 */
	protected ArrayList m_listChilds = new ArrayList();

	public TElXPathNode(TElXPath path)
	{
		super();
		m_XPath = path;
	}

	public TElXPathNode()
	{
		super();
	}

	@Override
	public void Destroy()
	{
		for (int i = 0; i < m_listChilds.getCount(); i++)
			if (m_listChilds.getItem(i) instanceof TElXPathNode)
				((TElXPathNode)m_listChilds.getItem(i)).Free();
		m_listChilds.clear();
		super.Destroy();
	}

	public static void destroyNode(TElXPathNode node)
	{
		if (node != null)
			node.Free();
	}

	//----------------------------------------------------------------
	// Expression text helpers
	//----------------------------------------------------------------

	public static String cutSpaceHead(String s)
	{
		int i = 0;
		while (s != null && i < s.length() && s.charAt(i) == ' ')
			i++;
		return s == null ? "" : s.substring(i);
	}

	public static String cutSpaceTail(String s)
	{
		int i = s == null ? 0 : s.length();
		while (i > 0 && s.charAt(i - 1) == ' ')
			i--;
		return s == null ? "" : s.substring(0, i);
	}

	public static boolean isSpace(String s)
	{
		return cutSpaceHead(s).length() == 0;
	}

	static boolean isNameChar(char c)
	{
		return (SBXMLCore.XMLCharProps[c] & 128) != 0 && c != ':';
	}

	/**
	 * Reads the NCName at the start of s, after one leading '$' or ':' (variable and function
	 * names come with them); rest receives the text after the name.
	 */
	public static String getNCName(String s, String[] rest)
	{
		int i = s.length() > 0 && (s.charAt(0) == '$' || s.charAt(0) == ':') ? 1 : 0;
		int j = i;
		if (j < s.length() && SBXMLCore.isXMLnmtok1(s.charAt(j)) && s.charAt(j) != ':')
			while (j < s.length() && isNameChar(s.charAt(j)))
				j++;
		if (j == i)
		{
			rest[0] = s;
			return "";
		}
		rest[0] = s.substring(j);
		return s.substring(i, j);
	}

	/**
	 * Reads a quoted literal at the start of s; rest receives the text after it.
	 */
	public static boolean getLiteral(String s, String[] rest, String[] literal)
	{
		String t = cutSpaceHead(s);
		int e = t.length() > 0 && (t.charAt(0) == '\'' || t.charAt(0) == '"') ? t.indexOf(t.charAt(0), 1) : -1;
		if (e < 0)
			return false;
		literal[0] = t.substring(1, e);
		rest[0] = cutSpaceHead(t.substring(e + 1));
		return true;
	}

	/**
	 * Index of the bracket closing the one at open, skipping quoted text; -1 when unbalanced.
	 */
	static int matching(String s, int open)
	{
		int depth = 0;
		for (int i = open; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\'' || c == '"')
			{
				i = s.indexOf(c, i + 1);
				if (i < 0)
					return -1;
			}
			else if (c == '(' || c == '[')
				depth++;
			else if ((c == ')' || c == ']') && --depth == 0)
				return i;
		}
		return -1;
	}

	//----------------------------------------------------------------
	// Evaluation
	//----------------------------------------------------------------

	private static ArrayList single(TElXMLDOMNode node)
	{
		ArrayList l = new ArrayList();
		l.add_2(node);
		return l;
	}

	/**
	 * Evaluates to a node set for every node of input and joins them; null when the expression
	 * gives no node set.
	 */
	public ArrayList getResultList(ArrayList input)
	{
		switch (m_iNodeType)
		{
			case SBXMLPath.pntUnionExpr: return ((TElUnionExprNode)this).getResList(input);
			case SBXMLPath.pntPathExpr: return ((TElPathExprNode)this).getResList(input);
			case SBXMLPath.pntFilterExpr: return ((TElFilterExprNode)this).getResList(input);
			case 5: return ((TElLocationPathNode)this).getResList(input);
			case SBXMLPath.pntRelativeLocationPath: return ((TElRelativeLocationPathNode)this).getResList(input);
			case SBXMLPath.pntStep: return ((TElStepNode)this).getResList(input);
		}
		ArrayList result = new ArrayList();
		for (int i = 0; i < input.getCount(); i++)
		{
			int[] kind = new int[1];
			ArrayList[] list = new ArrayList[1];
			getResult((TElXMLDOMNode)input.getItem(i), input, kind, list, new TElBoolean[1], new TElNumber[1], new TElString[1]);
			if (kind[0] != 0 || list[0] == null)
				return null;
			result.addAll(list[0]);
		}
		return result;
	}

	/**
	 * Evaluates with context node context; nodeSet is the list the context node was taken from,
	 * for position() and last(). Exactly one out slot is set, chosen by kind (-1: none).
	 */
	public void getResult(TElXMLDOMNode context, ArrayList nodeSet, int[] kind, ArrayList[] list, TElBoolean[] bool, TElNumber[] number, TElString[] string)
	{
		kind[0] = -1;
		list[0] = null;
		bool[0] = null;
		number[0] = null;
		string[0] = null;
		switch (m_iNodeType)
		{
			case SBXMLPath.pntUnionExpr: case SBXMLPath.pntPathExpr: case SBXMLPath.pntFilterExpr: case 5: case SBXMLPath.pntRelativeLocationPath: case SBXMLPath.pntStep:
				kind[0] = 0;
				list[0] = getResultList(single(context));
				break;
			case SBXMLPath.pntOrExpr: case SBXMLPath.pntAndExpr: case SBXMLPath.pntEqualityExpr: case SBXMLPath.pntRelationalExpr:
				kind[0] = 1;
				bool[0] = getResultBoolean(context, nodeSet);
				break;
			case SBXMLPath.pntAdditiveExpr: case SBXMLPath.pntMultiplicativeExpr: case SBXMLPath.pntUnaryExpr:
				kind[0] = 2;
				number[0] = getResultNumber(context, nodeSet);
				break;
			case SBXMLPath.pntVariableReference:
				((TElVariableReferenceNode)this).getResultLocal(context, nodeSet, kind, list, bool, number, string);
				break;
			case SBXMLPath.pntLiteral:
				kind[0] = 3;
				string[0] = newString(((TElLiteralNode)this).m_sValue);
				break;
			case SBXMLPath.pntNumber:
				kind[0] = 2;
				number[0] = parseNumber(((TElLiteralNode)this).m_sValue);
				break;
			case SBXMLPath.pntFunctionCall:
				((TElFunctionCallNode)this).getResultLocal(context, nodeSet, kind, list, bool, number, string);
				break;
			default:
				throw new EElXMLPathError(SBXMLDefs.SB_XML_ERROR_INVALID_XPATH_NODE_TYPE, "Invalid node type");
		}
	}

	public TElBoolean getResultBoolean(TElXMLDOMNode context, ArrayList nodeSet)
	{
		switch (m_iNodeType)
		{
			case SBXMLPath.pntOrExpr: return ((TElOrExprNode)this).getResBoolean(context, nodeSet);
			case SBXMLPath.pntAndExpr: return ((TElAndExprNode)this).getResBoolean(context, nodeSet);
			case SBXMLPath.pntEqualityExpr: return ((TElEqualityExprNode)this).getResBoolean(context, nodeSet);
			case SBXMLPath.pntRelationalExpr: return ((TElRelationalExprNode)this).getResBoolean(context, nodeSet);
		}
		int[] kind = new int[1];
		ArrayList[] list = new ArrayList[1];
		TElBoolean[] b = new TElBoolean[1];
		TElNumber[] n = new TElNumber[1];
		TElString[] s = new TElString[1];
		getResult(context, nodeSet, kind, list, b, n, s);
		switch (kind[0])
		{
			case 0: return boolean_func(list[0]);
			case 1: return b[0];
			case 2: return boolean_func(n[0]);
			case 3: return boolean_func(s[0]);
		}
		return new TElBoolean();
	}

	public TElNumber getResultNumber(TElXMLDOMNode context, ArrayList nodeSet)
	{
		switch (m_iNodeType)
		{
			case SBXMLPath.pntAdditiveExpr: case SBXMLPath.pntMultiplicativeExpr: return ((TElAdditiveExprNode)this).getResNumber(context, nodeSet);
			case SBXMLPath.pntUnaryExpr: return ((TElUnaryExprNode)this).getResNumber(context, nodeSet);
		}
		int[] kind = new int[1];
		ArrayList[] list = new ArrayList[1];
		TElBoolean[] b = new TElBoolean[1];
		TElNumber[] n = new TElNumber[1];
		TElString[] s = new TElString[1];
		getResult(context, nodeSet, kind, list, b, n, s);
		switch (kind[0])
		{
			case 0: return number_func(list[0]);
			case 1: return number_func(b[0]);
			case 2: return n[0];
			case 3: return number_func(s[0]);
		}
		return new TElNumber();
	}

	public TElString getResultString(TElXMLDOMNode context, ArrayList nodeSet)
	{
		int[] kind = new int[1];
		ArrayList[] list = new ArrayList[1];
		TElBoolean[] b = new TElBoolean[1];
		TElNumber[] n = new TElNumber[1];
		TElString[] s = new TElString[1];
		getResult(context, nodeSet, kind, list, b, n, s);
		switch (kind[0])
		{
			case 0: return string_func(list[0]);
			case 1: return string_func(b[0]);
			case 2: return string_func(n[0]);
			case 3: return s[0];
		}
		return new TElString();
	}

	//----------------------------------------------------------------
	// Values and conversions
	//----------------------------------------------------------------

	static TElBoolean newBoolean(boolean value)
	{
		TElBoolean b = new TElBoolean();
		b.m_bValue = value;
		b.m_bIsNaN = false;
		return b;
	}

	static TElNumber newNumber(double value)
	{
		TElNumber n = new TElNumber();
		n.setReal(value);
		return n;
	}

	static TElString newString(String value)
	{
		TElString s = new TElString();
		s.m_sValue = value;
		s.m_bIsNaN = false;
		return s;
	}

	/**
	 * XPath number syntax with optional blanks around; anything else is NaN.
	 */
	static TElNumber parseNumber(String s)
	{
		String t = s.trim();
		return newNumber(t.matches("-?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)") ? Double.parseDouble(t) : Double.NaN);
	}

	private static double real(TElNumber n)
	{
		return n == null ? Double.NaN : n.getReal();
	}

	private static String text(TElString s)
	{
		return s == null || s.m_bIsNaN ? null : s.getValue();
	}

	/**
	 * The XPath string-value: the text of an element or document, the (expanded) value of an
	 * attribute or character data.
	 */
	static String stringValue(TElXMLDOMNode n)
	{
		switch (n.getNodeType())
		{
			case 1: case 9:
				StringBuilder b = new StringBuilder();
				for (TElXMLDOMNode c = n.getFirstChild(); c != null; c = c.getNextSibling())
					if (c.getNodeType() == 1 || c.getNodeType() == 3 || c.getNodeType() == 4 || c.getNodeType() == 5)
						b.append(stringValue(c));
				return b.toString();
			case 2: case 3:
				return SBXMLUtils.xmlStringToString(n.getNodeValue());
			case 5:
				return ((TElXMLDOMCharacterData)n).expandedText();
		}
		return n.getNodeValue();
	}

	public static TElBoolean boolean_func(TElXMLDOMNode node)
	{
		return newBoolean(node != null);
	}

	public static TElBoolean boolean_func(ArrayList list)
	{
		return newBoolean(list != null && list.getCount() > 0);
	}

	public static TElBoolean boolean_func(TElNumber n)
	{
		double v = real(n);
		return newBoolean(!Double.isNaN(v) && v != 0);
	}

	public static TElBoolean boolean_func(TElString s)
	{
		return newBoolean(text(s) != null && text(s).length() > 0);
	}

	public static TElNumber number_func(TElXMLDOMNode node)
	{
		return parseNumber(stringValue(node));
	}

	public static TElNumber number_func(ArrayList list)
	{
		return list == null || list.getCount() == 0 ? new TElNumber() : number_func((TElXMLDOMNode)list.getItem(0));
	}

	public static TElNumber number_func(TElBoolean b)
	{
		return b == null || b.isNaN() ? new TElNumber() : newNumber(b.getValue() ? 1 : 0);
	}

	public static TElNumber number_func(TElString s)
	{
		return text(s) == null ? new TElNumber() : parseNumber(text(s));
	}

	public static TElString string_func(TElXMLDOMNode node)
	{
		return newString(stringValue(node));
	}

	public static TElString string_func(ArrayList list)
	{
		return newString(list == null || list.getCount() == 0 ? "" : stringValue((TElXMLDOMNode)list.getItem(0)));
	}

	public static TElString string_func(TElBoolean b)
	{
		return b == null || b.isNaN() ? new TElString() : newString(b.getValue() ? "true" : "false");
	}

	/**
	 * Integers without a decimal point, other values in plain decimal notation.
	 */
	public static TElString string_func(TElNumber n)
	{
		if (n == null || n.isNaN())
			return newString("NaN");
		boolean zero = n.m_sInt.equals("0") && n.m_sFraction.length() == 0;
		return newString((n.m_bIsNegatif && !zero ? "-" : "") + n.m_sInt + (n.m_sFraction.length() > 0 ? "." + n.m_sFraction : ""));
	}

	//----------------------------------------------------------------
	// Function library
	//----------------------------------------------------------------

	public static TElNumber count_func(ArrayList list)
	{
		return list == null ? new TElNumber() : newNumber(list.getCount());
	}

	public static TElNumber position_func(TElXMLDOMNode context, ArrayList list)
	{
		for (int i = 0; list != null && i < list.getCount(); i++)
			if (list.getItem(i) == context)
				return newNumber(i + 1);
		return new TElNumber();
	}

	/**
	 * Elements of the context's document whose Id equals one of the blank-separated ids, in
	 * document order.
	 */
	private static ArrayList idsOf(TElXMLDOMNode context, String ids)
	{
		java.util.Set<String> set = new java.util.HashSet<String>(java.util.Arrays.asList(ids.trim().split("\\s+")));
		ArrayList result = new ArrayList();
		TElXMLDOMNode root = context;
		while (root.getParentNode() != null)
			root = root.getParentNode();
		collectIds(root, set, result);
		return result;
	}

	private static void collectIds(TElXMLDOMNode n, java.util.Set<String> ids, ArrayList result)
	{
		if (n.getNodeType() == 1 && ids.contains(SBXMLUtils.getElementId((TElXMLDOMElement)n)))
			result.add_2(n);
		for (TElXMLDOMNode c = n.getFirstChild(); c != null; c = c.getNextSibling())
			collectIds(c, ids, result);
	}

	public static ArrayList id_func(TElXMLDOMNode context, ArrayList list)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; list != null && i < list.getCount(); i++)
			b.append(' ').append(stringValue((TElXMLDOMNode)list.getItem(i)));
		return idsOf(context, b.toString());
	}

	public static ArrayList id_func(TElXMLDOMNode context, TElBoolean value)
	{
		return idsOf(context, string_func(value).getValue());
	}

	public static ArrayList id_func(TElXMLDOMNode context, TElNumber value)
	{
		return idsOf(context, string_func(value).getValue());
	}

	public static ArrayList id_func(TElXMLDOMNode context, TElString value)
	{
		return idsOf(context, text(value) == null ? "" : text(value));
	}

	private static TElXMLDOMNode first(ArrayList list)
	{
		return list == null || list.getCount() == 0 ? null : (TElXMLDOMNode)list.getItem(0);
	}

	public static TElString local_name_func(TElXMLDOMNode context, ArrayList list)
	{
		TElXMLDOMNode n = first(list);
		return newString(n != null && (n.getNodeType() == 1 || n.getNodeType() == 2 || n.getNodeType() == 7) ? n.getLocalName() : "");
	}

	public static TElString namespace_uri_func(TElXMLDOMNode context, ArrayList list)
	{
		TElXMLDOMNode n = first(list);
		return newString(n != null && (n.getNodeType() == 1 || n.getNodeType() == 2) ? n.getNamespaceURI() : "");
	}

	public static TElString name_func(TElXMLDOMNode context, ArrayList list)
	{
		TElXMLDOMNode n = first(list);
		return newString(n != null && (n.getNodeType() == 1 || n.getNodeType() == 2 || n.getNodeType() == 7) ? n.getNodeName() : "");
	}

	public static TElString concat_func(ArrayList strings)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < strings.getCount(); i++)
			if (text((TElString)strings.getItem(i)) != null)
				b.append(text((TElString)strings.getItem(i)));
		return newString(b.toString());
	}

	public static TElBoolean starts_with_func(TElString s, TElString prefix)
	{
		return text(s) == null || text(prefix) == null ? new TElBoolean() : newBoolean(text(s).startsWith(text(prefix)));
	}

	public static TElBoolean contains_func(TElString s, TElString part)
	{
		return text(s) == null || text(part) == null ? new TElBoolean() : newBoolean(text(s).contains(text(part)));
	}

	public static TElString substring_before_func(TElString s, TElString part)
	{
		if (text(s) == null || text(part) == null)
			return new TElString();
		int p = text(s).indexOf(text(part));
		return newString(p < 0 ? "" : text(s).substring(0, p));
	}

	public static TElString substring_after_func(TElString s, TElString part)
	{
		if (text(s) == null || text(part) == null)
			return new TElString();
		int p = text(s).indexOf(text(part));
		return newString(p < 0 ? "" : text(s).substring(p + text(part).length()));
	}

	/**
	 * Characters at positions p (from 1) with round(start) <= p < round(start) + round(length);
	 * length null means to the end.
	 */
	public static TElString substring_func(TElString s, TElNumber start, TElNumber length)
	{
		if (text(s) == null)
			return new TElString();
		double from = Math.floor(real(start) + 0.5);
		double to = length == null ? Double.POSITIVE_INFINITY : from + Math.floor(real(length) + 0.5);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < text(s).length(); i++)
			if (i + 1 >= from && i + 1 < to)
				b.append(text(s).charAt(i));
		return newString(b.toString());
	}

	public static TElNumber string_length_func(TElXMLDOMNode context, TElString s)
	{
		return text(s) == null ? new TElNumber() : newNumber(text(s).length());
	}

	public static TElString normalize_space_func(TElXMLDOMNode context, TElString s)
	{
		return text(s) == null ? new TElString() : newString(text(s).replaceAll("[ \t\r\n]+", " ").trim());
	}

	public static TElString translate_func(TElString s, TElString from, TElString to)
	{
		if (text(s) == null || text(from) == null || text(to) == null)
			return new TElString();
		StringBuilder b = new StringBuilder();
		for (char c : text(s).toCharArray())
		{
			int p = text(from).indexOf(c);
			if (p < 0)
				b.append(c);
			else if (p < text(to).length())
				b.append(text(to).charAt(p));
		}
		return newString(b.toString());
	}

	public static TElBoolean true_func()
	{
		return newBoolean(true);
	}

	public static TElBoolean false_func()
	{
		return newBoolean(false);
	}

	/**
	 * Compares the nearest xml:lang with lang, ignoring case; "en" also matches "en-GB".
	 */
	public static TElBoolean lang_func(TElXMLDOMNode context, TElString lang)
	{
		if (text(lang) == null)
			return new TElBoolean();
		TElXMLDOMNode n = context.getNodeType() == 2 ? ((TElXMLDOMAttr)context).getOwnerElement() : context;
		for (; n != null && n.getNodeType() == 1; n = n.getParentNode())
		{
			TElXMLDOMAttr a = ((TElXMLDOMElement)n).getAttributeNodeNS(SBXMLDefs.xmlNamespace, "lang");
			if (a != null)
			{
				String l = a.getNodeValue().toLowerCase();
				String w = text(lang).toLowerCase();
				return newBoolean(l.equals(w) || l.startsWith(w + "-"));
			}
		}
		return newBoolean(false);
	}

	public static TElNumber sum_func(ArrayList list)
	{
		if (list == null)
			return new TElNumber();
		double sum = 0;
		for (int i = 0; i < list.getCount(); i++)
			sum += real(number_func((TElXMLDOMNode)list.getItem(i)));
		return newNumber(sum);
	}

	public static TElNumber floor_func(TElNumber n)
	{
		return newNumber(Math.floor(real(n)));
	}

	public static TElNumber ceiling_func(TElNumber n)
	{
		return newNumber(Math.ceil(real(n)));
	}

	public static TElNumber round_func(TElNumber n)
	{
		return newNumber(Math.floor(real(n) + 0.5));
	}

	//----------------------------------------------------------------
	// Axes (called by name from TElStepNode) and node type filters
	//----------------------------------------------------------------

	/**
	 * Nodes of the XPath data model: no document type, entity or notation nodes.
	 */
	private static boolean inModel(TElXMLDOMNode n)
	{
		int t = n.getNodeType();
		return t != 6 && t != 10 && t != 12;
	}

	private static TElXMLDOMNode parentOf(TElXMLDOMNode n)
	{
		return n.getNodeType() == 2 ? ((TElXMLDOMAttr)n).getOwnerElement() : n.getParentNode();
	}

	protected final void axis_self(TElXMLDOMNode node, ArrayList list)
	{
		list.add_2(node);
	}

	protected final void axis_child(TElXMLDOMNode node, ArrayList list)
	{
		for (TElXMLDOMNode c = node.getFirstChild(); c != null; c = c.getNextSibling())
			if (inModel(c))
				list.add_2(c);
	}

	protected final void axis_descendant(TElXMLDOMNode node, ArrayList list)
	{
		for (TElXMLDOMNode c = node.getFirstChild(); c != null; c = c.getNextSibling())
			if (inModel(c))
			{
				list.add_2(c);
				axis_descendant(c, list);
			}
	}

	protected final void axis_descendant_or_self(TElXMLDOMNode node, ArrayList list)
	{
		list.add_2(node);
		axis_descendant(node, list);
	}

	protected final void axis_parent(TElXMLDOMNode node, ArrayList list)
	{
		if (parentOf(node) != null)
			list.add_2(parentOf(node));
	}

	protected final void axis_ancestor(TElXMLDOMNode node, ArrayList list)
	{
		for (TElXMLDOMNode p = parentOf(node); p != null; p = p.getParentNode())
			list.add_2(p);
	}

	protected final void axis_ancestor_or_self(TElXMLDOMNode node, ArrayList list)
	{
		list.add_2(node);
		axis_ancestor(node, list);
	}

	/**
	 * The element's attributes, namespace declarations left out; each learns its owner element.
	 */
	protected final void axis_attribute(TElXMLDOMNode node, ArrayList list)
	{
		TElXMLDOMNamedNodeMap atts = node.getAttributes();
		for (int i = 0; atts != null && i < atts.getCount(); i++)
		{
			TElXMLDOMAttr a = (TElXMLDOMAttr)atts.getItem_2(i);
			if (a.fAttrOwner == null)
				a.fAttrOwner = atts;
			if (!a.fPrefix.equals("xmlns") && !"xmlns".equals(a.getNodeName()))
				list.add_2(a);
		}
	}

	/**
	 * The namespace declarations in scope, the nearest one for each prefix.
	 */
	protected final void axis_namespace(TElXMLDOMNode node, ArrayList list)
	{
		java.util.Set<String> seen = new java.util.HashSet<String>();
		for (TElXMLDOMNode n = node; n != null && n.getNodeType() == 1; n = n.getParentNode())
		{
			TElXMLDOMNamedNodeMap atts = n.getAttributes();
			for (int i = 0; i < atts.getCount(); i++)
				if (atts.getItem_2(i).getPrefix().equals("xmlns") && seen.add(atts.getItem_2(i).getLocalName()))
					list.add_2(atts.getItem_2(i));
		}
	}

	protected final void axis_following_sibling(TElXMLDOMNode node, ArrayList list)
	{
		if (node.getNodeType() != 2)
			for (TElXMLDOMNode s = node.getNextSibling(); s != null; s = s.getNextSibling())
				if (inModel(s))
					list.add_2(s);
	}

	protected final void axis_preceding_sibling(TElXMLDOMNode node, ArrayList list)
	{
		if (node.getNodeType() != 2)
			for (TElXMLDOMNode s = node.getPreviousSibling(); s != null; s = s.getPreviousSibling())
				if (inModel(s))
					list.add_2(s);
	}

	protected final void axis_following(TElXMLDOMNode node, ArrayList list)
	{
		if (node.getNodeType() == 2)
		{
			node = parentOf(node);
			if (node == null)
				return;
			axis_descendant(node, list);
		}
		for (TElXMLDOMNode m = node; m != null; m = m.getParentNode())
			for (TElXMLDOMNode s = m.getNextSibling(); s != null; s = s.getNextSibling())
				if (inModel(s))
				{
					list.add_2(s);
					axis_descendant(s, list);
				}
	}

	/**
	 * Nearest first, that is in reverse document order.
	 */
	protected final void axis_preceding(TElXMLDOMNode node, ArrayList list)
	{
		for (TElXMLDOMNode m = node.getNodeType() == 2 ? parentOf(node) : node; m != null; m = m.getParentNode())
			for (TElXMLDOMNode s = m.getPreviousSibling(); s != null; s = s.getPreviousSibling())
				if (inModel(s))
					reverseSubtree(s, list);
	}

	private static void reverseSubtree(TElXMLDOMNode n, ArrayList list)
	{
		for (TElXMLDOMNode c = n.getLastChild(); c != null; c = c.getPreviousSibling())
			reverseSubtree(c, list);
		list.add_2(n);
	}

	protected final void processType(int nodeType, ArrayList list)
	{
		for (int i = list.getCount() - 1; i >= 0; i--)
			if (((TElXMLDOMNode)list.getItem(i)).getNodeType() != nodeType)
				list.removeAt(i);
	}

	/**
	 * Keeps the text nodes; adjacent text, CDATA and entity reference siblings form one XPath
	 * text node (a TElXPathCompoundTextNode), as XPath sees no boundary between them.
	 */
	protected final void processTextType(ArrayList list)
	{
		ArrayList result = new ArrayList();
		TElXPathCompoundTextNode group = null;
		TElXMLDOMNode last = null;
		for (int i = 0; i < list.getCount(); i++)
		{
			TElXMLDOMNode n = (TElXMLDOMNode)list.getItem(i);
			int t = n.getNodeType();
			if (t != 3 && t != 4 && t != 5)
				continue;
			if (group == null || last == null || n.getPreviousSibling() != last || !group.canAdd(n))
			{
				group = new TElXPathCompoundTextNode();
				group.fParentNode = n.getParentNode();
				group.fRelativeIndex = n.fRelativeIndex;
				result.add_2(group);
			}
			group.add(n);
			last = n;
		}
		list.clear();
		for (int i = 0; i < result.getCount(); i++)
		{
			TElXPathCompoundTextNode g = (TElXPathCompoundTextNode)result.getItem(i);
			TElXMLDOMNode only = g.FNodes.getCount() == 1 ? (TElXMLDOMNode)g.FNodes.getItem(0) : null;
			list.add_2(only != null && only.getNodeType() != 5 ? only : g);
		}
	}
}
