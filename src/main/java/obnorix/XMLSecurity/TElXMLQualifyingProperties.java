/*
 * Models a XAdES QualifyingProperties element, with Id and Target attributes and optional
 * SignedProperties and UnsignedProperties children, on top of TElXMLAdESElement. The getters
 * create the child objects on first use, using this object's version, and this object owns them:
 * clear and Destroy free them. loadFromXML lets the base class load the element, then reads both
 * attributes and loads each child element it finds. saveToXML lets the base class create the
 * element, declares the namespace prefixes, writes the attributes and appends only the children
 * that are not empty. create builds an instance through a class method it looks up by name on the
 * given class.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLQualifyingProperties extends TElXMLAdESElement
{
    protected String FID;
    protected String FTarget;
    protected TElXMLSignedProperties FSignedProperties;
    protected TElXMLUnsignedProperties FUnsignedProperties;
    /**
     * On save, this prefix is declared for FNamespaceURI on the produced element.
     */
    protected String FXAdESPrefix;
    protected String FXAdESv141Prefix;
    
    /**
     * Returns a blank instance with the same version but the default node name and TimeInherit
     * false; no data is copied.
     */
    protected TElXMLAdESElement createInstance()
    {
        TElXMLAdESElement result = null;
        result = new TElXMLQualifyingProperties(FVersion);
        return result;
    }
    
    /**
     * Calling this creates an empty child, which still counts as empty, so isEmpty and saveToXML
     * are unchanged until the child gets content.
     */
    public final TElXMLSignedProperties getSignedProperties()
    {
        TElXMLSignedProperties result = null;
        if (FSignedProperties == null)
            FSignedProperties = new TElXMLSignedProperties(FVersion);
        
        result = FSignedProperties;
        return result;
    }
    
    public final TElXMLUnsignedProperties getUnsignedProperties()
    {
        TElXMLUnsignedProperties result = null;
        if (FUnsignedProperties == null)
            FUnsignedProperties = new TElXMLUnsignedProperties(FVersion);
        
        result = FUnsignedProperties;
        return result;
    }
    
    public TElXMLQualifyingProperties(short AVersion)
    {
        super(AVersion, "QualifyingProperties", false);
        
        FXAdESPrefix = "xades";
        FXAdESv141Prefix = "xadesv141";
        FID = SBXMLDefs.EmptyXMLString;
        FTarget = SBXMLDefs.EmptyXMLString;
        FSignedProperties = null;
        FUnsignedProperties = null;
    }
    
    public TElXMLQualifyingProperties(short AVersion, String NodeName)
    {
        super(AVersion, NodeName, false);
        
        FXAdESPrefix = "xades";
        FXAdESv141Prefix = "xadesv141";
        FID = SBXMLDefs.EmptyXMLString;
        FTarget = SBXMLDefs.EmptyXMLString;
        FSignedProperties = null;
        FUnsignedProperties = null;
    }
    
    public TElXMLQualifyingProperties(short AVersion, String NodeName, boolean TimeInherit)
    {
        super(AVersion, NodeName, TimeInherit);
        
        FXAdESPrefix = "xades";
        FXAdESv141Prefix = "xadesv141";
        FID = SBXMLDefs.EmptyXMLString;
        FTarget = SBXMLDefs.EmptyXMLString;
        FSignedProperties = null;
        FUnsignedProperties = null;
    }
    
    /**
     * Runs the base class's no-argument constructor, and every field stays null, including both
     * prefixes, unless it is set later.
     */
    public TElXMLQualifyingProperties()
    {
    }
    
    public void Destroy()
    {
        Object[] objRef = new Object[] { FSignedProperties };
        SBUtils.freeAndNil(objRef);
        FSignedProperties = (TElXMLSignedProperties)(objRef[0]);
        
        objRef = new Object[] { FUnsignedProperties };
        SBUtils.freeAndNil(objRef);
        FUnsignedProperties = (TElXMLUnsignedProperties)(objRef[0]);
        
        String[] strRef = new String[] { FID };
        SBUtils.releaseString(strRef);
        FID = strRef[0];
        
        strRef = new String[] { FTarget };
        SBUtils.releaseString(strRef);
        FTarget = strRef[0];
        
        strRef = new String[] { FXAdESPrefix };
        SBUtils.releaseString(strRef);
        FXAdESPrefix = strRef[0];
        
        strRef = new String[] { FXAdESv141Prefix };
        SBUtils.releaseString(strRef);
        FXAdESv141Prefix = strRef[0];
        
        super.Destroy();
    }
    
    public void assign(TElXMLAdESElement Source)
    {
        throw new EElXMLAdESError("Not implemented");
    }
    
    /**
     * Freeing the children sets them to null, so the next getter call creates fresh, empty ones.
     */
    public void clear()
    {
        super.clear();
        
        FID = SBXMLDefs.EmptyXMLString;
        FTarget = SBXMLDefs.EmptyXMLString;
        
        Object[] objRef = new Object[] { FSignedProperties };
        SBUtils.freeAndNil(objRef);
        FSignedProperties = (TElXMLSignedProperties)(objRef[0]);
        
        objRef = new Object[] { FUnsignedProperties };
        SBUtils.freeAndNil(objRef);
        FUnsignedProperties = (TElXMLUnsignedProperties)(objRef[0]);
    }
    
    public boolean isEmpty()
    {
        boolean result = false;
        // Null and zero-length strings both count as empty, and a child that was never created
        // counts as empty.
        result = (((FID == null) ? 0 : FID.length()) == 0 &&
                ((FTarget == null) ? 0 : FTarget.length()) == 0 &&
                (FSignedProperties == null || FSignedProperties.isEmpty()) &&
                (FUnsignedProperties == null || FUnsignedProperties.isEmpty()));
        
        return result;
    }
    
    public void loadFromXML(TElXMLDOMElement El)
    {
        TElXMLDOMElement NEl = null;
        
        super.loadFromXML(El);
        
        // Both attributes are read after the base class has loaded El.
        FID = (El.getAttribStrings("Id"));
        FTarget = El.getAttribStrings("Target");
        
        // A child object is created and loaded only when its element is found in FNamespaceURI.
        NEl = SBXMLSec.findChildElementXAdES(El, "SignedProperties", FNamespaceURI);
        if (NEl != null)
            getSignedProperties().loadFromXML(NEl);
        
        NEl = SBXMLSec.findChildElementXAdES(El, "UnsignedProperties", FNamespaceURI);
        if (NEl != null)
        {
            getUnsignedProperties().loadFromXML(NEl);
        }
    }
    
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter formatter)
    {
        TElXMLDOMElement result = null;
        result = super.saveToXML(Document, formatter);
        
        SBXMLUtils.addPrefixes(result, FXAdESPrefix, FNamespaceURI);
        // XAdES 1.4.1 additionally declares its own namespace prefix
        if (FVersion == 4)
            SBXMLUtils.addPrefixes(result, FXAdESv141Prefix, "http://uri.etsi.org/01903/v1.4.1#");
        
        // Target is always written, even when empty, while Id is written only when it is
        // non-empty.
        result.setAttribStrings("Target", (FTarget));
        
        if ((FID == null ? 0 : FID.length()) > 0)
            result.setAttribStrings("Id", (FID));
        
        // Empty children are left out, so children created by a getter but never filled produce no
        // XML.
        if (FSignedProperties != null && !FSignedProperties.isEmpty())
        {
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter,result, FSignedProperties, Document);
        }
        
        if (FUnsignedProperties != null && !FUnsignedProperties.isEmpty())
        {
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter,result, FUnsignedProperties, Document);
        }
        
        return result;
    }
    public String getXAdESPrefix(){return FXAdESPrefix;}
    
    public void setXAdESPrefix(String newValue){ FXAdESPrefix = newValue; }
    public String getXAdESv141Prefix(){return FXAdESv141Prefix;}
    
    public void setXAdESv141Prefix(String newValue){ FXAdESv141Prefix = newValue; }
    public String getID(){return FID;}
    
    public void setID(String newValue){ FID = newValue; }
    public String getTarget(){return FTarget;}
    
    public void setTarget(String newValue){ FTarget = newValue; }
    
    public void setSignedProperties(TElXMLSignedProperties newValue){ FSignedProperties = newValue; }
    
    public void setUnsignedProperties(TElXMLUnsignedProperties newValue){ FUnsignedProperties = newValue; }
    
    /**
     * create looks this method up on Self by name and parameter types, so a class that declares a
     * static method with the same name and signature gets its own version called.
     */
    public static TElXMLQualifyingProperties create__fpcvirtualclassmethod__(Class Self, short AVersion, String NodeName, boolean TimeInherit)
    {
        return new TElXMLQualifyingProperties(AVersion, NodeName, TimeInherit);
    }
    
    public static TElXMLQualifyingProperties create(Class Self, short AVersion, String NodeName, boolean TimeInherit)
    {
        // virtual class constructor: dispatches to the given class's own implementation
        VirtualCreateProc proc = new VirtualCreateProc();
        // The Class array must match the target method's parameter list exactly, because the
        // lookup is done by name and parameter types.
        new VirtualCreateProc(Self, "create__fpcvirtualclassmethod__", new Class[] { Class.class, short.class, String.class, boolean.class }).fpcDeepCopy(proc);
        return proc.invoke(AVersion, NodeName, TimeInherit);
    }
    
    private static final class VirtualCreateProc extends FpcBaseProcVarType
    {
        public VirtualCreateProc(Object Target, String MethodName, Class[] ParamTypes)
        {
            super(Target, MethodName, ParamTypes);
        }
        
        public VirtualCreateProc()
        {
        }
        
        /**
         * The result is cast, so the method that is looked up must return a
         * TElXMLQualifyingProperties or a subclass of it.
         */
        public final TElXMLQualifyingProperties invoke(short AVersion, String NodeName, boolean TimeInherit)
        {
            return (TElXMLQualifyingProperties)(invokeObjectFunc(new Object[] { AVersion, NodeName, TimeInherit }));
        }
    }
}
