/*
 * Implements an XPath filter transform for XML signatures: it keeps every node, attribute and
 * namespace node of the input for which a stored XPath predicate holds. loadFromXML or setXPath
 * supply the expression and prefix map, and saveToXML writes them back as an XPath child element.
 * Each transformData overload first rebuilds a full prefix map from the explicit map plus
 * namespace declarations on the transform element's ancestors. It then runs the filter expression,
 * with a here() callback bound to the XPath element, and drops unwanted node kinds. Finally it
 * stores the kept nodes and a reference node for each in the inherited result fields.
 */
package obnorix.XMLSecurity;

import java.util.EnumSet;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMDocumentType;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;
import obnorix.XML.TElXMLNamespaceMap;
import obnorix.XML.TElXMLNodeSet;
import obnorix.XML.TSBXPathCustomFunctionEvent;

/**
 * Shares FXMLElement, FTransformedNodes, FReferenceNodes and FLoadedDocument with the base
 * transform; the transformData overloads fill the last three.
 */
public class TElXMLXPathTransform extends TElXMLTransform {
  /**
   * Prefix-to-URI pairs declared on the XPath element or added by callers; this map is what
   * saveToXML writes back.
   */
  protected TElXMLNamespaceMap FNamespaceMap;
  /**
   * Working map used for evaluation; updateKnownNamespaceURIs clears and rebuilds it on every
   * transformData call, so direct edits to it do not persist.
   */
  protected TElXMLNamespaceMap FFullNamespaceMap;
  /**
   * The XPath element that was loaded or last saved; handleCustomFunction returns it as the here()
   * context, and it stays null until loadFromXML finds one or saveToXML creates one.
   */
  protected TElXMLDOMElement FXPathXMLElement;
  protected String FXPath;
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  /**
   * XPath custom-function callback passed to selectNodes; only here() is answered, by returning a
   * one-item list holding the XPath element, and any other name leaves Result[0] untouched.
   */
  protected final void handleCustomFunction(TObject Sender, String Name, ArrayList[] Result) {
    if (system.fpc_unicodestr_compare_equal(Name, "here") == 0) {
      // here() has no context without a loaded or saved XPath element, so evaluation stops with a
      // transform error.
      if (FXPathXMLElement == null)
        throw new EElXMLTransformError(725512, "Context required for here() function (XPath transform is not saved).");
      Result[0] = new ArrayList();
      Result[0].add_2(FXPathXMLElement);
    }
  }
  
  /**
   * Rebuilds FFullNamespaceMap in two passes: first the prefixed entries of FNamespaceMap, then
   * xmlns:prefix declarations found on the ancestors of the transform element. A prefix already
   * present is never overwritten, so explicit entries win, and nearer ancestors beat farther ones.
   */
  protected final void updateKnownNamespaceURIs() {
    String NS = "";
    String Prefix = "";
    Object X = null;
    TElXMLDOMElement XXElement = null;
    int i = 0;
    FFullNamespaceMap.clear();
    for (int stop = FNamespaceMap.getCount() - 1, i_1 = 0; i_1 <= stop; i_1++) {
      String IPrefix = FNamespaceMap.getPrefix(i_1);
      int iPrefixCount = (IPrefix == null ? 0 : IPrefix.length());
      // Entries with an empty prefix are skipped because a default namespace cannot be named in an
      // XPath expression.
      if (iPrefixCount > 0)
        FFullNamespaceMap.addNamespace(FNamespaceMap.getPrefix(i_1), FNamespaceMap.getURI(i_1));
    }
    // Ancestor declarations are gathered only when the transform is bound to an element and has an
    // XPath element; otherwise only the explicit prefixes are known.
    if ((FXMLElement != null) && (FXPathXMLElement != null)) {
      // collect namespace declarations from the ancestors of the transform element
      for (X = FXMLElement.getParentNode(); X != null; X = ((TElXMLDOMNode) X).getParentNode()) {
        // Node type 1 is the DOM element type; other node kinds carry no attributes to scan.
        if (((TElXMLDOMNode) X).getNodeType() == 1) {
          XXElement = (TElXMLDOMElement) ((TElXMLDOMNode) X);
          for (int stop_1 = XXElement.getAttributes().getCount() - 1, i_2 = 0; i_2 <= stop_1; i_2++) {
            if (system.fpc_unicodestr_compare_equal(XXElement.getAttributes().getItem_2(i_2).getPrefix(), "xmlns") == 0) {
              Prefix = XXElement.getAttributes().getItem_2(i_2).getLocalName();
              NS = XXElement.getAttributes().getItem_2(i_2).getNodeValue();
              int prefixCount = (Prefix == null ? 0 : Prefix.length());
              if (prefixCount > 0) {
                String FoundNS = FFullNamespaceMap.findNamespace(Prefix);
                int nsCount = (FoundNS == null ? 0 : FoundNS.length());
                // If the prefix is already mapped, the earlier (closer or explicit) binding wins.
                // For example, with xmlns:a="u1" on the parent and xmlns:a="u2" on the
                // grandparent, a maps to u1.
                if (nsCount == 0)
                  FFullNamespaceMap.addNamespace(Prefix, NS);
              }
            }
          }
        }
      }
      String[] prefixHolder = new String[] {Prefix};
      SBUtils.releaseString(prefixHolder);
      Prefix = prefixHolder[0];
      String[] nsHolder = new String[] {NS};
      SBUtils.releaseString(nsHolder);
      NS = nsHolder[0];
    }
  }
  
