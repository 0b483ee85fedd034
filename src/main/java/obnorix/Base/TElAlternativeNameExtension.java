/*
 * Certificate extension that carries a list of general names and acts as the subject or the issuer
 * alternative name, depending on the constructor flag. setValue parses DER bytes into the owned
 * name list. getValue rebuilds the bytes from that list only when no raw value is stored. getOID
 * returns the set OID or, if there is none, the OID chosen by the issuer flag, and setOID accepts
 * only those two OIDs.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElAlternativeNameExtension extends TElCustomExtension
{
    
    /**
     * Owned name list; clear replaces it with a fresh empty list and Destroy frees it.
     */
    protected TElGeneralNames FContent;
    
    /**
     * Chooses the default OID whenever FOID is empty.
     */
    protected boolean FIssuerAltName;
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    protected void clear()
    {
        Object[] temp1 = new Object[]{FContent };
        
        SBUtils.freeAndNil(temp1);
        
        FContent = (TElGeneralNames) temp1[0];
        // After the old list is freed a new empty one is created, so clear leaves FContent usable.
        FContent = new TElGeneralNames();
    }
    
    public byte[] getOID()
    {

        byte[] tmp_length = new byte[]{};

        
        // A stored OID wins; otherwise the issuer flag chooses between the subject and issuer
        // alternative name OIDs.
        if (((FOID != null) ? FOID.length : 0) <= 0)
        {
            if ( !FIssuerAltName)
                tmp_length = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME);
            else 
                tmp_length = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_ISSUER_ALTERNATIVE_NAME);
        }
        else 
            tmp_length = SBUtils.cloneArray(FOID);
        return tmp_length;
    }
    
    public void setOID(byte[] oid)
    {
        
        // Any other OID is ignored and the previous value stays.
        if ((SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_ISSUER_ALTERNATIVE_NAME))))
            FOID = SBUtils.cloneArray(oid);
    }
    
    public void setValue(byte[] value)
    {

        TElASN1ConstrainedTag Tag = null;

        // The parent handles the raw value first; parsing then fills FContent from the same bytes.
        super.setValue(value);
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The buffer must decode to exactly one top-level field that is a constrained
            // SEQUENCE; otherwise raiseInvalidExtensionError is called.
            if ( !Tag.loadFromBuffer(value))
                raiseInvalidExtensionError();
            // 48 = 0x30, the SEQUENCE tag
            else  if (((Tag.getCount() != 1) || (Tag.getField(0).checkType(((byte) 48),true) == false)))
                raiseInvalidExtensionError();
            else 
                FContent.loadFromTag((TElASN1ConstrainedTag) (Tag.getField(0)), false);
        }
        finally
        {
            // The tag is freed whether parsing succeeds or raises.
            Object[] temp2 = new Object[]{Tag };
            
            SBUtils.freeAndNil(temp2);
            
            Tag = (TElASN1ConstrainedTag) temp2[0];
        }
    }
    
    public byte[] getValue()
    {

        byte[] tmp_length = new byte[]{};

        TElASN1ConstrainedTag Tag = null;

        byte[][] temp3 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp3, 0);
        
        int size = 0;

        byte[] temp4 = new byte[]{};
        
        int size2 = 0;

        byte[][] temp5 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp5, 0);
        
        
        // Encoding from FContent happens only when FValue is empty; a stored value is returned
        // through cloneArray instead.
        if (((FValue != null) ? FValue.length : 0) <= 0)
        {
            Tag = TElASN1ConstrainedTag.createInstance();
            try
            {
                FContent.saveToTag(Tag);
                // the first call with an empty buffer determines the required size
                temp3[0] = temp4;
                size = 0;
                int[] sizeRef = new int[] {size};
                Tag.saveToBuffer( temp3, sizeRef ) ;
                temp4 = temp3[0];
                size = sizeRef[0];
                // The buffer is sized to the length reported by the first call, and the second
                // call then fills it and reports the bytes it used.
                temp4 = (byte[]) system.fpc_setlength_dynarr_generic(temp4, new byte[size], false, true);
                temp5[0] = temp4;
                size2 = size;
                int[] size2Ref = new int[] {size2};
                Tag.saveToBuffer( temp5, size2Ref ) ;
                size2 = size2Ref[0];
                // The result is cut to the size reported by the second call.
                tmp_length = (byte[]) system.fpc_setlength_dynarr_generic(temp5[0], new byte[size2], false, true);
            }
            finally
            {
                // Freed in finally so that an encoding failure does not leave the tag allocated.
                Object[] temp6 = new Object[]{Tag };
                
                SBUtils.freeAndNil(temp6);
                
                Tag = (TElASN1ConstrainedTag) temp6[0];
            }
        }
        else 
            tmp_length = SBUtils.cloneArray(FValue);
        return tmp_length;
    }
    
    public TElAlternativeNameExtension(boolean issAltName)
    {
        FContent = new TElGeneralNames();
        
        // true selects the issuer alternative name OID as the default, false selects the subject
        // one.
        FIssuerAltName = issAltName;
    }
    
    public void Destroy()
    {
        Object[] temp1 = new Object[]{FContent };
        
        SBUtils.freeAndNil(temp1);
        
        FContent = (TElGeneralNames) temp1[0];
        super.Destroy();	
    }
    
    public TElGeneralNames getContent()
    {

        TElGeneralNames tmp_length = null;

        tmp_length = FContent;
        return tmp_length;
    }

    public TElAlternativeNameExtension() {

    }
    
    public static void fpc_init_typed_consts_helper() {
    };
}
