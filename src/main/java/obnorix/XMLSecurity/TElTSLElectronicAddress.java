/*
 * Holds a list of URIs with language tags and writes it to XML under a format that depends on the
 * TSL version. For version 4 or 5 the inherited multi-language save is used unchanged. Any other
 * version copies each entry's URI into a temporary plain URI list, saves that list in its place,
 * keeps the result in FXMLElement and frees the temporary list. The static create builds an
 * instance through a holder that names create__fpcvirtualclassmethod__ on the given class.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLElectronicAddress extends TElTSLMultiLangURIList 
{

	public TElTSLElectronicAddress() {
		super("ElectronicAddress");
	}
	public TElTSLElectronicAddress(String fXMLName) {
		super(fXMLName);
	}
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter) 
	{
		TElXMLDOMElement Result = null;
		TElTSLURIList tmpList_ = null;
		int i = 0;
		short fTSLVersion = 
		FTSLVersion;
		// Only versions 4 and 5 keep the language tags; any other value, for example 3, drops them
		// and writes bare URIs.
		if (((fTSLVersion == 4) || (fTSLVersion == 5)))
			Result = super.saveToXML(doc, formatter);
		else {
			// older versions store plain URIs without language attributes
			tmpList_ = new TElTSLURIList("ElectronicAddress");
			try {
				// The version is copied first so the temporary list saves under the same version
				// rules as this node.
				tmpList_.FTSLVersion = FTSLVersion;
				for( i = 0; i <= (getCount() - 1); i++)
					tmpList_.add(getURIs(i).getURI());
				FXMLElement = tmpList_.saveToXML(doc, formatter);
				Result = FXMLElement;
			}
			finally
			{
				Object[] stackTempObjectArray0 = new Object[]{tmpList_};
				// Runs in the finally block, so the temporary list is released even when a save
				// throws; the one-slot array lets the helper set the reference to null, which is
				// read back on the next line.
				SBUtils.freeAndNil(stackTempObjectArray0);
				tmpList_ = (TElTSLURIList)stackTempObjectArray0[0];
			}
		}
		return Result;
	}
	static {
		fpc_init_typed_consts_helper();
	}
	/**
	 * Target named by create; cls is ignored and the instance is always built with this class's
	 * constructor.
	 */
	public static TElTSLElectronicAddress create__fpcvirtualclassmethod__(Class cls, String fXMLName) {
		TElTSLElectronicAddress Result = null;
		Result = new TElTSLElectronicAddress(fXMLName);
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
		public TElTSLElectronicAddress invoke(String fXMLName) {
			Object[] args = new Object[]{fXMLName};
			return (TElTSLElectronicAddress) invokeObjectFunc(args);
		}
	}
	/**
	 * Builds a holder that names the factory method with a (Class, String) parameter list on inst,
	 * copies it into m with fpcDeepCopy, then invokes it with fXMLName alone and casts the result.
	 */
	public static TElTSLElectronicAddress create(Class inst, String fXMLName) {
		VirtualClassMethodHolder m = new VirtualClassMethodHolder();
		new VirtualClassMethodHolder(inst, "create__fpcvirtualclassmethod__", new Class[]{Class.class, String.class}).fpcDeepCopy(m);
		return m.invoke(fXMLName);
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
