/*
 * Parses a relative location path into a node whose children are step nodes, one per '/'-separated
 * segment, and evaluates it by feeding a node list through those steps in order. createNode scans
 * the text once and tracks quote and bracket state, so only top-level slashes split it; a step
 * that fails to parse discards the whole node. getResList passes each step's output list on as the
 * next step's input and frees the lists in between.
 */
package obnorix.XML;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElRelativeLocationPathNode extends TElXPathNode
{

  //Constructor
  public TElRelativeLocationPathNode(TElXPath APath)
  {
    super(APath);
    this.m_iNodeType = SBXMLPath.pntRelativeLocationPath;
  }

  public TElRelativeLocationPathNode()
  {
  }

/**
 * Positions are 1-based, as charAt(iA - 1) shows: for "a/b" the '/' is at iA 2, so the first step
 * is copy(1, 1) "a" and iCount becomes 3; after the loop iA is 4 and the last step is copy(3, 1)
 * "b".
 */
public static TElXPathNode  createNode ( String strExp,TElXPath Path) {
    TElXPathNode Result = null;
    String sNode = "";
    int iCount, iA, iL, iO;
    int iQuoteStart, iApostrStart;
    String tmpE;
    TElRelativeLocationPathNode tmpResult;
    TElXPathNode __node;

    tmpE = strExp;

    iCount = 1;
    iA = 1;
    iL = 0;
    iO = 0;
    iQuoteStart = -1;
    iApostrStart = -1;

    tmpE = TElXPathNode.cutSpaceTail(tmpE);
    tmpResult = new TElRelativeLocationPathNode(Path);

    Result = tmpResult;
    // While an apostrophe or double quote is open, only the matching closing character is checked,
    // so a '/', a bracket or the other quote inside a literal is ignored.
    while (SBXMLPath.elLength(tmpE) >= iA) {
        if (iApostrStart == -1) {
            if (iQuoteStart == -1) {
                switch (tmpE.charAt(iA - 1)) {
                    case 47 /* '/' */:
                        if (SBXMLPath.elLength(tmpE) == iA) {
                            // a trailing '/' makes the path invalid
                            Object[] os = new Object[] { Result };
                            SBUtils.freeAndNil(os);
                            return (TElXPathNode) os[0];
                        }
                        // only split on '/' outside of brackets and parentheses
                        if (iL != 0 || iO != 0) {
                           break; // switch
                        }
                        sNode = SBXMLPath.xElCopy(tmpE, iCount, (iA - iCount));
                        __node = TElStepNode.createNode(sNode, Path);

                        if (__node == null) {
                            TElXPathNode.destroyNode(Result);
                            return null;
                        }
                        tmpResult.m_listChilds.add_2(__node);
                        iCount = iA + 1;
                        break;
                    case 39 /* '\'' */:
                        iApostrStart = iA;
                        break;
                    case 40 /* '(' */:
                        iO++;
                        break;
                    case 41 /* ')' */:
                        iO--;
                        break;
                    case 91 /* '[' */:
                        iL++;
                        break;
                    case 93 /* ']' */:
                        iL--;
                        break;
                    case 34 /* '"' */:
                        iQuoteStart = iA;
                        break;
                    default:
                        break;
                 }
            } else if ((tmpE.charAt(iA - 1) == 34)) {
                iQuoteStart = -1;
            }
        } else if ((tmpE.charAt(iA - 1) == 39)) {
            iApostrStart = -1;
        }
        iA++;
   }

    // Whatever follows the last split is the final step; an empty remainder, as from an empty
    // expression, makes the whole parse fail.
    sNode = SBXMLPath.xElCopy(tmpE, iCount, (iA - iCount));
    if (SBXMLPath.elLength(sNode) <= 0)
        __node = null;
    else
        __node = TElStepNode.createNode(sNode, Path);
    if (__node != null) {
        tmpResult.m_listChilds.add_2(__node);
        String[] tmpStr = new String[] { sNode };
        SBUtils.releaseString(tmpStr);
    } else {
        TElXPathNode.destroyNode(Result);
        Result = null;
    }
    return Result;
}

  /**
   * Returns arrIn itself when there are no steps, so the caller cannot assume it gets a fresh
   * list.
   */
  public final ArrayList  getResList ( ArrayList arrIn) {
    ArrayList Result;
    int i;
    ArrayList TmpRes;
    TElStepNode TmpStepNd;
    Result = arrIn;
    for(int i_ = 0, to_ = m_listChilds.getCount() - 1; i_ <= to_; i_ ++ )
      {
        i = i_;
        TmpRes = Result;
        TmpStepNd = (TElStepNode)m_listChilds.getItem(i);
        Result = TmpStepNd.getResList(TmpRes);
        // Each intermediate list is freed once the next step has consumed it, but the caller's own
        // arrIn is never freed here.
        if (arrIn != TmpRes)
          {
            Object[] os = new Object[] { TmpRes };
            SBUtils.freeAndNil(os);
          }
        if (Result == null)
          {
            return null;
          }
      }
    return Result;
  }

}
