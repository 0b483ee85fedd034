/*
 * Models one service history entry of a trusted list as a TElTSLNode. It holds a type identifier,
 * a status, a status start time and three owned child collections: names, digital identities and
 * extensions. loadFromXML fills the fields from the matching child elements of a node. saveToXML
 * writes them back as children of the element the base class builds, first passing its TSL version
 * down to the child nodes. assign, clear and isEmpty work over the same fields, and Destroy
 * releases the owned children and strings before calling the base class.
 */
package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TSBXMLDateTimeFormat;

public class TElTSLServiceHistoryInstance extends TElTSLNode
{
	static 
	{
		fpc_init_typed_consts_helper();
	}

	protected String FServiceTypeIdentifier = SBStrUtils.EmptyString;
	/**
	 * Created with each instance and owned by it, like the other two child collections: Destroy
	 * frees them, while assign and clear change them in place rather than replacing them, so
	 * references returned by the getters stay the same objects until Destroy.
	 */
	protected TElTSLInternationalNames FServiceName = new TElTSLInternationalNames("ServiceName");
	protected TElTSLDigitalIdentityList FServiceDigitalIdentity = new TElTSLDigitalIdentityList();
	protected String FServiceStatus = SBStrUtils.EmptyString;
	/**
	 * Starts as SBUtils.emptyDateTime(); clear resets it to that same value, and saveToXML writes
	 * it whatever it holds.
	 */
	protected Date FStatusStartingTime = SBUtils.emptyDateTime();
	protected TElTSLExtensionList FServiceInformationExtensions = new TElTSLExtensionList("ServiceInformationExtensions");
	
	public TElTSLServiceHistoryInstance()
	{
		super("ServiceHistoryInstance");
	}
	
	public TElTSLServiceHistoryInstance(String AName)
	{
		super(AName);
	}
	
