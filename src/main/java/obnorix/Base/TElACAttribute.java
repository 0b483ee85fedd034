/*
 * Reads and writes one attribute of an attribute certificate, the ASN.1 structure SEQUENCE { OID,
 * SET OF value }. loadFromTag keeps the OID content in FType and each value as its complete
 * encoding in FValues. saveToTag writes them back with headers suppressed, so values pass through
 * byte for byte without being parsed. createInstance picks a subclass by OID, and extractOID reads
 * only the OID so a caller can choose that class before loading.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElACAttribute extends TSBBaseObject 
{
    /**
     * Raw OID content bytes with no tag or length; empty until loaded or until a subclass
     * constructor sets it.
     */
    protected byte[] FType;
    /**
     * Each entry is one whole encoded value, tag and length included, as produced by saveToBuffer.
     */
    protected TElByteArrayList FValues;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Each helper gets a one-element array so it can clear the reference, which is then copied
	 * back into the field.
	 */
	public void Destroy()
	{
		Object[] ValuesRef = new Object[] {FValues};
		SBUtils.freeAndNil(ValuesRef);
		FValues = (TElByteArrayList)ValuesRef[0];
		byte[][] TypeRef = new byte[][] {FType};
		SBUtils.releaseArray(TypeRef);
		FType = TypeRef[0];
		super.Destroy();
	}

	/**
	 * Extract OID from Attribute field
	 */
	public static byte[] extractOID(TElASN1ConstrainedTag tag)
	{
	    byte[] Result = new byte[0];
	    TElASN1SimpleTag spTag = null;
	    // Tag 16 | 32 is 0x30, a constructed SEQUENCE; any other shape, or a field count other
	    // than two, throws error 37377.
	    if (!tag.checkType((byte)((byte)(16) | (byte)(32)), true))
	        throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	    if (tag.getCount() == 2)
	    {
	        spTag = (TElASN1SimpleTag)(tag.getField(0));
	        // Tag 6 is OBJECT IDENTIFIER; only its content bytes are returned, and the value SET
	        // is not looked at.
	        if (!spTag.checkType((byte)6, false))
	            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	        Result = spTag.getContent();
	    }
	    else
	        throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	    return Result;
	}

	/**
	 * Create TElACAttribute descendant instance based on OID from attribute certificate field.
	 */
	public static TElACAttribute createInstance(byte[] oid)
	{
	    TElACAttribute Result = null;
	    // OIDs are compared by content; an OID matching none of the six known ones yields a plain
	    // TElACAttribute, so the result is never null.
	    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_AUTHENTICATION_INFO)))
	        Result = new TElACAuthenticationInfoAttribute();
	    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_ACCESS_IDENTITY)))
	        Result = new TElACAccessIndentityAttribute();
	    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_CHARGING_IDENTITY)))
	        Result = new TElACChargingIdentityAttribute();
	    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_GROUP)))
	        Result = new TElACGroupAttribute();
	    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_AT_ROLE)))
	        Result = new TElACRoleAttribute();
	    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_AT_CLEARANCE)))
	        Result = new TElACClearanceAttribute();
	    else
	        Result = new TElACAttribute();
	    return Result;
	}

	public void loadFromTag(TElASN1ConstrainedTag tag)
	{
	    int I = 0,J = 0;
	    TElASN1ConstrainedTag CTag = null;
	    TElASN1SimpleTag STag = null;
	    byte[] B = SBUtils.emptyArray();

	    if (!tag.checkType((byte)((byte)(16) | (byte)(32)), true))
		    throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	    if (tag.getCount() == 2)
	    {
	        STag = (TElASN1SimpleTag)(tag.getField(0));
	        if (!STag.checkType((byte)6, false))
	            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	        FType = STag.getContent();
	        CTag = (TElASN1ConstrainedTag)(tag.getField(1));
	        // Field 1 must be a SET (17 | 32 = 0x31) holding at least one value; an empty SET is
	        // rejected, just as saveToTag refuses to write an attribute without values.
	        if ((CTag.getTagId() & 0xFF) != ((byte)(17) | (byte)(32)) || (CTag.getCount() == 0))
	            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	        for (int tempI = 0, tempTo = CTag.getCount() - 1; tempI <= tempTo; tempI++)
	        {
	            J = tempI;
	            // a value may be constructed (a SEQUENCE, as IetfAttrSyntax is), so no simple-tag cast
	            TElASN1CustomTag VTag = CTag.getField(J);
	            I = 0;
	            // the first call only reports the required buffer size
	            byte[][] BRef = new byte[][] {B};
	            int[] SizeRef = new int[] {I};
	            VTag.saveToBuffer(BRef, 0, SizeRef);
	            I = SizeRef[0];
	            // B is resized to the reported size so the second call has room to write the
	            // encoding.
	            B = (byte[])system.fpc_setlength_dynarr_generic(BRef[0], new byte[I], false, true);
	            BRef = new byte[][] {B};
	            SizeRef = new int[] {I};
	            VTag.saveToBuffer(BRef, 0, SizeRef);
	            I = SizeRef[0];
	            // Trims B to the size the second call reports as written.
	            B = (byte[])system.fpc_setlength_dynarr_generic(BRef[0], new byte[I], false, true);
	            // Values are appended, so entries already in FValues stay ahead of the loaded
	            // ones.
	            FValues.add(B);
	        } 
	    }
	    else
	        throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
	}

    /**
     * Fails with 37378 when FValues is empty, because loadFromTag would reject the resulting empty
     * SET.
     */
    public void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag CTag = null;
        TElASN1SimpleTag STag = null;
        if (FValues.getCount() != 0)
        {
            tag.setTagId((byte)((byte)(16) | (byte)(32)));
            STag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
            STag.setTagId((byte)6);
            STag.setContent(FType);
            CTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
            CTag.setTagId((byte)((byte)(17) | (byte)(32)));
            for (int tempI = 0, tempTo = FValues.getCount() - 1; tempI <= tempTo; tempI++)
            {
                STag = (TElASN1SimpleTag)(CTag.getField(CTag.addField(false)));
                // Each stored value already carries its own tag and length, so the wrapper writes
                // only its content and the output matches the bytes loadFromTag read.
                STag.setWriteHeader(false);
                STag.setContent(FValues.getItem(tempI));
            }
        }
        else
            throw new EElAttrCertificateError(37378, "Mandatory certificate field is missing");
    }

    public byte[] getAType() { return FType; }
    /**
     * Stores the reference as given; subclass constructors use the field to preset their own OID.
     */
    public void setAType(byte[] Value) 
    {
        FType = Value;
    }

    /**
     * Returns the live list, so callers add or remove encoded values directly.
     */
    public TElByteArrayList getValues() { return FValues; }

    public static void fpc_init_typed_consts_helper()
	{

	}

	/**
	 * Starts with an empty OID and an empty list, so saveToTag throws until at least one value is
	 * added.
	 */
	public TElACAttribute()
	{
	    super();

	    FType = SBUtils.emptyArray();
	    FValues = new TElByteArrayList();
	}
}
