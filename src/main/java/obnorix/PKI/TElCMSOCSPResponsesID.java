/*
 * Holds one reference to an OCSP response as a pair: an identifier built from the responder's
 * name, its SHA-1 key hash and the produced-at time, plus a hash over the response's basic
 * encoding. import_ fills both parts from a live response. ocspResponseMatches later derives the
 * same values from a candidate response and compares them with the stored ones. loadFromTag and
 * saveToTag move the pair to and from an ASN.1 SEQUENCE and hand each part to the identifier and
 * hash objects, which the constructor creates and Destroy frees.
 */
package obnorix.PKI;

import java.util.Objects;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBRDN;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElOCSPResponse;
import obnorix.Base.TSBInteger;

public class TElCMSOCSPResponsesID extends TObject
{
    /**
     * Created in the constructor; clear and loadFromTag reset it in place, so the object returned
     * by getOCSPIdentifier stays the live one.
     */
    protected TElCMSOCSPIdentifier FOCSPIdentifier;
    /**
     * Holds the algorithm, its parameters and the digest; it stays cleared when loadFromTag sees a
     * one-element SEQUENCE.
     */
    protected TElCMSHash FOCSPHash;
    
    protected final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        // Clearing first ensures that a tag with only the identifier leaves no hash from an
        // earlier load behind.
        this.clear();
        // Only a SEQUENCE of one or two elements whose first element is itself a SEQUENCE is
        // accepted; anything else throws after the clear, leaving both parts empty.
        if (tag.getTagId() != (byte)(32 | 0x10) || !(tag.getCount() >= 1 && tag.getCount() <= 2) || !tag.getField(0).checkType((byte)(32 | 0x10), true))
        {
            throw new EElCMSError(9221, "Invalid OCSP responses ID");
        }
        
        this.FOCSPIdentifier.loadFromTag((TElASN1ConstrainedTag)(tag.getField(0)));
        
