/*
 * Models a trusted-list service information block as a TElTSLNode made of six child nodes and
 * three scalar values (two strings and a date). loadFromXML fills it from XML, the getters and
 * setters edit it, and saveToXML writes it back. The constructor creates every child node up front
 * with its XML element name. assign, clear, isEmpty and Destroy each handle the members one by
 * one, so a new member must be added to each of them and to both XML methods. This node owns its
 * child objects: the getters hand out the live instances, assign copies content into them, and
 * Destroy frees them.
 */
package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TSBXMLDateTimeFormat;

public class TElTSLTSPServiceInformation extends TElTSLNode
{
	protected String FServiceTypeIdentifier;
	protected TElTSLInternationalNames FServiceName;
	protected TElTSLDigitalIdentityList FServiceDigitalIdentity;
	protected String FServiceStatus;
	/**
	 * Starts as SBUtils.emptyDateTime(), which clear puts back; isEmpty does not look at this
	 * field.
	 */
	protected java.util.Date FStatusStartingTime;
	protected TElTSLMultiLangURIList FSchemeServiceDefinitionURI;
	protected TElTSLServiceSupplyPoints FServiceSupplyPoints;
	protected TElTSLMultiLangURIList FTSPServiceDefinitionURI;
	protected TElTSLExtensionList FServiceInformationExtensions;

    static {
        // fpc_init_typed_consts_helper has an empty body, so this initializer does nothing beyond
        // the call.
        fpc_init_typed_consts_helper();
    }
    
    public TElTSLTSPServiceInformation() {
     	// The default element name is ServiceInformation; the other constructor lets the same type
     	// be used under a different element name.
     	this("ServiceInformation");
    }
    
    public TElTSLTSPServiceInformation(String nodeName)
    {
        super(nodeName);
        FServiceTypeIdentifier = SBStrUtils.EmptyString;
        // Each child node is created once here and kept for the node's whole lifetime; assign and
        // clear work on these instances in place, and no setter replaces them.
        FServiceName = new TElTSLInternationalNames("ServiceName");
        FServiceDigitalIdentity = new TElTSLDigitalIdentityList();
        FServiceStatus = SBStrUtils.EmptyString;
        FStatusStartingTime = SBUtils.emptyDateTime();
        FSchemeServiceDefinitionURI = new TElTSLMultiLangURIList("SchemeServiceDefinitionURI");
        FServiceSupplyPoints = new TElTSLServiceSupplyPoints();
        FTSPServiceDefinitionURI = new TElTSLMultiLangURIList("TSPServiceDefinitionURI");
        FServiceInformationExtensions = new TElTSLExtensionList("ServiceInformationExtensions");
    }
    
   public void Destroy()
   {
    // Each child goes through a one-element array so freeAndNil can replace the reference held in
    // the slot, and the slot's value is then copied back into the field.
    Object[] ref = new Object[] { FServiceName };
    SBUtils.freeAndNil(ref);
   	this.FServiceName = (TElTSLInternationalNames) ref[0];
    ref = new Object[] { FServiceDigitalIdentity };
    SBUtils.freeAndNil(ref);
    this.FServiceDigitalIdentity = (TElTSLDigitalIdentityList) ref[0];
    ref = new Object[] { FSchemeServiceDefinitionURI };
    SBUtils.freeAndNil(ref);
    this.FSchemeServiceDefinitionURI = (TElTSLMultiLangURIList) ref[0];
    ref = new Object[] { FServiceSupplyPoints };
    SBUtils.freeAndNil(ref);
    this.FServiceSupplyPoints = (TElTSLServiceSupplyPoints) ref[0];
    ref = new Object[] { FTSPServiceDefinitionURI };
    SBUtils.freeAndNil(ref);
    this.FTSPServiceDefinitionURI = (TElTSLMultiLangURIList) ref[0];
    ref = new Object[] { FServiceInformationExtensions };
    SBUtils.freeAndNil(ref);
    this.FServiceInformationExtensions = (TElTSLExtensionList) ref[0];
    
    // Strings are released through the same one-element array pattern, with releaseString's result
    // written back into the field.
    String[] strRef = new String[] { FServiceTypeIdentifier };
    SBUtils.releaseString(strRef);
    FServiceTypeIdentifier = strRef[0];
    strRef = new String[] { FServiceStatus };
    SBUtils.releaseString(strRef);
    FServiceStatus = strRef[0];
   	// The base class is torn down only after this node's own members have been released.
   	super.Destroy();
   }

