/*
 * Keeps an ordered list of TElTSLDigitalIdentityList items in FIdLists, and the list owns them.
 * clear, delete and Destroy free the items they remove. loadFromXML builds one item for each child
 * element named ServiceDigitalIdentity and appends it. saveToXML writes this node's own element,
 * then appends each item as a child in list order, after giving it this node's TSL version. assign
 * rebuilds the list from another instance with new, deep-copied items, so the two lists never
 * share objects.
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

public class TElTSLServiceDigitalIdentityList extends TElTSLNode
{
    /**
     * Frees every owned item, then empties the list. Each slot is set to null right after its item
     * is freed, so no freed object stays in the list before clear runs.
     */
    protected final void clearServiceDigitalIdentities() {
        TElTSLDigitalIdentityList DigitalIdentityList = null;
        int i = 0;
        for (i = 0; i <= FIdLists.getCount() - 1; i++) {
            DigitalIdentityList = (TElTSLDigitalIdentityList) (FIdLists.getItem(i));
            DigitalIdentityList.Free();
            FIdLists.setItem(i, null);
        }
        FIdLists.clear();
    }

    // The number of individual digital identity lists.
    public final int getCount() {
        return FIdLists.getCount();
    }

    /**
     * Example: with 3 items, index 3 or -1 raises error 741379, and index 2 returns the last item.
     * Items are cast back from the untyped list on every read.
     */
    protected final TElTSLDigitalIdentityList getServiceDigitalIdentity(int Index) {
        TElTSLDigitalIdentityList result = null;
        if ((Index < 0 || getCount() <= Index))
            throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
        result = (TElTSLDigitalIdentityList) FIdLists.getItem(Index);
        return result;
    }

    /**
     * Holds only TElTSLDigitalIdentityList objects, because the getters cast each entry to that
     * type.
     */
    protected ArrayList FIdLists = new ArrayList();

    public TElTSLServiceDigitalIdentityList() {
        super("ServiceDigitalIdentities");
    }

    public TElTSLServiceDigitalIdentityList(String XMLTag) {
        super(XMLTag);
    }

    @Override
    public void Destroy() {
        clearServiceDigitalIdentities();
        Object[] listRef = new Object[1];
        listRef[0] = FIdLists;
        SBUtils.freeAndNil(listRef);
        // Reads the slot back, so FIdLists holds whatever freeAndNil leaves in the array.
        FIdLists = (ArrayList) listRef[0];
        super.Destroy();
    }

    @Override
    public void assign(TElTSLNode Source) {
        TElTSLServiceDigitalIdentityList src = null;
        TElTSLDigitalIdentityList DigitalIdentityList = null;
        int i = 0;
        // The type is checked before any state changes, so a wrong source leaves this object as it
        // was.
        if (!(Source instanceof TElTSLServiceDigitalIdentityList))
            throw new EElTSLError(741381, "Invalid type cast");
        super.assign(Source);
        // The old items must be cleared after the base copy and before copying. Without this, the
        // copied items would be added after the current ones.
        clearServiceDigitalIdentities();
        src = (TElTSLServiceDigitalIdentityList) (Source);
        for (i = 0; i <= src.getCount() - 1; i++) {
            // Each item is a new object filled by assign, so later changes to the source do not
            // reach this copy.
            DigitalIdentityList = new TElTSLDigitalIdentityList();
            DigitalIdentityList.assign(src.getServiceDigitalIdentities(i));
            FIdLists.add_2(DigitalIdentityList);
        }
    }

    @Override
    public void clear() {
        super.clear();
        clearServiceDigitalIdentities();
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Appends a default-built item and returns its index from add_2. Its tag is left as the item's
     * own default.
     */
    public final int add() {
        TElTSLDigitalIdentityList item = new TElTSLDigitalIdentityList();
        return FIdLists.add_2(item);
    }

    public final int add(TElTSLDigitalIdentityList The_item) {
        int result = 0;
        // A null item adds nothing and returns -1. Any other item is renamed to
        // ServiceDigitalIdentity, so it is saved under the child name that loadFromXML looks for.
        result = -1;
        if (The_item != null) {
            The_item.FXMLName = "ServiceDigitalIdentity";
            result = FIdLists.add_2(The_item);
        }
        return result;
    }

    public final void insert(int Index, TElTSLDigitalIdentityList The_item) {
        FIdLists.insert(Index, The_item);
    }

    /**
     * The item is freed before it is removed, so a caller must not use a reference it got earlier
     * through getServiceDigitalIdentities.
     */
    public final void delete(int Index) {
        if ((Index < 0 || getCount() <= Index))
            throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
        TElTSLDigitalIdentityList item = (TElTSLDigitalIdentityList) FIdLists.getItem(Index);
        item.Free();
        FIdLists.removeAt(Index);
    }

    @Override
    public void loadFromXML(TElXMLDOMElement Element, short Version) {
        TElTSLDigitalIdentityList item = null;
        TElXMLDOMNode currElement = null;
        // New items are appended after any items already in the list, because the list is not
        // cleared here.
        super.loadFromXML(Element, Version);
        currElement = Element.getFirstChild();
        while (currElement != null) {
            // Only element nodes (node type 1) are read, matched by local name, so a namespace
            // prefix does not matter. Text, comments and other elements are skipped.
            if ((currElement.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(currElement.getLocalName(), "ServiceDigitalIdentity") == 0)) {
                item = new TElTSLDigitalIdentityList();
                try {
                    item.loadFromXML((TElXMLDOMElement) (currElement), Version);
                    FIdLists.add_2(item);
                } catch (Throwable e) {
                    Object[] itemRef = new Object[1];
                    itemRef[0] = item;
                    SBUtils.freeAndNil(itemRef);
                    throw e;
                }
            }
            currElement = currElement.getNextSibling();
        }
    }

    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter) {
        TElXMLDOMElement result = null;
        TElTSLDigitalIdentityList item = null;
        int i = 0;
        // The base class makes the element first, so the items become its children in list order.
        result = super.saveToXML(document, formatter);
        for (i = 0; i <= FIdLists.getCount() - 1; i++) {
            item = (TElTSLDigitalIdentityList) (FIdLists.getItem(i));
            // Each item is given this node's version before it is appended, so child and parent
            // serialize for the same TSL version.
            item.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, item, document);
        }
        return result;
    }

    // Individual digital identity list.
    public final TElTSLDigitalIdentityList getServiceDigitalIdentities(int Index) {
        TElTSLDigitalIdentityList result = null;
        result = getServiceDigitalIdentity(Index);
        return result;
    }

    public static TElTSLServiceDigitalIdentityList create__fpcvirtualclassmethod__(Class c,
            String XMLTag) {
        return new TElTSLServiceDigitalIdentityList(XMLTag);
    }

    /**
     * Looks up create__fpcvirtualclassmethod__ with parameters (Class, String) on c by name. It
     * calls the method through CreateProcVar with XMLTag and returns the object it builds.
     */
    public static TElTSLServiceDigitalIdentityList create(Class c, String XMLTag) {
        CreateProcVar procVar = new CreateProcVar();
        Class[] paramTypes = new Class[2];
        paramTypes[0] = Class.class;
        paramTypes[1] = String.class;
        // Resolve the virtual constructor on the given class
        new CreateProcVar(c, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
        return procVar.invoke(XMLTag);
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    private static final class CreateProcVar extends FpcBaseProcVarType {
        public CreateProcVar(Object target, String methodName, Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public CreateProcVar(TMethod method) {
            super(method);
        }

        public CreateProcVar() {
        }

        /**
         * Passes XMLTag as the only argument and casts the result to
         * TElTSLServiceDigitalIdentityList.
         */
        public final TElTSLServiceDigitalIdentityList invoke(String XMLTag) {
            Object[] args = new Object[1];
            args[0] = XMLTag;
            return (TElTSLServiceDigitalIdentityList) invokeObjectFunc(args);
        }
    }

}
