/*
 * Parses and evaluates XPath equality expressions built from '=' and '!='. createNode scans the
 * text left to right and tracks quotes and parenthesis and bracket depth. It splits the text at
 * top-level operators into operands, each parsed by TElRelationalExprNode.createNode.
 * getResBoolean evaluates the first operand, then walks the operator/operand pairs, comparing each
 * right operand with the one before it under XPath type conversion. It stops at the first false
 * comparison, so a chain such as a = b = c is true only if every adjacent pair holds. Operand
 * results are freed as they are used up, and Destroy frees only the child nodes.
 */
package obnorix.XML;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElEqualityExprNode extends TElXPathNode {
	static {
		fpc_init_typed_consts_helper();
	}

	// Children are stored as operand, operator, operand, ...; operator codes: 1 - '=', 2 - '!='
	public static TElXPathNode createNode(String expr, TElXPath parent) {
		// start is the 1-based position where the current operand begins. The quote positions are
		// -1 outside a literal, and the depth counters keep an '=' inside a predicate or function
		// call from becoming a split point.
		int start = 1;
		int squotePos = -1;
		int dquotePos = -1;
		int parenDepth = 0;
		int bracketDepth = 0;
		TElXPathNode node = null;
		// i is 1-based like the string helpers, so expr.charAt(i - 1) reads the character at
		// position i.
		int i = 1;
		while (SBXMLPath.elLength(expr) >= i) {
			// Inside a single- or double-quoted literal only the matching closing quote is looked
			// for, so an '=' in a literal is ignored.
			if (squotePos == -1) {
				if (dquotePos == -1) {
					char ch = expr.charAt(i - 1);
					switch (ch) {
						case '"':
							dquotePos = i;
							break;
						case '\'':
							squotePos = i;
							break;
						case '(':
							parenDepth++;
							break;
						case ')':
							parenDepth--;
							break;
						case '[':
							bracketDepth++;
							break;
						case ']':
							bracketDepth--;
							break;
						// The length tests keep expr.charAt(i - 2) in range and need text before
						// the operator. For "a!=b" at i = 3 the width 3 > 2 passes, but "!=b" at i
						// = 2 fails because the one character before '=' is '!'. An '=' at the
						// very end is never a split, so it stays in the last operand.
						case '=':
							// '=' or '!=' at top level, not part of '<=' or '>='
							if ((i - start + 1 > 2 || i - start + 1 > 1 && expr.charAt(i - 2) != '!')
									&& SBXMLPath.elLength(expr) > i
									&& (expr.charAt(i - 2) == '!'
									|| expr.charAt(i - 2) != '<' && expr.charAt(i - 2) != '>')
									&& parenDepth == 0 && bracketDepth == 0) {
								String word;
								// For '=' the operand runs from start up to the operator; for '!='
								// one character fewer is copied so the '!' is dropped. For "a !=
								// b", with start 1 and '=' at i = 4, 2 characters "a " are copied
								// and trimmed to "a".
								if (expr.charAt(i - 2) != '!') {
									word = TElXPathNode.cutSpaceHead(TElXPathNode.cutSpaceTail(
										SBXMLPath.xElCopy(expr, start, i - start)));
								} else {
									word = TElXPathNode.cutSpaceHead(TElXPathNode.cutSpaceTail(
										SBXMLPath.xElCopy(expr, start, i - 1 - start)));
								}
								// The node is created only when the first operator is found, so an
								// expression with no operator never allocates one.
								if (node == null) {
									node = new TElEqualityExprNode(parent);
								}
								// A null operand aborts the whole parse, and destroying the partly
								// built node also frees the operands already added to it.
								TElXPathNode child = TElRelationalExprNode.createNode(word, parent);
								if (child != null) {
									node.m_listChilds.add_2(child);
									if (expr.charAt(i - 2) != '!') {
										node.m_listChilds.add_2((int) SBXMLPath.eetEqual);
									} else {
										node.m_listChilds.add_2((int) SBXMLPath.eetUnequal);
									}
									// i steps past '=' and start moves to the following character;
									// continue skips the i++ at the end of the loop.
									i++;
									start = i;
									continue;
								}
								TElXPathNode.destroyNode(node);
								return null;
							}
							break;
						default:
							break;
					}
				} else if (expr.charAt(i - 1) == '"') {
					dquotePos = -1;
				}
			} else if (expr.charAt(i - 1) == '\'') {
				squotePos = -1;
			}
			i++;
		}
		// After the scan, the text from start to the end is the last operand; only leading spaces
		// are cut here.
		String word = TElXPathNode.cutSpaceHead(SBXMLPath.xElCopy(expr, start, i - start));
		TElXPathNode child = TElRelationalExprNode.createNode(word, parent);
		if (child != null) {
			// With no operator found, the relational node itself is returned in place of a
			// one-child equality node.
			if (node == null) {
				node = child;
			} else {
				node.m_listChilds.add_2(child);
			}
			// releaseString takes the string through a one-element array, the by-reference pattern
			// used here for every out parameter.
			String[] wordRef = new String[] { word };
			SBUtils.releaseString(wordRef);
		} else {
			// A bad last operand discards the whole expression; node may still be null at this
			// point.
			TElXPathNode.destroyNode(node);
			node = null;
		}
		return node;
	}
	
	// Result kinds of getResult: 0 - node set, 1 - boolean, 2 - number, 3 - string
	public final TElBoolean getResBoolean(TElXMLDOMNode context, ArrayList nodes) {
		int rightType = 0;
		ArrayList rightNodes = null;
		TElBoolean rightBool = null;
		TElNumber rightNum = null;
		TElString rightStr = null;
		TElBoolean result = new TElBoolean();
		result.m_bValue = true;
		result.m_bIsNaN = false;
		// getResult reports the operand's kind through typeRef and its value through whichever of
		// the four arrays matches that kind.
		TElXPathNode op = (TElXPathNode) m_listChilds.getItem(0);
		int[] typeRef = new int[] { 0 };
		ArrayList[] nodesRef = new ArrayList[] { null };
		TElBoolean[] boolRef = new TElBoolean[] { null };
		TElNumber[] numRef = new TElNumber[] { null };
		TElString[] strRef = new TElString[] { null };
		op.getResult(context, nodes, typeRef, nodesRef, boolRef, numRef, strRef);
		int leftType = typeRef[0];
		ArrayList leftNodes = nodesRef[0];
		TElBoolean leftBool = boolRef[0];
		TElNumber leftNum = numRef[0];
		TElString leftStr = strRef[0];
		int i = 1;
		// Operator codes sit at odd indexes i and their right operand at i + 1. For children [a,
		// 1, b, 2, c], the count is 5 and i takes the values 1 and 3.
		while (m_listChilds.getCount() - 2 >= i && result.m_bValue) {
			op = (TElXPathNode) m_listChilds.getItem(i + 1);
			typeRef = new int[] { rightType };
			nodesRef = new ArrayList[] { rightNodes };
			boolRef = new TElBoolean[] { rightBool };
			numRef = new TElNumber[] { rightNum };
			strRef = new TElString[] { rightStr };
			op.getResult(context, nodes, typeRef, nodesRef, boolRef, numRef, strRef);
			rightType = typeRef[0];
			rightNodes = nodesRef[0];
			rightBool = boolRef[0];
			rightNum = numRef[0];
			rightStr = strRef[0];
			// Each type branch below computes equality only and starts from false.
			result.m_bValue = false;
			// A node set compares by its nodes: "=" holds when one node matches, and "!=" (negated
			// below) when one node differs, so the node loops stop at the first such node.
			boolean notEqual = (short) ((Integer) m_listChilds.getItem(i)).intValue() == SBXMLPath.eetUnequal;
			switch (leftType) {
				case 0:
					if (rightType == 0) {
						result.m_bValue = true;
						// Two node sets are compared by string value of every pair. The loops stop
						// at the first equal pair, so the result is true if any pair matches.
						// If either set is empty, the result is false.
						if (leftNodes.getCount() == 0 || rightNodes.getCount() == 0) {
							result.m_bValue = false;
						}
						int lastLeft = leftNodes.getCount() - 1;
						for (int j = 0; j <= lastLeft; j++) {
							int lastRight = rightNodes.getCount() - 1;
							for (int k = 0; k <= lastRight; k++) {
								if (system.fpc_unicodestr_compare_equal(stringValue((TElXMLDOMNode) leftNodes.getItem(j)),
										stringValue((TElXMLDOMNode) rightNodes.getItem(k))) != 0) {
									result.m_bValue = false;
								} else {
									result.m_bValue = true;
								}
								if (result.m_bValue != notEqual) break;
							}
							if (result.m_bValue != notEqual) break;
						}
					} else if (rightType == 1) {
						// An empty node set matches a false or NaN boolean. Otherwise each node is
						// converted with boolean_func, and the loop stops at the first node that
						// does not match.
						if (leftNodes.getCount() == 0 && (rightBool.isNaN() || !rightBool.getValue())) {
							result.m_bValue = true;
						}
						int last = leftNodes.getCount() - 1;
						for (int j = 0; j <= last; j++) {
							TElBoolean value = boolean_func((TElXMLDOMNode) leftNodes.getItem(j));
							if (!value.isNaN() && !rightBool.isNaN() && rightBool.getValue() == value.getValue()) {
								result.m_bValue = true;
							} else {
								result.m_bValue = false;
							}
							Object[] ref = new Object[] { value };
							SBUtils.freeAndNil(ref);
							leftBool = (TElBoolean) ref[0];
							if (!result.m_bValue) break;
						}
					} else if (rightType == 2) {
						// An empty node set matches zero or a NaN number. A NaN on either side
						// never counts as equal for a single node.
						if (leftNodes.getCount() == 0 && (rightNum.isNaN() || rightNum.getReal() == 0.0)) {
							result.m_bValue = true;
						}
						int last = leftNodes.getCount() - 1;
						for (int j = 0; j <= last; j++) {
							TElNumber value = number_func((TElXMLDOMNode) leftNodes.getItem(j));
							if (!value.isNaN() && !rightNum.isNaN() && rightNum.getReal() == value.getReal()) {
								result.m_bValue = true;
							} else {
								result.m_bValue = false;
							}
							Object[] ref = new Object[] { value };
							SBUtils.freeAndNil(ref);
							leftNum = (TElNumber) ref[0];
							if (result.m_bValue != notEqual) break;
						}
					} else if (rightType == 3) {
						// An empty node set matches an empty or null string value, or a NaN
						// string.
						if (leftNodes.getCount() == 0) {
							if (!rightStr.isNaN()) {
								String value = rightStr.getValue();
								if ((value == null ? 0 : value.length()) == 0) {
									result.m_bValue = true;
								}
							} else {
								result.m_bValue = true;
							}
						}
						int last = leftNodes.getCount() - 1;
						for (int j = 0; j <= last; j++) {
							TElString value = string_func((TElXMLDOMNode) leftNodes.getItem(j));
							if (!value.isNaN() && !rightStr.isNaN()
									&& system.fpc_unicodestr_compare_equal(value.getValue(), rightStr.getValue()) == 0) {
								result.m_bValue = true;
							} else {
								result.m_bValue = false;
							}
							Object[] ref = new Object[] { value };
							SBUtils.freeAndNil(ref);
							leftStr = (TElString) ref[0];
							if (result.m_bValue != notEqual) break;
						}
					}
					break;
				// With a boolean on the left, a node set is handled as in the case above with the
				// roles swapped. A number or string is converted to a temporary boolean with
				// boolean_func.
				case 1:
					if (rightType == 0) {
						if (rightNodes.getCount() == 0 && (leftBool.isNaN() || !leftBool.getValue())) {
							result.m_bValue = true;
						}
						int last = rightNodes.getCount() - 1;
						for (int j = 0; j <= last; j++) {
							TElBoolean value = boolean_func((TElXMLDOMNode) rightNodes.getItem(j));
							if (!leftBool.isNaN() && !value.isNaN() && value.getValue() == leftBool.getValue()) {
								result.m_bValue = true;
							} else {
								result.m_bValue = false;
							}
							Object[] ref = new Object[] { value };
							SBUtils.freeAndNil(ref);
							rightBool = (TElBoolean) ref[0];
							if (!result.m_bValue) break;
						}
					} else {
						if (rightType == 2) {
							rightBool = boolean_func(rightNum);
						} else if (rightType == 3) {
							rightBool = boolean_func(rightStr);
						}
						if (!leftBool.isNaN() && !rightBool.isNaN() && rightBool.getValue() == leftBool.getValue()) {
							result.m_bValue = true;
						} else {
							result.m_bValue = false;
						}
						// Only converted temporaries are freed here; a boolean right operand is
						// kept because it can become the next left operand.
						if ((rightType == 2 || rightType == 3) && rightBool != null) {
							Object[] ref = new Object[] { rightBool };
							SBUtils.freeAndNil(ref);
							rightBool = (TElBoolean) ref[0];
						}
					}
					break;
				case 2:
					if (rightType == 0) {
						if (rightNodes.getCount() == 0 && (leftNum.isNaN() || leftNum.getReal() == 0.0)) {
							result.m_bValue = true;
						}
						int last = rightNodes.getCount() - 1;
						for (int j = 0; j <= last; j++) {
							TElNumber value = number_func((TElXMLDOMNode) rightNodes.getItem(j));
							if (!leftNum.isNaN() && !value.isNaN() && value.getReal() == leftNum.getReal()) {
								result.m_bValue = true;
							} else {
								result.m_bValue = false;
							}
							Object[] ref = new Object[] { value };
							SBUtils.freeAndNil(ref);
							rightNum = (TElNumber) ref[0];
							if (result.m_bValue != notEqual) break;
						}
					} else if (rightType == 1) {
						// A number compared with a boolean is converted to boolean, while a string
						// on the right is converted to a number instead.
						TElBoolean value = boolean_func(leftNum);
						if (!value.isNaN() && !rightBool.isNaN() && rightBool.getValue() == value.getValue()) {
							result.m_bValue = true;
						} else {
							result.m_bValue = false;
						}
						Object[] ref = new Object[] { value };
						SBUtils.freeAndNil(ref);
						leftBool = (TElBoolean) ref[0];
					} else {
						if (rightType == 3) {
							rightNum = number_func(rightStr);
						}
						// A NaN on either side makes the values unequal, so NaN = NaN gives false
						// here and becomes true for '!=' after the negation below.
						if (!leftNum.isNaN() && !rightNum.isNaN() && rightNum.getReal() == leftNum.getReal()) {
							result.m_bValue = true;
						} else {
							result.m_bValue = false;
						}
						if (rightType == 3 && rightNum != null) {
							Object[] ref = new Object[] { rightNum };
							SBUtils.freeAndNil(ref);
							rightNum = (TElNumber) ref[0];
						}
					}
					break;
				case 3:
					// With a string on the left, conversion goes toward the right operand's type.
					// fpc_unicodestr_compare_equal returns 0 for equal strings.
					if (rightType == 0) {
						if (rightNodes.getCount() == 0) {
							if (!leftStr.isNaN()) {
								String value = leftStr.getValue();
								if ((value == null ? 0 : value.length()) == 0) {
									result.m_bValue = true;
								}
							} else {
								result.m_bValue = true;
							}
						}
						int last = rightNodes.getCount() - 1;
						for (int j = 0; j <= last; j++) {
							TElString value = string_func((TElXMLDOMNode) rightNodes.getItem(j));
							if (!leftStr.isNaN() && !value.isNaN()
									&& system.fpc_unicodestr_compare_equal(leftStr.getValue(), value.getValue()) == 0) {
								result.m_bValue = true;
							} else {
								result.m_bValue = false;
							}
							Object[] ref = new Object[] { value };
							SBUtils.freeAndNil(ref);
							rightStr = (TElString) ref[0];
							if (result.m_bValue != notEqual) break;
						}
					} else if (rightType == 1) {
						TElBoolean value = boolean_func(leftStr);
						if (!value.isNaN() && !rightBool.isNaN() && rightBool.getValue() == value.getValue()) {
							result.m_bValue = true;
						} else {
							result.m_bValue = false;
						}
						Object[] ref = new Object[] { value };
						SBUtils.freeAndNil(ref);
						leftBool = (TElBoolean) ref[0];
					} else if (rightType == 2) {
						TElNumber value = number_func(leftStr);
						if (!value.isNaN() && !rightNum.isNaN() && rightNum.getReal() == value.getReal()) {
							result.m_bValue = true;
						} else {
							result.m_bValue = false;
						}
						Object[] ref = new Object[] { value };
						SBUtils.freeAndNil(ref);
						leftNum = (TElNumber) ref[0];
					} else if (rightType == 3) {
						if (!leftStr.isNaN() && !rightStr.isNaN()
								&& system.fpc_unicodestr_compare_equal(leftStr.getValue(), rightStr.getValue()) == 0) {
							result.m_bValue = true;
						} else {
							result.m_bValue = false;
						}
					}
					break;
				default:
					break;
			}
			// The '!=' negation is applied once here, after every branch has computed plain
			// equality.
			if ((short) ((Integer) m_listChilds.getItem(i)).intValue() == SBXMLPath.eetUnequal) {
				result.m_bValue = !result.m_bValue;
			}
			// the left operand is no longer needed
			switch (leftType) {
				// A node-set left operand is an ArrayList owned by this evaluation, so it is freed
				// whole.
				case 0: {
					Object[] ref = new Object[] { leftNodes };
					SBUtils.freeAndNil(ref);
					leftNodes = (ArrayList) ref[0];
					break;
				}
				case 1: {
					Object[] ref = new Object[] { leftBool };
					SBUtils.freeAndNil(ref);
					leftBool = (TElBoolean) ref[0];
					break;
				}
				case 2: {
					Object[] ref = new Object[] { leftNum };
					SBUtils.freeAndNil(ref);
					leftNum = (TElNumber) ref[0];
					break;
				}
				case 3: {
					Object[] ref = new Object[] { leftStr };
					SBUtils.freeAndNil(ref);
					leftStr = (TElString) ref[0];
					break;
				}
				default:
					break;
			}
			// On true, the right operand is carried over rather than freed, and i moves 2 ahead to
			// the next operator code.
			if (result.m_bValue) {
				// the right operand becomes the left one of the next comparison
				leftType = rightType;
				leftNodes = rightNodes;
				leftBool = rightBool;
				leftNum = rightNum;
				leftStr = rightStr;
				i += 2;
				continue;
			}
			// On a false comparison the right operand is freed and the loop ends with result
			// false, so later operands are never evaluated.
			switch (rightType) {
				case 0:
					SBUtils.freeAndNil(new Object[] { rightNodes });
					break;
				case 1:
					SBUtils.freeAndNil(new Object[] { rightBool });
					break;
				case 2:
					SBUtils.freeAndNil(new Object[] { rightNum });
					break;
				case 3:
					SBUtils.freeAndNil(new Object[] { rightStr });
					break;
				default:
					break;
			}
			break;
		}
		// Each left slot now holds either the last carried-over operand or null after an earlier
		// freeAndNil, so freeing all four covers whatever remains.
		SBUtils.freeAndNil(new Object[] { leftNodes });
		SBUtils.freeAndNil(new Object[] { leftBool });
		SBUtils.freeAndNil(new Object[] { leftNum });
		SBUtils.freeAndNil(new Object[] { leftStr });
		return result;
	}
	
	@Override
	public void Destroy() {
		// only the even positions hold child nodes, the odd ones hold operator codes
		for (int i = 0; m_listChilds.getCount() > i; i += 2) {
			TElXPathNode.destroyNode((TElXPathNode) m_listChilds.getItem(i));
		}
		// clear also drops the boxed operator codes, which need no freeing, before the base class
		// is destroyed.
		m_listChilds.clear();
		super.Destroy();
	}
	
	public TElEqualityExprNode(TElXPath xpt) {
		super(xpt);
		// The node type code marks this node as an equality expression for code that dispatches on
		// m_iNodeType.
		m_iNodeType = SBXMLPath.pntEqualityExpr;
	}

	/**
	 * This constructor sets neither the owner nor m_iNodeType.
	 */
	public TElEqualityExprNode() {}

	public static void fpc_init_typed_consts_helper() {}
}
