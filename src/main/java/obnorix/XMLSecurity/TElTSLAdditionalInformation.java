/*
 * Represents a TSL node with two repeatable child lists: multilingual TextualInformation strings
 * and OtherInformation any-type entries. loadFromXML walks the element's direct children and
 * appends one parsed item per matching child, in document order. saveToXML writes every
 * TextualInformation item first and then every OtherInformation item under the element the base
 * class creates, so the order between the two kinds is not kept across a round trip. assign, clear
 * and isEmpty act on both lists together, and Destroy frees both.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElTSLAdditionalInformation extends TElTSLNode
{
    /**
     * Owned by this node: created in each constructor and freed in Destroy.
     */
    protected TElTSLMultiLangStringList FTextualInformation;
    protected TElTSLAnyTypeList FOtherInformation;

    public void Destroy()
    {
        // Each field is passed in a one-element array so that freeAndNil can free it and write the
        // cleared reference back.
        Object[] textualInformation = new Object[] { FTextualInformation };
        SBUtils.freeAndNil(textualInformation);
        FTextualInformation = (TElTSLMultiLangStringList) textualInformation[0];
        Object[] otherInformation = new Object[] { FOtherInformation };
        SBUtils.freeAndNil(otherInformation);
        FOtherInformation = (TElTSLAnyTypeList) otherInformation[0];
        super.Destroy();
    }

    public void assign( obnorix.XMLSecurity.TElTSLNode source )
    {
        // Only this class or a subclass is accepted; any other node raises EElTSLError before
        // anything is changed.
        if (!(source instanceof obnorix.XMLSecurity.TElTSLAdditionalInformation))
            throw new EElTSLError(741381, "Invalid type cast");
        super.assign(source);
        // The field keeps pointing at this node's own list; the source's list is only passed to
        // its assign.
        FTextualInformation.assign(((obnorix.XMLSecurity.TElTSLAdditionalInformation)source).FTextualInformation);
        FOtherInformation.assign(((obnorix.XMLSecurity.TElTSLAdditionalInformation)source).FOtherInformation);
    }

    public void clear()
    {
        super.clear();
        FTextualInformation.clear();
        FOtherInformation.clear();
    }

    public boolean isEmpty()
    {
        boolean result = false;
        // True only when both lists hold zero items; a single TextualInformation entry makes it
        // false.
        result = (FTextualInformation.getCount() == 0) &&  (FOtherInformation.getCount() == 0);
        return result;
    }

    public void loadFromXML( obnorix.XML.TElXMLDOMElement node, short ver )
    {
        TElTSLAnyType info2 = null;
        TElTSLMultiLangString info1 = null;
        TElXMLDOMNode child = null;
        // Base-class fields are loaded before the children are scanned.
        super.loadFromXML(node, ver);
        child = node.getFirstChild();
        // Only direct children are visited, and text, comments and elements with other names are
        // skipped.
        while (child != null)
        {
            // Node type 1 is the DOM element type, and matching is by local name only, so any
            // namespace prefix or URI is accepted.
            if ((child.getNodeType() == 1) &&  (system.fpc_unicodestr_compare_equal(child.getLocalName(), "TextualInformation") == 0))
            {
                info1 = new TElTSLMultiLangString("TextualInformation");
                // If parsing or adding fails, the new item is freed and the exception rethrown, so
                // a half-loaded item is not leaked.
                try
                {
                    info1.loadFromXML((TElXMLDOMElement)child, ver);
                    FTextualInformation.add(info1);
                }
                catch (Throwable e)
                {
                    SBUtils.freeAndNil(new Object[] { info1 });
                    throw e;
                };
            }
            else
                if ((child.getNodeType() == 1) &&  (system.fpc_unicodestr_compare_equal(child.getLocalName(), "OtherInformation") == 0))
                {
                    info2 = new TElTSLAnyType("OtherInformation");
                    try
                    {
                        info2.loadFromXML((TElXMLDOMElement)child, ver);
                        FOtherInformation.add(info2);
                    }
                    catch (Throwable e)
                    {
                        SBUtils.freeAndNil(new Object[] { info2 });
                        throw e;
                    };
                };
            child = child.getNextSibling();
        };
    }

    public obnorix.XML.TElXMLDOMElement saveToXML( obnorix.XML.TElXMLDOMDocument document, obnorix.XML.TElXMLCustomFormatter formatter )
    {
        obnorix.XML.TElXMLDOMElement result = null;
        int i = 0;
        TElTSLNode list = null;
        // The children are appended to the element that the base class created.
        result = super.saveToXML(document, formatter);
        for (i = 0; i <= FTextualInformation.getCount() - 1; i++)
        {
            list = FTextualInformation.getStrings(i);
            // Each item's XML name and TSL version are overwritten before writing, so every item
            // is emitted as TextualInformation with this node's version.
            list.FXMLName = "TextualInformation";
            list.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, list, document);
        };
        // OtherInformation items come after all TextualInformation items, so children loaded as T,
        // O, T are saved as T, T, O.
        for (i = 0; i <= FOtherInformation.getCount() - 1; i++)
        {
            list = FOtherInformation.getItems(i);
            // As with the textual items, the name and version are forced to match this node before
            // appending.
            list.FXMLName = "OtherInformation";
            list.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, list, document);
        };
        return result;
    }

    public TElTSLMultiLangStringList getTextualInformation(  )
    {
        TElTSLMultiLangStringList result = null;
        result = FTextualInformation;
        return result;
    }

    public TElTSLAnyTypeList getOtherInformation(  )
    {
        TElTSLAnyTypeList result = null;
        result = FOtherInformation;
        return result;
    }

    public static TElTSLAdditionalInformation create__fpcvirtualclassmethod__(Class cls, String localName)
    {
        return new TElTSLAdditionalInformation(localName);
    }

    // Dispatches to the virtual class constructor of the given class
    public static TElTSLAdditionalInformation create(Class cls, String localName)
    {
        VirtualClassMethod method = new VirtualClassMethod();
        // The bound function is resolved on cls, so a subclass passed here can supply its own
        // construction method.
        new VirtualClassMethod(cls, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class, String.class }).fpcDeepCopy(method);
        return method.invoke(localName);
    }

    public static void fpc_init_typed_consts_helper(  )
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    private static class VirtualClassMethod extends FpcBaseProcVarType
    {
        public final TElTSLAdditionalInformation invoke( String localName )
        {
            Object[] args = null;
            args = new Object[1];
            args[0] = localName;
            return (TElTSLAdditionalInformation)this.invokeObjectFunc(args);
        }

        public VirtualClassMethod()
        {
            super();
        }

        public VirtualClassMethod( TMethod aMethodPointer )
        {
            super(aMethodPointer);
        }

        public VirtualClassMethod( Object aMethodCodePointer, String aMethodDataPointer, Class<?>[] parameterTypes )
        {
            super(aMethodCodePointer, aMethodDataPointer, parameterTypes);
        }

    }

    /**
     * The default constructor uses the element name AdditionalInformation, while the other
     * constructor takes any local name. Both constructors create the two lists.
     */
    public TElTSLAdditionalInformation()
    {
        super("AdditionalInformation");
        FTextualInformation = new TElTSLMultiLangStringList();
        FOtherInformation = new TElTSLAnyTypeList();
    }

    public TElTSLAdditionalInformation( String localName )
    {
        super(localName);
        FTextualInformation = new TElTSLMultiLangStringList();
        FOtherInformation = new TElTSLAnyTypeList();
    }

}
