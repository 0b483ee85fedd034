/*
 * Holds an ordered list of path elements that describe a chain of ASN.1 tags from outermost to
 * innermost, and tests whether a given tag sits at a matching position. A path can be parsed from
 * a colon-separated string or written to one, and each field is handed to the element's own parser
 * and formatter. The path owns its elements: it creates them in add, parse and assign, and frees
 * them in remove, clear and Destroy. Matching first compares the path length with the tag's depth,
 * then checks the elements from last to first against the tag and its successive parents.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElASN1TagPath extends TSBBaseObject
{
    
    /**
     * Elements in order, outermost first; each one is created by this path and freed when it is
     * removed or cleared.
     */
    protected ArrayList FElements;
    
    protected boolean FOwned;
    
    protected TSBASN1TagPathHandler FHandler = new TSBASN1TagPathHandler();
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Casts the list entry; an out-of-range index fails inside the list's own lookup.
     */
    protected final TElASN1TagPathElement getElement(int index)
    {

        TElASN1TagPathElement tmpObj = null;

        tmpObj = (TElASN1TagPathElement) (FElements.getItem(index));
        return tmpObj;
    }
    
    public final int getElementCount()
    {

        int tmp_length = 0;

        tmp_length = FElements.getCount();
        return tmp_length;
    }
    
    public TElASN1TagPath()
    {
        
        FElements = new ArrayList();
        FOwned = false;
        
        TSBASN1TagPathHandler temp1 = new TSBASN1TagPathHandler();
        
        temp1.fpcDeepCopy(FHandler);
        
    }
    
    public void Destroy()
    {
        // Elements are freed before the list itself so that none are left allocated.
        reset();
        // freeAndNil works through a one-slot array so it can set the reference to null, and that
        // null is copied back into the field.
        Object[] temp1 = new Object[]{FElements };
        
        SBUtils.freeAndNil(temp1);
        
        FElements = (ArrayList) temp1[0];
        super.Destroy();	
    }
    
    public  final void initFromString(String data)
    {
        String[] fields = new String[]{};

        system.fpc_initialize_array_unicodestring(fields, 0);

        int i = 0;
        TElASN1TagPathElement elem = null;

        // Example: "16,true,0,5:*,false,0,0" gives two fields, each parsed by its own element; an
        // empty or null split result adds nothing.
        fields = SBStrUtils.stringSplit(data, ':');
        // Parsed elements are appended to whatever the path already holds, so call reset first to
        // replace the content.
        for (i = 0; i < (((fields != null) ? fields.length : 0)); i++)
        {

                elem = new TElASN1TagPathElement();
            try
            {
                elem.initFromString(fields[i]);
                FElements.add_2(elem);
            }
            catch (Throwable e)
            {
                // an element that fails to parse is dropped
                Object[] temp1 = new Object[]{elem };
                
                // The element is freed here because it never reached the list, and so nothing else
                // would free it.
                SBUtils.freeAndNil(temp1);
                
                elem = (TElASN1TagPathElement) temp1[0];
            }
        }
    }
    
    public  final void reset()
    {
        clear();
    }
    
    public  final void assign(TElASN1TagPath obj)
    {

        int i = 0;
        TElASN1TagPathElement elem = null;

        // Existing elements are freed first; each source element is then copied into a newly
        // created element, so the two paths share no element objects.
        reset();

        for (i = 0; i < (obj.FElements.getCount()); i++)
        {
            elem = new TElASN1TagPathElement();
            elem.assign(obj.getElements(i));
            FElements.add_2(elem);
        }
    }
    
    public  final int addElement()
    {

        int tmp_length = 0;

        // Returns what the list's add_2 returns, which the overload below uses as the new
        // element's index; the element keeps its defaults of any tag and index range 0 to
        // Integer.MAX_VALUE.
        tmp_length = FElements.add_2(new TElASN1TagPathElement());
        return tmp_length;
    }
    
    public  final int addElement(int tagID, boolean constrained, int minIndex, int maxIndex)
    {

        int tmp_length = 0;

        // The new element is looked up again by the returned index so its range, tag ID and
        // constrained flag can be set directly.
        tmp_length = FElements.add_2(new TElASN1TagPathElement());
        ((TElASN1TagPathElement) (FElements.getItem(tmp_length))).FMinIndex = minIndex;
        ((TElASN1TagPathElement) (FElements.getItem(tmp_length))).FMaxIndex = maxIndex;
        ((TElASN1TagPathElement) (FElements.getItem(tmp_length))).FTagID = tagID;
        ((TElASN1TagPathElement) (FElements.getItem(tmp_length))).FTagConstrained = constrained;
        return tmp_length;
    }
    
    public  final void removeElement(int index)
    {
        ((TElASN1TagPathElement) (FElements.getItem(index))).Free();
        // The element is freed before its slot is removed, because the list only holds the
        // reference.
        FElements.removeAt(index);
    }
    
    public  final void clear()
    {

        int i = 0;

        // Every element is freed before the list is emptied; emptying alone would leave them
        // allocated.
        for (i = 0; i < (FElements.getCount()); i++)
            ((TElASN1TagPathElement) (FElements.getItem(i))).Free();
        FElements.clear();
    }
    
    public  final String saveToString()
    {

        String tmp_length = "";

        tmp_length = "";
        // An empty path saves as an empty string.
        if (getElementCount() != 0)
        {

            int i = 0;

            // elements are joined with ':'
            for (i = 0; i < (getElementCount() - 1); i++)
            {

                // Each pass appends element i followed by a colon, and the last element is
                // appended after the loop without one; for two elements the string goes from "A:"
                // to "A:B".
                String[] temp2 = new String[1];
                
                system.fpc_initialize_array_unicodestring(temp2, 0);
                
                temp2[0] = tmp_length;

                String[] temp4 = new String[3];
                
                system.fpc_initialize_array_unicodestring(temp4, 0);
                
                temp4[0] = tmp_length;
                temp4[1] = getElements(i).saveToString();
                temp4[2] = ":";
                
                system.fpc_unicodestr_concat_multi(temp2, temp4);
                
                tmp_length = temp2[0];
            }

            String[] temp2 = new String[1];
            
            system.fpc_initialize_array_unicodestring(temp2, 0);
            
            temp2[0] = tmp_length;
            
            // concat writes the accumulated string with the last element appended into temp2[0].
            system.fpc_unicodestr_concat(temp2, tmp_length, getElements(getElementCount() - 1).saveToString());
            
            tmp_length = temp2[0];
        }
        return tmp_length;
    }
    
    public  final boolean tagMatches(TElASN1TagInfo tagInfo)
    {

        boolean tmp_length = false;

        int i = 0;

        tmp_length = false;
        // The tag's depth must equal the element count, so a three-element path only matches tags
        // whose getDepth is three.
        if (getElementCount() == tagInfo.getDepth())
        {

            // walk from the innermost element up through the tag's parents
            for (i = getElementCount() - 1; i >= 0; i--)
            {
                // Element i is compared with the current tag; after a success the tag moves to its
                // parent, so element i-1 is checked against the next outer level, and any mismatch
                // returns false at once.
                if ( !getElements(i).tagMatches(tagInfo))
                    return tmp_length;
                tagInfo = tagInfo.getParent();
            }
            tmp_length = true;
        }
        return tmp_length;
    }
    
    public final TElASN1TagPathElement getElements(int index)
    {
        TElASN1TagPathElement tmp_length = null;

        tmp_length = getElement(index);
        return tmp_length;

    }

    public static void fpc_init_typed_consts_helper() {
    };
}
