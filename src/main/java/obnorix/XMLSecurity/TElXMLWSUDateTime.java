/*
 * Wraps a WS-Security utility date-time element such as Created or Expires, exposing its text as a
 * string or as a UTC Date and managing its optional ValueType attribute. Every accessor works on
 * FXMLElement and throws error 729356 while no element is attached. The parent-taking constructor
 * creates a new child in the utility namespace and appends it, while the name-only constructors
 * attach nothing themselves. The UTC accessors convert through the SBXMLUtils XML date-time string
 * helpers.
 */
package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLWSUDateTime extends TElXMLWSSEElement
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    public final String getValue()
    {
        String result = "";
        if (FXMLElement != null)
            result = SBXMLUtils.getTextFromXMLElement(FXMLElement);
        else
            throw new EElXMLWSSError(729356, "DateTime is not loaded");

        return result;
    }

    public final String getValueType()
    {
        String result = "";
        if (FXMLElement != null)
            result = FXMLElement.getAttribStrings("ValueType");
        else
            throw new EElXMLWSSError(729356, "DateTime is not loaded");

        return result;
    }

    /**
     * Parses the element's text with SBXMLUtils.xmlStringToDateTime, so it fails like getValue
     * when no element is attached; the Date(0) start value is always replaced.
     */
    public final Date getValueUTC()
    {
        Date result = new Date(0);
        result = SBXMLUtils.xmlStringToDateTime(getValue());
        return result;
    }

    public final void setValue(String newValue)
    {
        if (FXMLElement != null)
            FXMLElement.setTextContent(newValue);
        else
            throw new EElXMLWSSError(729356, "DateTime is not loaded");
    }

    public final void setValueType(String newValue)
    {
        if (FXMLElement != null)
        {
            // A null or zero-length value removes the attribute rather than writing an empty one;
            // for example, setValueType("") and setValueType(null) both drop ValueType.
            if (((newValue == null) ? 0 : newValue.length()) <= 0)
                FXMLElement.removeAttribute("ValueType");
            else
                FXMLElement.setAttribStrings("ValueType", newValue);
        }
        else
            throw new EElXMLWSSError(729356, "DateTime is not loaded");
    }

    /**
     * Writes the formatted date as the element's text and then clears ValueType, so a UTC write
     * never leaves an older ValueType behind.
     */
    public final void setValueUTC(Date newValue)
    {
        setValue(SBXMLUtils.dateTimeToXMLString(newValue));
        setValueType("");
    }

    /**
     * Uses the library's empty-name constant as the element name and sets only the namespace; no
     * DOM element is created.
     */
    public TElXMLWSUDateTime()
    {
        super(SBXMLDefs.EmptyXMLString);
        FNamespaceURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    }

    public TElXMLWSUDateTime(String name)
    {
        super(name);
        FNamespaceURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    }

    public TElXMLWSUDateTime(TElXMLDOMElement xmlElement)
    {
        // Always throws error 729093, so a date-time child needs an explicit name as well as a
        // parent.
        throw new EElXMLWSSError(729093, "This operation is not supported");
    }

    public TElXMLWSUDateTime(TElXMLDOMElement xmlElement, String name)
    {
        super(name);
        if (xmlElement == null)
            throw new EElXMLWSSError(725003, "No XML element available.");

        // The namespace must be set before createElementNS, which takes it together with FName for
        // the new element; the element is created in the parent's own document and appended to the
        // parent.
        FNamespaceURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        FXMLElement = xmlElement.getOwnerDocument().createElementNS(FNamespaceURI,
                FName);
        xmlElement.appendChild(FXMLElement);
    }

    public static TElXMLWSUDateTime create__fpcvirtualclassmethod__(Class cls, String name)
    {
        return new TElXMLWSUDateTime(name);
    }

    /**
     * Looks up create__fpcvirtualclassmethod__ with a (Class, String) signature on cls and returns
     * its result cast to TElXMLWSUDateTime.
     */
    public static TElXMLWSUDateTime create(Class cls, String name)
    {
        // dispatches to the given class's own create__fpcvirtualclassmethod__
        CreateByNameMethod method = new CreateByNameMethod(cls, "create__fpcvirtualclassmethod__",
                new Class[] { Class.class, String.class });
        return method.invoke(name);
    }

    public static TElXMLWSUDateTime create__fpcvirtualclassmethod__(Class cls, TElXMLDOMElement xmlElement, String name)
    {
        return new TElXMLWSUDateTime(xmlElement,name);
    }

    public static TElXMLWSUDateTime create(Class cls, TElXMLDOMElement xmlElement, String name)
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
     * Typed wrapper over FpcBaseProcVarType whose invoke packs the arguments into an Object array
     * for invokeObjectFunc and casts the result; CreateByElementMethod does the same for the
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

        public final TElXMLWSUDateTime invoke(String name)
        {
            return (TElXMLWSUDateTime) invokeObjectFunc(new Object[] { name });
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

        public final TElXMLWSUDateTime invoke(TElXMLDOMElement xmlElement, String name)
        {
            return (TElXMLWSUDateTime) invokeObjectFunc(new Object[] { xmlElement, name });
        }
    }
}
