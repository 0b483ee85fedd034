/*
 * Implements the XML canonicalization transform, which turns a node, a node list or raw XML bytes
 * into canonical UTF-8 bytes using one of seven method codes. The setter maps a code to an
 * algorithm URI, and loadFromXML maps a URI back to a code. Only codes 3 and 4 (the exclusive
 * URIs) carry an inclusive-namespaces prefix list, which loadFromXML reads from an
 * InclusiveNamespaces child and saveToXML writes back. concatTransforms folds a following C14N
 * transform into this one where the two methods combine. Static class-taking helpers answer which
 * URIs are supported and create instances per class.
 */
package obnorix.XMLSecurity;

import java.util.EnumSet;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;

public class TElXMLC14NTransform extends TElXMLTransform {
	/**
	 * Method code from 1 to 7 as mapped in setCanonicalizationMethod; clear() and concatTransforms
	 * write it directly without going through that setter.
	 */
	protected short FCanonicalizationMethod;
	/**
	 * Inclusive-namespaces prefix list; the setters keep it meaningful only for codes 3 and 4 and
	 * empty it for other codes.
	 */
	protected String FInclNSPrefixList;
	/**
	 * Namespace prefix that saveToXML binds to the exclusive-C14N namespace on the
	 * InclusiveNamespaces element; constructors default it to "ec".
	 */
	protected String FExclCanonPrefix;
	
	/**
	 * Copies fields directly instead of calling the setters, so the copy keeps the current URI and
	 * prefix list without re-validation or list reset.
	 */
	@Override
	protected TElXMLTransform clone_2() {
		String expURI = "";
		TElXMLC14NTransform res = null;
		expURI = FTransformAlgorithmURI;
		res = new TElXMLC14NTransform();
		res.FTransformAlgorithmURI = expURI;
		res.setXMLElement(FXMLElement);
		res.FCanonicalizationMethod = FCanonicalizationMethod;
		res.FInclNSPrefixList = FInclNSPrefixList;
		res.FExclCanonPrefix = FExclCanonPrefix;
		
		return res;
	}
	
	public final void setCanonicalizationMethod(short Value) {
		if (Value == 0) {
			throw new EElXMLTransformError(725057, "Bad canonicalization method.");
		}
		FCanonicalizationMethod = Value;
		// Non-exclusive codes cannot use a prefix list, so switching for example from 3 to 1 drops
		// any list set earlier.
		if (!(getCanonicalizationMethod() == 3 || getCanonicalizationMethod() == 4)) {
			FInclNSPrefixList = "";
		}
		// Keeps FTransformAlgorithmURI in step with the code; codes above 7 or below 1 reach the
		// default branch and throw.
		switch ( getCanonicalizationMethod() ) {
			case 1: 
				FTransformAlgorithmURI = SBXMLDefs.xmlCanonicalization.getDefaultVersion();
				break;
			case 2: 
				FTransformAlgorithmURI = SBXMLDefs.xmlCanonicalizationWithComments.getDefaultVersion();
				break;
			case 3: 
				FTransformAlgorithmURI = SBXMLDefs.xmlCanonicalizationExcl.getDefaultVersion();
				break;
			case 4: 
				FTransformAlgorithmURI = SBXMLDefs.xmlCanonicalizationExclWithComments.getDefaultVersion();
				break;
			case 5: 
				FTransformAlgorithmURI = "http://www.w3.org/2000/09/xmldsig#minimal";
				break;
			case 6: 
				FTransformAlgorithmURI = SBXMLDefs.xmlCanonicalization_v1_1.getDefaultVersion();
				break;
			case 7: 
				FTransformAlgorithmURI = SBXMLDefs.xmlCanonicalizationWithComments_v1_1.getDefaultVersion();
				break;
			default:
				throw new EElXMLTransformError(725057, "Bad canonicalization method.");
		}
	}
	
