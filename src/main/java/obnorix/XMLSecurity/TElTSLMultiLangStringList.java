/*
 * Keeps an ordered list of TElTSLMultiLangString entries that it owns, on top of a TElTSLNode
 * base. add and insert create or adopt entries named "String", getStrings and delete check the
 * index range first, and clearStrings frees every entry before emptying the list. clear, assign
 * and Destroy all rely on clearStrings. assign builds fresh entries from the source's entries
 * rather than sharing them, so two lists never free the same object.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLMultiLangStringList extends TElTSLNode
{

    /**
     * Every item is treated as a TElTSLMultiLangString owned by this list; clearStrings and delete
     * cast and free items without checking their type.
     */
    protected obnorix.Base.ArrayList FStrings;
    protected final void clearStrings()
    {
        int i = 0;
        // Runs from 0 to count-1, so an empty list skips the loop; each slot is nulled after its
        // entry is freed, so no freed object sits in the list before clear empties it.
        for (i = 0; i <= FStrings.getCount() - 1; i++)
        {
            ((TElTSLMultiLangString) FStrings.getItem(i)).Free();
            FStrings.setItem(i, null);
        }
        FStrings.clear();
    }

    public final int getCount()
    {
        int Result = 0;
        Result = FStrings.getCount();
        return Result;
    }

    protected final TElTSLMultiLangString getString(int Index)
    {
        TElTSLMultiLangString Result = null;
        // Valid indexes run from 0 to count-1; with three entries, index 3 or -1 raises error
        // 741379 with the index in the message.
        if ((Index < 0) || (getCount() <= Index))
        {
            throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
        }

        Result = (TElTSLMultiLangString) FStrings.getItem(Index);
        return Result;
    }

    public TElTSLMultiLangStringList()
    {
        super();
        FStrings = new obnorix.Base.ArrayList();
    }

    public TElTSLMultiLangStringList(String AXMLName)
    {
        super(AXMLName);
        FStrings = new obnorix.Base.ArrayList();
    }

    public void Destroy()
    {
        // The entries are freed first because the list object is released next, and after that
        // they could no longer be reached.
        clearStrings();
        Object[] __SetTempVL17 = new Object[1];
        __SetTempVL17[0] = FStrings;
        SBUtils.freeAndNil(__SetTempVL17);
        FStrings = (obnorix.Base.ArrayList) (__SetTempVL17[0]);
        super.Destroy();
    }

    public void assign(TElTSLNode Source)
    {
        int i = 0;
        TElTSLMultiLangString C = null;
        if (!(Source instanceof TElTSLMultiLangStringList))
        {
            throw new EElTSLError(741381, "Invalid type cast");
        }

        super.assign(Source);
        // The existing entries are freed before copying, so assigning replaces the contents rather
        // than appending; source entries are read through getStrings, which range-checks each
        // index.
        clearStrings();
        for (i = 0; i <= ((TElTSLMultiLangStringList) Source).getCount() - 1; i++)
        {
            // Made with the no-argument constructor and then filled by assign, which copies the
            // value, the language and the normalization flag from the source entry.
            C = new TElTSLMultiLangString();
            C.assign(((TElTSLMultiLangStringList) Source).getStrings(i));
            FStrings.add_2(C);
        }
    }

    public void clear()
    {
        super.clear();
        clearStrings();
    }

    public boolean isEmpty()
    {
        // Only the entry count matters; a list holding entries whose value and language are both
        // empty still reports false.
        return FStrings.getCount() == 0;
    }

    public final int add(String AValue, String ALanguage)
    {
        int Result = 0;
        TElTSLMultiLangString val = null;
        // Entries created here always carry the element name "String" and have normalization off.
        val = new TElTSLMultiLangString("String", false);
        val.setValue(AValue);
        val.setLanguage(ALanguage);
        Result = FStrings.add_2(val);
        return Result;
    }

    public final int add(TElTSLMultiLangString AValue)
    {
        int Result = 0;
        if (AValue != null)
        {
            // The caller's object is taken over, not copied, and its XML name is overwritten with
            // "String"; from then on this list frees it on delete, clear or Destroy.
            AValue.FXMLName = "String";
            Result = FStrings.add_2(AValue);
        }
        else
        {
            // -1 signals that nothing was added, since valid positions start at 0.
            Result = -1;
        }

        return Result;
    }

    public final void insert(int Index, String AValue, String ALanguage)
    {
        TElTSLMultiLangString val = null;
        val = new TElTSLMultiLangString("String", false);
        val.setValue(AValue);
        val.setLanguage(ALanguage);
        // No range check is made here; handling of the index is left to the ArrayList's insert.
        FStrings.insert(Index, val);
    }

    public final void delete(int AIndex)
    {
        // The check runs before anything is freed, so a bad index raises error 741379 and leaves
        // the list unchanged; otherwise the entry is freed and removed, and later entries shift
        // down by one.
        if ((AIndex < 0) || (getCount() <= AIndex))
        {
            throw new EElTSLError(741379, "Index out of bounds (%d).", AIndex);
        }

        ((TElTSLMultiLangString) FStrings.getItem(AIndex)).Free();
        FStrings.removeAt(AIndex);
    }

    public void loadFromXML(TElXMLDOMElement Element, short Objects)

    {
        throw new EElTSLError(741378, "Not implemented");
    }

    public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter Formatter)

    {
        throw new EElTSLError(741378, "Not implemented");
    }

    public final TElTSLMultiLangString getStrings(int Index)
    {
        TElTSLMultiLangString Result = null;
        Result = getString(Index);
        return Result;
    }

    public static TElTSLMultiLangStringList create(Class CD, String AXMLName)
    {
        // The static method create__fpcvirtualclassmethod__ is found on CD by name and parameter
        // types, copied into a fresh CreateProc and invoked with AXMLName.
        CreateProc _tempCreateProc = new CreateProc();
        // resolves the virtual class constructor of CD by name
        new CreateProc(CD, "create__fpcvirtualclassmethod__", new Class[]{Class.class, String.class}).fpcDeepCopy(_tempCreateProc);
        return _tempCreateProc.invoke(AXMLName);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static TElTSLMultiLangStringList create__fpcvirtualclassmethod__(Class CD, String AXMLName)
    {
        // CD is not used; the result is a plain list with no entries, whose element name is
        // AXMLName.
        return new TElTSLMultiLangStringList(AXMLName);
    }

    private static final class CreateProc extends FpcBaseProcVarType
    {
        public CreateProc(TMethod m)
        {
            super(m);
        }

        public CreateProc()
        {
            super();
        }

        public CreateProc(Object data, String methodName, Class[] methodTypes)
        {
            super(data, methodName, methodTypes);
        }

        public final TElTSLMultiLangStringList invoke(String aXMLName)
        {
            // If the resolved method returns an object of another type, this cast throws
            // ClassCastException.
            return (TElTSLMultiLangStringList)invokeObjectFunc(new Object[]{aXMLName});
        }

    }

}
