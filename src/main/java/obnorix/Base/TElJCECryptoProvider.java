package obnorix.Base;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.ShortstringClass;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElJCECryptoProvider extends TElCustomCryptoProvider
{
    ArrayList FKeys;
  
    ArrayList FContexts;
  
    TElSharedResource FLock;
  
    Provider FJCEProvider;
  
    String FStorePIN;
  
    String FStoreType;
  
    ByteArrayOutputStream FHash;
    
    final void clearKeys() { 
        int VCnt = 0;
        VCnt = 0;
        FLock.waitToWrite();
        try {
            VCnt = FKeys.getCount() - 1;
            int VTmp = 0;
            if (VCnt >= VTmp) {
                int VIndex = -1;
                do {
                    VIndex++;
                    doDestroyObject((TObject) FKeys.getItem(VIndex));
                    ((TElCustomCryptoKey) FKeys.getItem(VIndex)).Free();
                } while (!(VCnt <= VIndex));
            }
            FKeys.clear();
        } finally {
            FLock.done();
        }
    }
    
    final void clearContexts() { 
        int VCnt = 0;
        VCnt = 0;
        FLock.waitToWrite();
        try {
            VCnt = FContexts.getCount() - 1;
            int VTmp = 0;
            if (VCnt >= VTmp) {
                int VIndex = -1;
                do {
                    VIndex++;
                    doDestroyObject((TObject) FContexts.getItem(VIndex));
                    ((TElCustomCryptoContext) FContexts.getItem(VIndex)).Free();
                } while (!(VCnt <= VIndex));
            }
            FContexts.clear();
        } finally {
            FLock.done();
        }
    }
    
    final TElCustomCryptoKey internalCreateKey(int AAlgorithm, int AMode, byte[] AOID, byte[] AParams, TElCPParameters AParameters) { 
        TElCustomCryptoKey result = null;
        TElCustomCryptoKey Temp = null;
        /* 32767 means that the algorithm is given by its OID */
        if (AAlgorithm == 32767) {
            AAlgorithm = SBConstants.getAlgorithmByOID(AOID, false);
        }
        if (!isAlgorithmSupported(AAlgorithm, 0)) {
            throw new EElJCECryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{ AAlgorithm }));
        }
        Temp = new TElJCECryptoKey(this, AAlgorithm, getStoreType());
        if (AParameters != null) {
            int VCnt = 0;
            VCnt = AParameters.getCount() - 1;
            int VTmp = 0;
            if (VCnt >= VTmp) {
                int VIndex = -1;
                do {
                    VIndex++;
                    Temp.setKeyProp(AParameters.getOID(VIndex), AParameters.getValue(VIndex));
                } while (!(VCnt <= VIndex));
            }
        }
        FLock.waitToWrite();
        try {
            FKeys.add_2(Temp);
            doCreateObject(Temp);
        } finally {
            FLock.done();
        }
        result = Temp;
        return result;
    }
    
    final void internalEncryptInit(TElCustomCryptoContext AContext) { 
        try {
            TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 1:
                    /* symmetric algorithm */
                    VContext.FCipher.init(Cipher.ENCRYPT_MODE, VContext.FKey.getSecretKey(), new IvParameterSpec(SBUtils.byteArrayToJByteArray(VContext.FKey.FIV)));
                    break;
                case 2:
                    /* public key algorithm */
                    VContext.FSpool = new byte[0];
                    VContext.FCipher.init(Cipher.ENCRYPT_MODE, VContext.FKey.getPublicKey());
                    break;
                default :
                    /* hash or MAC */
                    throw new EElJCECryptoProviderError("Invalid algorithm");
            }
            ((TElJCECryptoContext)AContext).FOperation = TSBJCECryptoContextOperation.ccoEncrypt;
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    final void internalDecryptInit(TElCustomCryptoContext AContext) { 
        try {
            TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 1:
                    /* symmetric algorithm */
                    VContext.FCipher.init(Cipher.DECRYPT_MODE, VContext.FKey.getSecretKey(), new IvParameterSpec(SBUtils.byteArrayToJByteArray(VContext.FKey.FIV)));
                    break;
                case 2:
                    /* public key algorithm */
                    VContext.FSpool = new byte[0];
                    VContext.FCipher.init(Cipher.DECRYPT_MODE, VContext.FKey.getSecretKey());
                    break;
                default :
                    /* hash or MAC */
                    throw new EElJCECryptoProviderError("Invalid algorithm");
            }
            ((TElJCECryptoContext)AContext).FOperation = TSBJCECryptoContextOperation.ccoDecrypt;
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    final void internalSignInit(TElCustomCryptoContext AContext, boolean ADetachedSignature) { 
        try {
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 2:
                    /* public key algorithm */
                    ((TElJCECryptoContext)AContext).FSignature.initSign((PrivateKey)((TElJCECryptoContext)AContext).FKey.getSecretKey());
                    ((TElJCECryptoContext)AContext).FSpool = new byte[0];
                    if (ADetachedSignature) {
                        ((TElJCECryptoContext)AContext).FOperation = TSBJCECryptoContextOperation.ccoSignDetached;
                    } else {
                        throw new EElJCECryptoProviderError("Invalid cipher mode of operation");
                    }
                    break;
                default :
                    /* symmetric algorithm, hash or MAC */
                    throw new EElJCECryptoProviderError("Invalid algorithm");
            }
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    final void internalVerifyInit(TElCustomCryptoContext AContext, byte[] ASignature, int ASignatureStart, int ASignatureLen) { 
        try {
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 2:
                    /* public key algorithm */
                    ((TElJCECryptoContext)AContext).FSignature.initVerify((PublicKey)((TElJCECryptoContext)AContext).FKey.getPublicKey());
                    ((TElJCECryptoContext)AContext).FBuf = SBUtils.byteArrayToJByteArray(SBStrUtils.sbCopy(ASignature, ASignatureStart, ASignatureLen));
                    FHash.reset();
                    if (ASignatureLen != 0) {
                        ((TElJCECryptoContext)AContext).FOperation = TSBJCECryptoContextOperation.ccoVerifyDetached;
                    } else {
                        throw new EElJCECryptoProviderError("Invalid cipher mode of operation");
                    }
                    break;
                default :
                    /* symmetric algorithm, hash or MAC */
                    throw new EElJCECryptoProviderError("Invalid algorithm");
            }
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    final void internalMacInit(TElCustomCryptoContext AContext) { 
        try {
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 4:
                    /* MAC */
                    ((TElJCECryptoContext)AContext).FMac.init(((TElJCECryptoContext)AContext).FKey.FSecretKey);
                    break;
                default :
                    /* symmetric algorithm, public key algorithm or hash */
                    throw new EElJCECryptoProviderError("Invalid algorithm");
            }
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    final void randomSeedTime() { 
        throw new EElJCECryptoProviderError("Feature not available");
    }
    
    /**
     *  Wraps the hash value into a DER encoded DigestInfo structure
     *  (AlgorithmIdentifier with NULL parameters and the digest as OCTET STRING),
     *  as used by PKCS#1 v1.5 signatures.
     */
    final byte[] addAlgorithmPrefix(TElCustomCryptoContext AContext, byte[] ASignature) { 
        byte[] result = SBUtils.emptyArray();
        byte[] HashOID = ((TElJCECryptoContext) AContext).FHashOID;
        byte[] VTmp = null;
        ShortstringClass Header = null;
        {   /* OID followed by NULL parameters */
            Header = ShortstringClass.CreateEmpty((byte) -1);
            system.fpc_shortstr_concat(Header, 255, ShortstringClass.CreateFromLiteralStringBytes("\u0006"), system.fpc_char_to_shortstr((byte) ((HashOID != null ? HashOID.length : 0) & 0xff)));
            VTmp = SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(Header, (short) 0)), HashOID), SBUtils.bytesOfString("\u0005\u0000"));
        }
        {   /* AlgorithmIdentifier SEQUENCE */
            Header = ShortstringClass.CreateEmpty((byte) -1);
            system.fpc_shortstr_concat(Header, 255, ShortstringClass.CreateFromLiteralStringBytes("0"), system.fpc_char_to_shortstr((byte) ((VTmp != null ? VTmp.length : 0) & 0xff)));
            VTmp = SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(Header, (short) 0)), VTmp);
        }
        {   /* digest as OCTET STRING */
            Header = ShortstringClass.CreateEmpty((byte) -1);
            system.fpc_shortstr_concat(Header, 255, ShortstringClass.CreateFromLiteralStringBytes("\u0004"), system.fpc_char_to_shortstr((byte) ((ASignature != null ? ASignature.length : 0) & 0xff)));
            VTmp = SBUtils.sbConcatArrays(VTmp, SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(Header, (short) 0)), ASignature));
        }
        {   /* DigestInfo SEQUENCE */
            Header = ShortstringClass.CreateEmpty((byte) -1);
            system.fpc_shortstr_concat(Header, 255, ShortstringClass.CreateFromLiteralStringBytes("0"), system.fpc_char_to_shortstr((byte) ((VTmp != null ? VTmp.length : 0) & 0xff)));
            VTmp = SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(Header, (short) 0)), VTmp);
        }
        result = VTmp;
        return result;
    }
    
    /**
     *  removes extra data from the signature
     *  reverse logic of what the AddAlgorithmPrefix method does.
     */
    final byte[] removeAlgorithmPrefix(byte[] ASignature, byte[][] /*var*/ AAlgOID, byte[][] /*var*/ AAlgParams) { 
        byte[] result = new byte[0];
        TElASN1ConstrainedTag Temp = null;
        TElASN1ConstrainedTag AlgID = null;
        boolean Failed = false;
        Failed = true;
        Temp = new TElASN1ConstrainedTag();
        try {
            if (!Temp.loadFromBuffer(ASignature, 0, (ASignature != null ? ASignature.length : 0)) || Temp.getCount() != 1 || !Temp.getField(0).checkType((byte) 48, true)) {
                Failed = true;
            } else {
                AlgID = (TElASN1ConstrainedTag)Temp.getField(0);
                if (AlgID.getCount() != 2 || !AlgID.getField(0).checkType((byte) 48, true) || !AlgID.getField(1).checkType((byte) 4, false)) {
                    Failed = true;
                } else {
                    result = ((TElASN1SimpleTag)AlgID.getField(1)).getContent();
                    if ((((TElASN1ConstrainedTag)AlgID.getField(0)).getCount() > 2) || (!((TElASN1ConstrainedTag)AlgID.getField(0)).getField(0).checkType((byte) 6, false))) {
                        Failed = true;
                    } else {
                        AAlgOID[0] = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)AlgID.getField(0)).getField(0))).getContent();
                        if ((((TElASN1ConstrainedTag)AlgID.getField(0)).getCount() != 2)) 
                            AAlgParams[0] = new byte[0];
                        else 
                            {
                                /* first call only reports the required size */
                                int[] InHolder_0 = null;
                                int DataLen_SBInternal = 0;
                                
                                byte[][] /* VAR */ OutHolder0 = new byte[1][];
                                system.fpc_initialize_array_dynarr(OutHolder0,0);
                                OutHolder0[0] = AAlgParams[0];
                                InHolder_0 = new int[]{DataLen_SBInternal};
                                ((TElASN1ConstrainedTag)AlgID.getField(0)).getField(1).saveToBuffer(OutHolder0, InHolder_0);
                                
                                DataLen_SBInternal = InHolder_0[0];
                                AAlgParams[0] = OutHolder0[0];
                                AAlgParams[0] = (byte[])system.fpc_setlength_dynarr_generic(AAlgParams[0],new byte[DataLen_SBInternal],false,true);
                            {
                                int[] InHolder_1 = null;
                                
                                byte[][] /* VAR */ OutHolder1 = new byte[1][];
                                system.fpc_initialize_array_dynarr(OutHolder1,0);
                                OutHolder1[0] = AAlgParams[0];
                                InHolder_1 = new int[]{DataLen_SBInternal};
                                ((TElASN1ConstrainedTag)AlgID.getField(0)).getField(1).saveToBuffer(OutHolder1, InHolder_1);
                                
                                int DataLen_SBInternal2 = InHolder_1[0];
                                AAlgParams[0] = OutHolder1[0];
                                AAlgParams[0] = (byte[])system.fpc_setlength_dynarr_generic(AAlgParams[0],new byte[DataLen_SBInternal2],false,true);
                            }
                            }
                        Failed = false;
                    }
                }
            }
        } finally {
            Object[] obj = new Object[]{ Temp };
            SBUtils.freeAndNil(obj);
            Temp = (TElASN1ConstrainedTag)obj[0];
        }
        if (Failed) 
            throw new EElJCECryptoProviderError("Bad signature formatting");
        
        return result;
    }
    
    final Field findField(Object obj, String fName) { 
        Class objClass = null;
        objClass = obj.getClass();
        do {
            for(Field f : objClass.getDeclaredFields()) {
                String ff = f.getName();
                if (ff.equals(fName)) {
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    return f;
                }
            }
            objClass = objClass.getSuperclass();
        } while (!(objClass == null));
        return null;
    }
    
    final Method findMethod(Object obj, String mName) { 
        Class objClass = null;
        objClass = obj.getClass();
        do {
            for(Method f : objClass.getDeclaredMethods()) {
                String ff = f.getName();
                if (ff.equals(mName)) {
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    return f;
                }
            }
            objClass = objClass.getSuperclass();
        } while (!(objClass == null));
        return null;
    }
    
    public void init() {
        FKeys = new ArrayList();
        FContexts = new ArrayList();
        FLock = new TElSharedResource();
        FHash = new ByteArrayOutputStream();
        FJCEProvider = null;
        FStorePIN = "";
        FStoreType = "PKCS11";
    }
    
    public void deinit() {
        clearKeys();
        clearContexts();
        { Object[] obj = new Object[]{ FKeys }; SBUtils.freeAndNil(obj); FKeys = (ArrayList)obj[0]; }
        { Object[] obj = new Object[]{ FContexts }; SBUtils.freeAndNil(obj); FContexts = (ArrayList)obj[0]; }
        { Object[] obj = new Object[]{ FLock }; SBUtils.freeAndNil(obj); FLock = (TElSharedResource)obj[0]; }
        FJCEProvider = null;
        FHash = null;
    }
    
    public static void setAsDefault__fpcvirtualclassmethod__(Class inst) {
        TElCustomCryptoProvider.doSetAsDefault(inst, TElJCECryptoProvider.class);
    }
    
    public boolean isAlgorithmSupported(int AAlgorithm, int AMode) {
        boolean result = false;
        result = (AAlgorithm == 28706 
               || AAlgorithm == 29448 
               || AAlgorithm == 28673 
               || AAlgorithm == 28674 
               || AAlgorithm == 28675 
               || AAlgorithm == 28677 
               || AAlgorithm == 28678 
               || AAlgorithm == 28679 
               || AAlgorithm == 28688 
               || AAlgorithm == 29446 
               || AAlgorithm == 29441 
               || AAlgorithm == 29443 
               || AAlgorithm == 29444 
               || AAlgorithm == 28931 
               || AAlgorithm == 28930 
               || AAlgorithm == 28929 
               || AAlgorithm == 28932 
               || AAlgorithm == 28933 
               || AAlgorithm == 28934 
               || AAlgorithm == 29445 
               || AAlgorithm == 29697 
               || AAlgorithm == 29698 
               || (AAlgorithm >= 0 && AAlgorithm <= 5) 
               || (AAlgorithm >= 8 && AAlgorithm <= 10));
        
        if (SBConstants.isSymmetricKeyAlgorithm(AAlgorithm)) {
            result = result && (AMode >= 0 && AMode <= 2);
        }
        
        return result;
    }
    
    public boolean isAlgorithmSupported(byte[] AOID, byte[] AParameters, int AMode) {
        int Alg = 0;
        boolean result = false;
        Alg = SBConstants.getAlgorithmByOID(AOID, true);
        if (Alg == 32767) {
            result = false;
        } else {
            result = isAlgorithmSupported(Alg, AMode);
        }
        
        return result;
    }
    
    public boolean isOperationSupported(int AOperation, int AAlgorithm, int AAlgKeyMode, TElCustomCryptoKey AKey, TElCPParameters AParameters) {
        boolean result = false;
        if (SBCryptoProvUtils.isAlgorithmIndependentOperation(AOperation)) {
            switch (AOperation) {
                case 12:
                    result = false;
                    break;
                default :
                    result = true;
                    break;
            }
        } else {
            if (AOperation == 3 || AOperation == 5) {
                result = false;
                return result;
            }
            
            result = isAlgorithmSupported(AAlgorithm, AAlgKeyMode);
            if (!result) 
                return result;
            
            if (SBCryptoProvUtils.isKeyDrivenOperation(AOperation)) {
                if (AKey == null) {
                    result = false;
                    return result;
                }
                
                result = !SBCryptoProvUtils.isSecretKeyOperation(AOperation) || (AKey.getIsSecret());
                if (result && (AOperation == 1 || AOperation == 2)) {
                    switch (AAlgorithm) {
                        case 29698:
                            result = false;
                            break;
                        default :
                            result = true;
                            break;
                    }
                }
            }
        }
        
        return result;
    }
    
    public boolean isOperationSupported(int AOperation, byte[] AAlgOID, byte[] AAlgParams, int AAlgKeyMode, TElCustomCryptoKey AKey, TElCPParameters AParameters) {
        boolean result = false;
        result = isOperationSupported(AOperation, SBConstants.getAlgorithmByOID(AAlgOID, true), AAlgKeyMode, AKey, AParameters);
        return result;
    }
    
    public byte[] getAlgorithmProperty(int AAlgorithm, int AMode, byte[] APropOID) {
        byte[] result = SBUtils.emptyArray();
        int VSize = 0;
        result = SBUtils.emptyArray();
        VSize = 0;
        if (SBConstants.isHashAlgorithm(AAlgorithm) || SBConstants.isMACAlgorithm(AAlgorithm)) {
            if (SBUtils.compareContent(APropOID, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE))) {
                result = SBCryptoProvUtils.getBufferFromInteger(SBUtils.getDigestSizeBits(AAlgorithm));
            } else {
                throw new EElCryptoProviderError(SBStrUtils.format("Unknown algorithm property (%s)", new Object[]{ SBUtils.stringOfBytes(APropOID) }));
            }
        } else {
            if (SBConstants.isSymmetricKeyAlgorithm(AAlgorithm)) {
                if (SBUtils.compareContent(APropOID, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE))) {
                    switch (AAlgorithm) {
                        case 28673:
                            VSize = 16;
                            break;
                        case 28674:
                            VSize = 8;
                            break;
                        case 28675:
                            VSize = 24;
                            break;
                        case 28677:
                            VSize = 16;
                            break;
                        case 28678:
                            VSize = 24;
                            break;
                        case 28679:
                            VSize = 32;
                            break;
                        case 28688:
                            VSize = 16;
                            break;
                        default :
                            VSize = 0;
                            break;
                    }
                    result = SBCryptoProvUtils.getBufferFromInteger(VSize);
                } else {
                    if (SBUtils.compareContent(APropOID, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE))) {
                        switch (AAlgorithm) {
                            case 28673:
                                VSize = 0;
                                break;
                            case 28674:
                            case 28675:
                                VSize = 8;
                                break;
                            case 28677:
                            case 28678:
                            case 28679:
                                VSize = 16;
                                break;
                            case 28688:
                                VSize = 8;
                                break;
                            default :
                                VSize = 0;
                                break;
                        }
                        result = SBCryptoProvUtils.getBufferFromInteger(VSize);
                    }
                }
            } else {
                throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{ AAlgorithm }));
            }
        }
        
        return result;
    }
    
    public byte[] getAlgorithmProperty(byte[] AAlgOID, byte[] AAlgParams, int AMode, byte[] APropOID) {
        byte[] result = SBUtils.emptyArray();
        int Alg = 0;
        result = SBUtils.emptyArray();
        Alg = SBConstants.getAlgorithmByOID(AAlgOID, true);
        if (Alg == 32767) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{ SBStrUtils.oidToStr(AAlgOID) }));
        }
        
        result = getAlgorithmProperty(Alg, AMode, APropOID);
        return result;
    }
    
    public int getAlgorithmClass(int AAlgorithm) {
        int result = 0;
        if (SBConstants.isSymmetricKeyAlgorithm(AAlgorithm)) 
            if (AAlgorithm == 28673) 
                result = 2;
            else 
                result = 1;
        else 
            if (SBConstants.isPublicKeyAlgorithm(AAlgorithm)) 
                result = 3;
            else 
                if (SBConstants.isHashAlgorithm(AAlgorithm) || SBConstants.isMACAlgorithm(AAlgorithm)) 
                    result = 4;
                else 
                    result = 0;
        
        return result;
    }
    
    public int getAlgorithmClass(byte[] AAlgOID, byte[] AAlgParams) {
        int result = 0;
        int Alg = 0;
        Alg = SBConstants.getAlgorithmByOID(AAlgOID, true);
        if (Alg == 32767) {
            result = 0;
        } else {
            result = getAlgorithmClass(Alg);
        }
        
        return result;
    }
    
    public TElCustomCryptoProvider getDefaultInstance() {
        TElCustomCryptoProvider result = null;
        result = null;
        if (SBCryptoProvJCE.JCECryptoProv == null) {
            SBCryptoProvJCE.JCECryptoProv = new TElJCECryptoProvider();
            SBUtils.registerGlobalObject(SBCryptoProvJCE.JCECryptoProv);
        }
        
        result = SBCryptoProvJCE.JCECryptoProv;
        return result;
    }
    
    public TElCustomCryptoKey createKey(int AAlgorithm, int AMode, TElCPParameters AParameters) {
        TElCustomCryptoKey result = null;
        result = internalCreateKey(AAlgorithm, AMode, SBUtils.emptyArray(), SBUtils.emptyArray(), AParameters);
        return result;
    }
    
    public TElCustomCryptoKey createKey(byte[] AAlgOID, byte[] AAlgParams, TElCPParameters AParameters) {
        TElCustomCryptoKey result = null;
        result = internalCreateKey(32767, 0, AAlgOID, AAlgParams, AParameters);
        return result;
    }
    
    public TElCustomCryptoKey cloneKey(TElCustomCryptoKey AKey) {
        TElCustomCryptoKey result = null;
        int I = 0;
        TElCustomCryptoKey Temp = null;
        result = null;
        Temp = null;
        I = -1;
        FLock.waitToRead();
        try {
            I = FKeys.indexOf(AKey);
        } finally {
            FLock.done();
        }
        if (I >= 0) {
            Temp = AKey.clone(null);
            result = Temp;
            FLock.waitToWrite();
            try {
                if (FKeys.indexOf(Temp) < 0) 
                    FKeys.add_2(Temp);
                doCreateObject(Temp);
            } finally {
                FLock.done();
            }
        } else {
            throw new EElJCECryptoProviderError("Invalid key material");
        }
        
        return result;
    }
    
    public void releaseKey(TElCustomCryptoKey[] /*var*/ AKey) {
        int I = 0;
        I = -1;
        FLock.waitToWrite();
        try {
            I = FKeys.indexOf(AKey[0]);
            if (I >= 0) {
                doDestroyObject(AKey[0]);
                FKeys.removeAt(I);
                { Object[] obj = new Object[]{ AKey[0] }; SBUtils.freeAndNil(obj); AKey[0] = (TElCustomCryptoKey)obj[0]; }
            }
        } finally {
            FLock.done();
        }
    }
    
    public void deleteKey(TElCustomCryptoKey[] /*var*/ AKey) {
        releaseKey(AKey);
    }
    
    public TElCustomCryptoKey decryptKey(byte[] AEncryptedKey, int AEncryptedKeyStart, int AEncryptedKeyLen, byte[] AAlgOID, byte[] AAlgParams, TElCustomCryptoKey AKey, byte[] AKeyOID, byte[] AKeyParams, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoKey result = null;
        byte[] KeyBuffer = new byte[0];
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        KeyBuffer = new byte[0];
        if (!isOperationSupported(9, AKeyOID, AKeyParams, 0, AKey, AParameters)) {
            throw new EElJCECryptoProviderError("Decryption failed");
        }
        {
            /* first call only reports the required size */
            int[] InHolder_0 = null;
            int DataLen_SBInternal = 0;
            
            byte[][] /* VAR */ OutHolder0 = new byte[1][];
            system.fpc_initialize_array_dynarr(OutHolder0,0);
            OutHolder0[0] = KeyBuffer;
            InHolder_0 = new int[]{DataLen_SBInternal};
            decrypt(AKeyOID, AKeyParams, 0, AKey, AEncryptedKey, AEncryptedKeyStart, AEncryptedKeyLen, OutHolder0, 0, InHolder_0, AParameters, new TSBProgressFunc(), null);
            
            DataLen_SBInternal = InHolder_0[0];
            KeyBuffer = OutHolder0[0];
            KeyBuffer = (byte[])system.fpc_setlength_dynarr_generic(KeyBuffer,new byte[DataLen_SBInternal],false,true);
            {
                int[] InHolder_1 = new int[1];
                InHolder_1[0] = DataLen_SBInternal;
                byte[][] /* VAR */ OutHolder1 = new byte[1][];
                system.fpc_initialize_array_dynarr(OutHolder1,0);
                OutHolder1[0] = KeyBuffer;
                decrypt(AKeyOID, AKeyParams, 0, AKey, AEncryptedKey, AEncryptedKeyStart, AEncryptedKeyLen, OutHolder1, 0, InHolder_1, AParameters, ProgressFunc, AProgressData);
                
                DataLen_SBInternal = InHolder_1[0];
                KeyBuffer = OutHolder1[0];
                KeyBuffer = (byte[])system.fpc_setlength_dynarr_generic(KeyBuffer,new byte[DataLen_SBInternal],false,true);
            }
        }
        result = createKey(AAlgOID, AAlgParams, AParameters);
        result.setValue(KeyBuffer);
        
        return result;
    }
    
    public TElCustomCryptoContext encryptInit(int AAlgorithm, int AMode, TElCustomCryptoKey AKey, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoContext result = null;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        if (!isAlgorithmSupported(AAlgorithm, AMode)) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{ AAlgorithm }));
        }
        
        result = (TElCustomCryptoContext)new TElJCECryptoContext(AAlgorithm, AMode, AKey, this, AParameters);
        try {
            internalEncryptInit(result);
        } catch (Throwable e) {
            Object[] obj = new Object[]{ result };
            SBUtils.freeAndNil(obj);
            result = (TElCustomCryptoContext)obj[0];
            throw e;
        }
            
        FLock.waitToWrite();
        try {
            FContexts.add_2(result);
            doCreateObject(result);
        } finally {
            FLock.done();
        }
        
        return result;
    }
    
    public TElCustomCryptoContext encryptInit(byte[] AAlgOID, byte[] AAlgParams, int AMode, TElCustomCryptoKey AKey, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoContext result = null;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        if (!isAlgorithmSupported(AAlgOID, AAlgParams, AMode)) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{ SBStrUtils.oidToStr(AAlgOID) }));
        }
        
        result = (TElCustomCryptoContext)new TElJCECryptoContext(AAlgOID, AAlgParams, AMode, AKey, this, AParameters);
        try {
            internalEncryptInit(result);
        } catch (Throwable e) {
            Object[] obj = new Object[]{ result };
            SBUtils.freeAndNil(obj);
            result = (TElCustomCryptoContext)obj[0];
            throw e;
        }
            
        FLock.waitToWrite();
        try {
            FContexts.add_2(result);
            doCreateObject(result);
        } finally {
            FLock.done();
        }
        
        return result;
    }
    
    public TElCustomCryptoContext decryptInit(int AAlgorithm, int AMode, TElCustomCryptoKey AKey, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoContext result = null;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        if (!isAlgorithmSupported(AAlgorithm, AMode)) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{ AAlgorithm }));
        }
        
        result = (TElCustomCryptoContext)new TElJCECryptoContext(AAlgorithm, AMode, AKey, this, AParameters);
        try {
            internalDecryptInit(result);
        } catch (Throwable e) {
            Object[] obj = new Object[]{ result };
            SBUtils.freeAndNil(obj);
            result = (TElCustomCryptoContext)obj[0];
            throw e;
        }
            
        FLock.waitToWrite();
        try {
            FContexts.add_2(result);
            doCreateObject(result);
        } finally {
            FLock.done();
        }
        
        return result;
    }
    
    public TElCustomCryptoContext decryptInit(byte[] AAlgOID, byte[] AAlgParams, int AMode, TElCustomCryptoKey AKey, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoContext result = null;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        if (!isAlgorithmSupported(AAlgOID, AAlgParams, AMode)) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{ SBStrUtils.oidToStr(AAlgOID) }));
        }
        
        result = (TElCustomCryptoContext)new TElJCECryptoContext(AAlgOID, AAlgParams, AMode, AKey, this, AParameters);
        try {
            internalDecryptInit(result);
        } catch (Throwable e) {
            Object[] obj = new Object[]{ result };
            SBUtils.freeAndNil(obj);
            result = (TElCustomCryptoContext)obj[0];
            throw e;
        }
            
        FLock.waitToWrite();
        try {
            FContexts.add_2(result);
            doCreateObject(result);
        } finally {
            FLock.done();
        }
        
        return result;
    }
    
    public TElCustomCryptoContext signInit(int AAlgorithm, TElCustomCryptoKey AKey, boolean ADetachedSignature, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoContext result = null;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        if (!isAlgorithmSupported(AAlgorithm, 0)) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{ AAlgorithm }));
        }
        
        result = (TElCustomCryptoContext)new TElJCECryptoContext(AAlgorithm, 0, AKey, this, AParameters);
        try {
            internalSignInit(result, ADetachedSignature);
        } catch (Throwable e) {
            Object[] obj = new Object[]{ result };
            SBUtils.freeAndNil(obj);
            result = (TElCustomCryptoContext)obj[0];
            throw e;
        }
            
        FLock.waitToWrite();
        try {
            FContexts.add_2(result);
            doCreateObject(result);
        } finally {
            FLock.done();
        }
        
        return result;
    }
    
    public TElCustomCryptoContext signInit(byte[] AAlgOID, byte[] AAlgParams, TElCustomCryptoKey AKey, boolean ADetachedSignature, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoContext result = null;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        if (!isAlgorithmSupported(AAlgOID, AAlgParams, 0)) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{ SBStrUtils.oidToStr(AAlgOID) }));
        }
        
        result = (TElCustomCryptoContext)new TElJCECryptoContext(AAlgOID, AAlgParams, 0, AKey, this, AParameters);
        try {
            internalSignInit(result, ADetachedSignature);
        } catch (Throwable e) {
            Object[] obj = new Object[]{ result };
            SBUtils.freeAndNil(obj);
            result = (TElCustomCryptoContext)obj[0];
            throw e;
        }
            
        FLock.waitToWrite();
        try {
            FContexts.add_2(result);
            doCreateObject(result);
        } finally {
            FLock.done();
        }
        
        return result;
    }
    
    public TElCustomCryptoContext verifyInit(int AAlgorithm, TElCustomCryptoKey AKey, byte[] ASignature, int ASignatureStart, int ASignatureLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoContext result = null;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        if (!isAlgorithmSupported(AAlgorithm, 0)) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{ AAlgorithm }));
        }
        
        result = (TElCustomCryptoContext)new TElJCECryptoContext(AAlgorithm, 0, AKey, this, AParameters);
        try {
            internalVerifyInit(result, ASignature, ASignatureStart, ASignatureLen);
        } catch (Throwable e) {
            Object[] obj = new Object[]{ result };
            SBUtils.freeAndNil(obj);
            result = (TElCustomCryptoContext)obj[0];
            throw e;
        }
            
        FLock.waitToWrite();
        try {
            FContexts.add_2(result);
            doCreateObject(result);
        } finally {
            FLock.done();
        }
        
        return result;
    }
    
    public TElCustomCryptoContext verifyInit(byte[] AAlgOID, byte[] AAlgParams, TElCustomCryptoKey AKey, byte[] ASignature, int ASignatureStart, int ASignatureLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoContext result = null;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        if (!isAlgorithmSupported(AAlgOID, AAlgParams, 0)) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{ SBStrUtils.oidToStr(AAlgOID) }));
        }
        
        result = (TElCustomCryptoContext)new TElJCECryptoContext(AAlgOID, AAlgParams, 0, AKey, this, AParameters);
        try {
            internalVerifyInit(result, ASignature, ASignatureStart, ASignatureLen);
        } catch (Throwable e) {
            Object[] obj = new Object[]{ result };
            SBUtils.freeAndNil(obj);
            result = (TElCustomCryptoContext)obj[0];
            throw e;
        }
            
        FLock.waitToWrite();
        try {
            FContexts.add_2(result);
            doCreateObject(result);
        } finally {
            FLock.done();
        }
        
        return result;
    }
    
    public void encryptUpdate(TElCustomCryptoContext AContext, byte[] ABuffer, int ABufferStart, int ABufferLen, byte[][] /*var*/ AOutputBuffer, int AOutputBufferStart, int /*var*/[] AOutputBufferLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        byte[] Temp = new byte[0];
        int i = 0;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        Temp = new byte[0];
        i = 0;
        if (!(AContext instanceof TElJCECryptoContext)) {
            throw new EElJCECryptoProviderError("Invalid context");
        }
        
        switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
            case 1:
                /* symmetric algorithm */
                {
                    TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
                    i = VContext.FCipher.getOutputSize(ABufferLen);
                    if ((AOutputBuffer[0] != null ? AOutputBuffer[0].length : 0) != 0) {
                        if (AOutputBufferLen[0] < i) {
                            throw new EElJCECryptoProviderError("Buffer too small");
                        }
                        Temp = VContext.FCipher.update(SBUtils.byteArrayToJByteArray(ABuffer), ABufferStart, ABufferLen);
                        AOutputBufferLen[0] = (Temp != null ? Temp.length : 0);
                        SBUtils.sbMove(Temp, 0, (AOutputBuffer[0]), AOutputBufferStart, (Temp != null ? Temp.length : 0), false);
                    } else {
                        /* only the required output size is requested */
                        AOutputBufferLen[0] = i;
                        if (AOutputBufferLen[0] == 0) 
                            AOutputBufferLen[0] = 1;
                    }
                }
                break;
            case 2:
                /* public key algorithm, input is collected until the final call */
                {
                    TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
                    if ((AOutputBuffer[0] != null ? AOutputBuffer[0].length : 0) == 0) 
                        AOutputBufferLen[0] = 1;
                    else 
                        {
                            i = (VContext.FSpool != null ? VContext.FSpool.length : 0);
                            VContext.FSpool = (byte[])system.fpc_setlength_dynarr_generic(VContext.FSpool,new byte[i + ABufferLen],false,true);
                            SBUtils.sbMove(ABuffer, ABufferStart, VContext.FSpool, i, ABufferLen);
                            AOutputBufferLen[0] = 0;
                        }
                }
                break;
            default :
                /* hash or MAC */
                throw new EElJCECryptoProviderError("Invalid context");
        }
    }
    
    public void decryptUpdate(TElCustomCryptoContext AContext, byte[] ABuffer, int ABufferStart, int ABufferLen, byte[][] /*var*/ AOutputBuffer, int AOutputBufferStart, int /*var*/[] AOutputBufferLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        byte[] Temp = new byte[0];
        int i = 0;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        Temp = new byte[0];
        i = 0;
        if (!(AContext instanceof TElJCECryptoContext)) {
            throw new EElJCECryptoProviderError("Invalid context");
        }
        
        switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
            case 1:
                /* symmetric algorithm */
                {
                    TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
                    i = VContext.FCipher.getOutputSize(ABufferLen);
                    if ((AOutputBuffer[0] != null ? AOutputBuffer[0].length : 0) != 0) {
                        if (AOutputBufferLen[0] < i) {
                            throw new EElJCECryptoProviderError("Buffer too small");
                        }
                        Temp = VContext.FCipher.update(SBUtils.byteArrayToJByteArray(ABuffer), ABufferStart, ABufferLen);
                        AOutputBufferLen[0] = (Temp != null ? Temp.length : 0);
                        SBUtils.sbMove(Temp, 0, (AOutputBuffer[0]), AOutputBufferStart, (Temp != null ? Temp.length : 0), false);
                    } else {
                        AOutputBufferLen[0] = i;
                        if (AOutputBufferLen[0] == 0) 
                            AOutputBufferLen[0] = 1;
                    }
                }
                break;
            case 2:
                /* public key algorithm, input is collected until the final call */
                {
                    TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
                    if ((AOutputBuffer[0] != null ? AOutputBuffer[0].length : 0) == 0) 
                        AOutputBufferLen[0] = 1;
                    else 
                        {
                            i = (VContext.FSpool != null ? VContext.FSpool.length : 0);
                            VContext.FSpool = (byte[])system.fpc_setlength_dynarr_generic(VContext.FSpool,new byte[i + ABufferLen],false,true);
                            SBUtils.sbMove(ABuffer, ABufferStart, VContext.FSpool, i, ABufferLen);
                            AOutputBufferLen[0] = 0;
                        }
                }
                break;
            default :
                /* hash or MAC */
                throw new EElJCECryptoProviderError("Invalid context");
        }
    }
    
    public void signUpdate(TElCustomCryptoContext AContext, byte[] ABuffer, int ABufferStart, int ABufferLen, byte[][] /*var*/ AOutputBuffer, int AOutputBufferStart, int /*var*/[] AOutputBufferLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        try {
            TSBProgressFunc ProgressFunc = null;
            ProgressFunc = new TSBProgressFunc();
            AProgressFunc.fpcDeepCopy(ProgressFunc);
            if (!(AContext instanceof TElJCECryptoContext)) {
                throw new EElJCECryptoProviderError("Invalid context");
            }
            
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 2:
                    /* public key algorithm */
                    if ((AOutputBuffer[0] != null ? AOutputBuffer[0].length : 0) == 0) {
                        AOutputBufferLen[0] = 1;
                    } else {
                        if (!((TElJCECryptoContext)AContext).FInputIsHash) {
                            ((TElJCECryptoContext)AContext).FSignature.update(SBUtils.byteArrayToJByteArray(ABuffer), ABufferStart, ABufferLen);
                        } else {
                            ((TElJCECryptoContext)AContext).FSpool = SBUtils.sbConcatArrays(((TElJCECryptoContext)AContext).FSpool, SBStrUtils.sbCopy(ABuffer, ABufferStart, ABufferLen));
                        }
                        AOutputBufferLen[0] = 0;
                    }
                    break;
                default :
                    /* symmetric algorithm, hash or MAC */
                    throw new EElJCECryptoProviderError("Invalid context");
            }
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    public void verifyUpdate(TElCustomCryptoContext AContext, byte[] ABuffer, int ABufferStart, int ABufferLen, byte[][] /*var*/ AOutputBuffer, int AOutputBufferStart, int /*var*/[] AOutputBufferLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        try {
            TSBProgressFunc ProgressFunc = null;
            ProgressFunc = new TSBProgressFunc();
            AProgressFunc.fpcDeepCopy(ProgressFunc);
            if (!(AContext instanceof TElJCECryptoContext)) {
                throw new EElJCECryptoProviderError("Invalid context");
            }
            
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 2:
                    /* public key algorithm */
                    if ((AOutputBuffer[0] != null ? AOutputBuffer[0].length : 0) == 0) {
                        AOutputBufferLen[0] = 1;
                    } else {
                        ((TElJCECryptoContext)AContext).FSignature.update(SBUtils.byteArrayToJByteArray(ABuffer), ABufferStart, ABufferLen);
                        AOutputBufferLen[0] = 0;
                    }
                    break;
                default :
                    /* symmetric algorithm, hash or MAC */
                    throw new EElJCECryptoProviderError("Invalid context");
            }
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    public void encryptFinal(TElCustomCryptoContext AContext, byte[][] /*var*/ AOutputBuffer, int AOutputBufferStart, int /*var*/[] AOutputBufferLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        try {
            byte[] Temp = new byte[0];
            int i = 0;
            TSBProgressFunc ProgressFunc = null;
            ProgressFunc = new TSBProgressFunc();
            AProgressFunc.fpcDeepCopy(ProgressFunc);
            if (!(AContext instanceof TElJCECryptoContext)) {
                throw new EElJCECryptoProviderError("Invalid context");
            }
            
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 1:
                    /* symmetric algorithm */
                    {
                        TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
                        i = VContext.FCipher.getOutputSize(0);
                        if ((AOutputBuffer[0] != null ? AOutputBuffer[0].length : 0) != 0) {
                            if (AOutputBufferLen[0] < i) {
                                throw new EElJCECryptoProviderError("Buffer too small");
                            }
                            Temp = VContext.FCipher.doFinal();
                            AOutputBufferLen[0] = (Temp != null ? Temp.length : 0);
                            SBUtils.sbMove(Temp, 0, (AOutputBuffer[0]), AOutputBufferStart, (Temp != null ? Temp.length : 0), false);
                        } else {
                            AOutputBufferLen[0] = i;
                        }
                    }
                    break;
                case 2:
                    /* public key algorithm, the collected input is processed at once */
                    {
                        TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
                        i = VContext.FCipher.getOutputSize(VContext.FSpool != null ? VContext.FSpool.length : 0);
                        if ((AOutputBuffer[0] != null ? AOutputBuffer[0].length : 0) != 0) {
                            if (AOutputBufferLen[0] < i) {
                                throw new EElJCECryptoProviderError("Buffer too small");
                            }
                            Temp = VContext.FCipher.doFinal(SBUtils.byteArrayToJByteArray(VContext.FSpool), 0, VContext.FSpool != null ? VContext.FSpool.length : 0);
                            AOutputBufferLen[0] = (Temp != null ? Temp.length : 0);
                            SBUtils.sbMove(Temp, 0, (AOutputBuffer[0]), AOutputBufferStart, (Temp != null ? Temp.length : 0), false);
                        } else {
                            AOutputBufferLen[0] = i;
                        }
                    }
                    break;
                default :
                    /* hash or MAC */
                    throw new EElJCECryptoProviderError("Invalid context");
            }
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    public void decryptFinal(TElCustomCryptoContext AContext, byte[][] /*var*/ AOutputBuffer, int AOutputBufferStart, int /*var*/[] AOutputBufferLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        try {
            byte[] Temp = new byte[0];
            int i = 0;
            TSBProgressFunc ProgressFunc = null;
            ProgressFunc = new TSBProgressFunc();
            AProgressFunc.fpcDeepCopy(ProgressFunc);
            if (!(AContext instanceof TElJCECryptoContext)) {
                throw new EElJCECryptoProviderError("Invalid context");
            }
            
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 1:
                    /* symmetric algorithm */
                    {
                        TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
                        i = VContext.FCipher.getOutputSize(0);
                        if ((AOutputBuffer[0] != null ? AOutputBuffer[0].length : 0) != 0) {
                            if (AOutputBufferLen[0] < i) {
                                throw new EElJCECryptoProviderError("Buffer too small");
                            }
                            Temp = VContext.FCipher.doFinal();
                            AOutputBufferLen[0] = (Temp != null ? Temp.length : 0);
                            SBUtils.sbMove(Temp, 0, (AOutputBuffer[0]), AOutputBufferStart, (Temp != null ? Temp.length : 0), false);
                        } else {
                            AOutputBufferLen[0] = i;
                        }
                    }
                    break;
                case 2:
                    /* public key algorithm, the collected input is processed at once */
                    {
                        TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
                        i = VContext.FCipher.getOutputSize(VContext.FSpool != null ? VContext.FSpool.length : 0);
                        if ((AOutputBuffer[0] != null ? AOutputBuffer[0].length : 0) != 0) {
                            if (AOutputBufferLen[0] < i) {
                                throw new EElJCECryptoProviderError("Buffer too small");
                            }
                            Temp = VContext.FCipher.doFinal(SBUtils.byteArrayToJByteArray(VContext.FSpool), 0, VContext.FSpool != null ? VContext.FSpool.length : 0);
                            AOutputBufferLen[0] = (Temp != null ? Temp.length : 0);
                            SBUtils.sbMove(Temp, 0, (AOutputBuffer[0]), AOutputBufferStart, (Temp != null ? Temp.length : 0), false);
                        } else {
                            AOutputBufferLen[0] = i;
                        }
                    }
                    break;
                default :
                    /* hash or MAC */
                    throw new EElJCECryptoProviderError("Invalid context");
            }
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    public void signFinal(TElCustomCryptoContext AContext, byte[][] /*var*/ ACollector, int ACollectorStart, int /*var*/[] ACollectorLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        try {
            Object sigSpiObject = null;
            Method signHashMethod = null;
            Method convertEndianMethod = null;
            long prov = 0;
            long key = 0;
            byte[] hash = null;
            java.lang.String digestName = "";
            Object result = null;
            TSBProgressFunc ProgressFunc = null;
            ProgressFunc = new TSBProgressFunc();
            AProgressFunc.fpcDeepCopy(ProgressFunc);
            if (!(AContext instanceof TElJCECryptoContext)) {
                throw new EElJCECryptoProviderError("Invalid context");
            }
            
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 2:
                    /* public key algorithm */
                    {
                        TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
                        if (VContext.FInputIsHash && VContext.FRSA) {
                            /* If did not yet finish the signature computation, do so */
                            if ((VContext.FBuf != null ? VContext.FBuf.length : 0) == 0) {
                                /* with the SunMSCAPI provider the precomputed hash is signed
                                   through the provider's internal signHash method */
                                if (VContext.FSignature.getProvider().getName().equals("SunMSCAPI")) {
                                    if (VContext.FSignature.getProvider().getVersion() < 1.7 && !SBUtils.compareContent(VContext.FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1))) {
                                        throw new EElJCECryptoProviderError("Unsupported hash algorithm: " + SBStrUtils.oidToStr(VContext.FHashOID));
                                    }
                                    prov = (Long)findMethod(VContext.FKey.getSecretKey(), "getHCryptProvider").invoke(VContext.FKey.getSecretKey(), new Object[0]);
                                    key = (Long)findMethod(VContext.FKey.getSecretKey(), "getHCryptKey").invoke(VContext.FKey.getSecretKey(), new Object[0]);
                                    sigSpiObject = findField(VContext.FSignature, "sigSpi").get(VContext.FSignature);
                                    signHashMethod = findMethod(sigSpiObject, "signHash");
                                    hash = VContext.FSpool;
                                    if (SBUtils.compareContent(VContext.FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2))) 
                                        digestName = "MD2";
                                    else 
                                        if (SBUtils.compareContent(VContext.FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5))) 
                                            digestName = "MD5";
                                        else 
                                            if (SBUtils.compareContent(VContext.FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1))) 
                                                digestName = "SHA-1";
                                            else 
                                                if (SBUtils.compareContent(VContext.FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256))) 
                                                    digestName = "SHA-256";
                                                else 
                                                    if (SBUtils.compareContent(VContext.FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384))) 
                                                        digestName = "SHA-384";
                                                    else 
                                                        if (SBUtils.compareContent(VContext.FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512))) 
                                                            digestName = "SHA-512";
                                                        else 
                                                            throw new EElJCECryptoProviderError("Unsupported hash algorithm: " + SBStrUtils.oidToStr(VContext.FHashOID));
                                    
                                    if (!(VContext.FSignature.getProvider().getVersion() < 1.7)) {
                                        result = signHashMethod.invoke(sigSpiObject, Boolean.FALSE, SBUtils.byteArrayToJByteArray(hash), hash != null ? hash.length : 0, digestName, prov, key);
                                    } else {
                                        /* older providers have signHash without the leading flag */
                                        try {
                                            result = signHashMethod.invoke(sigSpiObject, Boolean.FALSE, SBUtils.byteArrayToJByteArray(hash), hash != null ? hash.length : 0, digestName, prov, key);
                                        } catch (IllegalArgumentException e) {
                                            result = signHashMethod.invoke(sigSpiObject, SBUtils.byteArrayToJByteArray(hash), hash != null ? hash.length : 0, digestName, prov, key);
                                        }
                                    }
                                    convertEndianMethod = findMethod(sigSpiObject, "convertEndianArray");
                                    VContext.FBuf = (byte[])convertEndianMethod.invoke(sigSpiObject, result);
                                } else {
                                    if (VContext.FUseAlgorithmPrefix) {
                                        hash = addAlgorithmPrefix(AContext, VContext.FSpool);
                                    } else {
                                        hash = VContext.FSpool;
                                    }
                                    VContext.FSignature.update(SBUtils.byteArrayToJByteArray(hash));
                                    VContext.FBuf = VContext.FSignature.sign();
                                }
                            }
                        } else {
                            if ((VContext.FBuf != null ? VContext.FBuf.length : 0) == 0) {
                                VContext.FBuf = VContext.FSignature.sign();
                            }
                        }
                        /* Prepare output */
                        if ((ACollector[0] != null ? ACollector[0].length : 0) != 0) {
                            if (((VContext.FBuf != null ? VContext.FBuf.length : 0)) > ACollectorLen[0]) {
                                throw new EElJCECryptoProviderError("Buffer too small");
                            }
                            ACollectorLen[0] = (VContext.FBuf != null ? VContext.FBuf.length : 0);
                            SBUtils.sbMove(VContext.FBuf, 0, (ACollector[0]), ACollectorStart, (VContext.FBuf != null ? VContext.FBuf.length : 0), false);
                            VContext.FBuf = new byte[0];
                        } else {
                            ACollectorLen[0] = (VContext.FBuf != null ? VContext.FBuf.length : 0);
                            if (ACollectorLen[0] == 0) 
                                ACollectorLen[0] = 1;
                        }
                    }
                    break;
                default :
                    /* symmetric algorithm, hash or MAC */
                    throw new EElJCECryptoProviderError("Invalid context");
            }
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    public int verifyFinal(TElCustomCryptoContext AContext, byte[][] /*var*/ ACollector, int ACollectorStart, int /*var*/[] ACollectorLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        try {
            int result = 0;
            TSBProgressFunc ProgressFunc = null;
            ProgressFunc = new TSBProgressFunc();
            AProgressFunc.fpcDeepCopy(ProgressFunc);
            result = 0;
            if (!(AContext instanceof TElJCECryptoContext)) {
                throw new EElJCECryptoProviderError("Invalid context");
            }
            
            switch (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal()) {
                case 2:
                    /* public key algorithm */
                    {
                        TElJCECryptoContext /* VAR */ VContext = (TElJCECryptoContext )AContext;
                        if ((ACollector[0] != null ? ACollector[0].length : 0) == 0) {
                            result = 3;
                            ACollectorLen[0] = 1;
                        } else {
                            if (!VContext.FSignature.verify(VContext.FBuf)) {
                                result = 1;
                            } else {
                                result = 0;
                            }
                            VContext.FBuf = new byte[0];
                            ACollectorLen[0] = 0;
                        }
                    }
                    break;
                default :
                    /* symmetric algorithm, hash or MAC */
                    throw new EElJCECryptoProviderError("Invalid context");
            }
            return result;
        } catch (RuntimeException e) { throw e; } catch (Throwable e) { throw rethrowUnchecked(e); }
    }
    
    public TElCustomCryptoContext hashInit(int AAlgorithm, TElCustomCryptoKey AKey, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoContext result = null;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        if (!isAlgorithmSupported(AAlgorithm, 0)) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{ AAlgorithm }));
        }
        
        if (!(SBConstants.isHashAlgorithm(AAlgorithm)) && !(SBConstants.isMACAlgorithm(AAlgorithm))) {
            throw new EElJCECryptoProviderError(SBStrUtils.format("Unsupported hash algorithm (%d)", new Object[]{ AAlgorithm }));
        }
        
        result = (TElCustomCryptoContext)new TElJCECryptoContext(AAlgorithm, 0, AKey, this, AParameters);
        if (SBConstants.isMACAlgorithm(AAlgorithm)) {
            try {
                internalMacInit(result);
            } catch (Throwable e) {
                Object[] obj = new Object[]{ result };
                SBUtils.freeAndNil(obj);
                result = (TElCustomCryptoContext)obj[0];
                throw e;
            }
        }
        
        FLock.waitToWrite();
        try {
            FContexts.add_2(result);
            doCreateObject(result);
        } finally {
            FLock.done();
        }
        
        return result;
    }
    
    public TElCustomCryptoContext hashInit(byte[] AAlgOID, byte[] AAlgParams, TElCustomCryptoKey AKey, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TElCustomCryptoContext result = null;
        int Alg = 0;
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = null;
        if (!isAlgorithmSupported(AAlgOID, AAlgParams, 0)) {
            throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{ SBStrUtils.oidToStr(AAlgOID) }));
        }
        
        Alg = SBConstants.getAlgorithmByOID(AAlgOID, true);
        if (!(SBConstants.isHashAlgorithm(Alg)) && !(SBConstants.isMACAlgorithm(Alg)) && Alg != 32767) {
            throw new EElJCECryptoProviderError(SBStrUtils.format("Unsupported hash algorithm (%d)", new Object[]{ Alg }));
        }
        
        result = (TElCustomCryptoContext)new TElJCECryptoContext(AAlgOID, AAlgParams, 0, AKey, this, AParameters);
        if (SBConstants.isMACAlgorithm(Alg)) {
            try {
                internalMacInit(result);
            } catch (Throwable e) {
                Object[] obj = new Object[]{ result };
                SBUtils.freeAndNil(obj);
                result = (TElCustomCryptoContext)obj[0];
                throw e;
            }
        }
        
        FLock.waitToWrite();
        try {
            FContexts.add_2(result);
            doCreateObject(result);
        } finally {
            FLock.done();
        }
        
        return result;
    }
    
    public void hashUpdate(TElCustomCryptoContext AContext, byte[] AData, int ADataStart, int ADataLen, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        if (!(AContext instanceof TElJCECryptoContext)) {
            throw new EElJCECryptoProviderError("Invalid context");
        }
        
        if (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal() == 3 || ((TElJCECryptoContext)AContext).FContextType.fpcOrdinal() == 4) {
            if (SBConstants.isHashAlgorithm(((TElJCECryptoContext)AContext).FAlgorithm)) {
                ((TElJCECryptoContext)AContext).FHashFunction.update(SBUtils.byteArrayToJByteArray(AData), ADataStart, ADataLen);
            } else {
                if (SBConstants.isMACAlgorithm(((TElJCECryptoContext)AContext).FAlgorithm)) 
                    ((TElJCECryptoContext)AContext).FMac.update(SBUtils.byteArrayToJByteArray(AData), ADataStart, ADataLen);
            }
        } else {
            throw new EElJCECryptoProviderError("Invalid context");
        }
    }
    
    public byte[] hashFinal(TElCustomCryptoContext AContext, TElCPParameters AParameters, TSBProgressFunc AProgressFunc, TObject AProgressData) {
        byte[] result = SBUtils.emptyArray();
        TSBProgressFunc ProgressFunc = null;
        ProgressFunc = new TSBProgressFunc();
        AProgressFunc.fpcDeepCopy(ProgressFunc);
        result = new byte[0];
        if (!(AContext instanceof TElJCECryptoContext)) {
            throw new EElJCECryptoProviderError("Invalid context");
        }
        
        if (((TElJCECryptoContext)AContext).FContextType.fpcOrdinal() == 3 || ((TElJCECryptoContext)AContext).FContextType.fpcOrdinal() == 4) {
            if (SBConstants.isHashAlgorithm(((TElJCECryptoContext)AContext).FAlgorithm)) {
                result = SBUtils.cloneArray(SBUtils.jByteArrayToByteArray(((TElJCECryptoContext)AContext).FHashFunction.digest()));
            } else {
                if (SBConstants.isMACAlgorithm(((TElJCECryptoContext)AContext).FAlgorithm)) 
                    result = SBUtils.cloneArray(SBUtils.jByteArrayToByteArray(((TElJCECryptoContext)AContext).FMac.doFinal()));
            }
        } else {
            throw new EElJCECryptoProviderError("Invalid context");
        }
        
        return result;
    }
    
    public void releaseCryptoContext(TElCustomCryptoContext[] /*var*/ AContext) {
        int I = 0;
        if (!(AContext[0] instanceof TElJCECryptoContext)) {
            throw new EElJCECryptoProviderError("Invalid context");
        }
        
        FLock.waitToWrite();
        try {
            I = FContexts.indexOf(AContext[0]);
            if (I >= 0) {
                doDestroyObject(AContext[0]);
                FContexts.removeAt(I);
                {
                    Object[] obj = new Object[]{ AContext[0] };
                    SBUtils.freeAndNil(obj);
                    AContext[0] = (TElCustomCryptoContext)obj[0];
                }
            }
        } finally {
            FLock.done();
        }
    }
    
    public TElCustomCryptoKeyContainer createKeyContainer(boolean APersistent, String AContainerName, TSBKeyContainerAccessMode AAccessMode, TElCPParameters AParameters) {
        return null;
    }
    public void releaseKeyContainer(TElCustomCryptoKeyContainer[] AContainer) {
    }
    public void deleteKeyContainer(TElCustomCryptoKeyContainer[] AContainer) {
    }
    public void randomInit(byte[] ASeed, int ASeedStart, int ASeedLen, TElCPParameters AParameters) {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    public void randomSeed(byte[] AData, int ADataStart, int ADataLen) {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    public void randomGenerate(byte[][] ABuffer, int AStart, int ALen) {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    public int randomGenerate(int AMaxValue) {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    public TElCustomCryptoObject createObject(TElCPParameters AParameters) {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    public TElCustomCryptoObject cloneObject(TElCustomCryptoObject AObject) {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    public void releaseObject(TElCustomCryptoObject[] AObject) {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    public void deleteObject(TElCustomCryptoObject[] AObject) {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    public TElCustomCryptoKeyContainer openKeyContainer(String AContainerName, TSBKeyContainerAccessMode AAccessMode, boolean APersistent, TElCPParameters AParameters) {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    public int listKeyContainers(TElStringList AList, TElCPParameters AParameters) {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    public int listKeyContainers(TElStringList AList, int AStart, int ACount, TElCPParameters AParameters) {
        return 0;
    }
    
    public Provider getJCEProvider() {
        return FJCEProvider;
    }
    
    public void setJCEProvider(Provider AProvider) {
        FJCEProvider = AProvider;
    }
    
    public java.lang.String getStorePIN() {
        return FStorePIN;
    }
    
    public void setStorePIN(java.lang.String AStorePIN) {
        FStorePIN = AStorePIN;
    }
    
    public java.lang.String getStoreType() {
        return FStoreType;
    }
    
    public void setStoreType(java.lang.String AStoreType) {
        FStoreType = AStoreType;
    }
    
    public TElJCECryptoProvider() {
        super();
        
    }
    
    public TElJCECryptoProvider(TElCustomCryptoProviderOptions providerOptions) {
        super(providerOptions);
    }
    
    public static void setAsDefault(Class inst) {
        TElCustomCryptoProvider.setAsDefault(inst);
    }
    
    private static final class CreateProcVar extends FpcBaseProcVarType
    {
      public CreateProcVar(Object instance, String name, Class[] args) {
        super(instance, name, args);
      }
      public CreateProcVar(TMethod m) { super(m);  }
      public CreateProcVar() {super();}
      public final TElJCECryptoProvider invoke() {
        return (TElJCECryptoProvider)invokeObjectFunc(new Object[]{});
      }
    }
    
    public static TElJCECryptoProvider create__fpcvirtualclassmethod__(Class cls) {
        return new TElJCECryptoProvider();
    }
    
    /* calls the virtual class constructor of the given class */
    public static TElJCECryptoProvider create(Class cls) {
      CreateProcVar __p = new CreateProcVar();
      new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(__p);
      return __p.invoke();
    }
    
    private static final class CreateWithOptionsProcVar extends FpcBaseProcVarType
    {
      public CreateWithOptionsProcVar(Object instance, String name, Class[] args) {
        super(instance, name, args);
      }
      public CreateWithOptionsProcVar(TMethod m) { super(m);  }
      public CreateWithOptionsProcVar() {super();}
      public final TElJCECryptoProvider invoke(TElCustomCryptoProviderOptions providerOptions) {
        return (TElJCECryptoProvider)invokeObjectFunc(new Object[]{ providerOptions });
      }
    }
    
    public static TElJCECryptoProvider create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderOptions providerOptions) {
        return new TElJCECryptoProvider(providerOptions);
    }
    
    /* calls the virtual class constructor of the given class */
    public static TElJCECryptoProvider create(Class cls, TElCustomCryptoProviderOptions providerOptions) {
      CreateWithOptionsProcVar __p = new CreateWithOptionsProcVar();
      new CreateWithOptionsProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderOptions.class}).fpcDeepCopy(__p);
      return __p.invoke(providerOptions);
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
    
    /* rethrows a checked exception without declaring it */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
