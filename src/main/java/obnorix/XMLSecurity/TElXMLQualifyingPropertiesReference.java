/*
 * Models an XML element named QualifyingPropertiesReference by default, holding an Id, a URI and a
 * chain of transforms, plus a DOM element for the qualifying properties that is kept only in
 * memory. loadFromXML reads the Id and URI attributes and an optional Transforms child into these
 * fields. saveToXML writes them back onto the element that the base class produces, appending the
 * transform chain through the formatter. The object owns its transform chain, which Destroy frees,
 * but only drops its reference to the qualifying properties element. The static create method
 * builds instances through a factory method looked up by name on the class it is given.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLQualifyingPropertiesReference extends TElXMLAdESElement  {
	protected String FID;
	protected String FURI;
	/**
	 * Created in each of the three versioned constructors with this element's namespace URI, and
	 * owned by this object.
	 */
	protected TElXMLTransformChain FTransformChain;
	/**
	 * Not read or written by loadFromXML or saveToXML and not counted by isEmpty; clear and
	 * Destroy only set it to null.
	 */
	protected TElXMLDOMElement FQualifyingProperties;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Returns a fresh object with the same version and the default element name; the Id, URI and
	 * transforms are not carried over.
	 */
	protected TElXMLAdESElement createInstance() {
		TElXMLAdESElement result = null;
		result = new TElXMLQualifyingPropertiesReference(FVersion);
		return result;
	}

	public TElXMLQualifyingPropertiesReference(short aVersion) {
		super(aVersion, "QualifyingPropertiesReference", false);
		FTransformChain = new TElXMLTransformChain(FNamespaceURI);
		FID = SBXMLDefs.EmptyXMLString;
		FURI = SBXMLDefs.EmptyXMLString;
		FQualifyingProperties = null;
	}

	public TElXMLQualifyingPropertiesReference(short aVersion, String aName) {
		super(aVersion, aName, false);
		FTransformChain = new TElXMLTransformChain(FNamespaceURI);
		FID = SBXMLDefs.EmptyXMLString;
		FURI = SBXMLDefs.EmptyXMLString;
		FQualifyingProperties = null;
	}

	public TElXMLQualifyingPropertiesReference(short aVersion, String aName, boolean aVirtual) {
		super(aVersion, aName, aVirtual);
		FTransformChain = new TElXMLTransformChain(FNamespaceURI);
		FID = SBXMLDefs.EmptyXMLString;
		FURI = SBXMLDefs.EmptyXMLString;
		FQualifyingProperties = null;
	}

	/**
	 * Frees the owned transform chain and nulls the field through the one-element array that
	 * freeAndNil updates, then releases both strings the same way; the qualifying properties
	 * element is only dereferenced, not freed.
	 */
	public void Destroy() {
		Object[] vChainRef = new Object[] {FTransformChain};
		SBUtils.freeAndNil(vChainRef);
		FTransformChain = (TElXMLTransformChain) vChainRef[0];
		String[] vIDRef = new String[] {FID};
		SBUtils.releaseString(vIDRef);
		FID = vIDRef[0];
		String[] vURIRef = new String[] {FURI};
		SBUtils.releaseString(vURIRef);
		FURI = vURIRef[0];
		FQualifyingProperties = null;
		super.Destroy();
	}

	public void assign(TElXMLAdESElement aSrc) {
		throw(new EElXMLAdESError("Not implemented"));
	}

	/**
	 * Resets to the constructors' defaults but empties the existing transform chain instead of
	 * replacing it, so a chain obtained earlier from getTransformChain is still the one this
	 * object uses.
	 */
	public void clear() {
		super.clear();
		FID = SBXMLDefs.EmptyXMLString;
		FURI = SBXMLDefs.EmptyXMLString;
		FTransformChain.clear();
		FQualifyingProperties = null;
	}

	/**
	 * True only when the Id and URI are each null or zero-length and the chain holds no
	 * transforms; for example, an empty Id with a URI of "#p1" gives false. The qualifying
	 * properties element does not count.
	 */
	public boolean isEmpty() {
		boolean result = false;
		int l = 0;
		result = true;
		l = 0;
		if (FID == null) {
			l = 0;
		}
		else {
			l = FID.length();
		}
		if (l != 0) {
			result = false;
		}
		l = 0;
		if (FURI == null) {
			l = 0;
		}
		else {
			l = FURI.length();
		}
		if (l != 0) {
			result = false;
		}
		if (FTransformChain.getCount() != 0) {
			result = false;
		}
		return result;
	}

	public void loadFromXML(TElXMLDOMElement aSrc) {
		TElXMLDOMElement vTransforms = null;
		super.loadFromXML(aSrc);
		vTransforms = null;
		FID = aSrc.getAttribStrings("Id");
		FURI = aSrc.getAttribStrings("URI");
		// Transforms is optional; when it is absent this method leaves the chain as it was, so
		// transforms from an earlier load are not dropped here.
		vTransforms = SBXMLSec.findChildElementXAdES(aSrc, "Transforms", FNamespaceURI);
		if (vTransforms != null) {
			FTransformChain.loadFromXML(vTransforms);
		}
	}

	public TElXMLDOMElement saveToXML(TElXMLDOMDocument aDoc, TElXMLCustomFormatter aFormatter) {
		TElXMLDOMElement result = null;
		int l = 0;
		result = null;
		result = super.saveToXML(aDoc, aFormatter);
		// Declares this element's namespace as the default namespace on the written element.
		result.setAttributeNS("", "xmlns", FNamespaceURI);
		// URI is always written, even when empty, while Id is written only when it has at least
		// one character.
		result.setAttribStrings("URI", FURI);
		l = 0;
		if (FID == null) {
			l = 0;
		}
		else {
			l = FID.length();
		}
		if (l > 0) {
			result.setAttribStrings("Id", FID);
		}
		// The transform chain is appended as a child only after all attributes are set.
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, aFormatter, result, FTransformChain, aDoc);
		return result;
	}

	public String getID() {
		String result = "";
		result = FID;
		return result;
	}

	public void setID(String value) {
		FID = value;
	}

	public String getURI() {
		String result = "";
		result = FURI;
		return result;
	}

	public void setURI(String value) {
		FURI = value;
	}

	public TElXMLTransformChain getTransformChain() {
		TElXMLTransformChain result = null;
		result = FTransformChain;
		return result;
	}

	public TElXMLDOMElement getQualifyingProperties() {
		TElXMLDOMElement result = null;
		result = FQualifyingProperties;
		return result;
	}

	public void setQualifyingProperties(TElXMLDOMElement value) {
		FQualifyingProperties = value;
	}

	public TElXMLQualifyingPropertiesReference() {
	}

	public static TElXMLQualifyingPropertiesReference create__fpcvirtualclassmethod__(Class ACls, short aVersion, String aName, boolean aVirtual) {
		TElXMLQualifyingPropertiesReference result = null;
		result = null;
		result = new TElXMLQualifyingPropertiesReference(aVersion, aName, aVirtual);
		return result;
	}

	// Dispatches by name to the virtual class constructor of the given class
	public static TElXMLQualifyingPropertiesReference create(Class ACls, short aVersion, String aName, boolean aVirtual) {
		TElXMLQualifyingPropertiesReference result = null;
		VirtualCreateProcType p;
		p = new VirtualCreateProcType();
		result = null;
		// Binds a procedure variable to ACls and the named static factory with these parameter
		// types, copies it into p and calls it, so the class passed in decides which factory runs.
		new VirtualCreateProcType(ACls, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class,java.lang.Short.TYPE,java.lang.String.class,java.lang.Boolean.TYPE}).fpcDeepCopy(p);
		result = p.invoke(aVersion, aName, aVirtual);
		return result;
	}

	public static void fpc_init_typed_consts_helper() {
	}

	private static final class VirtualCreateProcType extends FpcBaseProcVarType {
		public VirtualCreateProcType(Object aSelf, String aProcName, Class[] aArgs) {
			super(aSelf, aProcName, aArgs);
		}

		public VirtualCreateProcType(TMethod aProc) {
			super(aProc);
		}

		public VirtualCreateProcType() {
		}

		public final TElXMLQualifyingPropertiesReference invoke(short aVersion, String aName, boolean aVirtual) {
			TElXMLQualifyingPropertiesReference result = null;
			result = null;
			result = (TElXMLQualifyingPropertiesReference) invokeObjectFunc(new Object[] {(Short)aVersion,aName,(Boolean)aVirtual});
			return result;
		}
	}
}
