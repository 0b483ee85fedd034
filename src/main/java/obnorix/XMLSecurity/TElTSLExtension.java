/*
 * Node that adds a Critical flag to the inherited any-type content. loadFromXML sets the flag only
 * when the Critical attribute, lowercased, is "true" or "1". saveToXML writes the attribute onto
 * the element the parent builds. assign and clear keep the flag in step with the inherited state,
 * and the static create goes through a holder that names create__fpcvirtualclassmethod__.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLExtension extends TElTSLAnyType 
{
	/**
	 * False after construction, after clear and after any load whose attribute is not "true" or
	 * "1".
	 */
	protected boolean FCritical;

	public TElTSLExtension() {
		super("Extension");
		FCritical = false;
	}
	public TElTSLExtension(String fXMLName) {
		super(fXMLName);
		FCritical = false;
	}
	public void assign(TElTSLNode source) 
	{
		// The type check runs before super.assign, so a wrong source type throws and leaves this
		// node unchanged.
		if (!(source instanceof TElTSLExtension))
			throw new EElTSLError(741381, "Invalid type cast");
		super.assign(source);
		FCritical = ((TElTSLExtension) source).FCritical;
	}
	public void clear() {
		super.clear();
		FCritical = false;
	}
	public void loadFromXML(TElXMLDOMElement element, short tslVersion) 
	{
		String attValue = "";
		super.loadFromXML(element, tslVersion);
		// Lowercasing makes "TRUE" and "True" count as set. Any other text, such as "yes" or "0",
		// leaves the flag false.
		attValue = SBStrUtils.stringToLowerInvariant(element.getAttribStrings("Critical"));
		if (((system.fpc_unicodestr_compare_equal(attValue, "true") == 0) || (system.fpc_unicodestr_compare_equal(attValue, "1") == 0)))
			FCritical = true;
		else FCritical = false;
	}
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter) 
	{
		String attValue = "";
		TElXMLDOMElement Result = null;
		Result = super.saveToXML(doc, formatter);
		// The attribute is always written, so an unset flag gives Critical="false" rather than no
		// attribute at all.
		if (!FCritical)
			attValue = "false";
		else attValue = "true";
		Result.setAttribStrings("Critical", attValue);
		return Result;
	}
	public boolean getCritical() {
		boolean Result = false;
		Result = FCritical;
		return Result;
	}
	public void setCritical(boolean value) {
		FCritical = value;
	}
	/**
	 * Target named by create; cls is ignored and the instance is always built with this class's
	 * constructor.
	 */
	public static TElTSLExtension create__fpcvirtualclassmethod__(Class cls, String fXMLName) {
		TElTSLExtension Result = null;
		Result = new TElTSLExtension(fXMLName);
		return Result;
	}
	private static final class VirtualClassMethodHolder extends FpcBaseProcVarType {
		public VirtualClassMethodHolder(Object target, String methodName, Class<?>[] params) {
			super(target, methodName, params);
		}
		public VirtualClassMethodHolder(TMethod method) {
			super(method);
		}
		public VirtualClassMethodHolder() {
			super();
		}
		public TElTSLExtension invoke(String fXMLName) {
			Object[] args = new Object[]{fXMLName};
			return (TElTSLExtension) invokeObjectFunc(args);
		}
	}
	/**
	 * Builds a holder that names the factory method with a (Class, String) parameter list on inst,
	 * copies it into m, and invokes it with fXMLName.
	 */
	public static TElTSLExtension create(Class inst, String fXMLName) {
		VirtualClassMethodHolder m = new VirtualClassMethodHolder();
		new VirtualClassMethodHolder(inst, "create__fpcvirtualclassmethod__", new Class[]{Class.class, String.class}).fpcDeepCopy(m);
		return m.invoke(fXMLName);
	}
	static {
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
