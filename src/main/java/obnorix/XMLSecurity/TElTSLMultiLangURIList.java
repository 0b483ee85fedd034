/*
 * Keeps an ordered list of multilingual URI entries that it owns, and maps the list to and from an
 * XML element whose children are "URI" elements. Entries come in through add, insert, assign or
 * loadFromXML. They leave through delete, clear or Destroy, and each of these frees the entry
 * object it removes. loadFromXML first runs the base validation, which calls the virtual clear and
 * so empties the list, then appends one entry per matching child. saveToXML lets the base create
 * the outer element, then stamps this node's TSL version on every entry before appending it, so
 * children are written in the same version as the list.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElTSLMultiLangURIList extends TElTSLNode {
    /**
     * The list owns these entries and frees each one when it is removed, so callers must not free
     * an entry they got through getURIs.
     */
    protected ArrayList FURIs;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Frees every entry and nulls its slot before emptying the list, so no freed object stays
     * reachable through FURIs; on an empty list the loop body never runs.
     */
    protected final void clearURIs() {
        int i; //loop var
        i = 0;
        for (i = 0; i <= (FURIs.getCount() - 1); i++) {
            ((TElTSLMultiLangURI) (FURIs.getItem(i))).Free();
            FURIs.setItem(i, null);
        }
        FURIs.clear();
    }

    public final int getCount() {
        return FURIs.getCount();
    }

    protected final TElTSLMultiLangURI getURI(int index) {
        TElTSLMultiLangURI result;

        // Valid indexes are 0 to getCount()-1; with three entries, index 3 or -1 throws here
        // instead of reaching the list.
        if ((index < 0) || (getCount() <= index)) {
            throw new EElTSLError(741379, "Index out of bounds (%d).", index);
        }

        result = (TElTSLMultiLangURI) (FURIs.getItem(index));

        return result;
    }

    public TElTSLMultiLangURIList() {
        super();
        FURIs = new ArrayList();
    }

    public TElTSLMultiLangURIList(String newXMLName) {
        super(newXMLName);
        FURIs = new ArrayList();
    }

    @Override
    public void Destroy() {
        clearURIs();
        // freeAndNil takes the list inside a one-element array and writes its new value back,
        // which is then copied into FURIs.
        Object[] listHolder = new Object[]{FURIs};
        SBUtils.freeAndNil(listHolder);
        FURIs = (ArrayList) listHolder[0];
        super.Destroy();
    }

    @Override
    public void assign(TElTSLNode source) {
        int i; //loop var
        TElTSLMultiLangURI URI = null;
        TElTSLMultiLangURIList URIListSrc;

        // Only another URI list can be copied, and the check runs before super.assign, so a wrong
        // type leaves this node unchanged.
        if (!(source instanceof TElTSLMultiLangURIList)) {
            throw new EElTSLError(741381, "Invalid type cast");
        }

        super.assign(source);

        // Existing entries are freed first, then each source entry is copied into a new object, so
        // the two lists never share entries.
        clearURIs();
        URIListSrc = (TElTSLMultiLangURIList) source;

        for (i = 0; i <= (URIListSrc.getCount() - 1); i++) {
            URI = new TElTSLMultiLangURI();

            URI.assign(URIListSrc.getURIs(i));

            FURIs.add_2(
                    URI);
        }
    }

    @Override
    public void clear() {
        super.clear();
        clearURIs();
    }

    /**
     * Looks only at the entry count, so a list that has a name and version but no entries counts
     * as empty.
     */
    @Override
    public boolean isEmpty() {
        boolean result;

        result = (FURIs.getCount() == 0);

        return result;
    }

    public final int add(String URI, String language) {
        int result;
        TElTSLMultiLangURI multiLangURI = null;

        multiLangURI = new TElTSLMultiLangURI();
        multiLangURI.setURI(URI);
        multiLangURI.setLanguage(language);
        result = FURIs.add_2(multiLangURI);

        return result;
    }

    /**
     * Renames the given entry's element to "URI" and takes ownership of it; a null argument adds
     * nothing and returns -1.
     */
    public final int add(TElTSLMultiLangURI URI) {
        int result;

        if (URI != null) {
            URI.FXMLName = "URI";
            result = FURIs.add_2(URI);
        } else {
            result = -1;
        }

        return result;
    }

    public final void insert(int index, String URI, String language) {
        TElTSLMultiLangURI multiLangURI = null;

        multiLangURI = new TElTSLMultiLangURI();
        multiLangURI.setURI(URI);
        multiLangURI.setLanguage(language);
        // There is no range check here; validating the index is left to ArrayList.insert.
        FURIs.insert(index, multiLangURI);
    }

    /**
     * Checks the index the same way getURI does, then frees the entry before removing its slot.
     */
    public final void delete(int index) {
        if ((index < 0) || (getCount() <= index)) {
            throw new EElTSLError(741379, "Index out of bounds (%d).", index);
        }

        ((TElTSLMultiLangURI) (FURIs.getItem(index))).Free();
        FURIs.removeAt(index);
    }

    @Override
    public void loadFromXML(TElXMLDOMElement xmlElement, short version) {
        TElXMLDOMNode childNode = null;
        TElTSLMultiLangURI URI = null;

        super.loadFromXML(xmlElement, version);

        childNode = xmlElement.getFirstChild();

        // Walks all direct children; text, comments and elements with other local names are
        // skipped, and this loop does not check the child's namespace.
        while (childNode != null) {
            // node type 1 is an element node
            if ((childNode.getNodeType() == 1) &&
                    (system.fpc_unicodestr_compare_equal(childNode.getLocalName(), "URI") == 0)) {
                URI = new TElTSLMultiLangURI();

                // If an entry fails to load it is freed and the error is rethrown, while entries
                // added from earlier children stay in the list.
                try {
                    URI.loadFromXML((TElXMLDOMElement) (childNode), version);
                    FURIs.add_2(URI);
                } catch (Throwable e) {
                    Object[] uriHolder = new Object[]{URI};
                    SBUtils.freeAndNil(uriHolder);
                    URI = (TElTSLMultiLangURI) uriHolder[0];
                    throw e;
                }
            }

            childNode = childNode.getNextSibling();
        }
    }

    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument dom, TElXMLCustomFormatter formatter) {
        TElXMLDOMElement result;
        int i; //loop var
        TElTSLMultiLangURI URI = null;

        result = super.saveToXML(dom, formatter);

        for (i = 0; i <= (FURIs.getCount() - 1); i++) {
            URI = (TElTSLMultiLangURI) (FURIs.getItem(i));
            // Copies this list's version onto the entry so it is written in the same TSL version
            // as its parent element.
            URI.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result,
                    URI, dom);
        }

        return result;
    }

    /**
     * Public read access with the same bounds rule as getURI; it returns the owned entry itself.
     */
    public final TElTSLMultiLangURI getURIs(int index) {
        TElTSLMultiLangURI result = null;
        result = getURI(index);
        return result;
    }

    public static TElTSLMultiLangURIList create__fpcvirtualclassmethod__(
            Class<? extends TElTSLNode> __fpcvirtualclassparam,
            String newXMLName) {
        TElTSLMultiLangURIList result = null;
        result = new TElTSLMultiLangURIList(newXMLName);
        return result;
    }

    /**
     * Binds the static method named create__fpcvirtualclassmethod__, with Class and String
     * parameters, on selfClass, copies that binding into a fresh holder and invokes it with
     * newXMLName. The result is cast to this class, so selfClass must resolve to a factory that
     * returns one.
     */
    public static TElTSLMultiLangURIList create(
            Class selfClass, String newXMLName) {
        CreateProcVar __fpcvirtualclassmethodtemp = new CreateProcVar();
        TElTSLMultiLangURIList result = null;
        (new CreateProcVar(selfClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class,
                        String.class})).fpcDeepCopy(__fpcvirtualclassmethodtemp);
        result = __fpcvirtualclassmethodtemp.invoke(newXMLName);
        return result;
    }

    /**
     * Has an empty body and is run by the static initializer when the class loads.
     */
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
         * Packs newXMLName as the single call argument and casts the bound method's result.
         */
        public final TElTSLMultiLangURIList invoke(String newXMLName) {
            TElTSLMultiLangURIList result = null;
            Object[] __callparams = null;
            __callparams = new Object[1];
            __callparams[0] = newXMLName;
            result = (TElTSLMultiLangURIList) invokeObjectFunc(__callparams);
            return result;
        }
    }
}