  /**
   * Builds a new XPath transform that shares the bound element and the XPath element with this
   * one, and copies the expression and both prefix maps entry by entry.
   */
  @Override
  protected TElXMLTransform clone_2() {
    TElXMLTransform ResultTransform = null;
    Object X = null;
    int i = 0;
    ResultTransform = new TElXMLXPathTransform();
    ResultTransform.FTransformAlgorithmURI = FTransformAlgorithmURI;
    ResultTransform.setXMLElement(FXMLElement);
    ((TElXMLXPathTransform) ResultTransform).setXPath(getXPath());
    ((TElXMLXPathTransform) ResultTransform).FXPathXMLElement = FXPathXMLElement;
    for (int stop = getNamespaceMap().getCount() - 1, i_1 = 0; i_1 <= stop; i_1++)
      ((TElXMLXPathTransform) ResultTransform).getNamespaceMap().addNamespace(getNamespaceMap().getPrefix(i_1), getNamespaceMap().getURI(i_1));
    for (int stop_1 = FFullNamespaceMap.getCount() - 1, i_2 = 0; i_2 <= stop_1; i_2++)
      ((TElXMLXPathTransform) ResultTransform).FFullNamespaceMap.addNamespace(FFullNamespaceMap.getPrefix(i_2), FFullNamespaceMap.getURI(i_2));
    return ResultTransform;
  }
  
  /**
   * The transform starts with an empty expression, empty maps and no XPath element, and is flagged
   * as commutative with canonicalization.
   */
  public TElXMLXPathTransform() {
    super();
    system.fpc_enumset_copy(EnumSet.of($SBXMLTransform$$InternEnum$1.tpC14NCommutative), FTransformProperties);
    FNamespaceMap = new TElXMLNamespaceMap();
    FFullNamespaceMap = new TElXMLNamespaceMap();
    FXPath = SBXMLDefs.EmptyXMLString;
    FXPathXMLElement = null;
  }
  
  /**
   * Frees both maps, so the object must not be used after this call; the XPath element is only
   * unlinked, not freed, because the document owns it.
   */
  @Override
  public void Destroy() {
    Object[] fullNamespaceMapHolder = new Object[] {FFullNamespaceMap};
    SBUtils.freeAndNil(fullNamespaceMapHolder);
    FFullNamespaceMap = (TElXMLNamespaceMap) fullNamespaceMapHolder[0];
    Object[] namespaceMapHolder = new Object[] {FNamespaceMap};
    SBUtils.freeAndNil(namespaceMapHolder);
    FNamespaceMap = (TElXMLNamespaceMap) namespaceMapHolder[0];
    String[] xPathHolder = new String[] {FXPath};
    SBUtils.releaseString(xPathHolder);
    FXPath = xPathHolder[0];
    FXPathXMLElement = null;
    super.Destroy();
  }
  
