/*
 * Models an element that groups three lists of revocation references (CRL, OCSP and other) plus an
 * optional Id attribute, and moves them to and from a DOM tree. The constructors that take a
 * version create the three empty lists. loadFromXML appends parsed children to those lists, and
 * saveToXML writes only the groups that have items. clear empties the lists in place, and Destroy
 * frees them. create finds create__fpcvirtualclassmethod__ on the given class by name and calls it
 * through CreateProc.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLCompleteRevocationRefs extends TElXMLAdESElement {
	/**
	 * Value of the Id attribute. A null and an empty string are treated alike by isEmpty and
	 * saveToXML, and in both cases no Id attribute is written.
	 */
	protected String FID;

	protected TElXMLCRLRefs FCRLRefs;

	protected TElXMLOCSPRefs FOCSPRefs;

	/**
	 * Filled with TElXMLOtherRef items by loadFromXML, but typed as a list of TElXMLAnyType, so
	 * any such item can be added through getOtherRefs.
	 */
	protected TElXMLAnyTypeList FOtherRefs;

	/**
	 * Returns a new empty instance with the same version and the default element name; no lists or
	 * Id are copied.
	 */
	protected TElXMLAdESElement createInstance() {
		TElXMLCompleteRevocationRefs result = null;
		result = new TElXMLCompleteRevocationRefs(FVersion);
		return result;
	}

	/**
	 * The element name defaults to "CompleteRevocationRefs" and the element is not optional; every
	 * version-taking constructor creates the three lists and sets Id to the empty XML string.
	 */
	public TElXMLCompleteRevocationRefs(short AVersion) {
		
		super(AVersion, "CompleteRevocationRefs", false);
		this.FCRLRefs = new TElXMLCRLRefs();
		this.FOCSPRefs = new TElXMLOCSPRefs();
		this.FOtherRefs = new TElXMLAnyTypeList();
		this.FID = SBXMLDefs.EmptyXMLString;
	}

	public TElXMLCompleteRevocationRefs(short AVersion, String AName) {
		
		super(AVersion, AName, false);
		this.FCRLRefs = new TElXMLCRLRefs();
		this.FOCSPRefs = new TElXMLOCSPRefs();
		this.FOtherRefs = new TElXMLAnyTypeList();
		this.FID = SBXMLDefs.EmptyXMLString;
	}

	public TElXMLCompleteRevocationRefs(short AVersion, String AName, boolean AOptional) {
		
		super(AVersion, AName, AOptional);
		this.FCRLRefs = new TElXMLCRLRefs();
		this.FOCSPRefs = new TElXMLOCSPRefs();
		this.FOtherRefs = new TElXMLAnyTypeList();
		this.FID = SBXMLDefs.EmptyXMLString;
	}

	/**
	 * Each field goes through a one-element holder array because freeAndNil and releaseString take
	 * their target by reference and leave their result in slot 0, which is then written back to
	 * the field; the base class is destroyed last.
	 */
	public void Destroy() {
		Object[] crlRefsHolder = new Object[]{this.FCRLRefs};
		SBUtils.freeAndNil(crlRefsHolder);
		this.FCRLRefs = (TElXMLCRLRefs) crlRefsHolder[0];
		Object[] ocspRefsHolder = new Object[]{this.FOCSPRefs};
		SBUtils.freeAndNil(ocspRefsHolder);
		this.FOCSPRefs = (TElXMLOCSPRefs) ocspRefsHolder[0];
		Object[] otherRefsHolder = new Object[]{this.FOtherRefs};
		SBUtils.freeAndNil(otherRefsHolder);
		this.FOtherRefs = (TElXMLAnyTypeList) otherRefsHolder[0];
		String[] idHolder = new String[]{this.FID};
		SBUtils.releaseString(idHolder);
		this.FID = idHolder[0];
		super.Destroy();
	}

	/**
	 * Copying from another element is not supported: every call throws EElXMLAdESError.
	 */
	public void assign(TElXMLAdESElement ASource) {
		throw new EElXMLAdESError("Not implemented");
	}

	/**
	 * The lists are emptied rather than replaced, so list objects already obtained through the
	 * getters stay the ones this element uses.
	 */
	public void clear() {
		super.clear();
		this.FCRLRefs.clear();
		this.FOCSPRefs.clear();
		this.FOtherRefs.clear();
		this.FID = SBXMLDefs.EmptyXMLString;
	}

	public boolean isEmpty() {
		int l = 0;
		l = (FID == null) ? 0 : (FID.length());
		boolean result = false;
		// True only when Id has length 0 and all three lists have a count of 0.
		result = (l == 0) && (this.FCRLRefs.getCount() == 0) && (this.FOCSPRefs.getCount() == 0) && (this.FOtherRefs.getCount() == 0);
		return result;
	}

	/**
	 * Runs three passes, one per group. Each pass finds the named child in this element's
	 * namespace, then walks that child's direct children. Text and other non-element nodes are
	 * skipped, as are elements with any other local name. If a group element is absent, its list
	 * is left as it was.
	 */
	public void loadFromXML(TElXMLDOMElement ANode) {
		TElXMLDOMNode Node = null;
		TElXMLDOMNode RefsNode = null;
		TElXMLCRLRef CRLRef = null;
		TElXMLOCSPRef OCSPRef = null;
		TElXMLAnyType OtherRef = null;
		super.loadFromXML(ANode);
		this.FID = ANode.getAttribStrings("Id");
		Node = SBXMLSec.findChildElementXAdES(ANode, "CRLRefs", this.FNamespaceURI);
		if (Node != null) {
			RefsNode = Node.getFirstChild();
			while (RefsNode != null) {
				// element nodes only
				if (RefsNode.getNodeType() == 1) {
					// The local name is lowered with invariant rules and compared to a lowercase
					// literal; compare_equal yields 0 on a match, so "CRLRef" and "crlref" are
					// both accepted.
					if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(RefsNode.getLocalName()), "crlref") == 0) {
						CRLRef = new TElXMLCRLRef(FVersion);
						// If parsing throws, the new reference is freed and the exception is
						// rethrown. References already added stay in the list, and later groups
						// are not read.
						try {
							CRLRef.loadFromXML((TElXMLDOMElement) RefsNode);
							this.FCRLRefs.add(CRLRef);
						} catch (Throwable e) {
							Object[] refHolder = new Object[]{CRLRef};
							SBUtils.freeAndNil(refHolder);
							throw e;
						}
					}
				}
				RefsNode = RefsNode.getNextSibling();
			}
		}
		Node = SBXMLSec.findChildElementXAdES(ANode, "OCSPRefs", this.FNamespaceURI);
		if (Node != null) {
			RefsNode = Node.getFirstChild();
			while (RefsNode != null) {
				if (RefsNode.getNodeType() == 1) {
					if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(RefsNode.getLocalName()), "ocspref") == 0) {
						OCSPRef = new TElXMLOCSPRef(FVersion);
						try {
							OCSPRef.loadFromXML((TElXMLDOMElement) RefsNode);
							this.FOCSPRefs.add(OCSPRef);
						} catch (Throwable e) {
							Object[] refHolder = new Object[]{OCSPRef};
							SBUtils.freeAndNil(refHolder);
							throw e;
						}
					}
				}
				RefsNode = RefsNode.getNextSibling();
			}
		}
		Node = SBXMLSec.findChildElementXAdES(ANode, "OtherRefs", this.FNamespaceURI);
		if (Node != null) {
			RefsNode = Node.getFirstChild();
			while (RefsNode != null) {
				if (RefsNode.getNodeType() == 1) {
					if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(RefsNode.getLocalName()), "otherref") == 0) {
						// Created as TElXMLOtherRef, although the variable is typed TElXMLAnyType.
						OtherRef = new TElXMLOtherRef(FVersion);
						try {
							OtherRef.loadFromXML((TElXMLDOMElement) RefsNode);
							this.FOtherRefs.add(OtherRef);
						} catch (Throwable e) {
							Object[] refHolder = new Object[]{OtherRef};
							SBUtils.freeAndNil(refHolder);
							throw e;
						}
					}
				}
				RefsNode = RefsNode.getNextSibling();
			}
		}
	}

	/**
	 * Builds the base element first, then adds Id only when it is non-empty. Each group with items
	 * follows in the fixed order CRLRefs, OCSPRefs, OtherRefs, each wrapper created in this
	 * element's namespace.
	 */
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument ADocument, TElXMLCustomFormatter AFormatter) {
		TElXMLDOMElement result = null;
		TElXMLDOMElement RefsNode = null;
		int i = 0;
		result = super.saveToXML(ADocument, AFormatter);
		if (((this.FID == null) ? 0 : (this.FID.length())) > 0) result.setAttribStrings("Id", this.FID);
		if (FCRLRefs.getCount() > 0) {
			RefsNode = ADocument.createElementNS(FNamespaceURI, "CRLRefs");
			// The formatter gets result pushed while the items are appended to the wrapper, and it
			// is popped before the wrapper itself is appended to result, so every push here is
			// matched by one pop.
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, AFormatter, result);
			// The inclusive bound count-1 visits each index once; with 3 items that is 0, 1 and 2.
			for (i = 0; i <= FCRLRefs.getCount() - 1; i ++  ) {
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, RefsNode, this.FCRLRefs.getCRLRef(i), ADocument);
			}
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, AFormatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, result, RefsNode);
		}
		if (this.FOCSPRefs.getCount() > 0) {
			RefsNode = ADocument.createElementNS(FNamespaceURI, "OCSPRefs");
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, AFormatter, result);
			for (i = 0; i <= FOCSPRefs.getCount() - 1; i ++ ) {
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, RefsNode, this.FOCSPRefs.getOCSPRef(i), ADocument);
			}
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, AFormatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, result, RefsNode);
		}
		if (this.FOtherRefs.getCount() > 0) {
			RefsNode = ADocument.createElementNS(FNamespaceURI, "OtherRefs");
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, AFormatter, result);
			for (i = 0; i <= FOtherRefs.getCount() - 1; i ++ ) {
				// Each stored item's FName is overwritten with "OtherRef" before writing, so it is
				// saved under that name whatever it held before.
				FOtherRefs.getItem(i).FName = "OtherRef";
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, RefsNode, this.FOtherRefs.getItem(i), ADocument);
			}
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, AFormatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, result, RefsNode);
		}
		return result;
	}

	public String getID() {
		return FID;
	}

	public void setID(String value) {
		this.FID = value;
	}

	/**
	 * Returns the internal list itself, so changes made through it change what saveToXML writes
	 * and what Destroy frees.
	 */
	public TElXMLCRLRefs getCRLRefs() {
		TElXMLCRLRefs result = null;
		result = FCRLRefs;
		return result;
	}

	public TElXMLOCSPRefs getOCSPRefs() {
		TElXMLOCSPRefs result = null;
		result = FOCSPRefs;
		return result;
	}

	public TElXMLAnyTypeList getOtherRefs() {
		TElXMLAnyTypeList result = null;
		result = FOtherRefs;
		return result;
	}

