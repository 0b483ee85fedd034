/*
 * Parses a variable reference that starts with '$' into an optional prefix and a local part, and
 * at evaluation resolves that name through the owning XPath object. getResultLocal clears every
 * out slot, looks the name up, and fills one slot with a copy of the value according to its
 * runtime type, recording that type in Kind. Callers pass one-element arrays and read element 0 of
 * each.
 */
package obnorix.XML;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElVariableReferenceNode extends TElXPathNode
{

  String Prefix, LocalPart;

  //Constructor
  public TElVariableReferenceNode(TElXPath APath)
  {
    super(APath);
    this.m_iNodeType = SBXMLPath.pntVariableReference;
      Prefix = SBXMLDefs.EmptyXMLString;
      LocalPart = SBXMLDefs.EmptyXMLString;
  }

  public TElVariableReferenceNode()
  {
  }

  //Destructor
  @Override
  public void  Destroy() {
    String[] tmpStr = new String[] { Prefix };
    SBUtils.releaseString(tmpStr);
    Prefix = tmpStr[0];
    tmpStr = new String[] { LocalPart };
    SBUtils.releaseString(tmpStr);
    LocalPart = tmpStr[0];
    super.Destroy();
  }

  public static TElXPathNode  createNode ( String strExp, TElXPath Path) {
    TElXPathNode Result = null;
    String sTmp1 = "";
    String sPrefix, sLocalName = "";
    String tmpE = SBXMLDefs.EmptyXMLString;
    String[] tmpRest;

    if (SBXMLPath.elLength(strExp) == 0)
      return null;
           
    if (strExp.charAt(0) != '$')
      return null;

    tmpRest = new String[] { strExp };
    // getNCName returns the name it read and leaves the unread rest in tmpRest[0]; an empty name
    // fails the parse.
    sTmp1 = TElXPathNode.getNCName(strExp, tmpRest);
    tmpE = tmpRest[0];
    sPrefix = sTmp1;

    if (SBXMLPath.elLength(sPrefix) == 0)
      return null;

    if (SBXMLPath.elLength(tmpE) <= 0)
      {
        // no ':' follows, so the name read is the local part
        TElVariableReferenceNode tmpResult = new TElVariableReferenceNode(Path);
        tmpResult.Prefix = "";
        tmpResult.LocalPart = sPrefix;
        Result = (TElXPathNode)tmpResult;
      }
    else
      {
        // If anything other than ':' follows the first name, no branch builds a node and null is
        // returned.
        if (tmpE.charAt(0) == ':')
          {
            // The copy from position 2 drops the ':', so the local part is read from the text
            // after it, and an empty local part fails the parse.
            sTmp1 = SBXMLPath.xElCopy(tmpE, 2, SBXMLPath.elLength(tmpE) - 1);

            tmpRest = new String[] { tmpE };
            sTmp1 = TElXPathNode.getNCName(sTmp1, tmpRest);
            tmpE = tmpRest[0];
            sLocalName	= sTmp1;

            if (SBXMLPath.elLength(sLocalName) == 0)
              return null;

            TElVariableReferenceNode tmpResult = new TElVariableReferenceNode(Path);
            tmpResult.Prefix = sPrefix;
            tmpResult.LocalPart = sLocalName;

            Result = tmpResult;
          }
      }

    String[] tmpRelease = new String[] { sPrefix };
    SBUtils.releaseString(tmpRelease);
    tmpRelease = new String[] { sLocalName };
    SBUtils.releaseString(tmpRelease);
    return Result;
  }

    public final void getResultLocal(TElXMLDOMNode Context, ArrayList arrVars, 
            int[] Kind,  ArrayList[] NodeList, TElBoolean[] Bool, TElNumber[] Number, TElString[] StrV) {
        String FullName = "";
        TObject tmpVal = null;
        int i;
        
        // The lookup key is "prefix:local" when a prefix was parsed, else just the local part.
        if (SBXMLPath.elLength(Prefix) > 0)
            FullName = Prefix + ":" + LocalPart;
        else
            FullName = FullName + LocalPart;
        
        tmpVal = m_XPath.getVariableValue(FullName);
        // Kind -1 with every slot null is what the caller sees when the variable is unknown.
        Kind[0] = -1;

        NodeList[0] = null;
        Bool[0] = null;
        Number[0] = null;
        StrV[0] = null;

        if  ( tmpVal == null ) {
            return;
        }

        // Kind: 0 node set, 1 boolean, 2 number, 3 string
        if (tmpVal instanceof TElXMLNodeSet) {
            Kind[0] = 0;
            // The list is new, but it holds the same node objects that the stored node set
            // returns.
            NodeList[0] = new ArrayList();

            for (int ii = 0, to_ = ((TElXMLNodeSet)tmpVal).getCount() - 1; ii <= to_; ii++) {
                i = ii;
                NodeList[0].add_2(((TElXMLNodeSet)tmpVal).getNode(i));
            }
        }
        else if (tmpVal instanceof TElBoolean) {
            Kind[0] = 1;
            // Booleans, numbers and strings are copied field by field into new objects, so changes
            // to the copy, such as a flipped sign flag, leave the stored variable as it was.
            Bool[0] = new TElBoolean();
            Bool[0].m_bValue = ((TElBoolean)tmpVal).m_bValue;
            Bool[0].m_bIsNaN = ((TElBoolean)tmpVal).m_bIsNaN;
        }
        else if (tmpVal instanceof TElNumber) {
            Kind[0] = 2;
            Number[0] = new TElNumber();

            Number[0].m_sInt = ((TElNumber)tmpVal).m_sInt;
            Number[0].m_sFraction = ((TElNumber)tmpVal).m_sFraction;
            Number[0].m_bIsNaN = ((TElNumber)tmpVal).m_bIsNaN;
            Number[0].m_bIsNegatif = ((TElNumber)tmpVal).m_bIsNegatif;
        } else if (tmpVal instanceof TElString) {
            Kind[0] = 3;
            StrV[0] = new TElString();
            StrV[0].m_sValue = ((TElString)tmpVal).m_sValue;
            StrV[0].m_bIsNaN = ((TElString)tmpVal).m_bIsNaN;
        }

        String[] tmpRelease = new String[] { FullName };
        SBUtils.releaseString(tmpRelease);
    }

}
