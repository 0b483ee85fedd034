/*
 * Holds the provider-information part of a trust list node as five owned child nodes: names, trade
 * names, address, information URIs and extensions. The constructor creates each child with its
 * element name, and Destroy releases them. assign, clear, isEmpty, loadFromXML and saveToXML each
 * call the base node first and then forward to the five children in one fixed order, so the
 * children are copied, reset, parsed and written together. Reading finds children by element name
 * in the namespace that the version selects. Writing copies this node's version onto each child
 * before appending it, and a static create reaches the constructor through a procedure variable.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLTSPInformation extends TElTSLNode {
	protected TElTSLInternationalNames FTSPName;
	protected TElTSLInternationalNames FTSPTradeName;
	protected TElTSLAddress FTSPAddress;
	protected TElTSLMultiLangURIList FTSPInformationURI;
	protected TElTSLExtensionList FTSPInformationExtensions;

	public TElTSLTSPInformation()
	{
		this("TSPInformation");
	}
    public TElTSLTSPInformation(String nodeName)
	{
			super(nodeName);
			// Every other method dereferences these children without a null check, so all five
			// must exist before any other call is made.
			FTSPName = new TElTSLInternationalNames("TSPName");
			FTSPTradeName = new TElTSLInternationalNames("TSPTradeName");
			FTSPAddress = new TElTSLAddress("TSPAddress");
			FTSPInformationURI = new TElTSLMultiLangURIList("TSPInformationURI");
			FTSPInformationExtensions = new TElTSLExtensionList("TSPInformationExtensions");
		
	}
	

	public void Destroy() //override;
	{
		// freeAndNil receives a one-element array so it can replace the reference, and each field
		// is then read back from slot 0; the children go before super.Destroy.
		Object[] TempObjects = new Object[1];
		TempObjects[0] = FTSPName;
		SBUtils.freeAndNil(TempObjects);
		FTSPName = (TElTSLInternationalNames) TempObjects[0];
		TempObjects[0] = FTSPTradeName;
		SBUtils.freeAndNil(TempObjects);
		FTSPTradeName = (TElTSLInternationalNames) TempObjects[0];
		TempObjects[0] = FTSPAddress;
		SBUtils.freeAndNil(TempObjects);
		FTSPAddress = (TElTSLAddress) TempObjects[0];
		TempObjects[0] = FTSPInformationURI;
		SBUtils.freeAndNil(TempObjects);
		FTSPInformationURI = (TElTSLMultiLangURIList) TempObjects[0];
		TempObjects[0] = FTSPInformationExtensions;
		SBUtils.freeAndNil(TempObjects);
		FTSPInformationExtensions = (TElTSLExtensionList) TempObjects[0];
		super.Destroy();
	}
	

	public void assign(TElTSLNode src) //override;
	{
		TElTSLTSPInformation source = null;
		// A null src also fails instanceof, so null and any other node class both raise
		// EElTSLError 741381 before anything is copied.
		if (!(src instanceof TElTSLTSPInformation)) {
			throw new EElTSLError(741381, "Invalid type cast");
		}
		// The base part is copied first; after that, each child here calls assign with its
		// counterpart in source, so this node keeps its own child objects instead of taking the
		// source's.
		super.assign(src);
		source = (TElTSLTSPInformation) src;
		FTSPName.assign(source.FTSPName);
		FTSPTradeName.assign(source.FTSPTradeName);
		FTSPAddress.assign(source.FTSPAddress);
		FTSPInformationURI.assign(source.FTSPInformationURI);
		FTSPInformationExtensions.assign(source.FTSPInformationExtensions);
	}
	

	public void clear() //override;
	{
		super.clear();
		FTSPName.clear();
		FTSPTradeName.clear();
		FTSPAddress.clear();
		FTSPInformationURI.clear();
		FTSPInformationExtensions.clear();
	}
	

	public boolean isEmpty() //override;
	{
		// Only the five children are checked, not any base-node state; one non-empty child makes
		// the whole node non-empty.
		return (FTSPName.isEmpty()) && (FTSPTradeName.isEmpty()) && (FTSPAddress.isEmpty()) && (FTSPInformationURI.isEmpty()) && (FTSPInformationExtensions.isEmpty());
	}
	

	public void loadFromXML(TElXMLDOMElement elem, short version) //override;
	{
		TElXMLDOMElement child = null;
		String NS = "";
		super.loadFromXML(elem, version);
		// The namespace follows the version, so an element written under another version's
		// namespace is not found and counts as absent.
		NS = SBTrustedListCore.getTSLNamespaceURI(version);
		child = SBXMLUtils.findChildElement(elem, "TSPName", NS);
		// A missing element leaves that member untouched, so content from an earlier load or
		// assign survives unless clear runs first.
		if (child!=null) {
			FTSPName.loadFromXML(child, version);
		}
		child = SBXMLUtils.findChildElement(elem, "TSPTradeName", NS);
		if (child!=null) {
			FTSPTradeName.loadFromXML(child, version);
		}
		child = SBXMLUtils.findChildElement(elem, "TSPAddress", NS);
		if (child!=null) {
			FTSPAddress.loadFromXML(child, version);
		}
		child = SBXMLUtils.findChildElement(elem, "TSPInformationURI", NS);
		if (child!=null) {
			FTSPInformationURI.loadFromXML(child, version);
		}
		child = SBXMLUtils.findChildElement(elem, "TSPInformationExtensions", NS);
		if (child!=null) {
			FTSPInformationExtensions.loadFromXML(child, version);
		}
	}
	

	public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter) //override;
	{
		TElXMLDOMElement result = null;
		String NS = "";
		result = super.saveToXML(doc, formatter);
		NS = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
		// Each child takes this node's version just before it is appended, so it is written under
		// the same version as its parent.
		FTSPName.FTSLVersion = FTSLVersion;
		// Name, address and information URI are always appended even when empty, while trade name
		// and extensions are appended only when non-empty.
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class,formatter,result, FTSPName, doc);
		if (!FTSPTradeName.isEmpty()) {
			FTSPTradeName.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class,formatter,result, FTSPTradeName, doc);
		}
		FTSPAddress.FTSLVersion = FTSLVersion;
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class,formatter, result, FTSPAddress, doc);
		FTSPInformationURI.FTSLVersion = FTSLVersion;
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class,formatter, result, FTSPInformationURI, doc);
		if (!FTSPInformationExtensions.isEmpty()) {
			FTSPInformationExtensions.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class,formatter, result, FTSPInformationExtensions, doc);
		}
		return result;
	}
	
	public TElTSLInternationalNames getTSPName() {
		return FTSPName;
	}
	
	
	public TElTSLInternationalNames getTSPTradeName() {
		return FTSPTradeName;
	}
	
	
	public TElTSLAddress getTSPAddress() {
		return FTSPAddress;
	}
	
	
	public TElTSLMultiLangURIList getTSPInformationURI() {
		return FTSPInformationURI;
	}
	
	
	public TElTSLExtensionList getTSPInformationExtensions() {
		return FTSPInformationExtensions;
	}
	
	
static {
 fpc_init_typed_consts_helper();

}


/**
 * Used by create to call a class method by name; invoke packs nodeName into a one-element argument
 * array and casts the object that comes back.
 */
