/*
 * Holds the clear attributes of an attribute certificate: an issuer general name, a serial number
 * and a list of attributes. They are read from and written to the ASN.1 SEQUENCE { issuer, INTEGER
 * serial, SEQUENCE OF attribute }. loadFromTag fills the three fields in place, and saveToTag
 * always emits the same three-field shape so its output loads again. The list owns its attributes:
 * Destroy frees every entry, so objects passed to addAttributes must not also be freed by the
 * caller.
 */
package obnorix.Base;

public class  TElACClearAttrs extends TSBBaseObject 
{
    protected TElGeneralName FACIssuer;
    protected byte[] FACSerial;
    /**
     * Holds TElACAttribute objects owned by this container; entries are cast back on each read.
     */
    protected ArrayList FAttrs;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Provides access to the Attributes
	 */
	public final TElACAttribute getAttribute(int Index)
	{
	    TElACAttribute Result = null;
		Result = null;
		// An index outside 0 .. count - 1 returns null rather than throwing.
		if ((0 <= Index) && (FAttrs.getCount() > Index))
			Result =(TElACAttribute) (FAttrs.getItem(Index));
		return Result;
	}

	/**
	 * Returns a number of Attributes stored within this container
	 */
	public final int getAttributeCount()
	{
		return FAttrs.getCount();
	}

	/**
	 * General constructor
	 */
	public TElACClearAttrs()
	{
        super();
        FACIssuer = new TElGeneralName();
        FACSerial = SBUtils.emptyArray();
        FAttrs = new ArrayList();
	}

	public void Destroy()
	{
	    // Each attribute is freed first, then the list, then the issuer.
	    for (int tempI = 0, tempTo = FAttrs.getCount() - 1; tempI <= tempTo; tempI++)						
		    ((TElACAttribute)FAttrs.getItem(tempI)).Free();
		Object[] AttrsRef = new Object[] {FAttrs};
		SBUtils.freeAndNil(AttrsRef);
		FAttrs = (ArrayList)AttrsRef[0];
		Object[] IssuerRef = new Object[] {FACIssuer};
		SBUtils.freeAndNil(IssuerRef);
		FACIssuer = (TElGeneralName)IssuerRef[0];
		super.Destroy();
	}

	public final  void loadFromTag(TElASN1ConstrainedTag tag)
	{
	    TElASN1ConstrainedTag FieldTemp = null;
	    TElASN1ConstrainedTag AttrTag = null;
	    TElASN1SimpleTag STag = null;
	    TElACAttribute FAttr = null;

	    if (!tag.checkType((byte)((byte)(16) | (byte)(32)), true))
		    throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	    // Exactly three fields are required; any other count throws 37377.
	    if (tag.getCount() == 3)
	    {
	        // the issuer may be a simple field, as saveToTag writes a simple general name
	        FACIssuer.loadFromTag(tag.getField(0));
	        STag = (TElASN1SimpleTag)(tag.getField(1));
	        // Tag 2 is INTEGER; the serial keeps its raw content bytes and is not converted to a
	        // number.
	        if (!STag.checkType((byte)2, false))
				throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	        FACSerial = STag.getContent();
	        FieldTemp = (TElASN1ConstrainedTag)(tag.getField(2));
	        if (!FieldTemp.checkType((byte)((byte)(16) | (byte)(32)), true))
		        throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	        for (int tempI = 0, tempTo = FieldTemp.getCount() - 1; tempI <= tempTo; tempI++)
	        {
	            AttrTag =(TElASN1ConstrainedTag) (FieldTemp.getField(tempI));
	            // Every loaded attribute is a plain TElACAttribute rather than a subclass from
	            // createInstance, so values stay as raw encodings.
	            FAttr = new TElACAttribute();
	            try
	            {
	                FAttr.loadFromTag(AttrTag);
	            }
	            catch (java.lang.Throwable a)
	            {
	            	// On a failed load the half-built attribute is freed before rethrowing;
	            	// attributes already added to FAttrs, and the new issuer and serial, stay in
	            	// place.
	            	Object[] AttrRef = new Object[] {FAttr};
	            	SBUtils.freeAndNil(AttrRef);
	            	FAttr = (TElACAttribute)AttrRef[0];
	            	throw a;
	            }
	            FAttrs.add_2(FAttr);
	        } 
	    }
	    else
		    throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	}

	public final  void saveToTag(TElASN1ConstrainedTag tag)
	{
	    TElASN1SimpleTag STag = null;
	    TElASN1ConstrainedTag CTag = null;
	    TElASN1ConstrainedTag AttrTag = null;

	    tag.setTagId((byte)((byte)(16) | (byte)(32)));
	    STag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
	    FACIssuer.saveToTag(STag);
	    STag =(TElASN1SimpleTag) (tag.getField(tag.addField(false)));
	    STag.setTagId((byte)2);
	    STag.setContent(FACSerial);
	    // The attribute SEQUENCE is written even when empty, as loadFromTag requires three fields.
		CTag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
		CTag.setTagId((byte)((byte)(16) | (byte)(32)));
		for (int tempI = 0, tempTo = FAttrs.getCount() - 1; tempI <= tempTo; tempI++)
		{
			// Each attribute fills a new constructed field; an attribute without values makes its
			// saveToTag throw, which stops the write partway.
			AttrTag =(TElASN1ConstrainedTag)( CTag.getField(CTag.addField(true)));
			((TElACAttribute)(FAttrs.getItem(tempI))).saveToTag(AttrTag);
		} 
	}

	/**
	 * Adds the Attribute object to the Attributes list and returns its index in the list
	 */
	public final  int addAttributes(TElACAttribute attribute)
	{
		// Returns the new index; from then on the container owns the object and frees it in
		// Destroy.
		return FAttrs.add_2(attribute);
	}

	/**
	 * Removes the Attribute at the given index if the index is in range
	 */
	public final  void removeAttribute(int index)
	{
		// Only the list entry is dropped; the attribute is not freed, so the caller becomes
		// responsible for it.
		if ((0 <= index) && (FAttrs.getCount() > index))
			FAttrs.removeAt(index);
	}

	/**
	 * Returns the owned issuer object for editing in place; there is no setter.
	 */
	public TElGeneralName getACIssuer() { return FACIssuer; }

	public byte[] getACSerial() { return FACSerial; }
	/**
	 * Stores the reference as given; saveToTag writes it unchanged as INTEGER content.
	 */
	public void setACSerial(byte[] value) 
	{
	    FACSerial = value;
	}

    public static void fpc_init_typed_consts_helper()
	{

	}

}
