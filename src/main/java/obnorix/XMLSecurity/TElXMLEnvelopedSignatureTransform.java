/*
 * Implements the enveloped-signature transform, which copies XML input while leaving out xmldsig
 * Signature elements. Byte input is parsed into a document and passed to the node overload. A node
 * whose parent is a document is handed to the node-list overload over that document's children.
 * Every path ends in transformNode, which deep-clones a node unless it contains a matching
 * signature, and otherwise rebuilds it without that signature. Strict mode, taken per instance
 * from a static default, limits removal to the signature that is this transform's own element or
 * one of its ancestors; otherwise every xmldsig Signature is dropped.
 */
package obnorix.XMLSecurity;

import java.util.EnumSet;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;

public class TElXMLEnvelopedSignatureTransform extends TElXMLTransform
{
  /*
   * Protected declarations
   */
  protected boolean FStrictMode;

  /**
   * Only the algorithm URI, element and strict mode are copied; loaded or transformed data is not
   * carried over.
   */
  @Override
  protected TElXMLTransform clone_2()
  {
    TElXMLTransform result = null;
    TElXMLEnvelopedSignatureTransform transform = null;

    result = new TElXMLEnvelopedSignatureTransform();
	transform = (TElXMLEnvelopedSignatureTransform)result;
    transform.FTransformAlgorithmURI = FTransformAlgorithmURI;
    transform.setXMLElement(FXMLElement);
	transform.FStrictMode = FStrictMode;
  
    return result;
  } /* clone() */

  /**
   * Merges only with another enveloped-signature transform; selfSign does not affect the answer.
   */
  @Override
  protected boolean concatTransforms( TElXMLTransform transform, boolean selfSign)
  {
   return ( transform instanceof TElXMLEnvelopedSignatureTransform);
  } /* concatTransforms() */

  /*
   * Public declarations
   */
  public TElXMLEnvelopedSignatureTransform()
  {
    super();

    system.fpc_enumset_copy(EnumSet.range($SBXMLTransform$$InternEnum$1.tpConcatenate,
            $SBXMLTransform$$InternEnum$1.tpC14NCommutative), FTransformProperties);
	// The static default is read once here, so later setDefaultStrictMode calls affect only
	// instances created afterwards.
	FStrictMode = SBXMLTransform.DefaultEnvelopedSignatureTransformStrictMode;
  } /* Create() */

  public static String getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(Class cls)
  {
    return "http://www.w3.org/2000/09/xmldsig#enveloped-signature";
  } /* getDefaultTransformAlgorithmURI() */

  public static boolean isTransformAlgorithmSupported__fpcvirtualclassmethod__(Class cls, String transformAlgorithmURI)
  {
    // Exact string comparison: any difference in case or trailing characters gives false.
    return system.fpc_unicodestr_compare_equal(transformAlgorithmURI,"http://www.w3.org/2000/09/xmldsig#enveloped-signature") == 0;
  } /* isTransformAlgorithmSupported() */

  public static boolean getDefaultStrictMode()
  {
    return SBXMLTransform.DefaultEnvelopedSignatureTransformStrictMode;
  } 

  public static void setDefaultStrictMode( boolean Value)
  {
    SBXMLTransform.DefaultEnvelopedSignatureTransformStrictMode = Value;
  } 

  public boolean getStrictMode()
  {
    return FStrictMode;
  } 

  public void setStrictMode( boolean Value)
  {
    FStrictMode = Value;
  } 

  @Override
  public short transformData(byte[] data)
  {
    short result = 0;
    clearData();
    try
    {
      Object[] tmpLoadedDocument = new Object[1];
      tmpLoadedDocument[0] = FLoadedDocument;
      // The previously loaded document is freed through a one-element array before parsing the new
      // one. The new document stays in FLoadedDocument after the call returns.
      SBUtils.freeAndNil(tmpLoadedDocument);
      FLoadedDocument = (TElXMLDOMDocument) tmpLoadedDocument[0];
      FLoadedDocument = SBXMLTransform.loadDocumentFromData(data);
      result = transformData(FLoadedDocument.getDocumentElement(), null);
    }
    catch(Exception E)
    {
      // When defaultExceptionHandler returns false, the error is wrapped in EElXMLTransformError
      // carrying the original message; otherwise the exception is rethrown unchanged.
      if (!SBBaseClasses.defaultExceptionHandler(E))
      {
        throw new EElXMLTransformError(725514, "Cann't apply {0} transform to binary data. ({1})", "Enveloped Signature", E.getMessage());
      }
      else
      {
        throw E;
      }
    }
    return result;
  } /* transformData() */

