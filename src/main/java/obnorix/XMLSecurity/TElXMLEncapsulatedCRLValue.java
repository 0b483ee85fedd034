/*
 * Defines an encapsulated PKI data element whose default local name is "EncapsulatedCRLValue". All
 * content handling comes from TElXMLEncapsulatedPKIData; this class only fixes the name and how
 * instances are made.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
* XAdES EncapsulatedCRLValue element.
*/
public class TElXMLEncapsulatedCRLValue extends TElXMLEncapsulatedPKIData 
{
	
	/**
	 * Returns a fresh element with this FVersion and the default name, not this instance's local
	 * name or mustUnderstand flag.
	 */
	protected TElXMLAdESElement createInstance() 
	{
		TElXMLAdESElement result = null;
		result = new TElXMLEncapsulatedCRLValue(FVersion);
		return result;
	}
	
	/**
	 * mustUnderstand is false in this constructor and in the two-argument one.
	 */
	public TElXMLEncapsulatedCRLValue(short version) 
	{
		super(version, "EncapsulatedCRLValue", false);
	}
	
	public TElXMLEncapsulatedCRLValue(short version, String localName) 
	{
		super(version, localName, false);
	}
	
	public TElXMLEncapsulatedCRLValue(short version, String localName, boolean mustUnderstand) 
	{
		super(version, localName, mustUnderstand);
	}
	

	/**
	 * Binds a procedure variable to create__fpcvirtualclassmethod__ on cls by name and parameter
	 * types, invokes it with the three values and casts the result to this type.
	 */
	public static TElXMLEncapsulatedCRLValue create(Class cls, final short version, final String localName, final boolean mustUnderstand) {
		CreateProcVar procVar = new CreateProcVar();
		procVar.fpcDeepCopy(new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Short.TYPE, java.lang.String.class, Boolean.TYPE }));
		return procVar.invoke(version, localName, mustUnderstand);
	}
	
	public static TElXMLEncapsulatedCRLValue create__fpcvirtualclassmethod__(Class cls, final short version, final String localName, final boolean mustUnderstand) {
		TElXMLEncapsulatedCRLValue result = null;
		result = new TElXMLEncapsulatedCRLValue(version, localName, mustUnderstand);
		return result;
	}
	private final static class CreateProcVar extends FpcBaseProcVarType {
		public CreateProcVar(final Object obj, final String virtualMethodName, final Class<?>[] parameterTypes) {
			super(obj, virtualMethodName, parameterTypes);
		}
		public CreateProcVar(TMethod m) {
			super(m);
		}
		public CreateProcVar() {
			super();
		}
		
		public final TElXMLEncapsulatedCRLValue invoke(final short version, final String localName, final boolean mustUnderstand) {
			TElXMLEncapsulatedCRLValue result = null;
			result = (TElXMLEncapsulatedCRLValue) invokeObjectFunc(new Object[] { version, localName, mustUnderstand });
			return result;
		}
	}
	
	
	/**
	 * Runs the superclass no-argument constructor and sets no local name.
	 */
	public TElXMLEncapsulatedCRLValue() {
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
}