  /**
   * The algorithm URI reported for this class is the default version of the XPath algorithm
   * identifier.
   */
  public static String getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(Class classType) {
    String Result = "";
    Result = SBXMLDefs.xmlXPath.getDefaultVersion();
    return Result;
  }
  
  /**
   * Returns true only for URIs that the XPath algorithm identifier recognizes.
   */
  public static boolean isTransformAlgorithmSupported__fpcvirtualclassmethod__(Class classType, String AlgorithmURI) {
    boolean Result = false;
    Result = SBXMLDefs.xmlXPath.isEqual(AlgorithmURI);
    return Result;
  }
  
  /**
   * Resets state to what the constructor sets up, while keeping the two map objects allocated.
   */
  @Override
  public void clear() {
    super.clear();
    FXPath = SBXMLDefs.EmptyXMLString;
    FXPathXMLElement = null;
    FNamespaceMap.clear();
    FFullNamespaceMap.clear();
  }
  
  /**
   * Reads the expression from the XPath child as its text, and records every xmlns attribute on
   * that child as a prefix mapping.
   */
  @Override
  public void loadFromXML(TElXMLDOMElement Element) {
    String NS = "";
    String Prefix = "";
    Object X = null;
    int i = 0;
    super.loadFromXML(Element);
    // If there is no XPath child, the expression and map keep their previous values.
    FXPathXMLElement = SBXMLSec.findChildElementSig(Element, "XPath");
    if (FXPathXMLElement != null) {
      setXPath(SBXMLUtils.getStrictTextFromXMLElement(FXPathXMLElement));
      for (int stop = FXPathXMLElement.getAttributes().getCount() - 1, i_1 = 0; i_1 <= stop; i_1++) {
        if (system.fpc_unicodestr_compare_equal(FXPathXMLElement.getAttributes().getItem_2(i_1).getPrefix(), "xmlns") == 0) {
          Prefix = FXPathXMLElement.getAttributes().getItem_2(i_1).getLocalName();
          NS = FXPathXMLElement.getAttributes().getItem_2(i_1).getNodeValue();
          int prefixCount = (Prefix == null ? 0 : Prefix.length());
          // An xmlns attribute with no local name yields no prefix, so the XPath element's own
          // prefix and namespace URI are used in its place.
          if (prefixCount == 0) {
            Prefix = FXPathXMLElement.getPrefix();
            NS = FXPathXMLElement.getNamespaceURI();
          }
          int finalPrefixCount = (Prefix == null ? 0 : Prefix.length());
          // Only non-empty prefixes are stored, since the map is consulted by prefix name.
          if (finalPrefixCount > 0)
            FNamespaceMap.addNamespace(Prefix, NS);
        }
      }
      String[] prefixHolder = new String[] {Prefix};
      SBUtils.releaseString(prefixHolder);
      Prefix = prefixHolder[0];
      String[] nsHolder = new String[] {NS};
      SBUtils.releaseString(nsHolder);
      NS = nsHolder[0];
    }
  }
  