  @Override
  public short transformData( TElXMLDOMNode data, TElXMLDOMNode reference)
  {
   // Returns 2 on the direct node path, even when data is null and nothing is produced; the list
   // path returns whatever the list overload gives.
   short result = 2;

    clearData();

    if (data != null)
    {
      // a node whose parent is the document itself is processed as the document's child list
      if (reference != null || data.getParentNode() == null || 
      	data.getParentNode().getNodeType() != 9)
      {
        FTransformedNode = transformNode(data);
        // Without an explicit reference, the node's parent is recorded as the reference node.
        if (reference == null)
        {
          FReferenceNode = data.getParentNode();
        }
        else
        {
          FReferenceNode = reference;

        }
      }
      else
      {
        // Null references are passed, so each child's reference becomes its parent, the document.
        result = transformData(data.getParentNode().getChildNodes(), null);
      }
    }

    return result;
  } 

  @Override
  public short transformData( TElXMLDOMNodeList data, TElXMLDOMNode[] references)
  {
  	int references_Length = references== null?0:references.length;
   short result = 4;
    int i = 0;
    TElXMLDOMNode list = null;
    TElXMLDOMNode node = null;

    clearData();

    if (data != null && data.getLength() > 0)
    {
      // A throwaway element named " " in the first item's owner document acts as the container
      // that the transformed nodes are appended to and listed from.
      list = data.getItem(0).getOwnerDocument().createElement(" ");
      FTransformedNodes = new TElXMLDOMNodeList(list,true);
      // Sized to the input length. A slot stays empty when transformNode returns null, which
      // happens when the item is itself a removed Signature. Example: for [comment, Signature] in
      // non-strict mode, only the comment is kept and FReferenceNodes[1] stays null.
      FReferenceNodes = ( TElXMLDOMNode[])system.fpc_setlength_dynarr_generic(FReferenceNodes,new TElXMLDOMNode[data.getLength()],false,true);
      for(i = 0; i <= data.getLength() - 1; i++){
        node = transformNode(data.getItem(i));
        if (node != null)
        {
          list.appendChild(node);
          // Explicit references are used only when the array is non-empty; otherwise each item's
          // parent is recorded.
          if (references_Length <= 0)
          {
            FReferenceNodes[i] = data.getItem(i).getParentNode();
          }
          else
          {
            FReferenceNodes[i] = references[i];
          }
        }
      }
    }

    return result;
  } /* transformData() */

  public final TElXMLDOMNode transformNode( TElXMLDOMNode data)
  {
  	// The vars object passes this instance to the static helpers through $self.
  	TransformNodeVars $nv204 = new TransformNodeVars();
    TElXMLDOMNode result = null;
    result = null;
    if (null == data)
    return result;
    $nv204.$self = this;
    if (  ( data instanceof  TElXMLDOMElement) && $transformNode$508$hasSignature($nv204, (TElXMLDOMElement)((data))))
      {
       // Returns null when data is itself a Signature that is being removed.
       result = $transformNode$508$cloneWithoutSignature($nv204, (TElXMLDOMElement)((data)));
      }
      else
      {
        result = data.cloneNode(true);
      }
    return result;
  }

  /**
   * If FXMLElement is null the walk ends immediately with false, so in strict mode no signature is
   * then treated as current.
   */
  public static final boolean $transformNode$508$isCurrentSignature(TransformNodeVars $nv204, TElXMLDOMElement signature)
  {
    boolean result = false;
  	TElXMLDOMNode iter = $nv204.$self.FXMLElement;
    
	result = false;
    // the signature is current if it is this transform's element or one of its ancestors
    while( iter != null)
    {
      if (iter == signature)
        break;
      iter = iter.getParentNode();
    }
    result = iter != null;
    return result;
  }

  /**
   * Depth-first search that stops at the first match. An xmldsig Signature that fails the
   * strict-mode test is not searched inside, because its children are visited only in the else
   * branch.
   */
  public static final boolean $transformNode$508$hasSignature(TransformNodeVars $nv204, TElXMLDOMElement elt)
  {
    boolean result = false;
   TElXMLDOMNode child= null;

    result = false;
    if (elt == null)
    return result;
    if( system.fpc_unicodestr_compare_equal( elt.getLocalName(),"Signature") == 0 && system.fpc_unicodestr_compare_equal( elt.getNamespaceURI(),"http://www.w3.org/2000/09/xmldsig#") == 0)
    {
      if (!$nv204.$self.FStrictMode)
      {
        result = true;
      }
      else
      {
        result = $transformNode$508$isCurrentSignature($nv204, elt);
      }
    }
    else
    {
	  child = elt.getFirstChild();
  	  while( child != null && result != true)
  	  {
  	        if (  ( child instanceof  TElXMLDOMElement))
            {
                result = $transformNode$508$hasSignature($nv204, ((TElXMLDOMElement)(child)));
            }
            child = child.getNextSibling();
  	  }
    }
    return result;
  }