	/**
	 * Each one-element array passes a field by reference so freeAndNil or releaseString can
	 * replace the value, which is then copied back into the field; owned children go first, then
	 * the two strings, and super.Destroy runs last.
	 */
	public void Destroy()
	{
		Object[] tempVar_FServiceName = new Object[1];
		tempVar_FServiceName[0] = FServiceName;
		SBUtils.freeAndNil(tempVar_FServiceName);
		FServiceName = (TElTSLInternationalNames) tempVar_FServiceName[0];
		Object[] tempVar_FServiceDigitalIdentity = new Object[1];
		tempVar_FServiceDigitalIdentity[0] = FServiceDigitalIdentity;
		SBUtils.freeAndNil(tempVar_FServiceDigitalIdentity);
		FServiceDigitalIdentity = (TElTSLDigitalIdentityList) tempVar_FServiceDigitalIdentity[0];
		Object[] tempVar_FServiceInformationExtensions = new Object[1];
		tempVar_FServiceInformationExtensions[0] = FServiceInformationExtensions;
		SBUtils.freeAndNil(tempVar_FServiceInformationExtensions);
		FServiceInformationExtensions = (TElTSLExtensionList) tempVar_FServiceInformationExtensions[0];
		String[] tempVar_FServiceTypeIdentifier = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar_FServiceTypeIdentifier, 0);
		String[] tempVar_FServiceTypeIdentifier1 = tempVar_FServiceTypeIdentifier;
		tempVar_FServiceTypeIdentifier1[0] = FServiceTypeIdentifier;
		SBUtils.releaseString(tempVar_FServiceTypeIdentifier1);
		FServiceTypeIdentifier = tempVar_FServiceTypeIdentifier1[0];
		String[] tempVar_FServiceStatus = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar_FServiceStatus, 0);
		String[] tempVar_FServiceStatus1 = tempVar_FServiceStatus;
		tempVar_FServiceStatus1[0] = FServiceStatus;
		SBUtils.releaseString(tempVar_FServiceStatus1);
		FServiceStatus = tempVar_FServiceStatus1[0];
		super.Destroy();
	}
	
	/**
	 * The type check runs before super.assign, so a wrong source throws EElTSLError 741381 with
	 * this node unchanged. Strings and the Date are copied as references, so both nodes share the
	 * same Date object; the three child collections copy through their own assign and stay
	 * separate objects.
	 */
	public void assign(TElTSLNode Source)
	{
		TElTSLServiceHistoryInstance tmpNode = null;
		TElTSLNode tempVar_Source = Source;
		if (!(tempVar_Source instanceof TElTSLServiceHistoryInstance))
			throw new EElTSLError(741381, "Invalid type cast");
		super.assign(Source);
		TElTSLServiceHistoryInstance tempVar_tmpNode = (TElTSLServiceHistoryInstance) tempVar_Source;
		tmpNode = tempVar_tmpNode;
		FServiceTypeIdentifier = tmpNode.FServiceTypeIdentifier;
		FServiceName.assign(tmpNode.FServiceName);
		FServiceDigitalIdentity.assign(tmpNode.FServiceDigitalIdentity);
		FServiceStatus = tmpNode.FServiceStatus;
		FStatusStartingTime = tmpNode.FStatusStartingTime;
		FServiceInformationExtensions.assign(tmpNode.FServiceInformationExtensions);
	}
	
	/**
	 * Resets every field in place: the strings are released, the children cleared and the date
	 * returned to emptyDateTime, while the child objects themselves are kept.
	 */
	public void clear()
	{
		super.clear();
		String[] tempVar_FServiceTypeIdentifier = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar_FServiceTypeIdentifier, 0);
		String[] tempVar_FServiceTypeIdentifier1 = tempVar_FServiceTypeIdentifier;
		tempVar_FServiceTypeIdentifier1[0] = FServiceTypeIdentifier;
		SBUtils.releaseString(tempVar_FServiceTypeIdentifier1);
		FServiceTypeIdentifier = tempVar_FServiceTypeIdentifier1[0];
		FServiceName.clear();
		FServiceDigitalIdentity.clear();
		String[] tempVar_FServiceStatus = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar_FServiceStatus, 0);
		String[] tempVar_FServiceStatus1 = tempVar_FServiceStatus;
		tempVar_FServiceStatus1[0] = FServiceStatus;
		SBUtils.releaseString(tempVar_FServiceStatus1);
		FServiceStatus = tempVar_FServiceStatus1[0];
		FStatusStartingTime = SBUtils.emptyDateTime();
		FServiceInformationExtensions.clear();
	}
	
	/**
	 * True only when both strings are null or zero-length and all three child collections report
	 * empty, with a null string counted as length 0. FStatusStartingTime is not consulted, so a
	 * node with only a date set still reads as empty.
	 */
	public boolean isEmpty()
	{
		int len = 0;
		if (FServiceTypeIdentifier == null)
			len = 0;
		else
			len = FServiceTypeIdentifier.length();
		if ((len == 0) && (FServiceName.isEmpty()) && (FServiceDigitalIdentity.isEmpty()))
		{
			if (FServiceStatus == null)
				len = 0;
			else
				len = FServiceStatus.length();
			if ((len == 0) && (FServiceInformationExtensions.isEmpty()))
				return true;
		}
		return false;
	}
	
	/**
	 * Each child is looked up in the namespace for the given TSLVersion. A missing element leaves
	 * its field as it was, so loading into a used node mixes old and new values unless clear is
	 * called first.
	 */
	public void loadFromXML(TElXMLDOMElement Node, short TSLVersion)
	{
		String tslNs = "";
		TElXMLDOMElement el = null;
		super.loadFromXML(Node, TSLVersion);
		tslNs = SBTrustedListCore.getTSLNamespaceURI(TSLVersion);
		el = SBXMLUtils.findChildElement(Node, "ServiceTypeIdentifier", tslNs);
		if (el != null)
			FServiceTypeIdentifier = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(el));
		el = SBXMLUtils.findChildElement(Node, "ServiceName", tslNs);
		if (el != null)
			FServiceName.loadFromXML(el, TSLVersion);
		el = SBXMLUtils.findChildElement(Node, "ServiceDigitalIdentity", tslNs);
		if (el != null)
			FServiceDigitalIdentity.loadFromXML(el, TSLVersion);
		el = SBXMLUtils.findChildElement(Node, "ServiceStatus", tslNs);
		if (el != null)
			FServiceStatus = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(el));
		el = SBXMLUtils.findChildElement(Node, "StatusStartingTime", tslNs);
		if (el != null)
			FStatusStartingTime = SBXMLUtils.xmlStringToDateTime(SBXMLUtils.getStrictTextFromXMLElement(el));
		el = SBXMLUtils.findChildElement(Node, "ServiceInformationExtensions", tslNs);
		if (el != null)
			FServiceInformationExtensions.loadFromXML(el, TSLVersion);
	}
	
	/**
	 * Appends children in a fixed order after the base element is built: type identifier, name,
	 * digital identity, status, starting time, then extensions. The first five are written even
	 * when empty, while extensions appear only if non-empty. The namespace comes from this node's
	 * FTSLVersion, not from a parameter.
	 */
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument OwnerDocument, TElXMLCustomFormatter Formatter)
	{
		String tslNs = "";
		String s = "";
		TElXMLDOMElement el = null;
		TElXMLDOMElement result = null;
		result = super.saveToXML(OwnerDocument, Formatter);
		tslNs = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
		el = OwnerDocument.createElementNS(tslNs, "ServiceTypeIdentifier");
		s = SBXMLUtils.stringToXMLString(FServiceTypeIdentifier);
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, Formatter, result, el, s, (short) 0);
		// Child nodes serialize with their own FTSLVersion, so it is copied from this node before
		// each appendElement.
		FServiceName.FTSLVersion = FTSLVersion;
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, FServiceName, OwnerDocument);
		FServiceDigitalIdentity.FTSLVersion = FTSLVersion;
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, FServiceDigitalIdentity, OwnerDocument);
		el = OwnerDocument.createElementNS(tslNs, "ServiceStatus");
		s = SBXMLUtils.stringToXMLString(FServiceStatus);
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, Formatter, result, el, s, (short) 0);
		el = OwnerDocument.createElementNS(tslNs, "StatusStartingTime");
		s = SBXMLUtils.dateTimeToXMLString(FStatusStartingTime, TSBXMLDateTimeFormat.xdfDateTimeWithSeconds);
		TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, Formatter, result, el, s, (short) 0);
		if (!FServiceInformationExtensions.isEmpty())
		{
			FServiceInformationExtensions.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, FServiceInformationExtensions, OwnerDocument);
		}
		return result;
	}
	
	public String getServiceTypeIdentifier()
	{
		String result = "";
		result = FServiceTypeIdentifier;
		return result;
	}
	
	public void setServiceTypeIdentifier(String Value)
	{
		FServiceTypeIdentifier = Value;
	}
	
	/**
	 * Returns the owned list itself, not a copy; edits through it change this node, and Destroy
	 * frees it.
	 */
	public TElTSLInternationalNames getServiceName()
	{
		TElTSLInternationalNames result = null;
		result = FServiceName;
		return result;
	}
	
	public TElTSLDigitalIdentityList getServiceDigitalIdentity()
	{
		TElTSLDigitalIdentityList result = null;
		result = FServiceDigitalIdentity;
		return result;
	}
	
	public String getServiceStatus()
	{
		String result = "";
		result = FServiceStatus;
		return result;
	}
	
	public void setServiceStatus(String Value)
	{
		FServiceStatus = Value;
	}
	
	/**
	 * Returns the stored Date reference, and the setter likewise keeps the caller's reference.
	 */
	public Date getStatusStartingTime()
	{
		Date result = null;
		result = FStatusStartingTime;
		return result;
	}
	
	public void setStatusStartingTime(Date Value)
	{
		FStatusStartingTime = Value;
	}
	
	public TElTSLExtensionList getServiceInformationExtensions()
	{
		TElTSLExtensionList result = null;
		result = FServiceInformationExtensions;
		return result;
	}
	
	/**
	 * Ignores cls and always builds a TElTSLServiceHistoryInstance with the given element name.
	 */
	public static TElTSLServiceHistoryInstance create__fpcvirtualclassmethod__(Class cls, String AName)
	{
		TElTSLServiceHistoryInstance result = null;
		result = new TElTSLServiceHistoryInstance(AName);
		return result;
	}
	
	// Dispatches by name to the virtual class constructor of the given class
	public static TElTSLServiceHistoryInstance create(Class cls, String AName)
	{
		// A wrapper bound to cls and the method name is deep-copied into tmp, and tmp is then
		// invoked with AName as its only argument.
		CreateInstanceProcVar tmp = new CreateInstanceProcVar();
		(new CreateInstanceProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, String.class})).fpcDeepCopy(tmp);
		return tmp.invoke(AName);
	}
	
	/**
	 * Empty, so the static initializer does nothing beyond calling it.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Typed wrapper over FpcBaseProcVarType: invoke hands its arguments to invokeObjectFunc and
	 * casts the result to this class.
	 */
	private static final class CreateInstanceProcVar extends FpcBaseProcVarType
	{
		public CreateInstanceProcVar(Object obj, String methodName, Class[] args) 
		{ 
			super(obj, methodName, args); 
		}		
		public CreateInstanceProcVar(TMethod proc) 
		{ 
			super(proc); 
		}		
		public CreateInstanceProcVar() 
		{ 
		}		
		
		public final TElTSLServiceHistoryInstance invoke(String AName)
		{
			TElTSLServiceHistoryInstance result = null;
			result = (TElTSLServiceHistoryInstance) invokeObjectFunc(new Object[]{AName});
			return result;
		}
	}
}