   public void assign(TElTSLNode source)
   {
   // Only another TElTSLTSPServiceInformation is accepted; any other node type, or a null source,
   // fails the instanceof test and throws EElTSLError before any field is changed, including the
   // base ones.
   TElTSLTSPServiceInformation src = null;
   if (source instanceof TElTSLTSPServiceInformation)
       src = (TElTSLTSPServiceInformation) source;
   else
   {
       throw new EElTSLError(741381, "Invalid type cast");
   }
   super.assign(source);
   // Strings and the date are copied by reference, so the Date object is shared and mutating it
   // later affects both nodes, while each child copies content into this node's own instance
   // through its assign.
   FServiceTypeIdentifier = src.FServiceTypeIdentifier;
   FServiceName.assign(src.FServiceName);
   FServiceDigitalIdentity.assign(src.FServiceDigitalIdentity);
   FServiceStatus = src.FServiceStatus;
   FStatusStartingTime = src.FStatusStartingTime;
   FSchemeServiceDefinitionURI.assign(src.FSchemeServiceDefinitionURI);
   FServiceSupplyPoints.assign(src.FServiceSupplyPoints);
   FTSPServiceDefinitionURI.assign(src.FTSPServiceDefinitionURI);
   FServiceInformationExtensions.assign(src.FServiceInformationExtensions);
   }

   public void clear()
   {
   // Base fields are cleared first; then the strings are released, the date goes back to
   // emptyDateTime, and each child is cleared in place rather than recreated.
   super.clear();
   String[] strRef = new String[] { FServiceTypeIdentifier };
   SBUtils.releaseString(strRef);
   FServiceTypeIdentifier = strRef[0];
   FServiceName.clear();
   FServiceDigitalIdentity.clear();
   strRef = new String[] { FServiceStatus };
   SBUtils.releaseString(strRef);
   FServiceStatus = strRef[0];
   FStatusStartingTime = SBUtils.emptyDateTime();
   FSchemeServiceDefinitionURI.clear();
   FServiceSupplyPoints.clear();
   FTSPServiceDefinitionURI.clear();
   FServiceInformationExtensions.clear();
   }

   public boolean isEmpty()
   {
   // A null string counts the same as an empty one. FStatusStartingTime is not consulted, so a
   // node with only the date set still reports true. Example: a service type of "x" with
   // everything else empty gives false.
   return ((( ((FServiceTypeIdentifier == null) ? 0 : FServiceTypeIdentifier.length()))==0) && FServiceName.isEmpty() && FServiceDigitalIdentity.isEmpty() && (( ((FServiceStatus == null) ? 0 : FServiceStatus.length()))==0) && FSchemeServiceDefinitionURI.isEmpty() && FServiceSupplyPoints.isEmpty() && FTSPServiceDefinitionURI.isEmpty() && FServiceInformationExtensions.isEmpty());
   }

   public void loadFromXML(obnorix.XML.TElXMLDOMElement xmlElement, short FTSLVersion)
   {
   obnorix.XML.TElXMLDOMElement node = null;
   String nsURI = "";
   
   // The base loads first; the parameter here shadows the inherited FTSLVersion field and selects
   // the namespace every child element is looked up in.
   super.loadFromXML(xmlElement, FTSLVersion);
   nsURI =  SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
   
   // loading tag ServiceTypeIdentifier
   node = SBXMLUtils.findChildElement(xmlElement, "ServiceTypeIdentifier", nsURI);
   
   // An absent element leaves the current value untouched instead of resetting it, so loading into
   // a node that was not cleared can mix old and new data.
   if (node != null)
       this.FServiceTypeIdentifier = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(node));
   
   // loading tag ServiceName
   node = SBXMLUtils.findChildElement(xmlElement, "ServiceName", nsURI);
   // Child nodes parse their own element, using the same version argument.
   if (node != null)
       this.FServiceName.loadFromXML(node, FTSLVersion);
   
   // loading tag ServiceDigitalIdentity
   node = SBXMLUtils.findChildElement(xmlElement, "ServiceDigitalIdentity", nsURI);
   if (node != null)
       this.FServiceDigitalIdentity.loadFromXML(node, FTSLVersion);
   
