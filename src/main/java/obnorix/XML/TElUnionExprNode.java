/*
 * Parses '|'-separated alternatives into a union node whose children are path expressions, and
 * evaluates it by merging the node lists of all children. createNode trims the expression, then
 * splits it only at '|' characters outside quotes, apostrophes, brackets and parentheses; each
 * part is trimmed and parsed on its own. The union node is made at the first split, so a single
 * expression comes back as the bare path expression node. getResList gathers every child's nodes,
 * sorts them and removes repeated nodes.
 */
package obnorix.XML;

import java.util.Collections;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElUnionExprNode extends TElXPathNode
{

  //Constructor
  public TElUnionExprNode(TElXPath APath)
  {
    super(APath);
    this.m_iNodeType = SBXMLPath.pntUnionExpr;
  }

  public TElUnionExprNode()
  {
  }

public static TElXPathNode  createNode ( String strExpr, TElXPath Path) {
    TElXPathNode Result = null;
    int iCount;
    int iA;
    int iL;
    int iF;
    int iQuoteStart;
    int iApostrStart;
    String tmpE, StrV;
    TElXPathNode tmpNode;
    iCount = 1;
    iA = 0;
    iL = 0;
    iF = 0;
    iQuoteStart = -1;
    iApostrStart = -1;
    tmpE = TElXPathNode.cutSpaceHead(TElXPathNode.cutSpaceTail(strExpr));
    // iA is advanced at the top of the loop, so it is the 1-based position of the current
    // character: for "a | b" the '|' is at 3, the part is copy(1, 2) "a ", trimmed to "a", and
    // iCount becomes 4.
    for(int i_ = 0, to_ = SBXMLPath.elLength(tmpE) - 1; i_ <= to_; i_ ++ )
      {
        iA++;
        if (iApostrStart == -1)
          {
          if (iQuoteStart == -1)
            {
            switch (tmpE.charAt(iA - 1)) {
                case 41 /* ')' */:
                  iF--;
                  break;
                case 93 /* ']' */:
                  iL--;
                  break;
                case 124 /* '|' */:
                  // A '|' as the very last character means no expression follows it, so the parse
                  // fails at once.
                  if (SBXMLPath.elLength(tmpE) == iA)
                    {
                      return null;
                    }
                  // only split on '|' outside of brackets and parentheses
                  if (iL != 0 || iF != 0)
                    {
                      break;
                   }
                  tmpNode = TElPathExprNode.createNode(TElXPathNode.cutSpaceHead(TElXPathNode.cutSpaceTail(SBXMLPath.xElCopy(tmpE, iCount, (iA - iCount)))),  Path);
                  if (tmpNode == null)
                    {
                      TElXPathNode.destroyNode(Result);
                      return null;
                    }

                  if (Result == null)
                    {
                      Result = new TElUnionExprNode(Path);
                    }

                  Result.m_listChilds.add_2(tmpNode);
                  iCount = iA + 1;
                  break;
                case 39 /* '\'' */:
                  iApostrStart = iA;
                  break;
                case 40 /* '(' */:
                  iF++;
                  break;
                case 91 /* '[' */:
                  iL++;
                  break;
                case 34 /* '"' */:
                  iQuoteStart = iA;
                  break;
                default:
                  break;
              }
            }
          else if ((tmpE.charAt(iA - 1) == 34)) 
            {
              iQuoteStart = -1;
            }
          }
        else if ((tmpE.charAt(iA - 1) == 39))
          {
            iApostrStart = -1;
          }
      }
    // The remainder after the last split runs from iCount to the end, with length elLength -
    // (iCount - 1); in the example that is copy(4, 2) " b". An empty remainder, as for an empty
    // expression, fails the parse.
    StrV = TElXPathNode.cutSpaceHead(TElXPathNode.cutSpaceTail(SBXMLPath.xElCopy(tmpE, iCount,  (SBXMLPath.elLength(tmpE) - (iCount - 1)))));
    if (SBXMLPath.elLength(StrV) == 0)
      {//an empty trailing expression is an error
        TElXPathNode.destroyNode(Result);
        Result = null;
        return Result;
      }
    tmpNode = TElPathExprNode.createNode(TElXPathNode.cutSpaceHead(TElXPathNode.cutSpaceTail(SBXMLPath.xElCopy(tmpE, iCount, SBXMLPath.elLength(tmpE) - (iCount - 1)) )), Path);
    // With no earlier split, the last part is the whole result, so a failed parse of it returns
    // null without further cleanup.
    if (Result == null)
      {
        Result = tmpNode;
      }
    else if (tmpNode == null)
      {
        TElXPathNode.destroyNode(Result);
        Result = null;
        return Result;
      }
    else
      Result.m_listChilds.add_2(tmpNode);

    return Result;
  }

  public final ArrayList  getResList ( ArrayList arrIn) {
    ArrayList Result;
    int i,j;
    TElXPathNode TmpChild;
    Result = new ArrayList();
    for(int ii = 0, to_ = m_listChilds.getCount() - 1; ii <= to_; ii ++ )
      {
        i = ii;
        TmpChild = (TElXPathNode)m_listChilds.getItem(i);
        ArrayList tmpArr = TmpChild.getResultList(arrIn);
        // A child that yields no list makes the whole union fail, and the partial merge is freed.
        if (tmpArr == null)
          {
            Object[] os = new Object[] { Result };
            SBUtils.freeAndNil(os);
            return (ArrayList) os[0];
          }
        for(int j_ = 0, to__ = tmpArr.getCount() - 1; j_ <= to__; j_ ++ )
          {
            j = j_;
            Result.add_2(tmpArr.getItem(j));
          }
        Object[] os = new Object[] { tmpArr };
        SBUtils.freeAndNil(os);
      }
    Collections.sort(Result, new TNodesSortFunc());
    // drop duplicates, which are adjacent after sorting
    Object TmpEl = null;
    for(int i__ = 0; i__ < Result.getCount();)
      {
        // Entries are compared by reference, so only the same node object counts as a repeat.
        if ( Result.getItem(i__) != TmpEl )
          {
            TmpEl = Result.getItem(i__);
            i__ ++;
          }
        else
          {
            Result.removeAt(i__);
          }
      }
    return Result;
  }

}
