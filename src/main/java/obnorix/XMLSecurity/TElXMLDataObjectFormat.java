/*
 * Holds four optional strings (description, MIME type, encoding and object reference) plus a
 * lazily created object identifier, and moves them to and from an XML element. loadFromXML reads
 * the ObjectReference attribute and looks up each child by name in FNamespaceURI. saveToXML lets
 * the base class build the element, then sets the attribute and appends only the non-empty
 * children in a fixed order. isEmpty and the save path treat a null string the same as an empty
 * one. Instances can also be built through create, which dispatches by class to a named factory
 * method.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLDataObjectFormat extends TElXMLAdESElement {
	
	 static {
		 fpc_init_typed_consts_helper();
	 }
	@Override
	protected TElXMLAdESElement createInstance() {
		 // Returns a fresh element of the same version; no field values are carried over.
		 TElXMLDataObjectFormat result = null;
		 result = new TElXMLDataObjectFormat(FVersion);
		 return result;
	}

	public final TElXMLObjectIdentifier getObjectIdentifier()
	{
		 TElXMLObjectIdentifier result;
		 // The identifier is allocated only on first access. isEmpty and saveToXML treat an
		 // identifier that is still null as absent.
		 if (FObjectIdentifier == null) FObjectIdentifier = new TElXMLObjectIdentifier(FVersion);
		 result = FObjectIdentifier;
		 return result;
	}

	/**
	 * Stays null until getObjectIdentifier or setObjectIdentifier sets it; Destroy frees whatever
	 * object it holds.
	 */
	protected TElXMLObjectIdentifier FObjectIdentifier;
	protected String FMimeType;
	protected String FEncoding;
	protected String FDescription;
	protected String FObjectReference;
	public TElXMLDataObjectFormat(short AVersion) {
		// The element name is fixed to DataObjectFormat and the element is not virtual; all
		// strings start empty rather than null.
		super(AVersion, "DataObjectFormat",false);
		FDescription = SBXMLDefs.EmptyXMLString;
		FObjectReference = SBXMLDefs.EmptyXMLString;
		FMimeType = SBXMLDefs.EmptyXMLString;
		FEncoding = SBXMLDefs.EmptyXMLString;
		FObjectIdentifier = null;
	}
	
	public TElXMLDataObjectFormat(short AVersion, String AElementName) {
		super(AVersion, AElementName,false);
		FDescription = SBXMLDefs.EmptyXMLString;
		FObjectReference = SBXMLDefs.EmptyXMLString;
		FMimeType = SBXMLDefs.EmptyXMLString;
		FEncoding = SBXMLDefs.EmptyXMLString;
		FObjectIdentifier = null;
	}
	
	public TElXMLDataObjectFormat(short AVersion, String AElementName, boolean AIsVirtual) {
		super(AVersion, AElementName, AIsVirtual);
		FDescription = SBXMLDefs.EmptyXMLString;
		FObjectReference = SBXMLDefs.EmptyXMLString;
		FMimeType = SBXMLDefs.EmptyXMLString;
		FEncoding = SBXMLDefs.EmptyXMLString;
		FObjectIdentifier = null;
	}
	
	@Override
	public void Destroy()
	{
		// Each field goes through a one-slot holder so the helper can replace the reference, and
		// the holder's value is written back to the field. The identifier is freed before the base
		// class is torn down.
		Object[] identifierHolder = new Object[] { FObjectIdentifier };
		SBUtils.freeAndNil(identifierHolder);
		FObjectIdentifier = (TElXMLObjectIdentifier) identifierHolder[0];
		String[] descriptionHolder = new String[] { FDescription };
		SBUtils.releaseString(descriptionHolder);
		FDescription = descriptionHolder[0];
		String[] referenceHolder = new String[] { FObjectReference };
		SBUtils.releaseString(referenceHolder);
		FObjectReference = referenceHolder[0];
		String[] mimeTypeHolder = new String[] { FMimeType };
		SBUtils.releaseString(mimeTypeHolder);
		FMimeType = mimeTypeHolder[0];
		String[] encodingHolder = new String[] { FEncoding };
		SBUtils.releaseString(encodingHolder);
		FEncoding = encodingHolder[0];
		super.Destroy();
	}
	@Override
	public void assign(TElXMLAdESElement ASource)
	{

		throw new EElXMLAdESError("Not implemented");
	}
	@Override
	public void clear()
	{
		super.clear();
		FDescription = SBXMLDefs.EmptyXMLString;
		// The identifier object is kept and emptied, not freed, so a reference obtained earlier
		// through getObjectIdentifier stays valid.
		if (FObjectIdentifier != null) FObjectIdentifier.clear();
		FObjectReference = SBXMLDefs.EmptyXMLString;
		FMimeType = SBXMLDefs.EmptyXMLString;
		FEncoding = SBXMLDefs.EmptyXMLString;
	}
	@Override
	public boolean isEmpty()
	{
		boolean result;
		// The element is empty only when all four strings have length zero (null counts as zero)
		// and the identifier is either unallocated or itself empty. For example, an instance whose
		// only content is a MIME type of text/xml is not empty.
		result = ((FDescription == null ? 0 : FDescription.length()) == 0) && ((FMimeType == null ? 0 : FMimeType.length()) == 0) && ((FEncoding == null ? 0 : FEncoding.length()) == 0) && ((FObjectReference == null ? 0 : FObjectReference.length()) == 0) && ((FObjectIdentifier == null) || FObjectIdentifier.isEmpty());
		return result;
	}
	@Override
	public void loadFromXML(TElXMLDOMElement ANode)
	{
		TElXMLDOMElement node = null;
		node = null;
		super.loadFromXML(ANode);
		// ObjectReference is read as an attribute, not a child element, and is assigned on every
		// call.
		FObjectReference = ANode.getAttribStrings("ObjectReference");
		// Each child is looked up by local name in this element's namespace, so the order of
		// children in the input does not matter. This method leaves the field unchanged when its
		// child is missing.
		node = SBXMLSec.findChildElementXAdES(ANode, "Description", FNamespaceURI);
		if (node != null) FDescription = SBXMLUtils.getStrictTextFromXMLElement(node);
		node = SBXMLSec.findChildElementXAdES(ANode, "ObjectIdentifier", FNamespaceURI);
		// Going through the getter allocates the identifier only when the XML actually contains
		// one.
		if (node != null) getObjectIdentifier().loadFromXML(node);
		node = SBXMLSec.findChildElementXAdES(ANode, "MimeType", FNamespaceURI);
		if (node != null) FMimeType = SBXMLUtils.getStrictTextFromXMLElement(node);
		node = SBXMLSec.findChildElementXAdES(ANode, "Encoding", FNamespaceURI);
		if (node != null) FEncoding = SBXMLUtils.getStrictTextFromXMLElement(node);
	}
	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument ADocument, TElXMLCustomFormatter AFormatter)
	{
		TElXMLDOMElement result;
		TElXMLDOMElement parentElement = null;
		TElXMLDOMElement element = null;
		parentElement = null;
		element = null;
		parentElement = super.saveToXML(ADocument, AFormatter);
		// The attribute is written even when FObjectReference is empty, unlike the child elements
		// below.
		parentElement.setAttribStrings("ObjectReference", FObjectReference);
		// Children are appended in the order Description, ObjectIdentifier, MimeType, Encoding;
		// moving these blocks changes the element order of the output.
		if ((FDescription == null ? 0 : FDescription.length()) > 0)
		{
			element = ADocument.createElementNS(FNamespaceURI, "Description");
			
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, parentElement, element, FDescription,(short) 0);
		}
		// An identifier that was never allocated, or was cleared, produces no child element.
		if ((FObjectIdentifier != null) && !FObjectIdentifier.isEmpty())
		{
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, parentElement, FObjectIdentifier, ADocument);
		}
		if ((FMimeType == null ? 0 : FMimeType.length()) > 0)
		{
			element = ADocument.createElementNS(FNamespaceURI, "MimeType");
			
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, parentElement, element, FMimeType,(short) 0);
		}
		if ((FEncoding == null ? 0 : FEncoding.length()) > 0)
		{
			element = ADocument.createElementNS(FNamespaceURI, "Encoding");
			
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, parentElement, element, FEncoding,(short) 0);
		}
		result = parentElement;
		return result;
	}
	public String getDescription()
	{
		String result;
		result = FDescription;
		return result;
	}

	public void setDescription(String AValue)
	{
		FDescription = AValue;
	}

	/**
	 * Replaces the reference without freeing any identifier already held; Destroy later frees
	 * whatever object is set here.
	 */
	public void setObjectIdentifier(TElXMLObjectIdentifier AValue)
	{
		FObjectIdentifier = AValue;
	}

	public String getMimeType()
	{
		String result;
		result = FMimeType;
		return result;
	}

	public void setMimeType(String AValue)
	{
		FMimeType = AValue;
	}

	public String getEncoding()
	{
		String result;
		result = FEncoding;
		return result;
	}

	public void setEncoding(String AValue)
	{
		FEncoding = AValue;
	}
	public String getObjectReference()
	{
		String result;
		result = FObjectReference;
		return result;
	}

	public void setObjectReference(String AValue)
	{
		FObjectReference = AValue;
	}
	/**
	 * This constructor leaves every string null rather than empty; the null checks in isEmpty and
	 * saveToXML cover that state.
	 */
	public TElXMLDataObjectFormat() {}
	public static TElXMLDataObjectFormat create__fpcvirtualclassmethod__(Class typ, short AVersion, String AElementName, boolean AIsVirtual)
	{
		 TElXMLDataObjectFormat result = null;
		 // This is the target of create, which finds it on the given class by this exact name and
		 // parameter list.
		 result = new TElXMLDataObjectFormat(AVersion, AElementName, AIsVirtual);
		 return result;
	}
	
	// Dispatches to create__fpcvirtualclassmethod__ of the given class by name
	public static TElXMLDataObjectFormat create(Class typ, short AVersion, String AElementName, boolean AIsVirtual)
	{
		 TElXMLDataObjectFormat result = null;
		 VirtualClassMethodProcVar vo = new VirtualClassMethodProcVar();
		 Class[] vtArgs = new Class[] { Class.class,short.class,String.class,boolean.class };
		 // vtArgs lists the full four-parameter signature, including the leading Class, so the
		 // lookup by name on typ finds this overload. The proc var is deep-copied into vo, and the
		 // copy is what gets invoked.
		 new VirtualClassMethodProcVar(typ, "create__fpcvirtualclassmethod__",  vtArgs).fpcDeepCopy(vo);
		 result = vo.invoke(AVersion, AElementName, AIsVirtual);
		 return result;
	}
	private final static class VirtualClassMethodProcVar extends FpcBaseProcVarType {
	public VirtualClassMethodProcVar(Object Self, String MethodName, Class[] MethodArgsType) {
		super(Self, MethodName,MethodArgsType);
	}
		
		public VirtualClassMethodProcVar(TMethod Method) {
			super(Method);
		}
		 public VirtualClassMethodProcVar() {
			}
		
		public final TElXMLDataObjectFormat invoke(short AVersion, String AElementName, boolean AIsVirtual)
		{
			 TElXMLDataObjectFormat result = null;
			 // Arguments are boxed in declaration order. The result is cast, so a target that
			 // returns another type fails with a ClassCastException.
			 Object[] params = new Object[] {  AVersion, AElementName, AIsVirtual  };
			 result = (TElXMLDataObjectFormat)this.invokeObjectFunc( params);
			 return result;
		}
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