	public TElXMLC14NTransform() {
		super();
		// Marks this transform with every property from tpConcatenate through tpC14NCommutative
		// before the method code is set.
		system.fpc_enumset_copy(EnumSet.range($SBXMLTransform$$InternEnum$1.tpConcatenate, $SBXMLTransform$$InternEnum$1.tpC14NCommutative), FTransformProperties);
		// The setter runs first and also sets the URI; the prefix list is assigned after it, so
		// the list ends as EmptyXMLString whatever the setter left.
		setCanonicalizationMethod((short) 1);
		FInclNSPrefixList = SBXMLDefs.EmptyXMLString;
		FExclCanonPrefix = "ec";
	}
	
	public TElXMLC14NTransform(short CanonicalizationMethod) {
		super();
		system.fpc_enumset_copy(EnumSet.range($SBXMLTransform$$InternEnum$1.tpConcatenate, $SBXMLTransform$$InternEnum$1.tpC14NCommutative), FTransformProperties);
		setCanonicalizationMethod(CanonicalizationMethod);
		FInclNSPrefixList = SBXMLDefs.EmptyXMLString;
		FExclCanonPrefix = "ec";
	}
	
	@Override
	public void Destroy() {
		// releaseString takes a one-element array so it can replace the string; the element is
		// copied back into the field afterwards.
		String[] releasedPrefixList = { FInclNSPrefixList };
		SBUtils.releaseString(releasedPrefixList);
		FInclNSPrefixList = releasedPrefixList[0];
		String[] releasedPrefix = { FExclCanonPrefix };
		SBUtils.releaseString(releasedPrefix);
		FExclCanonPrefix = releasedPrefix[0];
		super.Destroy();
	}
	
	@Override
	public void clear() {
		super.clear();
		// Resets the code straight to 1 without the setter, so FTransformAlgorithmURI is not
		// recomputed by this method.
		FCanonicalizationMethod = 1;
		FInclNSPrefixList = SBXMLDefs.EmptyXMLString;
	}
	
	@SuppressWarnings("null")
	@Override
	public void loadFromXML(TElXMLDOMElement Value) {
		TElXMLDOMNode child = null;
		// clear() runs before the null check, so even a rejected null argument leaves this
		// transform reset.
		clear();
		if (Value == null) {
			throw new EElXMLTransformError(725003, "No XML element available.");
		}
		FTransformAlgorithmURI = Value.getAttribStrings( "Algorithm");
		// only the exclusive methods keep the element and read an InclusiveNamespaces child
		if (SBXMLDefs.xmlCanonicalization.isEqual(FTransformAlgorithmURI)) {
			setCanonicalizationMethod((short) 1);
			return;
		}
		else if (SBXMLDefs.xmlCanonicalizationWithComments.isEqual(FTransformAlgorithmURI)) {
			setCanonicalizationMethod((short) 2);
			return;
		}
		else if (SBXMLDefs.xmlCanonicalization_v1_1.isEqual(FTransformAlgorithmURI)) {
			setCanonicalizationMethod((short) 6);
			return;
		}
		else if (SBXMLDefs.xmlCanonicalizationWithComments_v1_1.isEqual(FTransformAlgorithmURI)) {
			setCanonicalizationMethod((short) 7);
			return;
		}
		else if ("http://www.w3.org/2000/09/xmldsig#minimal".equals(FTransformAlgorithmURI)) {
			setCanonicalizationMethod((short) 5);
			return;
		}
		else if (SBXMLDefs.xmlCanonicalizationExcl.isEqual(FTransformAlgorithmURI)) {
			setCanonicalizationMethod((short) 3);
		}
		else if (SBXMLDefs.xmlCanonicalizationExclWithComments.isEqual(FTransformAlgorithmURI)) {
			setCanonicalizationMethod((short) 4);
		}
		else {
			throw new EElXMLTransformError(725508, "Bad transform algorithm.");
		}
		
		// Only the exclusive branches reach here, so only they keep the element and scan its
		// children.
		FXMLElement = Value;
		
		String FInclNSPrefix = null;
		
		child = Value.getFirstChild();
		// Children allowed are DOM text (3) and comment (8) nodes and InclusiveNamespaces elements
		// in the exclusive-C14N namespace; any other child throws. With several
		// InclusiveNamespaces children, the last one's PrefixList wins.
		while (child != null) {
			if (child.getNodeType() == 1 && "InclusiveNamespaces".equals(child.getLocalName()) && "http://www.w3.org/2001/10/xml-exc-c14n#".equals(child.getNamespaceURI())) {
				FInclNSPrefix = ((TElXMLDOMElement) child).getAttribStrings( "PrefixList");
				// Safe from the setter's exception because the code was already set to 3 or 4
				// above.
				setInclusiveNamespacesPrefixList(FInclNSPrefix);
			}
			else if (child.getNodeType() != 3 && child.getNodeType() != 8) {
				throw new EElXMLTransformError(725009, "Invalid XML element.");
			}
			child = child.getNextSibling();
		}
	}
	
