/*
 * Models the XAdES CertifiedRole element as an encapsulated PKI data item with no fields of its
 * own. Reading, writing and clearing the content all come from TElXMLEncapsulatedPKIData. The
 * members here only fix the default element name and provide factories that build this class.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

//
// Representation of the element CertifiedRole from the XAdES namespace
//


public class TElXMLCertifiedRole extends TElXMLEncapsulatedPKIData {

	/**
	 * Returns a blank element with the same version and the name CertifiedRole; no content is
	 * copied.
	 */
	@Override
	protected TElXMLAdESElement createInstance() {
		TElXMLCertifiedRole result = null;
		result = new TElXMLCertifiedRole(FVersion);
		return result;
	}

	/**
	 * Creates a new instance of _Certified_Role_ object
	 */
	public TElXMLCertifiedRole(short aVersion) {
		// The element name defaults to CertifiedRole and the reference flag to false.
		super(aVersion, "CertifiedRole", false);
	}

	public TElXMLCertifiedRole(short aVersion, String aName) {
		super(aVersion, aName, false);
	}

	public TElXMLCertifiedRole(short aVersion, String aName, boolean aOnlyReference) {
		super(aVersion, aName, aOnlyReference);
	}

	/**
	 * cls is not used; this always builds this class with the given version, name and reference
	 * flag.
	 */
	public static TElXMLCertifiedRole create__fpcvirtualclassmethod__(Class cls, short aVersion, String aName, boolean aOnlyReference) {
		TElXMLCertifiedRole result = null;
		result = new TElXMLCertifiedRole(aVersion, aName, aOnlyReference);
		return result;
	}

	// Dispatches to create__fpcvirtualclassmethod__ of the given class by reflection
	public static TElXMLCertifiedRole create(Class cls, short aVersion, String aName, boolean aOnlyReference) {
		TElXMLCertifiedRole result = null;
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
	 * Sets no version or name here; the parent's no-argument constructor decides them.
	 */
	public TElXMLCertifiedRole() {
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
			public final TElXMLCertifiedRole invoke(short aVersion, String aName, boolean aOnlyReference)
			{
				return (TElXMLCertifiedRole)invokeObjectFunc(new Object[]{aVersion, aName, aOnlyReference});
			}
		}
}