/**
 * Wraps a bound method; invoke boxes the three arguments into an Object array and casts the
 * returned object to this class.
 */
private static final class CreateProc extends FpcBaseProcVarType {
	public CreateProc(Object aself, String aprocName, Class[] aargTypes) { super(aself, aprocName, aargTypes); }
	public CreateProc(TMethod aMethod) { super(aMethod); }
	public CreateProc() { }
	public final TElXMLCompleteRevocationRefs invoke (short aversion, String aname, boolean aoptional) {
		TElXMLCompleteRevocationRefs result = null;
		result = (TElXMLCompleteRevocationRefs) (invokeObjectFunc(new Object[]{aversion, aname, aoptional}));
		return result;
	}
}

	/**
	 * Leaves Id and the three lists null, unlike the constructors that take a version.
	 */
	@SuppressWarnings("unchecked") 
	public TElXMLCompleteRevocationRefs() {
	}
	@SuppressWarnings("unchecked") 
	public static TElXMLCompleteRevocationRefs create__fpcvirtualclassmethod__(Class cls, short AVersion, String AName, boolean AOptional) {
		TElXMLCompleteRevocationRefs result = null;
		result = new TElXMLCompleteRevocationRefs(AVersion, AName, AOptional);
		return result;
	}
	@SuppressWarnings("unchecked") 
	public static TElXMLCompleteRevocationRefs create(Class scls, short aversion, String aname, boolean aoptional) {
		CreateProc tmpCreateProc = new CreateProc();
		new CreateProc(
	scls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Short.TYPE, String.class, Boolean.TYPE}).fpcDeepCopy(tmpCreateProc);
		return tmpCreateProc.invoke(aversion, aname, aoptional);
	}
	public static void fpc_init_typed_consts_helper() {
	}
	static {
		fpc_init_typed_consts_helper();
	}
}
