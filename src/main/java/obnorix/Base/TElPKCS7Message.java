package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7Message extends TObject
{
    TElASN1ConstrainedTag FMessage;
    TSBPKCS7ContentType FContentType;
    byte[] FData;
    boolean FUseImplicitContent;
    boolean FUseUndefSize;
    TElPKCS7EnvelopedData FEnvelopedData;
    TElPKCS7CompressedData FCompressedData;
    TElPKCS7SignedData FSignedData;
    TElPKCS7DigestedData FDigestedData;
    TElPKCS7EncryptedData FEncryptedData;
    TElPKCS7SignedAndEnvelopedData FSignedAndEnvelopedData;
    TElPKCS7AuthenticatedData FAuthenticatedData;
    TElPKCS7TimestampedData FTimestampedData;
    TElPKCS7AuthEnvelopedData FAuthEnvelopedData;
    boolean FNoOuterContentInfo;
    boolean FAllowUnknownContentTypes;
    byte[] FCustomContentType;

    /**
     * Internal routine for processing the loaded message.
     */
    protected final int processMessage()
    {
        byte[] ct1 = new byte[0];

        int result;
        TElASN1CustomTag oidTag;
        TElASN1CustomTag oidTagContainer;
        TElASN1CustomTag contentTag;
        TElASN1CustomTag tag;

        ct1 = SBUtils.emptyArray();
        if (FMessage.getCount() >= 1)
        {
            if (!FNoOuterContentInfo)
            {
                tag = FMessage.getField(0);
                if (!tag.checkType((byte)48, true))
                {
                    result = 7683;
                    return result;
                }
                if (((TElASN1ConstrainedTag)(tag)).getCount() < 1)
                {
                    result = 7683;
                    return result;
                }
                oidTag = ((TElASN1ConstrainedTag)(tag)).getField(0);
                if (oidTag.getIsConstrained() || ((oidTag.getTagId() & (short)0xff) != (short)6))
                {
                    result = 7683;
                    return result;
                }
                if (((TElASN1ConstrainedTag)(tag)).getCount() >= 2)
                {
                    oidTagContainer = ((TElASN1ConstrainedTag)(tag)).getField(1);
                    if (!oidTagContainer.getIsConstrained())
                    {
                        result = 7683;
                        return result;
                    }
                    if (((TElASN1ConstrainedTag)(oidTagContainer)).getCount() >= 1)
                    {
                        contentTag = ((TElASN1ConstrainedTag)(oidTagContainer)).getField(0);
                    }
                    else
                    {
                        result = 7683;
                        return result;
                    }
                }
                else
                {
                    contentTag = null;
                }
            }
            else
            {
                contentTag = FMessage.getField(0);
                oidTag = null;
            }

            if (oidTag == null)
                ct1 = SBUtils.emptyArray();
            else
                ct1 = ((TElASN1SimpleTag)(oidTag)).getContent();

            if ((oidTag != null && SBUtils.compareContent(ct1, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_DATA))) || (oidTag == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctData.fpcOrdinal()))
            {
                FContentType = TSBPKCS7ContentType.ctData;
                result = processData(contentTag);
            }
            else
            if ((oidTag != null && SBUtils.compareContent(ct1, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_SIGNED_DATA))) || (oidTag == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctSignedData.fpcOrdinal()))
            {
                FContentType = TSBPKCS7ContentType.ctSignedData;
                result = processSignedData(contentTag);
            }
            else
            if ((oidTag != null && SBUtils.compareContent(ct1, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_ENVELOPED_DATA))) || (oidTag == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctEnvelopedData.fpcOrdinal()))
            {
                FContentType = TSBPKCS7ContentType.ctEnvelopedData;
                result = processEnvelopedData(contentTag);
            }
            else
            if ((oidTag != null && SBUtils.compareContent(ct1, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_COMPRESSED_DATA))) || (oidTag == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctCompressedData.fpcOrdinal()))
            {
                FContentType = TSBPKCS7ContentType.ctCompressedData;
                result = processCompressedData(contentTag);
            }
            else
            if ((oidTag != null && SBUtils.compareContent(ct1, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_SIGNED_AND_ENVELOPED_DATA))) || (oidTag == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctSignedAndEnvelopedData.fpcOrdinal()))
            {
                FContentType = TSBPKCS7ContentType.ctSignedAndEnvelopedData;
                result = processSignedEnvelopedData(contentTag);
            }
            else
            if ((oidTag != null && SBUtils.compareContent(ct1, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_DIGESTED_DATA))) || (oidTag == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctDigestedData.fpcOrdinal()))
            {
                FContentType = TSBPKCS7ContentType.ctDigestedData;
                result = processDigestData(contentTag);
            }
            else
            if ((oidTag != null && SBUtils.compareContent(ct1, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_ENCRYPTED_DATA))) || (oidTag == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctEncryptedData.fpcOrdinal()))
            {
                FContentType = TSBPKCS7ContentType.ctEncryptedData;
                result = processEncryptedData(contentTag);
            }
            else
            if ((oidTag != null && SBUtils.compareContent(ct1, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_AUTHENTICATED_DATA))) || (oidTag == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctAuthenticatedData.fpcOrdinal()))
            {
                FContentType = TSBPKCS7ContentType.ctAuthenticatedData;
                result = processAuthenticatedData(contentTag);
            }
            else
            if ((oidTag != null && SBUtils.compareContent(ct1, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_TIMESTAMPED_DATA))) || (oidTag == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctTimestampedData.fpcOrdinal()))
            {
                FContentType = TSBPKCS7ContentType.ctTimestampedData;
                result = processTimestampedData(contentTag);
            }
            else
            if ((oidTag != null && SBUtils.compareContent(ct1, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_AUTH_ENVELOPED_DATA))) || (oidTag == null && FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctAuthEnvelopedData.fpcOrdinal()))
            {
                FContentType = TSBPKCS7ContentType.ctAuthEnvelopedData;
                result = processAuthEnvelopedData(contentTag);
            }
            else
            {
                if (!FAllowUnknownContentTypes)
                {
                    result = 7684;
                }
                else
                {
                    FContentType = TSBPKCS7ContentType.ctUnknown;
                    if (oidTag != null)
                        FCustomContentType = ct1;

                    result = processUnknownData(contentTag);
                }
            }
        }
        else
        {
            result = 7682;
        }

        return result;
    }

    /**
     * Internal routine for processing data record.
     */
    protected int processData(TElASN1CustomTag tag)
    {
        int result;
        int offset;
        TElASN1ConstrainedTag ct;

        result = 0;
        offset = 0;
        if (tag != null)
        {
            if ((tag.getTagNum() & (short)0xff) == (short)4)
            {
                if (!tag.getIsConstrained())
                {
                    FData = ((TElASN1SimpleTag)(tag)).getContent();
                }
                else
                {
                    ct = ((TElASN1ConstrainedTag)(tag));
                    offset = 0;
                    {
                        byte[][] bufferRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(bufferRef, 0);
                        bufferRef[0] = FData;
                        int[] sizeRef = new int[1];
                        sizeRef[0] = offset;
                        ct.saveContentToBuffer(bufferRef, sizeRef);
                        FData = bufferRef[0];
                        offset = sizeRef[0];
                    }
                    FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte [ offset ], false, true);
                    {
                        byte[][] bufferRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(bufferRef, 0);
                        bufferRef[0] = FData;
                        int[] sizeRef = new int[1];
                        sizeRef[0] = offset;
                        ct.saveContentToBuffer(bufferRef, sizeRef);
                        FData = bufferRef[0];
                        offset = sizeRef[0];
                    }
                    FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte [ offset ], false, true);
                }
            }
            else
            {
                result = 7685;
            }
        }
        else
        {
            FData = new byte[0];
        }

        return result;
    }

    /**
     * Internal routine for processing data of unknown format.
     */
    protected int processUnknownData(TElASN1CustomTag tag)
    {
        int result;
        int offset;
        TElASN1ConstrainedTag ct;

        result = 0;
        offset = 0;
        if (tag != null)
        {
            if (!tag.getIsConstrained())
            {
                FData = ((TElASN1SimpleTag)(tag)).getContent();
            }
            else
            {
                ct = ((TElASN1ConstrainedTag)(tag));
                offset = 0;
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = FData;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = offset;
                    ct.saveToBuffer(bufferRef, sizeRef);
                    FData = bufferRef[0];
                    offset = sizeRef[0];
                }
                FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte [ offset ], false, true);
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = FData;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = offset;
                    ct.saveToBuffer(bufferRef, sizeRef);
                    FData = bufferRef[0];
                    offset = sizeRef[0];
                }
                FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte [ offset ], false, true);
            }
        }
        else
        {
            FData = new byte[0];
        }

        return result;
    }

    /**
     * Internal routine for processing signed data.
     */
    protected int processSignedData(TElASN1CustomTag tag)
    {
        TElASN1ConstrainedTag dataContentInfo;
        byte[] contentType1 = new byte[0];
        byte[] originalEnvelopedContentPrefix = new byte[0];
        byte[] originalEnvelopedContentPostfix = new byte[0];
        byte[] version;
        int result;
        int size;
        ProcessSignedDataFrame nestedVars;

        nestedVars = new ProcessSignedDataFrame();
        FSignedData.FEncodedCertificates = SBUtils.emptyArray();
        FSignedData.FEncodedCRLs = SBUtils.emptyArray();
        if (tag.getIsConstrained() && ((tag.getTagId() & (short)0xff) == (short)48))
        {
            if (((TElASN1ConstrainedTag)(tag)).getCount() >= 4)
            {
                if ((!((TElASN1ConstrainedTag)(tag)).getField(0).getIsConstrained()) && ((((TElASN1ConstrainedTag)(tag)).getField(0).getTagId() & (short)0xff) == (short)2))
                {
                    // obtaining version number
                    FUseUndefSize = tag.getUndefSize();
                    version = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(0))).getContent();
                    if (((version == null) ? 0 : version.length) >= 1 && (version[((version == null) ? 0 : version.length) - 1] & 0xff) <= 5)
                    {
                        FSignedData.FVersion = version[((version == null) ? 0 : version.length) - 1] & 0xff;

                        // obtaining set of digest algorithms
                        if (!((TElASN1ConstrainedTag)(tag)).getField(1).getIsConstrained() || ((((TElASN1ConstrainedTag)(tag)).getField(1).getTagId() & (short)0xff) != (short)49))
                        {
                            result = 7695;
                        }
                        else
                        // obtaining content info
                        if (!((TElASN1ConstrainedTag)(tag)).getField(2).getIsConstrained() || ((((TElASN1ConstrainedTag)(tag)).getField(2).getTagId() & (short)0xff) != (short)48))
                        {
                            result = 7695;
                        }
                        else
                        {
                            // determining encapsulated content type
                            getSignedData().clearContentParts();
                            dataContentInfo = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(2)));
                            boolean processed;
                            {
                                byte[][] contentTypeRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(contentTypeRef, 0);
                                contentTypeRef[0] = contentType1;
                                processed = SBPKCS7.processContentInfo(dataContentInfo, getSignedData(), FMessage.getReadOnly(), contentTypeRef);
                                contentType1 = contentTypeRef[0];
                            }
                            if (!processed)
                            {
                                result = 7695;
                                return result;
                            }
                            getSignedData().setContentType(contentType1);

                            dataContentInfo = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(2)));
                            {
                                byte[][] prefixRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(prefixRef, 0);
                                prefixRef[0] = originalEnvelopedContentPrefix;
                                byte[][] postfixRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(postfixRef, 0);
                                postfixRef[0] = originalEnvelopedContentPostfix;
                                extractEnvelopedDataPrefixAndPostfix(nestedVars, dataContentInfo, prefixRef, postfixRef);
                                originalEnvelopedContentPrefix = prefixRef[0];
                                originalEnvelopedContentPostfix = postfixRef[0];
                            }
                            FSignedData.FEnvelopedContentPrefix = originalEnvelopedContentPrefix;
                            FSignedData.FEnvelopedContentPostfix = originalEnvelopedContentPostfix;

                            // if there are certificates
                            if (((TElASN1ConstrainedTag)(tag)).getField(3).getIsConstrained() && ((((TElASN1ConstrainedTag)(tag)).getField(3).getTagId() & (short)0xff) == (short)160) && (((TElASN1ConstrainedTag)(tag)).getCount() > 4))
                            {
                                try
                                {
                                    processCertificates(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(3))), FSignedData.FCertStorage);

                                    // renewing encoded certificates
                                    size = 0;
                                    {
                                        byte[][] bufferRef = new byte[1][];
                                        system.fpc_initialize_array_dynarr(bufferRef, 0);
                                        bufferRef[0] = FSignedData.FEncodedCertificates;
                                        int[] sizeRef = new int[1];
                                        sizeRef[0] = size;
                                        ((TElASN1ConstrainedTag)(tag)).getField(3).saveToBuffer(bufferRef, sizeRef);
                                        FSignedData.FEncodedCertificates = bufferRef[0];
                                        size = sizeRef[0];
                                    }
                                    FSignedData.FEncodedCertificates = (byte[])system.fpc_setlength_dynarr_generic(FSignedData.FEncodedCertificates, new byte [ size ], false, true);
                                    {
                                        byte[][] bufferRef = new byte[1][];
                                        system.fpc_initialize_array_dynarr(bufferRef, 0);
                                        bufferRef[0] = FSignedData.FEncodedCertificates;
                                        int[] sizeRef = new int[1];
                                        sizeRef[0] = size;
                                        ((TElASN1ConstrainedTag)(tag)).getField(3).saveToBuffer(bufferRef, sizeRef);
                                        FSignedData.FEncodedCertificates = bufferRef[0];
                                        size = sizeRef[0];
                                    }
                                    FSignedData.FEncodedCertificates = (byte[])system.fpc_setlength_dynarr_generic(FSignedData.FEncodedCertificates, new byte [ size ], false, true);
                                }
                                catch (java.lang.Exception e)
                                {
                                    if (!SBBaseClasses.defaultExceptionHandler(e))
                                    {
                                        result = 7695;
                                        return result;
                                    }
                                    throw e;
                                }

                                // if there are CRLs
                                if (((TElASN1ConstrainedTag)(tag)).getField(4).getIsConstrained() && ((((TElASN1ConstrainedTag)(tag)).getField(4).getTagId() & (short)0xff) == (short)161) && (((TElASN1ConstrainedTag)(tag)).getCount() > 5))
                                {
                                    try
                                    {
                                        processCRLs(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(4))), FSignedData.FCRLStorage, FSignedData.FOCSPStorage);

                                        // renewing encoded CRLs
                                        size = 0;
                                        {
                                            byte[][] bufferRef = new byte[1][];
                                            system.fpc_initialize_array_dynarr(bufferRef, 0);
                                            bufferRef[0] = FSignedData.FEncodedCRLs;
                                            int[] sizeRef = new int[1];
                                            sizeRef[0] = size;
                                            ((TElASN1ConstrainedTag)(tag)).getField(4).saveToBuffer(bufferRef, sizeRef);
                                            FSignedData.FEncodedCRLs = bufferRef[0];
                                            size = sizeRef[0];
                                        }
                                        FSignedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(FSignedData.FEncodedCRLs, new byte [ size ], false, true);
                                        {
                                            byte[][] bufferRef = new byte[1][];
                                            system.fpc_initialize_array_dynarr(bufferRef, 0);
                                            bufferRef[0] = FSignedData.FEncodedCRLs;
                                            int[] sizeRef = new int[1];
                                            sizeRef[0] = size;
                                            ((TElASN1ConstrainedTag)(tag)).getField(4).saveToBuffer(bufferRef, sizeRef);
                                            FSignedData.FEncodedCRLs = bufferRef[0];
                                            size = sizeRef[0];
                                        }
                                        FSignedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(FSignedData.FEncodedCRLs, new byte [ size ], false, true);
                                    }
                                    catch (java.lang.Exception e)
                                    {
                                        if (!SBBaseClasses.defaultExceptionHandler(e))
                                        {
                                            result = 7695;
                                            return result;
                                        }
                                        throw e;
                                    }

                                    if (!((TElASN1ConstrainedTag)(tag)).getField(5).getIsConstrained() || ((((TElASN1ConstrainedTag)(tag)).getField(5).getTagId() & (short)0xff) != (short)49))
                                    {
                                        result = 7695;
                                    }
                                    else
                                    {
                                        result = processSignerInfos(((TElASN1ConstrainedTag)(tag)).getField(5), getSignedData().FSignerList);
                                    }
                                }
                                else
                                if ((((TElASN1ConstrainedTag)(tag)).getField(4).getIsConstrained()) && ((((TElASN1ConstrainedTag)(tag)).getField(4).getTagId() & (short)0xff) == (short)49))
                                {
                                    // if no CRLs, process signerInfos
                                    result = processSignerInfos(((TElASN1ConstrainedTag)(tag)).getField(4), getSignedData().FSignerList);
                                }
                                else
                                {
                                    result = 7695;
                                }
                            }
                            else
                            if (((TElASN1ConstrainedTag)(tag)).getField(3).getIsConstrained() && ((((TElASN1ConstrainedTag)(tag)).getField(3).getTagId() & (short)0xff) == (short)161) && (((TElASN1ConstrainedTag)(tag)).getCount() > 4))
                            {
                                // CRLs without certificates are skipped
                                if (!((TElASN1ConstrainedTag)(tag)).getField(4).getIsConstrained() || ((((TElASN1ConstrainedTag)(tag)).getField(4).getTagId() & (short)0xff) != (short)49))
                                {
                                    result = 7695;
                                }
                                else
                                {
                                    result = processSignerInfos(((TElASN1ConstrainedTag)(tag)).getField(4), getSignedData().FSignerList);
                                }
                            }
                            else
                            if ((((TElASN1ConstrainedTag)(tag)).getField(3).getIsConstrained()) && ((((TElASN1ConstrainedTag)(tag)).getField(3).getTagId() & (short)0xff) == (short)49))
                            {
                                // if no certificates, process signerInfos
                                result = processSignerInfos(((TElASN1ConstrainedTag)(tag)).getField(3), getSignedData().FSignerList);
                            }
                            else
                            {
                                result = 7695;
                            }
                        }
                    }
                    else
                    {
                        result = 7696;
                    }
                }
                else
                {
                    result = 7695;
                }
            }
            else
            {
                result = 7695;
            }
        }
        else
        {
            result = 7695;
        }

        return result;
    }

    public static final void extractEnvelopedDataPrefixAndPostfix(ProcessSignedDataFrame nestedVars, TElASN1ConstrainedTag dataContentInfo, byte[][] originalEnvelopedContentPrefix, byte[][] originalEnvelopedContentPostfix)
    {
        int size;
        byte[] buffer1 = new byte[0];
        TElASN1CustomTag tag;

        originalEnvelopedContentPostfix[0] = SBUtils.emptyArray();
        originalEnvelopedContentPrefix[0] = SBUtils.emptyArray();
        if (dataContentInfo.getCount() != 1 || !(dataContentInfo.getField(0).checkType((byte)6, false)))
        {
            if (dataContentInfo.getCount() >= 2 && dataContentInfo.getField(0).checkType((byte)6, false) && dataContentInfo.getField(1).checkType((byte)160, true))
            {
                if (!dataContentInfo.getUndefSize())
                    originalEnvelopedContentPrefix[0] = SBASN1Tree.asn1WriteTagAndLength(dataContentInfo.getTagId() & (short)0xff, dataContentInfo.getTagContentSize());
                else
                {
                    originalEnvelopedContentPrefix[0] = SBUtils.sbConcatArrays((byte)(dataContentInfo.getTagId() & (short)0xff), SBUtils.getByteArrayFromByte((byte)0x80));
                    originalEnvelopedContentPostfix[0] = SBUtils.bytesOfString("\u0000\u0000");
                }
                size = 0;
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buffer1;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    dataContentInfo.getField(0).saveToBuffer(bufferRef, sizeRef);
                    buffer1 = bufferRef[0];
                    size = sizeRef[0];
                }
                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buffer1;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    dataContentInfo.getField(0).saveToBuffer(bufferRef, sizeRef);
                    buffer1 = bufferRef[0];
                    size = sizeRef[0];
                }
                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                originalEnvelopedContentPrefix[0] = SBUtils.sbConcatArrays(originalEnvelopedContentPrefix[0], buffer1);
                if (!dataContentInfo.getField(1).getUndefSize())
                    originalEnvelopedContentPrefix[0] = SBUtils.sbConcatArrays(originalEnvelopedContentPrefix[0], SBASN1Tree.asn1WriteTagAndLength(dataContentInfo.getField(1).getTagId() & (short)0xff, dataContentInfo.getField(1).getTagContentSize()));
                else
                {
                    originalEnvelopedContentPrefix[0] = SBUtils.sbConcatArrays(originalEnvelopedContentPrefix[0], SBUtils.sbConcatArrays((byte)(dataContentInfo.getField(1).getTagId() & (short)0xff), SBUtils.getByteArrayFromByte((byte)0x80)));
                    originalEnvelopedContentPostfix[0] = SBUtils.sbConcatArrays(SBUtils.bytesOfString("\u0000\u0000"), originalEnvelopedContentPostfix[0]);
                }

                tag = ((TElASN1ConstrainedTag)(dataContentInfo.getField(1))).getField(0);
                if (!tag.getUndefSize())
                {
                    if (!tag.getIsConstrained())
                    {
                        originalEnvelopedContentPrefix[0] = SBUtils.sbConcatArrays(originalEnvelopedContentPrefix[0], SBASN1Tree.asn1WriteTagAndLength(tag.getTagId() & (short)0xff, ((TElASN1SimpleTag)(tag)).getDataSource().getSize()));
                    }
                    else
                    {
                        if ((tag.getTagNum() & (short)0xff) == (short)0x04)
                            originalEnvelopedContentPrefix[0] = SBUtils.sbConcatArrays(originalEnvelopedContentPrefix[0], SBASN1Tree.asn1WriteTagAndLength(tag.getTagId() & (short)0xff, tag.getTagContentSize()));
                    }
                }
                else
                {
                    if (!tag.getIsConstrained())
                    {
                        originalEnvelopedContentPrefix[0] = SBUtils.sbConcatArrays(originalEnvelopedContentPrefix[0], SBUtils.sbConcatArrays((byte)(tag.getTagId() & (short)0xff), SBUtils.getByteArrayFromByte((byte)0x80)));
                        originalEnvelopedContentPostfix[0] = SBUtils.sbConcatArrays(SBUtils.bytesOfString("\u0000\u0000"), originalEnvelopedContentPostfix[0]);
                    }
                }
            }
        }
        else
        {
            // only the content type is present, the whole content info is the prefix
            size = 0;
            {
                byte[][] bufferRef = new byte[1][];
                system.fpc_initialize_array_dynarr(bufferRef, 0);
                bufferRef[0] = originalEnvelopedContentPrefix[0];
                int[] sizeRef = new int[1];
                sizeRef[0] = size;
                dataContentInfo.saveToBuffer(bufferRef, 0, sizeRef);
                originalEnvelopedContentPrefix[0] = bufferRef[0];
                size = sizeRef[0];
            }
            originalEnvelopedContentPrefix[0] = (byte[])system.fpc_setlength_dynarr_generic(originalEnvelopedContentPrefix[0], new byte [ size ], false, true);
            {
                byte[][] bufferRef = new byte[1][];
                system.fpc_initialize_array_dynarr(bufferRef, 0);
                bufferRef[0] = originalEnvelopedContentPrefix[0];
                int[] sizeRef = new int[1];
                sizeRef[0] = size;
                dataContentInfo.saveToBuffer(bufferRef, 0, sizeRef);
                originalEnvelopedContentPrefix[0] = bufferRef[0];
                size = sizeRef[0];
            }
            originalEnvelopedContentPrefix[0] = (byte[])system.fpc_setlength_dynarr_generic(originalEnvelopedContentPrefix[0], new byte [ size ], false, true);
        }
    }

    /**
     * Internal routine for processing enveloped data.
     */
    protected int processEnvelopedData(TElASN1CustomTag tag)
    {
        int result;
        int i;
        byte[] version;

        if (!tag.getIsConstrained() || ((tag.getTagId() & (short)0xff) != (short)48))
        {
            result = 7686;
            return result;
        }
        if (((TElASN1ConstrainedTag)(tag)).getCount() >= 3)
        {
            if ((!((TElASN1ConstrainedTag)(tag)).getField(0).getIsConstrained()) && ((((TElASN1ConstrainedTag)(tag)).getField(0).getTagId() & (short)0xff) == (short)2))
            {
                // get the version
                version = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(0))).getContent();
                if (((version == null) ? 0 : version.length) < 1 || ((version[((version == null) ? 0 : version.length) - 1] & 0xff) != 0 && (version[((version == null) ? 0 : version.length) - 1] & 0xff) != 2))
                {
                    result = 7687;
                    return result;
                }

                i = 1;

                if (((TElASN1ConstrainedTag)(tag)).getField(i).checkType((byte)160, true))
                {
                    result = processOriginatorInfo(((TElASN1ConstrainedTag)(tag)).getField(i), FEnvelopedData.FOriginatorCertificates, FEnvelopedData.FOriginatorCRLs);
                    if (result != 0)
                        return result;
                    i++;
                }

                result = processRecipientInfos(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(i))), FEnvelopedData.FRecipientList);
                if (result != 0)
                    return result;

                i++;

                // processing EncryptedContentInfo
                if (((TElASN1ConstrainedTag)(tag)).getCount() <= i || !((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained() || ((((TElASN1ConstrainedTag)(tag)).getField(i).getTagId() & (short)0xff) != (short)48))
                {
                    result = 7686;
                    return result;
                }
                result = processEncryptedContentInfo(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(i))), FEnvelopedData.getEncryptedContent());
                if (result != 0)
                    return result;

                i++;

                if (((TElASN1ConstrainedTag)(tag)).getCount() > i)
                {
                    if (!((TElASN1ConstrainedTag)(tag)).getField(i).checkType((byte)161, true))
                    {
                        result = 7686;
                        return result;
                    }
                    result = SBPKCS7Utils.processAttributes(((TElASN1ConstrainedTag)(tag)).getField(i), FEnvelopedData.FUnprotectedAttributes);
                }
            }
            else
            {
                result = 7686;
            }
        }
        else
        {
            result = 7686;
        }

        return result;
    }

    /**
     * Internal routine for processing compressed data.
     */
    protected int processCompressedData(TElASN1CustomTag tag)
    {
        int result;
        TElASN1ConstrainedTag algorithmCT;
        TElASN1ConstrainedTag infoCT;

        if (tag.checkType((byte)48, true) && ((TElASN1ConstrainedTag)(tag)).getCount() == 3)
        {
            if (((TElASN1ConstrainedTag)(tag)).getField(0).checkType((byte)2, false) && SBUtils.compareContent(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(0))).getContent(), SBUtils.getByteArrayFromByte((byte)0)))
            {
                FCompressedData.FVersion = 0;
                if (((TElASN1ConstrainedTag)(tag)).getField(1).checkType((byte)48, true) && ((TElASN1ConstrainedTag)(tag)).getField(2).checkType((byte)48, true))
                {
                    algorithmCT = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(1)));
                    // only ZLIB compression is supported
                    if (algorithmCT.getCount() < 1 || !algorithmCT.getField(0).checkType((byte)6, false) || !SBUtils.compareContent(((TElASN1SimpleTag)(algorithmCT.getField(0))).getContent(), TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_COMPRESSION_ZLIB)))
                    {
                        result = 7710;
                        return result;
                    }

                    infoCT = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(2)));
                    if (infoCT.getCount() < 2 || !infoCT.getField(0).checkType((byte)6, false) || !infoCT.getField(1).checkType((byte)160, true))
                    {
                        result = 7710;
                        return result;
                    }

                    FCompressedData.setContentType(((TElASN1SimpleTag)(infoCT.getField(0))).getContent());

                    if (!infoCT.getField(1).getIsConstrained())
                    {
                        FCompressedData.addContentPart(((TElASN1SimpleTag)(infoCT.getField(1))).getDataSource());
                    }
                    else
                    {
                        for (int i = 0, stop = ((TElASN1ConstrainedTag)(infoCT.getField(1))).getCount() - 1; i <= stop; i++)
                        {
                            if (!((TElASN1ConstrainedTag)(infoCT.getField(1))).getField(i).checkType((byte)36, true))
                            {
                                if (!((TElASN1ConstrainedTag)(infoCT.getField(1))).getField(i).checkType((byte)0x04, false))
                                {
                                    result = 7711;
                                    return result;
                                }
                                FCompressedData.addContentPart(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(infoCT.getField(1))).getField(i))).getDataSource());
                                continue;
                            }
                            TElASN1ConstrainedTag content_part = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(infoCT.getField(1))).getField(i)));
                            for (int j = 0, stop1 = content_part.getCount() - 1; j <= stop1; j++)
                            {
                                if (content_part.getField(j).checkType((byte)0x04, false))
                                    FCompressedData.addContentPart(((TElASN1SimpleTag)(content_part.getField(j))).getDataSource());
                                else
                                {
                                    result = 7711;
                                    return result;
                                }
                            }
                        }
                    }
                }
                else
                {
                    result = 7710;
                    return result;
                }
            }
            else
            {
                result = 7710;
                return result;
            }
        }
        else
        {
            result = 7710;
            return result;
        }

        result = 0;
        return result;
    }

    /**
     * Internal routine for processing signed-and-enveloped data.
     */
    protected int processSignedEnvelopedData(TElASN1CustomTag tag)
    {
        int result;
        int size;
        TElASN1CustomTag tag1;

        FSignedAndEnvelopedData.FEncodedCertificates = SBUtils.emptyArray();
        FSignedAndEnvelopedData.FEncodedCRLs = SBUtils.emptyArray();
        if (!tag.getIsConstrained() || ((tag.getTagId() & (short)0xff) != (short)48))
        {
            result = 7706;
            return result;
        }
        if (((TElASN1ConstrainedTag)(tag)).getCount() >= 5)
        {
            if ((!((TElASN1ConstrainedTag)(tag)).getField(0).getIsConstrained()) && ((((TElASN1ConstrainedTag)(tag)).getField(0).getTagId() & (short)0xff) == (short)2))
            {
                // get the version
                if (!SBUtils.compareContent(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(0))).getContent(), SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes(
                    "\u0001", (short)0))))
                {
                    result = 7707;
                    return result;
                }

                if (!((TElASN1ConstrainedTag)(tag)).getField(1).getIsConstrained() || ((((TElASN1ConstrainedTag)(tag)).getField(1).getTagId() & (short)0xff) != (short)49))
                {
                    result = 7706;
                    return result;
                }

                // processing recipient infos
                result = processRecipientInfos(((TElASN1ConstrainedTag)(tag)).getField(1), FSignedAndEnvelopedData.FRecipientList);
                if (result != 0)
                    return result;

                // processing EncryptedContentInfo
                if (!((TElASN1ConstrainedTag)(tag)).getField(3).getIsConstrained())
                {
                    result = 7706;
                    return result;
                }
                result = processEncryptedContentInfo(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(3))), FSignedAndEnvelopedData.FEncryptedContent);
                if (result != 0)
                    return result;

                if (!((TElASN1ConstrainedTag)(tag)).getField(4).getIsConstrained())
                {
                    result = 7706;
                    return result;
                }

                // if there are certificates
                if (((((TElASN1ConstrainedTag)(tag)).getField(4).getTagId() & (short)0xff) == (short)160) && (((TElASN1ConstrainedTag)(tag)).getCount() > 5))
                {
                    try
                    {
                        processCertificates(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(4))), FSignedAndEnvelopedData.FCertStorage);

                        // renewing encoded certificates
                        size = 0;
                        tag1 = ((TElASN1ConstrainedTag)(tag)).getField(4);
                        {
                            byte[][] bufferRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(bufferRef, 0);
                            bufferRef[0] = FSignedAndEnvelopedData.FEncodedCertificates;
                            int[] sizeRef = new int[1];
                            sizeRef[0] = size;
                            tag1.saveToBuffer(bufferRef, sizeRef);
                            FSignedAndEnvelopedData.FEncodedCertificates = bufferRef[0];
                            size = sizeRef[0];
                        }
                        FSignedAndEnvelopedData.FEncodedCertificates = (byte[])system.fpc_setlength_dynarr_generic(FSignedAndEnvelopedData.FEncodedCertificates, new byte [ size ], false, true);
                        tag1 = ((TElASN1ConstrainedTag)(tag)).getField(4);
                        {
                            byte[][] bufferRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(bufferRef, 0);
                            bufferRef[0] = FSignedAndEnvelopedData.FEncodedCertificates;
                            int[] sizeRef = new int[1];
                            sizeRef[0] = size;
                            tag1.saveToBuffer(bufferRef, sizeRef);
                            FSignedAndEnvelopedData.FEncodedCertificates = bufferRef[0];
                            size = sizeRef[0];
                        }
                        FSignedAndEnvelopedData.FEncodedCertificates = (byte[])system.fpc_setlength_dynarr_generic(FSignedAndEnvelopedData.FEncodedCertificates, new byte [ size ], false, true);
                    }
                    catch (java.lang.Exception e)
                    {
                        if (!SBBaseClasses.defaultExceptionHandler(e))
                        {
                            result = 7706;
                            return result;
                        }
                        throw e;
                    }

                    // if there are CRLs
                    if (((((TElASN1ConstrainedTag)(tag)).getField(5).getTagId() & (short)0xff) == (short)161) && (((TElASN1ConstrainedTag)(tag)).getCount() > 6))
                    {
                        try
                        {
                            processCRLs(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(5))), FSignedAndEnvelopedData.FCRLStorage, FSignedAndEnvelopedData.FOCSPStorage);

                            // renewing encoded CRLs
                            size = 0;
                            tag1 = ((TElASN1ConstrainedTag)(tag)).getField(5);
                            {
                                byte[][] bufferRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(bufferRef, 0);
                                bufferRef[0] = FSignedAndEnvelopedData.FEncodedCRLs;
                                int[] sizeRef = new int[1];
                                sizeRef[0] = size;
                                tag1.saveToBuffer(bufferRef, sizeRef);
                                FSignedAndEnvelopedData.FEncodedCRLs = bufferRef[0];
                                size = sizeRef[0];
                            }
                            FSignedAndEnvelopedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(FSignedAndEnvelopedData.FEncodedCRLs, new byte [ size ], false, true);
                            tag1 = ((TElASN1ConstrainedTag)(tag)).getField(5);
                            {
                                byte[][] bufferRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(bufferRef, 0);
                                bufferRef[0] = FSignedAndEnvelopedData.FEncodedCRLs;
                                int[] sizeRef = new int[1];
                                sizeRef[0] = size;
                                tag1.saveToBuffer(bufferRef, sizeRef);
                                FSignedAndEnvelopedData.FEncodedCRLs = bufferRef[0];
                                size = sizeRef[0];
                            }
                            FSignedAndEnvelopedData.FEncodedCRLs = (byte[])system.fpc_setlength_dynarr_generic(FSignedAndEnvelopedData.FEncodedCRLs, new byte [ size ], false, true);
                        }
                        catch (java.lang.Exception e)
                        {
                            if (!SBBaseClasses.defaultExceptionHandler(e))
                            {
                                result = 7706;
                                return result;
                            }
                            throw e;
                        }

                        // processing signer infos
                        result = processSignerInfos(((TElASN1ConstrainedTag)(tag)).getField(6), FSignedAndEnvelopedData.FSignerList);
                    }
                    else
                    if ((((TElASN1ConstrainedTag)(tag)).getField(5).getTagId() & (short)0xff) == (short)49)
                    {
                        // if no CRLs, process signer infos
                        result = processSignerInfos(((TElASN1ConstrainedTag)(tag)).getField(5), FSignedAndEnvelopedData.FSignerList);
                    }
                    else
                    {
                        result = 7706;
                    }
                }
                else
                if (((((TElASN1ConstrainedTag)(tag)).getField(4).getTagId() & (short)0xff) == (short)161) && (((TElASN1ConstrainedTag)(tag)).getCount() > 5))
                {
                    // CRLs without certificates are skipped
                    if (!((TElASN1ConstrainedTag)(tag)).getField(5).getIsConstrained() || ((((TElASN1ConstrainedTag)(tag)).getField(5).getTagId() & (short)0xff) != (short)49))
                    {
                        result = 7706;
                    }
                    else
                    {
                        result = processSignerInfos(((TElASN1ConstrainedTag)(tag)).getField(5), FSignedAndEnvelopedData.FSignerList);
                    }
                }
                else
                if ((((TElASN1ConstrainedTag)(tag)).getField(4).getTagId() & (short)0xff) == (short)49)
                {
                    result = processSignerInfos(((TElASN1ConstrainedTag)(tag)).getField(4), FSignedAndEnvelopedData.FSignerList);
                }
                else
                {
                    result = 7706;
                }
            }
            else
            {
                result = 7706;
            }
        }
        else
        {
            result = 7706;
        }

        return result;
    }

    /**
     * Internal routine for processing digest data.
     */
    protected int processDigestData(TElASN1CustomTag tag)
    {
        int result;
        TElASN1ConstrainedTag infoCT;
        byte[] content = new byte[0];
        byte[] oid1 = new byte[0];
        int length1;

        if (!tag.getIsConstrained() || ((tag.getTagId() & (short)0xff) != (short)48))
        {
            result = 7702;
            return result;
        }
        if (((TElASN1ConstrainedTag)(tag)).getCount() == 4)
        {
            // version
            if (((((TElASN1ConstrainedTag)(tag)).getField(0).getTagId() & (short)0xff) != (short)2) || ((TElASN1ConstrainedTag)(tag)).getField(0).getIsConstrained())
            {
                result = 7702;
                return result;
            }

            if (!SBUtils.compareContent(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(0))).getContent(), SBUtils.getByteArrayFromByte((byte)0)))
            {
                result = 7703;
                return result;
            }

            // digest algorithm
            {
                byte[][] algorithmRef = new byte[1][];
                system.fpc_initialize_array_dynarr(algorithmRef, 0);
                algorithmRef[0] = FDigestedData.FDigestAlgorithm;
                byte[][] paramsRef = new byte[1][];
                system.fpc_initialize_array_dynarr(paramsRef, 0);
                paramsRef[0] = FDigestedData.FDigestAlgorithmParams;
                SBPKCS7Utils.processAlgorithmIdentifier(((TElASN1ConstrainedTag)(tag)).getField(1), algorithmRef, paramsRef, false);
                FDigestedData.FDigestAlgorithm = algorithmRef[0];
                FDigestedData.FDigestAlgorithmParams = paramsRef[0];
            }

            // digestedContentInfo
            if (!((TElASN1ConstrainedTag)(tag)).getField(2).getIsConstrained())
            {
                result = 7702;
                return result;
            }
            length1 = 0;
            content = (byte[])system.fpc_setlength_dynarr_generic(content, new byte [ length1 ], false, true);
            infoCT = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(2)));
            {
                byte[][] contentRef = new byte[1][];
                system.fpc_initialize_array_dynarr(contentRef, 0);
                contentRef[0] = content;
                int[] lengthRef = new int[1];
                lengthRef[0] = length1;
                byte[][] oidRef = new byte[1][];
                system.fpc_initialize_array_dynarr(oidRef, 0);
                oidRef[0] = oid1;
                SBPKCS7.processContentInfo(infoCT, contentRef, lengthRef, oidRef);
                content = contentRef[0];
                length1 = lengthRef[0];
                oid1 = oidRef[0];
            }
            content = (byte[])system.fpc_setlength_dynarr_generic(content, new byte [ length1 ], false, true);
            infoCT = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(2)));
            {
                byte[][] contentRef = new byte[1][];
                system.fpc_initialize_array_dynarr(contentRef, 0);
                contentRef[0] = content;
                int[] lengthRef = new int[1];
                lengthRef[0] = length1;
                byte[][] oidRef = new byte[1][];
                system.fpc_initialize_array_dynarr(oidRef, 0);
                oidRef[0] = oid1;
                SBPKCS7.processContentInfo(infoCT, contentRef, lengthRef, oidRef);
                content = contentRef[0];
                length1 = lengthRef[0];
                oid1 = oidRef[0];
            }
            FDigestedData.FContent = content;

            // processing digest
            if (!((TElASN1ConstrainedTag)(tag)).getField(3).getIsConstrained() && ((((TElASN1ConstrainedTag)(tag)).getField(3).getTagId() & (short)0xff) == (short)4))
            {
                FDigestedData.FDigest = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(3))).getContent();
                result = 0;
            }
            else
                result = 7702;
        }
        else
        {
            result = 7702;
        }

        return result;
    }

    /**
     * Internal routine for processing encrypted data.
     */
    protected int processEncryptedData(TElASN1CustomTag tag)
    {
        int result;
        TElASN1ConstrainedTag infoCT;

        if (!tag.getIsConstrained() || ((tag.getTagId() & (short)0xff) != (short)48))
        {
            result = 7704;
            return result;
        }
        if (((TElASN1ConstrainedTag)(tag)).getCount() == 2)
        {
            if (!((TElASN1ConstrainedTag)(tag)).getField(0).getIsConstrained() && ((((TElASN1ConstrainedTag)(tag)).getField(0).getTagId() & (short)0xff) == (short)2))
            {
                if (!SBUtils.compareContent(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(0))).getContent(), SBUtils.getByteArrayFromByte((byte)0)))
                {
                    result = 7705;
                    return result;
                }
                if (!((TElASN1ConstrainedTag)(tag)).getField(1).getIsConstrained())
                {
                    result = 7704;
                    return result;
                }
                infoCT = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(1)));
                result = processEncryptedContentInfo(infoCT, FEncryptedData.FEncryptedContent);
            }
            else
            {
                result = 7704;
            }
        }
        else
        {
            result = 7704;
        }

        return result;
    }

    /**
     * Internal routine for processing authenticated data.
     */
    protected int processAuthenticatedData(TElASN1CustomTag tag)
    {
        int result;
        int i;
        TElASN1ConstrainedTag contentInfoCT;
        boolean processed;

        if (!tag.getIsConstrained() || ((tag.getTagId() & (short)0xff) != (short)48))
        {
            result = 7708;
            return result;
        }
        i = 0;
        if (((TElASN1ConstrainedTag)(tag)).getCount() > i && !((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained() && ((((TElASN1ConstrainedTag)(tag)).getField(i).getTagId() & (short)0xff) == (short)2))
        {
            if (!SBUtils.compareContent(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(i))).getContent(), SBUtils.getByteArrayFromByte((byte)0)))
            {
                result = 7709;
                return result;
            }
        }
        else
        {
            result = 7708;
            return result;
        }

        i++;

        if (((TElASN1ConstrainedTag)(tag)).getCount() <= i)
        {
            result = 7708;
            return result;
        }
        if (((TElASN1ConstrainedTag)(tag)).getField(i).checkType((byte)160, true)) // OriginatorInfo
        {
            result = processOriginatorInfo(((TElASN1ConstrainedTag)(tag)).getField(i), FAuthenticatedData.FOriginatorCertificates, FAuthenticatedData.FOriginatorCRLs);
            if (result != 0)
                return result;
            i++;
        }
        if (((TElASN1ConstrainedTag)(tag)).getCount() <= i)
        {
            result = 7708;
            return result;
        }
        result = processRecipientInfos(((TElASN1ConstrainedTag)(tag)).getField(i), FAuthenticatedData.FRecipientList);
        if (result != 0)
            return result;
        i++;

        // MAC algorithm
        if (((TElASN1ConstrainedTag)(tag)).getCount() <= i)
        {
            result = 7708;
            return result;
        }
        {
            byte[][] algorithmRef = new byte[1][];
            system.fpc_initialize_array_dynarr(algorithmRef, 0);
            algorithmRef[0] = FAuthenticatedData.FMacAlgorithm;
            byte[][] paramsRef = new byte[1][];
            system.fpc_initialize_array_dynarr(paramsRef, 0);
            paramsRef[0] = FAuthenticatedData.FMacAlgorithmParams;
            result = SBPKCS7Utils.processAlgorithmIdentifier(((TElASN1ConstrainedTag)(tag)).getField(i), algorithmRef, paramsRef, false);
            FAuthenticatedData.FMacAlgorithm = algorithmRef[0];
            FAuthenticatedData.FMacAlgorithmParams = paramsRef[0];
        }
        if (result != 0)
            return result;
        i++;

        if (((TElASN1ConstrainedTag)(tag)).getCount() <= i)
        {
            result = 7708;
            return result;
        }
        // optional digest algorithm
        if ((((TElASN1ConstrainedTag)(tag)).getField(i).getTagId() & (short)0xff) == (short)161)
        {
            byte[][] algorithmRef = new byte[1][];
            system.fpc_initialize_array_dynarr(algorithmRef, 0);
            algorithmRef[0] = FAuthenticatedData.FDigestAlgorithm;
            byte[][] paramsRef = new byte[1][];
            system.fpc_initialize_array_dynarr(paramsRef, 0);
            paramsRef[0] = FAuthenticatedData.FDigestAlgorithmParams;
            result = SBPKCS7Utils.processAlgorithmIdentifier(((TElASN1ConstrainedTag)(tag)).getField(i), algorithmRef, paramsRef, true);
            FAuthenticatedData.FDigestAlgorithm = algorithmRef[0];
            FAuthenticatedData.FDigestAlgorithmParams = paramsRef[0];
            if (result != 0)
                return result;
            i++;
        }
        if (((TElASN1ConstrainedTag)(tag)).getCount() <= i || !((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained())
        {
            result = 7708;
            return result;
        }

        // encapsulated content info
        FAuthenticatedData.clearContentParts();
        contentInfoCT = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(i)));
        {
            byte[][] contentTypeRef = new byte[1][];
            system.fpc_initialize_array_dynarr(contentTypeRef, 0);
            contentTypeRef[0] = FAuthenticatedData.FContentType;
            processed = SBPKCS7.processContentInfo(contentInfoCT, FAuthenticatedData, FMessage.getReadOnly(), contentTypeRef);
            FAuthenticatedData.FContentType = contentTypeRef[0];
        }
        if (!processed)
        {
            result = 7708;
            return result;
        }
        i++;

        if (((TElASN1ConstrainedTag)(tag)).getCount() <= i)
        {
            result = 7708;
            return result;
        }
        if (((((TElASN1ConstrainedTag)(tag)).getField(i).getTagId() & (short)0xff) == (short)162) && ((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained())
        {
            result = SBPKCS7Utils.processAttributes(((TElASN1ConstrainedTag)(tag)).getField(i), FAuthenticatedData.FAuthenticatedAttributes);
            if (result != 0)
                return result;
            i++;
        }
        if (((TElASN1ConstrainedTag)(tag)).getCount() > i)
        {
            if (((((TElASN1ConstrainedTag)(tag)).getField(i).getTagId() & (short)0xff) == (short)0x04) && !((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained())
            {
                FAuthenticatedData.FMac = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(i))).getContent();
            }
            else
            {
                result = 7708;
                return result;
            }
        }
        else
        {
            result = 7708;
            return result;
        }

        i++;
        if (((TElASN1ConstrainedTag)(tag)).getCount() > i)
        {
            if (!((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained() || ((((TElASN1ConstrainedTag)(tag)).getField(i).getTagId() & (short)0xff) != (short)163))
            {
                result = 7708;
                return result;
            }
            result = SBPKCS7Utils.processAttributes(((TElASN1ConstrainedTag)(tag)).getField(i), FAuthenticatedData.FUnauthenticatedAttributes);
            return result;
        }

        result = 0;
        return result;
    }

    /**
     * Internal routine for processing timestamped data.
     */
    protected int processTimestampedData(TElASN1CustomTag tag)
    {
        int result;
        TElASN1ConstrainedTag tag1;
        TElASN1ConstrainedTag metadata;
        TElASN1ConstrainedTag ccp;
        TElASN1ConstrainedTag tst;
        TElASN1ConstrainedTag evidence;
        int i;
        int k;
        int ti;
        int size;
        byte[] buffer1 = new byte[0];
        byte[] buffer2;

        if (!tag.getIsConstrained() || ((tag.getTagId() & (short)0xff) != (short)48))
        {
            result = 7712;
            return result;
        }
        tag1 = ((TElASN1ConstrainedTag)(tag));
        i = 0;
        if (tag1.getCount() > i && !tag1.getField(i).getIsConstrained() && ((tag1.getField(i).getTagId() & (short)0xff) == (short)2))
        {
            if (!SBUtils.compareContent(((TElASN1SimpleTag)(tag1.getField(i))).getContent(), SBUtils.getByteArrayFromByte((byte)1)))
            {
                result = 7713;
                return result;
            }
        }
        else
        {
            result = 7712;
            return result;
        }

        i = i + 1;
        if (tag1.getCount() > i && tag1.getField(i).checkType((byte)22, false)) // dataUri
        {
            FTimestampedData.setDataURI(((TElASN1SimpleTag)(tag1.getField(i))).getContent());
            i = i + 1;
        }
        else
            FTimestampedData.setDataURI(SBUtils.emptyArray());

        if ((tag1.getCount() - 1) > i && tag1.getField(i).checkType((byte)48, true)) // meta data
        {
            FTimestampedData.setMetaDataAvailable(true);
            metadata = ((TElASN1ConstrainedTag)(tag1.getField(i)));
            if (metadata.getCount() < 1 || !(metadata.getField(0).checkType((byte)1, false)))
            {
                result = 7712;
                return result;
            }
            FTimestampedData.setHashProtected(SBASN1Tree.asn1ReadBoolean(((TElASN1SimpleTag)(metadata.getField(0)))));
            k = 1;
            if ((metadata.getCount() > k) && (metadata.getField(k).checkType((byte)12, false)))
            {
                FTimestampedData.setFileName(((TElASN1SimpleTag)(metadata.getField(k))).getContent());
                k++;
            }
            else
                FTimestampedData.setFileName(SBUtils.emptyArray());

            if ((metadata.getCount() > k) && (metadata.getField(k).checkType((byte)22, false)))
            {
                FTimestampedData.setMediaType(((TElASN1SimpleTag)(metadata.getField(k))).getContent());
                k++;
            }
            else
                FTimestampedData.setMediaType(SBUtils.emptyArray());

            if (((metadata.getCount() - 1) > k) && !metadata.getField(k).checkType((byte)49, true))
            {
                result = 7712;
                return result;
            }
            i++;
        }
        else
            FTimestampedData.setMetaDataAvailable(false);

        FTimestampedData.clearContentParts();
        if ((tag1.getCount() - 1) > i && tag1.getField(i).checkType((byte)0x04, false))
        {
            FTimestampedData.addContentPart(((TElASN1SimpleTag)(tag1.getField(i))).getDataSource());
            i++;
        }
        else
            if (((tag1.getCount() - 1) > i) && tag1.getField(i).checkType((byte)0x24, true))
            {
                ccp = ((TElASN1ConstrainedTag)(tag1.getField(i)));
                for (int j = 0, stop = ccp.getCount() - 1; j <= stop; j++)
                {
                    if (ccp.getField(j).checkType((byte)0x04, false))
                    {
                        FTimestampedData.addContentPart(((TElASN1SimpleTag)(ccp.getField(j))).getDataSource());
                    }
                }
                i++;
            }

        if ((tag1.getCount() - 1) == i && tag1.getField(i).checkType((byte)160, true)) // time stamps
        {
            tst = ((TElASN1ConstrainedTag)(tag1.getField(i)));
            FTimestampedData.clearTimestamps();
            for (int j = 0, stop1 = tst.getCount() - 1; j <= stop1; j++)
            {
                if (!tst.getField(j).checkType((byte)48, true))
                {
                    result = 7712;
                    return result;
                }
                evidence = ((TElASN1ConstrainedTag)(tst.getField(j)));
                if (evidence.getCount() < 1 || !evidence.getField(0).checkType((byte)48, true)) // time stamp token
                {
                    result = 7712;
                    return result;
                }
                ti = FTimestampedData.addTimestamp();
                size = 0;
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buffer1;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    ((TElASN1ConstrainedTag)(evidence.getField(0))).saveToBuffer(bufferRef, 0, sizeRef);
                    buffer2 = bufferRef[0];
                    size = sizeRef[0];
                }
                buffer2 = (byte[])system.fpc_setlength_dynarr_generic(buffer2, new byte [ size ], false, true);
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buffer2;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    ((TElASN1ConstrainedTag)(evidence.getField(0))).saveToBuffer(bufferRef, 0, sizeRef);
                    buffer2 = bufferRef[0];
                    size = sizeRef[0];
                }
                buffer2 = (byte[])system.fpc_setlength_dynarr_generic(buffer2, new byte [ size ], false, true);
                FTimestampedData.getTimestamps(ti).setEncodedTimestamp(SBUtils.cloneArray(buffer2));
                // CRLs
                if (evidence.getCount() > 1)
                {
                    if (evidence.getCount() > 2 || !evidence.getField(1).checkType((byte)48, true))
                    {
                        result = 7712;
                        return result;
                    }
                    size = 0;
                    {
                        byte[][] bufferRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(bufferRef, 0);
                        bufferRef[0] = buffer2;
                        int[] sizeRef = new int[1];
                        sizeRef[0] = size;
                        evidence.getField(1).saveToBuffer(bufferRef, 0, sizeRef);
                        buffer2 = bufferRef[0];
                        size = sizeRef[0];
                    }
                    buffer2 = (byte[])system.fpc_setlength_dynarr_generic(buffer2, new byte [ size ], false, true);
                    {
                        byte[][] bufferRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(bufferRef, 0);
                        bufferRef[0] = buffer2;
                        int[] sizeRef = new int[1];
                        sizeRef[0] = size;
                        evidence.getField(1).saveToBuffer(bufferRef, 0, sizeRef);
                        buffer2 = bufferRef[0];
                        size = sizeRef[0];
                    }
                    FTimestampedData.getTimestamps(ti).setEncodedCRL(buffer2);
                }
                // encoded value
                size = 0;
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buffer2;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    evidence.saveToBuffer(bufferRef, 0, sizeRef);
                    buffer1 = bufferRef[0];
                    size = sizeRef[0];
                }
                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buffer1;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    evidence.saveToBuffer(bufferRef, 0, sizeRef);
                    buffer1 = bufferRef[0];
                    size = sizeRef[0];
                }
                FTimestampedData.getTimestamps(ti).setEncodedValue(buffer1);
            }
            result = 0;
        }
        else
        {
            result = 7712;
        }

        return result;
    }

    /**
     * Internal routine for processing AuthEnveloped data.
     */
    protected int processAuthEnvelopedData(TElASN1CustomTag tag)
    {
        int result;
        int i;

        if (!tag.getIsConstrained() || ((tag.getTagId() & (short)0xff) != (short)48))
        {
            result = 7716;
            return result;
        }
        i = 0;
        if (((TElASN1ConstrainedTag)(tag)).getCount() > i && !((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained() && ((((TElASN1ConstrainedTag)(tag)).getField(i).getTagId() & (short)0xff) == (short)2))
        {
            if (!SBUtils.compareContent(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(i))).getContent(), SBUtils.getByteArrayFromByte((byte)0)))
            {
                result = 7717;
                return result;
            }
        }
        else
        {
            result = 7716;
            return result;
        }

        i++;
        if (((TElASN1ConstrainedTag)(tag)).getCount() > i)
        {
            if (((TElASN1ConstrainedTag)(tag)).getField(i).checkType((byte)160, true)) // OriginatorInfo
            {
                result = processOriginatorInfo(((TElASN1ConstrainedTag)(tag)).getField(i), FAuthEnvelopedData.FOriginatorCertificates, FAuthEnvelopedData.FOriginatorCRLs);
                if (result != 0)
                    return result;
                i++;
            }
            if (((TElASN1ConstrainedTag)(tag)).getCount() > i)
            {
                result = processRecipientInfos(((TElASN1ConstrainedTag)(tag)).getField(i), FAuthEnvelopedData.FRecipientList);
                if (result != 0)
                    return result;
                i++;
                if (((TElASN1ConstrainedTag)(tag)).getCount() > i && ((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained())
                {
                    result = processEncryptedContentInfo(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(i))), FAuthEnvelopedData.FAuthEncryptedContent);
                    if (result != 0)
                        return result;
                    i++;
                    if (((TElASN1ConstrainedTag)(tag)).getCount() > i)
                    {
                        if (((((TElASN1ConstrainedTag)(tag)).getField(i).getTagId() & (short)0xff) == (short)162) && ((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained())
                        {
                            result = SBPKCS7Utils.processAttributes(((TElASN1ConstrainedTag)(tag)).getField(i), FAuthEnvelopedData.FAuthenticatedAttributes);
                            if (result != 0)
                                return result;
                            i++;
                        }

                        if (((TElASN1ConstrainedTag)(tag)).getCount() > i)
                        {
                            if (((((TElASN1ConstrainedTag)(tag)).getField(i).getTagId() & (short)0xff) == (short)0x04) && !((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained())
                            {
                                FAuthEnvelopedData.FMac = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(i))).getContent();
                            }
                            else
                            {
                                result = 7716;
                                return result;
                            }
                        }
                        else
                        {
                            result = 7716;
                            return result;
                        }

                        i++;
                        if (((TElASN1ConstrainedTag)(tag)).getCount() > i)
                        {
                            if (!((TElASN1ConstrainedTag)(tag)).getField(i).getIsConstrained() || ((((TElASN1ConstrainedTag)(tag)).getField(i).getTagId() & (short)0xff) != (short)163))
                            {
                                result = 7716;
                                return result;
                            }
                            result = SBPKCS7Utils.processAttributes(((TElASN1ConstrainedTag)(tag)).getField(i), FAuthEnvelopedData.FUnauthenticatedAttributes);
                            return result;
                        }
                    }
                    else
                    {
                        result = 7716;
                        return result;
                    }
                }
                else
                {
                    result = 7716;
                    return result;
                }
            }
            else
            {
                result = 7716;
                return result;
            }
        }
        else
        {
            result = 7716;
            return result;
        }

        result = 0;
        return result;
    }

    /**
     * Internal routine for processing recipient infos.
     */
    protected final int processRecipientInfos(TElASN1CustomTag tag, ArrayList list)
    {
        int result;
        TElPKCS7Recipient recipient;

        if (!tag.getIsConstrained() || ((tag.getTagId() & (short)0xff) != (short)49))
        {
            result = 7689;
            return result;
        }
        for (int i = 0, stop = ((TElASN1ConstrainedTag)(tag)).getCount() - 1; i <= stop; i++)
        {
            recipient = new TElPKCS7Recipient();
            list.add_2(recipient);
            result = processRecipientInfo(((TElASN1ConstrainedTag)(tag)).getField(i), recipient);
            if (result != 0)
                return result;
        }

        result = 0;
        return result;
    }

    /**
     * Internal routine for processing recipient info.
     */
    protected int processRecipientInfo(TElASN1CustomTag tag, TElPKCS7Recipient recipient)
    {
        int result;
        byte[] version;

        if (!tag.getIsConstrained() || ((tag.getTagId() & (short)0xff) != (short)48))
        {
            result = 7690;
            return result;
        }
        if (((TElASN1ConstrainedTag)(tag)).getCount() >= 4)
        {
            if ((!((TElASN1ConstrainedTag)(tag)).getField(0).getIsConstrained()) && ((((TElASN1ConstrainedTag)(tag)).getField(0).getTagId() & (short)0xff) == (short)2))
            {
                // get version
                version = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(0))).getContent();
                if (((version == null) ? 0 : version.length) < 1 || (version[((version == null) ? 0 : version.length) - 1] & 0xff) != 0)
                {
                    result = 7691;
                    return result;
                }
                // get issuer
                result = SBPKCS7.processIssuerAndSerialNumber(((TElASN1ConstrainedTag)(tag)).getField(1), recipient.getIssuer());
                if (result != 0)
                    return result;
                // get encryption algorithm
                {
                    byte[][] algorithmRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(algorithmRef, 0);
                    algorithmRef[0] = recipient.FKeyEncryptionAlgorithm;
                    byte[][] paramsRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(paramsRef, 0);
                    paramsRef[0] = recipient.FKeyEncryptionAlgorithmParams;
                    result = SBPKCS7Utils.processAlgorithmIdentifier(((TElASN1ConstrainedTag)(tag)).getField(2), algorithmRef, paramsRef, false);
                    recipient.FKeyEncryptionAlgorithm = algorithmRef[0];
                    recipient.FKeyEncryptionAlgorithmParams = paramsRef[0];
                }
                if (result != 0)
                    return result;
                recipient.FKeyEncryptionAlgorithmIdentifier = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag)).getField(2))));
                // get encrypted key
                if ((!((TElASN1ConstrainedTag)(tag)).getField(3).getIsConstrained()) && ((((TElASN1ConstrainedTag)(tag)).getField(3).getTagId() & (short)0xff) == (short)4))
                {
                    recipient.FEncryptedKey = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag)).getField(3))).getContent();
                }
                else
                {
                    result = 7692;
                    return result;
                }
            }
            else
            {
                result = 7690;
                return result;
            }
        }
        else
        {
            result = 7690;
            return result;
        }

        result = 0;
        return result;
    }

    /**
     * Internal routine for processing originator info.
     */
    protected final int processOriginatorInfo(TElASN1CustomTag tag, TElCustomCertStorage storage, TElCustomCRLStorage storage1)
    {
        int result;
        TElASN1ConstrainedTag tag1;

        if (!tag.checkType((byte)160, true)) // originatorInfo
        {
            result = 7718;
            return result;
        }

        tag1 = ((TElASN1ConstrainedTag)(tag));
        for (int t = 0, stop = tag1.getCount() - 1; t <= stop; t++)
        {
            if (!tag1.getField(t).checkType((byte)160, true)) // certificates
            {
                if (tag1.getField(t).checkType((byte)161, true)) // CRLs
                {
                    processCRLs(((TElASN1ConstrainedTag)(tag1.getField(t))), storage1, null);
                }
            }
            else
            {
                processCertificates(((TElASN1ConstrainedTag)(tag1.getField(t))), storage);
            }
        }

        result = 0;
        return result;
    }

    /**
     * Internal routine for processing encrypted content info.
     */
    protected final int processEncryptedContentInfo(TElASN1ConstrainedTag tag, TElPKCS7EncryptedContent content)
    {
        int result;
        TElASN1CustomTag tag1;

        if (!tag.getIsConstrained() || ((tag.getTagId() & (short)0xff) != (short)48))
        {
            result = 7688;
            return result;
        }
        if (tag.getCount() >= 3)
        {
            if (!tag.getField(0).getIsConstrained() && ((tag.getField(0).getTagId() & (short)0xff) == (short)6))
            {
                content.FContentType = ((TElASN1SimpleTag)(tag.getField(0))).getContent();
                {
                    byte[][] algorithmRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(algorithmRef, 0);
                    algorithmRef[0] = content.FContentEncryptionAlgorithm;
                    byte[][] paramsRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(paramsRef, 0);
                    paramsRef[0] = content.FContentEncryptionAlgorithmParams;
                    result = SBPKCS7Utils.processAlgorithmIdentifier(tag.getField(1), algorithmRef, paramsRef, false);
                    content.FContentEncryptionAlgorithm = algorithmRef[0];
                    content.FContentEncryptionAlgorithmParams = paramsRef[0];
                }
                if (result != 0)
                    return result;
                content.clearContentParts();

                tag1 = tag.getField(2);
                if ((tag1.getIsConstrained() && ((tag1.getTagId() & (short)0xff) == (short)160)) || (!tag1.getIsConstrained() && ((tag1.getTagId() & (short)0xff) == (short)128)))
                {
                    if (!tag1.getIsConstrained())
                        content.addContentPart(((TElASN1SimpleTag)(tag1)).getDataSource());
                    else
                    {
                        for (int t = 0, stop = ((TElASN1ConstrainedTag)(tag1)).getCount() - 1; t <= stop; t++)
                        {
                            if (((((TElASN1ConstrainedTag)(tag1)).getField(t).getTagId() & (short)0xff) == (short)4) && !((TElASN1ConstrainedTag)(tag1)).getField(t).getIsConstrained())
                                content.addContentPart(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag1)).getField(t))).getDataSource());
                            else
                            {
                                result = 7688;
                                return result;
                            }
                        }
                    }
                }
                else
                {
                    result = 7688;
                    return result;
                }
            }
            else
            {
                result = 7688;
                return result;
            }
        }
        else
        {
            result = 7688;
            return result;
        }

        result = 0;
        return result;
    }

    /**
     * Internal routine for processing certificates.
     */
    protected final void processCertificates(TElASN1ConstrainedTag tag, TElCustomCertStorage storage)
    {
        byte[] buffer1 = new byte[0];

        TElX509Certificate cert;
        int size;

        while (storage.getCount() > 0)
            storage.remove(0);
        cert = new TElX509Certificate(null);
        for (int i = 0, stop = tag.getCount() - 1; i <= stop; i++)
        {
            size = 0;
            try
            {
                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buffer1;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    tag.getField(i).saveToBuffer(bufferRef, sizeRef);
                    buffer1 = bufferRef[0];
                    size = sizeRef[0];
                }
                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buffer1;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    tag.getField(i).saveToBuffer(bufferRef, sizeRef);
                    buffer1 = bufferRef[0];
                    size = sizeRef[0];
                }
                cert.loadFromBuffer(buffer1);
                storage.add(cert, true);
            }
            catch (java.lang.Exception e)
            {
                if (SBBaseClasses.defaultExceptionHandler(e))
                    throw e;
            }
        }
        Object[] certRef = new Object[1];
        certRef[0] = cert;
        SBUtils.freeAndNil(certRef);
    }

    /**
     * Internal routine for processing CRLs.
     */
    protected final void processCRLs(TElASN1ConstrainedTag tag, TElCustomCRLStorage storage, TElOCSPResponseStorage ocspResponseStorage)
    {
        byte[] buffer1 = new byte[0];

        TElCertificateRevocationList crl;
        TElOCSPResponse response;
        TElASN1ConstrainedTag tag1;
        int size;

        storage.clear();
        crl = new TElCertificateRevocationList(null);
        try
        {
            for (int i = 0, stop = tag.getCount() - 1; i <= stop; i++)
            {
                if (!tag.getField(i).checkType((byte)48, true)) // CRL
                {
                    if (tag.getField(i).checkType((byte)161, true))
                    {
                        // OCSP response
                        tag1 = ((TElASN1ConstrainedTag)(tag.getField(i)));
                        if (tag1.getCount() != 2 || !(tag1.getField(0).checkType((byte)6, false)) || !SBUtils.compareContent(((TElASN1SimpleTag)(tag1.getField(0))).getContent(), TByteArrayConst.assign_2(SBOCSPCommon.SB_OID_OCSP_RESPONSE)) || ocspResponseStorage == null)
                        {
                            if (tag1.getCount() == 2 && tag1.getField(0).checkType((byte)6, false) && SBUtils.compareContent(((TElASN1SimpleTag)(tag1.getField(0))).getContent(), TByteArrayConst.assign_2(SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE)) && ocspResponseStorage != null)
                            {
                                size = 0;
                                {
                                    byte[][] bufferRef = new byte[1][];
                                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                                    bufferRef[0] = buffer1;
                                    int[] sizeRef = new int[1];
                                    sizeRef[0] = size;
                                    tag1.getField(1).saveToBuffer(bufferRef, sizeRef);
                                    buffer1 = bufferRef[0];
                                    size = sizeRef[0];
                                }
                                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                                {
                                    byte[][] bufferRef = new byte[1][];
                                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                                    bufferRef[0] = buffer1;
                                    int[] sizeRef = new int[1];
                                    sizeRef[0] = size;
                                    tag1.getField(1).saveToBuffer(bufferRef, sizeRef);
                                    buffer1 = bufferRef[0];
                                    size = sizeRef[0];
                                }
                                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                                response = new TElOCSPResponse();
                                try
                                {
                                    response.load(buffer1, 0, size);
                                    ocspResponseStorage.add(response);
                                }
                                finally
                                {
                                    Object[] responseRef = new Object[1];
                                    responseRef[0] = response;
                                    SBUtils.freeAndNil(responseRef);
                                }
                            }
                        }
                        else
                        {
                            size = 0;
                            {
                                byte[][] bufferRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(bufferRef, 0);
                                bufferRef[0] = buffer1;
                                int[] sizeRef = new int[1];
                                sizeRef[0] = size;
                                tag1.getField(1).saveToBuffer(bufferRef, sizeRef);
                                buffer1 = bufferRef[0];
                                size = sizeRef[0];
                            }
                            buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                            {
                                byte[][] bufferRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(bufferRef, 0);
                                bufferRef[0] = buffer1;
                                int[] sizeRef = new int[1];
                                sizeRef[0] = size;
                                tag1.getField(1).saveToBuffer(bufferRef, sizeRef);
                                buffer1 = bufferRef[0];
                                size = sizeRef[0];
                            }
                            buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                            response = new TElOCSPResponse();
                            try
                            {
                                response.load(buffer1, 0, size);
                                ocspResponseStorage.add(response);
                            }
                            finally
                            {
                                Object[] responseRef = new Object[1];
                                responseRef[0] = response;
                                SBUtils.freeAndNil(responseRef);
                            }
                        }
                    }
                }
                else
                {
                    size = 0;
                    try
                    {
                        buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                        {
                            byte[][] bufferRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(bufferRef, 0);
                            bufferRef[0] = buffer1;
                            int[] sizeRef = new int[1];
                            sizeRef[0] = size;
                            tag.getField(i).saveToBuffer(bufferRef, sizeRef);
                            buffer1 = bufferRef[0];
                            size = sizeRef[0];
                        }
                        buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                        {
                            byte[][] bufferRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(bufferRef, 0);
                            bufferRef[0] = buffer1;
                            int[] sizeRef = new int[1];
                            sizeRef[0] = size;
                            tag.getField(i).saveToBuffer(bufferRef, sizeRef);
                            buffer1 = bufferRef[0];
                            size = sizeRef[0];
                        }
                        crl.loadFromBuffer(buffer1, 0, size);
                        storage.add(crl);
                    }
                    catch (java.lang.Exception e)
                    {
                        if (SBBaseClasses.defaultExceptionHandler(e))
                            throw e;
                    }
                }
            }
        }
        finally
        {
            Object[] crlRef = new Object[1];
            crlRef[0] = crl;
            SBUtils.freeAndNil(crlRef);
        }
    }

    /**
     * Internal routine for processing signer infos.
     */
    protected final int processSignerInfos(TElASN1CustomTag tag, ArrayList list)
    {
        int result;
        TElPKCS7Signer signer;

        if (!tag.getIsConstrained())
        {
            result = 7697;
            return result;
        }
        if (list != null)
        {
            result = 0;
            for (int i = 0, stop = ((TElASN1ConstrainedTag)(tag)).getCount() - 1; i <= stop; i++)
            {
                signer = new TElPKCS7Signer();
                list.add_2(signer);
                result = SBPKCS7.processSignerInfo(((TElASN1ConstrainedTag)(tag)).getField(i), signer);
                if (result != 0)
                    return result;
            }
        }
        else
        {
            result = 7700;
        }

        return result;
    }

    /**
     * Clears the internal data.
     */
    protected final void clear()
    {
        FData = new byte[0];
        FCustomContentType = SBUtils.emptyArray();
    }

    /**
     * Internal routine for saving enveloped-data.
     */
    protected final void saveEnvelopedData(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag tag1;
        TElASN1ConstrainedTag tag2;
        TElASN1ConstrainedTag envelopedData;
        int i;

        envelopedData = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
        envelopedData.setTagId((byte)48);
        envelopedData.setUndefSize(FUseUndefSize);
        {
            i = envelopedData.addField(false);
            tag1 = ((TElASN1SimpleTag)(envelopedData.getField(i)));
            tag1.setTagId((byte)2);
            tag1.setContent(SBUtils.getByteArrayFromByte((byte)(FEnvelopedData.getVersion() & (short)0xff)));
        }

        if (FEnvelopedData.FOriginatorCertificates.getCount() > 0 || FEnvelopedData.FOriginatorCRLs.getCount() > 0)
        {
            i = envelopedData.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(envelopedData.getField(i)));
            saveOriginatorInfo(tag2, FEnvelopedData.FOriginatorCertificates, FEnvelopedData.FOriginatorCRLs);
        }

        {
            i = envelopedData.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(envelopedData.getField(i)));
            saveRecipientInfos(tag2, FEnvelopedData.FRecipientList);
        }

        {
            i = envelopedData.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(envelopedData.getField(i)));
            saveEncryptedContentInfo(tag2, FEnvelopedData.FEncryptedContent);
        }

        if (FEnvelopedData.FUnprotectedAttributes.getCount() > 0)
        {
            i = envelopedData.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(envelopedData.getField(i)));
            SBPKCS7Utils.saveAttributes(tag2, FEnvelopedData.FUnprotectedAttributes, (byte)49);
            tag2.setTagId((byte)161);
        }
    }

    /**
     * Internal routine for saving compressed data.
     */
    protected final void saveCompressedData(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag compressedData;
        TElASN1SimpleTag infoCT;
        TElASN1SimpleTag contentTypeTag;
        TElASN1ConstrainedTag container;
        TElASN1ConstrainedTag container2;

        compressedData = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
        compressedData.setTagId((byte)48);
        compressedData.setUndefSize(FUseUndefSize);
        // version
        compressedData.addField(false);
        ((TElASN1SimpleTag)(compressedData.getField(0))).setTagId((byte)2);
        ((TElASN1SimpleTag)(compressedData.getField(0))).setContent(SBUtils.getByteArrayFromByte((byte)0));

        // compressionAlgorithm
        compressedData.addField(true);
        container = ((TElASN1ConstrainedTag)(compressedData.getField(1)));
        container.setTagId((byte)48);
        container.addField(false);
        ((TElASN1SimpleTag)(container.getField(0))).setTagId((byte)6);
        // OID for ZLIB compression
        ((TElASN1SimpleTag)(container.getField(0))).setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_COMPRESSION_ZLIB));

        // encapsulated content info
        compressedData.addField(true);
        container = ((TElASN1ConstrainedTag)(compressedData.getField(2)));
        container.setTagId((byte)48);
        container.setUndefSize(FUseUndefSize);
        {
            contentTypeTag = ((TElASN1SimpleTag)(container.getField(container.addField(false))));
            contentTypeTag.setTagId((byte)6);
            // must contain content type of the EncapsulatedContent, i.e. data, signeddata and etc.
            if ((FCompressedData.getContentType() == null ? 0 : FCompressedData.getContentType().length) <= 0)
                contentTypeTag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
            else
                contentTypeTag.setContent(SBUtils.cloneArray(FCompressedData.getContentType()));
        }

        {
            container2 = ((TElASN1ConstrainedTag)(container.getField(container.addField(true))));
            container2.setTagId((byte)160);
            container2.setUndefSize(FUseUndefSize);
            {
                infoCT = ((TElASN1SimpleTag)(container2.getField(container2.addField(false))));
                if (getCompressedData().getFragmentSize() <= 0)
                    infoCT.setTagId((byte)0x04);
                else
                {
                    infoCT.setTagId((byte)0x24);
                    infoCT.setFragmentSize(getCompressedData().getFragmentSize());
                }
                if (getCompressedData().getDataSource() != null)
                    getCompressedData().getDataSource().clone(infoCT.getDataSource());
                else
                    infoCT.setContent(SBUtils.cloneArray(getCompressedData().getCompressedContent()));
            }
        }
    }

    /**
     * Internal routine for saving timestamped data.
     */
    protected final void saveTimestampedData(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag timestampedData;
        TElASN1ConstrainedTag tAtoken;
        TElASN1ConstrainedTag container;
        TElASN1SimpleTag simpleTag;
        TElASN1SimpleTag simpleTag2;

        timestampedData = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
        timestampedData.setTagId((byte)48);
        timestampedData.setUndefSize(FUseUndefSize);

        // version
        {
            simpleTag = ((TElASN1SimpleTag)(timestampedData.getField(timestampedData.addField(false))));
            SBASN1Tree.asn1WriteInteger(simpleTag, 1);
        }

        // dataUri
        if ((FTimestampedData.getDataURI() == null ? 0 : FTimestampedData.getDataURI().length) > 0)
        {
            simpleTag = ((TElASN1SimpleTag)(timestampedData.getField(timestampedData.addField(false))));
            simpleTag.setTagId((byte)22);
            simpleTag.setContent(FTimestampedData.getDataURI());
        }

        // metaData
        if (FTimestampedData.getMetaDataAvailable())
        {
            container = ((TElASN1ConstrainedTag)(timestampedData.getField(timestampedData.addField(true))));
            container.setTagId((byte)48);
            // hashProtected
            {
                simpleTag2 = ((TElASN1SimpleTag)(container.getField(container.addField(false))));
                SBASN1Tree.asn1WriteBoolean(simpleTag2, FTimestampedData.getHashProtected());
            }
            // fileName
            if ((FTimestampedData.getFileName() == null ? 0 : FTimestampedData.getFileName().length) > 0)
            {
                simpleTag2 = ((TElASN1SimpleTag)(container.getField(container.addField(false))));
                simpleTag2.setTagId((byte)12);
                simpleTag2.setContent(FTimestampedData.getFileName());
            }
            // mediaType
            if ((FTimestampedData.getMediaType() == null ? 0 : FTimestampedData.getMediaType().length) > 0)
            {
                simpleTag2 = ((TElASN1SimpleTag)(container.getField(container.addField(false))));
                simpleTag2.setTagId((byte)22);
                simpleTag2.setContent(FTimestampedData.getMediaType());
            }
        }

        // content
        if (getTimestampedData().getDataSource() != null || (getTimestampedData().getContent() == null ? 0 : getTimestampedData().getContent().length) > 0)
        {
            simpleTag = ((TElASN1SimpleTag)(timestampedData.getField(timestampedData.addField(false))));
            simpleTag.setTagId((byte)0x04);
            if (getTimestampedData().getDataSource() != null)
                getTimestampedData().getDataSource().clone(simpleTag.getDataSource());
            else
                simpleTag.setContent(SBUtils.cloneArray(getTimestampedData().getContent()));
        }

        // evidence
        {
            tAtoken = ((TElASN1ConstrainedTag)(timestampedData.getField(timestampedData.addField(true))));
            tAtoken.setTagId((byte)160);
            for (int i = 0, stop = getTimestampedData().getTimestampCount() - 1; i <= stop; i++)
            {
                container = ((TElASN1ConstrainedTag)(tAtoken.getField(tAtoken.addField(true))));
                // TimeStampToken
                container.setTagId((byte)48);
                simpleTag2 = ((TElASN1SimpleTag)(container.getField(container.addField(false))));
                simpleTag2.setWriteHeader(false);
                simpleTag2.setContent(getTimestampedData().getTimestamps(i).getEncodedTimestamp());

                // CRLs
                if ((getTimestampedData().getTimestamps(i).getEncodedCRL() == null ? 0 : getTimestampedData().getTimestamps(i).getEncodedCRL().length) > 0)
                {
                    simpleTag2 = ((TElASN1SimpleTag)(container.getField(container.addField(false))));
                    simpleTag2.setWriteHeader(false);
                    simpleTag2.setContent(getTimestampedData().getTimestamps(i).getEncodedCRL());
                }
            }
        }
    }

    /**
     * Internal routine for saving recipient infos.
     */
    protected final void saveRecipientInfos(TElASN1ConstrainedTag tag, ArrayList list)
    {
        tag.setTagId((byte)49);
        for (int i = 0, stop = list.getCount() - 1; i <= stop; i++)
        {
            saveRecipientInfo(((TElASN1ConstrainedTag)(tag.getField(tag.addField(true)))), ((TElPKCS7Recipient)(list.getItem(i))));
        }
    }

    /**
     * Internal routine for saving a recipient info.
     */
    protected final void saveRecipientInfo(TElASN1ConstrainedTag tag, TElPKCS7Recipient recipient)
    {
        TElASN1SimpleTag tag1;
        TElASN1ConstrainedTag tag2;
        int i;

        tag.setTagId((byte)48);
        {
            tag1 = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
            tag1.setTagId((byte)2);
            tag1.setContent(SBUtils.getByteArrayFromByte((byte)0));
        }
        SBPKCS7.saveIssuerAndSerialNumber(((TElASN1ConstrainedTag)(tag.getField(tag.addField(true)))), recipient.FIssuer);
        {
            i = tag.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(tag.getField(i)));
            SBPKCS7Utils.saveAlgorithmIdentifier(tag2, recipient.FKeyEncryptionAlgorithm, recipient.FKeyEncryptionAlgorithmParams, (byte)0x0, true);
        }
        {
            tag1 = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
            tag1.setTagId((byte)4);
            tag1.setContent(SBUtils.cloneArray(recipient.FEncryptedKey));
        }
    }

    /**
     * Internal routine for saving originator info.
     */
    protected final void saveOriginatorInfo(TElASN1ConstrainedTag tag, TElCustomCertStorage storage, TElCustomCRLStorage crlStorage)
    {
        byte[] buffer1 = new byte[0];

        TElAbstractCRL crl;
        TElASN1ConstrainedTag container;
        TElASN1SimpleTag tag1;
        int i;
        int k;
        int size;

        tag.setTagId((byte)160);
        // certs
        if (storage.getCount() > 0)
        {
            k = tag.addField(true);
            container = ((TElASN1ConstrainedTag)(tag.getField(k)));
            container.setTagId((byte)160);
            for (int j = 0, stop = storage.getCount() - 1; j <= stop; j++)
            {
                size = 0;
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buffer1;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    storage.getCertificate(j).saveToBuffer(bufferRef, sizeRef);
                    buffer1 = bufferRef[0];
                    size = sizeRef[0];
                }
                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buffer1;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    storage.getCertificate(j).saveToBuffer(bufferRef, sizeRef);
                    buffer1 = bufferRef[0];
                    size = sizeRef[0];
                }
                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                i = container.addField(false);
                tag1 = ((TElASN1SimpleTag)(container.getField(i)));
                tag1.setWriteHeader(false);
                tag1.setContent(SBUtils.cloneArray(buffer1));
            }
        }

        // crls
        if (crlStorage.getCount() > 0)
        {
            k = tag.addField(true);
            container = ((TElASN1ConstrainedTag)(tag.getField(k)));
            container.setTagId((byte)161);
            for (int j = 0, stop = crlStorage.getCount() - 1; j <= stop; j++)
            {
                size = 0;
                crl = crlStorage.getCRL(j);
                {
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    crl.saveToBuffer(buffer1, sizeRef);
                    size = sizeRef[0];
                }
                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                crl = crlStorage.getCRL(j);
                {
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    crl.saveToBuffer(buffer1, sizeRef);
                    size = sizeRef[0];
                }
                buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
                i = container.addField(false);
                tag1 = ((TElASN1SimpleTag)(container.getField(i)));
                tag1.setWriteHeader(false);
                tag1.setContent(SBUtils.cloneArray(buffer1));
            }
        }
    }

    /**
     * Internal routine for saving encrypted content info.
     */
    protected final void saveEncryptedContentInfo(TElASN1ConstrainedTag tag, TElPKCS7EncryptedContent content)
    {
        TElASN1SimpleTag tag1;
        TElASN1ConstrainedTag ati;
        int i;

        tag.setTagId((byte)48);
        tag.setUndefSize(FUseUndefSize);
        {
            tag1 = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
            tag1.setTagId((byte)6);
            tag1.setContent(SBUtils.cloneArray(content.FContentType));
        }
        {
            i = tag.addField(true);
            ati = ((TElASN1ConstrainedTag)(tag.getField(i)));
            ati.setTagId((byte)48);
            SBPKCS7Utils.saveAlgorithmIdentifier(ati, content.FContentEncryptionAlgorithm, content.FContentEncryptionAlgorithmParams, (byte)0x0, true);
        }
        if (!content.FUseImplicitContentEncoding)
        {
            i = tag.addField(true);
            ati = ((TElASN1ConstrainedTag)(tag.getField(i)));
            ati.setTagId((byte)160);
            ati.setUndefSize(FUseUndefSize);
            {
                tag1 = ((TElASN1SimpleTag)(ati.getField(ati.addField(false))));
                tag1.setTagId((byte)4);
            }
        }
        else
        {
            tag1 = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
            tag1.setTagId((byte)128);
        }
        if (content.getDataSource() != null)
            content.getDataSource().clone(tag1.getDataSource());
        else
            tag1.setContent(SBUtils.cloneArray(content.getEncryptedContent()));
    }

    /**
     * Internal routine for saving signed data.
     */
    protected final void saveSignedData(TElASN1ConstrainedTag tag)
    {
        byte[] buffer1 = new byte[0];
        byte[] buffer2;

        TElASN1ConstrainedTag signedData;
        TElASN1SimpleTag tag1;
        TElASN1ConstrainedTag tag2;
        TElByteArrayList algorithms;
        TElASN1ConstrainedTag da;
        TElASN1SimpleTag oidTag;
        TElASN1ConstrainedTag da2;
        int i;
        int size;

        signedData = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
        signedData.setTagId((byte)48);
        signedData.setUndefSize(FUseUndefSize);

        // pkcs #7 version
        {
            tag1 = ((TElASN1SimpleTag)(signedData.getField(signedData.addField(false))));
            tag1.setTagId((byte)2);
            tag1.setContent(SBUtils.getByteArrayFromByte((byte)(FSignedData.getVersion() & (short)0xff)));
        }

        // digest algorithms list
        {
            i = signedData.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
            tag2.setTagId((byte)49);
            algorithms = new TElByteArrayList();
            try
            {
                // creating a list of algorithms
                for (int j = 0, stop = FSignedData.getSignerCount() - 1; j <= stop; j++)
                {
                    if (algorithms.indexOf(FSignedData.getSigner(j).FDigestAlgorithm) == (-1))
                        algorithms.add(FSignedData.getSigner(j).FDigestAlgorithm);
                }
                for (int j = 0, stop1 = algorithms.getCount() - 1; j <= stop1; j++)
                {
                    i = tag2.addField(true);
                    da = ((TElASN1ConstrainedTag)(tag2.getField(i)));
                    buffer2 = new byte[0];
                    SBPKCS7Utils.saveAlgorithmIdentifier(da, algorithms.getItem(j), buffer2, (byte)0x0, true);
                }
            }
            finally
            {
                Object[] algorithmsRef = new Object[1];
                algorithmsRef[0] = algorithms;
                SBUtils.freeAndNil(algorithmsRef);
            }
        }

        // content info
        if (getSignedData().getPreserveCachedContent() && ((getSignedData().getRawMultipartContent() == null ? 0 : getSignedData().getRawMultipartContent().length) != 0))
        {
            tag1 = ((TElASN1SimpleTag)(signedData.getField(signedData.addField(false))));
            tag1.setWriteHeader(false);
            size = (FSignedData.getEnvelopedContentPrefix() == null ? 0 : FSignedData.getEnvelopedContentPrefix().length) + (FSignedData.getRawMultipartContent() == null ? 0 : FSignedData.getRawMultipartContent().length) + (FSignedData.getEnvelopedContentPostfix() == null ? 0 : FSignedData.getEnvelopedContentPostfix().length);
            buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ size ], false, true);
            SBUtils.sbMove(FSignedData.FEnvelopedContentPrefix, 0, buffer1, 0, (FSignedData.FEnvelopedContentPrefix == null) ? 0 : FSignedData.FEnvelopedContentPrefix.length);
            SBUtils.sbMove(FSignedData.getRawMultipartContent(), 0, buffer1, ((FSignedData.FEnvelopedContentPrefix == null) ? 0 : FSignedData.FEnvelopedContentPrefix.length), (FSignedData.getRawMultipartContent() == null) ? 0 : FSignedData.getRawMultipartContent().length);
            SBUtils.sbMove(FSignedData.FEnvelopedContentPostfix, 0, buffer1, ((FSignedData.FEnvelopedContentPrefix == null) ? 0 : FSignedData.FEnvelopedContentPrefix.length) + ((FSignedData.getRawMultipartContent() == null) ? 0 : FSignedData.getRawMultipartContent().length), (FSignedData.FEnvelopedContentPostfix == null) ? 0 : FSignedData.FEnvelopedContentPostfix.length);
            tag1.setContent(buffer1);
        }
        else
        {
            i = signedData.addField(true);
            da = ((TElASN1ConstrainedTag)(signedData.getField(i)));
            da.setTagId((byte)48);
            {
                oidTag = ((TElASN1SimpleTag)(da.getField(da.addField(false))));
                oidTag.setTagId((byte)6); // content type of the encapsulated content info
                // if content type is not set by user, assume that it is a regular data
                if ((FSignedData.FContentType == null ? 0 : FSignedData.FContentType.length) <= 0)
                    oidTag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
                else
                    oidTag.setContent(SBUtils.cloneArray(FSignedData.FContentType));
            }
            if (FSignedData.getDataSource().getSize() <= 0L)
                da.setUndefSize(FUseUndefSize);
            else
            {
                if (!FUseImplicitContent)
                {
                    // explicitly encoded OCTET STRING
                    i = da.addField(true);
                    da2 = ((TElASN1ConstrainedTag)(da.getField(i)));
                    da2.setTagId((byte)160);
                    da2.setUndefSize(FUseUndefSize);
                    {
                        tag1 = ((TElASN1SimpleTag)(da2.getField(da2.addField(false))));
                        tag1.setTagId((byte)4);
                        FSignedData.getDataSource().clone(tag1.getDataSource());
                    }
                }
                else
                {
                    tag1 = ((TElASN1SimpleTag)(da.getField(da.addField(false))));
                    tag1.setTagId((byte)0xA0);
                    FSignedData.getDataSource().clone(tag1.getDataSource());
                }
                da.setUndefSize(FUseUndefSize);
            }
        }

        // if there are certificates
        if (getSignedData().getPreserveCachedElements() && ((getSignedData().FEncodedCertificates == null ? 0 : getSignedData().FEncodedCertificates.length) != 0))
        {
            // writing IMPLICIT [0] tag
            tag1 = ((TElASN1SimpleTag)(signedData.getField(signedData.addField(false))));
            tag1.setWriteHeader(false);
            tag1.setContent(getSignedData().FEncodedCertificates);
        }
        else
            if (FSignedData.FCertStorage.getCount() > 0)
            {
                i = signedData.addField(true);
                tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
                saveCertificates(FSignedData.FCertStorage, tag2);
                tag2.setTagId((byte)160);
            }

        // if there are CRLs
        if (getSignedData().getPreserveCachedElements() && ((getSignedData().FEncodedCRLs == null ? 0 : getSignedData().FEncodedCRLs.length) != 0))
        {
            // writing IMPLICIT [1] tag
            tag1 = ((TElASN1SimpleTag)(signedData.getField(signedData.addField(false))));
            tag1.setWriteHeader(false);
            tag1.setContent(getSignedData().FEncodedCRLs);

            // writing SignerInfos
            {
                i = signedData.addField(true);
                tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
                saveSignerInfos(tag2, FSignedData.FSignerList);
            }
        }
        else
        {
            if ((FSignedData.FCRLStorage.getCount() > 0) || (FSignedData.FOCSPStorage.getCount() > 0))
            {
                i = signedData.addField(true);
                tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
                saveCRLs(FSignedData.FCRLStorage, FSignedData.FOCSPStorage, tag2);
                tag2.setTagId((byte)161);
            }

            {
                i = signedData.addField(true);
                tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
                saveSignerInfos(tag2, FSignedData.FSignerList);
            }
        }
    }

    /**
     * Saves certificates to the tag.
     */
    protected final void saveCertificates(TElCustomCertStorage storage, TElASN1ConstrainedTag tag)
    {
        byte[] buffer1 = new byte[0];

        TElASN1SimpleTag tag2;

        for (int i = 0, stop = storage.getCount() - 1; i <= stop; i++)
        {
            tag2 = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
            tag2.setWriteHeader(false);
            buffer1 = (byte[])system.fpc_setlength_dynarr_generic(buffer1, new byte [ storage.getCertificate(i).getCertificateSize() ], false, true);
            SBUtils.sbMove(storage.getCertificate(i).getCertificateBinary(), 0, buffer1, 0, (buffer1 == null) ? 0 : buffer1.length);
            tag2.setContent(SBUtils.cloneArray(buffer1));
        }
    }

    /**
     * Saves both CRLs and OCSP responses into a single tag.
     */
    protected final void saveCRLs(TElCustomCRLStorage crlStorage, TElOCSPResponseStorage storage, TElASN1ConstrainedTag tag)
    {
        byte[] buffer = new byte[0];

        TSBInteger size = new TSBInteger();
        TElASN1SimpleTag tag2;
        TElASN1ConstrainedTag tag3;

        for (int i = 0, stop = crlStorage.getCount() - 1; i <= stop; i++)
        {
            tag2 = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
            tag2.setWriteHeader(false);
            TSBInteger.assign(0).fpcDeepCopy(size);
            crlStorage.getCRL(i).saveToBuffer(buffer, size);
            buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte [ TSBInteger.assign(size) ], false, true);
            crlStorage.getCRL(i).saveToBuffer(buffer, size);
            buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte [ TSBInteger.assign(size) ], false, true);
            tag2.setContent(SBUtils.cloneArray(buffer));
        }
        if (storage != null)
        {
            for (int i = 0, stop1 = storage.getCount() - 1; i <= stop1; i++)
            {
                tag3 = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
                tag3.setTagId((byte)161);
                {
                    tag2 = ((TElASN1SimpleTag)(tag3.getField(tag3.addField(false))));
                    tag2.setTagId((byte)6);
                    tag2.setContent(TByteArrayConst.assign(SBOCSPCommon.SB_OID_OCSP_RESPONSE));
                }
                tag2 = ((TElASN1SimpleTag)(tag3.getField(tag3.addField(false))));
                tag2.setWriteHeader(false);
                TSBInteger.assign(0).fpcDeepCopy(size);
                storage.getResponse(i).save(buffer, 0, size);
                buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte [ TSBInteger.assign(size) ], false, true);
                storage.getResponse(i).save(buffer, 0, size);
                buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte [ TSBInteger.assign(size) ], false, true);
                tag2.setContent(SBUtils.cloneArray(buffer));
            }
        }
    }

    /**
     * Saves signer infos to the tag.
     */
    protected final void saveSignerInfos(TElASN1ConstrainedTag tag, ArrayList list)
    {
        tag.setTagId((byte)49);
        for (int i = 0, stop = list.getCount() - 1; i <= stop; i++)
        {
            SBPKCS7.saveSignerInfo(((TElASN1ConstrainedTag)(tag.getField(tag.addField(true)))), ((TElPKCS7Signer)(list.getItem(i))));
        }
    }

    /**
     * Saves digested data to the specified tag.
     */
    protected final void saveDigestedData(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag tag1;
        TElASN1ConstrainedTag tag2;
        TElASN1SimpleTag tag3;
        TElASN1ConstrainedTag d;
        TElASN1ConstrainedTag digestedContent;
        int i;

        // version
        {
            d = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
            d.setTagId((byte)48);
            d.setUndefSize(FUseUndefSize);
            {
                tag1 = ((TElASN1SimpleTag)(d.getField(d.addField(false))));
                tag1.setTagId((byte)2);
                tag1.setContent(SBUtils.getByteArrayFromByte((byte)(FDigestedData.FVersion & (short)0xff)));
            }
        }

        // digestAlgorithm
        {
            i = d.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(d.getField(i)));
            SBPKCS7Utils.saveAlgorithmIdentifier(tag2, FDigestedData.FDigestAlgorithm, FDigestedData.FDigestAlgorithmParams, (byte)0x0, true);
        }

        // contentInfo
        {
            i = d.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(d.getField(i)));
            tag2.setTagId((byte)48);
            {
                tag3 = ((TElASN1SimpleTag)(tag2.getField(tag2.addField(false))));
                tag3.setTagId((byte)0x06);
                tag3.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
            }
            {
                digestedContent = ((TElASN1ConstrainedTag)(tag2.getField(tag2.addField(true))));
                digestedContent.setTagId((byte)160);

                {
                    tag3 = ((TElASN1SimpleTag)(digestedContent.getField(digestedContent.addField(false))));
                    tag3.setTagId((byte)0x04);
                    tag3.setContent(SBUtils.cloneArray(FDigestedData.FContent));
                }
            }
        }

        // digest
        {
            tag1 = ((TElASN1SimpleTag)(d.getField(d.addField(false))));
            tag1.setTagId((byte)0x04);
            tag1.setContent(SBUtils.cloneArray(FDigestedData.FDigest));
        }
    }

    /**
     * Internal routine for saving encrypted data.
     */
    protected final void saveEncryptedData(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag tag2;
        TElASN1SimpleTag tag1;
        int i;

        // version
        {
            tag2 = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
            tag2.setTagId((byte)48);
            tag2.setUndefSize(FUseUndefSize);
            {
                tag1 = ((TElASN1SimpleTag)(tag2.getField(tag2.addField(false))));
                tag1.setTagId((byte)2);
                tag1.setContent(SBUtils.getByteArrayFromByte((byte)(FEncryptedData.FVersion & (short)0xff)));
            }
        }

        // contentInfo
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            saveEncryptedContentInfo(tag, FEncryptedData.FEncryptedContent);
        }
    }

    /**
     * Internal routine for saving signed-and-enveloped data.
     */
    protected final void saveSignedAndEnvelopedData(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag signedData;
        TElASN1SimpleTag tag1;
        TElASN1ConstrainedTag tag2;
        TElASN1ConstrainedTag tag3;
        TElByteArrayList algorithms;
        int i;

        signedData = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
        signedData.setTagId((byte)48);
        signedData.setUndefSize(FUseUndefSize);

        // version
        {
            tag1 = ((TElASN1SimpleTag)(signedData.getField(signedData.addField(false))));
            tag1.setTagId((byte)2);
            tag1.setContent(SBUtils.getByteArrayFromByte((byte)(FSignedAndEnvelopedData.FVersion & (short)0xff)));
        }

        // recipientInfos
        {
            i = signedData.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
            saveRecipientInfos(tag2, FSignedAndEnvelopedData.FRecipientList);
        }

        // digestAlgorithms
        {
            i = signedData.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
            tag2.setTagId((byte)49);
            algorithms = new TElByteArrayList();
            try
            {
                // creating a list of algorithms
                for (int j = 0, stop = FSignedAndEnvelopedData.getSignerCount() - 1; j <= stop; j++)
                {
                    if (algorithms.indexOf(FSignedAndEnvelopedData.getSigner(j).FDigestAlgorithm) == (-1))
                        algorithms.add(FSignedAndEnvelopedData.getSigner(j).FDigestAlgorithm);
                }
                for (int j = 0, stop1 = algorithms.getCount() - 1; j <= stop1; j++)
                {
                    i = tag2.addField(true);
                    tag3 = ((TElASN1ConstrainedTag)(tag2.getField(i)));
                    SBPKCS7Utils.saveAlgorithmIdentifier(tag3, algorithms.getItem(j), null, (byte)0x0, true);
                }
            }
            finally
            {
                Object[] algorithmsRef = new Object[1];
                algorithmsRef[0] = algorithms;
                SBUtils.freeAndNil(algorithmsRef);
            }
        }

        // encryptedInfo
        {
            i = signedData.addField(true);
            tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
            saveEncryptedContentInfo(tag2, FSignedAndEnvelopedData.FEncryptedContent);
        }

        // if there are certificates
        if (FSignedAndEnvelopedData.getPreserveCachedElements() && ((FSignedAndEnvelopedData.FEncodedCertificates == null ? 0 : FSignedAndEnvelopedData.FEncodedCertificates.length) != 0))
        {
            // writing IMPLICIT [0] tag
            tag1 = ((TElASN1SimpleTag)(signedData.getField(signedData.addField(false))));
            tag1.setWriteHeader(false);
            tag1.setContent(FSignedAndEnvelopedData.FEncodedCertificates);
        }
        else
            if (FSignedAndEnvelopedData.FCertStorage.getCount() > 0)
            {
                i = signedData.addField(true);
                tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
                saveCertificates(FSignedAndEnvelopedData.FCertStorage, tag2);
                tag2.setTagId((byte)160);
            }

        // if there are CRLs
        if (FSignedAndEnvelopedData.getPreserveCachedElements() && ((FSignedAndEnvelopedData.FEncodedCRLs == null ? 0 : FSignedAndEnvelopedData.FEncodedCRLs.length) != 0))
        {
            // writing IMPLICIT [1] tag
            tag1 = ((TElASN1SimpleTag)(signedData.getField(signedData.addField(false))));
            tag1.setWriteHeader(false);
            tag1.setContent(FSignedAndEnvelopedData.FEncodedCRLs);

            // writing SignerInfos
            {
                i = signedData.addField(true);
                tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
                saveSignerInfos(tag2, FSignedAndEnvelopedData.FSignerList);
            }
        }
        else
        {
            if ((FSignedAndEnvelopedData.FCRLStorage.getCount() > 0) || (FSignedAndEnvelopedData.FOCSPStorage.getCount() > 0))
            {
                i = signedData.addField(true);
                tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
                saveCRLs(FSignedAndEnvelopedData.FCRLStorage, FSignedAndEnvelopedData.FOCSPStorage, tag2);
                tag2.setTagId((byte)161);
            }

            {
                i = signedData.addField(true);
                tag2 = ((TElASN1ConstrainedTag)(signedData.getField(i)));
                saveSignerInfos(tag2, FSignedAndEnvelopedData.FSignerList);
            }
        }
    }

    /**
     * Internal routine for saving authenticated data.
     */
    protected final void saveAuthenticatedData(TElASN1ConstrainedTag tag)
    {
        int i;
        TElASN1ConstrainedTag tag2;
        TElASN1SimpleTag tag1;
        TElASN1ConstrainedTag contentInfoCT;

        // version
        {
            tag2 = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
            tag2.setTagId((byte)48);
            tag2.setUndefSize(FUseUndefSize);
            {
                tag1 = ((TElASN1SimpleTag)(tag2.getField(tag2.addField(false))));
                tag1.setTagId((byte)2);
                tag1.setContent(SBUtils.getByteArrayFromByte((byte)(FAuthenticatedData.FVersion & (short)0xff)));
            }
        }

        // originatorInfo
        if (FAuthenticatedData.FOriginatorCertificates.getCount() > 0 || FAuthenticatedData.FOriginatorCRLs.getCount() > 0)
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            saveOriginatorInfo(tag, FAuthenticatedData.FOriginatorCertificates, FAuthenticatedData.FOriginatorCRLs);
        }

        // recipientInfos
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            saveRecipientInfos(tag, FAuthenticatedData.FRecipientList);
        }

        // MAC algorithm identifier
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            SBPKCS7Utils.saveAlgorithmIdentifier(tag, FAuthenticatedData.FMacAlgorithm, null, (byte)0x0, true);
        }

        // digest algorithm identifier
        if (FAuthenticatedData.FAuthenticatedAttributes.getCount() > 0)
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            SBPKCS7Utils.saveAlgorithmIdentifier(tag, FAuthenticatedData.FDigestAlgorithm, null, (byte)0xa1, true);
        }

        // contentInfo
        {
            tag = ((TElASN1ConstrainedTag)(tag2.getField(tag2.addField(true))));
            tag.setTagId((byte)0x30);
            {
                tag1 = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
                tag1.setTagId((byte)0x06);
                tag1.setContent(FAuthenticatedData.FContentType);
            }
            {
                contentInfoCT = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
                contentInfoCT.setTagId((byte)160);

                if (FAuthenticatedData.getContentPartCount() > 1)
                {
                    contentInfoCT = ((TElASN1ConstrainedTag)(contentInfoCT.getField(contentInfoCT.addField(true))));
                    contentInfoCT.setTagId((byte)0x24);
                    for (int j = 0, stop = FAuthenticatedData.getContentPartCount() - 1; j <= stop; j++)
                    {
                        tag1 = ((TElASN1SimpleTag)(contentInfoCT.getField(contentInfoCT.addField(false))));
                        tag1.setTagId((byte)0x04);
                        FAuthenticatedData.getContentPart(j).clone(tag1.getDataSource());
                    }
                }
                else
                {
                    tag1 = ((TElASN1SimpleTag)(contentInfoCT.getField(contentInfoCT.addField(false))));
                    tag1.setTagId((byte)0x04);
                    FAuthenticatedData.getDataSource().clone(tag1.getDataSource());
                }
            }
        }

        // authenticated attributes
        if (FAuthenticatedData.FAuthenticatedAttributes.getCount() > 0)
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            SBPKCS7Utils.saveAttributes(tag, FAuthenticatedData.FAuthenticatedAttributes, (byte)49);
            tag.setTagId((byte)162);
        }

        // Mac
        {
            tag1 = ((TElASN1SimpleTag)(tag2.getField(tag2.addField(false))));
            tag1.setTagId((byte)0x04);
            tag1.setContent(FAuthenticatedData.FMac);
        }

        // unauthenticated attributes
        if (FAuthenticatedData.FUnauthenticatedAttributes.getCount() > 0)
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            SBPKCS7Utils.saveAttributes(tag, FAuthenticatedData.FUnauthenticatedAttributes, (byte)49);
            tag.setTagId((byte)163);
        }
    }

    /**
     * Internal routine for saving AuthEnveloped data
     */
    protected final void saveAuthEnvelopedData(TElASN1ConstrainedTag tag)
    {
        int i;

        TElASN1ConstrainedTag tag2;
        TElASN1SimpleTag tag1;
        // version
        {
            tag2 = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
            tag2.setTagId((byte)48);
            tag2.setUndefSize(FUseUndefSize);
            {
                tag1 = ((TElASN1SimpleTag)(tag2.getField(tag2.addField(false))));
                tag1.setTagId((byte)2);
                tag1.setContent(SBUtils.getByteArrayFromByte((byte)(FAuthEnvelopedData.FVersion & (short)0xff)));
            }
        }
        // originatorInfo
        if (FAuthEnvelopedData.FOriginatorCertificates.getCount() > 0 || FAuthEnvelopedData.FOriginatorCRLs.getCount() > 0)
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            saveOriginatorInfo(tag, FAuthEnvelopedData.FOriginatorCertificates, FAuthEnvelopedData.FOriginatorCRLs);
        }
        // recipientInfos
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            saveRecipientInfos(tag, FAuthEnvelopedData.FRecipientList);
        }
        // Encrypted Content info
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            saveEncryptedContentInfo(tag, FAuthEnvelopedData.FAuthEncryptedContent);
        }
        // authenticated attributes
        if (FAuthEnvelopedData.FAuthenticatedAttributes.getCount() > 0)
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            SBPKCS7Utils.saveAttributes(tag, FAuthEnvelopedData.FAuthenticatedAttributes, (byte)49);
            tag.setTagId((byte)162);
        }
        // Mac
        {
            tag1 = ((TElASN1SimpleTag)(tag2.getField(tag2.addField(false))));
            tag1.setTagId((byte)0x04);
            if (FAuthEnvelopedData.FMacDataSource == null)
                tag1.setContent(SBUtils.cloneArray(FAuthEnvelopedData.FMac));
            else
                FAuthEnvelopedData.FMacDataSource.clone(tag1.getDataSource());
        }
        // unauthenticated attributes
        if (FAuthEnvelopedData.FUnauthenticatedAttributes.getCount() > 0)
        {
            i = tag2.addField(true);
            tag = ((TElASN1ConstrainedTag)(tag2.getField(i)));
            SBPKCS7Utils.saveAttributes(tag, FAuthEnvelopedData.FUnauthenticatedAttributes, (byte)49);
            tag.setTagId((byte)163);
        }
    }

    /**
     * Saves the message to a tag.
     */
    protected final void saveMessage(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag tag2;
        TElASN1ConstrainedTag tag1;

        tag2 = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
        tag2.setTagId((byte)0x06);
        tag1 = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
        tag1.setTagId((byte)0xA0);
        tag1.setUndefSize(FUseUndefSize);

        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctEnvelopedData.fpcOrdinal())
        {
            tag2.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_ENVELOPED_DATA));
            saveEnvelopedData(tag1);
        }
        else
        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctSignedData.fpcOrdinal())
        {
            tag2.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_SIGNED_DATA));
            saveSignedData(tag1);
        }
        else
        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctDigestedData.fpcOrdinal())
        {
            tag2.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DIGESTED_DATA));
            saveDigestedData(tag1);
        }
        else
        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctEncryptedData.fpcOrdinal())
        {
            tag2.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_ENCRYPTED_DATA));
            saveEncryptedData(tag1);
        }
        else
        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctData.fpcOrdinal())
        {
            // oid that identifies this container
            tag2.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
            {
                tag2 = ((TElASN1SimpleTag)(tag1.getField(tag1.addField(false))));
                tag2.setTagId((byte)0x04);
                tag2.setContent(SBUtils.cloneArray(FData));
            }
        }
        else
        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctSignedAndEnvelopedData.fpcOrdinal())
        {
            tag2.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_SIGNED_AND_ENVELOPED_DATA));
            saveSignedAndEnvelopedData(tag1);
        }
        else
        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctAuthenticatedData.fpcOrdinal())
        {
            tag2.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_AUTHENTICATED_DATA));
            saveAuthenticatedData(tag1);
        }
        else
        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctCompressedData.fpcOrdinal())
        {
            tag2.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_COMPRESSED_DATA));
            saveCompressedData(tag1);
        }
        else
        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctTimestampedData.fpcOrdinal())
        {
            tag2.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_TIMESTAMPED_DATA));
            saveTimestampedData(tag1);
        }
        else
        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctAuthEnvelopedData.fpcOrdinal())
        {
            tag2.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_AUTH_ENVELOPED_DATA));
            saveAuthEnvelopedData(tag1);
        }
        else
        if (FContentType.fpcOrdinal() == TSBPKCS7ContentType.ctUnknown.fpcOrdinal())
        {
            if ((FCustomContentType == null ? 0 : FCustomContentType.length) > 0)
            {
                tag2.setContent(FCustomContentType);
                {
                    tag2 = ((TElASN1SimpleTag)(tag1.getField(tag1.addField(false))));
                    tag2.setTagId((byte)0x04);
                    tag2.setWriteHeader(false);
                    tag2.setContent(SBUtils.cloneArray(FData));
                }
            }
        }
    }

    /**
     * Sets the internal data for Data content type of a PKCS7 message.
     */
    public final void setData(byte[] value)
    {
        FData = SBUtils.cloneArray(value);
    }

    /**
     * Sets content type - custom. The Data property must contain the value.
     */
    public final void setCustomContentType(byte[] value)
    {
        FCustomContentType = SBUtils.cloneArray(value);
    }

    public TElPKCS7Message()
    {
        FMessage = TElASN1ConstrainedTag.createInstance();
        FContentType = TSBPKCS7ContentType.ctData;
        FEnvelopedData = new TElPKCS7EnvelopedData();
        FEnvelopedData.FOwner = this;
        FCompressedData = new TElPKCS7CompressedData();
        FCompressedData.FOwner = this;
        FSignedData = new TElPKCS7SignedData();
        FSignedData.FOwner = this;
        FDigestedData = new TElPKCS7DigestedData();
        FEncryptedData = new TElPKCS7EncryptedData();
        FEncryptedData.FOwner = this;
        FSignedAndEnvelopedData = new TElPKCS7SignedAndEnvelopedData();
        FSignedAndEnvelopedData.FOwner = this;
        FAuthenticatedData = new TElPKCS7AuthenticatedData();
        FTimestampedData = new TElPKCS7TimestampedData();
        FAuthEnvelopedData = new TElPKCS7AuthEnvelopedData();
        FAuthEnvelopedData.FOwner = this;
        FUseImplicitContent = false;
        FUseUndefSize = true;
        FNoOuterContentInfo = false;
        FAllowUnknownContentTypes = true;
        FCustomContentType = SBUtils.emptyArray();
    }

    @Override
    public void Destroy()
    {
        Object[] copyOfLocalVars = new Object[1];

        copyOfLocalVars[0] = FMessage;
        SBUtils.freeAndNil(copyOfLocalVars);
        FMessage = (TElASN1ConstrainedTag) copyOfLocalVars[0];

        copyOfLocalVars = new Object[1];
        copyOfLocalVars[0] = FEnvelopedData;
        SBUtils.freeAndNil(copyOfLocalVars);
        FEnvelopedData = (TElPKCS7EnvelopedData) copyOfLocalVars[0];

        copyOfLocalVars = new Object[1];
        copyOfLocalVars[0] = FCompressedData;
        SBUtils.freeAndNil(copyOfLocalVars);
        FCompressedData = (TElPKCS7CompressedData) copyOfLocalVars[0];

        copyOfLocalVars = new Object[1];
        copyOfLocalVars[0] = FSignedData;
        SBUtils.freeAndNil(copyOfLocalVars);
        FSignedData = (TElPKCS7SignedData) copyOfLocalVars[0];

        copyOfLocalVars = new Object[1];
        copyOfLocalVars[0] = FDigestedData;
        SBUtils.freeAndNil(copyOfLocalVars);
        FDigestedData = (TElPKCS7DigestedData) copyOfLocalVars[0];

        copyOfLocalVars = new Object[1];
        copyOfLocalVars[0] = FEncryptedData;
        SBUtils.freeAndNil(copyOfLocalVars);
        FEncryptedData = (TElPKCS7EncryptedData) copyOfLocalVars[0];

        copyOfLocalVars = new Object[1];
        copyOfLocalVars[0] = FSignedAndEnvelopedData;
        SBUtils.freeAndNil(copyOfLocalVars);
        FSignedAndEnvelopedData = (TElPKCS7SignedAndEnvelopedData) copyOfLocalVars[0];

        copyOfLocalVars = new Object[1];
        copyOfLocalVars[0] = FAuthenticatedData;
        SBUtils.freeAndNil(copyOfLocalVars);
        FAuthenticatedData = (TElPKCS7AuthenticatedData) copyOfLocalVars[0];

        copyOfLocalVars = new Object[1];
        copyOfLocalVars[0] = FTimestampedData;
        SBUtils.freeAndNil(copyOfLocalVars);
        FTimestampedData = (TElPKCS7TimestampedData) copyOfLocalVars[0];

        copyOfLocalVars = new Object[1];
        copyOfLocalVars[0] = FAuthEnvelopedData;
        SBUtils.freeAndNil(copyOfLocalVars);
        FAuthEnvelopedData = (TElPKCS7AuthEnvelopedData) copyOfLocalVars[0];

        byte[][] dataRef = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef, 0);
        dataRef[0] = FData;
        byte[][] customContentTypeRef = new byte[1][];
        system.fpc_initialize_array_dynarr(customContentTypeRef, 0);
        customContentTypeRef[0] = FCustomContentType;
        SBUtils.releaseArrays(dataRef, customContentTypeRef);
        FData = dataRef[0];
        FCustomContentType = customContentTypeRef[0];
        super.Destroy();
    }

    /**
     * Resets all internal structures.
     */
    public final void reset()
    {
        clear();
        FMessage.clear();
    }

    /**
     * Loads the structure from a buffer, decoding base64 input if needed.
     * Returns 0 on success or an error code.
     */
    public final int loadFromBuffer(byte[] buffer)
    {
        byte[] newBuffer = new byte[0];

        int size;
        int result;

        FMessage.clear();
        clear();
        try
        {
            if (!SBPEM.isBase64UnicodeSequence(buffer, 0, (buffer == null) ? 0 : buffer.length))
            {
                if (!SBPEM.isBase64Sequence(buffer, 0, (buffer == null) ? 0 : buffer.length))
                {
                    newBuffer = SBUtils.cloneArray(buffer);
                    size = ((buffer == null) ? 0 : buffer.length);
                }
                else
                {
                    size = ((buffer == null) ? 0 : buffer.length);
                    newBuffer = (byte[])system.fpc_setlength_dynarr_generic(newBuffer, new byte [ size ], false, true);
                    {
                        byte[][] bufferRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(bufferRef, 0);
                        bufferRef[0] = newBuffer;
                        int[] sizeRef = new int[1];
                        sizeRef[0] = size;
                        SBEncoding.base64Decode(buffer, bufferRef, sizeRef);
                        newBuffer = bufferRef[0];
                        size = sizeRef[0];
                    }
                }
            }
            else
            {
                size = ((buffer == null) ? 0 : buffer.length);
                newBuffer = (byte[])system.fpc_setlength_dynarr_generic(newBuffer, new byte [ size ], false, true);
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = newBuffer;
                    int[] sizeRef = new int[1];
                    sizeRef[0] = size;
                    SBEncoding.base64UnicodeDecode(buffer, bufferRef, sizeRef);
                    newBuffer = bufferRef[0];
                    size = sizeRef[0];
                }
            }
            result = 0;
            try
            {
                if (FMessage.loadFromBufferSingle(newBuffer, 0, size) == (-1))
                    result = 7681;
            }
            catch (EElASN1RestrictionViolationError e)
            {
                result = 7715;
            }
            catch (java.lang.Exception e)
            {
                if (SBBaseClasses.defaultExceptionHandler(e))
                    throw e;
                result = 7681;
            }
            if (result != 0)
                FMessage.clear();
            else
                result = processMessage();
        }
        finally
        {
            byte[][] newBufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(newBufferRef, 0);
            newBufferRef[0] = newBuffer;
            SBUtils.releaseArray(newBufferRef);
            newBuffer = newBufferRef[0];
        }

        return result;
    }

    /**
     * Saves internal structures to a buffer.
     */
    public final boolean saveToBuffer(byte[][] buffer, int[] size)
    {
        boolean result;

        FMessage.clear();
        FMessage.setTagId((byte)0x30);
        FMessage.setUndefSize(FUseUndefSize);
        saveMessage(FMessage);
        {
            byte[][] bufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bufferRef, 0);
            bufferRef[0] = buffer[0];
            int[] sizeRef = new int[1];
            sizeRef[0] = size[0];
            result = FMessage.saveToBuffer(bufferRef, sizeRef);
            buffer[0] = bufferRef[0];
            size[0] = sizeRef[0];
        }

        return result;
    }

    /**
     * Saves internal structures to a buffer.
     */
    public final boolean saveToBuffer(byte[] buffer, TSBInteger size)
    {
        boolean result;

        int sz1 = size.value;
        {
            byte[][] bufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bufferRef, 0);
            bufferRef[0] = buffer;
            int[] sizeRef = new int[1];
            sizeRef[0] = sz1;
            result = saveToBuffer(bufferRef, sizeRef);
            buffer = bufferRef[0];
            sz1 = sizeRef[0];
        }
        size.value = sz1;

        return result;
    }

    /**
     * Loads the structure from a stream.
     * Returns 0 on success or an error code.
     */
    public final int loadFromStream(TElStream input, int size)
    {
        int result;

        FMessage.clear();
        clear();
        FMessage.setMaxSimpleTagLength(8192);
        if (!FMessage.loadFromStreamSingle(input, size))
        {
            result = 7681;
            FMessage.clear();
        }
        else
            result = processMessage();

        return result;
    }

    /**
     * Loads the structure from a stream.
     * Returns 0 on success or an error code.
     */
    public final int loadFromStream(TElStream input, boolean disableLengthLimits, int size)
    {
        int result;

        FMessage.clear();
        clear();
        FMessage.setMaxSimpleTagLength(8192);
        if (!FMessage.loadFromStreamSingle(input, disableLengthLimits, size))
        {
            result = 7681;
            FMessage.clear();
        }
        else
            result = processMessage();

        return result;
    }

    /**
     * Saves internal structures to a stream.
     */
    public final void saveToStream(TElStream output)
    {
        FMessage.clear();
        FMessage.setTagId((byte)0x30);
        FMessage.setUndefSize(FUseUndefSize);
        saveMessage(FMessage);
        FMessage.saveToStream(output);
    }

    /**
     * Determines PKCS7 content type.
     */
    public TSBPKCS7ContentType getContentType()
    {
        TSBPKCS7ContentType ctData = TSBPKCS7ContentType.ctData;
        return FContentType;
    }

    public void setContentType(TSBPKCS7ContentType value)
    {
        FContentType = value;
    }

    /**
     * Contains the data of the ctData PKCS7 message.
     */
    public byte[] getData()
    {
        byte[] emptyData = new byte[0];
        return FData;
    }

    /**
     * Contains properties specific to the ctEnvelopedData PKCS7 message.
     */
    public TElPKCS7EnvelopedData getEnvelopedData()
    {
        TElPKCS7EnvelopedData temp;
        temp = null;
        return FEnvelopedData;
    }

    /**
     * Contains properties specific to the ctCompressedData PKCS7 message.
     */
    public TElPKCS7CompressedData getCompressedData()
    {
        TElPKCS7CompressedData temp;
        temp = null;
        return FCompressedData;
    }

    /**
     * Contains properties specific to ctSignedData PKCS7 message.
     */
    public TElPKCS7SignedData getSignedData()
    {
        TElPKCS7SignedData temp;
        temp = null;
        return FSignedData;
    }

    /**
     * Contains properties specific to the ctDigestedData PKCS7 message.
     */
    public TElPKCS7DigestedData getDigestedData()
    {
        TElPKCS7DigestedData temp;
        temp = null;
        return FDigestedData;
    }

    /**
     * Contains properties specific to the ctEncryptedData PKCS7 message.
     */
    public TElPKCS7EncryptedData getEncryptedData()
    {
        TElPKCS7EncryptedData temp;
        temp = null;
        return FEncryptedData;
    }

    /**
     * Contains properties specific to the ctSignedAndEnvelopedData PKCS7 message.
     */
    public TElPKCS7SignedAndEnvelopedData getSignedAndEnvelopedData()
    {
        TElPKCS7SignedAndEnvelopedData temp;
        temp = null;
        return FSignedAndEnvelopedData;
    }

    /**
     * Contains properties specific to the ctAuthenticatedData PKCS7 message.
     */
    public TElPKCS7AuthenticatedData getAuthenticatedData()
    {
        TElPKCS7AuthenticatedData temp;
        temp = null;
        return FAuthenticatedData;
    }

    /**
     * Contains properties specific to ctTimestampedData PKCS7 message.
     */
    public TElPKCS7TimestampedData getTimestampedData()
    {
        TElPKCS7TimestampedData temp;
        temp = null;
        return FTimestampedData;
    }

    /**
     * Contains properties specific to ctAuthEnvelopedData PKCS7 message.
     */
    public TElPKCS7AuthEnvelopedData getAuthEnvelopedData()
    {
        TElPKCS7AuthEnvelopedData temp;
        temp = null;
        return FAuthEnvelopedData;
    }

    public boolean getUseImplicitContent()
    {
        boolean useImplicitContent = false;
        return FUseImplicitContent;
    }

    public void setUseImplicitContent(boolean value)
    {
        FUseImplicitContent = value;
    }

    /**
     * Sets whether undefined length encoding is used for the constructed tags.
     */
    public boolean getUseUndefSize()
    {
        boolean useUndefSize = false;
        return FUseUndefSize;
    }

    public void setUseUndefSize(boolean value)
    {
        FUseUndefSize = value;
    }

    /**
     * Specifies whether or not there is a ContentInfo at the outer level of the message.
     */
    public boolean getNoOuterContentInfo()
    {
        boolean noOuterContentInfo = false;
        return FNoOuterContentInfo;
    }

    public void setNoOuterContentInfo(boolean value)
    {
        FNoOuterContentInfo = value;
    }

    /**
     * Allows unknown PKCS7 content types.
     */
    public boolean getAllowUnknownContentTypes()
    {
        boolean allowUnknownContentTypes = false;
        return FAllowUnknownContentTypes;
    }

    public void setAllowUnknownContentTypes(boolean value)
    {
        FAllowUnknownContentTypes = value;
    }

    /**
     * Contains the content type of the message, if it cannot be discriminated by the defined values.
     */
    public byte[] getCustomContentType()
    {
        byte[] emptyData = new byte[0];
        return FCustomContentType;
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
