/*
 * Parses and evaluates an XPath path expression. Such an expression is either a plain location
 * path, or a filter expression optionally followed by "/" and a relative location path. createNode
 * tries a location path first. Otherwise it parses a filter, takes the leftover text it returns,
 * and combines the two into a node whose child 0 is the filter and child 1 is the relative path.
 * getResList applies child 0 and then child 1 to each input node and concatenates the results.
 */
package obnorix.XML;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElPathExprNode extends TElXPathNode
{
    static {
        fpc_init_typed_consts_helper();
    }

    public TElPathExprNode(TElXPath path) {
        super(path);
        m_iNodeType = SBXMLPath.pntPathExpr;
    }

    /**
     * Returns null when neither form parses, or when the filter is followed by text that does not
     * start with '/'.
     */
    public static TElXPathNode createNode(String expression, TElXPath path) {
        TElXPathNode Result;
        String expr;
        String[] exprRef;
        TElXPathNode node;
        TElXPathNode filter;
        Result = TElLocationPathNode.createNode(expression, path);
        if (Result != null) {
            return Result;
        }
        expr = SBXMLDefs.EmptyXMLString;
        exprRef = new String[] { expr };
        // The filter parser reports through exprRef the unparsed text that follows the filter.
        filter = TElFilterExprNode.createNode(expression, exprRef, path);
        expr = exprRef[0];
        if (filter == null) {
            return Result;
        }
        // With nothing left after the filter, the filter node itself is the result.
        if (SBXMLPath.elLength(expr) != 0) {
            // Each branch drops only the first character. For "/x", xElCopy(expr, 2, 1) leaves "x"
            // for the relative path parser.
            if (expr.charAt(0) == '/') {
                if (SBXMLPath.elLength(expr) > 1 && expr.charAt(1) == '/') {
                    expr = SBXMLPath.xElCopy(expr, 2, SBXMLPath.elLength(expr) - 1);
                } else if (filter.m_iNodeType == SBXMLPath.pntFunctionCall) {
                    expr = SBXMLPath.xElCopy(expr, 2, SBXMLPath.elLength(expr) - 1);
                } else {
                    expr = SBXMLPath.xElCopy(expr, 2, SBXMLPath.elLength(expr) - 1);
                }
                Result = new TElPathExprNode(path);
                Result.m_listChilds.add_2(filter);
                // If the relative path fails to parse, the new node is destroyed together with the
                // filter it already holds.
                node = TElRelativeLocationPathNode.createNode(expr, path);
                if (node != null) {
                    Result.m_listChilds.add_2(node);
                } else {
                    TElXPathNode.destroyNode(Result);
                    Result = null;
                }
            } else {
                Result = null;
            }
        } else {
            Result = filter;
        }

        exprRef = new String[] { expr };
        SBUtils.releaseString(exprRef);
        return Result;
    }

    /**
     * Expects child 0 and child 1 as built by createNode. Results for each input node are appended
     * in input order, with no removal of duplicates.
     */
    public final ArrayList getResList(ArrayList nodeList) {
        ArrayList Result;
        int i;
        int j;
        int n;
        ArrayList tempSetResult;
        ArrayList tempSetTemp;
        Object[] resultRef;

        Result = new ArrayList();
        i = 0;
        n = nodeList.getCount() - 1;

        for(; n >= i; i++) {
            tempSetTemp = new ArrayList();

            tempSetTemp.add_2(nodeList.getItem(i));

            // Child 0 is evaluated against a one-node context holding only the current input node.
            tempSetResult = ((TElXPathNode)m_listChilds.getItem(0)).getResultList(tempSetTemp);
            SBUtils.freeAndNil(new Object[] { tempSetTemp });

            // If either child yields null, the accumulated list is freed and the slot's value
            // after freeAndNil is returned.
            if (tempSetResult == null) {
                resultRef = new Object[] { Result };
                SBUtils.freeAndNil(resultRef);
                Result = (ArrayList) resultRef[0];
                return Result;
            }
            // When the filter selects nothing, this copies nothing and only frees the empty list,
            // so the relative path is skipped.
            if (tempSetResult.getCount() <= 0) {
                for(j = 0; j <= tempSetResult.getCount() - 1; j++) {
                    Result.add_2(tempSetResult.getItem(j));
                }
                SBUtils.freeAndNil(new Object[] { tempSetResult });
            } else {
                // The filter's nodes become the context list for the relative path in child 1.
                tempSetTemp = tempSetResult;
                tempSetResult = ((TElXPathNode)m_listChilds.getItem(1)).getResultList(tempSetTemp);
                SBUtils.freeAndNil(new Object[] { tempSetTemp });
                if (tempSetResult == null) {
                    resultRef = new Object[] { Result };
                    SBUtils.freeAndNil(resultRef);
                    Result = (ArrayList) resultRef[0];
                    return Result;
                }
                // For example, with input nodes [A, B], if A's filter gives [X, Y] and the path on
                // them gives [P], while B's filter gives nothing, the result is [P].
                for(j = 0; j <= tempSetResult.getCount() - 1; j++) {
                    Result.add_2(tempSetResult.getItem(j));
                }
                SBUtils.freeAndNil(new Object[] { tempSetResult });
            }
        }

        return Result;
    }

    public TElPathExprNode() {}

    public static void fpc_init_typed_consts_helper() {}
}