  /**
   * Writes the base transform element and then an XPath child in the XML-DSig namespace. That
   * child also becomes the here() context, which is why here() works after a save.
   */
  @Override
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument RootDocument, TElXMLCustomFormatter XMLFormatter) {
    TElXMLDOMElement Result = null;
    String S = "";
    Object X = null;
    TElXMLDOMElement XXElement = null;
    int i = 0;
    Result = super.saveToXML(RootDocument, XMLFormatter);
    FXPathXMLElement = RootDocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "XPath");
    for (int stop = getNamespaceMap().getCount() - 1, i_1 = 0; i_1 <= stop; i_1++) {
      String Prefix = getNamespaceMap().getPrefix(i_1);
      int prefixCount = (Prefix == null ? 0 : Prefix.length());
      // The reserved xml prefix is never written as an xmlns declaration; empty prefixes are
      // skipped like elsewhere.
      if ((prefixCount > 0) && (system.fpc_unicodestr_compare_equal(Prefix, "xml") != 0))
        FXPathXMLElement.setAttributeNS("", "xmlns:" + Prefix, getNamespaceMap().getURI(i_1));
      String[] prefixHolder = new String[] {Prefix};
      SBUtils.releaseString(prefixHolder);
      Prefix = prefixHolder[0];
    }
    TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, XMLFormatter, Result, FXPathXMLElement, getXPath(), (short) (0));
    return Result;
  }
  
  /**
   * Parses raw bytes into a new document, releasing any previously loaded one first, and filters
   * from its root element with no caller-supplied reference node.
   */
  @Override
  public short transformData(byte[] Data) {
    short Result = (short) 0;
    int i = 0;
    clearData();
    // The initial value is only returned if no exception escapes; on success it is replaced by the
    // node overload's result.
    Result = (short) (1);
    try {
      Object[] loadedDocumentHolder = new Object[] {FLoadedDocument};
      SBUtils.freeAndNil(loadedDocumentHolder);
      FLoadedDocument = (TElXMLDOMDocument) loadedDocumentHolder[0];
      FLoadedDocument = SBXMLTransform.loadDocumentFromData(Data);
      Result = transformData(FLoadedDocument.getDocumentElement(), null);
    }
    catch (java.lang.Exception E) {
      // Exceptions that the default handler claims are rethrown unchanged; all others are wrapped
      // in a transform error naming the XPath transform and the original message.
      if (SBBaseClasses.defaultExceptionHandler(E))
        throw E;
      else {
        throw new EElXMLTransformError(725514, "Cann't apply {0} transform to binary data. ({1})", "XPath", E.getMessage());
      }
    }
    return Result;
  }
  
  /**
   * Filters the whole document of Node. Each kept node's reference node is its parent, except that
   * Node itself is referenced by FromNode when one is given.
   */
  @Override
  public short transformData(TElXMLDOMNode Node, TElXMLDOMNode FromNode) {
    short Result = (short) 0;
    String S = "";
    TElXMLDOMNodeList NewTransformedNodes = null;
    TElXMLDOMNode[] NewReferenceNodes = new TElXMLDOMNode[0];
    int i = 0;
    TElXMLNodeSet NodeSet = null;
    String SelectExpression = "";
    clearData();
    Result = (short) (4);
    if (Node != null) {
      // The full map must be rebuilt before selection so that prefixes used in the expression
      // resolve.
      updateKnownNamespaceURIs();
      int xPathCount = (getXPath() == null ? 0 : getXPath().length());
      // An empty expression selects every node; otherwise the expression becomes a predicate on
      // every node. For example, "not(self::a)" becomes "(//. | //@* |
      // //namespace::*)[not(self::a)]".
      SelectExpression = ((xPathCount <= 0) ? "(//. | //@* | //namespace::*)" : "(//. | //@* | //namespace::*)[" + getXPath() + "]");
      NodeSet = SBXMLTransform.selectNodes(Node, SelectExpression, FFullNamespaceMap, new TSBXPathCustomFunctionEvent(this, "handleCustomFunction", new Class[] {TObject.class, String.class, ArrayList[].class}));
      // Walking backwards keeps the indexes of unvisited nodes valid while items are deleted.
      for (int stop = NodeSet.getCount() - 1; stop >= 0; stop--) {
        // Document nodes, doctype nodes, and elements whose name is a single space are never part
        // of the output.
        if ((NodeSet.getNode(stop) instanceof TElXMLDOMDocument) || (NodeSet.getNode(stop) instanceof TElXMLDOMDocumentType) || ((NodeSet.getNode(stop) instanceof TElXMLDOMElement) && (system.fpc_unicodestr_compare_equal(NodeSet.getNode(stop).getNodeName(), " ") == 0))) {
          NodeSet.delete(stop);
        }
      }
      // Sizes the reference array to exactly one slot per kept node, so the two lists stay
      // index-aligned.
      NewReferenceNodes = (TElXMLDOMNode[]) system.fpc_setlength_dynarr_generic(NewReferenceNodes, new TElXMLDOMNode[NodeSet.getCount()], false, true);
      for (int stop_1 = NodeSet.getCount() - 1, i_1 = 0; i_1 <= stop_1; i_1++) {
        if ((NodeSet.getNode(i_1) == Node) && (FromNode != null)) {
          NewReferenceNodes[i_1] = FromNode;
        }
        else {
          NewReferenceNodes[i_1] = NodeSet.getNode(i_1).getParentNode();
        }
      }
      TElXMLDOMNodeList[] transformedNodesHolder = new TElXMLDOMNodeList[] {FTransformedNodes};
      TElXMLDOMNode[][] referenceNodesHolder = new TElXMLDOMNode[][] {FReferenceNodes};
      // Converts the node set and its parallel reference array into the inherited result fields.
      SBXMLTransform.convertNodesToList(NodeSet, NewReferenceNodes, transformedNodesHolder, referenceNodesHolder);
      FTransformedNodes = transformedNodesHolder[0];
      FReferenceNodes = referenceNodesHolder[0];
      Object[] nodeSetHolder = new Object[] {NodeSet};
      SBUtils.freeAndNil(nodeSetHolder);
      NodeSet = (TElXMLNodeSet) nodeSetHolder[0];
    }
    return Result;
  }
  
  /**
   * Runs the same filter from each input node in turn and merges the results. A node is kept only
   * the first time it appears, and input nodes are referenced by the matching FromNodes entry.
   */
  @Override
  public short transformData(TElXMLDOMNodeList Nodes, TElXMLDOMNode[] FromNodes) {
    short Result = (short) 0;
    TElXMLDOMNode[] NewReferenceNodes = new TElXMLDOMNode[0];
    int counter = 0;
    String S = "";
    TElXMLNodeSet ProcessedNodes = null;
    TElXMLNodeSet NS = null;
    TElXMLDOMNode Node = null;
    int i = 0;
    int j = 0;
    int k = 0;
    int l = 0;
    int m = 0;
    int n = 0;
    String SelectExpression = "";
    clearData();
    Result = (short) (4);
    if (Nodes != null) {
      updateKnownNamespaceURIs();
      int xPathCount = (getXPath() == null ? 0 : getXPath().length());
      SelectExpression = ((xPathCount <= 0) ? "(//. | //@* | //namespace::*)" : "(//. | //@* | //namespace::*)[" + getXPath() + "]");
      // Collects nodes across all inputs; the later hasNode check against it removes duplicates
      // between selections.
      ProcessedNodes = new TElXMLNodeSet(false);
      NewReferenceNodes = new TElXMLDOMNode[0];
      try {
        for (int stop = Nodes.getLength() - 1, j_1 = 0; j_1 <= stop; j_1++) {
          Node = Nodes.getItem(j_1);
          NS = SBXMLTransform.selectNodes(Node, SelectExpression, FFullNamespaceMap, new TSBXPathCustomFunctionEvent(this, "handleCustomFunction", new Class[] {TObject.class, String.class, ArrayList[].class}));
          if (NS != null) {
            for (int stop_1 = NS.getCount() - 1; stop_1 >= 0; stop_1--) {
              // Besides the unwanted node kinds, any node already kept from an earlier input is
              // removed. So if inputs A and B select overlapping nodes, the shared nodes stay only
              // with A's references.
              if ((ProcessedNodes.hasNode(NS.getNode(stop_1))) || (NS.getNode(stop_1) instanceof TElXMLDOMDocument) || (NS.getNode(stop_1) instanceof TElXMLDOMDocumentType) || ((NS.getNode(stop_1) instanceof TElXMLDOMElement) && (system.fpc_unicodestr_compare_equal(NS.getNode(stop_1).getNodeName(), " ") == 0))) {
                NS.delete(stop_1);
              }
            }
            // i is the number of references gathered so far; this input's nodes are appended after
            // them.
            i = (NewReferenceNodes != null ? NewReferenceNodes.length : 0);
            NewReferenceNodes = (TElXMLDOMNode[]) system.fpc_setlength_dynarr_generic(NewReferenceNodes, new TElXMLDOMNode[i + NS.getCount()], false, true);
            for (int stop_2 = NS.getCount() - 1, k_1 = 0; k_1 <= stop_2; k_1++) {
              l = 0;
              Node = NS.getNode(k_1);
              ProcessedNodes.add(Node);
              m = -1;
              // look up the node's position among the input nodes
              for (int stop_3 = Nodes.getLength() - 1, k_2 = 0; k_2 <= stop_3; k_2++) {
                if (Nodes.getItem(k_2) == Node) {
                  m = k_2;
                  l = 1;
                  break;
                }
              }
              // A selected node that is one of the inputs, say Nodes item 2, gets FromNodes[2] as
              // its reference; otherwise, or when FromNodes is empty, its parent is used.
              if ((l == 0) || ((FromNodes != null ? FromNodes.length : 0) == 0)) {
                NewReferenceNodes[i + k_1] = Node.getParentNode();
              }
              else {
                NewReferenceNodes[i + k_1] = FromNodes[m];
              }
            }
            Object[] nsHolder = new Object[] {NS};
            SBUtils.freeAndNil(nsHolder);
            NS = (TElXMLNodeSet) nsHolder[0];
          }
        }
        TElXMLDOMNodeList[] transformedNodesHolder = new TElXMLDOMNodeList[] {FTransformedNodes};
        TElXMLDOMNode[][] referenceNodesHolder = new TElXMLDOMNode[][] {FReferenceNodes};
        // Runs only after every input has been processed; ProcessedNodes and NewReferenceNodes are
        // aligned because nodes were added to both in the same order.
        SBXMLTransform.convertNodesToList(ProcessedNodes, NewReferenceNodes, transformedNodesHolder, referenceNodesHolder);
        FTransformedNodes = transformedNodesHolder[0];
        FReferenceNodes = referenceNodesHolder[0];
        Object[] processedNodesHolder = new Object[] {ProcessedNodes};
        SBUtils.freeAndNil(processedNodesHolder);
        ProcessedNodes = (TElXMLNodeSet) processedNodesHolder[0];
      }
      finally {
        // Runs on success and on failure, dropping the working expression and reference array.
        String[] selectExpressionHolder = new String[] {SelectExpression};
        SBUtils.releaseString(selectExpressionHolder);
        SelectExpression = selectExpressionHolder[0];
        NewReferenceNodes = new TElXMLDOMNode[0];
        NewReferenceNodes = new TElXMLDOMNode[0];
      }
    }
    return Result;
  }
  
  public TElXMLNamespaceMap getNamespaceMap() {
    TElXMLNamespaceMap Result = null;
    return FNamespaceMap;
  }
  
  public String getXPath() {
    String Result = "";
    return FXPath;
  }
  
  public void setXPath(String Value) {
    FXPath = Value;
  }
  
  /**
   * Class-level factory that always builds a plain TElXMLXPathTransform.
   */
  public static TElXMLXPathTransform create__fpcvirtualclassmethod__(Class classType) {
    TElXMLXPathTransform Result = null;
    Result = new TElXMLXPathTransform();
    return Result;
  }
  /**
   * Looks up create__fpcvirtualclassmethod__ by name on the given class and invokes it with no
   * arguments, so the object built depends on classType.
   */
  public static TElXMLXPathTransform create(Class classType) {
    VirtualClassMethodPV method = new VirtualClassMethodPV();
    (new VirtualClassMethodPV(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class})).fpcDeepCopy(method);
    return method.invoke();
  }
  
  
  /**
   * Delegates to the base class helper, passing classType through.
   */
  public static String getDefaultTransformAlgorithmURI(Class classType) {
    String Result = "";
    Result = TElXMLTransform.getDefaultTransformAlgorithmURI(classType);
    return Result;
  }
  
  public static boolean isTransformAlgorithmSupported(Class classType, String AlgorithmURI) {
    boolean Result = false;
    Result = TElXMLTransform.isTransformAlgorithmSupported(classType, AlgorithmURI);
    return Result;
  }
  
  public static void fpc_init_typed_consts_helper() {
  }
  
  /**
   * Callable wrapper that binds a target, method name and argument types, and returns the call
   * result as a TElXMLXPathTransform.
   */
  private static final class VirtualClassMethodPV extends FpcBaseProcVarType {
      public VirtualClassMethodPV(Object target, String methodName, Class[] argTypes) {
        super(target, methodName, argTypes);
      }
      
      public VirtualClassMethodPV(TMethod m) {
        super(m);
      }
      
      public VirtualClassMethodPV() {
      }
      
      public final TElXMLXPathTransform invoke() {
        Object[] args = {};
        return (TElXMLXPathTransform) invokeObjectFunc(args);
      }
  }
}
