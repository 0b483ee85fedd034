/*
 * Represents a WS-Security SecurityTokenReference element: the optional Id, TokenType and Usage
 * attributes plus at most one child form, which is a Reference, a KeyIdentifier or a copy of an
 * Embedded element. loadFromXML first calls clear, then checks the element, reads the attributes
 * and keeps the first matching WSSE child, setting FReferenceType to 1, 2 or 3. saveToXML rebuilds
 * the element from the same fields and writes only the child form that FReferenceType selects. The
 * Reference and KeyIdentifier objects are created once in the constructors, reused by clear and
 * released by Destroy. The embedded node is released only when FOwnResources is set.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * WSSE SecurityTokenReference implementation
 * 
 * <p>The &lt;SecurityTokenReference&gt; element references a security token.</p>
 * 
 * <h1>Namespaces:</h1>
 * 
 * <pre>
 * xmlns:wsse=
 * "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"
 * SecurityTokenReference 
 * 	ID          ? 
 * 	TokenType   ? 
 * 	Usage       ?
 * {
 * 	wsse:Reference|wsse:KeyIdentifier|wsse:Embedded
 * }
 * </pre>
 * 
 * <h1>Attributes:</h1>
 * 
 * <ul>
 *   <li>wsu:Id [optional] : xs:string
 *   An XML unique identifier. </li>
 *   <li>TokenType [optional] : xs:anyURI
 *   Indicates an absolute URI used to descripe the token type. </li>
 *   <li>Usage [optional] : xs:anyURI
 *   Indicates an absolute URI that describe the intended usage for a 
 *   security token. </li>
 * </ul>
 * 
 * <h1>Elements:</h1>
 * 
 * <ul>
 *   <li>Reference [choice] : wsse:ReferenceType
 *   Direct reference to a security token.</li>
 *   <li>KeyIdentifier [choice] : wsse:KeyIdentifierType
 *   Identify a security token using a known identifier and type.</li>
 *   <li>Embedded [choice]
 *   A security token embedded in the reference.</li>
 * </ul>
 */
public class TElXMLWSSESecurityTokenReference extends TElXMLKeyInfoData {

	// protected:
	protected TElXMLWSSEReference FReference;
	protected TElXMLWSSEKeyIdentifier FKeyIdentifier;
	/**
	 * Holds the Embedded element itself as cloned by loadFromXML, not its children; saveToXML
	 * copies its children into a new wrapper, and clear and Destroy free it only when
	 * FOwnResources is true.
	 */
	protected TElXMLDOMNode FEmbeddedNode;
	protected String FID;
	protected String FTokenType;
	protected String FUsage;
	/**
	 * Selects the child form: 0 none, 1 Reference, 2 KeyIdentifier, 3 Embedded. saveToXML writes
	 * only the form this names, whatever the other fields hold.
	 */
	protected short FReferenceType;
	
	static {
		// The helper called here has an empty body, so class loading sets up nothing.
		fpc_init_typed_consts_helper();
	}

	// public:
	public TElXMLWSSESecurityTokenReference(boolean ownResources) {
		// Both child objects are always allocated here, so getReference and getKeyIdentifier
		// return usable objects until Destroy.
		super(ownResources);
		FReference = new TElXMLWSSEReference();
		FKeyIdentifier = new TElXMLWSSEKeyIdentifier();
		FEmbeddedNode = null;
		FID = SBXMLDefs.EmptyXMLString;
		FTokenType = SBXMLDefs.EmptyXMLString;
		FUsage = SBXMLDefs.EmptyXMLString;
		FReferenceType = 0;
	}

	public TElXMLWSSESecurityTokenReference(boolean ownResources,
			TElCustomCryptoProviderManager cryptoProviderManager,
			TElCustomCryptoProvider cryptoProvider) {
		super(ownResources, cryptoProviderManager, cryptoProvider);
		FReference = new TElXMLWSSEReference();
		FKeyIdentifier = new TElXMLWSSEKeyIdentifier();
		FEmbeddedNode = null;
		FID = SBXMLDefs.EmptyXMLString;
		FTokenType = SBXMLDefs.EmptyXMLString;
		FUsage = SBXMLDefs.EmptyXMLString;
		FReferenceType = 0;
	}

