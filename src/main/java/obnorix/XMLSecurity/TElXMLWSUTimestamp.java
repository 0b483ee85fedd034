/*
 * Models a WS-Security Timestamp token in the utility namespace with two optional date-time
 * children, Created and Expires, each held as a TElXMLWSUDateTime. A child field stays null until
 * createCreated or createExpires adds a new child under this token's element, or until loadFromXML
 * wraps one found in parsed XML. The UTC getters return an empty date for a missing child, and the
 * setters create the child on first write. Destroy and clear release both wrappers.
 */
package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLWSUTimestamp extends TElXMLWSSEBaseToken
{
    /**
     * Null while the token has no such child; the create methods refuse a second child while the
     * field is set.
     */
    protected TElXMLWSUDateTime FCreated;
    protected TElXMLWSUDateTime FExpires;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Returns SBUtils.emptyDateTime() when Created is absent, otherwise its parsed text;
     * getExpiresUTC does the same for Expires.
     */
    public final Date getCreatedUTC()
    {
        Date result = new Date(0);
        if (FCreated == null)
            result = SBUtils.emptyDateTime();
        else
            result = FCreated.getValueUTC();

        return result;
    }

    public final Date getExpiresUTC()
    {
        Date result = new Date(0);
        if (FExpires == null)
            result = SBUtils.emptyDateTime();
        else
            result = FExpires.getValueUTC();

        return result;
    }

    /**
     * Creates the child only when it is missing, so later calls overwrite the one existing Created
     * value instead of throwing 729357; setExpiresUTC follows the same pattern with createExpires.
     */
    public final void setCreatedUTC(Date newValue)
    {
        if (FCreated == null)
            createCreated();

        FCreated.setValueUTC(newValue);
    }

    public final void setExpiresUTC(Date newValue)
    {
        if (FExpires == null)
            createExpires();

        FExpires.setValueUTC(newValue);
    }

    public TElXMLWSUTimestamp()
    {
        super("Timestamp");
        FNamespaceURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    }

    public TElXMLWSUTimestamp(String name)
    {
        super(name);
        FNamespaceURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    }

    /**
     * Unlike the two-argument form, this passes straight to the base constructor, so FNamespaceURI
     * is not set here and no element is built by this class's code.
     */
    public TElXMLWSUTimestamp(TElXMLDOMElement xmlElement)
    {
        super(xmlElement,"Timestamp");
    }

    public TElXMLWSUTimestamp(TElXMLDOMElement xmlElement, String name)
    {
        super(name);
        if (xmlElement == null)
            throw new EElXMLWSSError(725003, "No XML element available.");

        FNamespaceURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        // Creates a new element named FName in the utility namespace inside the parent's document
        // and appends it; a null parent throws 725003, but only after the base constructor has
        // run.
        FXMLElement = xmlElement.getOwnerDocument().createElementNS(FNamespaceURI,
                FName);
        xmlElement.appendChild(FXMLElement);
    }

    public void Destroy()
    {
        // Each field goes through a one-element array so the helper can replace the reference, and
        // it is then read back from that slot before the base teardown runs.
        Object[] param0 = new Object[] { FCreated };SBUtils.freeAndNil(param0);FCreated = (TElXMLWSUDateTime) param0[0];
        Object[] param1 = new Object[] { FExpires };SBUtils.freeAndNil(param1);FExpires = (TElXMLWSUDateTime) param1[0];
        super.Destroy();
    }

    public void clear()
    {
        // Base state is cleared first, then both wrappers are released as in Destroy.
        super.clear();
        Object[] param0 = new Object[] { FCreated };SBUtils.freeAndNil(param0);FCreated = (TElXMLWSUDateTime) param0[0];
        Object[] param1 = new Object[] { FExpires };SBUtils.freeAndNil(param1);FExpires = (TElXMLWSUDateTime) param1[0];
    }

    /**
     * Adds a Created child under this token's element and throws 729357 if one is already held;
     * createExpires uses 729358 for Expires.
     */
    public final void createCreated()
    {
        if (FCreated == null)
            FCreated = new TElXMLWSUDateTime(getXMLElement(),"Created");
        else
            throw new EElXMLWSSError(729357, "Timestamp element already contains a Created element");
    }

    public final void createExpires()
    {
        if (FExpires == null)
            FExpires = new TElXMLWSUDateTime(getXMLElement(),"Expires");
        else
            throw new EElXMLWSSError(729358, "Timestamp element already contains a Expires element");
    }

    public void loadFromXML(TElXMLDOMElement xmlElement)
    {
        TElXMLDOMElement e = null;
        // Base state loads first; each child is then searched by name in the utility namespace,
        // and an absent child leaves its field unchanged, so a wrapper from an earlier create or
        // load stays unless clear ran first.
        super.loadFromXML(xmlElement);
        e = SBXMLUtils.findChildElement(xmlElement, "Created", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "");
        if (e != null)
        {
            // Built from the name alone and then loaded from the found element, rather than
            // through the parent-taking constructor, which would append a new node to the token.
            FCreated = new TElXMLWSUDateTime("Created");
            FCreated.loadFromXML(e);
        }

        e = SBXMLUtils.findChildElement(xmlElement, "Expires", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "");
        if (e != null)
        {
            FExpires = new TElXMLWSUDateTime("Expires");
            FExpires.loadFromXML(e);
        }
    }

    public TElXMLWSUDateTime getCreated()
    {
        return FCreated;
    }

    public TElXMLWSUDateTime getExpires()
    {
        return FExpires;
    }

    public static TElXMLWSUTimestamp create__fpcvirtualclassmethod__(Class cls, String name)
    {
        return new TElXMLWSUTimestamp(name);
    }

    /**
     * Looks up create__fpcvirtualclassmethod__ with a (Class, String) signature on cls and casts
     * its result to TElXMLWSUTimestamp; the element-taking overload does the same with the
     * three-parameter signature.
     */
    public static TElXMLWSUTimestamp create(Class cls, String name)
    {
        // dispatches to the given class's own create__fpcvirtualclassmethod__
        CreateByNameMethod method = new CreateByNameMethod(cls, "create__fpcvirtualclassmethod__",
                new Class[] { Class.class, String.class });
        return method.invoke(name);
    }

    public static TElXMLWSUTimestamp create__fpcvirtualclassmethod__(Class cls, TElXMLDOMElement xmlElement, String name)
    {
        return new TElXMLWSUTimestamp(xmlElement,name);
    }

    public static TElXMLWSUTimestamp create(Class cls, TElXMLDOMElement xmlElement, String name)
    {
        // dispatches to the given class's own create__fpcvirtualclassmethod__
        CreateByElementMethod method = new CreateByElementMethod(cls, "create__fpcvirtualclassmethod__",
                new Class[] { Class.class, TElXMLDOMElement.class, String.class });
        return method.invoke(xmlElement, name);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Typed wrapper over FpcBaseProcVarType: invoke packs the arguments into an Object array for
     * invokeObjectFunc and casts the result; CreateByElementMethod does the same for the
     * parent-and-name form.
     */
    private static final class CreateByNameMethod extends FpcBaseProcVarType
    {
        public CreateByNameMethod(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }

        public CreateByNameMethod(TMethod method)
        {
            super(method);
        }

        public CreateByNameMethod()
        {
        }

        public final TElXMLWSUTimestamp invoke(String name)
        {
            return (TElXMLWSUTimestamp) invokeObjectFunc(new Object[] { name });
        }
    }

    private static final class CreateByElementMethod extends FpcBaseProcVarType
    {
        public CreateByElementMethod(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }

        public CreateByElementMethod(TMethod method)
        {
            super(method);
        }

        public CreateByElementMethod()
        {
        }

        public final TElXMLWSUTimestamp invoke(TElXMLDOMElement xmlElement, String name)
        {
            return (TElXMLWSUTimestamp) invokeObjectFunc(new Object[] { xmlElement, name });
        }
    }
}