	@Override
	public TElXMLDOMElement saveToXML(final TElXMLDOMDocument ADocument, final TElXMLCustomFormatter AFormatter) {
		TElXMLDOMElement element = null;
		TElXMLDOMElement subElement = null;
		element = super.saveToXML(ADocument, AFormatter);
		// The child element is written only for exclusive methods with a non-empty list; with no
		// list the output is the base element alone.
		if (getCanonicalizationMethod() == 3 || getCanonicalizationMethod() == 4) {
			int inclusiveNamespacesPrefixListLen = 0;
			{
				String with_0 = getInclusiveNamespacesPrefixList();
				inclusiveNamespacesPrefixListLen = with_0 == null ? 0 : with_0.length();
			}
			if (inclusiveNamespacesPrefixListLen > 0) {
				subElement = ADocument.createElementNS("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces");
				// Declares FExclCanonPrefix for the exclusive-C14N namespace on the new element
				// before its PrefixList attribute is set.
				SBXMLUtils.addPrefixes(subElement, FExclCanonPrefix, "http://www.w3.org/2001/10/xml-exc-c14n#");
				subElement.setAttribStrings( "PrefixList", getInclusiveNamespacesPrefixList());
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, element, subElement);
			}
		}
		return element;
	}
	
	
	@Override
	public short transformData(final byte[] Data) {
		short result = 0;
		TElXMLDOMDocument doc = null;
		clearData();
		result = 1;
		try {
			// Parses the bytes into a temporary document and canonicalizes its root element with
			// no stop node; the finally block frees the document whether or not the transform
			// throws.
			doc = SBXMLTransform.loadDocumentFromData(Data);
			try {
				result = transformData(doc.getDocumentElement(), null);
			} finally {
				Object[] freed = { doc };
				SBUtils.freeAndNil(freed);
				doc = (TElXMLDOMDocument) freed[0];
			}
		} catch (Exception e) {
			// When defaultExceptionHandler returns false, the failure is wrapped in a C14N
			// transform error carrying the original message; otherwise the original exception is
			// rethrown.
			if (!SBBaseClasses.defaultExceptionHandler(e)) {
				throw new EElXMLTransformError(725514, "Cann't apply {0} transform to binary data. ({1})", "C14N", e.getMessage());
			} else 
				throw e;
		}
		return result;
	}
	
	
	@Override
	public short transformData(TElXMLDOMNode Node, TElXMLDOMNode NodeStop) {
		String xml = "";
		short result = 0;
		clearData();
		result = 1;
		// A null node leaves the data cleared and still returns 1.
		if (Node != null) {
			// Exclusive methods pass the prefix list and ignore NodeStop; the other methods honour
			// NodeStop only when Node is an element, and serialize a non-element node whole.
			if (getCanonicalizationMethod() == 3 || getCanonicalizationMethod() == 4) {
				xml = Node.getOuterXMLCanonical(getCanonicalizationMethod(), getInclusiveNamespacesPrefixList());
			}
			else {
				if (!(Node instanceof TElXMLDOMElement)) {
					xml = Node.getOuterXMLCanonical(getCanonicalizationMethod());
				}
				else {
					xml = ((TElXMLDOMElement) Node).getOuterXMLCanonical(getCanonicalizationMethod(), NodeStop);
				}
			}
			try {
				// The canonical string is stored as UTF-8; the finally block releases the
				// temporary string even if conversion fails.
				FTransformedData = SBStrUtils.strToUTF8(xml);
			} finally {
				String[] released = { xml };
				SBUtils.releaseString(released);
			}
		}
		return result;
	}
	
	@Override
	public short transformData(final TElXMLDOMNodeList Nodes, TElXMLDOMNode[] NodeStops) {
		short result = 0;
		clearData();
		result = 1;
		if (Nodes != null) {
			// Canonicalizes the whole list in one helper call, passing the stop nodes, method code
			// and prefix list.
			FTransformedData = SBXMLTransform.transformNodesToData(Nodes, NodeStops, getCanonicalizationMethod(), getInclusiveNamespacesPrefixList());
		}
		return result;
	}
	public short getCanonicalizationMethod() {
		short result = 0;
		result = FCanonicalizationMethod;
		return result;
	}
	
	public String getExclusiveCanonicalizationPrefix() {
		String result = "";
		result = FExclCanonPrefix;
		return result;
	}
	
	public void setExclusiveCanonicalizationPrefix(String Value) {
		FExclCanonPrefix = Value;
	}
	
	public String getInclusiveNamespacesPrefixList() {
		String result = "";
		result = FInclNSPrefixList;
		return result;
	}
	
	public final void setInclusiveNamespacesPrefixList(String Value) {
		// Rejects a prefix list for any non-exclusive method, so callers must set code 3 or 4
		// first.
		if (getCanonicalizationMethod() == 3 || getCanonicalizationMethod() == 4) {
			FInclNSPrefixList = Value;
		}
		else {
			throw new EElXMLTransformError(724996, "Canonicalization method doesn't support InclusiveNamespaces PrefixList.");
		}
	}

	public static	String getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(final Class cls) {
		return SBXMLDefs.xmlCanonicalization.getDefaultVersion();
	}

	public static	boolean isTransformAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, String URI) {
		boolean result = false;
		// Accepts the same seven URIs that loadFromXML maps to a code.
		result = SBXMLDefs.xmlCanonicalization.isEqual(URI) || SBXMLDefs.xmlCanonicalizationWithComments.isEqual(URI) || SBXMLDefs.xmlCanonicalization_v1_1.isEqual(URI) || SBXMLDefs.xmlCanonicalizationWithComments_v1_1.isEqual(URI) || SBXMLDefs.xmlCanonicalizationExcl.isEqual(URI) || SBXMLDefs.xmlCanonicalizationExclWithComments.isEqual(URI) || "http://www.w3.org/2000/09/xmldsig#minimal".equals(URI);
		return result;
	}

	public static	TElXMLC14NTransform create__fpcvirtualclassmethod__(final Class cls) {
		return new TElXMLC14NTransform();
	}


	/**
	 * Resolves a method named create__fpcvirtualclassmethod__ for the given class through
	 * FpcBaseProcVarType and invokes it, so the class passed in picks which create runs.
	 */
	public static	TElXMLC14NTransform create(final Class cls) {
		class VirtualClassMethodHolder extends FpcBaseProcVarType {
			@SuppressWarnings("unchecked")
			public VirtualClassMethodHolder() {
				super();
			}

			@SuppressWarnings("unchecked")
			public VirtualClassMethodHolder(Object obj, String methodName, Class[] args) {
				super(obj,methodName,args);
			}

			@SuppressWarnings("unchecked")
			public VirtualClassMethodHolder(TMethod holder) {
				super(holder);
			}

			public TElXMLC14NTransform invoke() {
				Object[] args = {};
				return (TElXMLC14NTransform)invokeObjectFunc(args);
			}
		}

		return new VirtualClassMethodHolder(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).invoke();
	}


	/**
	 * Forwards to the base class's class-taking version, passing cls unchanged.
	 */
	public static	String getDefaultTransformAlgorithmURI(final Class cls) {
		return TElXMLTransform.getDefaultTransformAlgorithmURI(cls);
	}


	/**
	 * Forwards to the base class's class-taking version with the same class and URI.
	 */
	public static	boolean isTransformAlgorithmSupported(final Class cls, String URI) {
		return TElXMLTransform.isTransformAlgorithmSupported(cls, URI);
	}


	@Override
	protected 	boolean concatTransforms(final TElXMLTransform TransformToConcat, boolean skipAllProperties) {
		boolean result = false;
		result = false;
		if (!(TransformToConcat instanceof TElXMLC14NTransform)) {
			return result;
		}
		// A following code 1 always wins: this transform becomes code 1 with an empty list.
		if (((TElXMLC14NTransform) TransformToConcat).FCanonicalizationMethod != 1) {
			if (FCanonicalizationMethod < 0) {
				return result;
			}
			else switch ( FCanonicalizationMethod) {
			case 0: 
				FCanonicalizationMethod = ((TElXMLC14NTransform) TransformToConcat).FCanonicalizationMethod;
				FInclNSPrefixList = ((TElXMLC14NTransform) TransformToConcat).FInclNSPrefixList;
				result = true;
				break;
			// Code 1 followed by 2 becomes 2; code 6 followed by 7 becomes 7 in the same way
			// below.
			case 1: 
				if (((TElXMLC14NTransform) TransformToConcat).FCanonicalizationMethod == 2) {
					FCanonicalizationMethod = 2;
					FInclNSPrefixList = "";
					result = true;
				}
				break;
			case 2: 
				if (((TElXMLC14NTransform) TransformToConcat).FCanonicalizationMethod == 2) {
					FInclNSPrefixList = "";
					result = true;
				}
				break;
			case 3: 
				if (((TElXMLC14NTransform) TransformToConcat).FCanonicalizationMethod == 3) {
					result = true;
					// Same-kind exclusive transforms merge lists with a space, e.g. "ds" followed
					// by "xs" gives "ds xs"; an empty following list leaves this list unchanged.
					if ((((TElXMLC14NTransform) TransformToConcat).FInclNSPrefixList == null?0:((TElXMLC14NTransform) TransformToConcat).FInclNSPrefixList.length()) > 0) {
						String[] joined = { FInclNSPrefixList };
						system.fpc_unicodestr_concat_multi(joined, new String[] { FInclNSPrefixList, " ", ((TElXMLC14NTransform) TransformToConcat).FInclNSPrefixList });
						FInclNSPrefixList = joined[0];
					}
				}
				break;
			case 4: 
				if (((TElXMLC14NTransform) TransformToConcat).FCanonicalizationMethod == 4) {
					result = true;
					if ((((TElXMLC14NTransform) TransformToConcat).FInclNSPrefixList == null?0:((TElXMLC14NTransform) TransformToConcat).FInclNSPrefixList.length()) > 0) {
						String[] joined = { FInclNSPrefixList };
						system.fpc_unicodestr_concat_multi(joined, new String[] { FInclNSPrefixList, " ", ((TElXMLC14NTransform) TransformToConcat).FInclNSPrefixList });
						FInclNSPrefixList = joined[0];
					}
				}
				break;
			case 5: 
				// Code 5 absorbs whatever follows it, adopting the other's code and list unless
				// that code is 0, and reports success either way.
				result = true;
				if (((TElXMLC14NTransform) TransformToConcat).FCanonicalizationMethod != 0) {
					FCanonicalizationMethod = ((TElXMLC14NTransform) TransformToConcat).FCanonicalizationMethod;
					FInclNSPrefixList = ((TElXMLC14NTransform) TransformToConcat).FInclNSPrefixList;
				}
				break;
			case 6: 
				if (((TElXMLC14NTransform) TransformToConcat).FCanonicalizationMethod == 7) {
					FCanonicalizationMethod = 7;
					FInclNSPrefixList = "";
					result = true;
				}
				break;
			case 7: 
				if (((TElXMLC14NTransform) TransformToConcat).FCanonicalizationMethod == 7) {
					FInclNSPrefixList = "";
					result = true;
				}
				break;
			default: result = false;
			}
		}
		else {
			FCanonicalizationMethod = 1;
			FInclNSPrefixList = "";
			result = true;
		}
		return result;
	}


	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
