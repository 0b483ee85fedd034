/*
 * Models an unsigned-properties element with an optional Id string, an unsigned signature
 * properties object and a list of unsigned data-object properties. loadFromXML reads the Id
 * attribute and the two child groups from a DOM element. saveToXML writes them back under the
 * element built by the superclass and skips empty parts. isEmpty and clear work on all three
 * pieces together. Destroy releases both owned objects and the Id.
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

public class TElXMLUnsignedProperties extends TElXMLAdESElement
{
	protected String FID;
	/**
	 * Stays null until the getter, loadFromXML or the setter fills it. clear and Destroy free
	 * whatever object is held here, including one passed to the setter.
	 */
	protected TElXMLUnsignedSignatureProperties FUnsignedSignatureProperties;
	/**
	 * The three-argument constructor creates this list. clear only empties it and does not free
	 * it, so isEmpty and saveToXML can call getCount on it.
	 */
	protected TElXMLAnyTypeList FUnsignedDataObjectProperties;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	@Override
	protected TElXMLAdESElement createInstance()
	{
		TElXMLAdESElement Result = null;
		// The copy is a new, empty element of the same version; none of this element's Id or
		// properties are carried over.
		Result = new TElXMLUnsignedProperties(FVersion);
		return Result;
	}
	
	public final TElXMLUnsignedSignatureProperties getUnsignedSignatureProperties()
	{
		TElXMLUnsignedSignatureProperties Result = null;
		// Reading the property creates it as a side effect. isEmpty then depends on that new
		// object's own isEmpty, not on the field being null.
		if (FUnsignedSignatureProperties == null)
		{
			FUnsignedSignatureProperties = new TElXMLUnsignedSignatureProperties(this.FVersion);
		}
		Result = FUnsignedSignatureProperties;
		return Result;
	}
	
	public TElXMLUnsignedProperties(short asVersion)
	{
		// With no name given, the element name is "UnsignedProperties" and defaultNS is false.
		this(asVersion, "UnsignedProperties", false);
	}
	
	public TElXMLUnsignedProperties(short asVersion, String newName)
	{
		this(asVersion, newName, false);
	}
	
	public TElXMLUnsignedProperties(short asVersion, String newName, boolean defaultNS)
	{
		super(asVersion, newName, defaultNS);
		this.FID = SBXMLDefs.EmptyXMLString;
		this.FUnsignedDataObjectProperties = new TElXMLAnyTypeList();
		this.FUnsignedSignatureProperties = (TElXMLUnsignedSignatureProperties) (null);
	}
	
	public void Destroy()
	{
		// Each one-element array lets the helper replace the reference. The slot is copied back
		// into the field afterwards.
		Object[] TempObj = new Object[] {FUnsignedSignatureProperties};
		SBUtils.freeAndNil(TempObj);
		FUnsignedSignatureProperties = (TElXMLUnsignedSignatureProperties) TempObj[0];
		TempObj = new Object[] {FUnsignedDataObjectProperties};
		SBUtils.freeAndNil(TempObj);
		FUnsignedDataObjectProperties = (TElXMLAnyTypeList) TempObj[0];
		String[] TempStr = new String[] {FID};
		SBUtils.releaseString(TempStr);
		FID = TempStr[0];
		super.Destroy();
	}
	
	public void assign(TElXMLAdESElement source)
	{
		// Copying from another element is not supported, so every call throws EElXMLAdESError.
		throw new EElXMLAdESError("Not implemented");
	}
	
	public void clear()
	{
		super.clear();
		FID = SBXMLDefs.EmptyXMLString;
		// The signature properties are freed, but the data-object list is only emptied, so the
		// list is still usable after clear.
		Object[] TempObj = new Object[] {FUnsignedSignatureProperties};
		SBUtils.freeAndNil(TempObj);
		FUnsignedSignatureProperties = (TElXMLUnsignedSignatureProperties) TempObj[0];
		FUnsignedDataObjectProperties.clear();
	}
	
	public boolean isEmpty()
	{
		boolean Result = false;
		// A null Id counts as length 0. For example, Id "" with null signature properties and a
		// count of 0 gives true; Id "a" with everything else the same gives false.
		Result = (((FID == null) ? 0 : FID.length()) == 0) && ((FUnsignedSignatureProperties == null) || FUnsignedSignatureProperties.isEmpty()) && (FUnsignedDataObjectProperties.getCount() == 0);
		return Result;
	}
	
	public void loadFromXML(TElXMLDOMElement el)
	{
		TElXMLDOMElement ChildElem = null;
		TElXMLDOMNode DataObjPropsElem = null;
		TElXMLDOMNode Child = null;
		TElXMLUnsignedDataObjectProperty Prop = null;
		super.loadFromXML(el);
		FID = el.getAttribStrings("Id");
		// The lookup goes through the getter, so the signature properties object is created only
		// when a matching child exists in FNamespaceURI.
		ChildElem = SBXMLSec.findChildElementXAdES(el, "UnsignedSignatureProperties", FNamespaceURI);
		if ((Object) ChildElem != null)
		{
			getUnsignedSignatureProperties().loadFromXML(ChildElem);
		}
		DataObjPropsElem = SBXMLSec.findChildElementXAdES(el, "UnsignedDataObjectProperties", FNamespaceURI);
		if (DataObjPropsElem != null)
		{
			Child = DataObjPropsElem.getFirstChild();
			while ((Child != null))
			{
				// Node type 1 is a DOM element node, so text and comment children are skipped. The
				// lowercased local name makes the match case-insensitive. Each match is appended
				// to whatever the list already holds.
				if ((Child.getNodeType() == 1) && system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(Child.getLocalName()), "unsigneddataobjectproperty") == 0)
				{
					Prop = new TElXMLUnsignedDataObjectProperty(FVersion);
					try
					{
						Prop.loadFromXML((TElXMLDOMElement) Child);
						FUnsignedDataObjectProperties.add(Prop);
					}
					catch (Throwable e)
					{
						// the property is only released when it could not be loaded and added
						Object[] TempObj = new Object[] {Prop};
						SBUtils.freeAndNil(TempObj);
						Prop = (TElXMLUnsignedDataObjectProperty) TempObj[0];
						// Rethrowing stops the loop at the first child that fails. Properties
						// added before it stay in the list.
						throw e;
					}
				}
				Child = Child.getNextSibling();
			}
		}
	}
	
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement Result = null;
		TElXMLDOMElement DataObjPropsElem = null;
		int I = 0;
		Result = super.saveToXML(doc, formatter);
		// A null or empty Id writes no attribute.
		if (((FID == null) ? 0 : FID.length()) > 0)
		{
			Result.setAttribStrings("Id", FID);
		}
		// for forms 1..3 the signature properties are written only when they have content
		if ((FUnsignedSignatureProperties != null) && (((FUnsignedSignatureProperties.getXAdESForm() != 1) && (FUnsignedSignatureProperties.getXAdESForm() != 2) && (FUnsignedSignatureProperties.getXAdESForm() != 3)) || !FUnsignedSignatureProperties.isEmpty()))
		{
			// Any other form value writes the element even when it is empty. For example, form 2
			// with no content is skipped, but form 4 with no content is still appended.
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, Result, FUnsignedSignatureProperties, doc);
		}
		if (FUnsignedDataObjectProperties.getCount() > 0)
		{
			DataObjPropsElem = doc.createElementNS(FNamespaceURI, "UnsignedDataObjectProperties");
			// Result is pushed on the formatter while the children go into the new container and
			// popped afterwards. The container is attached to Result only after the pop, so the
			// push and pop must stay balanced around the loop.
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, Result);
			for (I = 0; I <= FUnsignedDataObjectProperties.getCount() - 1; I++)
			{
				// Every item is renamed before saving, whatever name it had, so the stored objects
				// are changed by saving.
				FUnsignedDataObjectProperties.getItem(I).FName = "UnsignedDataObjectProperty";
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, DataObjPropsElem, FUnsignedDataObjectProperties.getItem(I), doc);
			}
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, Result, DataObjPropsElem);
		}
		return Result;
	}
	
	public String getID()
	{
		String Result = "";
		Result = FID;
		return Result;
	}
	
	public void setID(String value)
	{
		FID = value;
	}
	
	public void setUnsignedSignatureProperties(TElXMLUnsignedSignatureProperties value)
	{
		// Stores the given object as is. A later clear or Destroy frees it through this field.
		FUnsignedSignatureProperties = value;
	}
	
	public TElXMLAnyTypeList getUnsignedDataObjectProperties()
	{
		TElXMLAnyTypeList Result = null;
		Result = FUnsignedDataObjectProperties;
		return Result;
	}
	
	public TElXMLUnsignedProperties()
	{
	}
	
	public static TElXMLUnsignedProperties create__fpcvirtualclassmethod__(Class __fpcvirtualclassmethod_pcls, short asVersion, String newName, boolean defaultNS)
	{
		TElXMLUnsignedProperties Result = null;
		Result = new TElXMLUnsignedProperties(asVersion, newName, defaultNS);
		return Result;
	}
	
	/**
	 * Resolves a method named create__fpcvirtualclassmethod__ with a (Class, short, String,
	 * boolean) signature on the class passed in, then calls it with the remaining three arguments.
	 * The class argument therefore picks which factory builds the object.
	 */
	public static TElXMLUnsignedProperties create(final Class __fpcvirtualclassmethod_pcls, final short asVersion, final String newName, final boolean defaultNS)
	{
		class VirtualCreateProc extends FpcBaseProcVarType
		{
			
			public VirtualCreateProc(Object aClass, String methodName)
			{
				super(aClass, methodName, new Class [] {java.lang.Class.class, short.class, java.lang.String.class, boolean.class});
			}
			
			public VirtualCreateProc(TMethod method)
			{
				super(method);
			}
			
			public VirtualCreateProc()
			{
			}
			
			public final TElXMLUnsignedProperties invoke(short asVersion, String newName, boolean defaultNS)
			{
				TElXMLUnsignedProperties Result = null;
				Result = (TElXMLUnsignedProperties)(invokeObjectFunc(new Object[] {asVersion, newName, defaultNS}));
				return Result;
			}
			
		}
		VirtualCreateProc __fpcvirtualclassmethod_pv_t = new VirtualCreateProc();
		TElXMLUnsignedProperties Result = null;
		// The resolved procedure is deep-copied into the local instance, and that copy is the one
		// invoked.
		new VirtualCreateProc(__fpcvirtualclassmethod_pcls, "create__fpcvirtualclassmethod__").fpcDeepCopy(__fpcvirtualclassmethod_pv_t);
		Result = __fpcvirtualclassmethod_pv_t.invoke(asVersion, newName, defaultNS);
		return Result;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
