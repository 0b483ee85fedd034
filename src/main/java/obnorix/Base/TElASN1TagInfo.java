package obnorix.Base;

public class TElASN1TagInfo extends TSBBaseObject
{
    protected int FTagID;
    protected boolean FConstrained;
    protected long FOffset;
    protected long FSize;
    protected boolean FUndefSize;
    protected int FHeaderSize;
    protected long FContentSize;
    protected TElASN1TagInfo FParent;
    protected int FDepth;
    protected int FIndex;
    protected TSBObject FData = new TSBObject();
    protected boolean FBusy;

    protected boolean FSkipContent;
    protected boolean FVirtualRoot;
    protected int FNextChildIndex;

    public final long getContentOffset()
    {
        // Content begins right after the identifier and length bytes; for example, offset 20 with
        // a 4-byte header gives 24.
        return FOffset + FHeaderSize;
    }

    public TElASN1TagInfo()
    {
        super();
        reset();
        FBusy = false;
    }

    public void Destroy()
    {
        reset();
        super.Destroy();
    }

    /**
     * Puts every field back to its default state so a pooled instance can be reused; FBusy is left
     * unchanged because the factory manages it.
     */
    public final void reset()
    {
        FTagID = 0;
        FConstrained = false;
        FOffset = 0;
        FSize = 0;
        FHeaderSize = 0;
        FContentSize = 0;
        FUndefSize = false;
        FParent = null;
        FDepth = 0;
        FIndex = 0;
        TSBObject.assign((Object) null).fpcDeepCopy(FData);
        FSkipContent = false;
        FVirtualRoot = false;
        FNextChildIndex = 0;
    }

    /**
     * Gives "name,constructed,offset,size,depth,index", with the size shown as "inf" for undefined
     * length; the virtual root gives "<ROOT>".
     */
    public final String saveToString()
    {
        String size = "";

        if (!FVirtualRoot)
        {
            if (!FUndefSize)
            {
                size = SBStrUtils.intToStr(FSize);
            }
            else
            {
                size = "inf";
            }

            return "" + SBASN1Tree.getTagDisplayName(FTagID) + "," + SBUtils.sbBoolToStr(FConstrained) + "," +
                SBStrUtils.intToStr(FOffset) + "," + size + "," + SBStrUtils.intToStr(FDepth) + "," +
                SBStrUtils.intToStr(FIndex);
        }
        else
        {
            return "<ROOT>";
        }
    }

    /**
     * Full tag path, saved to string.
     */
    public final String saveToStringFullPath()
    {
        String result = "";
        TElASN1TagInfo currTagInfo = null;
        currTagInfo = this;
        result = "";

        // Walks up to the root and prepends each level, giving for example
        // "<ROOT>:SEQUENCE,...:INTEGER,...".
        while (currTagInfo != null)
        {
            result = currTagInfo.saveToString() + result;

            if (currTagInfo.getParent() != null)
            {
                result = ":" + result;
            }

            currTagInfo = currTagInfo.getParent();
        }

        return result;
    }

    /**
     * ASN.1 tag ID.
     */
    public int getTagID()
    {
        return FTagID;
    }

    // This property could be translated to its friendly name via @lnk SBASN1Tree.GetTagDisplayName.

    /**
     * Tells whether tag is constructed or primitive. When a tag is constructed, its content offset points to the first internal tag.
     */
    public boolean getConstrained()
    {
        return FConstrained;
    }

    /**
     * Offset of the tag inside the input stream.
     */
    public long getOffset()
    {
        return FOffset;
    }

    /**
     * Tag size.
     */
    public long getSize()
    {
        return FSize;
    }

    /**
     * Tells whether the tag had undefined length.
     */
    public boolean getUndefSize()
    {
        return FUndefSize;
    }

    /**
     * Size of the tag header including the tag length.
     */
    public int getHeaderSize()
    {
        return FHeaderSize;
    }

    /**
     * Size of the tag data.
     */
    public long getContentSize()
    {
        return FContentSize;
    }

    /**
     * Parent tag.
     */
    public TElASN1TagInfo getParent()
    {
        return FParent;
    }

    /**
     * Tag tree depth.
     */
    public int getDepth()
    {
        return FDepth;
    }

    /**
     * Index of the tag inside the parent.
     */
    public int getIndex()
    {
        return FIndex;
    }

    /**
     * Annotation for the ASN.1 tag (custom application-specific object).
     */
    public TSBObject getData()
    {
        TSBObject result = new TSBObject();
        FData.fpcDeepCopy(result);
        return result;
    }

    public void setData(TSBObject value)
    {
        value.fpcDeepCopy(FData);
    }

    static
    {
	fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
