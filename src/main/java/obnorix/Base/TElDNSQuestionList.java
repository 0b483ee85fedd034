/*
 * Keeps an ordered list of TElDNSQuestion objects in FList and owns every item in it. add and
 * insert create each item and return it for the caller to fill. clear, delete and Destroy free the
 * items they drop, while remove only detaches one. assign rebuilds this list as a copy of another:
 * it clears the list, then adds and assigns one new item per source item.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSQuestionList extends TSBBaseObject 
{
    /**
     * Backing store: every element is a TElDNSQuestion created by add or insert, and this list
     * frees it in clear, delete or Destroy.
     */
    ArrayList FList;
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public final int getCount()
    {
        int result = 0;
        result = FList.getCount();
        return result;
    }
    
    public final TElDNSQuestion getItem(int index)
    {
        TElDNSQuestion result = null;
        result = (TElDNSQuestion)FList.getItem(index);
        return result;
    }
    
    @Override
    public void Destroy()
    {
        // Items are freed before the list that holds them; freeAndNil works through a one-element
        // holder, and whatever it leaves there is written back to FList.
        clear();
        Object[] listRef = new Object[1];
        listRef[0] = FList;
        SBUtils.freeAndNil(listRef);
        FList = (ArrayList)listRef[0];
        super.Destroy();
    }
    
    public final TElDNSQuestion add()
    {
        TElDNSQuestion result = null;
        result = new TElDNSQuestion();
        try 
            {
            FList.add_2(result);
            return result;
            }
        catch (Throwable e)
        {
            // If adding fails, the new item is freed before the exception is rethrown, so no
            // created item is left outside the list.
            Object[] itemRef = new Object[1];
            itemRef[0] = result;
            SBUtils.freeAndNil(itemRef);
            throw e;
        }
    }
    
    public void assign(TElDNSQuestionList list)
    {
        int i = 0;
        // Clearing comes first, so assigning this list to itself leaves it empty, because the
        // count is read only after clear.
        clear();
        for (i = 0; i <= list.getCount() - 1; i++)
        {
            // Each copy is a new item made by add, so the two lists never share item objects.
            add().assign(list.getItem(i));
        }
    }
    
    public final void clear()
    {
        int i = 0;
        if (FList.getCount() > 0)
        {
            // Walks from the last index down and sets each slot to null before freeing its item,
            // so the list never points at a freed item; FList.clear then drops the emptied slots.
            for (i = FList.getCount() - 1; i >= 0; i += -1)
            {
                if (FList.getItem(i) != null)
                {
                    TElDNSQuestion tmp = (TElDNSQuestion)FList.getItem(i);
                    FList.setItem(i, null);
                    Object[] itemRef = new Object[1];
                    itemRef[0] = tmp;
                    SBUtils.freeAndNil(itemRef);
                }
            }
            FList.clear();
        }
    }
    
    public final void delete(int index)
    {
        TElDNSQuestion tmp = null;
        tmp = (TElDNSQuestion)FList.getItem(index);
        // The item leaves the list before it is freed.
        FList.removeAt(index);
        Object[] itemRef = new Object[1];
        itemRef[0] = tmp;
        SBUtils.freeAndNil(itemRef);
    }
    
    public final int indexOf(TElDNSQuestion item)
    {
        int result = 0;
        result = FList.indexOf(item);
        return result;
    }
    
    public final TElDNSQuestion insert(int index)
    {
        TElDNSQuestion result = null;
        result = new TElDNSQuestion();
        try 
            {
            FList.insert(index, result);
            return result;
            }
        catch (Throwable e)
        {
            // Same rollback as add: the new item is freed and the exception rethrown.
            Object[] itemRef = new Object[1];
            itemRef[0] = result;
            SBUtils.freeAndNil(itemRef);
            throw e;
        }
    }
    
    public final int remove(TElDNSQuestion item)
    {
        int result = 0;
        // Unlike delete, this only detaches the item and never frees it; if the item is not found,
        // the value from indexOf is returned and nothing changes.
        result = FList.indexOf(item);
        if (result >= 0)
            FList.removeAt(result);
        return result;
    }
    
    public TElDNSQuestionList()
    {
        super();
        FList = new ArrayList();
    }
    
    public static TElDNSQuestionList create__fpcvirtualclassmethod__(Class self)
    {
        return new TElDNSQuestionList();
    }
    
    // virtual class constructor: resolved by name on the given class
    public static TElDNSQuestionList create(Class self)
    {
        // Builds a proc-var bound to self and to the name create__fpcvirtualclassmethod__ with one
        // Class parameter type. It deep-copies that into method and calls the copy with an empty
        // argument array.
        __fpc_virtualclassmethod_pv_t42 method = new __fpc_virtualclassmethod_pv_t42();
        new __fpc_virtualclassmethod_pv_t42(self, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(method);
        return method.invoke();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    private static final class __fpc_virtualclassmethod_pv_t42 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t42(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }
        
        public __fpc_virtualclassmethod_pv_t42(TMethod method)
        {
            super(method);
        }
        
        public __fpc_virtualclassmethod_pv_t42()
        {
        }
        
        public final TElDNSQuestionList invoke()
        {
            return (TElDNSQuestionList)invokeObjectFunc(new Object[0]);
        }
    }
    
}
