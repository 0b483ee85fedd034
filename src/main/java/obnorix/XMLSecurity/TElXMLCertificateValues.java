/*
 * Models the XAdES CertificateValues element as an optional Id attribute plus two owned lists: one
 * of encapsulated X.509 certificates and one of other certificates. loadFromXML reads the parent
 * part first. It then walks the direct child elements, sending each into the matching list by
 * lowercased local name and aborting on any other name. saveToXML writes the Id only when it is
 * non-empty, then appends every encapsulated certificate followed by every other certificate.
 * clear, isEmpty and Destroy act on the same three fields, which the versioned constructors set
 * up.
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

//
// Representation of the element CertificateValues from the XAdES namespace
//


public class TElXMLCertificateValues extends TElXMLAdESElement {

	/**
	 * Returns a blank element with the same version and the default name CertificateValues; no Id
	 * or list items are carried over.
	 */
	@Override
	protected TElXMLAdESElement createInstance() {
		TElXMLCertificateValues result = null;
		result = new TElXMLCertificateValues(FVersion);
		return result;
	}

	/**
	 * Value of the Id attribute; null or zero length means no attribute is written and counts as
	 * empty.
	 */
	protected String FID;
	/**
	 * Holds EncapsulatedX509Certificate children; each versioned constructor creates it and
	 * Destroy frees it.
	 */
	protected TElXMLEncapsulatedX509Certificates FEncapsulatedX509Certificates;
	/**
	 * Holds OtherCertificate children, with the same lifetime as the encapsulated list.
	 */
	protected TElXMLAnyTypeList FOtherCertificates;


	public TElXMLCertificateValues(short aVersion) {
		super(aVersion, "CertificateValues", false);
		FEncapsulatedX509Certificates = new TElXMLEncapsulatedX509Certificates();
		FOtherCertificates = new TElXMLAnyTypeList();
		FID = SBXMLDefs.EmptyXMLString;
	}

	public TElXMLCertificateValues(short aVersion, String aName) {
		super(aVersion, aName, false);
		FEncapsulatedX509Certificates = new TElXMLEncapsulatedX509Certificates();
		FOtherCertificates = new TElXMLAnyTypeList();
		FID = SBXMLDefs.EmptyXMLString;
	}

	public TElXMLCertificateValues(short aVersion, String aName, boolean aOnlyReference) {
		super(aVersion, aName, aOnlyReference);
		FEncapsulatedX509Certificates = new TElXMLEncapsulatedX509Certificates();
		FOtherCertificates = new TElXMLAnyTypeList();
		FID = SBXMLDefs.EmptyXMLString;
	}

	/**
	 * Each owned field goes through a one-slot array because freeAndNil and releaseString take it
	 * by reference and write the cleared value back into the field; the parent is destroyed last.
	 */
	@Override
	public void Destroy() {
		Object[] tempInOutParam_0_0 = new Object[1];
		tempInOutParam_0_0[0] = FEncapsulatedX509Certificates;
		SBUtils.freeAndNil(tempInOutParam_0_0);
		FEncapsulatedX509Certificates = (TElXMLEncapsulatedX509Certificates) tempInOutParam_0_0[0];
		Object[] tempInOutParam_1_0 = new Object[1];
		tempInOutParam_1_0[0] = FOtherCertificates;
		SBUtils.freeAndNil(tempInOutParam_1_0);
		FOtherCertificates = (TElXMLAnyTypeList) tempInOutParam_1_0[0];
		String[] tempInOutParam_2_0 = new String[1];
		system.fpc_initialize_array_unicodestring(tempInOutParam_2_0, 0);
		tempInOutParam_2_0[0] = FID;
		SBUtils.releaseString(tempInOutParam_2_0);
		FID = tempInOutParam_2_0[0];
		super.Destroy();
	}

	@Override
	public void assign(TElXMLAdESElement other) {
		throw new EElXMLAdESError("Not implemented");
	}

	@Override
	public void clear() {
		// The lists are emptied but stay allocated, so references already obtained from the
		// getters remain valid.
		super.clear();
		FID = SBXMLDefs.EmptyXMLString;
		FEncapsulatedX509Certificates.clear();
		FOtherCertificates.clear();
	}

	@Override
	public boolean isEmpty() {
		boolean result = false;
		int i = 0;
		// Parent state is not consulted: an Id of "a" with both lists at zero items is not empty,
		// while a null Id with zero items is.
		result = (((FID == null) ? 0 : FID.length()) == 0) && (FEncapsulatedX509Certificates.getCount() == 0) && (FOtherCertificates.getCount() == 0);
		return result;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element) {
		TElXMLDOMNode node = null;
		TElXMLEncapsulatedPKIData pkiData = null;
		TElXMLAnyType anyType = null;
		super.loadFromXML(element);
		FID = element.getAttribStrings("Id");
		// Only direct children are visited; nodes whose type is not 1, such as text between
		// elements, are skipped.
		node = element.getFirstChild();
		while (node != null) {
			// node type 1 is an element node
			if (node.getNodeType() == 1) {
				// fpc_unicodestr_compare_equal returns 0 when the strings match
				if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(node.getLocalName()), "encapsulatedx509certificate") == 0) {
					// Each matching child gets its own item, which enters the list only after
					// loadFromXML on it succeeds.
					pkiData = new TElXMLEncapsulatedPKIData(FVersion, "EncapsulatedX509Certificate");
					try {
						pkiData.loadFromXML((TElXMLDOMElement) node);
						FEncapsulatedX509Certificates.add(pkiData);
					}
					catch (Throwable e) {
						// The item that failed to load is freed and the error rethrown, so loading
						// stops and siblings read earlier stay in the list.
						Object[] tempInOutParam_3_0 = new Object[1];
						tempInOutParam_3_0[0] = pkiData;
						SBUtils.freeAndNil(tempInOutParam_3_0);
						pkiData = (TElXMLEncapsulatedPKIData) tempInOutParam_3_0[0];
						throw e;
					}
				}
				else if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(node.getLocalName()), "othercertificate") == 0) {
					anyType = new TElXMLAnyType(FVersion, "OtherCertificate");
					try {
						anyType.loadFromXML((TElXMLDOMElement) node);
						FOtherCertificates.add(anyType);
					}
					catch (Throwable e) {
						Object[] tempInOutParam_5_0 = new Object[1];
						tempInOutParam_5_0[0] = anyType;
						SBUtils.freeAndNil(tempInOutParam_5_0);
						anyType = (TElXMLAnyType) tempInOutParam_5_0[0];
						throw e;
					}
				}
				else {
					// The comparison uses only the lowercased local name, so any other element
					// name, in any namespace, aborts the load with code 725012.
					throw new EElXMLAdESError(725012, "Unexpected XML element: %s", node.getNodeName());
				}
			}
			node = node.getNextSibling();
		}
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument xmlDoc, TElXMLCustomFormatter formatter) {
		TElXMLDOMElement result = null;
		int i = 0;
		result = super.saveToXML(xmlDoc, formatter);
		if (((FID == null) ? 0 : FID.length()) > 0) {
			result.setAttribStrings("Id", FID);
		}
		{
			// stop is count minus one: with zero items it is -1 and the loop is skipped, and with
			// three items i takes 0, 1, 2 and the loop ends once stop equals i before the
			// increment.
			int stop = (FEncapsulatedX509Certificates.getCount() - 1);
			i = 0;
			if (stop >= i) {
				do {
					// Each item's name is forced to EncapsulatedX509Certificate before it is
					// appended, whatever name it was created with.
					FEncapsulatedX509Certificates.getPKIData(i).FName = "EncapsulatedX509Certificate";
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FEncapsulatedX509Certificates.getPKIData(i), xmlDoc);
				} while (!(stop == i++));
			}
		}
		{
			int stop = (FOtherCertificates.getCount() - 1);
			i = 0;
			if (stop >= i) {
				do {
					// OtherCertificate items are renamed the same way and appended after all
					// encapsulated certificates.
					FOtherCertificates.getItem(i).FName = "OtherCertificate";
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FOtherCertificates.getItem(i), xmlDoc);
				} while (!(stop == i++));
			}
		}
		return result;
	}

	public String getID() {
		String result = "";
		result = FID;
		return result;
	}

	/**
	 * Accepts null, which isEmpty and saveToXML treat as an absent Id.
	 */
	public void setID(String value) {
		FID = value;
	}

	/**
	 * Returns the owned list itself, so edits through it change this element and end with Destroy.
	 */
	public TElXMLEncapsulatedX509Certificates getEncapsulatedX509Certificates() {
		TElXMLEncapsulatedX509Certificates result = null;
		result = FEncapsulatedX509Certificates;
		return result;
	}

	public TElXMLAnyTypeList getOtherCertificates() {
		TElXMLAnyTypeList result = null;
		result = FOtherCertificates;
		return result;
	}

	/**
	 * cls is not used; this always builds this class with the given version, name and reference
	 * flag.
	 */
	public static TElXMLCertificateValues create__fpcvirtualclassmethod__(Class cls, short aVersion, String aName, boolean aOnlyReference) {
		TElXMLCertificateValues result = null;
		result = new TElXMLCertificateValues(aVersion, aName, aOnlyReference);
		return result;
	}

	// Dispatches to create__fpcvirtualclassmethod__ of the given class by reflection
	public static TElXMLCertificateValues create(Class cls, short aVersion, String aName, boolean aOnlyReference) {
		TElXMLCertificateValues result = null;
		virtualClassMethodProcVar tempProcVar_0 = new virtualClassMethodProcVar();
		virtualClassMethodProcVar tempMethodVar_0 = null;
		{
			Class[] temp = {Class.class, short.class, String.class, boolean.class};
			// The factory is resolved on cls by its name and the parameter types Class, short,
			// String, boolean, then deep-copied into tempProcVar_0, which is invoked.
			tempMethodVar_0 = new virtualClassMethodProcVar(cls, "create__fpcvirtualclassmethod__" , temp);
			tempMethodVar_0.fpcDeepCopy(tempProcVar_0);
		}
		result = tempProcVar_0.invoke(aVersion, aName, aOnlyReference);
		return result;
	}

	/**
	 * Leaves Id and both lists null, so clear, isEmpty, loadFromXML and saveToXML need the lists
	 * assigned before use.
	 */
	public TElXMLCertificateValues() {
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}

		/**
		 * Wraps the reflected factory so that invoke returns the result cast to this class.
		 */
		private final static class virtualClassMethodProcVar extends FpcBaseProcVarType
		{
			public virtualClassMethodProcVar(Object instance, String methodName, Class[] methodArgs) { super(instance, methodName, methodArgs); }
			public virtualClassMethodProcVar(TMethod rttiClassMethod) { super(rttiClassMethod); }
			public virtualClassMethodProcVar() { }
			public final TElXMLCertificateValues invoke(short aVersion, String aName, boolean aOnlyReference)
			{
				return (TElXMLCertificateValues)invokeObjectFunc(new Object[]{aVersion, aName, aOnlyReference});
			}
		}
}