private static final class ClassMethodProcVar extends FpcBaseProcVarType {
	
	
	public ClassMethodProcVar(Object aSelf, String aProcName, Class<?>[] aProcParams) {
		super(aSelf, aProcName, aProcParams);
	}
	
	public ClassMethodProcVar(TMethod procvarTpl) {
		super(procvarTpl);
	}
	
	public ClassMethodProcVar() {
		super();
	}
	
	public final TElTSLTSPInformation invoke(String nodeName) {
		TElTSLTSPInformation result = null;
		Object[] params;
		params = new Object[1];
		params[0] = nodeName;
		result = (TElTSLTSPInformation) invokeObjectFunc(params);
		return result;
	}
	
}


/**
 * Dispatch target for create; the self argument is unused, and a new instance is built with the
 * given node name.
 */
public static TElTSLTSPInformation create__fpcvirtualclassmethod__(Class self, String nodeName) {
	TElTSLTSPInformation result = null;
	result = new TElTSLTSPInformation(nodeName);
	return result;
}


// Dispatches to create__fpcvirtualclassmethod__ of the given class
public static TElTSLTSPInformation create(Class self, String nodeName)
{
TElTSLTSPInformation result = null;
ClassMethodProcVar procvar = new ClassMethodProcVar();
// A temporary procvar is bound to self, the method name and its parameter types Class and String,
// then deep-copied into procvar, which is the one invoked.
new ClassMethodProcVar(self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class, String.class }).fpcDeepCopy(procvar);
result = procvar.invoke(nodeName);
return result;
}


public static void fpc_init_typed_consts_helper()
{
}

}
