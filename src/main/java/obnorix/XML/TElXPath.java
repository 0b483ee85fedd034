/*
 * Evaluates an XPath query string from a context node and adds the matches to a caller's node set.
 * processQuery stores the namespace and variable maps in fields, turns quote-external whitespace
 * into spaces, parses the query into a node tree and evaluates that tree from the context node.
 * Compound text results are then expanded into their member nodes. The parser receives this
 * object, and findNamespace and getVariableValue read the stored maps, returning an empty string
 * or null when no map was given. Destroy drops both maps without freeing them.
 */
package obnorix.XML;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;

public class TElXPath extends TObject
{
  protected TSBXPathCustomFunctionEvent FOnCustomFunction = new TSBXPathCustomFunctionEvent();
  
  protected final TElXPathNode syntacticAnalyser(String sPath)
  {
    int i = 0;
    
    TElXPathNode n = null;

    // tabs, CRs and LFs outside quoted literals become spaces
    int InSingleQuote = -1;
    int InDoubleQuote = -1;

    // Positions are 1-based, and each quote variable holds the opening quote's position or -1.
    // Example: in a['x<tab>y']<tab>, the quoted tab stays and the final tab becomes a space. A
    // single quote inside double quotes does not open a literal.
    for(i = 1; i <= SBXMLPath.elLength(sPath); i++)
    {
      if (InSingleQuote == -1)
      {
    	  if (InDoubleQuote == -1)
    	  {
	        if (sPath.charAt(i - 1) == (char) 39) {
	          InSingleQuote = i;
	        } else if (sPath.charAt(i - 1) == (char) 34) {
	          InDoubleQuote = i;
	        } else if (sPath.charAt(i - 1) == (char) 0x9 || sPath.charAt(i - 1) == (char) 0xD || sPath.charAt(i - 1) == (char) 0xA) {
	          String[] pathRef = new String[] { sPath };
	          SBXMLPath.xElSetChar(pathRef, i, '\u0020');
	          sPath = pathRef[0];
	        }
    	  } 
    	  else
    	  {
    		  if (sPath.charAt(i - 1) == (char) 34)
    			  InDoubleQuote = -1;
    	  }
      }
      else
      {
    	  if (sPath.charAt(i - 1) == (char) 39)
    		  InSingleQuote = -1;
      }
    }
    
    try
    {
    	n = TElUnionExprNode.createNode(sPath, this);
    }
    catch(Exception exception)
    {
      // When the default handler does not rethrow, n stays null and processQuery adds nothing.
      if (SBBaseClasses.defaultExceptionHandler(exception))
    	  throw exception;
    }
    
    return n;
  }

  protected final ArrayList lexicalAnalyser(TElXPathNode n, TElXMLDOMNode oRoot)
  {
    ArrayList result = null;
    ArrayList PrevResultList = null;
    PrevResultList = new ArrayList();
 
    try 
    {
 	  // The context node is the only seed for evaluation, and the seed list is freed in finally
 	  // even if evaluation throws.
 	  PrevResultList.add_2(oRoot);
 	  result = n.getResultList(PrevResultList);
    }
    finally
    {
    	Object[] listRef = new Object[] { PrevResultList };
    	SBUtils.freeAndNil(listRef);
    	PrevResultList = (ArrayList) listRef[0];
    }

    return result;
  }

  protected TElXMLNamespaceMap m_NSList;
  protected TElXMLVarMap m_VarMap;

  protected final String findNamespace(String sNSName)
  {
    String result = "";
    result = "";

    if (m_NSList != null) {
      result = m_NSList.findNamespace(sNSName);
    }    

    return result;
  }

  protected final TObject getVariableValue(String sName)
  {
    TObject result = null;
    result = null;

    if (m_VarMap != null) {
      result = m_VarMap.getValue(sName);
    }

    return result;

  }

  public void Destroy()
  {
    m_NSList = null;
    m_VarMap = null;
    super.Destroy();
  }

  public final void processQuery(String aQuery, TElXMLNodeSet oNodeSet, TElXMLDOMNode oRelative, TElXMLNamespaceMap oNSList, TElXMLVarMap oVarList)
  {
    TElXMLDOMNode xml = null;
    ArrayList results = null;
    TElXPathNode n = null;

        
    m_NSList = oNSList;
    m_VarMap = oVarList;

    n = syntacticAnalyser(aQuery);

    results = null;

    if (n != null) 
    	results = lexicalAnalyser(n, oRelative);

    if (results != null)
    {
    	for(int i = 0; i <= results.getCount() - 1; i++)
    	{
    		xml = (TElXMLDOMNode)results.getItem(i);
    		// A compound text result stands for several DOM nodes, so its members are added one by
    		// one in place of the wrapper.
    		if (xml.getNodeType() != SBXMLPath.ntXPathCompoundText) 
    			oNodeSet.add(xml);
    		else 
    		{
    			((TElXPathCompoundTextNode)xml).appendTo(oNodeSet);
    		}
    	}
    	Object[] resultsRef = new Object[] { results };
    	SBUtils.freeAndNil(resultsRef);
    	results = (ArrayList) resultsRef[0];
    }

    // The parse tree is destroyed only after its results have been copied into oNodeSet.
    TElXPathNode.destroyNode(n);
  }  

  public TSBXPathCustomFunctionEvent getOnCustomFunction() {
    // Returns a new event object filled from the stored one, not the field itself.
    TSBXPathCustomFunctionEvent result = new TSBXPathCustomFunctionEvent();
    FOnCustomFunction.fpcDeepCopy(result);
    return result;
  }

  public void setOnCustomFunction(TSBXPathCustomFunctionEvent Value) {
	// Value's content is written into the existing field object, so the field reference never
	// changes.
	Value.fpcDeepCopy(FOnCustomFunction);
  }
  
  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
