/*
 * Parses an optional unary minus in front of a union expression and evaluates it by negating the
 * child's number. Without a leading '-', no unary node is made and the union parse is returned as
 * is.
 */
package obnorix.XML;

import obnorix.Base.ArrayList;

public class TElUnaryExprNode extends TElXPathNode
{

  //Constructor
  public TElUnaryExprNode(TElXPath APath)
  {
    super(APath);
    this.m_iNodeType = SBXMLPath.pntUnaryExpr;
  }

  public TElUnaryExprNode()
  {
  }

  public static TElXPathNode  createNode ( String strExpr, TElXPath Path) {
    TElXPathNode Result = null;
    TElXPathNode tmpChild;
    if (SBXMLPath.elLength(strExpr) == 0)
      {
        return null;
      }
    if (strExpr.charAt(0) != '-')
      {//first is not '-'
        Result = TElUnionExprNode.createNode(strExpr, Path);
      }
    else
      {
        // Only the first character is dropped: for "- 3", the copy from position 2 gives " 3" and
        // cutSpaceHead leaves "3".
        tmpChild = TElUnionExprNode.createNode(TElXPathNode.cutSpaceHead(SBXMLPath.xElCopy(strExpr, 2, SBXMLPath.elLength(strExpr) - 1)),    Path);
        if (tmpChild == null)
          {
            //Child creation failed, return null
            return Result;
          }
        else
          {
            TElUnaryExprNode tmpRes = new TElUnaryExprNode(Path);
            tmpRes.m_listChilds.add_2(tmpChild);
            Result = tmpRes;
          }
      }
    return Result;
  }

  public final TElNumber  getResNumber ( TElXMLDOMNode Context, ArrayList arrVars) {
    TElNumber Result = null;
    TElXPathNode TmpChld;
    if (m_listChilds.getCount() <= 0)
      {
        return Result;
      }
    TmpChld = (TElXPathNode)m_listChilds.getItem(0);
    Result = TmpChld.getResultNumber(Context, arrVars);
    if (Result != null)
      {
        // The sign is kept as a flag on the number, so negation just flips it; a null child
        // result, or no child at all, gives null.
        if  ( !Result.m_bIsNegatif )
          {
            Result.m_bIsNegatif = true;
          }
        else
          {
            Result.m_bIsNegatif = false;
          }
      }
    return Result;
  }

}
