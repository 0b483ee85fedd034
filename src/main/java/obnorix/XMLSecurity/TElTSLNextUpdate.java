/*
 * Holds the NextUpdate date of a trusted list node and converts it to and from XML in a form that
 * depends on the TSL version. Version 1 stores the date as the element's own text, while later
 * versions wrap it in a "dateTime" child in the versioned namespace. An empty date from SBUtils
 * marks an unset value: the constructors and clear set it, isEmpty tests it, and saveToXML uses it
 * to leave out the child element in versions other than 1.
 */
package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TSBXMLDateTimeFormat;

public class TElTSLNextUpdate extends TElTSLNode {
    protected Date FValue;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Uses "NextUpdate" as the element name, which loadFromXML then requires of the element it
     * reads.
     */
    public TElTSLNextUpdate() {
        super("NextUpdate");
        FValue = SBUtils.emptyDateTime();
    }

    public TElTSLNextUpdate(String newXMLName) {
        super(newXMLName);
        FValue = SBUtils.emptyDateTime();
    }

    @Override
    public void Destroy() {
        super.Destroy();
    }

    @Override
    public void assign(TElTSLNode source) {
        // The type is checked before super.assign, so a wrong source changes nothing.
        if (!(source instanceof TElTSLNextUpdate)) {
            throw new EElTSLError(741381, "Invalid type cast");
        }

        super.assign(source);

        // Copies the reference, so afterwards both nodes hold the same Date object.
        FValue = ((TElTSLNextUpdate) source).FValue;
    }

    @Override
    public void clear() {
        super.clear();
        FValue = SBUtils.emptyDateTime();
    }

    @Override
    public boolean isEmpty() {
        boolean result;

        result = SBUtils.isEmptyDateTime(FValue);

        return result;
    }

    @Override
    public void loadFromXML(TElXMLDOMElement xmlElement, short version) {
        TElXMLDOMElement childTimeElement = null;
        String valueString = "";

        // The base call validates the element's name and namespace and runs clear, so the value
        // stays empty until it is parsed below.
        super.loadFromXML(xmlElement, version);

        // version 1 keeps the date as the element's own text, other versions use a dateTime child
        if (version != 1) {
            childTimeElement =
                    SBXMLUtils.findChildElement(xmlElement,
                            "dateTime", SBTrustedListCore.getTSLNamespaceURI(version));

            // A missing dateTime child is not an error; FValue then stays the empty date that
            // clear set.
            if (childTimeElement != null) {
                valueString = SBXMLUtils.getStrictTextFromXMLElement(childTimeElement);
                FValue = SBXMLUtils.xmlStringToDateTime(valueString);
            }
        } else {
            valueString = SBXMLUtils.getStrictTextFromXMLElement(xmlElement);
            FValue = SBXMLUtils.xmlStringToDateTime(valueString);
        }
    }

    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument dom, TElXMLCustomFormatter formatter) {
        TElXMLDOMElement result;
        TElXMLDOMElement timeElement = null;
        String valueString = "";

        result = super.saveToXML(dom, formatter);

        // The string is built before the version branch, so version 1 writes it even when FValue
        // is the empty date.
        valueString = SBXMLUtils.dateTimeToXMLString(FValue, TSBXMLDateTimeFormat.xdfDateTimeWithSeconds);

        // Uses FTSLVersion rather than a parameter; it holds whatever loadFromXML stored or the
        // three-argument saveToXML set.
        if (FTSLVersion != 1) {
            // An empty date yields a bare NextUpdate element with no dateTime child.
            if (!SBUtils.isEmptyDateTime(FValue)) {
                timeElement =
                        dom.createElementNS(SBTrustedListCore.getTSLNamespaceURI(FTSLVersion),
                                "dateTime");

                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result,
                        timeElement, valueString, (short) 0);
            }
        } else {
            TElXMLCustomFormatter.appendText(TElXMLCustomFormatter.class, formatter, result,
                    valueString, (short) 0);
        }

        return result;
    }

    /**
     * Returns the stored Date object itself.
     */
    public Date getValue() {
        Date result;
        result = FValue;
        return result;
    }

    public void setValue(Date newValue) {
        FValue = newValue;
    }

    public static TElTSLNextUpdate create__fpcvirtualclassmethod__(
            Class<? extends TElTSLNode> __fpcvirtualclassparam,
            String newXMLName) {
        TElTSLNextUpdate result = null;
        result = new TElTSLNextUpdate(newXMLName);
        return result;
    }

    /**
     * Uses the same binding as the list class: it resolves create__fpcvirtualclassmethod__ on
     * selfClass and casts the result to TElTSLNextUpdate.
     */
    public static TElTSLNextUpdate create(Class selfClass,
                                          String newXMLName) {
        CreateProcVar __fpcvirtualclassmethodtemp = new CreateProcVar();
        TElTSLNextUpdate result = null;
        (new CreateProcVar(selfClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class,
                        String.class})).fpcDeepCopy(__fpcvirtualclassmethodtemp);
        result = __fpcvirtualclassmethodtemp.invoke(newXMLName);
        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    private static final class CreateProcVar extends FpcBaseProcVarType {
        public CreateProcVar(Object __fpcselftype, String __fpcmthname, Class[] __fpccallparams) {
            super(__fpcselftype, __fpcmthname, __fpccallparams);
        }

        public CreateProcVar(TMethod value) {
            super(value);
        }

        public CreateProcVar() {
            super();
        }

        /**
         * Passes newXMLName as the only argument and casts the result.
         */
        public final TElTSLNextUpdate invoke(String newXMLName) {
            TElTSLNextUpdate result = null;
            Object[] __callparams = null;
            __callparams = new Object[1];
            __callparams[0] = newXMLName;
            result = (TElTSLNextUpdate) invokeObjectFunc(__callparams);
            return result;
        }
    }
}