  public static final TElXMLDOMElement $transformNode$508$cloneWithoutSignature(TransformNodeVars $nv204, TElXMLDOMElement data)
  {
    TElXMLDOMElement result = null;
    TElXMLDOMElement childClone = null;
    TElXMLDOMElement clone = null;
   TElXMLDOMNode child= null;

    result = null;
    if (null == data)
    return result;
  
    // These ifs nest, and the else binds to the innermost one. So null is returned for an xmldsig
    // Signature when not strict, or when strict and current. A Signature in another namespace
    // falls through and is cloned.
    if (  system.fpc_unicodestr_compare_equal( data.getLocalName(),"Signature") == 0 )
	  if (  system.fpc_unicodestr_compare_equal( data.getNamespaceURI(),"http://www.w3.org/2000/09/xmldsig#") == 0 )	  
	  if (!$nv204.$self.FStrictMode  )
		return result;
    else if ($transformNode$508$isCurrentSignature($nv204, data))
    	return result;
    
    // A shallow clone is filled child by child: non-element children are deep-copied, and element
    // children are recursed into, with a null result omitted.
    clone = (TElXMLDOMElement) (   data.cloneNode(false));
    result = clone;
   child = data.getFirstChild();
    while( child != null)
    {
      if (!   ( child instanceof  TElXMLDOMElement))
      {
        clone.appendChild(child.cloneNode(true));
      }
      else
      {
        childClone = $transformNode$508$cloneWithoutSignature($nv204, ((TElXMLDOMElement)(child)));
        if (null != childClone)
          {
            clone.appendChild(childClone);
          }  
      }
      child = child.getNextSibling();
    }
    return result;
  }

  public static TElXMLEnvelopedSignatureTransform create(Class cls) {
	    // Builds a procedure variable for create__fpcvirtualclassmethod__ on cls, copies it into
	    // tmp with fpcDeepCopy and invokes it, so the class passed in selects which static factory
	    // runs.
	    __fpc_virtualclassmethod_pv_t207 tmp = new __fpc_virtualclassmethod_pv_t207();
	    (new  __fpc_virtualclassmethod_pv_t207(
	      cls,"create__fpcvirtualclassmethod__",new Class[] {Class.class})).fpcDeepCopy(tmp);
	    return tmp.invoke() ;
	  } /* create() */ 
  public static TElXMLEnvelopedSignatureTransform create__fpcvirtualclassmethod__(Class cls)
  {
    return new TElXMLEnvelopedSignatureTransform();
  } /* create() */

  public static String getDefaultTransformAlgorithmURI(Class cls) {
	    // Both class-level queries delegate to TElXMLTransform's dispatcher with the given class.
	    return TElXMLTransform.getDefaultTransformAlgorithmURI(cls);
	  } /*  getDefaultTransformAlgorithmURI() */ 

  public static boolean isTransformAlgorithmSupported(Class cls,String transformAlgorithmURI) {
	    return TElXMLTransform.isTransformAlgorithmSupported(cls, transformAlgorithmURI);
	  }  /* isTransformAlgorithmSupported() */ 

  final private  static class __fpc_virtualclassmethod_pv_t207 extends FpcBaseProcVarType{
	    public __fpc_virtualclassmethod_pv_t207() {
	    };

	    public __fpc_virtualclassmethod_pv_t207(TMethod nested)
	    {
	      super(nested);
	    }

	    public __fpc_virtualclassmethod_pv_t207(Object cls, String methodname, Class[] paramtypes)
	    {
	      super(cls,methodname,paramtypes);
         }

	    public final TElXMLEnvelopedSignatureTransform invoke() {
	    TElXMLEnvelopedSignatureTransform result = null;
	    Object tmpresult = null;
	    Object[] paramarray = new Object[] {};
	    tmpresult = invokeObjectFunc(paramarray);
	    // The invoked factory's result is cast here, so a factory returning another type fails
	    // with ClassCastException.
	    result = (TElXMLEnvelopedSignatureTransform)tmpresult;
	    return result;
	  }
  } 
  
  static
    { fpc_init_typed_consts_helper();
    }
  public static void fpc_init_typed_consts_helper()
  {
  }

}