        // The second element may be a full SEQUENCE or a bare OCTET STRING, and both go to the
        // hash object's loader; a second element of any other type is ignored and the hash stays
        // cleared.
        if (tag.getCount() == 2 && tag.getField(1).checkType((byte)(32 | 0x10), true))
        {
            this.FOCSPHash.loadFromTag((TElASN1ConstrainedTag)(tag.getField(1)));
        }
        else if (tag.getCount() == 2 && tag.getField(1).checkType((byte)(4 | 0), false))
        {
            this.FOCSPHash.loadFromTag(tag.getField(1));
        }
    }
    
    protected final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag tmpTag = null;
        // Both children are always written, so a cleared hash is still emitted as a second
        // element.
        tag.setTagId((byte)(32 | 0x10));
        tmpTag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
        this.FOCSPIdentifier.saveToTag(tmpTag);
        tmpTag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
        this.FOCSPHash.saveToTag(tmpTag);
    }
    
    public TElCMSOCSPResponsesID()
    {
        this.FOCSPIdentifier = new TElCMSOCSPIdentifier();
        this.FOCSPHash = new TElCMSHash();
    }
    
    @Override
    public void Destroy()
    {
        Object[] identifierRef = new Object[]{this.FOCSPIdentifier};
        SBUtils.freeAndNil(identifierRef);
        this.FOCSPIdentifier = (TElCMSOCSPIdentifier) identifierRef[0];
        Object[] hashRef = new Object[]{this.FOCSPHash};
        SBUtils.freeAndNil(hashRef);
        this.FOCSPHash = (TElCMSHash) hashRef[0];
        super.Destroy();
    }
    
    public final void clear()
    {
        this.FOCSPIdentifier.clear();
        this.FOCSPHash.clear();
    }
    
    public final void import_(TElOCSPResponse response, int hashAlgorithm)
    {
        byte[] respBuf = SBUtils.emptyArray();
        TSBInteger respBufSize = new TSBInteger();
        TElHashFunction hf = null;
        try
        {
            // These three identifier values are exactly what ocspResponseMatches compares before
            // it does any hashing.
            this.FOCSPIdentifier.FResponderID.getName().assign(response.getResponderID().getName());
            this.FOCSPIdentifier.FResponderID.setSHA1KeyHash(SBUtils.cloneArray(response.getResponderID().getSHA1KeyHash()));
            this.FOCSPIdentifier.FTime = response.getProducedAt();
            
            // first call only determines the required buffer size
            TSBInteger.assign(0).fpcDeepCopy(respBufSize);
            response.saveBasic(respBuf, 0, respBufSize);
            // The second saveBasic writes into a buffer sized from the length that the first call
            // reported.
            respBuf = new byte[TSBInteger.assign(respBufSize)];
            response.saveBasic(respBuf, 0, respBufSize);
            hf = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider) null);
            try
            {
                hf.update(respBuf, 0, TSBInteger.assign(respBufSize));
                // The digest covers exactly respBufSize bytes of the basic encoding, the same span
                // that ocspResponseMatches hashes.
                this.FOCSPHash.FHashValue = hf.finish();
            }
            finally
            {
                // Freeing the hash function in finally means an exception from update or finish
                // still releases it.
                SBUtils.freeAndNil(new Object[]{hf});
                hf = null;
            }
            this.FOCSPHash.FHashAlgorithm = hashAlgorithm;
            // Only the algorithm identifier is recorded; any earlier parameters are dropped.
            this.FOCSPHash.FHashAlgorithmParams = SBUtils.emptyArray();
        }
        finally
        {
            // The outer finally releases the encoding buffer on every exit, including a failure
            // while hashing.
            SBUtils.releaseArray(new byte[][]{respBuf});
        }
    }
    
    /**
     * Returns true only when the responder name, key hash and produced-at time all equal the
     * stored identifier and the recomputed digest equals the stored hash value.
     */
    public final boolean ocspResponseMatches(TElOCSPResponse response)
    {
        boolean result = false;
        byte[] respBuf = SBUtils.emptyArray();
        TSBInteger respBufSize = new TSBInteger();
        TElHashFunction hf = null;
        byte[] hash = SBUtils.emptyArray();
        // The field comparisons run first, so a mismatch returns false without serializing the
        // response; Objects.equals treats two null times as equal.
        if (!SBRDN.compareRDN(response.getResponderID().getName(), this.FOCSPIdentifier.FResponderID.getName()) || !SBUtils.compareContent(response.getResponderID().getSHA1KeyHash(), this.FOCSPIdentifier.FResponderID.getSHA1KeyHash()) || !Objects.equals(response.getProducedAt(), this.FOCSPIdentifier.FTime))
        {
            return result;
        }
        
        try
        {
            TSBInteger.assign(0).fpcDeepCopy(respBufSize);
            response.saveBasic(respBuf, 0, respBufSize);
            respBuf = new byte[TSBInteger.assign(respBufSize)];
            response.saveBasic(respBuf, 0, respBufSize);
            // The stored algorithm is used, so a reference that was loaded or imported with any
            // algorithm is checked with that same algorithm.
            hf = new TElHashFunction(this.FOCSPHash.FHashAlgorithm, (TElCustomCryptoProvider) null);
            try
            {
                hf.update(respBuf, 0, TSBInteger.assign(respBufSize));
                hash = hf.finish();
            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{hf});
                hf = null;
            }
            result = SBUtils.compareContent(this.FOCSPHash.FHashValue, hash);
        }
        finally
        {
            SBUtils.releaseArray(new byte[][]{respBuf});
            // Both the encoding and the computed digest are released on every exit, whether the
            // method returns or an exception propagates.
            SBUtils.releaseArray(new byte[][]{hash});
        }
        
        return result;
    }
    
    public TElCMSOCSPIdentifier getOCSPIdentifier()
    {
        return FOCSPIdentifier;
    }
    
    public TElCMSHash getOCSPHash()
    {
        return FOCSPHash;
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static
    {
        fpc_init_typed_consts_helper();
    }
}