	@Override
	public void Destroy() {
		// freeAndNil takes a one-element array so that it can write the cleared reference back,
		// and the field is then reread from the array; the same pattern repeats for every field
		// below.
		Object[] referenceHolder = new Object[] { FReference };
		SBUtils.freeAndNil(referenceHolder);
		FReference = (TElXMLWSSEReference) referenceHolder[0];
		Object[] keyIdentifierHolder = new Object[] { FKeyIdentifier };
		SBUtils.freeAndNil(keyIdentifierHolder);
		FKeyIdentifier = (TElXMLWSSEKeyIdentifier) keyIdentifierHolder[0];
		// The embedded node is freed only when this object owns its resources; otherwise the
		// reference is only dropped and the node is left to its owner.
		if (!FOwnResources) {
			FEmbeddedNode = null;
		} else {
			Object[] embeddedHolder = new Object[] { FEmbeddedNode };
			SBUtils.freeAndNil(embeddedHolder);
			FEmbeddedNode = (TElXMLDOMNode) embeddedHolder[0];
		}
		String[] idHolder = new String[] { FID };
		SBUtils.releaseString(idHolder);
		FID = idHolder[0];
		String[] tokenTypeHolder = new String[] { FTokenType };
		SBUtils.releaseString(tokenTypeHolder);
		FTokenType = tokenTypeHolder[0];
		String[] usageHolder = new String[] { FUsage };
		SBUtils.releaseString(usageHolder);
		FUsage = usageHolder[0];
		// The parent is destroyed last, after this class has released its own fields.
		super.Destroy();
	}

	/**
	 * <p>This <xref keyword="method"/> clears the Security Token Reference
	 * object.</p>
	 */
	public final void clear() {
		// The child objects are cleared in place rather than replaced, so references that callers
		// hold from getReference or getKeyIdentifier stay valid.
		FReference.clear();
		FKeyIdentifier.clear();
		if (!FOwnResources) {
			FEmbeddedNode = null;
		} else {
			Object[] embeddedHolder = new Object[] { FEmbeddedNode };
			SBUtils.freeAndNil(embeddedHolder);
			FEmbeddedNode = (TElXMLDOMNode) embeddedHolder[0];
		}
		FID = SBXMLDefs.EmptyXMLString;
		FTokenType = SBXMLDefs.EmptyXMLString;
		FUsage = SBXMLDefs.EmptyXMLString;
		FReferenceType = 0;
	}

	/**
	 * <p>This <xref keyword="method"/> loads the Security Token Reference data
	 * from an existing WSSE node.</p>
	 * 
	 * @param node Initial XML node.
	 */
	@Override
	public void loadFromXML(TElXMLDOMNode node) {
		TElXMLDOMNode currChild = null;
		// clear runs before any check, so every call resets the object, even one that then throws
		// for a null or wrong node.
		clear();
		if (node != null) {
			// Only a DOM element whose local name is SecurityTokenReference and whose namespace is
			// the WSSE 1.0 secext URI is accepted; anything else throws 725009.
			if ((!(((node instanceof TElXMLDOMElement))) || 
					system.fpc_unicodestr_compare_equal(
							node.getLocalName(), 
							"SecurityTokenReference") != 0 
						|| system.fpc_unicodestr_compare_equal(
								node.getNamespaceURI(), 
								"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd") != 0)) {
				throw new EElXMLWSSError(725009, 
						"Invalid XML element.");
			}
			FID = SBXMLWSSCore.wsuGetElementId((TElXMLDOMElement) node);
			FTokenType = (((TElXMLDOMElement) node)).getAttribStrings("TokenType");
			FUsage = (((TElXMLDOMElement) node)).getAttribStrings("Usage");
			currChild = node.getFirstChild();
			// The scan stops at the first child named Reference, KeyIdentifier or Embedded. For
			// children [KeyIdentifier, Reference], the type becomes 2 and the Reference is never
			// read. If no child matches, the type stays 0.
			while (currChild != null) {
				// only element children in the WSSE namespace are considered
				if (currChild.getNodeType() == 1 && 
						system.fpc_unicodestr_compare_equal(currChild.getNamespaceURI(), 
								"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd") == 0) {
					if (system.fpc_unicodestr_compare_equal(currChild.getLocalName(), "Reference") == 0) {
						FReference.loadFromXML((TElXMLDOMElement) currChild);
						FReferenceType = 1;
						break;
					} else {
						if (system.fpc_unicodestr_compare_equal(currChild.getLocalName(), "KeyIdentifier") == 0) {
							FKeyIdentifier.loadFromXML((TElXMLDOMElement) currChild);
							FReferenceType = 2;
							break;
						} else {
							if (system.fpc_unicodestr_compare_equal(currChild.getLocalName(), "Embedded") == 0) {
								// A deep clone is stored, so the object holds its own copy, and
								// FOwnResources is forced to true so that clear and Destroy will
								// free that copy.
								FEmbeddedNode = currChild.cloneNode(true);
								FOwnResources = true;
								FReferenceType = 3;
								break;
							}
						}
					}
				}
				currChild = currChild.getNextSibling();
			}
		} else {
			// A null node throws 725003, after clear has already emptied the object.
			throw new EElXMLWSSError(725003, 
					"No XML element available.");
		}
	}

