/*
 * Wraps a list of DOM nodes so that an XPath result can treat several text pieces as one compound
 * text node. getNodeValue joins the members' text, canAdd tells whether a node shares the parent
 * of every member, and appendTo copies the members into a node set when query results are
 * collected. Setting the value and cloning both throw EElNotImplementedError.
 */
package obnorix.XML;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.EElNotImplementedError;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

class TElXPathCompoundTextNode extends TElXMLDOMCharacterData
{
  protected ArrayList FNodes;
  
  public int getNodeType() 
  {
    return SBXMLPath.ntXPathCompoundText;       
  }

  public String getLocalName()
  {
    return "#xpath-compound-text";
  }

  protected short getDelayLoadModeType()
  {
    return 4;
  }

  public String getNodeValue()
  {
    String result = "";

    TElXMLDOMNode n = null;
    String temp = "";
    
    // An empty member list yields SBXMLDefs.EmptyXMLString.
    result = SBXMLDefs.EmptyXMLString;

    for (int i = 0; i <= FNodes.getCount() - 1; i++)
    {
      n = (TElXMLDOMNode)FNodes.getItem(i);
      // 3 = text node, 4 = CDATA node, 5 = entity reference node
      if ((n.getNodeType() != 3) && (n.getNodeType() != 4))
      {
        // Entity references are turned back into characters. The five predefined names map to
        // their symbols, and a name that strToIntDef reads as a non-negative integer becomes the
        // character with that code, so 60 becomes <. Any other name is re-emitted as &name;.
        if (n.getNodeType() != 5) 
          result = result + n.getNodeValue();
        else
        {
          temp = n.getNodeValue();
          if (system.fpc_unicodestr_compare_equal(temp, "apos") == 0)
          {
            temp = "'";
          }
          else
          if (system.fpc_unicodestr_compare_equal(temp, "amp") == 0)
          {
            temp = "&";
          }
          else
          if (system.fpc_unicodestr_compare_equal(temp, "lt") == 0)
          {
            temp = "<";
          }
          else
          if (system.fpc_unicodestr_compare_equal(temp, "gt") == 0)
          {
            temp = ">";
          }
          else
          if (system.fpc_unicodestr_compare_equal(temp, "quot") == 0)
          {
            temp = "\"";
          }
          else
          if (SBStrUtils.strToIntDef(temp, -1) < 0)
          {
            temp = "&" + temp + ";";
          }
          else 
          {
        	char tempChar  = (char)SBStrUtils.strToInt(temp);
        	temp = Character.toString(tempChar);
          }
          result = result + temp;
        }
      }
      else
      {
        // Character data may not be loaded yet, so it is reloaded before getData is read.
        if (!((TElXMLDOMCharacterData) (n)).getLoaded())
          ((TElXMLDOMCharacterData) (n)).reloadData((short) 4);
        result = result + ((TElXMLDOMCharacterData) (n)).getData();
      }
    }

    return result;
  }

  public void setNodeValue(String Value)
  {
    throw new EElNotImplementedError("NodeValue setter is not implemented");
  }

  public TElXPathCompoundTextNode()
  {
    // No owner document is passed here, and the member list is created in this constructor.
    super(null);
    FNodes = new ArrayList();
  }

  public void Destroy()
  {
    Object[] nodesRef = new Object[] { FNodes };
    SBUtils.freeAndNil(nodesRef);
    FNodes = (ArrayList) nodesRef[0];
    super.Destroy();
  }

  public final void appendTo(TElXMLNodeSet oNodeSet)
  {
    for (int i = 0; i <= FNodes.getCount() - 1; i++)
      oNodeSet.add((TElXMLDOMNode)FNodes.getItem(i));
  }

  public TElXMLDOMNode cloneNode(boolean bDeep, TElXMLDOMDocument aFactory)
  {
    throw new EElNotImplementedError("CloneNode method is not implemented");
  }

  /**
   * Appends without calling canAdd, so any same-parent check is left to the caller.
   */
  public final void add(TElXMLDOMNode oNode)
  {
    FNodes.add_2(oNode);
  }

  /**
   * Returns true for an empty list. Otherwise it returns false as soon as one member's parent
   * differs, by reference, from oNode's parent.
   */
  public final boolean canAdd(TElXMLDOMNode oNode)
  {
    boolean result = false;
    TElXMLDOMNode n = null;
    int i = 0;
    
    result = true;
    for (i = 0; i <= FNodes.getCount() - 1; i++)
    {
      n = (TElXMLDOMNode)FNodes.getItem(i);

      if (oNode.getParentNode() != n.getParentNode())
      {
        result = false;
        return result;
      }
    }

      return result;
    
  }

  protected TElXPathCompoundTextNode(TElXMLDOMDocument aFactory)
  {
    super(aFactory);
  }
  
  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
  

}
