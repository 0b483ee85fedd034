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

/**
 * This class stores the pointers to other TSLs.<br>
 * This class contains information about TSLs issued by some authority different from TSP or quality assessment body and also different from TSL scheme operator.
 */
public class TElTSLOtherTSLPointers extends TElTSLNode {
    /**
     * Holds TElTSLOtherTSLPointer items owned by this list; clearPointers, delete and Destroy free
     * them.
     */
    protected ArrayList FPointers = new ArrayList();

    static {
        fpc_init_typed_consts_helper();
    }

    protected final void clearPointers() {
        int i = 0;
        // Each item is freed and its slot set to null before the list is emptied, so no freed item
        // stays reachable.
        for (i = 0; i <= FPointers.getCount() - 1; ++i) {
            ((TElTSLOtherTSLPointer)FPointers.getItem(i)).Free();
            FPointers.setItem(i, null);
        }
        FPointers.clear();
    }

    /**
     * Returns the count of pointers.
     *
     * @return Count of pointers.
     */
    public final int getCount() {
        int result = 0;
        result = FPointers.getCount();
        return result;
    }

    protected final TElTSLOtherTSLPointer getOtherTSLPointer(int index) {
        TElTSLOtherTSLPointer result = null;
        // Valid indices run from 0 to getCount() - 1; for example, with 3 pointers index 3 throws.
        if (index < 0 || getCount() <= index)
            throw new EElTSLError(741379, "Index out of bounds (%d).", index);
        result = (TElTSLOtherTSLPointer)FPointers.getItem(index);
        return result;
    }

    public TElTSLOtherTSLPointers() {
        super("PointersToOtherTSL");
    }

    public TElTSLOtherTSLPointers(String baseElementName) {
        super(baseElementName);
    }

    /**
     * The items must be freed before the list that holds them.
     */
    public void Destroy() {
        clearPointers();
        Object[] tempObj1 = new Object[] { FPointers };
        SBUtils.freeAndNil(tempObj1);
        FPointers = (ArrayList)tempObj1[0];
        super.Destroy();
    }

    /**
     * Copies this object from other object.
     *
     * @param source Object to copy from.
     */
    public void assign(TElTSLNode source) {
        TElTSLOtherTSLPointer np = null;
        int i = 0;
        // Only another TElTSLOtherTSLPointers is accepted as source.
        if (!(source instanceof TElTSLOtherTSLPointers))
            throw new EElTSLError(741381, "Invalid type cast");
        super.assign(source);
        // Existing pointers are freed first; each source pointer is then deep-copied into a new
        // instance, so the two lists share no items.
        clearPointers();
        for (i = 0; i <= ((TElTSLOtherTSLPointers)source).getCount() - 1; ++i) {
            np = new TElTSLOtherTSLPointer();
            np.assign(((TElTSLOtherTSLPointers)source).getOtherTSLPointers(i));
            FPointers.add_2(np);
        }
    }

    /**
     * Deletes all pointers and resets everything to defaults.
     */
    public void clear() {
        super.clear();
        clearPointers();
    }

    /**
     * Indicates if object is empty.
     *
     * @return Value indicating if object is empty.
     */
    public boolean isEmpty() {
        boolean result = false;
        result = FPointers.getCount() == 0;
        return result;
    }

    /**
     * Adds another pointer.
     *
     * @return Newly created pointer index in pointer list.
     */
    public final int add() {
        int result = 0;
        // The new pointer keeps its default element name "OtherTSLPointer"; the return value is
        // its index.
        result = FPointers.add_2(new TElTSLOtherTSLPointer());
        return result;
    }

    /**
     * Adds another pointer.
     *
     * @param pointer Pointer to add.
     * @return Newly added element index in pointer list.
     */
    public final int add(TElTSLOtherTSLPointer pointer) {
        int result = 0;
        // A null pointer is not added and -1 is returned; otherwise the list takes ownership and
        // the element name is forced to "OtherTSLPointer".
        if (pointer != null) {
            pointer.FXMLName = "OtherTSLPointer";
            result = FPointers.add_2(pointer);
        }
        else
            result = -1;
        return result;
    }

