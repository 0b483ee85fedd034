/*
 * Parses an XPath "or" expression and evaluates it to a boolean. createNode splits the text at
 * each top-level "or" keyword, hands every piece to TElAndExprNode.createNode and collects the
 * pieces as children of a new or-node. If no "or" is found, it returns the single and-level node
 * itself. getResBoolean later evaluates each child in order, converts its node list, number,
 * string or boolean result to a truth value, and ORs these into one TElBoolean.
 */
package obnorix.XML;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElOrExprNode extends TElXPathNode
{
    static {
        fpc_init_typed_consts_helper();
    }

    public TElOrExprNode(TElXPath path) {
        super(path);
        m_iNodeType = SBXMLPath.pntOrExpr;
    }

    /**
     * Returns null when any piece fails to parse. Any partly built or-node is handed to
     * destroyNode first.
     */
    public static TElXPathNode createNode(String expression, TElXPath path) {
        TElXPathNode Result = null;
        // l is the 1-based start of the current piece and i is the 1-based scan position, matching
        // the charAt(i - 1) reads below.
        int l = 1;
        int i = 1;
        int n = SBXMLPath.elLength(expression);
        int doubleQuotePos = -1;
        int singleQuotePos = -1;
        // Paren and bracket depths and the quote markers make sure that an "or" inside
        // parentheses, a predicate or a string literal is not taken as a split point.
        int parenCount = 0;
        int bracketCount = 0;
        TElXPathNode node;
        String expressionCut;
        String[] expressionCutRef;
        while (n >= i) {
            if (singleQuotePos == -1) {
                if (doubleQuotePos == -1) {
                    switch (expression.charAt(i - 1)) {
                        case '"':
                            doubleQuotePos = i;
                            break;
                        case '\'':
                            singleQuotePos = i;
                            break;
                        case '(':
                            parenCount++;
                            break;
                        case ')':
                            parenCount--;
                            break;
                        case '[':
                            bracketCount++;
                            break;
                        case ']':
                            bracketCount--;
                            break;
                        case 'o':
                            // An "or" splits only when at least two characters of the piece
                            // precede the 'o', at least two characters follow the 'r', it is
                            // bounded by a space or ')' before and a space or '(' after, and both
                            // depths are zero.
                            if ((i - l + 1 > 2) && (n - 2 > i) && (expression.charAt((i + 1) - 1) == 'r') && ((expression.charAt((i - 1) - 1) == ' ') || (expression.charAt((i - 1) - 1) == ')')) && ((expression.charAt((i + 2) - 1) == ' ') || (expression.charAt((i + 2) - 1) == '(')) && (parenCount == 0) && (bracketCount == 0)) {
                                // Takes the text from l up to just before the 'o' and trims it on
                                // both sides. For "a or b", l=1 and i=3 give "a ", which is
                                // trimmed to "a".
                                expressionCut = TElXPathNode.cutSpaceHead(TElXPathNode.cutSpaceTail(SBXMLPath.xElCopy(expression, l, i - l)));
                                if (Result == null) {
                                    Result = new TElOrExprNode(path);
                                }
                                node = TElAndExprNode.createNode(expressionCut, path);
                                if (node != null) {
                                    Result.m_listChilds.add_2(node);
                                    // Skipping two positions puts i on the character after "r",
                                    // and l then starts the next piece there. The continue avoids
                                    // the normal i++ so that this character is not skipped. In "a
                                    // or b", i and l become 5.
                                    i += 2;
                                    l = i;
                                    // resume scanning right after "or"
                                    continue;
                                } else {
                                    TElXPathNode.destroyNode(Result);
                                    return null;
                                }
                            }
                            break;
                    }
                } else if (expression.charAt(i - 1) == '"') {
                    doubleQuotePos = -1;
                }
            } else if (expression.charAt(i - 1) == '\'') {
                singleQuotePos = -1;
            }
            i++;
        }
        // The loop ends with i = n + 1, so the copy takes everything from l to the end. In "a or
        // b", this is " b", which becomes "b" after cutSpaceHead.
        expressionCut = TElXPathNode.cutSpaceHead(SBXMLPath.xElCopy(expression, l, i - l));
        node = TElAndExprNode.createNode(expressionCut, path);
        if (node != null) {
            // With no split found, the and-level node is returned directly rather than being
            // wrapped in a one-child or-node.
            if (Result == null) {
                Result = node;
            } else {
                Result.m_listChilds.add_2(node);
            }
            expressionCutRef = new String[] { expressionCut };
            SBUtils.releaseString(expressionCutRef);
            expressionCut = expressionCutRef[0];
        } else {
            TElXPathNode.destroyNode(Result);
            Result = null;
        }

        return Result;
    }

    /**
     * Starts from false and sets the value to true as soon as one child converts to true. It still
     * evaluates the remaining children, and stops early only once the result has been marked NaN.
     */
    public final TElBoolean getResBoolean(TElXMLDOMNode contextNode, ArrayList variables) {
        TElBoolean Result;
        // result kind of the current child: 0 node list, 1 boolean, 2 number, 3 string
        int kind = 0;
        ArrayList tmpNodeList;
        ArrayList tmpContextList;
        TElBoolean tmpBool;
        TElNumber tmpNumber;
        TElString tmpString;
        TElXPathNode node;
        Result = new TElBoolean();
        Result.m_bIsNaN = false;
        Result.m_bValue = false;
        int i = 0;
        int n = m_listChilds.getCount() - 1;
        // Once a child sets m_bIsNaN, no further children are evaluated, and the result keeps
        // whatever m_bValue it had reached.
        while ((n >= i) && (!Result.isNaN())) {
            tmpBool = null;
            tmpNodeList = null;
            tmpNumber = null;
            tmpString = null;
            // The child's node type picks how it is evaluated and which kind of temporary result
            // is filled. Node-list and number children get a fresh one-element context list that
            // holds only contextNode.
            switch (((TElXPathNode) m_listChilds.getItem(i)).m_iNodeType) {
                case SBXMLPath.pntUnionExpr:
                case SBXMLPath.pntFilterExpr:
                case 5:
                case SBXMLPath.pntRelativeLocationPath:
                    kind = 0;
                    tmpContextList = new ArrayList();
                    try {
                        tmpContextList.add_2(contextNode);
                        tmpNodeList = ((TElXPathNode) m_listChilds.getItem(i)).getResultList(tmpContextList);
                    } finally {
                        SBUtils.freeAndNil(new Object[] { tmpContextList });
                    }

                    break;
                case SBXMLPath.pntAdditiveExpr:
                case SBXMLPath.pntMultiplicativeExpr:
                case SBXMLPath.pntUnaryExpr:
                case SBXMLPath.pntNumber:
                    kind = 2;
                    tmpContextList = new ArrayList();
                    tmpContextList.add_2(contextNode);
                    tmpNumber = ((TElXPathNode) m_listChilds.getItem(i)).getResultNumber(contextNode, tmpContextList);
                    SBUtils.freeAndNil(new Object[] { tmpContextList });
                    break;
                case SBXMLPath.pntOrExpr:
                case SBXMLPath.pntAndExpr:
                case SBXMLPath.pntEqualityExpr:
                case SBXMLPath.pntRelationalExpr:
                    kind = 1;
                    tmpBool = ((TElXPathNode) m_listChilds.getItem(i)).getResultBoolean(contextNode, variables);
                    break;
                case SBXMLPath.pntLiteral:
                    kind = 3;
                    tmpString = ((TElLiteralNode) m_listChilds.getItem(i)).getResultString(contextNode, variables);
                    break;
                case SBXMLPath.pntVariableReference:
                // These nodes set kind and exactly one result value through the single-element
                // arrays. The switch below then reads whichever value matches the returned kind.
                case SBXMLPath.pntFunctionCall: {
                    // variable references and function calls report their own result kind
                    if (((TElXPathNode) m_listChilds.getItem(i)).m_iNodeType == SBXMLPath.pntVariableReference) {
                        node = (TElVariableReferenceNode) m_listChilds.getItem(i);
                    } else {
                        node = (TElFunctionCallNode) m_listChilds.getItem(i);
                    }
                    int[] kindRef = new int[] { kind };
                    ArrayList[] nodeListRef = new ArrayList[] { tmpNodeList };
                    TElBoolean[] boolRef = new TElBoolean[] { tmpBool };
                    TElNumber[] numberRef = new TElNumber[] { tmpNumber };
                    TElString[] stringRef = new TElString[] { tmpString };
                    node.getResult(contextNode, variables, kindRef, nodeListRef, boolRef, numberRef, stringRef);
                    kind = kindRef[0];
                    tmpNodeList = nodeListRef[0];
                    tmpBool = boolRef[0];
                    tmpNumber = numberRef[0];
                    tmpString = stringRef[0];
                    break;
                }
                default:
                    // Any node type not listed above cannot be evaluated to a boolean here.
                    throw new EElXMLPathError(725082, "Invalid node type");
            }
            // Each temporary result is freed after conversion. For example, an empty node list
            // leaves the value unchanged, and a following number 3 sets it to true.
            switch (kind) {
                case 0:
                    // A null list marks the result NaN. A list with at least one node counts as
                    // true.
                    if (tmpNodeList == null) {
                        Result.m_bIsNaN = true;
                    } else if (tmpNodeList.getCount() > 0) {
                        Result.m_bValue = true;
                    }
                    SBUtils.freeAndNil(new Object[] { tmpNodeList });
                    break;
                case 2:
                    // A null or NaN number marks the result NaN. Any number other than 0 counts as
                    // true.
                    if ((tmpNumber == null) || (tmpNumber.m_bIsNaN)) {
                        Result.m_bIsNaN = true;
                    } else if (tmpNumber.getReal() != 0d) {
                        Result.m_bValue = true;
                    }
                    SBUtils.freeAndNil(new Object[] { tmpNumber });
                    break;
                case 3:
                    // A string counts as true only when its value has at least one character.
                    if ((tmpString == null) || (tmpString.m_bIsNaN)) {
                        Result.m_bIsNaN = false;
                    } else if (SBXMLPath.elLength(tmpString.getValue()) > 0) {
                        Result.m_bValue = true;
                    }
                    SBUtils.freeAndNil(new Object[] { tmpString });
                    break;
                case 1:
                    // A null or NaN boolean marks the result NaN. Otherwise its own value is ORed
                    // in.
                    if ((tmpBool == null) || (tmpBool.isNaN())) {
                        Result.m_bIsNaN = true;
                    } else if (tmpBool.getValue()) {
                        Result.m_bValue = true;
                    }
                    SBUtils.freeAndNil(new Object[] { tmpBool });
                    break;
            }

            i++;
        }

        return Result;
    }

    public TElOrExprNode() {}

    public static void fpc_init_typed_consts_helper() {}
}
