/*
 * Builds and parses the ASN.1 value of a CMS signature policy attribute, using the property value
 * cache of TElCMSProperty. getValue either returns the cached FValue or, while FRecalculateValue
 * is set, encodes a NULL for an implied policy or SEQUENCE { policy OID, hash, optional qualifiers
 * }, delegating the hash to TElCMSHash and each qualifier to TElCMSSigPolicyQualifier.saveToTag.
 * setValue clears the object, parses the bytes back into the same fields, and clears
 * FRecalculateValue only after a full parse. Setters, qualifier changes and clear all set
 * FRecalculateValue so the next getValue rebuilds.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElCMSSignaturePolicy extends TElCMSProperty
{
    /**
     * When true, getValue encodes NULL and ignores the identifier, the hash and the qualifiers.
     */
    protected boolean FImplied;
    protected byte[] FPolicyIdentifier;
    protected TElCMSHash FPolicyHash;
    /**
     * Owns its TElCMSSigPolicyQualifier objects; removeQualifier, clearQualifiers and Destroy free
     * them.
     */
    protected ArrayList FQualifiers;

    
    @Override protected byte[] getObjectID()
    {
        byte[] ret = new byte[0];
        ret = TByteArrayConst.assign(SBConstants.SB_OID_SIGNATURE_POLICY);
        return ret;
    }
    
    @Override protected byte[] getValue() 
        
    {
        int size;
        TElASN1ConstrainedTag tag;
        TElASN1ConstrainedTag tcm;
        TElASN1ConstrainedTag qualifierTag;
        TElASN1SimpleTag ttg;
        byte[] ret = new byte[0];
        int i;
        // While the flag is false, a copy of the cached encoding is returned, so callers cannot
        // change the cache through the result.
        if (!FRecalculateValue)
        {
            ret = SBUtils.cloneArray(FValue);
        }
        else if (!FImplied)
        {
            tag = TElASN1ConstrainedTag.createInstance();
            try
            {
                tag.setTagId((byte)48);
                ttg = (TElASN1SimpleTag)tag.getField(tag.addField(false));
                ttg.setTagId((byte)6);
                ttg.setContent(FPolicyIdentifier);
                tcm = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
                FPolicyHash.saveToTag(tcm);
                // With no qualifiers the qualifier SEQUENCE is left out, giving a two-element
                // policy SEQUENCE.
                if (getQualifierCount() > 0)
                {
                    tcm = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
                    tcm.setTagId((byte)48);
                    for (i = 0; (getQualifierCount() - 1) >= i; i++)
                    {
                        qualifierTag = (TElASN1ConstrainedTag)tcm.getField(tcm.addField(true));
                        getQualifier(i).saveToTag(qualifierTag);
                    }
                }
                // the first call only reports the required buffer size
                byte[][] buffer = new byte[][] { ret };
                int[] sizeRef = new int[] { 0 };
                // The first saveToBuffer reports the needed size, the buffer is resized to it, and
                // the second call writes the encoding.
                tag.saveToBuffer(buffer, sizeRef);
                size = sizeRef[0];
                buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
                tag.saveToBuffer(buffer, sizeRef);
                // Trims the result to the length reported by the second pass.
                ret = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[sizeRef[0]], false, true);
            }
            finally
            {
                SBUtils.freeAndNil(new Object[] { tag });
            }
            // Caches a copy so the next call can skip re-encoding once the flag is cleared.
            FValue = SBUtils.cloneArray(ret);

        }
        else
        {
            // An implied policy is encoded as ASN.1 NULL, the two bytes 05 00.
            ret = (byte[])system.fpc_setlength_dynarr_generic(ret, new byte[2], false, true);
            ret[0] = 5;
            ret[1] = 0x00;
            FValue = SBUtils.cloneArray(ret);
        }

        return ret;
    }

    @Override protected void setValue(byte[] Value) 
        
    {
        TElASN1ConstrainedTag tag;
        TElASN1ConstrainedTag sequence;
        TElASN1ConstrainedTag seq2;
        int c;
        int i;
        boolean ok;
        c = 0;
        i = 0;
        ok = false;
        // Clearing first sets FRecalculateValue, and it stays set if parsing throws, so a failed
        // parse never leaves a stale cached value in force.
        clear();
        super.setValue(Value);
        tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The buffer must hold exactly one top-level element, either NULL or a SEQUENCE.
            if (!tag.loadFromBuffer(Value) || tag.getCount() != 1)
            {
                throw new EElCMSError(9235, "Invalid signature policy");
            }

            if (tag.getField(0).checkType((byte)5, false))
            {
                FImplied = true;
            }
            else if (tag.getField(0).checkType((byte)48, true))
            {
                sequence = (TElASN1ConstrainedTag)tag.getField(0);
                // Expects two or three elements: the OID, the hash SEQUENCE, and an optional
                // SEQUENCE of qualifiers.
                if (sequence.getCount() < 2 || sequence.getCount() > 3)
                {
                    throw new EElCMSError(9235, "Invalid signature policy");
                }

                if (!(sequence.getField(0)).checkType((byte)6, false) || !sequence.getField(1).checkType((byte)48, true))
                {
                    throw new EElCMSError(9235, "Invalid signature policy");
                }

                FPolicyIdentifier = ((TElASN1SimpleTag)sequence.getField(0)).getContent();
                FPolicyHash.loadFromTag((TElASN1ConstrainedTag)sequence.getField(1));
                if (sequence.getCount() == 3)
                {
                    if (sequence.getField(2).checkType((byte)48, true))
                    {
                        seq2 = (TElASN1ConstrainedTag)sequence.getField(2);
                        // A non-SEQUENCE entry rejects the whole value, while an error inside one
                        // qualifier is handled by the catch below.
                        for (i = 0; (seq2.getCount() - 1) >= i; i++)
                        {
                            if (seq2.getField(i).checkType((byte)48, true))
                            {
                                c = addQualifier();
                                try
                                {
                                    getQualifier(c).loadFromTag((TElASN1ConstrainedTag)seq2.getField(i));
                                }
                                catch (Exception e)
                                {
                                    // If the default handler asks for a rethrow, the exception
                                    // propagates; otherwise the half-loaded qualifier is removed
                                    // and parsing goes on.
                                    if (SBBaseClasses.defaultExceptionHandler(e))
                                        throw e;
                                    removeQualifier(c);
                                }

                            }
                            else
                            {
                                throw new EElCMSError(9235, "Invalid signature policy");
                            }

                        }
                    }
                    else
                    {
                        throw new EElCMSError(9235, "Invalid signature policy");
                    }

                }

                ok = true;
            }
            else
            {
                throw new EElCMSError(9235, "Invalid signature policy");
            }

        } finally {
            SBUtils.freeAndNil(new Object[] { tag });
        }

        // addQualifier and removeQualifier set FRecalculateValue during parsing, so it is cleared
        // only here, after the whole value parsed.
        if (ok)
        {
            FRecalculateValue = false;
        }

    }
    
    /**
     * Returns the number of qualifiers defined in this policy.
     */
    public final int getQualifierCount() 
    {
        int ret = 0;
        ret = FQualifiers.getCount();
        return ret;
    }
    
    public final void setPolicyIdentifier(byte[] Value) 
    {
        FPolicyIdentifier = SBUtils.cloneArray(Value);
        // Any change to the policy forces the next getValue to re-encode.
        FRecalculateValue = true;
    }
    
    public final void setImplied(boolean Value) 
    {
        FImplied = Value;
        FRecalculateValue = true;
    }
    
    public final TElCMSSigPolicyQualifier getQualifier(int idx) 
    {
        TElCMSSigPolicyQualifier ret = null;
        // Returns the stored object, not a copy; it stays owned by this policy.
        ret = (TElCMSSigPolicyQualifier)FQualifiers.getItem(idx);
        return ret;
    }

    /**
     * Creates an instance of the TElCMSSignaturePolicy class.
     */
    
    
    public TElCMSSignaturePolicy()
  
    {
        super();
        FQualifiers  = new ArrayList();
        FPolicyHash = new TElCMSHash();
    }

    /**
     * Destroys an instance of the TElCMSSignaturePolicy class.
     */
    @Override
    public void Destroy()
        
    {
        // Qualifiers are freed one by one before the list itself is released.
        clearQualifiers();
        Object[] _temp_FQualifiers = new Object[] { FQualifiers };
        SBUtils.freeAndNil(_temp_FQualifiers);
        FQualifiers = (ArrayList)_temp_FQualifiers[0];
        Object[] _temp_FPolicyHash = new Object[] { FPolicyHash };
        SBUtils.freeAndNil(_temp_FPolicyHash);
        FPolicyHash = (TElCMSHash)_temp_FPolicyHash[0];
        byte[][] _temp_FPolicyIdentifier = new byte[][] { FPolicyIdentifier };
        SBUtils.releaseArray(_temp_FPolicyIdentifier);
        FPolicyIdentifier = _temp_FPolicyIdentifier[0];
        super.Destroy();
    }
    
    /**
     * Adds a new signature policy qualifier.
     */
    public final int addQualifier()
        
    {
        int ret = 0;
        ret = FQualifiers.add_2(new TElCMSSigPolicyQualifier());
        FRecalculateValue = true;
        return ret;
    }
    
    /**
     * Removes a signature policy qualifier from this policy.
     */
    public final void removeQualifier( int index)
        
    {
        ((TElCMSSigPolicyQualifier)FQualifiers.getItem(index)).Free();
        // The object is freed before its slot is removed, while the index still points to it.
        FQualifiers.removeAt(index);
        FRecalculateValue = true;
    }
    
    /**
     * Clears all policy qualifiers in this policy.
     */
    public final void clearQualifiers()
        
    {
        for (int i = 0; i <= FQualifiers.getCount() - 1; i++)
        {
            ((TElCMSSigPolicyQualifier)FQualifiers.getItem(i)).Free();
        }

        FQualifiers.clear();
        FRecalculateValue = true;
    }
    
    /**
     * Clears the current policy
     */
    public final void clear() 
    {
        clearQualifiers();
        // Leaves an empty, non-implied policy with a cleared hash, to be re-encoded on the next
        // getValue.
        FPolicyIdentifier = SBUtils.emptyArray();
        FImplied = false;
        FPolicyHash.clear();
        FRecalculateValue = true;
    }
    
    /**
     * Configures the policy identifier to be used within the signature.
     */
    
    public byte[] getPolicyIdentifier() 
    {
        byte[] ret = new byte[0];
        ret = FPolicyIdentifier;
        return ret;
    }

    /**
     * Points to the signature policy hash.
     */
    public TElCMSHash getPolicyHash() 
    {
        TElCMSHash ret = null;
        ret = FPolicyHash;
        return ret;
    }
    
    /**
     * Whether a policy is implied by the signature method used.
     */
    
    public boolean getImplied() 
    {
        boolean ret = false;
        ret = FImplied;
        return ret;
    }

}