   // loading tag ServiceStatus
   node = SBXMLUtils.findChildElement(xmlElement, "ServiceStatus", nsURI);
   
   if (node != null)
       this.FServiceStatus = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(node));
   
   // loading tag StatusStartingTime
   node = SBXMLUtils.findChildElement(xmlElement, "StatusStartingTime", nsURI);
   
   // The element text goes through xmlStringToDateTime, and the result replaces the previous date
   // object.
   if (node != null)
       this.FStatusStartingTime = SBXMLUtils.xmlStringToDateTime(SBXMLUtils.getStrictTextFromXMLElement(node));
   
   
   // loading tag SchemeServiceDefinitionURI
   node = SBXMLUtils.findChildElement(xmlElement, "SchemeServiceDefinitionURI", nsURI);
   if (node != null)
       this.FSchemeServiceDefinitionURI.loadFromXML(node, FTSLVersion);
   
   // loading tag ServiceSupplyPoints
   node = SBXMLUtils.findChildElement(xmlElement, "ServiceSupplyPoints", nsURI);
   if (node != null)
       this.FServiceSupplyPoints.loadFromXML(node, FTSLVersion);
   
   // loading tag TSPServiceDefinitionURI
   node = SBXMLUtils.findChildElement(xmlElement, "TSPServiceDefinitionURI", nsURI);
   if (node != null)
       this.FTSPServiceDefinitionURI.loadFromXML(node, FTSLVersion);
   
   // loading tag ServiceInformationExtensions
   node = SBXMLUtils.findChildElement(xmlElement, "ServiceInformationExtensions", nsURI);
   if (node != null)
       this.FServiceInformationExtensions.loadFromXML(node, FTSLVersion);
   }

   public obnorix.XML.TElXMLDOMElement saveToXML(obnorix.XML.TElXMLDOMDocument xmlDocument, obnorix.XML.TElXMLCustomFormatter formatter)
   {
   obnorix.XML.TElXMLDOMElement node = null;
   obnorix.XML.TElXMLDOMElement xmlElement = null;
   String nsURI = "";
   String elName = "";
   
   // The base builds this node's element. Everything below is appended to it in a fixed sequence,
   // and that sequence is the order of the children in the output.
   xmlElement = super.saveToXML(xmlDocument, formatter);
   // In this method FTSLVersion is the inherited field. It picks the namespace for the three text
   // elements and is copied into each child node before that child is appended.
   nsURI = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
    
   // saving tag ServiceTypeIdentifier
   elName = "ServiceTypeIdentifier";
   node = xmlDocument.createElementNS(nsURI, elName);
   // The first five elements are written unconditionally, even when a string is empty; the last
   // four are written only when their isEmpty returns false.
   TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, xmlElement, node, SBXMLUtils.stringToXMLString(this.FServiceTypeIdentifier), (short)0);
   
   // saving tag ServiceName
   this.FServiceName.FTSLVersion = FTSLVersion;
   TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, xmlElement, this.FServiceName, xmlDocument);
   
   // saving tag ServiceDigitalIdentity
   this.FServiceDigitalIdentity.FTSLVersion = FTSLVersion;
   TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, xmlElement, this.FServiceDigitalIdentity, xmlDocument);
   
   // saving tag ServiceStatus
   elName = "ServiceStatus";
   node = xmlDocument.createElementNS(nsURI, elName);
   TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, xmlElement, node, SBXMLUtils.stringToXMLString(this.FServiceStatus), (short)0);
   
   // saving tag StatusStartingTime
   elName = "StatusStartingTime";
   node = xmlDocument.createElementNS(nsURI, elName);
   // The date is formatted with seconds, and it is written even when it still holds the empty date
   // time.
   TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, xmlElement, node, SBXMLUtils.dateTimeToXMLString(this.FStatusStartingTime, TSBXMLDateTimeFormat.xdfDateTimeWithSeconds), (short)0);
   
   // saving tag SchemeServiceDefinitionURI
   if (!this.FSchemeServiceDefinitionURI.isEmpty())
   {
       this.FSchemeServiceDefinitionURI.FTSLVersion = FTSLVersion;
       TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, xmlElement, this.FSchemeServiceDefinitionURI, xmlDocument);
   }
   
   // saving tag ServiceSupplyPoints
   if (!this.FServiceSupplyPoints.isEmpty())
   {
       this.FServiceSupplyPoints.FTSLVersion = FTSLVersion;
       TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, xmlElement, this.FServiceSupplyPoints, xmlDocument);
   }
   
   // saving tag TSPServiceDefinitionURI
   if (!this.FTSPServiceDefinitionURI.isEmpty())
   {
       this.FTSPServiceDefinitionURI.FTSLVersion = FTSLVersion;
       TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, xmlElement, this.FTSPServiceDefinitionURI, xmlDocument);
   }
   
   // saving tag ServiceInformationExtensions
   if (!this.FServiceInformationExtensions.isEmpty())
   {
       this.FServiceInformationExtensions.FTSLVersion = FTSLVersion;
       TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, xmlElement, this.FServiceInformationExtensions, xmlDocument);
   }
   
   return xmlElement;
   }

   public String getServiceTypeIdentifier()
   {
       return FServiceTypeIdentifier;
   }
   
   /**
    * The value is stored as given; null is accepted, and isEmpty treats it as empty.
    */
   public void setServiceTypeIdentifier(String value)
   {
   FServiceTypeIdentifier = value;
   }

   public TElTSLInternationalNames getServiceName()
   {
       // Returns the owned child itself, so edits made through the result change this node, and
       // Destroy frees the object.
       return FServiceName;
   }

   public TElTSLDigitalIdentityList getServiceDigitalIdentity()
   {
       return FServiceDigitalIdentity;
   }

   public String getServiceStatus()
   {
       return FServiceStatus;
   }
   
   public void setServiceStatus(String value)
   {
   FServiceStatus = value;
   }

   public java.util.Date getStatusStartingTime()
   {
       return FStatusStartingTime;
   }
   
   /**
    * The Date is kept by reference, not copied, so later changes to the caller's object show up
    * here.
    */
   public void setStatusStartingTime(java.util.Date value)
   {
   FStatusStartingTime = value;
   }

   public TElTSLMultiLangURIList getSchemeServiceDefinitionURI()
   {
       return FSchemeServiceDefinitionURI;
   }

   public TElTSLServiceSupplyPoints getServiceSupplyPoints()
   {
       return FServiceSupplyPoints;
   }

   public TElTSLMultiLangURIList getTSPServiceDefinitionURI()
   {
       return FTSPServiceDefinitionURI;
   }

   public TElTSLExtensionList getServiceInformationExtensions()
   {
       return FServiceInformationExtensions;
   }

   /**
    * nodeClass is ignored; this method always builds a TElTSLTSPServiceInformation with the given
    * element name.
    */
   public static TElTSLTSPServiceInformation create__fpcvirtualclassmethod__(Class nodeClass, String nodeName)
   {
       return new TElTSLTSPServiceInformation(nodeName);
   }

   // dispatches to create__fpcvirtualclassmethod__ of the given class, looked up by name
   public static TElTSLTSPServiceInformation create(Class nodeClass, String nodeName)
   {
       CreateProcVar procVar = new CreateProcVar();
       Class[] paramTypes = new Class[2];
       paramTypes[0] = Class.class;
       paramTypes[1] = String.class;
       // A proc var bound to nodeClass's create__fpcvirtualclassmethod__ with parameters (Class,
       // String) is deep-copied into procVar, which is then called with nodeName.
       new CreateProcVar(nodeClass, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
       // invoke casts the result to TElTSLTSPServiceInformation, so if nodeClass's method returns
       // a non-null object of another type, a ClassCastException is thrown.
       return procVar.invoke(nodeName);
   }

   public static void fpc_init_typed_consts_helper() {}

   private static final class CreateProcVar extends FpcBaseProcVarType
   {
       public CreateProcVar(Object target, String methodName, Class[] paramTypes)
       {
           super(target, methodName, paramTypes);
       }

       public CreateProcVar(TMethod method)
       {
           super(method);
       }

       public CreateProcVar() {}

       /**
        * Packs nodeName as the only element of the argument array for invokeObjectFunc and casts
        * the returned object.
        */
       public final TElTSLTSPServiceInformation invoke(String nodeName)
       {
           Object[] args = new Object[1];
           args[0] = nodeName;
           return (TElTSLTSPServiceInformation) invokeObjectFunc(args);
       }
   }
}
