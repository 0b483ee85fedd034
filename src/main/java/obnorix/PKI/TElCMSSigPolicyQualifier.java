/*
 * Holds one qualifier of a CMS signature policy and converts it to and from an ASN.1 tree.
 * saveToTag writes a SEQUENCE of an OID plus a body chosen by FQualifierType: a URI string, a user
 * notice, or raw custom bytes. loadFromTag reverses this and picks the type from the OID it reads,
 * treating any unknown OID as custom. Both share the F* fields, and the notice numbers live in an
 * ArrayList whose slots are created by addNoticeNumber before setNoticeNumber fills them. FUseUTF8
 * selects the string encoding on save and is reset from the data on load.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElCMSSigPolicyQualifier extends TObject
{
    /**
     * Raw OID bytes of the qualifier; saveToTag writes this only for custom qualifiers, since URI
     * and user notice use their fixed OIDs.
     */
    protected byte[] FID;
    protected TSBSigPolicyQualifierType FQualifierType;
    protected String FURI;
    protected String FExplicitText;
    protected String FOrganization;
    /**
     * Boxed int notice numbers, indexed by the positions addNoticeNumber returns.
     */
    protected ArrayList FNoticeNumbers;
    protected byte[] FCustomData;
    /**
     * On save selects UTF8String (tag 12) instead of VisibleString (tag 26) for the organization
     * and explicit text; on load it is set from whichever of those strings was read last.
     */
    protected boolean FUseUTF8;

    
    /**
     * Fills a caller-created tag as SEQUENCE (48) { OID (6), body }, where the body depends on
     * FQualifierType; Content is released in the finally block even if encoding fails.
     */
    protected final void saveToTag(TElASN1ConstrainedTag tag)  {
        
        TElASN1SimpleTag tag2;
        TElASN1ConstrainedTag tag3;
        TElASN1ConstrainedTag tag4;
        int i;
        int cnt;
        byte[] tmpData;
        byte[] Content = new byte[0];
        try
        {
            tag.setTagId((byte)48);
            tag2 = (TElASN1SimpleTag)tag.getField(tag.addField(false));
            tag2.setTagId((byte)6);
            switch (FQualifierType)
            {
                case spqtURI :
                    tag2.setContent(TByteArrayConst.assign(SBCMS.SB_OID_SPQ_URI));
                    tag2 = (TElASN1SimpleTag)tag.getField(tag.addField(false));
                    tag2.setTagId((byte)22);
                    // The URI goes out as an IA5String (tag 22); the temporary byte copy is
                    // released once the tag has taken its content.
                    tmpData = SBUtils.bytesOfString(FURI);
                    tag2.setContent(tmpData);
                    SBUtils.releaseArray(new byte[][] { tmpData });
                    break;
                case spqtUserNotice :
                    tag2.setContent(TByteArrayConst.assign(SBCMS.SB_OID_SPQ_UNOTICE));
                    tag3 = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
                    tag3.setTagId((byte)48);
                    cnt = getNoticeNumberCount();
                    // A notice reference is written when there is an organization or at least one
                    // number. For example, organization "Org" with numbers 1 and 2 gives SEQUENCE
                    // { string "Org", SEQUENCE { INTEGER 1, INTEGER 2 } }; numbers with no
                    // organization still write an empty organization string first.
                    if ((FOrganization == null ? 0 : FOrganization.length()) > 0 || cnt > 0)
                    {
                        tag4 = (TElASN1ConstrainedTag)tag3.getField(tag3.addField(true));
                        tag4.setTagId((byte)48);
                        tag2 = (TElASN1SimpleTag)tag4.getField(tag4.addField(false));
                        if (!FUseUTF8)
                        {
                            tag2.setTagId((byte)26);
                            Content = SBUtils.bytesOfString(FOrganization);
                        }
                        else
                        {
                            tag2.setTagId((byte)12);
                            Content = SBStrUtils.strToUTF8(FOrganization);
                        }
                        tag2.setContent(Content);
                        tag4 = (TElASN1ConstrainedTag)tag4.getField(tag4.addField(true));
                        tag4.setTagId((byte)48);
                        // Runs i from 0 to cnt-1, so with zero numbers the inner SEQUENCE is left
                        // empty.
                        for (i = 0; (cnt - 1) >= i; i++)
                        {
                            tag2 = (TElASN1SimpleTag)tag4.getField(tag4.addField(false));
                            tag2.setTagId((byte)2);
                            SBASN1Tree.asn1WriteInteger(tag2, getNoticeNumber(i));
                        }
                    }
                    // Explicit text follows the optional notice reference inside the notice
                    // SEQUENCE; a null or empty text is left out, so a notice with neither part
                    // encodes as an empty SEQUENCE.
                    if ((FExplicitText == null ? 0 : FExplicitText.length()) > 0)
                    {
                        tag2 = (TElASN1SimpleTag)tag3.getField(tag3.addField(false));
                        if (!FUseUTF8)
                        {
                            tag2.setTagId((byte)26);
                            Content = SBUtils.bytesOfString(FExplicitText);
                        }
                        else
                        {
                            tag2.setTagId((byte)12);
                            Content = SBStrUtils.strToUTF8(FExplicitText);
                        }
                        tag2.setContent(Content);
                    }
                    break;
                case spqtCustom :
                    tag2.setContent(FID);
                    tag2 = (TElASN1SimpleTag)tag.getField(tag.addField(false));
                    // With the header turned off, FCustomData is emitted as-is, so it must already
                    // be one complete encoded element, as loadFromTag stores it.
                    tag2.setWriteHeader(false);
                    tag2.setContent(FCustomData);
                    break;
            }
        } finally {
            SBUtils.releaseArray(new byte[][] { Content });
        }
    }
    
    /**
     * Calls clear first, so nothing from an earlier load survives; the tag must be a SEQUENCE of
     * exactly two fields whose first is an OID, otherwise error 9234 is thrown.
     */
    protected final void loadFromTag(TElASN1ConstrainedTag tag)  {
        int i;
        int c;
        i  = 0;
        c  = 0;
        clear();
        if ((tag.getTagId() & 0xff) != 48 ||
            tag.getCount() != 2 || !(tag.getField(0)).checkType((byte)6, false))
        {
            throw new EElCMSError(9234, "Invalid policy qualifier");
        }

        FID = ((TElASN1SimpleTag)tag.getField(0)).getContent();
        // The OID decides the type: the URI and user notice OIDs are checked, and anything else
        // falls through to the custom branch.
        if (SBUtils.compareContent(FID, TByteArrayConst.assign_2(SBCMS.SB_OID_SPQ_URI)))
        {
            if (tag.getField(1).checkType((byte)22, false))
            {
                FURI = SBUtils.stringOfBytes(((TElASN1SimpleTag)tag.getField(1)).getContent());
                FQualifierType = TSBSigPolicyQualifierType.spqtURI;
            }
            else
            {
                throw new EElCMSError(9234, "Invalid policy qualifier");
            }

        }
        else if (SBUtils.compareContent(FID, TByteArrayConst.assign_2(SBCMS.SB_OID_SPQ_UNOTICE)))
        {
            if (tag.getField(1).checkType((byte)48, true))
            {
                tag = (TElASN1ConstrainedTag)tag.getField(1);
                i = 0;
                // The optional notice reference is recognised by being constructed, and the
                // explicit text by being primitive. A notice holding only a UTF8String leaves i at
                // 0, so field 0 is read as explicit text and FUseUTF8 becomes true.
                if (tag.getCount() > i && (tag.getField(i)).getIsConstrained())
                {
                    if (tag.getField(i).checkType((byte)48, true))
                    {
                        TElASN1ConstrainedTag notice = (TElASN1ConstrainedTag)tag.getField(i);
                        // A notice reference must be exactly { primitive organization string,
                        // SEQUENCE of numbers }.
                        if (notice.getCount() != 2 || (notice.getField(0)).getIsConstrained() || !notice.getField(1).checkType((byte)48, true))
                        {
                            throw new EElCMSError(9234, "Invalid policy qualifier");
                        }
    
                        FUseUTF8 = (notice.getField(0).getTagId() & 0xff) == 12;
                        if (!FUseUTF8)
                        {
                            FOrganization = SBUtils.stringOfBytes(((TElASN1SimpleTag)notice.getField(0)).getContent());
                        }
                        else
                        {
                            FOrganization = SBStrUtils.utf8ToStr(((TElASN1SimpleTag)notice.getField(0)).getContent());
                        }

                        TElASN1ConstrainedTag numbers = (TElASN1ConstrainedTag)notice.getField(1);
                        // Elements that are not INTEGER (tag 2) are skipped without error.
                        for (int j = 0; (numbers.getCount() - 1) >= j; j++)
                        {
                            if (numbers.getField(j).checkType((byte)2, false))
                            {
                                // addNoticeNumber reserves a slot and returns its index, which
                                // setNoticeNumber then fills with the decoded value.
                                c = addNoticeNumber();
                                setNoticeNumber(c, SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)numbers.getField(j)));
                            }
                        }
                        // Moves past the notice reference so the explicit-text check looks at the
                        // next field.
                        i += 1;
                    }
                    else
                    {
                        throw new EElCMSError(9234, "Invalid policy qualifier");
                    }
                }

                // At most one explicit text is read; any further fields in the notice are not
                // examined.
                if (tag.getCount() > i && !tag.getField(i).getIsConstrained())
                {
                    FUseUTF8 = (tag.getField(i).getTagId() & 0xff) == 12;
                    if (!FUseUTF8)
                    {
                        FExplicitText = SBUtils.stringOfBytes(((TElASN1SimpleTag)tag.getField(i)).getContent());
                    }
                    else
                    {
                        FExplicitText = SBStrUtils.utf8ToStr(((TElASN1SimpleTag)tag.getField(i)).getContent());
                    }

                }

                FQualifierType = TSBSigPolicyQualifierType.spqtUserNotice;
            }
            else
            {
                throw new EElCMSError(9234, "Invalid policy qualifier");
            }
        }
        else
        {
            // the first call only reports the required buffer size
            int[] size = new int[] { 0 };
            // Two passes: the first call fills size, the array is resized, the second call writes
            // the bytes, and the result is trimmed to the size actually written. This stores field
            // 1 together with its own header.
            byte[][] buffer = new byte[][] { FCustomData };
            (tag.getField(1)).saveToBuffer(buffer, size);
            FCustomData = buffer[0];
            FCustomData = (byte[])system.fpc_setlength_dynarr_generic(FCustomData, new byte[size[0]], false, true);
            buffer[0] = FCustomData;
            (tag.getField(1)).saveToBuffer(buffer, size);
            FCustomData = buffer[0];
            FCustomData = (byte[])system.fpc_setlength_dynarr_generic(FCustomData, new byte[size[0]], false, true);
            FQualifierType = TSBSigPolicyQualifierType.spqtCustom;
        }

    }
    
    /**
     * Indicates the number of user-specific notices.
     */
    public final int getNoticeNumberCount() 
    {
        int ret = 0;
        ret = FNoticeNumbers.getCount();
        return ret;
    }
    
    public final void setCustomData(byte[] Value) 
    {
        // The copy means later changes to the caller's array leave the stored data untouched.
        FCustomData = SBUtils.cloneArray(Value);
    }
    
    public final void setID(byte[] Value) 
    {
        FID = SBUtils.cloneArray(Value);
    }
    
    public final int getNoticeNumber(int idx) 
    {
        int ret = 0;
        // Unboxes the Integer put in by setNoticeNumber; a slot from addNoticeNumber holds null
        // until it is set.
        ret = (Integer)FNoticeNumbers.getItem(idx);
        return ret;
    }
    
    public final void setNoticeNumber(int idx, int value) 
    {
        FNoticeNumbers.setItem(idx, value);
    }

    /**
     * Creates an instance of the TElCMSSigPolicyQualifier class.
     */
    
    
    public TElCMSSigPolicyQualifier()
  
    {
        super();
        // The string and byte fields start as null here, not empty; saveToTag tests the
        // organization and explicit text for null before using their lengths.
        FQualifierType = TSBSigPolicyQualifierType.spqtCustom;
        FNoticeNumbers = new ArrayList();
        FUseUTF8 = false;
    }

    /**
     * Destroys the instance of the TElCMSSigPolicyQualifier class.
     */
    @Override
    public void Destroy()
        
    {
        Object[] _temp_FNoticeNumbers = new Object[] { FNoticeNumbers };
        // Each field is wrapped in a one-element array so the helper can replace the reference,
        // and the result is copied back into the field.
        SBUtils.freeAndNil(_temp_FNoticeNumbers);
        FNoticeNumbers = (ArrayList)_temp_FNoticeNumbers[0];
        byte[][] _temp_FID = new byte[][] { FID };
        byte[][] _temp_FCustomData = new byte[][] { FCustomData };
        SBUtils.releaseArrays(_temp_FID, _temp_FCustomData);
        FID = _temp_FID[0];
        FCustomData = _temp_FCustomData[0];
        String[] _temp_FURI = new String[] { FURI };
        SBUtils.releaseString(_temp_FURI);
        FURI = _temp_FURI[0];
        String[] _temp_FExplicitText = new String[] { FExplicitText };
        SBUtils.releaseString(_temp_FExplicitText);
        FExplicitText = _temp_FExplicitText[0];
        String[] _temp_FOrganization = new String[] { FOrganization };
        SBUtils.releaseString(_temp_FOrganization);
        FOrganization = _temp_FOrganization[0];
        super.Destroy();
    }
    
    /**
     * <p>Clears all the fields of this class.</p>
     *
     * <p>After calling <b>Clear</b>, the object returns to its default state after creation.</p>
     */
    public final void clear()
        
    {
        byte[] tmpFID;
        // Resets every field to the defaults the constructor sets, but uses empty strings and
        // empty arrays rather than nulls.
        tmpFID = SBUtils.emptyArray();
        clearNoticeNumbers();
        FID = tmpFID;
        FQualifierType = TSBSigPolicyQualifierType.spqtCustom;
        FURI  = "";
        FExplicitText  = "";
        FOrganization  = "";
        FCustomData = SBUtils.emptyArray();
        FUseUTF8 = false;
    }
    
    /**
     * Adds a user-specific notice number.
     */
    public final int addNoticeNumber()
        
    {
        int ret = 0;
        // Appends a null placeholder and returns its index.
        ret = FNoticeNumbers.add((byte[])null);
        return ret;
    }
    
    /**
     * Removes a user-specific notice number at the given zero-based index.
     */
    public final void removeNoticeNumber( int Index)
        
    {
        FNoticeNumbers.removeAt(Index);
    }
    
    /**
     * Clears all user-specific notice numbers.
     */
    public final void clearNoticeNumbers()
        
    {
        FNoticeNumbers.clear();
    }
    
    /**
     * Retrieves the qualifier ID as an OID.
     */
    public byte[] getID() 
    {
        byte[] ret = new byte[0];
        ret = FID;
        return ret;
    }
    
    /**
     * 
     * Retrieves the qualifier type.
     */
    public TSBSigPolicyQualifierType getQualifierType() 
    {
        TSBSigPolicyQualifierType ret;
        ret = TSBSigPolicyQualifierType.spqtURI;
        ret = FQualifierType;
        return ret;
    }

    
    public void setQualifierType(TSBSigPolicyQualifierType Value) 
    {
        FQualifierType = Value;
    }
    
    /**
     * Configures the URI qualifier.
     */
    public String getURI() 
    {
        String ret  = "";
        ret = FURI;
        return ret;
    }

    
    public void setURI(String Value) 
    {
        // Used by saveToTag only when the qualifier type is URI.
        FURI = Value;
    }
    
    /**
     * Configures the explicit text.
     */
    public String getExplicitText() 
    {
        String ret  = "";
        ret = FExplicitText;
        return ret;
    }

    
    public void setExplicitText(String Value) 
    {
        FExplicitText = Value;
    }

    /**
     * Configures the organization.
     */
    public String getOrganization() 
    {
        String ret  = "";
        ret = FOrganization;
        return ret;
    }

    
    public void setOrganization(String Value) 
    {
        FOrganization = Value;
    }
    
    /**
     * Returns binary data associated with a custom qualifier.
     */
    public byte[] getCustomData()
    {
        byte[] ret = new byte[0];
        ret = FCustomData;
        return ret;
    }
    
    /**
     * Indicates whether proper UTF8 encoding is to be used for the notice data.
     */
    public boolean getUseUTF8() 
    {
        boolean ret = false;
        ret = FUseUTF8;
        return ret;
    }

    
    public void setUseUTF8(boolean Value) 
    {
        // Affects only the next saveToTag; loadFromTag overwrites it from the data it reads.
        FUseUTF8 = Value;
    }

}
