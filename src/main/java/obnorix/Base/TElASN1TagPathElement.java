/*
 * One step of a tag path: an optional tag ID, a constrained flag that must equal the tag's, and an
 * inclusive range of allowed index positions. It converts to and from a four-field comma-separated
 * form "tag,constrained,min,max" in which "*" stands for any tag. tagMatches tests a single tag
 * against these settings without looking at its parents.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElASN1TagPathElement extends TSBBaseObject
{
    
    /**
     * Inclusive lower bound on the tag's index.
     */
    protected int FMinIndex = 0;
    
    /**
     * Inclusive upper bound; the default Integer.MAX_VALUE leaves the range open at the top.
     */
    protected int FMaxIndex = Integer.MAX_VALUE;
    
    /**
     * The value -1 means any tag ID matches.
     */
    protected int FTagID = -1;
    
    protected boolean FTagConstrained = false;
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    public void Destroy()
    {
        super.Destroy();	
    }
    
    
    /**
     * Restores the defaults: any tag, not constrained, and index range 0 to Integer.MAX_VALUE.
     */
    public  final void reset()
    {

        FMinIndex = 0;
        FMaxIndex = Integer.MAX_VALUE;
        FTagID = -1;
        FTagConstrained = false;
    }
    
    public  final void initFromString(String data)
    {

        String[] fields = new String[]{};

        system.fpc_initialize_array_unicodestring(fields, 0);

        int i = 0;

        fields = SBStrUtils.stringSplit(data, ',');
        // Exactly four fields are required; any other count raises EElASN1PathError with code 524.
        if ((((fields != null) ? fields.length : 0)) == 4)
        {

            for (i = 0; i < (((fields != null) ? fields.length : 0)); i++)
                fields[i] = SBStrUtils.stringTrim(fields[i]);
            // A field other than "*" is read as a number and, failing that, as a tag display name;
            // "*" sets the wildcard -1.
            if (system.fpc_unicodestr_compare_equal(fields[0],"*") != 0)
            {
                // Example: "16" gives 16, while a name is resolved by getTagByDisplayName; a word
                // that resolves to nothing leaves -1 and raises the error.
                FTagID = SBStrUtils.strToIntDef(fields[0], -1);
                if (FTagID ==  - 1)
                    FTagID = SBASN1Tree.getTagByDisplayName(fields[0]);
                if (FTagID ==  - 1)
                    throw new EElASN1PathError(524,"Unsupported path format");
            }
            else 
                FTagID = -1;
            // The comparison ignores case, so "TRUE" and "true" both set the flag; any other text
            // raises the error.
            if (SBStrUtils.stringEquals(SBStrUtils.stringToLower(fields[1]),"false"))
                FTagConstrained = false;
            else  if (SBStrUtils.stringEquals(SBStrUtils.stringToLower(fields[1]),"true"))
                FTagConstrained = true;
            else 
                throw new EElASN1PathError(524,"Unsupported path format");
            // Bounds that fail to parse become 0; a max of "x" with a min of 0 leaves only index 0
            // allowed.
            FMinIndex = SBStrUtils.strToIntDef(fields[2], 0);
            FMaxIndex = SBStrUtils.strToIntDef(fields[3], 0);
        }
        else 
            throw new EElASN1PathError(524,"Unsupported path format");
    }
    
    public  final void assign(TElASN1TagPathElement obj)
    {
        // After reset, all four fields are overwritten from the source.
        reset();
        FMinIndex = obj.getMinIndex();
        FMaxIndex = obj.getMaxIndex();
        FTagID = obj.FTagID;
        FTagConstrained = obj.FTagConstrained;
    }
    
    public  final String saveToString()
    {

        String tmp_length = "";

        tmp_length = "";

        String[] temp1 = new String[1];
        
        system.fpc_initialize_array_unicodestring(temp1, 0);
        
        temp1[0] = tmp_length;

        String[] temp3 = new String[7];
        
        system.fpc_initialize_array_unicodestring(temp3, 0);
        
        // Fields are written in the order initFromString reads them; for example tag 16,
        // constrained, range 0..5 gives the display name, the sbBoolToStr flag, then "0" and "5",
        // joined by commas.
        temp3[0] = SBASN1Tree.getTagDisplayName(getTagID());
        temp3[1] = ",";
        temp3[2] = SBUtils.sbBoolToStr (getTagConstrained());
        temp3[3] = ",";
        temp3[4] = SBStrUtils.intToStr(FMinIndex);
        temp3[5] = ",";
        temp3[6] = SBStrUtils.intToStr(FMaxIndex);
        
        system.fpc_unicodestr_concat_multi(temp1, temp3);
        
        tmp_length = temp1[0];
        return tmp_length;
    }
    
    public  final boolean tagMatches(TElASN1TagInfo tagInfo)
    {

        boolean tmp_length = false;

        tmp_length = false;
        // All three tests must pass: the index lies within [FMinIndex, FMaxIndex], the tag ID is
        // equal or this element's ID is -1, and the constrained flags are equal. For example,
        // "*,true,1,2" matches a constrained tag of any ID at index 1, but not one at index 3.
        if (((tagInfo.getIndex() >= FMinIndex) && (tagInfo.getIndex() <= FMaxIndex)))
            if (((tagInfo.getTagID() == getTagID()) || (getTagID() ==  - 1)))
            {
                tmp_length = (tagInfo.getConstrained() == getTagConstrained());
            }
        return tmp_length;
    }
    
    public  final boolean equals(int tagID, boolean constrained, int minIndex, int maxIndex)
    {

        boolean tmp_length = false;

        // Compares all four settings exactly, so a wildcard -1 only equals -1; this overload does
        // not replace Object.equals.
        tmp_length = ((FTagID == tagID) && ((FTagConstrained == constrained) && 
            ((FMinIndex == minIndex) && (FMaxIndex == maxIndex))));
        return tmp_length;
    }
    
    public int getTagID()
    {

        int tmp_length = 0;

        tmp_length = FTagID;
        return tmp_length;
    }
    
    public boolean getTagConstrained()
    {

        boolean tmp_length = false;

        tmp_length = FTagConstrained;
        return tmp_length;
    }
    
    public int getMinIndex()
    {

        int tmp_length = 0;

        tmp_length = FMinIndex;
        return tmp_length;
    }
    
    public void setMinIndex(int value)
    {
        FMinIndex = value;
    }
    
    public int getMaxIndex()
    {

        int tmp_length = 0;

        tmp_length = FMaxIndex;
        return tmp_length;
    }
    
    public void setMaxIndex(int value)
    {
        FMaxIndex = value;
    }

    public static void fpc_init_typed_consts_helper() {
    };
}
