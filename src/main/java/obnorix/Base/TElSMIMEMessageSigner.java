package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElSMIMEMessageSigner extends TElMessageSigner
{
    protected final void updateSigner(TElMessageSigner aSigner)
    {
        TElASN1ConstrainedTag Tag = null;
        TElASN1ConstrainedTag Seq = null;
        TElASN1SimpleTag Field = null;
        byte[] Buffer = new byte[0];
        byte[] Buffer1 = new byte[0];
        int Size = 0;
        aSigner.setHashAlgorithm(getHashAlgorithm());
        aSigner.setCertStorage(getCertStorage());
        aSigner.setIncludeCertificates(getIncludeCertificates());
        aSigner.setIncludeChain(getIncludeChain());
        aSigner.setSigningOptions(((short)((getSigningOptions())|(0x11))));
        if ( !SBUtils.isEmptyDateTime(getSigningTime()) )
            aSigner.setSigningTime(getSigningTime());
        else
            aSigner.setSigningTime(SBUtils.dateTimeUtcNow());
        if ( SBUtils.dateTimeGetYear(aSigner.getSigningTime()) >= 2050 )
            aSigner.setSigningOptions(((short)((aSigner.getSigningOptions())|(0x20))));
        else
            aSigner.setSigningOptions(((short)((aSigner.getSigningOptions())&(~0x20))));
        aSigner.getAuthenticatedAttributes().setCount(2);
        // Content Type attribute
        aSigner.getAuthenticatedAttributes().setAttribute(0, TByteArrayConst.assign(SBSMIMESignatures.OID_CONTENT_TYPE));
        byte[] contentTypeAttribute = SBUtils.getByteArrayFromByte((byte)(6));
        byte[] contentTypeAttributeLength = SBUtils.getByteArrayFromByte((byte)(SBUtils.constLength(SBConstants.SB_OID_PKCS7_DATA)&0xff));
        aSigner.getAuthenticatedAttributes().getValue(0).add(SBUtils.sbConcatArrays( contentTypeAttribute, contentTypeAttributeLength, TByteArrayConst.assign(SBConstants.SB_OID_PKCS7_DATA)));
        SBUtils.releaseArray(new byte[][] { contentTypeAttribute });
        SBUtils.releaseArray(new byte[][] { contentTypeAttributeLength });
        // SMIME capabilities
        aSigner.getAuthenticatedAttributes().setAttribute(1, TByteArrayConst.assign(SBSMIMESignatures.OID_SMIME_CAPABILITIES));
        Tag = TElASN1ConstrainedTag.createInstance(); 
        try
        {
            Tag.setTagId((byte)(48));
            // 3DES cipher
            Seq = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
            Seq.setTagId((byte)(48));
            Field = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
            Field.setTagId((byte)(6));
            Field.setContent(TByteArrayConst.assign(SBSMIMESignatures.OID_DES_EDE3_CBC));
            // RC2 cipher
            Seq = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
            Seq.setTagId((byte)(48));
            Field = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
            Field.setTagId((byte)(6));
            Field.setContent(TByteArrayConst.assign(SBSMIMESignatures.OID_RC2_CBC));
            Field = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
            Field.setTagId((byte)(2));
            Field.setContent(SBUtils.bytesOfString("\u0000\u0080"));
            // AES128 cipher
            Seq = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
            Seq.setTagId((byte)(48));
            Field = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
            Field.setTagId((byte)(6));
            Field.setContent(TByteArrayConst.assign(SBConstants.SB_OID_AES128_CBC));
            // AES192 cipher
            Seq = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
            Seq.setTagId((byte)(48));
            Field = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
            Field.setTagId((byte)(6));
            Field.setContent(TByteArrayConst.assign(SBConstants.SB_OID_AES192_CBC));
            // AES256 cipher
            Seq = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
            Seq.setTagId((byte)(48));
            Field = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
            Field.setTagId((byte)(6));
            Field.setContent(TByteArrayConst.assign(SBConstants.SB_OID_AES256_CBC));
            // RC2 cipher
            Seq = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
            Seq.setTagId((byte)(48));
            Field = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
            Field.setTagId((byte)(6));
            Field.setContent(TByteArrayConst.assign(SBSMIMESignatures.OID_RC2_CBC));
            Field = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
            Field.setTagId((byte)(2));
            Field.setContent(SBUtils.getByteArrayFromByte((byte)(64)));
            // DES cipher
            Seq = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
            Seq.setTagId((byte)(48));
            Field = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
            Field.setTagId((byte)(6));
            Field.setContent(TByteArrayConst.assign(SBSMIMESignatures.OID_DES_CBC));
            // SHA1 with RSA signature
            Seq = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
            Seq.setTagId((byte)(48));
            Field = (TElASN1SimpleTag)Seq.getField(Seq.addField(false));
            Field.setTagId((byte)(6));
            Field.setContent(TByteArrayConst.assign(SBConstants.SB_OID_SHA1_RSA));
            Buffer = SBUtils.emptyArray();
            byte[][] BufferRef = { Buffer };
            int[] SizeRef = { Size };
            // Query the required size with an empty buffer, then save for real
            Tag.saveToBuffer(BufferRef, SizeRef);
            Size = SizeRef[0];
            Buffer1 = (byte[])system.fpc_setlength_dynarr_generic(BufferRef[0], new byte[Size], false, true);
            BufferRef[0] = Buffer1;
            SizeRef[0] = Size;
            Tag.saveToBuffer(BufferRef, SizeRef);
            Buffer1 = (byte[])system.fpc_setlength_dynarr_generic(BufferRef[0], new byte[SizeRef[0]], false, true);
            aSigner.getAuthenticatedAttributes().getValue(1).add(Buffer1);
            SBUtils.releaseArray(new byte[][] { Buffer1 });
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { Tag });
        }
    }
    
    @Override
    public int sign(byte[] data, byte[] signature, TSBInteger length, boolean detached)
    {
        int Result = 0;
        TElMessageSigner Signer = new TElMessageSigner(null);
        try
        {
            updateSigner(Signer);
            Result = Signer.sign(data, signature, length, detached);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { Signer });
        }
        return Result;
    }
    
    @Override
    public int sign(TElStream inputStream, TElStream outputStream, boolean detached, long length)
    {
        int Result = 0;
        TElMessageSigner Signer = new TElMessageSigner(null);
        try
        {
            updateSigner(Signer);
            Result = Signer.sign(inputStream, outputStream, detached, length);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { Signer });
        }
        return Result;
    }

	public TElSMIMEMessageSigner(TObject o) {
		super(o);
	}

	public TElSMIMEMessageSigner() {
	}
	static
    {
		fpc_init_typed_consts_helper();
    }
	public static void fpc_init_typed_consts_helper()
	{
	}
}
