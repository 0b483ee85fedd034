/*
 * Maps a XAdES SignedProperties element that holds an Id and two optional child groups: signed
 * signature properties and signed data-object properties. Each child is created on first use with
 * the container's version. loadFromXML and saveToXML first defer to the base class for the element
 * itself, then handle the Id attribute and the two children. Children missing from the input are
 * skipped on load, and children that report empty are skipped on save. A static create call builds
 * an instance through create__fpcvirtualclassmethod__, looked up by name on the given class.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLSignedProperties extends TElXMLAdESElement
{

    protected String FID;
    protected TElXMLSignedSignatureProperties FSignedSignatureProperties;
    protected TElXMLSignedDataObjectProperties FSignedDataObjectProperties;

    /**
     * Returns a new empty instance with this object's version and the default element name.
     */
    protected TElXMLAdESElement createInstance()
    {
        TElXMLAdESElement result = null;
        return new TElXMLSignedProperties(FVersion);
    }

    /**
     * Created on first use with FVersion, so the child matches the container's version.
     */
    public final TElXMLSignedDataObjectProperties getSignedDataObjectProperties()
    {
        TElXMLSignedDataObjectProperties result = null;
        if (FSignedDataObjectProperties == null)
            FSignedDataObjectProperties = new TElXMLSignedDataObjectProperties(FVersion);
        return FSignedDataObjectProperties;
    }

    public final TElXMLSignedSignatureProperties getSignedSignatureProperties()
    {
        TElXMLSignedSignatureProperties result = null;
        if (FSignedSignatureProperties == null)
            FSignedSignatureProperties = new TElXMLSignedSignatureProperties(FVersion);
        return FSignedSignatureProperties;
    }

    public TElXMLSignedProperties(short version)
    {
        // Uses the element name SignedProperties with overrideName false; the other constructors
        // pass these in.
        super(version, "SignedProperties", false);
        FID = SBXMLDefs.EmptyXMLString;
        FSignedSignatureProperties = null;
        FSignedDataObjectProperties = null;
    }

    public TElXMLSignedProperties(short version, String  name)
    {
        super(version, name, false);
        FID = SBXMLDefs.EmptyXMLString;
        FSignedSignatureProperties = null;
        FSignedDataObjectProperties = null;
    }

    public TElXMLSignedProperties(short version, String  name, boolean overrideName)
    {
        super(version, name, overrideName);
        FID = SBXMLDefs.EmptyXMLString;
        FSignedSignatureProperties = null;
        FSignedDataObjectProperties = null;
    }

    public void Destroy()
    {
        Object[] sigPropsHolder = new Object[]{FSignedSignatureProperties};
        SBUtils.freeAndNil(sigPropsHolder);
        FSignedSignatureProperties = (TElXMLSignedSignatureProperties)sigPropsHolder[0];
        Object[] dataObjPropsHolder = new Object[]{FSignedDataObjectProperties};
        SBUtils.freeAndNil(dataObjPropsHolder);
        FSignedDataObjectProperties = (TElXMLSignedDataObjectProperties)dataObjPropsHolder[0];
        String[] idHolder = new String[]{FID};
        SBUtils.releaseString(idHolder);
        FID = idHolder[0];
        super.Destroy();
    }

    /**
     * Always throws EElXMLAdESError, so this type cannot be copied through assign.
     */
    public void assign(TElXMLAdESElement source)
    {
        throw new EElXMLAdESError("Not implemented");
    }

    public void clear()
    {
        super.clear();
        FID = SBXMLDefs.EmptyXMLString;
        Object[] sigPropsHolder = new Object[]{FSignedSignatureProperties};
        SBUtils.freeAndNil(sigPropsHolder);
        FSignedSignatureProperties = (TElXMLSignedSignatureProperties)sigPropsHolder[0];
        Object[] dataObjPropsHolder = new Object[]{FSignedDataObjectProperties};
        SBUtils.freeAndNil(dataObjPropsHolder);
        FSignedDataObjectProperties = (TElXMLSignedDataObjectProperties)dataObjPropsHolder[0];
    }

    /**
     * True when the Id is empty and each child is either absent or itself empty. A child created
     * by a getter but never filled therefore still counts as empty.
     */
    public boolean isEmpty()
    {
        boolean result = false;
        int l = 0;
        l = 0; 
        if (FID == null)
            l = 0;
        else
            l = FID.length();
        
        result = (l == 0) && (FSignedSignatureProperties == null || FSignedSignatureProperties.isEmpty()) && (FSignedDataObjectProperties == null || FSignedDataObjectProperties.isEmpty());
        
        return result; 
    }

    /**
     * Children are looked up in FNamespaceURI, a base-class field. A child that is not found
     * leaves that field untouched, so no object is created for it.
     */
    public void loadFromXML(TElXMLDOMElement elem)
    {
        TElXMLDOMElement el = null;
        super.loadFromXML(elem);
        FID = elem.getAttribStrings("Id");
        el = SBXMLSec.findChildElementXAdES(elem, "SignedSignatureProperties", FNamespaceURI);
        if (el != null)
            getSignedSignatureProperties().loadFromXML(el);
        el = SBXMLSec.findChildElementXAdES(elem, "SignedDataObjectProperties", FNamespaceURI);
        if (el != null)
            getSignedDataObjectProperties().loadFromXML(el);
    }

    public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter fmt)
    {
        int l = 0;
        TElXMLDOMElement result2 = null;
        
        // The base class creates the element, and the Id and children are then added to it.
        // Signature properties are always appended before data-object properties.
        result2 = super.saveToXML(doc, fmt);
        l = 0; 
        if (FID == null)
            l = 0;
        else
            l = FID.length();
            
        if (l > 0)
            result2.setAttribStrings("Id", FID);
        if ((FSignedSignatureProperties != null) && !FSignedSignatureProperties.isEmpty())
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, fmt, result2, FSignedSignatureProperties, doc);
        if ((FSignedDataObjectProperties != null) && !FSignedDataObjectProperties.isEmpty())
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, fmt, result2, FSignedDataObjectProperties, doc);
        return result2;
    }

    public String getID()
    {
        String result = "";
        return FID;
    }

    public void setID(String value)
    {
        FID = value;
    }

    /**
     * Replaces the child without freeing the previous one. The new child is freed later by clear
     * and Destroy.
     */
    public void setSignedSignatureProperties(TElXMLSignedSignatureProperties value)
    {
        FSignedSignatureProperties = value;
    }

    public void setSignedDataObjectProperties(TElXMLSignedDataObjectProperties value)
    {
        FSignedDataObjectProperties = value;
    }

    /**
     * Leaves every field at its Java default, so FID is null rather than empty. isEmpty and
     * saveToXML still treat a null Id as empty.
     */
    public TElXMLSignedProperties() 
    {
        
    }

	/**
	 * Ignores type and always builds a TElXMLSignedProperties with the given arguments.
	 */
	public static TElXMLSignedProperties create__fpcvirtualclassmethod__(Class type, short version, String name, boolean overrideName)
	{
		TElXMLSignedProperties result = null;
		return new TElXMLSignedProperties(version, name, overrideName);
	}

	// dispatches to the create__fpcvirtualclassmethod__ of the given class
	public static TElXMLSignedProperties create(Class type, short version, String name, boolean overrideName)
	{
		// Binds a holder to type and the method name with the listed parameter types, copies it
		// into method with fpcDeepCopy, and makes the call through that copy.
		VirtualClassMethodHolder method = new VirtualClassMethodHolder();
		TElXMLSignedProperties result = null;
		Class[] paramTypes = new Class[]{Class.class, short.class, String.class, boolean.class};
		new VirtualClassMethodHolder(type, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(method);
		return method.invoke(version, name, overrideName);
	}


    /**
     * Typed call wrapper: invoke packs version, name and overrideName into an Object array, runs
     * the bound function, and casts its result to TElXMLSignedProperties.
     */
    private static final class VirtualClassMethodHolder extends FpcBaseProcVarType
    {
        public VirtualClassMethodHolder(Object object, String procName, Class[] cs)
        {
            super(object, procName, cs);
        }

        public VirtualClassMethodHolder(TMethod m)
        {
            super(m);
        }

        public VirtualClassMethodHolder()
        {
            super();
        }
        
		public final TElXMLSignedProperties invoke(short version, String name, boolean overrideName)
		{
			TElXMLSignedProperties result = null;
			short LvVersion = (short)0;
			String LvName = null;
			boolean LvOverrideName = false;
	        LvVersion = version;
	        LvName = name;
	        LvOverrideName = overrideName;
			Object[] param = new Object[]{LvVersion, LvName, LvOverrideName};
			result = (TElXMLSignedProperties)invokeObjectFunc(param);
			return result;
		}
    }	

	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * The body is empty, so the static initializer above has no effect.
	 */
	public static void fpc_init_typed_consts_helper()
	{
 	}			
		
}
