/*
 * Stores the history of a service as an owned, ordered list of TElTSLServiceHistoryInstance
 * entries in FInstances. loadFromXML turns each ServiceHistoryInstance child element into an
 * entry, and saveToXML writes this node's element and then one child per entry, in order. Entries
 * are given this node's TSL version just before each save. assign replaces the current entries
 * with deep copies of the source's entries. clear, delete and Destroy free the entries they
 * remove, so a caller must not keep using references to them.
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

/**
 *  ServiceHistory TSL element.
 */
public class TElTSLServiceHistory extends TElTSLNode
{
    /**
     * Valid entry indexes run from 0 to this count minus 1. An empty history returns 0, which also
     * makes isEmpty true.
     */
    public final int getCount()
    {
        return FInstances.getCount();
    }

    /**
     * Example: with 2 entries, index 2 or any negative index raises error 741379, and index 1
     * returns the second entry.
     */
    protected final TElTSLServiceHistoryInstance getServiceHistoryInstance(int index)
    {
        TElTSLServiceHistoryInstance result = null;
        if ((index < 0 || getCount() <= index))
            throw new EElTSLError(741379, "Index out of bounds (%d).", index);
        result = (TElTSLServiceHistoryInstance)FInstances.getItem(index);
        return result;
    }

    /**
     * Frees each entry and sets its slot to null before the final clear, so a freed entry never
     * stays reachable through the list.
     */
    protected final void clearInstances()
    {
        TElTSLServiceHistoryInstance instance = null;
        int i = 0;
        for (i = 0; i <= FInstances.getCount() - 1; i++)
        {
            instance = (TElTSLServiceHistoryInstance)FInstances.getItem(i);
            instance.Free();
            FInstances.setItem(i, null);
        }
        FInstances.clear();
    }

    /**
     * The list owns every entry in it. Each entry must be a TElTSLServiceHistoryInstance, because
     * every read casts to that type.
     */
    protected ArrayList FInstances = new ArrayList();

    public TElTSLServiceHistory()
    {
        super("ServiceHistory");
    }

    public TElTSLServiceHistory(String XMLTag)
    {
        super(XMLTag);
    }

    @Override
    public void Destroy()
    {
        // Entries are freed before the list itself, because clearInstances needs the list to reach
        // them. The base node is destroyed last.
        clearInstances();
        Object[] instancesRef = new Object[1];
        instancesRef[0] = FInstances;
        SBUtils.freeAndNil(instancesRef);
        // Stores back whatever freeAndNil left in the reference array.
        FInstances = (ArrayList)instancesRef[0];
        super.Destroy();
    }

    @Override
    public void assign(TElTSLNode Source)
    {
        TElTSLServiceHistoryInstance instance = null;
        TElTSLServiceHistory src = null;
        int i = 0;
        // The source type is checked before anything is copied or cleared, so a bad source leaves
        // this history unchanged.
        if (!(Source instanceof TElTSLServiceHistory))
            throw new EElTSLError(741381, "Invalid type cast");
        super.assign(Source);
        // The current entries are dropped after the base state is copied. Without this, the copies
        // would be added after the old entries instead of replacing them.
        clearInstances();
        src = (TElTSLServiceHistory)Source;
        for (i = 0; i <= src.getCount() - 1; i++)
        {
            // A new entry is made for each source entry and filled by its assign, so the source
            // and this copy share no entry objects.
            instance = new TElTSLServiceHistoryInstance();
            instance.assign(src.getServiceHistoryInstances(i));
            FInstances.add_2(instance);
        }
    }

    @Override
    public void clear()
    {
        super.clear();
        clearInstances();
    }

    @Override
    public boolean isEmpty()
    {
        // Depends only on the entry count, not on any state held by the base node.
        return getCount() == 0;
    }

    /**
     * Adds a default-constructed entry at the end and returns its index. The entry's own default
     * tag is not changed.
     */
    public final int add()
    {
        TElTSLServiceHistoryInstance item = new TElTSLServiceHistoryInstance();
        return FInstances.add_2(item);
    }

