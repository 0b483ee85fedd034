/*
 * Models a trust-service node built from two owned children, the service information and the
 * service history, which Destroy releases. Copying, clearing, XML reading and XML writing run
 * through the base node first and then through both children in the same order, while isEmpty
 * consults only the children. Reading looks both children up by element name in the namespace that
 * the version selects. Writing always emits the service information but emits the history only
 * when it holds something. A static create reaches the constructor by dispatching to a named class
 * method through a procedure variable.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLTSPService extends TElTSLNode {
	protected TElTSLTSPServiceInformation FServiceInformation;
	protected TElTSLServiceHistory FServiceHistory;

	public TElTSLTSPService()
	{
		this("TSPService");
	}
    public TElTSLTSPService(String nodeName)
	{
			super(nodeName);
			// Unlike the node name passed to super, these children get no element name here, so
			// their own default constructors decide what they map to.
			FServiceInformation = new TElTSLTSPServiceInformation();
			FServiceHistory = new TElTSLServiceHistory();
		
	}
	

	public void Destroy() //override;
	{
		// Each reference passes through a one-element array so freeAndNil can replace it, and the
		// field takes back whatever slot 0 holds afterward.
		Object[] TempObjects = new Object[1];
		TempObjects[0] = FServiceInformation;
		SBUtils.freeAndNil(TempObjects);
		FServiceInformation = (TElTSLTSPServiceInformation) TempObjects[0];
		TempObjects[0] = FServiceHistory;
		SBUtils.freeAndNil(TempObjects);
		FServiceHistory = (TElTSLServiceHistory) TempObjects[0];
		super.Destroy();
	}
	

	public void assign(TElTSLNode src) //override;
	{
		// Null fails instanceof too, so null and any other node class both raise EElTSLError
		// 741381 before the base or the children change.
		if (!(src instanceof TElTSLTSPService)) {
			throw new EElTSLError(741381, "Invalid type cast");
		}
		super.assign(src);
		FServiceInformation.assign(((TElTSLTSPService) src).FServiceInformation);
		FServiceHistory.assign(((TElTSLTSPService) src).FServiceHistory);
	}
	

	public void clear() //override;
	{
		super.clear();
		FServiceInformation.clear();
		FServiceHistory.clear();
	}
	

	public boolean isEmpty() //override;
	{
		// Only the two children count, and base-node state is ignored; a history entry alone is
		// enough to make the service non-empty.
		return (FServiceInformation.isEmpty()) && (FServiceHistory.isEmpty());
	}
	

	public void loadFromXML(TElXMLDOMElement elem, short version) //override;
	{
		TElXMLDOMElement child = null;
		String NS = "";
		super.loadFromXML(elem, version);
		NS = SBTrustedListCore.getTSLNamespaceURI(version);
		child = SBXMLUtils.findChildElement(elem, "ServiceInformation", NS);
		// An absent element leaves that child as it was, so clear is needed first if stale content
		// must not survive a reload.
		if (child!=null) {
			FServiceInformation.loadFromXML(child, version);
		}
		child = SBXMLUtils.findChildElement(elem, "ServiceHistory", NS);
		if (child!=null) {
			FServiceHistory.loadFromXML(child, version);
		}
	}
	

	public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter) //override;
	{
		TElXMLDOMElement result = null;
		String NS = "";
		result = super.saveToXML(doc, formatter);
		NS = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
		// The service information always gets this node's version and is always appended, even
		// when empty, whereas the history follows only when non-empty.
		FServiceInformation.FTSLVersion = FTSLVersion;
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class,formatter, result, FServiceInformation, doc);
		if (!FServiceHistory.isEmpty()) {
			FServiceHistory.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class,formatter,result, FServiceHistory, doc);
		}
		return result;
	}
	
	public TElTSLTSPServiceInformation getServiceInformation() {
		return FServiceInformation;
	}
	
	
	public TElTSLServiceHistory getServiceHistory() {
		return FServiceHistory;
	}
	
	
static {
 fpc_init_typed_consts_helper();

}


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
	
	public final TElTSLTSPService invoke(String nodeName) {
		TElTSLTSPService result = null;
		Object[] params;
		params = new Object[1];
		params[0] = nodeName;
		result = (TElTSLTSPService) invokeObjectFunc(params);
		return result;
	}
	
}


/**
 * Dispatch target for create; self is unused, and a fresh service node is built with the given
 * node name.
 */
public static TElTSLTSPService create__fpcvirtualclassmethod__(Class self, String nodeName) {
	TElTSLTSPService result = null;
	result = new TElTSLTSPService(nodeName);
	return result;
}


// Dispatches to create__fpcvirtualclassmethod__ of the given class
public static TElTSLTSPService create(Class self, String nodeName)
{
TElTSLTSPService result = null;
ClassMethodProcVar procvar = new ClassMethodProcVar();
// The procedure variable is bound to self, the method name and the types Class and String, then
// deep-copied into procvar, which receives the call.
new ClassMethodProcVar(self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class, String.class }).fpcDeepCopy(procvar);
result = procvar.invoke(nodeName);
return result;
}


public static void fpc_init_typed_consts_helper()
{
}

}
