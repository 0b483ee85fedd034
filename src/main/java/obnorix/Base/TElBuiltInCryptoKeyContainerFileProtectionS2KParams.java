package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInCryptoKeyContainerFileProtectionS2KParams extends TObject
{
    protected byte[] FS2KAlgorithm;
    protected byte[] FS2KParams;
    protected byte[] FS2KSalt;
    protected int FS2KIterationCount;
    protected int FS2KKeyLength;
    protected int FS2KPRF;
    
    protected final void processPBKDF2Params(byte[] AParams)
    {
        byte[] params;
        TElASN1ConstrainedTag kdf1tag = null;
        int i = 0;
        int offs = 0;
        TElASN1ConstrainedTag kdf2tag = null;
        byte[] alg = new byte[0];
        alg = new byte[0];
        params = new byte[0];

        kdf1tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!kdf1tag.loadFromBuffer(AParams, 0, AParams == null ? 0 : AParams.length))
            {
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
            }
            if (!(kdf1tag.getCount() == 1 && kdf1tag.getField(0).checkType((byte)(0x30), true)))
            {
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
            }
            kdf2tag = (TElASN1ConstrainedTag)(kdf1tag.getField(0));
            if (kdf2tag.getCount() <= i || !kdf2tag.getField(i).checkType((byte)(0x04), false))
            {
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
            }
            FS2KSalt = ((TElASN1SimpleTag)(kdf2tag.getField(i))).getContent();
            offs = offs + 1;
            if (kdf2tag.getCount() <= offs || !kdf2tag.getField(offs).checkType((byte)(0x02), false))
            {
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
            }
            FS2KIterationCount = SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)(kdf2tag.getField(offs))));
            offs = offs + 1;
            if (kdf2tag.getCount() > offs && kdf2tag.getField(offs).checkType((byte)(0x02), false))
            {
                FS2KKeyLength = SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)(kdf2tag.getField(offs))));
                offs = offs + 1;
            }

            if (kdf2tag.getCount() <= offs)
            {
                alg = TByteArrayConst.assign(SBConstants.SB_OID_RSA_HMACSHA1);
                params = SBUtils.bytesOfString("\u0005\u0000");
                
            }
            else
            {
                if (kdf2tag.getField(offs).checkType((byte)(0x30), true))
                {
                    byte[][] arrpbyte1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(arrpbyte1, 0);
                    arrpbyte1[0] = alg;
                    byte[][] arrpbyte4 = new byte[1][];
                    system.fpc_initialize_array_dynarr(arrpbyte4, 0);
                    arrpbyte4[0] = params;
                    int procResult = SBPKCS7Utils.processAlgorithmIdentifier((kdf2tag.getField(offs)), arrpbyte1, arrpbyte4, false);
                    alg = arrpbyte1[0];
                    params = arrpbyte4[0];
                    if (procResult != 0)
                    {
                        throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
                    }
                    offs = offs + 1;
                }

            }

            FS2KPRF = SBConstants.getAlgorithmByOID(alg, false);
            SBConstants.getHashAlgorithmByHMACAlgorithm((FS2KPRF));
            if (kdf2tag.getCount() > offs)
            {
                throw new EElBuiltInCryptoKeyContainerFileError(88138, "Unsupported S2K algorithm");
            }

            
        }
        finally
        {
            Object[] arr1 = new Object[1];
            arr1[0] = kdf1tag;
            SBUtils.freeAndNil(arr1);
            kdf1tag = (TElASN1ConstrainedTag)(arr1[0]);
            byte[][] arrpbyte2 = new byte[1][];
            system.fpc_initialize_array_dynarr(arrpbyte2, 0);
            arrpbyte2[0] = alg;
            byte[][] arrpbyte3 = new byte[1][];
            system.fpc_initialize_array_dynarr(arrpbyte3, 0);
            arrpbyte3[0] = params;
            SBUtils.releaseArrays(arrpbyte2, arrpbyte3);
        }
        
    }
    
    protected final byte[] savePBKDF2Params()
    {
        byte[] result = new byte[0];
        byte[] data = new byte[0];
        TElASN1ConstrainedTag kdf1tag = null;
        TElASN1ConstrainedTag kdf2tag = null;
        TElASN1SimpleTag stag = null;
        int fld = 0;
        kdf1tag = new TElASN1ConstrainedTag();
        data = new byte[0];

        try
        {
            kdf1tag.setTagId((byte)(0x30));
            stag = ((TElASN1SimpleTag)(kdf1tag.getField(kdf1tag.addField(false))));

            stag.setTagId((byte)(0x04));
            stag.setContent(FS2KSalt);
            stag = ((TElASN1SimpleTag)(kdf1tag.getField(kdf1tag.addField(false))));

            stag.setTagId((byte)(0x02));
            SBASN1Tree.asn1WriteInteger(stag, FS2KIterationCount);
            kdf2tag = ((TElASN1ConstrainedTag)(kdf1tag.getField(kdf1tag.addField(true))));
            kdf2tag.setTagId((byte)(0x30));
            SBPKCS7Utils.saveAlgorithmIdentifier(kdf2tag, SBConstants.getOIDByAlgorithm(FS2KPRF), SBUtils.emptyArray(), (byte)(0), true);
            fld = 0;
            byte[][] arrpbyte1 = new byte[1][];
                system.fpc_initialize_array_dynarr(arrpbyte1, 0);

                arrpbyte1[0] = data;
                int[] arri1 = new int[1];
                arri1[0] = fld;
                kdf1tag.saveToBuffer(arrpbyte1, arri1);
                data = arrpbyte1[0];
                fld = arri1[0];
                data = (byte[])(system.fpc_setlength_dynarr_generic(data, new byte[fld], false, true));

                byte[][] arrpbyte2 = new byte[1][];
                system.fpc_initialize_array_dynarr(arrpbyte2, 0);

                arrpbyte2[0] = data;
                int[] arri2 = new int[1];
                arri2[0] = fld;
                kdf1tag.saveToBuffer(arrpbyte2, 0, arri2);
                result = arrpbyte2[0];
                fld = arri2[0];
                result = (byte[])(system.fpc_setlength_dynarr_generic(result, new byte[fld], false, true));
            

            
        }
        finally
        {
            Object[] arr1 = new Object[1];
            arr1[0] = kdf1tag;
            SBUtils.freeAndNil(arr1);
            kdf1tag = (TElASN1ConstrainedTag)(arr1[0]);
        }
        
        return result;
    }
    
    public TElBuiltInCryptoKeyContainerFileProtectionS2KParams()
    {
        reset();
    }
    
    public final void init(int AAlgorithm, int ASaltSize, int AIterationCount, int AHashAlgorithm)
    {
        FS2KAlgorithm = SBConstants.getOIDByPBEAlgorithm(AAlgorithm);
        FS2KSalt = (byte[])(system.fpc_setlength_dynarr_generic(FS2KSalt, new byte[ASaltSize], false, true));
        SBRandom.sbRndGenerate(FS2KSalt, 0, FS2KSalt == null ? 0 : FS2KSalt.length);
        FS2KIterationCount = AIterationCount;
        FS2KKeyLength = 0;
        FS2KPRF = AHashAlgorithm;
        FS2KParams = savePBKDF2Params();
    }
    
    public final void regenerateSalt()
    {
        int len = 0;

        if ((FS2KSalt == null ? 0 : FS2KSalt.length) <= 0)
        {
            len = SBCryptoProvBuiltIn.SB_DEF_SALT_SIZE;
        }
        else
        {
            len = FS2KSalt == null ? 0 : FS2KSalt.length;
        }

        FS2KSalt = (byte[])(system.fpc_setlength_dynarr_generic(FS2KSalt, new byte[len], false, true));
        SBRandom.sbRndGenerate(FS2KSalt, 0, FS2KSalt == null ? 0 : FS2KSalt.length);
        FS2KParams = savePBKDF2Params();
    }
    
    public final void reset()
    {
        FS2KAlgorithm = SBUtils.emptyArray();
        FS2KParams = SBUtils.emptyArray();
        FS2KSalt = SBUtils.emptyArray();
        FS2KIterationCount = 0;
        FS2KKeyLength = 0;
        FS2KPRF = 32767;
    }
    
    public final void assign(TElBuiltInCryptoKeyContainerFileProtectionS2KParams source)
    {
        FS2KAlgorithm = source.FS2KAlgorithm;
        FS2KParams = source.FS2KParams;
        FS2KSalt = source.FS2KSalt;
        FS2KIterationCount = source.FS2KIterationCount;
        FS2KKeyLength = source.FS2KKeyLength;
        FS2KPRF = source.FS2KPRF;
    }
    
    public final void loadS2KParams(TElASN1ConstrainedTag ATag)
    {
        byte[] algorithm = new byte[0];
        byte[] parameters = new byte[0];
        reset();
        algorithm = new byte[0];
        parameters = new byte[0];
        byte[][] arrpbyte2 = new byte[1][];
        system.fpc_initialize_array_dynarr(arrpbyte2, 0);
        arrpbyte2[0] = algorithm;
        byte[][] arrpbyte3 = new byte[1][];
        system.fpc_initialize_array_dynarr(arrpbyte3, 0);
        arrpbyte3[0] = parameters;
        int procResult = SBPKCS7Utils.processAlgorithmIdentifier(ATag, arrpbyte2, arrpbyte3, false);
        algorithm = arrpbyte2[0];
        parameters = arrpbyte3[0];
        if (procResult != 0)
        {
            throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
        }
        FS2KAlgorithm = algorithm;
        FS2KParams = parameters;
        if (SBUtils.compareContent(FS2KAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_PBKDF2)))
        {
            processPBKDF2Params(FS2KParams);
        }

    }
    
    public final void saveS2KParams(TElASN1ConstrainedTag ATag)
    {
        FS2KParams = savePBKDF2Params();
        SBPKCS7Utils.saveAlgorithmIdentifier(ATag, FS2KAlgorithm, FS2KParams, (byte)(0), true);
    }
    
    public byte[] getS2KAlgorithm()
    {
        byte[] result = new byte[0];

        result = FS2KAlgorithm;
        return result;
    }
    
    public byte[] getS2KParams()
    {
        byte[] result = new byte[0];

        result = FS2KParams;
        return result;
    }
    
    public byte[] getS2KSalt()
    {
        byte[] result = new byte[0];

        result = FS2KSalt;
        return result;
    }
    
    public int getS2KIterationCount()
    {
        int result = 0;

        result = FS2KIterationCount;
        return result;
    }
    
    public int getS2KKeyLength()
    {
        int result = 0;

        result = FS2KKeyLength;
        return result;
    }
    
    public int getS2KPRF()
    {
        int result = 0;

        result = FS2KPRF;
        return result;
    }
    
    public static void  fpc_init_typed_consts_helper()
    {
    }
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
}
