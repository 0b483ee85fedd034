/*
 * Adds S/MIME digest checking on top of the inherited verification. Once the base verify succeeds,
 * it computes a digest with the configured hash algorithm and compares it with the DER-encoded
 * message-digest attribute. It also stores any signing-time attribute in FSigningTime through
 * processTime. verify first unwraps a SEQUENCE-wrapped signature buffer into the raw contents of
 * its inner fields and hashes that, while verifyDetached hashes the supplied data. Each returns
 * the base result when that result is non-zero; otherwise it returns zero on a match or a numeric
 * error code.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElSMIMEMessageVerifier extends TElMessageVerifier
{
    /**
     * Reads a DER time value laid out as a tag byte, one length byte, then the text. The two
     * header bytes are dropped, and the tag chooses the parser: 23 for UTCTime, 24 for
     * GeneralizedTime. For 17 0D followed by 13 characters, Bts holds those 13 characters. Empty
     * input or any other tag gives the empty date-time.
     */
    final Date processTime(byte[] timeContent)
    {
        Date Result = null;
        int Tag = 0;
        byte[] Bts = new byte[0];
        if ( (timeContent != null? timeContent.length : 0) != 0 )
        {
            Tag = (timeContent[0]&0xff);
            Bts = new byte[((timeContent != null ? timeContent.length : 0)-2)];
            SBUtils.sbMove(timeContent, 2, Bts, 0, (Bts != null ? Bts.length : 0));
            switch (Tag)
            {
                case 23:
                    Result = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(Bts), false);
                break;
                case 24:
                    Result = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(Bts));
                break;
                default:
                    Result = SBUtils.emptyDateTime();
            }
            SBUtils.releaseArray(new byte[][] { Bts });
        }
        else
            Result = SBUtils.emptyDateTime();
        return Result;
    }
    
    @Override
    public int verify(byte[] data, byte[] signature, TSBInteger length)
    {
        int Result = 0;
        int iIndex = 0;
        byte[] Hash1 = new byte[0];
        byte[] Hash2 = new byte[0];
        TElHashFunction hf = null;
        TElASN1ConstrainedTag Tag = null;
        TElASN1ConstrainedTag Seq = null;
        TElASN1CustomTag TmpTag = null;
        int cbBuf = 0;
        Result = super.verify(data, signature, length);
        if ( Result == 0 )
        {
            // Only a non-empty buffer that starts with 0x30, the SEQUENCE tag, is unwrapped. Any
            // other signature is hashed as it stands.
            if ( TSBInteger.not_equal(length, 0) && ((signature[0]&0xff) == 48) )
            {
                Tag = TElASN1ConstrainedTag.createInstance();
                try
                {
                    if ( Tag.loadFromBuffer(signature) && (Tag.getCount() != 0) && Tag.getField(0).getIsConstrained() )
                    {
                        Seq = (TElASN1ConstrainedTag)Tag.getField(0);
                        cbBuf = 0;
                        // Rewrite the signature buffer with the contents of the inner fields, without their headers
                        for (int i = 0; i <= (Seq.getCount()-1); ++i)
                        {
                            // iIndex goes in as the space left after cbBuf and comes back as the
                            // number of bytes written. Each field's content is written over the
                            // signature buffer directly after the previous one, so cbBuf grows
                            // into the new content length. With inner contents of 10 and 6 bytes,
                            // length ends as 16.
                            iIndex = TSBInteger.assign(TSBInteger.minus(length, cbBuf));
                            TmpTag = Seq.getField(i);
                            TmpTag.setWriteHeader(false);
                            byte[][] SignatureRef = { signature };
                            int[] iIndexRef = { iIndex };
                            boolean Saved = TmpTag.saveToBuffer(SignatureRef, cbBuf, iIndexRef);
                            signature = SignatureRef[0];
                            iIndex = iIndexRef[0];
                            if ( Saved )
                                cbBuf += iIndex;
                        }
                        // length now covers only the concatenated contents, and that is the range
                        // hashed below.
                        TSBInteger.assign(cbBuf).fpcDeepCopy(length);
                    }
                }
                finally
                {
                    SBUtils.freeAndNil(new Object[] { Tag });
                }
            }
            Hash1 = SBUtils.emptyArray();
            if ( getAttributes().getCount() > 0 )
            {
                // The message-digest value is cloned so it can be released on its own. The signing
                // time is read only when its attribute actually has a value.
                for (int i = 0; i <= (getAttributes().getCount()-1); ++i)
                {
                    if ( SBUtils.compareContent(getAttributes().getAttribute(i), TByteArrayConst.assign_2(SBSMIMESignatures.OID_MESSAGE_DIGEST)) )
                        Hash1 = SBUtils.cloneArray(getAttributes().getValue(i).getItem(0));
                    else if ( SBUtils.compareContent(getAttributes().getAttribute(i), TByteArrayConst.assign_2(SBSMIMESignatures.OID_SIGNING_TIME)) && (getAttributes().getValue(i).getCount() > 0) )
                        FSigningTime = processTime(getAttributes().getValue(i).getItem(0));
                }
            }
            // If there are no authenticated attributes, or none of them carries a message digest,
            // the method fails with 8273 without hashing anything.
            if ( (getAttributes().getCount() == 0) || ((Hash1 != null? Hash1.length : 0) == 0) )
                Result = 8273;
            else
            {
                try
                {
                    hf = new TElHashFunction(getHashAlgorithm(), (TElCustomCryptoProvider)null);
                }
                catch (Exception e)
                {
                    // When the default handler does not claim the exception, a failure to create
                    // the hash function is reported as 8200 rather than thrown.
                    if ( !SBBaseClasses.defaultExceptionHandler(e) )
                    {
                        Result = 8200;
                        SBUtils.releaseArray(new byte[][] { Hash1 });
                        return Result;
                    }
                    else
                        throw e;
                }
                try
                {
                    hf.update(signature, 0, TSBInteger.assign(length));
                    Hash2 = hf.finish();
                }
                finally
                {
                    SBUtils.freeAndNil(new Object[] { hf });
                }
                // The result defaults to mismatch, and only an exact match clears it.
                Result = 8272;
                // Hash1 must be a DER OCTET STRING holding the digest: tag 4, a one-byte length
                // equal to the computed digest size, then the digest itself. For a 20-byte digest,
                // Hash1 must be 22 bytes long and start with 04 14.
                if ( (((Hash1 != null? Hash1.length : 0) == (((Hash2 != null? Hash2.length : 0)+2)))) && ((Hash1[0]&0xff) == 4) && (((Hash2 != null? Hash2.length : 0)&0xff) == (Hash1[1]&0xff)) )
                    if ( SBUtils.compareMem(Hash1, 2, Hash2, 0, (Hash2 != null? Hash2.length : 0)) )
                        Result = 0;
            }
            SBUtils.releaseArray(new byte[][] { Hash1 });
            SBUtils.releaseArray(new byte[][] { Hash2 });
        }
        return Result;
    }
    
    @Override
    public int verifyDetached(byte[] data, byte[] signature)
    {
        int Result = 0;
        byte[] signature1 = new byte[0];
        byte[] Hash1 = new byte[0];
        byte[] Hash2 = new byte[0];
        TElHashFunction hf = null;
        Hash2 = SBUtils.emptyArray();
        try
        {
            signature1 = new byte[(signature != null ? signature.length : 0)];
            // The base verification runs first, and any non-zero result is returned unchanged. The
            // finally block still releases the buffers in that case.
            Result = super.verifyDetached(data, signature);
            if ( Result != 0 )
                return Result;
            for (int i = 0; i <= (getAttributes().getCount()-1); ++i)
            {
                if ( SBUtils.compareContent(getAttributes().getAttribute(i), TByteArrayConst.assign_2(SBSMIMESignatures.OID_MESSAGE_DIGEST)) )
                    Hash1 = getAttributes().getValue(i).getItem(0);
                else if ( SBUtils.compareContent(getAttributes().getAttribute(i), TByteArrayConst.assign_2(SBSMIMESignatures.OID_SIGNING_TIME)) && (getAttributes().getValue(i).getCount() > 0) )
                    FSigningTime = processTime(getAttributes().getValue(i).getItem(0));
            }
            // With no attributes, the base result of zero is returned without any digest check.
            if ( getAttributes().getCount() > 0 )
            {
                hf = new TElHashFunction(getHashAlgorithm(), (TElCustomCryptoProvider)null);
                try
                {
                    // Unlike verify, this method hashes the supplied content instead of the
                    // signature buffer.
                    hf.update(data, 0, (data != null? data.length : 0));
                    Hash2 = hf.finish();
                }
                finally
                {
                    SBUtils.freeAndNil(new Object[] { hf });
                }
                // An empty computed digest is reported as 8200 before any comparison is made.
                if ( (Hash2 != null? Hash2.length : 0) <= 0 )
                {
                    Result = 8200;
                    return Result;
                }
                Result = 8272;
                // This uses the same OCTET STRING layout check as verify: a tag byte, a length
                // byte matching the digest size, then the digest bytes.
                if ( (((Hash1 != null? Hash1.length : 0) == (((Hash2 != null? Hash2.length : 0)+2)))) && ((Hash1[0]&0xff) == 4) && (((Hash2 != null? Hash2.length : 0)&0xff) == (Hash1[1]&0xff)) )
                    if ( SBUtils.compareMem(Hash1, 2, Hash2, 0, (Hash2 != null? Hash2.length : 0)) )
                        Result = 0;
            }
        }
        finally
        {
            SBUtils.releaseArray(new byte[][] { Hash1 });
            SBUtils.releaseArray(new byte[][] { Hash2 });
            SBUtils.releaseArray(new byte[][] { signature1 });
        }
        return Result;
    }
    
    static
    {
        fpc_init_typed_consts_helper();
    }
	public TElSMIMEMessageVerifier(TObject o) {
		super(o);
	}
	public TElSMIMEMessageVerifier(){}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
