/*
 * Parses and evaluates XPath relational comparisons with '<', '>', '<=' and '>='. createNode
 * splits an expression string at comparison operators that stand outside quotes, parentheses and
 * brackets, parses each piece as an additive expression, and stores the pieces in m_listChilds
 * interleaved with integer operator codes. Destroy relies on that layout to free only the node
 * entries. getResBoolean walks the same list left to right, evaluates each operand through
 * getResult, converts values to numbers and compares adjacent pairs, so a chain is true only while
 * every link holds.
 */
package obnorix.XML;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElRelationalExprNode extends TElXPathNode {
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public TElRelationalExprNode(TElXPath path) {
		super(path);
		this.m_iNodeType = SBXMLPath.pntRelationalExpr;
	}

	@Override
	public void Destroy() {
		// operands are stored at even positions, operator codes at odd ones
		for (int i = 0; i < this.m_listChilds.getCount(); i += 2) {
			// Only even entries may be cast to TElXPathNode; the odd entries are boxed Integer
			// codes.
			TElXPathNode.destroyNode((TElXPathNode) this.m_listChilds.getItem(i));
		}
		this.m_listChilds.clear();
		super.Destroy();
	}

	/**
	 * Returns null if any piece fails to parse, the bare additive node if no split happens, and
	 * otherwise a relational node; for example "a < b <= c" yields the children [a, retLess, b,
	 * retLessOrEqual, c].
	 */
	public static TElXPathNode createNode(String expr, TElXPath path) {
		char quote;
		int k = 0;
		String s = "";
		int dif = 0;
		int openedQuote = 0;
		int openedDblQuote = 0;
		int openedParentheces = 0;
		int openedBracket = 0;
		TElXPathNode result = null;
		TElXPathNode expr0 = null;
		dif = 1;
		// -1 means no literal is open; otherwise the 1-based position of the opening quote is
		// kept.
		openedQuote = -1;
		openedDblQuote = -1;
		openedParentheces = 0;
		openedBracket = 0;
		result = null;
		// k is a 1-based position, hence charAt(k - 1); dif marks the 1-based start of the current
		// operand.
		k = 1;
		while (SBXMLPath.elLength(expr) >= k) {
			// Inside a quoted literal only the matching closing quote is looked for, so operators,
			// parentheses and brackets within strings are ignored.
			if (openedQuote == -1) {
				if (openedDblQuote == -1) {
					quote = expr.charAt(k - 1);
					switch (quote) {
					case '"': {
						openedDblQuote = k;
						break;
					}
					case '\'': {
						openedQuote = k;
						break;
					}
					case '(': {
						openedParentheces = openedParentheces + 1;
						break;
					}
					case ')': {
						openedParentheces = openedParentheces - 1;
						break;
					}
					case '<':
					case '>': {
						// Splits only at top level, only when the current operand is non-empty (k
						// > dif), and only if text follows: at least two more characters, or
						// exactly one that is not '='. So "a<=" is not split and goes whole to the
						// final parse, and charAt(k) below is always in range.
						if ((k - dif + 1) > 1 && 
							((SBXMLPath.elLength(expr) - 1) > k || 
								(SBXMLPath.elLength(expr) > k && 
									(expr.charAt(k + 1 - 1) != '='))) && 
							(openedParentheces == 0) && 
							(openedBracket == 0)) {
							s = TElXPathNode.cutSpaceHead(TElXPathNode.cutSpaceTail(SBXMLPath.xElCopy(expr, dif, k - dif)));
							if (result == null)
								result = new TElRelationalExprNode(path);
							// The left piece is parsed before its operator code is stored, so a
							// failure never leaves a code without operands.
							expr0 = TElAdditiveExprNode.createNode(s, path);
							if (expr0 != null) {
								result.m_listChilds.add_2(expr0);
								// With 1-based k, charAt(k) is the character after the operator;
								// an '=' there selects the or-equal code and is consumed by the
								// extra increment.
								if (expr.charAt(k + 1 - 1) != '=')
									if (expr.charAt(k - 1) != '>')
										result.m_listChilds.add_2((int) SBXMLPath.retLess);
									else
										result.m_listChilds.add_2((int) SBXMLPath.retAdvance);
								else {
									if (expr.charAt(k - 1) != '>')
										result.m_listChilds.add_2((int) SBXMLPath.retLessOrEqual);
									else
										result.m_listChilds.add_2((int) SBXMLPath.retAdvanceOrEqual);
									k = k + 1;
								}
								k = k + 1;
								if (SBXMLPath.elLength(expr) > k && expr.charAt(k + 1 - 1) == '=')
									k = k + 1;
								dif = k;
								// continue bypasses the increment at the loop end because k
								// already points past the operator, and the next operand starts at
								// dif = k.
								continue;
							}
							// A failed piece discards the whole node built so far, including
							// earlier operands.
							TElXPathNode.destroyNode(result);
							return null;
						}
						break;
					}
					case '[': {
						openedBracket = openedBracket + 1;
						break;
					}
					case ']': {
						openedBracket = openedBracket - 1;
						break;
					}
					default:
						break;
					}
				}
				else if (expr.charAt(k - 1) == '"')
					openedDblQuote = -1;
			}
			else if (expr.charAt(k - 1) == '\'')
				openedQuote = -1;
			k = k + 1;
		}
		// The text after the last operator, or the whole string when none was split, is the final
		// operand; only leading spaces are cut here.
		s = TElXPathNode.cutSpaceHead(SBXMLPath.xElCopy(expr, dif, k - dif));
		expr0 = TElAdditiveExprNode.createNode(s, path);
		if (expr0 != null) {
			// With no split the additive node itself is returned, so callers can receive a node
			// that is not a TElRelationalExprNode.
			if (result == null)
				result = expr0;
			else
				result.m_listChilds.add_2(expr0);
			{
				String[] stringRef = new String[1];
				stringRef[0] = s;
				SBUtils.releaseString(stringRef);
				s = stringRef[0];
			}
		}
		else {
			TElXPathNode.destroyNode(result);
			result = null;
		}
		return result;
	}

	/**
	 * For children [A, op1, B, op2, C] it tests A op1 B at i = 1, then B op2 C at i = 3, stopping
	 * at the first link that is false; with a single child the loop never runs and the result is
	 * true.
	 */
	public final TElBoolean getResBoolean(TElXMLDOMNode context, ArrayList context_array) {
		// value types returned by getResult: 0 - node set, 1 - boolean, 2 - number, 3 - string
		int expectedType = 0;
		ArrayList leftArr = null;
		TElBoolean leftBool = null;
		TElNumber leftNum = null;
		TElString leftStr = null;
		int pSubjType = 0;
		ArrayList ar = null;
		TElBoolean b = null;
		TElNumber n = null;
		TElString s = null;
		TElXPathNode tmpExpr = null;
		int op = 0;
		int i = 0;
		TElBoolean bResult = null;
		bResult = new TElBoolean();
		bResult.m_bValue = true;
		bResult.m_bIsNaN = false;
		tmpExpr = (TElXPathNode) m_listChilds.getItem(0);
		{
			int[] subjTypeRef = new int[1];
			subjTypeRef[0] = expectedType;
			ArrayList[] pArrRef = new ArrayList[1];
			pArrRef[0] = leftArr;
			TElBoolean[] pbBRef = new TElBoolean[1];
			pbBRef[0] = leftBool;
			TElNumber[] pbNRef = new TElNumber[1];
			pbNRef[0] = leftNum;
			TElString[] pbSRef = new TElString[1];
			pbSRef[0] = leftStr;
			// The one-element arrays serve as by-reference parameters: getResult reports the value
			// type in subjTypeRef and fills the matching slot.
			tmpExpr.getResult(context, context_array, subjTypeRef, pArrRef, pbBRef, pbNRef, pbSRef);
			expectedType = subjTypeRef[0];
			leftArr = pArrRef[0];
			leftBool = pbBRef[0];
			leftNum = pbNRef[0];
			leftStr = pbSRef[0];
		}
		// children alternate: operand, operator code, operand, ...
		i = 1;
		// A link needs an operator code at i and an operand at i + 1, hence count - 2 >= i.
		while (m_listChilds.getCount() - 2 >= i) {
			tmpExpr = (TElXPathNode) m_listChilds.getItem(i + 1);
			{
				int[] subjTypeRef1 = new int[1];
				subjTypeRef1[0] = pSubjType;
				ArrayList[] pArrRef1 = new ArrayList[1];
				pArrRef1[0] = ar;
				TElBoolean[] pbBRef1 = new TElBoolean[1];
				pbBRef1[0] = b;
				TElNumber[] pbNRef1 = new TElNumber[1];
				pbNRef1[0] = n;
				TElString[] pbSRef1 = new TElString[1];
				pbSRef1[0] = s;
				tmpExpr.getResult(context, context_array, subjTypeRef1, pArrRef1, pbBRef1, pbNRef1, pbSRef1);
				pSubjType = subjTypeRef1[0];
				ar = pArrRef1[0];
				b = pbBRef1[0];
				n = pbNRef1[0];
				s = pbSRef1[0];
			}
			// operator codes: 1 - '<', 2 - '>', 3 - '<=', 4 - '>='
			op = ((Integer) m_listChilds.getItem(i)).intValue();
			if (expectedType != 0) {
				// left operand is a scalar value
				if (expectedType == 1) {
					// Booleans and strings become fresh numbers that are freed after the
					// comparison; a number operand is used directly and is freed later with the
					// left operand.
					leftNum = number_func(leftBool);
				}
				else if (expectedType == 3) {
					leftNum = number_func(leftStr);
				}
				if (pSubjType != 0) {
					if (pSubjType == 1) {
						n = number_func(b);
					}
					else if (pSubjType == 3) {
						n = number_func(s);
					}
					// A NaN on either side makes the chain false and leaves the outer loop at
					// once, so later links are never evaluated.
					if (leftNum.isNaN() || n.isNaN()) {
						if (pSubjType == 1 || pSubjType == 3) {
							Object[] objRef = new Object[1];
							objRef[0] = n;
							SBUtils.freeAndNil(objRef);
							n = (TElNumber) objRef[0];
						}
						bResult.m_bValue = false;
						break;
					}
					// The tests are negated with the operands swapped: retAdvance computes !(right
					// >= left), which is left > right once NaN is ruled out; with left 5 and right
					// 3 it gives !(3 >= 5) = true.
					switch (op) {
						case SBXMLPath.retAdvance: bResult.m_bValue = !(n.getReal() >= leftNum.getReal()); break;
						case SBXMLPath.retAdvanceOrEqual: bResult.m_bValue = !(n.getReal() > leftNum.getReal()); break;
						case SBXMLPath.retLess: bResult.m_bValue = !(n.getReal() <= leftNum.getReal()); break;
						case SBXMLPath.retLessOrEqual: bResult.m_bValue = !(n.getReal() < leftNum.getReal()); break;
						default: break;
					}
					if (pSubjType == 1 || pSubjType == 3) {
						Object[] objRef = new Object[1];
						objRef[0] = n;
						SBUtils.freeAndNil(objRef);
						n = (TElNumber) objRef[0];
					}
				}
				else {
					// every node of the right set has to satisfy the comparison
					for (int j = 0, _stop = ar.getCount() - 1; j <= _stop; j++) {
						// Each node's value is converted and freed per iteration; an empty right
						// set never enters this loop, so the link stays true.
						n = number_func((TElXMLDOMNode) ar.getItem(j));
						if (leftNum.isNaN() || n.isNaN()) {
							Object[] objRef = new Object[1];
							objRef[0] = n;
							SBUtils.freeAndNil(objRef);
							n = (TElNumber) objRef[0];
							bResult.m_bValue = false;
							break;
						}
						switch (op) {
							case SBXMLPath.retAdvance: bResult.m_bValue = !(n.getReal() >= leftNum.getReal()); break;
							case SBXMLPath.retAdvanceOrEqual: bResult.m_bValue = !(n.getReal() > leftNum.getReal()); break;
							case SBXMLPath.retLess: bResult.m_bValue = !(n.getReal() <= leftNum.getReal()); break;
							case SBXMLPath.retLessOrEqual: bResult.m_bValue = !(n.getReal() < leftNum.getReal()); break;
							default: break;
						}
						{
							Object[] objRef = new Object[1];
							objRef[0] = n;
							SBUtils.freeAndNil(objRef);
							n = (TElNumber) objRef[0];
						}
						if (!bResult.m_bValue)
							break;
					}
				}
				if (expectedType == 1 || expectedType == 3) {
					Object[] objRef = new Object[1];
					objRef[0] = leftNum;
					SBUtils.freeAndNil(objRef);
					leftNum = (TElNumber) objRef[0];
				}
			}
			else if (pSubjType != 0) {
				// left operand is a node set, right one is a scalar value
				if (pSubjType == 1) {
					n = number_func(b);
				}
				else if (pSubjType == 3) {
					n = number_func(s);
				}
				// Each left node is compared with the same right value; an empty left set leaves
				// the link true, and a NaN node value makes it false.
				for (int j = 0, _stop = leftArr.getCount() - 1; j <= _stop; j++) {
					TElNumber nodeNum = number_func((TElXMLDOMNode) leftArr.getItem(j));
					if (nodeNum.isNaN() || n.isNaN()) {
						Object[] objRef = new Object[1];
						objRef[0] = nodeNum;
						SBUtils.freeAndNil(objRef);
						leftNum = (TElNumber) objRef[0];
						bResult.m_bValue = false;
						break;
					}
					switch (op) {
						case SBXMLPath.retAdvance: bResult.m_bValue = !(n.getReal() >= nodeNum.getReal()); break;
						case SBXMLPath.retAdvanceOrEqual: bResult.m_bValue = !(n.getReal() > nodeNum.getReal()); break;
						case SBXMLPath.retLess: bResult.m_bValue = !(n.getReal() <= nodeNum.getReal()); break;
						case SBXMLPath.retLessOrEqual: bResult.m_bValue = !(n.getReal() < nodeNum.getReal()); break;
						default: break;
					}
					{
						Object[] objRef = new Object[1];
						objRef[0] = nodeNum;
						SBUtils.freeAndNil(objRef);
						leftNum = (TElNumber) objRef[0];
					}
					if (!bResult.m_bValue)
						break;
				}
				if (pSubjType == 1 || pSubjType == 3) {
					Object[] objRef = new Object[1];
					objRef[0] = n;
					SBUtils.freeAndNil(objRef);
					n = (TElNumber) objRef[0];
				}
			}
			else {
				// both operands are node sets: every pair has to satisfy the comparison
				for (int k = 0, _stop_k = leftArr.getCount() - 1; k <= _stop_k; k++) {
					for (int j = 0, _stop_j = ar.getCount() - 1; j <= _stop_j; j++) {
						// Both node values are converted anew for each pair, so an m-node set
						// against an n-node set costs up to 2*m*n conversions.
						TElNumber leftNodeNum = number_func((TElXMLDOMNode) leftArr.getItem(k));
						TElNumber rightNodeNum = number_func((TElXMLDOMNode) ar.getItem(j));
						if (leftNodeNum.isNaN() || rightNodeNum.isNaN()) {
							Object[] objRef = new Object[1];
							objRef[0] = leftNodeNum;
							SBUtils.freeAndNil(objRef);
							leftNum = (TElNumber) objRef[0];
							Object[] objRef1 = new Object[1];
							objRef1[0] = rightNodeNum;
							SBUtils.freeAndNil(objRef1);
							n = (TElNumber) objRef1[0];
							bResult.m_bValue = false;
							break;
						}
						switch (op) {
							case SBXMLPath.retAdvance: bResult.m_bValue = !(rightNodeNum.getReal() >= leftNodeNum.getReal()); break;
							case SBXMLPath.retAdvanceOrEqual: bResult.m_bValue = !(rightNodeNum.getReal() > leftNodeNum.getReal()); break;
							case SBXMLPath.retLess: bResult.m_bValue = !(rightNodeNum.getReal() <= leftNodeNum.getReal()); break;
							case SBXMLPath.retLessOrEqual: bResult.m_bValue = !(rightNodeNum.getReal() < leftNodeNum.getReal()); break;
							default: break;
						}
						{
							Object[] objRef = new Object[1];
							objRef[0] = leftNodeNum;
							SBUtils.freeAndNil(objRef);
							leftNum = (TElNumber) objRef[0];
							Object[] objRef1 = new Object[1];
							objRef1[0] = rightNodeNum;
							SBUtils.freeAndNil(objRef1);
							n = (TElNumber) objRef1[0];
						}
						if (!bResult.m_bValue)
							break;
					}
					// The inner break only leaves the inner loop; this check stops the outer one
					// as well.
					if (!bResult.m_bValue)
						break;
				}
			}
			// the left operand is not needed any more
			if (expectedType == 0) {
				Object[] objRef = new Object[1];
				objRef[0] = leftArr;
				SBUtils.freeAndNil(objRef);
				leftArr = (ArrayList) objRef[0];
			}
			else if (expectedType == 1) {
				Object[] objRef = new Object[1];
				objRef[0] = leftBool;
				SBUtils.freeAndNil(objRef);
				leftBool = (TElBoolean) objRef[0];
			}
			else if (expectedType == 2) {
				Object[] objRef = new Object[1];
				objRef[0] = leftNum;
				SBUtils.freeAndNil(objRef);
				leftNum = (TElNumber) objRef[0];
			}
			else if (expectedType == 3) {
				Object[] objRef = new Object[1];
				objRef[0] = leftStr;
				SBUtils.freeAndNil(objRef);
				leftStr = (TElString) objRef[0];
			}
			if (bResult.m_bValue) {
				// the right operand becomes the left one of the next comparison
				expectedType = pSubjType;
				// The right operand's objects now belong to the left variables and are not freed
				// here; the next link's left cleanup or the final cleanup releases them.
				leftArr = ar;
				leftBool = b;
				leftNum = n;
				leftStr = s;
				i += 2;
				continue;
			}
			// After a false link the right operand has no further use, so it is freed by its type
			// before leaving the loop.
			if (pSubjType == 0) {
				Object[] objRef = new Object[1];
				objRef[0] = ar;
				SBUtils.freeAndNil(objRef);
				ar = (ArrayList) objRef[0];
			}
			else if (pSubjType == 1) {
				Object[] objRef = new Object[1];
				objRef[0] = b;
				SBUtils.freeAndNil(objRef);
				b = (TElBoolean) objRef[0];
			}
			else if (pSubjType == 2) {
				Object[] objRef = new Object[1];
				objRef[0] = n;
				SBUtils.freeAndNil(objRef);
				n = (TElNumber) objRef[0];
			}
			else if (pSubjType == 3) {
				Object[] objRef = new Object[1];
				objRef[0] = s;
				SBUtils.freeAndNil(objRef);
				s = (TElString) objRef[0];
			}
			break;
		}
		{
			// Releases the left operand still held after the loop, which after an all-true chain
			// is the last right operand.
			Object[] objRef = new Object[1];
			objRef[0] = leftArr;
			SBUtils.freeAndNil(objRef);
			leftArr = (ArrayList) objRef[0];
		}
		{
			Object[] objRef = new Object[1];
			objRef[0] = leftBool;
			SBUtils.freeAndNil(objRef);
			leftBool = (TElBoolean) objRef[0];
		}
		{
			Object[] objRef = new Object[1];
			objRef[0] = leftNum;
			SBUtils.freeAndNil(objRef);
			leftNum = (TElNumber) objRef[0];
		}
		{
			Object[] objRef = new Object[1];
			objRef[0] = leftStr;
			SBUtils.freeAndNil(objRef);
			leftStr = (TElString) objRef[0];
		}
		return bResult;
	}

	/**
	 * Unlike the path constructor, this one sets no node type.
	 */
	public TElRelationalExprNode() {
	}

	/**
	 * Has an empty body; the static block calls it when the class is loaded.
	 */
	public static void fpc_init_typed_consts_helper() {
	}

}