    public final int add(TElTSLServiceHistoryInstance The_item)
    {
        int result = 0;
        // Returns -1 and adds nothing when the entry is null. Otherwise the entry is retagged
        // ServiceHistoryInstance, so saving and reloading finds it again.
        result = -1;
        if (The_item != null)
        {
            The_item.FXMLName = "ServiceHistoryInstance";
            result = FInstances.add_2(The_item);
        }
        return result;
    }

    /**
     * Retags the entry like add does, then places it at Index. Range checks are left to the list's
     * insert.
     */
    public final void insert(int Index, TElTSLServiceHistoryInstance The_item)
    {
        The_item.FXMLName = "ServiceHistoryInstance";
        FInstances.insert(Index, The_item);
    }

    public final void delete(int Index)
    {
        TElTSLServiceHistoryInstance item = null;
        // The index is checked before the entry is freed. The entry is freed before it is removed
        // from the list.
        if ((Index < 0 || getCount() <= Index))
            throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
        item = (TElTSLServiceHistoryInstance)FInstances.getItem(Index);
        item.Free();
        FInstances.removeAt(Index);
    }

    @Override
    public void loadFromXML(TElXMLDOMElement Element, short Version)
    {
        TElTSLServiceHistoryInstance instance = null;
        TElXMLDOMNode currElement = null;
        // Entries read here are added after any already in the list, because the list is not
        // cleared first.
        super.loadFromXML(Element, Version);
        currElement = Element.getFirstChild();
        while (currElement != null)
        {
            // Matches element nodes (type 1) by local name, so prefixed and unprefixed
            // ServiceHistoryInstance children are both read. Other nodes are ignored.
            if ((currElement.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(currElement.getLocalName(), "ServiceHistoryInstance") == 0))
            {
                instance = new TElTSLServiceHistoryInstance();
                try
                {
                    instance.loadFromXML((TElXMLDOMElement)currElement, Version);
                    FInstances.add_2(instance);
                }
                catch (Throwable e)
                {
                    Object[] instanceRef = new Object[1];
                    instanceRef[0] = instance;
                    SBUtils.freeAndNil(instanceRef);
                    throw e;
                }
            }
            currElement = currElement.getNextSibling();
        }
    }

    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
    {
        TElXMLDOMElement result = null;
        TElTSLServiceHistoryInstance item = null;
        int i = 0;
        // The parent element comes from the base class, and each entry is appended to it in list
        // order.
        result = super.saveToXML(document, formatter);
        for (i = 0; i <= FInstances.getCount() - 1; i++)
        {
            item = (TElTSLServiceHistoryInstance)FInstances.getItem(i);
            // The entry is given this node's version before it is appended, so the entry
            // serializes for the same TSL version as its parent.
            item.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, item, document);
        }
        return result;
    }

    /**
     *  Represents an individual history instance entry.
     */
    public final TElTSLServiceHistoryInstance getServiceHistoryInstances(int Index)
    {
        TElTSLServiceHistoryInstance result = null;
        result = getServiceHistoryInstance(Index);
        return result;
    }

    public static TElTSLServiceHistory create__fpcvirtualclassmethod__(Class c,
            String XMLTag)
    {
        return new TElTSLServiceHistory(XMLTag);
    }

    /**
     * Finds create__fpcvirtualclassmethod__ on c by name and (Class, String) signature. It calls
     * the method through CreateProcVar, passing XMLTag, and returns what it builds.
     */
    public static TElTSLServiceHistory create(Class c, String XMLTag)
    {
        CreateProcVar procVar = new CreateProcVar();
        Class[] paramTypes = new Class[2];
        paramTypes[0] = Class.class;
        paramTypes[1] = String.class;
        // Resolve the virtual constructor on the given class
        new CreateProcVar(c, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
        return procVar.invoke(XMLTag);
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    private static final class CreateProcVar extends FpcBaseProcVarType
    {
        public CreateProcVar(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }

        public CreateProcVar(TMethod method)
        {
            super(method);
        }

        public CreateProcVar()
        {
        }

        /**
         * Wraps XMLTag as the single call argument and casts the returned object to
         * TElTSLServiceHistory.
         */
        public final TElTSLServiceHistory invoke(String XMLTag)
        {
            Object[] args = new Object[1];
            args[0] = XMLTag;
            return (TElTSLServiceHistory) invokeObjectFunc(args);
        }
    }

}
