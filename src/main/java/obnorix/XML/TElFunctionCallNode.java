package obnorix.XML;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElFunctionCallNode extends TElXPathNode
{
	/**
	 * Namespace prefix of the function name; stays empty when the name has no colon part.
	 */
	String Prefix;
	/**
	 * Function name that getResultLocal dispatches on; when the call has no prefix, createNode
	 * stores the whole name here.
	 */
	String LocalPart;

	static
	{
		// Runs once when the class loads; the helper below has an empty body.
		fpc_init_typed_consts_helper();
	}

	/**
	 * Builds an empty call node bound to XPath, with an empty name and prefix; arguments are added
	 * later as children.
	 */
	public TElFunctionCallNode(TElXPath XPath)
	{
		super(XPath);
		m_iNodeType = SBXMLPath.pntFunctionCall;
		Prefix = SBXMLDefs.EmptyXMLString;
		LocalPart = SBXMLDefs.EmptyXMLString;
	}

	/**
	 * Releases both name strings, then lets the base class tear down the rest, including the child
	 * argument nodes it holds.
	 */
	public void Destroy()
	{
		// releaseString takes a one-element array so it can write back into the slot, so the
		// result is copied back into the field.
		String[] prefixHolder = new String[] { Prefix };
		SBUtils.releaseString(prefixHolder);
		Prefix = prefixHolder[0];
		String[] localPartHolder = new String[] { LocalPart };
		SBUtils.releaseString(localPartHolder);
		LocalPart = localPartHolder[0];
		super.Destroy();
	}

	/**
	 * Parses text of the form name(args) or prefix:local(args) into a call node whose children are
	 * the parsed argument expressions, and returns null when the text is not a function call or
	 * any argument fails to parse.
	 */
	public static  TElXPathNode createNode(String Expression, TElXPath XPath)
	{
		String Prefix;
int TempI;
int CommaLevel;
int Brackets;
int DoubleQuotes;
int SingleQuotes;
int StartPos;
TElXPathNode Param;
TElXPathNode Result;
int i4;
		Prefix = "";
		String localPart;
		localPart = "";
		String expr = "";
		Result = null;
		Param = null;
		CommaLevel = 0;
		Brackets = 0;
		// -1 means not inside a quoted literal; otherwise the 1-based position of the opening
		// quote.
		DoubleQuotes = -1;
		SingleQuotes = -1;
		try
		{
		// getNCName returns the leading name and hands the unread remainder back through rest[0].
		String[] rest = new String[] { Expression };
		Prefix = getNCName(Expression, rest);
		Expression = rest[0];
		// An empty name or nothing after the name skips all parsing, so the method returns null.
		if (((long)SBXMLPath.elLength(Prefix) != 0) && ((long)SBXMLPath.elLength(Expression) != 0))
		{
		// 58 is the colon in Unicode; without it the name stands alone and must not be a node-type
		// test.
		if ((Expression).charAt(0) != 58)
		{
		// These four names followed by parentheses are node tests rather than function calls, so
		// no call node is built.
		if ((Prefix.equals("comment") || Prefix.equals("text") || Prefix.equals("processing-instruction")) || Prefix.equals("node"))
		{
			return Result;
		}
		}
		else
		{
		// A colon was seen; the second name read here becomes the local part, and a colon with no
		// name after it rejects the expression.
		String[] localRest = new String[] { Expression };
		localPart = getNCName(Expression, localRest);
		Expression = localRest[0];
		if ((long)SBXMLPath.elLength(localPart) == 0)
		{
			return Result;
		}
		}
		// The remainder must begin with an opening parenthesis and end with a closing one (codes
		// 40 and 41), e.g. "(1, 2)".
		if ((SBXMLPath.elLength(Expression) > 0) && ((long)(Expression).charAt(0) == 40) && ((long)(Expression).charAt(SBXMLPath.elLength(Expression) - 1) == 41))
		{
		// From here on Result must be destroyed before returning null, as the failure paths below
		// do.
		Result = new TElFunctionCallNode(XPath);
		// With a prefix, "ns:f(...)" gives Prefix "ns" and LocalPart "f"; without one, "f(...)"
		// gives LocalPart "f" and an empty Prefix.
		if ((long)SBXMLPath.elLength(localPart) > 0)
		{
			((TElFunctionCallNode)Result).Prefix = Prefix;
			((TElFunctionCallNode)Result).LocalPart = localPart;
		}
		else
		{
			((TElFunctionCallNode)Result).LocalPart = Prefix;
			((TElFunctionCallNode)Result).Prefix = "";
		}
		// Positions are 1-based, so copying from 2 for length-2 drops the outer parentheses: "(a,
		// b)" of length 6 becomes "a, b".
		Expression = SBXMLPath.xElCopy(Expression, 2, SBXMLPath.elLength(Expression) - 2);
		// Trimming both ends lets "( )" count as an empty argument list, which leaves the node
		// with no children.
		Expression = cutSpaceTail(Expression);
		Expression = cutSpaceHead(Expression);
		// An empty list produces a valid call node with zero arguments.
		if ((long)SBXMLPath.elLength(Expression) != 0)
		{
			// StartPos marks the first character of the current argument and i4 the current
			// character, both 1-based.
			StartPos = 1;
			i4 = 1;
			// Split the argument list at commas outside quotes, brackets and parentheses
			scan:
			while (true)
			{
			if ((long)SBXMLPath.elLength(Expression) >= (long)i4)
			{
			// Inside a quoted literal only the matching closing quote ends it; commas, brackets
			// and the other quote kind are ignored there.
			if (SingleQuotes != -1)
			{
		if ((Expression).charAt(i4 - 1) == 39)
		{
			SingleQuotes = -1;
		}
			}
			else if (DoubleQuotes != -1)
			{
		if ((Expression).charAt(i4 - 1) == 34)
		{
			DoubleQuotes = -1;
		}
			}
			else
			{
		// Outside quotes the scanner tracks nesting so commas inside "f(1,2)", "x[1,2]" or "'a,b'"
		// do not split arguments.
		switch ((Expression).charAt(i4 - 1))
		{
		// Brackets counts parentheses and CommaLevel counts square brackets; a comma splits only
		// when both are zero.
		case '(':

		{
		Brackets++;
		}
			break;
		case ')':

		{
		Brackets--;
		}
			break;
		// Recording the position switches the scanner into quoted mode until the same quote
		// character appears again.
		case '\'':

		{
		SingleQuotes = i4;
		}
			break;
		case '\"':

		{
		DoubleQuotes = i4;
		}
			break;
		// For "concat('a,b', f(1,2))" only the comma after 'a,b' is at depth zero, giving two
		// arguments.
		case ',':

		{
			// A comma as the last character leaves an empty final argument, so the whole call is
			// rejected.
			if ((long)SBXMLPath.elLength(Expression) == (long)i4)
				{
			destroyNode(Result);
			Result = null;
				break scan;
				}
			// Copy the text from StartPos up to the comma: for "a, b" the comma at position 2
			// gives "a" and StartPos becomes 3.
			if ((CommaLevel == 0) && (Brackets == 0))
			{
			TempI = i4;
			expr = SBXMLPath.xElCopy(Expression, StartPos, TempI - StartPos);
			expr = cutSpaceTail(expr);
			expr = cutSpaceHead(expr);
			// Each argument is parsed as a full or-expression, the top grammar level, and one
			// failure discards the whole node with its collected children.
			Param = TElOrExprNode.createNode(expr, XPath);
			if (Param == null)
			{
				destroyNode(Result);
				Result = null;
				break scan;
			}
			((TElFunctionCallNode)Result).m_listChilds.add_2(Param);
			// The next argument starts just after the comma, so leading spaces are kept and
			// trimmed by the copy above on the next split.
			StartPos = i4 + 1;
			}
		}
			break;
		// Square brackets mark predicates; their nesting is tracked apart from parentheses in
		// CommaLevel.
		case '[':

		{
			CommaLevel++;
		}
			break;
		case ']':

		{
			CommaLevel--;
		}
			break;
		}
			}
			i4++;
			}
			else
			{
			// Last argument, after the final top-level comma
			expr = SBXMLPath.xElCopy(Expression, StartPos, i4 - StartPos);
			// An empty final piece, as in "a," followed by spaces, makes Param null and rejects
			// the call.
			if ((long)SBXMLPath.elLength(expr) <= 0)
			{
				Param = null;
			}
			else
			{
				Param = TElOrExprNode.createNode(expr, XPath);
			}
			// Reaching here means every earlier argument was accepted; the last one decides
			// whether Result survives.
			if (Param != null)
			{
				((TElFunctionCallNode)Result).m_listChilds.add_2(Param);
			}
			else
			{
				destroyNode(Result);
				Result = null;
			}
				break;
			}
			}
		}
		}
		}
		}
		finally
		{
			// Release the working strings on every exit, including the early returns above.
			SBUtils.releaseString(new String[] { Prefix });
			SBUtils.releaseString(new String[] { localPart });
			SBUtils.releaseString(new String[] { expr });
		}
		return Result;
	}

	/**
	 * Evaluates the call against context and nodeSet and returns one value through the out arrays,
	 * choosing the slot by the function name; resultType[0] tells the caller which slot is filled.
	 * Prefix is not consulted. Temporary argument values are freed here; the returned value passes
	 * to the caller.
	 */
	public final void getResultLocal(TElXMLDOMNode context, ArrayList nodeSet, int[] resultType, ArrayList[] resultList, TElBoolean[] resultBoolean, TElNumber[] resultNumber, TElString[] resultString)
	{
TElNumber firstNumberParam;
int TempListType;
ArrayList TempList;
TElBoolean TempBoolean;
TElNumber TempNumber;
TElString TempString;
ArrayList asList;
TElXPathNode param1;
TElString firstStringParam;
TElString secondStringParam;
TElString thirdStringParam;
TElNumber secondNumberParam;
TElNumber thirdNumberParam;
ArrayList firstListParam;
TElString stringParam;
		firstNumberParam = null;
		TempListType = 0;
		TempList = null;
		TempBoolean = null;
		TempNumber = null;
		TempString = null;
		firstStringParam = null;
		secondStringParam = null;
		thirdStringParam = null;
		secondNumberParam = null;
		thirdNumberParam = null;
		firstListParam = null;
		stringParam = null;
		asList = null;
		param1 = null;
		// All result slots start null, so a caller only sees the slot that matches resultType.
		resultList[0] = null;
		resultBoolean[0] = null;
		resultNumber[0] = null;
		resultString[0] = null;
		
		// Result types: 0 node-set, 1 boolean, 2 number, 3 string
		switch (LocalPart)
		{
		// last() is the size of the current node set, computed by count_func.
		case "last":

		{
		resultType[0] = 2;
		resultNumber[0] = count_func(nodeSet);
		}
			break;
		case "position":

		{
		resultType[0] = 2;
		resultNumber[0] = position_func(context,nodeSet);
		}
			break;
		case "count":

		{
		resultType[0] = 2;
		// count() requires exactly one argument; any other arity yields a NaN number rather than
		// an error.
		if (m_listChilds.getCount() != 1)
		{
		resultNumber[0] = new TElNumber();
		resultNumber[0].m_bIsNaN = true;
		}
		else
		{
		// The argument is evaluated with a one-element list holding only the context node, and the
		// node list it returns is counted then freed.
		asList = new ArrayList();
		 asList.add_2(context);
		TempList = ((TElXPathNode)m_listChilds.getItem(0)).getResultList(asList);
		SBUtils.freeAndNil(new Object[] { asList });
		resultNumber[0] = count_func(TempList);
		SBUtils.freeAndNil(new Object[] { TempList });
		}
		}
			break;
		case "id":

		{
		resultType[0] = 0;
		// With any arity other than one, resultType is 0 but resultList stays null.
		if (m_listChilds.getCount() == 1)
		{
		asList = new ArrayList();
		try
		{
		 asList.add_2(context);
		param1 = (TElXPathNode)m_listChilds.getItem(0);
		int[] typeHolder = new int[1];
		ArrayList[] listHolder = new ArrayList[1];
		TElBoolean[] booleanHolder = new TElBoolean[1];
		TElNumber[] numberHolder = new TElNumber[1];
		TElString[] stringHolder = new TElString[1];
		param1.getResult(context, asList, typeHolder, listHolder, booleanHolder, numberHolder, stringHolder);
		TempListType = typeHolder[0];
		TempList = listHolder[0];
		TempBoolean = booleanHolder[0];
		TempNumber = numberHolder[0];
		TempString = stringHolder[0];
		}
		finally
		{
		SBUtils.freeAndNil(new Object[] { asList });
		}
		// id_func has an overload per result kind, so the argument's own type picks which one
		// runs, and the temporary value is freed after.
		switch (TempListType)
		{
		case 0:

		{
		resultList[0] = id_func(context,TempList);
		SBUtils.freeAndNil(new Object[] { TempList });
		}
			break;
		case 1:

		{
		resultList[0] = id_func(context,TempBoolean);
		SBUtils.freeAndNil(new Object[] { TempBoolean });
		}
			break;
		case 2:

		{
		resultList[0] = id_func(context,TempNumber);
		SBUtils.freeAndNil(new Object[] { TempNumber });
		}
			break;
		case 3:

		{
		resultList[0] = id_func(context,TempString);
		SBUtils.freeAndNil(new Object[] { TempString });
		}
			break;
		}
		}
		}
			break;
		case "local-name":

		{
		resultType[0] = 3;
		// With two or more arguments nothing is computed and resultString stays null, though
		// resultType is already 3.
		if ((long)m_listChilds.getCount() != 0)
		{
		if ((long)m_listChilds.getCount() == 1)
		{
		asList = new ArrayList();
		try
		{
		 asList.add_2(context);
		TempList = ((TElXPathNode)m_listChilds.getItem(0)).getResultList(asList);
		try
		{
		resultString[0] = local_name_func(context,TempList);
		}
		finally
		{
		SBUtils.freeAndNil(new Object[] { TempList });
		}
		}
		finally
		{
		SBUtils.freeAndNil(new Object[] { asList });
		}
		}
		}
		else
		{
		// With no argument the function applies to the context node alone, wrapped in a
		// one-element list.
		asList = new ArrayList();
		 asList.add_2(context);
		resultString[0] = local_name_func(context,asList);
		SBUtils.freeAndNil(new Object[] { asList });
		}
		}
			break;
		case "namespace-uri":

		{
		resultType[0] = 3;
		if ((long)m_listChilds.getCount() != 0)
		{
		if ((long)m_listChilds.getCount() == 1)
		{
		asList = new ArrayList();
		try
		{
		 asList.add_2(context);
		TempList = ((TElXPathNode)m_listChilds.getItem(0)).getResultList(asList);
		try
		{
		resultString[0] = namespace_uri_func(context,TempList);
		}
		finally
		{
		SBUtils.freeAndNil(new Object[] { TempList });
		}
		}
		finally
		{
		SBUtils.freeAndNil(new Object[] { asList });
		}
		}
		}
		else
		{
		asList = new ArrayList();
		try
		{
		 asList.add_2(context);
		resultString[0] = namespace_uri_func(context,asList);
		}
		finally
		{
		SBUtils.freeAndNil(new Object[] { asList });
		}
		}
		}
			break;
		case "name":

		{
		resultType[0] = 3;
		if ((long)m_listChilds.getCount() != 0)
		{
		if ((long)m_listChilds.getCount() == 1)
		{
		asList = new ArrayList();
		try
		{
		 asList.add_2(context);
		TempList = ((TElXPathNode)m_listChilds.getItem(0)).getResultList(asList);
		resultString[0] = name_func(context,TempList);
		SBUtils.freeAndNil(new Object[] { TempList });
		}
		finally
		{
		SBUtils.freeAndNil(new Object[] { asList });
		}
		}
		}
		else
		{
		asList = new ArrayList();
		try
		{
		 asList.add_2(context);
		resultString[0] = name_func(context,asList);
		}
		finally
		{
		SBUtils.freeAndNil(new Object[] { asList });
		}
		}
		}
			break;
		case "string":

		{
		resultType[0] = 3;
		// With no argument the string value of the context node is used.
		if ((long)m_listChilds.getCount() <= 0)
		{
		resultString[0] = string_func(context);
		}
		else
		{
		asList = new ArrayList();
		try
		{
		 asList.add_2(context);
		param1 = (TElXPathNode)m_listChilds.getItem(0);
		int[] typeHolder = new int[1];
		ArrayList[] listHolder = new ArrayList[1];
		TElBoolean[] booleanHolder = new TElBoolean[1];
		TElNumber[] numberHolder = new TElNumber[1];
		TElString[] stringHolder = new TElString[1];
		param1.getResult(context, asList, typeHolder, listHolder, booleanHolder, numberHolder, stringHolder);
		TempListType = typeHolder[0];
		TempList = listHolder[0];
		TempBoolean = booleanHolder[0];
		TempNumber = numberHolder[0];
		TempString = stringHolder[0];
		}
		finally
		{
		SBUtils.freeAndNil(new Object[] { asList });
		}
		switch (TempListType)
		{
		case 0:

		{
		resultString[0] = string_func(TempList);
		SBUtils.freeAndNil(new Object[] { TempList });
		}
			break;
		case 1:

		{
		resultString[0] = string_func(TempBoolean);
		SBUtils.freeAndNil(new Object[] { TempBoolean });
		}
			break;
		case 2:

		{
		resultString[0] = string_func(TempNumber);
		SBUtils.freeAndNil(new Object[] { TempNumber });
		}
			break;
		case 3:

		{
		// A string argument is copied into a fresh object starting as NaN, so a null TempString
		// still returns a NaN string instead of null.
		resultString[0] = new TElString();
		resultString[0].m_bIsNaN = true;
		if (TempString != null)
		{
		resultString[0].m_sValue = TempString.m_sValue;
		resultString[0].m_bIsNaN = TempString.m_bIsNaN;
		SBUtils.freeAndNil(new Object[] { TempString });
		}
		}
			break;
		}
		}
		}
			break;
		case "concat":

		{
		resultType[0] = 3;
		// concat needs at least two arguments; fewer gives a NaN string.
		if ((long)m_listChilds.getCount() <= 1)
		{
		resultString[0] = new TElString();
		resultString[0].m_bIsNaN = true;
		}
		else
		{
		asList = new ArrayList();
		try
		{
		int stop = m_listChilds.getCount() - 1;
 		for (int i1 = 0; i1 <= stop; i1 ++)
		{
			// Each argument is turned into a string and null results are skipped; the collected
			// strings are freed after concat_func has built the joined value.
			if (((TElXPathNode)m_listChilds.getItem(i1)).getResultString(context,nodeSet) != null)
			{
			asList.add_2(((TElXPathNode)m_listChilds.getItem(i1)).getResultString(context,nodeSet));
			}
		}
		resultString[0] = concat_func(asList);
		int stop1 = asList.getCount() - 1;
 		for (int i1 = 0; i1 <= stop1; i1 ++)
		{
			((TElString)asList.getItem(i1)).Free();
		}
		}
		finally
		{
		SBUtils.freeAndNil(new Object[] { asList });
		}
		}
		}
			break;
		case "starts-with":

		{
		resultType[0] = 1;
		// starts-with, contains, substring-before and substring-after all need two arguments and
		// use only the first two when more are given.
		if ((long)m_listChilds.getCount() <= 1)
		{
		resultBoolean[0] = new TElBoolean();
		resultBoolean[0].m_bIsNaN = true;
		}
		else
		{
		firstStringParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultString(context,resultList[0]);
		secondStringParam = ((TElXPathNode)m_listChilds.getItem(1)).getResultString(context,resultList[0]);
		resultBoolean[0] = starts_with_func(firstStringParam,secondStringParam);
		SBUtils.freeAndNil(new Object[] { firstStringParam });
		SBUtils.freeAndNil(new Object[] { secondStringParam });
		}
		}
			break;
		case "contains":

		{
		resultType[0] = 1;
		if ((long)m_listChilds.getCount() <= 1)
		{
		resultBoolean[0] = new TElBoolean();
		resultBoolean[0].m_bIsNaN = true;
		}
		else
		{
		firstStringParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultString(context,resultList[0]);
		secondStringParam = ((TElXPathNode)m_listChilds.getItem(1)).getResultString(context,resultList[0]);
		resultBoolean[0] = contains_func(firstStringParam,secondStringParam);
		SBUtils.freeAndNil(new Object[] { firstStringParam });
		SBUtils.freeAndNil(new Object[] { secondStringParam });
		}
		}
			break;
		case "substring-before":

		{
		resultType[0] = 3;
		if ((long)m_listChilds.getCount() <= 1)
		{
		resultString[0] = new TElString();
		resultString[0].m_bIsNaN = true;
		}
		else
		{
		firstStringParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultString(context,resultList[0]);
		secondStringParam = ((TElXPathNode)m_listChilds.getItem(1)).getResultString(context,resultList[0]);
		resultString[0] = substring_before_func(firstStringParam,secondStringParam);
		SBUtils.freeAndNil(new Object[] { firstStringParam });
		SBUtils.freeAndNil(new Object[] { secondStringParam });
		}
		}
			break;
		case "substring-after":

		{
		resultType[0] = 3;
		if ((long)m_listChilds.getCount() <= 1)
		{
		resultString[0] = new TElString();
		resultString[0].m_bIsNaN = true;
		}
		else
		{
		firstStringParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultString(context,resultList[0]);
		secondStringParam = ((TElXPathNode)m_listChilds.getItem(1)).getResultString(context,resultList[0]);
		resultString[0] = substring_after_func(firstStringParam,secondStringParam);
		SBUtils.freeAndNil(new Object[] { firstStringParam });
		SBUtils.freeAndNil(new Object[] { secondStringParam });
		}
		}
			break;
		case "substring":

		{
		resultType[0] = 3;
		if ((long)m_listChilds.getCount() <= 1)
		{
		resultString[0] = new TElString();
		resultString[0].m_bIsNaN = true;
		}
		else
		{
		firstStringParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultString(context,resultList[0]);
		secondNumberParam = ((TElXPathNode)m_listChilds.getItem(1)).getResultNumber(context,resultList[0]);
		// The length argument is optional; null is passed when it is absent, so substring_func
		// sees a two-argument call.
		if ((long)m_listChilds.getCount() > 2)
		{
		thirdNumberParam = ((TElXPathNode)m_listChilds.getItem(2)).getResultNumber(context,resultList[0]);
		}
		else
		{
		thirdNumberParam = null;
		}
		resultString[0] = substring_func(firstStringParam,secondNumberParam,thirdNumberParam);
		SBUtils.freeAndNil(new Object[] { firstStringParam });
		SBUtils.freeAndNil(new Object[] { secondNumberParam });
		SBUtils.freeAndNil(new Object[] { thirdNumberParam });
		}
		}
			break;
		case "string-length":

		{
		resultType[0] = 2;
		// With no argument the length is taken from the string value of the context node.
		if ((long)m_listChilds.getCount() <= 0)
		{
		stringParam = string_func(context);
		}
		else
		{
		stringParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultString(context,resultList[0]);
		}
		resultNumber[0] = string_length_func(context,stringParam);
		SBUtils.freeAndNil(new Object[] { stringParam });
		}
			break;
		case "normalize-space":

		{
		resultType[0] = 3;
		if ((long)m_listChilds.getCount() <= 0)
		{
		firstStringParam = string_func(context);
		}
		else
		{
		firstStringParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultString(context,resultList[0]);
		}
		resultString[0] = normalize_space_func(context,firstStringParam);
		SBUtils.freeAndNil(new Object[] { firstStringParam });
		}
			break;
		case "translate":

		{
		resultType[0] = 3;
		// translate needs all three strings; two or fewer arguments give a NaN string.
		if ((long)m_listChilds.getCount() <= 2)
		{
		resultString[0] = new TElString();
		resultString[0].m_bIsNaN = true;
		}
		else
		{
		firstStringParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultString(context,resultList[0]);
		secondStringParam = ((TElXPathNode)m_listChilds.getItem(1)).getResultString(context,resultList[0]);
		thirdStringParam = ((TElXPathNode)m_listChilds.getItem(2)).getResultString(context,resultList[0]);
		resultString[0] = translate_func(firstStringParam,secondStringParam,thirdStringParam);
		SBUtils.freeAndNil(new Object[] { firstStringParam });
		SBUtils.freeAndNil(new Object[] { secondStringParam });
		SBUtils.freeAndNil(new Object[] { thirdStringParam });
		}
		}
			break;
		case "boolean":

		{
		resultType[0] = 1;
		if ((long)m_listChilds.getCount() <= 0)
		{
		resultBoolean[0] = boolean_func(context);
		}
		else
		{
		asList = new ArrayList();
		 asList.add_2(context);
		param1 = (TElXPathNode)m_listChilds.getItem(0);
		int[] typeHolder = new int[1];
		ArrayList[] listHolder = new ArrayList[1];
		TElBoolean[] booleanHolder = new TElBoolean[1];
		TElNumber[] numberHolder = new TElNumber[1];
		TElString[] stringHolder = new TElString[1];
		param1.getResult(context, asList, typeHolder, listHolder, booleanHolder, numberHolder, stringHolder);
		TempListType = typeHolder[0];
		TempList = listHolder[0];
		TempBoolean = booleanHolder[0];
		TempNumber = numberHolder[0];
		TempString = stringHolder[0];
		SBUtils.freeAndNil(new Object[] { asList });
		switch (TempListType)
		{
		case 0:

		{
		resultBoolean[0] = boolean_func(TempList);
		SBUtils.freeAndNil(new Object[] { TempList });
		}
			break;
		case 1:

		{
		// A boolean argument is copied into a new object so the freed temporary is not returned;
		// it stays NaN if TempBoolean is null.
		resultBoolean[0] = new TElBoolean();
		resultBoolean[0].m_bIsNaN = true;
		if (TempBoolean != null)
		{
		resultBoolean[0].m_bValue = TempBoolean.m_bValue;
		resultBoolean[0].m_bIsNaN = TempBoolean.m_bIsNaN;
		SBUtils.freeAndNil(new Object[] { TempBoolean });
		}
		}
			break;
		case 2:

		{
		resultBoolean[0] = boolean_func(TempNumber);
		SBUtils.freeAndNil(new Object[] { TempNumber });
		}
			break;
		case 3:

		{
		resultBoolean[0] = boolean_func(TempString);
		SBUtils.freeAndNil(new Object[] { TempString });
		}
			break;
		}
		}
		}
			break;
		case "not":

		{
		resultType[0] = 1;
		if ((long)m_listChilds.getCount() <= 0)
		{
		resultBoolean[0] = new TElBoolean();
		resultBoolean[0].m_bIsNaN = true;
		}
		else
		{
		// The child's boolean object is negated in place and returned as the result, so no second
		// object is created; true becomes false and false becomes true.
		resultBoolean[0] = ((TElXPathNode)m_listChilds.getItem(0)).getResultBoolean(context,nodeSet);
		if (!resultBoolean[0].m_bValue)
		{
		resultBoolean[0].m_bValue = true;
		}
		else
		{
		resultBoolean[0].m_bValue = false;
		}
		}
		}
			break;
		case "true":

		{
		resultType[0] = 1;
		resultBoolean[0] = true_func();
		}
			break;
		case "false":

		{
		resultType[0] = 1;
		resultBoolean[0] = false_func();
		}
			break;
		case "lang":

		{
		resultType[0] = 1;
		if ((long)m_listChilds.getCount() <= 0)
		{
		resultBoolean[0] = new TElBoolean();
		resultBoolean[0].m_bIsNaN = true;
		}
		else
		{
		firstStringParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultString(context,resultList[0]);
		resultBoolean[0] = lang_func(context,firstStringParam);
		SBUtils.freeAndNil(new Object[] { firstStringParam });
		}
		}
			break;
		case "number":

		{
		resultType[0] = 2;
		if ((long)m_listChilds.getCount() <= 0)
		{
		resultNumber[0] = number_func(context);
		}
		else
		{
		asList = new ArrayList();
		 asList.add_2(context);
		param1 = (TElXPathNode)m_listChilds.getItem(0);
		int[] typeHolder = new int[1];
		ArrayList[] listHolder = new ArrayList[1];
		TElBoolean[] booleanHolder = new TElBoolean[1];
		TElNumber[] numberHolder = new TElNumber[1];
		TElString[] stringHolder = new TElString[1];
		param1.getResult(context, asList, typeHolder, listHolder, booleanHolder, numberHolder, stringHolder);
		TempListType = typeHolder[0];
		TempList = listHolder[0];
		TempBoolean = booleanHolder[0];
		TempNumber = numberHolder[0];
		TempString = stringHolder[0];
		SBUtils.freeAndNil(new Object[] { asList });
		switch (TempListType)
		{
		case 0:

		{
		resultNumber[0] = number_func(TempList);
		SBUtils.freeAndNil(new Object[] { TempList });
		}
			break;
		case 1:

		{
		resultNumber[0] = number_func(TempBoolean);
		SBUtils.freeAndNil(new Object[] { TempBoolean });
		}
			break;
		case 2:

		{
		// A numeric argument is copied field by field (integer digits, fraction, sign, NaN flag)
		// into a new number before the temporary is freed.
		resultNumber[0] = new TElNumber();
		resultNumber[0].m_bIsNaN = true;
		if (TempNumber != null)
		{
		resultNumber[0].m_sInt = TempNumber.m_sInt;
		resultNumber[0].m_sFraction = TempNumber.m_sFraction;
		resultNumber[0].m_bIsNegatif = TempNumber.m_bIsNegatif;
		resultNumber[0].m_bIsNaN = TempNumber.m_bIsNaN;
		SBUtils.freeAndNil(new Object[] { TempNumber });
		}
		}
			break;
		case 3:

		{
		resultNumber[0] = number_func(TempString);
		SBUtils.freeAndNil(new Object[] { TempString });
		}
			break;
		}
		}
		}
			break;
		case "sum":

		{
		resultType[0] = 2;
		if ((long)m_listChilds.getCount() <= 0)
		{
		resultNumber[0] = new TElNumber();
		resultNumber[0].m_bIsNaN = true;
		}
		else
		{
		asList = new ArrayList();
		 asList.add_2(context);
		// sum() evaluates its argument as a node list from the context node and adds up those
		// nodes; an absent argument yields NaN.
		firstListParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultList(asList);
		SBUtils.freeAndNil(new Object[] { asList });
		resultNumber[0] = sum_func(firstListParam);
		SBUtils.freeAndNil(new Object[] { firstListParam });
		}
		}
			break;
		case "floor":

		{
		resultType[0] = 2;
		if ((long)m_listChilds.getCount() <= 0)
		{
		resultNumber[0] = new TElNumber();
		resultNumber[0].m_bIsNaN = true;
		}
		else
		{
		firstNumberParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultNumber(context,resultList[0]);
		resultNumber[0] = floor_func(firstNumberParam);
		SBUtils.freeAndNil(new Object[] { firstNumberParam });
		}
		}
			break;
		case "ceiling":

		{
		resultType[0] = 2;
		if ((long)m_listChilds.getCount() <= 0)
		{
		resultNumber[0] = new TElNumber();
		resultNumber[0].m_bIsNaN = true;
		}
		else
		{
		firstNumberParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultNumber(context,resultList[0]);
		resultNumber[0] = ceiling_func(firstNumberParam);
		SBUtils.freeAndNil(new Object[] { firstNumberParam });
		}
		}
			break;
		case "round":

		{
		resultType[0] = 2;
		if ((long)m_listChilds.getCount() <= 0)
		{
		resultNumber[0] = new TElNumber();
		resultNumber[0].m_bIsNaN = true;
		}
		else
		{
		firstNumberParam = ((TElXPathNode)m_listChilds.getItem(0)).getResultNumber(context,resultList[0]);
		resultNumber[0] = round_func(firstNumberParam);
		SBUtils.freeAndNil(new Object[] { firstNumberParam });
		}
		}
			break;
		default:

		{
		// Unknown names go to the custom-function handler when one is assigned, which fills
		// resultList; with no handler resultType is left unset and every slot stays null.
		if ((m_XPath.getOnCustomFunction()).method.code != null)
		{
		resultType[0] = 0;
		(m_XPath.getOnCustomFunction()).invoke(this,LocalPart,resultList);
		}
		}
			break;
		}
	}

	/**
	 * Builds a node without an XPath owner; Prefix, LocalPart and the node type are not set here.
	 */
	public TElFunctionCallNode()
	{
	}

	/**
	 * Called from the static initializer; it has no body.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

}