    /**
     * Inserts a new instance of pointer at the specified index.
     *
     * @param index Insertion index.
     * @param pointer Pointer to insert.
     */
    public final void insert(int index, TElTSLOtherTSLPointer pointer) {
        // Unlike add, neither the pointer's element name nor a null value is checked here.
        FPointers.insert(index, pointer);
    }

    /**
     * Deletes the specified pointer.
     *
     * @param index Index of pointer to delete.
     */
    public final void delete(int index) {
        if (index < 0 || getCount() <= index)
            throw new EElTSLError(741379, "Index out of bounds (%d).", index);
        ((TElTSLOtherTSLPointer)FPointers.getItem(index)).Free();
        FPointers.removeAt(index);
    }

    /**
     * Loads from the specified XML element.
     *
     * @param xe XML element to load node from.
     * @param tslVer TSL specification version used to read element.
     */
    public void loadFromXML(TElXMLDOMElement xe, short tslVer) {
        TElXMLDOMNode node = null;
        TElTSLOtherTSLPointer p = null;
        super.loadFromXML(xe, tslVer);
        node = xe.getFirstChild();
        while (node != null) {
            // Only element nodes (type 1) whose local name is "OtherTSLPointer" are read; other
            // children are skipped, and the namespace is not checked.
            if (node.getNodeType() == 1 && system.fpc_unicodestr_compare_equal(node.getLocalName(), "OtherTSLPointer") == 0) {
                p = new TElTSLOtherTSLPointer();
                try {
                    p.loadFromXML((TElXMLDOMElement)node, tslVer);
                    // A pointer is added only after it has loaded; on failure it is freed and the
                    // error is passed on, so the list never holds a half-read item.
                    FPointers.add_2(p);
                }
                catch (Throwable tempObj1) {
                    Object[] tempObj2 = new Object[] { p };
                    SBUtils.freeAndNil(tempObj2);
                    p = (TElTSLOtherTSLPointer)tempObj2[0];
                    throw tempObj1;
                }
            }
            node = node.getNextSibling();
        }
    }

    /**
     * Saves to XML element using the specified XML document.
     *
     * @param doc XML document used to save node.
     * @param formatter XML formatter used to format the tree.
     * @return Newly created XML element or nil.
     */
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter) {
        TElXMLDOMElement result = null;
        int i = 0;
        TElTSLNode p = null;
        result = super.saveToXML(doc, formatter);
        // Pointers are written in list order, each taking this node's TSL version first.
        for (i = 0; i <= FPointers.getCount() - 1; ++i) {
            p = (TElTSLOtherTSLPointer)FPointers.getItem(i);
            p.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, p, doc);
        }
        return result;
    }

    /**
     * Returns the specified pointer.
     *
     * @param index Index of pointer to return.
     * @return Pointer to other TSL.
     */
    public final TElTSLOtherTSLPointer getOtherTSLPointers(int index) {
        TElTSLOtherTSLPointer result = null;
        result = getOtherTSLPointer(index);
        return result;
    }

    /**
     * Called by name through CreateProcVar; it always builds this exact class.
     */
    public static TElTSLOtherTSLPointers create__fpcvirtualclassmethod__(Class cls, String baseElementName) {
        TElTSLOtherTSLPointers result = null;
        result = new TElTSLOtherTSLPointers(baseElementName);
        return result;
    }

    /**
     * Resolves create__fpcvirtualclassmethod__ on cls by name, so renaming that method breaks this
     * factory.
     */
    public static TElTSLOtherTSLPointers create(Class cls, String baseElementName) {
        TElTSLOtherTSLPointers result = null;
        final CreateProcVar procVar = new CreateProcVar();
        (new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, String.class })).fpcDeepCopy(procVar);
        result = procVar.invoke(baseElementName);
        return result;
    }

    /**
     * Invokes the named class method and casts its result to TElTSLOtherTSLPointers.
     */
    private static final class CreateProcVar extends FpcBaseProcVarType
    {
        public CreateProcVar(Object obj, String nameOrdinal, Class[] params) {
            super(obj, nameOrdinal, params);
        }
        public CreateProcVar(TMethod method) {
            super(method);
        }
        public CreateProcVar() {
            super();
        }
        public final TElTSLOtherTSLPointers invoke(String baseElementName) {
            TElTSLOtherTSLPointers result = null;
            result = (TElTSLOtherTSLPointers) invokeObjectFunc(new Object[]{baseElementName});
            return result;
        }
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
