/*
 * Extends encapsulated PKI data with two optional children, X509AttributeCertificate and
 * OtherAttributeCertificate. Each child is created lazily by its getter, so a null field means the
 * child is absent. loadFromXML lets the parent read first, then fills each child found under the
 * element's namespace, and saveToXML appends each child after the parent's content only if it
 * exists and is not empty. assign copies only the children present in the source, and clear frees
 * both children back to null.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

//
// Representation of the element CertifiedRole from the XAdES namespace
//


public class TElXMLCertifiedRoleV2 extends TElXMLEncapsulatedPKIData {

	/**
	 * Returns a blank element with the same version and the name CertifiedRole; no content is
	 * copied.
	 */
	@Override
	protected TElXMLAdESElement createInstance() {
		TElXMLCertifiedRoleV2 result = null;
		result = new TElXMLCertifiedRoleV2(FVersion);
		return result;
	}

	protected TElXMLEncapsulatedPKIData FX509AttributeCertificate;
	protected TElXMLAnyType FOtherAttributeCertificate;

	/**
	 * Creates the child on first call and returns the same object afterwards; calling it sets the
	 * field even if the child is never filled, and saveToXML skips a child that is still empty.
	 */
	public final TElXMLEncapsulatedPKIData getX509AttributeCertificate() {
		TElXMLEncapsulatedPKIData result = null;
		if (FX509AttributeCertificate == null) {
			FX509AttributeCertificate = new TElXMLEncapsulatedPKIData(FVersion, "X509AttributeCertificate");
		}
		result = FX509AttributeCertificate;
		return result;
	}

	/**
	 * Lazy in the same way, creating an element named OtherAttributeCertificate.
	 */
	public final TElXMLAnyType getOtherAttributeCertificate() {
		TElXMLAnyType result = null;
		if (FOtherAttributeCertificate == null) {
			FOtherAttributeCertificate = new TElXMLAnyType(FVersion, "OtherAttributeCertificate");
		}
		result = FOtherAttributeCertificate;
		return result;
	}

	/**
	 * Both children start null and are made only when their getters run.
	 */
	public TElXMLCertifiedRoleV2(short aVersion) {
		super(aVersion, "CertifiedRole", false);
		FX509AttributeCertificate = null;
		FOtherAttributeCertificate = null;
	}

	public TElXMLCertifiedRoleV2(short aVersion, String aName) {
		super(aVersion, aName, false);
		FX509AttributeCertificate = null;
		FOtherAttributeCertificate = null;
	}

	public TElXMLCertifiedRoleV2(short aVersion, String aName, boolean aOnlyReference) {
		super(aVersion, aName, aOnlyReference);
		FX509AttributeCertificate = null;
		FOtherAttributeCertificate = null;
	}

	@Override
	public void Destroy() {
		// Each child goes through a one-slot array so freeAndNil can write null back into the
		// field; the parent is destroyed last.
		Object[] tempInOutParam_0 = new Object[1];
		tempInOutParam_0[0] = FX509AttributeCertificate;
		SBUtils.freeAndNil(tempInOutParam_0);
		FX509AttributeCertificate = (TElXMLEncapsulatedPKIData) tempInOutParam_0[0];
		Object[] tempInOutParam_1 = new Object[1];
		tempInOutParam_1[0] = FOtherAttributeCertificate;
		SBUtils.freeAndNil(tempInOutParam_1);
		FOtherAttributeCertificate = (TElXMLAnyType) tempInOutParam_1[0];
		super.Destroy();
	}

	@Override
	public void assign(TElXMLAdESElement other) {
		TElXMLCertifiedRoleV2 certifiedRoleV2 = null;
		// The type check runs before the parent's assign, so a source of the wrong type leaves
		// this object unchanged and raises code 726275.
		if (!(other instanceof TElXMLCertifiedRoleV2)) {
			throw new EElXMLAdESError(726275, "Invalid type cast");
		}
		super.assign(other);
		certifiedRoleV2 = (TElXMLCertifiedRoleV2) other;
		// A child missing from the source is left as it is here, not cleared: if this has an X509
		// child and the source has none, this keeps its own.
		if (certifiedRoleV2.FX509AttributeCertificate != null) {
			getX509AttributeCertificate().assign(certifiedRoleV2.FX509AttributeCertificate);
		}
		if (certifiedRoleV2.FOtherAttributeCertificate != null) {
			getOtherAttributeCertificate().assign(certifiedRoleV2.FOtherAttributeCertificate);
		}
	}

	@Override
	public void clear() {
		// After the parent clears, both children are freed and set to null; the next getter call
		// creates fresh ones.
		super.clear();
		Object[] tempInOutParam_0 = new Object[1];
		tempInOutParam_0[0] = FX509AttributeCertificate;
		SBUtils.freeAndNil(tempInOutParam_0);
		FX509AttributeCertificate = (TElXMLEncapsulatedPKIData) tempInOutParam_0[0];
		Object[] tempInOutParam_1 = new Object[1];
		tempInOutParam_1[0] = FOtherAttributeCertificate;
		SBUtils.freeAndNil(tempInOutParam_1);
		FOtherAttributeCertificate = (TElXMLAnyType) tempInOutParam_1[0];
	}

	@Override
	public boolean isEmpty() {
		boolean result = false;
		// Only the children count: an element with parent content but no children, or only empty
		// children, reports empty.
		result = (FX509AttributeCertificate == null || FX509AttributeCertificate.isEmpty()) && (FOtherAttributeCertificate == null || FOtherAttributeCertificate.isEmpty());
		return result;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element) {
		TElXMLDOMElement el = null;
		super.loadFromXML(element);
		// The child is matched by name within FNamespaceURI; if the element lacks it, any existing
		// child here keeps its previous content.
		el = SBXMLSec.findChildElementXAdES(element, "X509AttributeCertificate", FNamespaceURI);
		if (el != null) {
			getX509AttributeCertificate().loadFromXML(el);
		}
		el = SBXMLSec.findChildElementXAdES(element, "OtherAttributeCertificate", FNamespaceURI);
		if (el != null) {
			getOtherAttributeCertificate().loadFromXML(el);
		}
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument xmlDoc, TElXMLCustomFormatter formatter) {
		TElXMLDOMElement result = null;
		result = super.saveToXML(xmlDoc, formatter);
		// Each child is written after the parent's content, X509 first, and only when it exists
		// and holds data.
		if (FX509AttributeCertificate != null && !FX509AttributeCertificate.isEmpty()) {
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FX509AttributeCertificate, xmlDoc);
		}
		if (FOtherAttributeCertificate != null && !FOtherAttributeCertificate.isEmpty()) {
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FOtherAttributeCertificate, xmlDoc);
		}
		return result;
	}

	/**
	 * cls is not used; this always builds this class with the given version, name and reference
	 * flag.
	 */
	public static TElXMLCertifiedRoleV2 create__fpcvirtualclassmethod__(Class cls, short aVersion, String aName, boolean aOnlyReference) {
		TElXMLCertifiedRoleV2 result = null;
		result = new TElXMLCertifiedRoleV2(aVersion, aName, aOnlyReference);
		return result;
	}

	// Dispatches to create__fpcvirtualclassmethod__ of the given class by reflection
	public static TElXMLCertifiedRoleV2 create(Class cls, short aVersion, String aName, boolean aOnlyReference) {
		TElXMLCertifiedRoleV2 result = null;
		virtualClassMethodProcVar tempProcVar_0 = new virtualClassMethodProcVar();
		virtualClassMethodProcVar tempMethodVar_0 = null;
		{
			Class[] temp = {Class.class, short.class, String.class, boolean.class};
			// The factory is resolved on cls by its name and parameter types, copied into
			// tempProcVar_0 and then invoked.
			tempMethodVar_0 = new virtualClassMethodProcVar(cls, "create__fpcvirtualclassmethod__" , temp);
			tempMethodVar_0.fpcDeepCopy(tempProcVar_0);
		}
		result = tempProcVar_0.invoke(aVersion, aName, aOnlyReference);
		return result;
	}

	/**
	 * Leaves both children null and sets no version or name, leaving them to the parent's
	 * no-argument constructor.
	 */
	public TElXMLCertifiedRoleV2() {
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}

		private final static class virtualClassMethodProcVar extends FpcBaseProcVarType
		{
			public virtualClassMethodProcVar(Object instance, String methodName, Class[] methodArgs) { super(instance, methodName, methodArgs); }
			public virtualClassMethodProcVar(TMethod rttiClassMethod) { super(rttiClassMethod); }
			public virtualClassMethodProcVar() { }
			public final TElXMLCertifiedRoleV2 invoke(short aVersion, String aName, boolean aOnlyReference)
			{
				return (TElXMLCertifiedRoleV2)invokeObjectFunc(new Object[]{aVersion, aName, aOnlyReference});
			}
		}
}