	/**
	 * <p>This <xref keyword="method"/> saves the Security Token Reference data
	 * to a new WSSE node and returns its value.</p>
	 * 
	 * @return a {@link TElXMLDOMNode}
	 * @param doc Parent XML document.
	 * @param formatter Custom XML formatter.
	 */
	@Override
	public TElXMLDOMNode saveToXML(TElXMLDOMDocument doc,
			TElXMLCustomFormatter formatter) {
		TElXMLDOMNode result = null;
		TElXMLDOMNode embTemp = null;
		TElXMLDOMNode embChild = null;
		TElXMLDOMElement currChild = null;
		result = null;
		// A null document throws 725002 before any element is built.
		if (doc != null) {
			currChild = doc.createElementNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "SecurityTokenReference");
			// Null and empty attribute values are both skipped, because the null branch evaluates
			// 0 > 0, which is false; the attribute is then left out of the output.
			if (FID == null ? 0 > 0 : FID.length() > 0) {
				SBXMLWSSCore.wsuSetElementId(currChild, FID);
			}
			if (FTokenType == null ? 0 > 0 : FTokenType.length() > 0) {
				currChild.setAttribStrings("TokenType", FTokenType);
			}
			if (FUsage == null ? 0 > 0 : FUsage.length() > 0) {
				currChild.setAttribStrings("Usage", FUsage);
			}
			// Each known form returns as soon as its child is appended. A type of 0, or any value
			// outside 1 to 3, falls through and returns the element with attributes only.
			switch (FReferenceType) {
			case 1:
				// The stored Reference is passed to the formatter helper together with its new
				// parent element and the target document.
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, 
						currChild, FReference, doc);
				result = currChild;
				return result;
			case 2:
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, 
						currChild, FKeyIdentifier, doc);
				result = currChild;
				return result;
			case 3:
				// A fresh Embedded wrapper is created in doc, and the stored node's children are
				// deep-cloned into it with doc passed as the target. If no node is stored, an
				// empty Embedded element is written.
				embTemp = doc.createElementNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Embedded");
				if (FEmbeddedNode != null) {
					embChild = FEmbeddedNode.getFirstChild();
					while (embChild != null) {
						embTemp.appendChild(embChild.cloneNode(true, doc));
						embChild = embChild.getNextSibling();
					}
				}
				currChild.appendChild(embTemp);
				result = currChild;
				return result;
			}
			result = currChild;
		} else {
			throw new EElXMLWSSError(725002, 
					"No XML document available.");
		}
		return result;
	}

	/**
	 * WSSE Id attribute
	 * 
	 * @return a {@link String}
	 */
	public String getID() {
		String result;
		result = SBXMLDefs.EmptyXMLString;
		result = FID;
		return result;
	}

	/**
	 * No checks are made; null is written out the same way as an empty value.
	 */
	public void setID(String value) {
		FID = value;
	}

	/**
	 * TokenType attribute
	 * 
	 * @return a {@link String}
	 */
	public String getTokenType() {
		String result;
		result = SBXMLDefs.EmptyXMLString;
		result = FTokenType;
		return result;
	}

	public void setTokenType(String value) {
		FTokenType = value;
	}

	/**
	 * Usage attribute
	 * 
	 * @return a {@link String}
	 */
	public String getUsage() {
		String result;
		result = SBXMLDefs.EmptyXMLString;
		result = FUsage;
		return result;
	}

	public void setUsage(String value) {
		FUsage = value;
	}

	/**
	 * This property includes the type and value of SecurityTokenReference.
	 * 
	 * <table>
	 * <tr><td><code>0</code></td>
	 * <td>Unknown</td>
	 * </tr>
	 * <tr><td><code>1</code></td>
	 * <td>Reference</td>
	 * </tr>
	 * <tr><td><code>2</code></td>
	 * <td>KeyIdentifier</td>
	 * </tr>
	 * <tr><td><code>3</code></td>
	 * <td>Embedded</td>
	 * </tr>
	 * </table>
	 * 
	 * @return a {@link short}
	 */
	public short getReferenceType() {
		short result;
		result = 0;
		result = FReferenceType;
		return result;
	}

	/**
	 * Only the selector is changed; nothing is loaded, so setting 1 writes whatever FReference
	 * currently holds.
	 */
	public void setReferenceType(short value) {
		FReferenceType = value;
	}

	/**
	 * Actual Reference
	 * 
	 * @return a {@link TElXMLWSSEReference}
	 */
	public TElXMLWSSEReference getReference() {
		return this.FReference;
	}

	/**
	 * Actual KeyIdentifier
	 * 
	 * @return a {@link TElXMLWSSEKeyIdentifier}
	 */
	public TElXMLWSSEKeyIdentifier getKeyIdentifier() {
		return this.FKeyIdentifier;
	}

	/**
	 * Actual Embedded node
	 * 
	 * @return a {@link TElXMLDOMNode}
	 */
	public TElXMLDOMNode getEmbeddedNode() {
		return FEmbeddedNode;
	}

	/**
	 * The stored node is replaced without the previous one being released. saveToXML expects the
	 * Embedded element itself here, because it copies this node's children.
	 */
	public void setEmbeddedNode(TElXMLDOMNode value) {
		FEmbeddedNode = value;
	}

	
	/**
	 * No child objects are allocated here, so FReference and FKeyIdentifier stay null, unlike with
	 * the other constructors.
	 */
	public TElXMLWSSESecurityTokenReference() { super(); }
	

	/**
	 * cls is ignored; this always builds this exact class with the given flag.
	 */
	public static TElXMLWSSESecurityTokenReference create__fpcvirtualclassmethod__(Class cls, boolean ownResources) {
		TElXMLWSSESecurityTokenReference result = null;
		result = new TElXMLWSSESecurityTokenReference(ownResources);
		return result;
	}

	private static final class CreateProcVar1 extends FpcBaseProcVarType {
		public CreateProcVar1(Object o, String methodAddress, Class[]  parameters) {super(o, methodAddress, parameters);}
		public final TElXMLWSSESecurityTokenReference invoke(boolean ownResources) {
			TElXMLWSSESecurityTokenReference result = null;
			result = (TElXMLWSSESecurityTokenReference) invokeObjectFunc(new Object[] {ownResources});
			return result;
		}
		public CreateProcVar1(TMethod method) { super(method); }
		public CreateProcVar1() { super(); }
	};

	/**
	 * A procedure variable naming cls, create__fpcvirtualclassmethod__ and its parameter types is
	 * deep-copied into a fresh holder and invoked with ownResources; the result is cast to this
	 * class.
	 */
	public static TElXMLWSSESecurityTokenReference create(Class cls, boolean ownResources) {
		CreateProcVar1 result;
		TElXMLWSSESecurityTokenReference r = null;
		result = new CreateProcVar1();
		(new CreateProcVar1(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Boolean.TYPE})).fpcDeepCopy(result);
		r = result.invoke(ownResources);
		return r;
	}

	/**
	 * As the two-argument factory, but passing the crypto provider manager and provider on to the
	 * matching constructor.
	 */
	public static TElXMLWSSESecurityTokenReference create__fpcvirtualclassmethod__(Class cls, boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		TElXMLWSSESecurityTokenReference result = null;
		result = new TElXMLWSSESecurityTokenReference(ownResources, cryptoProviderManager, cryptoProvider);
		return result;
	}

	private static final class CreateProcVar2 extends FpcBaseProcVarType {
		public CreateProcVar2(Object o, String methodAddress, Class[]  parameters) {super(o, methodAddress, parameters);}
		public final TElXMLWSSESecurityTokenReference invoke(boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
			TElXMLWSSESecurityTokenReference result = null;
			result = (TElXMLWSSESecurityTokenReference) invokeObjectFunc(new Object[] {ownResources, cryptoProviderManager, cryptoProvider});
			return result;
		}
		public CreateProcVar2(TMethod method) { super(method); }
		public CreateProcVar2() { super(); }
	};

	/**
	 * Same indirection as the other create, with parameter types listed for the four-argument
	 * overload.
	 */
	public static TElXMLWSSESecurityTokenReference create(Class cls, boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		CreateProcVar2 result;
		TElXMLWSSESecurityTokenReference r = null;
		result = new CreateProcVar2();
		(new CreateProcVar2(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Boolean.TYPE, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).fpcDeepCopy(result);
		r = result.invoke(ownResources, cryptoProviderManager, cryptoProvider);
		return r;
	}

	/**
	 * Empty body; it exists only for the static initializer to call.
	 */
	public static void fpc_init_typed_consts_helper() {
	}
    
}
