package obnorix.Base;

import org.freepascal.rtl.system;

public class  TElACClassList extends TSBBaseObject 
{
    protected boolean FUnmarked;
    protected boolean FUnclassified;
    protected boolean FRestricted;
    protected boolean FConfidential;
    protected boolean FSecret;
    protected boolean FTopSecret;
    protected byte[] FValue;

	static
	{
		fpc_init_typed_consts_helper();
	}

    /**
     * Bit Id is numbered as in the BIT STRING: Id 0 to 7 in the first byte of FValue from its top
     * bit down, 8 to 15 in the next. For a 1-byte value, Id 3 tests mask 0x10 of FValue[0]. An Id
     * beyond the array length throws.
     */
    final protected boolean getBit(int Id)
    {
        boolean Result = false;
        int I = Id / 8;
        Result = (0x80 >> (Id % 8) & (FValue[I] & 0xFF)) != 0;
        return Result;
    }

    /**
     * Uses the same bit order as getBit; FValue must already be long enough for Id.
     */
    final protected  void setBit(int Id, boolean value)
    {
        int I = Id / 8;
        if (!value)
            FValue [I] = (byte)((FValue[I] & 0xFF) & (~(0x80 >> (Id % 8))) & 0xFF);
        else
            FValue [I] = (byte)((FValue[I] & 0xFF) | (0x80 >> (Id % 8)) & 0xFF);
    }

	/**
	 * General constructor
	 */
	public TElACClassList()
	{
        super();
        // By default the list is unclassified only, held in a single byte so setBit can reach bits
        // 0 to 5.
        FUnclassified = true;
        FValue = (byte[])system.fpc_setlength_dynarr_generic(FValue, new byte[1], false, true);
	}

	public void Destroy()
	{
		byte[][] ValueRef = new byte[][] {FValue};
		SBUtils.releaseArray(ValueRef);
		FValue = ValueRef[0];
		super.Destroy();
	}

	/**
	 * Load class list from ASN1 tag.
	 */
	public final void loadFromTag(TElASN1SimpleTag tag)
	{
	    if (!tag.checkType((byte)3, false) && !tag.checkType((byte)0x81, false))
		    throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	    // The content is decoded as a BIT STRING (tag 3, or IMPLICIT [1] within a clearance), its
	    // unused-bits count dropped; an empty result is treated as malformed.
	    FValue = SBX509.bitStringData(tag);
	    if ((FValue != null ? FValue.length : 0) != 0)
	    {
	        FUnmarked = getBit(0);
	        FUnclassified = getBit(1);
	        FRestricted = getBit(2);
	        FConfidential = getBit(3);
	        FSecret = getBit(4);
	        FTopSecret = getBit(5);
	    }
	    else
		    throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	}

	/**
	 * Save class list to ASN1 tag.
	 */
	public final void saveToTag(TElASN1SimpleTag tag)
	{
	    // The flags are copied into FValue here, so a value given through setValue is overwritten
	    // for bits 0 to 5 but keeps any higher bits.
	    setBit(0, FUnmarked);
	    setBit(1, FUnclassified);
	    setBit(2, FRestricted);
	    setBit(3, FConfidential);
	    setBit(4, FSecret);
	    setBit(5, FTopSecret);
	    tag.setTagId((byte)3);
	    tag.setContent(SBAttrCert.acWriteBitString(FValue));
	}

	public boolean getUnmarked() { return FUnmarked; }
	public void setUnmarked(boolean value) 
	{
	    FUnmarked = value;
	}

	public boolean getUnclassified() { return FUnclassified; }
	public void setUnclassified(boolean value) 
	{
	    FUnclassified = value;
	}

	public boolean getRestricted() { return FRestricted; }
	public void setRestricted(boolean value) 
	{
	    FRestricted = value;
	}

	public boolean getConfidential() { return FConfidential; }
	public void setConfidential(boolean value) 
	{
	    FConfidential = value;
	}

	public boolean getSecret() { return FSecret; }
	public void setSecret(boolean value) 
	{
	    FSecret = value;
	}

	public boolean getTopSecret() { return FTopSecret; }
	public void setTopSecret(boolean value) 
	{
	    FTopSecret = value;
	}

	public byte[] getValue() { return FValue; }
	public void setValue(byte[] value) 
	{
	    FValue = value;
	}

    public static void fpc_init_typed_consts_helper()
	{

	}

}
