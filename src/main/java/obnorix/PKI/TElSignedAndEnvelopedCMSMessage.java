package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.EObnoRixError;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBPKCS7;
import obnorix.Base.SBRDN;
import obnorix.Base.SBRandom;
import obnorix.Base.SBUtils;
import obnorix.Base.SBX509;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElGOST2001KeyMaterial;
import obnorix.Base.TElGOST2001PublicKeyCrypto;
import obnorix.Base.TElGOST28147SymmetricCrypto;
import obnorix.Base.TElGOST3410AlgorithmIdentifier;
import obnorix.Base.TElKeyMaterial;
import obnorix.Base.TElMemoryCRLStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElOCSPResponseStorage;
import obnorix.Base.TElPKCS7EncryptedContent;
import obnorix.Base.TElPKCS7Issuer;
import obnorix.Base.TElPKCS7Message;
import obnorix.Base.TElPKCS7Recipient;
import obnorix.Base.TElPKCS7SignedAndEnvelopedData;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyCryptoFactory;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAOAEPAlgorithmIdentifier;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElSymmetricCrypto;
import obnorix.Base.TElSymmetricCryptoFactory;
import obnorix.Base.TElSymmetricKeyAndBlockLengths;
import obnorix.Base.TElSymmetricKeyMaterial;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBPKCS7ContentType;
import obnorix.Base.TSBRSAPublicKeyCryptoType;
import obnorix.Base.TSBSymmetricCipherPadding;
import obnorix.Base.TSBSymmetricCryptoMode;

public class TElSignedAndEnvelopedCMSMessage extends TElSignedCMSMessage
{

    protected TElCustomCertStorage FRecipients;

    protected int FAlgorithm;

    protected int FBitsInKey;

    protected boolean FUseImplicitContentEncoding;

    protected boolean FUseOAEP;

    protected boolean FAlignEncryptedKey;

    protected byte[] FGOSTParamSet;

    protected TElCustomCryptoProviderManager FCryptoProviderManager;

    public TElSignedAndEnvelopedCMSMessage()
    {
        super();
        FRecipients = new TElMemoryCertStorage(null);
        byte[] tmpRS = new byte[0];
        long tmpDT = 0L;
        tmpRS = (byte[])system.fpc_setlength_dynarr_generic(tmpRS, new byte[12], false, true);
        int dwTickCount = (int)SBUtils.getTickCount();
        tmpDT = SBUtils.now().getTime();
        SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(dwTickCount), 0, tmpRS, 0, 4);
        SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(tmpDT), 0, tmpRS, 4, 8);
        FAlgorithm = 28675;
        FUseImplicitContentEncoding = false;
        FUseOAEP = false;
        FAlignEncryptedKey = false;
    }

    @Override
    public void Destroy()
    {
        Object[] TempArray = new Object[1];
        TempArray[0] = FRecipients;
        SBUtils.freeAndNil(TempArray);
        FRecipients = (TElCustomCertStorage)TempArray[0];
        FRecipients = null;
        super.Destroy();
    }

	@Override
	protected void afterLoad()
	{
	    byte[] KeyEx = new byte[0];
	    int i = 0;
	    int Size = 0;
	    TElPKCS7Recipient rcpt = null;
	    TElX509Certificate Cert = null;
	    TElSymmetricKeyMaterial channelkey = null;
	    boolean Success = false;
	    if (FMessage.getContentType().fpcOrdinal() == 3)
	    {
	        setupSignatureRefs();
	        if (FRecipients.getCount() != 0)
	        {
	            i = 0;
	            Success = false;
	            rcpt = null;
	            channelkey = null;
	            do 
	            {
	                TElPKCS7Recipient[] rcptHolder = new TElPKCS7Recipient[]{rcpt};
	                int[] indexHolder = new int[]{i};
	                Cert = findRecipientCertificate(FMessage, rcptHolder, indexHolder);
	                rcpt = rcptHolder[0];
	                i = indexHolder[0];

	                if (Cert == null)
	                {
	                    throw new EElCMSError(9253, "No recipients certificate found");
	                }
	                byte[][] keyHolder = new byte[][]{KeyEx};
	                Success = decryptKey(Cert, rcpt, keyHolder);
	                KeyEx = keyHolder[0];
	                if (!Success)
	                {
	                    TElSymmetricKeyMaterial[] keyMaterialHolder = new TElSymmetricKeyMaterial[]{channelkey};
	                    Success = importEncryptedSymmetricKey(Cert, rcpt, FMessage, keyMaterialHolder);
	                    channelkey = keyMaterialHolder[0];
	                    if (!Success)
	                    {
	                        i++;
	                    }
	                }
	            }
	            while (Success ? false : (FRecipients.getCount() > i));
	            if (!Success)
	            {
	                throw new EElCMSError(9250, "No decryption key found");
	            }
	            try 
	            {
	                Size = decryptContentAndSignersDigest(KeyEx, channelkey);
	                if (Size != 0)
	                {
	                    throw new EElCMSError(9267, Size, "Error decryption content");
	                }
	            }
	            finally 
				{
                    if (channelkey != null)
                    {
                        Object[] TempArray = new Object[1];
                        TempArray[0] = channelkey;
                        SBUtils.freeAndNil(TempArray);
                        channelkey = (TElSymmetricKeyMaterial)TempArray[0];
                    }
                }
	        }
	        else 
			{
                if (FContent == null)
                {
                    FContent = new TElCMSContent(FMessage.getSignedAndEnvelopedData());
                }
            }
	        if (FContent.getSize() != 0)
	        {
	            FDetached = false;
	        }
	        else 
			{
                FDetached = true;
            }
	        FContentType = SBUtils.cloneArray(FMessage.getSignedAndEnvelopedData().getEncryptedContent().getContentType());
	        FContentVersion = FMessage.getSignedAndEnvelopedData().getVersion();
	    }
	    else 
		{
            throw new EElCMSError(9254, "No signed and enveloped data found");
        }
	}

	@Override
	protected void beforeSave()
	{
	    boolean hasIndirect = false;
	    int x = 0;
	    TSBInteger y = new TSBInteger();
	    byte[] Key = new byte[0];
	    byte[] IV = new byte[0];
	    byte[] EncryptedContent = new byte[0];
	    byte[] Buffer = new byte[0];
	    int i = 0;
	    FMessage.setContentType(TSBPKCS7ContentType.ctSignedAndEnvelopedData);
	    while (FMessage.getSignedAndEnvelopedData().getSignerCount() > 0)
	    {
	        FMessage.getSignedAndEnvelopedData().removeSigner(0);
	    }
	    hasIndirect = false; // check while updating signers
	    for (i = 0; i <= (getSignatureCount() - 1); i++)
	    {
	        getSignature(i).beforeSave();
	        x = FMessage.getSignedAndEnvelopedData().addSigner();
	        FMessage.getSignedAndEnvelopedData().getSigner(x).assign(getSignature(i).FPKCS7Signer);
	        if (FMessage.getSignedAndEnvelopedData().getSigner(x).getIssuer().getIssuerType().fpcOrdinal() != 0)
	        {
	            hasIndirect = true;
	        }
	    }

	    // version 1 if no indirect signers were encountered and the content is of type id-data

	    if (FContentVersion == 0)
	    {
	        if ((!hasIndirect) && ((SBUtils.compareContent(FContentType, TByteArrayConst.assign_2(SBPKCS7.SB_OID_PKCS7_DATA)))))
	        {
	            FMessage.getSignedAndEnvelopedData().setVersion(1);
	        }
	        else 
			{
                FMessage.getSignedAndEnvelopedData().setVersion(3);
            }
	    }
	    else 
		{
            FMessage.getSignedAndEnvelopedData().setVersion(FContentVersion);
        }

	    // just assign the content type
	    FMessage.getSignedAndEnvelopedData().getEncryptedContent().setContentType(FContentType);

		if ((FNew)||(FSerializeContentOnUpdate))
	    { // re-encrypt all
	        // Generate the key
	        byte[][] KeyHolder = new byte[][]{Key};
	        byte[][] IVHolder = new byte[][]{IV};
	        boolean adjusted = adjustKeyAndIVLengths(KeyHolder, IVHolder);
	        Key = KeyHolder[0];
	        IV = IVHolder[0];
	        if (adjusted)
	        {
	            generateContentKey(KeyHolder, IVHolder);
	            Key = KeyHolder[0];
	            IV = IVHolder[0];

	            // Encrypt key for every recipient
	            for (i = 0; i <= (FRecipients.getCount() - 1); i++)
	            {
	                x = FMessage.getSignedAndEnvelopedData().addRecipient();
	                if (!fillRecipient(FMessage.getSignedAndEnvelopedData().getRecipient(x), FRecipients.getCertificate(i), Key))
	                {
	                    FMessage.getSignedAndEnvelopedData().removeRecipient(x);
	                }
	            }

	            if (FMessage.getSignedAndEnvelopedData().getRecipientCount() <= 0)
	            // nothing to do without recipients
	            {
	                FMessage.getSignedAndEnvelopedData().getEncryptedContent().clearContentParts();
	                // ContentEncryptionAlgorithm stays unfilled
	                if (!getDetached())
	                {
	                    for (i = 0; i <= (getContent().getSourceCount() - 1); i++)
	                    {
	                        x = FMessage.getSignedAndEnvelopedData().getEncryptedContent().addContentPart();
	                        getContent().getSource(i).clone(FMessage.getSignedAndEnvelopedData().getEncryptedContent().getEncryptedContentPart(x));
	                    }
	                }
	            }
	            else 
				{
                    FMessage.getSignedAndEnvelopedData().getEncryptedContent().setContentEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(FAlgorithm));

                    FMessage.getSignedAndEnvelopedData().getEncryptedContent().setUseImplicitContentEncoding(FUseImplicitContentEncoding);

                    setupAlgorithmParams(FMessage.getSignedAndEnvelopedData(), Key, IV);
					
					// encrypt digest
					
					for (i = 0; i <= (FMessage.getSignedAndEnvelopedData().getSignerCount() - 1); i++)
					{
						Buffer = SBUtils.cloneArray(FMessage.getSignedAndEnvelopedData().getSigner(i).getEncryptedDigest());

						TSBInteger.assign((Buffer != null ? Buffer.length : 0) + ((IV != null ? IV.length : 0) << 1)).fpcDeepCopy(y);
						EncryptedContent = new byte[y.value];
						if (!encryptContent(Buffer, EncryptedContent, y, Key, IV)) return;
						EncryptedContent = (byte[])system.fpc_setlength_dynarr_generic(EncryptedContent, new byte[y.value], false, true);
						
						FMessage.getSignedAndEnvelopedData().getSigner(i).setEncryptedDigest(SBUtils.cloneArray(EncryptedContent));
					}
					
                    FMessage.getSignedAndEnvelopedData().getEncryptedContent().clearContentParts();
                    if (!getDetached())
                    {
                        for (i = 0; i <= (getContent().getSourceCount() - 1); i++)
                        {
                        	x = FMessage.getSignedAndEnvelopedData().getEncryptedContent().addContentPart();
                        	Buffer = getContent().getSource(i).toBuffer();						
							TSBInteger.assign((Buffer != null ? Buffer.length : 0) + ((IV != null ? IV.length : 0) << 1)).fpcDeepCopy(y);
							EncryptedContent = new byte[y.value];							
                        	if (!encryptContent(Buffer, EncryptedContent, y, Key, IV)) return;
							EncryptedContent = (byte[])system.fpc_setlength_dynarr_generic(EncryptedContent, new byte[y.value], false, true);
                            FMessage.getSignedAndEnvelopedData().getEncryptedContent().getEncryptedContentPart(x).init(EncryptedContent);
                        }
                    }
                }
	        }
	    }
	}

    @Override
    protected void reset()
    {
        if (FSignatures != null)
        {
            clearSignatures();
        }
        super.reset();
        FMessage.setContentType(TSBPKCS7ContentType.ctSignedAndEnvelopedData);
        FMessage.getSignedAndEnvelopedData().setVersion(1);
        FMessage.getSignedAndEnvelopedData().getEncryptedContent().setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
    }

    @Override
    protected void setupSignatureRefs()
    {
        int i = 0;
        TElCMSSignature CMSSignature = null;
        for (i = 0; i <= (FMessage.getSignedAndEnvelopedData().getSignerCount() - 1); i++)
        {
            CMSSignature = new TElCMSSignature(this, FMessage.getSignedAndEnvelopedData().getSigner(i));
            FSignatures.add_2(CMSSignature);
        }
    }

    @Override
    public TElCustomCertStorage getCertificates()
    {
        TElCustomCertStorage retVal = null;
        retVal = null;
        if (FMessage != null && FMessage.getSignedAndEnvelopedData() != null &&  FMessage.getSignedAndEnvelopedData().getCertificates() != null)
        {
            retVal = FMessage.getSignedAndEnvelopedData().getCertificates();
        }
        return retVal;
    }

    @Override
    public TElMemoryCRLStorage getCRLs()
    {
        TElMemoryCRLStorage retVal = null;
        retVal = null;
        if (FMessage != null && FMessage.getSignedAndEnvelopedData() != null && FMessage.getSignedAndEnvelopedData().getCRLs() != null)
        {
            retVal = FMessage.getSignedAndEnvelopedData().getCRLs();
        }
        return retVal;
    }

    @Override
    public TElOCSPResponseStorage getOCSPResponses()
    {
        TElOCSPResponseStorage retVal = null;
        retVal = null;
        if (FMessage != null && FMessage.getSignedAndEnvelopedData() != null && FMessage.getSignedAndEnvelopedData().getOCSPs() != null)
        {
            retVal = FMessage.getSignedAndEnvelopedData().getOCSPs();
        }
        return retVal;
    }

    protected final boolean encryptKey(byte[] key, TElX509Certificate cert, byte[][] ekey)
    {
        boolean retVal = false;
		retVal = false;
		
		if (cert.getPublicKeyAlgorithm() == 12 || (cert.getPublicKeyAlgorithm() == 0 && FUseOAEP))
		{
			retVal = encryptRSAOAEP(key, cert, ekey);
		}
		else if (cert.getPublicKeyAlgorithm() == 0)
		{
			retVal = encryptRSA(key, cert, ekey);
		}
		else if (cert.getPublicKeyAlgorithm() == 24)
		{
			retVal = encryptGOST2001(key, cert, ekey);
		}
        return retVal;
    }

    protected final boolean decryptKey(TElX509Certificate cert, TElPKCS7Recipient rcpt, byte[][] ekey)
    {
        boolean retVal = false;
        switch (SBConstants.getPKAlgorithmByOID(rcpt.getKeyEncryptionAlgorithm()))
        {
            case 0:
                retVal = decryptRSA(cert, rcpt, ekey);
                return retVal;
            case 12:
                retVal = decryptRSAOAEP(cert, rcpt, ekey);
                return retVal;
            case 24:
                retVal = decryptGOST2001(cert, rcpt, ekey);
                return retVal;
        }
        return retVal;
    }

    protected final boolean importEncryptedSymmetricKey(TElX509Certificate cert, TElPKCS7Recipient rcpt, TElPKCS7Message fMessage, TElSymmetricKeyMaterial[] key)
    {
        boolean retVal = false;
        byte[] tempbuf = new byte[0];
        TElKeyMaterial ekm = null;
        TElPublicKeyCrypto tempObj = null;
		TElPublicKeyCryptoFactory tempObj2 = null;
        retVal = false;

        try 
        {
            tempObj2 = new TElPublicKeyCryptoFactory(FCryptoProviderManager, null);
			try
			{
				tempObj = tempObj2.createInstance(rcpt.getKeyEncryptionAlgorithm());
			}
			finally 
			{
				Object[] TempArray = new Object[1];
				TempArray[0] = tempObj2;
				SBUtils.freeAndNil(TempArray);
				tempObj2 = (TElPublicKeyCryptoFactory)TempArray[0];
			}

            try 
            {
                tempObj.setKeyMaterial(cert.getKeyMaterial());
                tempbuf = SBUtils.cloneArray(rcpt.getEncryptedKey());
                ekm = tempObj.decryptKey(tempbuf, 0, tempbuf != null ? tempbuf.length : 0, fMessage.getSignedAndEnvelopedData().getEncryptedContent().getContentEncryptionAlgorithm(), fMessage.getSignedAndEnvelopedData().getEncryptedContent().getContentEncryptionAlgorithmParams());
                if (!(ekm instanceof TElSymmetricKeyMaterial))
                {
                    throw new EObnoRixError("");
                }
                key[0] = (TElSymmetricKeyMaterial)ekm;
                retVal = true;
            }
			finally 
			{
                Object[] TempArray = new Object[1];
                TempArray[0] = tempObj;
                SBUtils.freeAndNil(TempArray);
                tempObj = (TElPublicKeyCrypto)TempArray[0];
            }
        }
        catch (Exception E)
        {
	    if (!SBBaseClasses.defaultExceptionHandler(E)) {
             key[0] = null; }
            else throw E;    

        }
        return retVal;
    }

    protected final byte[] alignEncrypted(byte[] encrypted, TElX509Certificate cert)
    {
        byte[] retVal = new byte[0];
        retVal = null;
        if (FAlignEncryptedKey)
        {
            byte[] modulus = ((TElRSAKeyMaterial)cert.getKeyMaterial()).getPublicModulus();
            int modulusLen = modulus != null ? modulus.length : 0;
            if ((encrypted != null ? encrypted.length : 0) < modulusLen)
            {
                modulus = ((TElRSAKeyMaterial)cert.getKeyMaterial()).getPublicModulus();
                modulusLen = modulus != null ? modulus.length : 0;
                retVal = new byte[modulusLen];
                system.fillchar(retVal, retVal != null ? retVal.length : 0, (byte)0);
                SBUtils.sbMove(encrypted, 0, retVal, modulusLen - (encrypted != null ? encrypted.length : 0), encrypted != null ? encrypted.length : 0);
            }
            else 
			{
                retVal = SBUtils.cloneArray(encrypted);
            }
        }
        else 
		{
            retVal = SBUtils.cloneArray(encrypted);
        }
        return retVal;
    }

    protected final boolean fillRecipient(TElPKCS7Recipient recipient, TElX509Certificate target, byte[] ekey)
    {
        boolean retVal = false;
        int i = 0;
        byte[] tmpRS = new byte[0];
        byte[] tmpRS1 = new byte[0];
        byte[][] encryptedKey = null;
        recipient.setVersion(0);
        tmpRS = SBX509.getOriginalSerialNumber(target);
        recipient.getIssuer().setSerialNumber(tmpRS);
        recipient.getIssuer().getIssuer().setCount(target.getIssuerRDN().getCount());
        for (i = 0; i <= (target.getIssuerRDN().getCount() - 1); i++)
        {
            recipient.getIssuer().getIssuer().setOID(i, SBUtils.cloneArray(target.getIssuerRDN().getOID(i)));
            recipient.getIssuer().getIssuer().setValue(i, SBUtils.cloneArray(target.getIssuerRDN().getValue(i)));
            recipient.getIssuer().getIssuer().setTag(i,  ((byte)(target.getIssuerRDN().getTag(i) & 0xff)));
            recipient.getIssuer().getIssuer().setGroup(i, target.getIssuerRDN().getGroup(i));
        }

        retVal = false;

        if (target.getPublicKeyAlgorithm() == 12 || (target.getPublicKeyAlgorithm() == 0 && FUseOAEP))
        {
            TElRSAOAEPAlgorithmIdentifier ai = new TElRSAOAEPAlgorithmIdentifier();
            try 
            {
                int hashAlgorithm = SBConstants.hashAlgorithmByMGF1(((TElRSAKeyMaterial)target.getKeyMaterial()).getMGFAlgorithm());
					
                ai.assign(target.getPublicKeyAlgorithmIdentifier());
                ai.setMGF(513);
                ai.setMGFHashAlgorithm(hashAlgorithm);
                ai.setHashAlgorithm(hashAlgorithm);
                ai.setWriteDefaults(true);
                recipient.setKeyEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP));
                recipient.setKeyEncryptionAlgorithmParams(ai.writeParameters());
            }
            finally 
			{
                Object[] TempArray = new Object[1];
                TempArray[0] = ai;
                SBUtils.freeAndNil(TempArray);
                ai = (TElRSAOAEPAlgorithmIdentifier)TempArray[0];
            }

            // encrypt the key
            encryptedKey = new byte[][]{tmpRS1};
            if (!encryptKey(ekey, target, encryptedKey)) return retVal;
			tmpRS1 = encryptedKey[0];
            recipient.setEncryptedKey(alignEncrypted(tmpRS1, target));
        }
        else if (target.getPublicKeyAlgorithm() == 0)
        {
            recipient.setKeyEncryptionAlgorithm(SBConstants.getOIDByPKAlgorithm(0));
            recipient.setKeyEncryptionAlgorithmParams(SBUtils.emptyArray());
            // RSA
            encryptedKey = new byte[][]{tmpRS1};
            if (!encryptKey(ekey, target, encryptedKey)) return retVal;
			tmpRS1 = encryptedKey[0];
            recipient.setEncryptedKey(alignEncrypted(tmpRS1, target));
        }
        else if (target.getPublicKeyAlgorithm() == 24)
        {
            recipient.setKeyEncryptionAlgorithmIdentifier(new TElGOST3410AlgorithmIdentifier());
            recipient.getKeyEncryptionAlgorithmIdentifier().assign(target.getPublicKeyAlgorithmIdentifier());
            recipient.setKeyEncryptionAlgorithm(recipient.getKeyEncryptionAlgorithmIdentifier().getAlgorithmOID());
            recipient.setKeyEncryptionAlgorithmParams(recipient.getKeyEncryptionAlgorithmIdentifier().writeParameters());

            if ((FGOSTParamSet != null ? FGOSTParamSet.length : 0) == 0)
            {
                FGOSTParamSet = ((TElGOST3410AlgorithmIdentifier)target.getPublicKeyAlgorithmIdentifier()).getEncryptionParamSet();
            }

            encryptedKey = new byte[][]{tmpRS1};
            if (!encryptKey(ekey, target, encryptedKey)) return retVal;
			tmpRS1 = encryptedKey[0];
            recipient.setEncryptedKey(tmpRS1);
        }
		else 
		{
            return retVal;
        }
        return true;
    }

    protected final boolean certCorrespondsToIssuer(TElX509Certificate cert, TElPKCS7Issuer pkcs7iss)
    {
        boolean retVal = false;
        if (pkcs7iss.getIssuerType().fpcOrdinal() == 0)
        {
            // issuer and serial number
            retVal = 
              (SBRDN.compareRDN(cert.getIssuerRDN(), pkcs7iss.getIssuer())) && 
              (SBX509.serialNumberCorresponds(cert, pkcs7iss.getSerialNumber()));
        }
        else if (pkcs7iss.getIssuerType().fpcOrdinal() == 1)
        {
            // subject key identifier
            retVal = SBUtils.compareContent(pkcs7iss.getSubjectKeyIdentifier(), 
              cert.getExtensions().getSubjectKeyIdentifier().getKeyIdentifier());
        }
        return retVal;
    }

    protected final TElX509Certificate findRecipientCertificate(TElPKCS7Message fMessage, TElPKCS7Recipient[] rcpt, int[] i)
    {
        TElX509Certificate retVal = null;
        int j = 0;
        int k = 0;
        retVal = null;
        for (j = 0; j <= (fMessage.getSignedAndEnvelopedData().getRecipientCount() - 1); j++)
        {
            // the search resumes from the certificate index passed in
            for (k = i[0]; k <= (FRecipients.getCount() - 1); k++)
            {
                if (FRecipients.getCertificate(k).getPrivateKeyExists())
                {
                    if (certCorrespondsToIssuer(FRecipients.getCertificate(k), 
                      fMessage.getSignedAndEnvelopedData().getRecipient(j).getIssuer()))
                    {
                        retVal = FRecipients.getCertificate(k);
                        rcpt[0] = fMessage.getSignedAndEnvelopedData().getRecipient(j);
                        i[0] = k;
                        return retVal;
                    }
                }
            }
        }
        return retVal;
    }

    protected final boolean adjustKeyAndIVLengths(byte[][] key, byte[][] iv)
    {
        boolean retVal = false;
		TElSymmetricCryptoFactory tempObj2 = null;
        TElSymmetricKeyAndBlockLengths skabl = null;
        retVal = false;
        int minKeyLen = 8;
        int maxKeyLen = 64 << 3;
        boolean userKeyLen = false;

        // algorithms whose key length is taken from BitsInKey
        switch (FAlgorithm)
        {
            case 28673:
                minKeyLen = 40;
                maxKeyLen = 256;
                userKeyLen = true;
                break;
            case 28676:
                minKeyLen = 40;
                maxKeyLen = 240;
                userKeyLen = true;
                break;
		    case 28688:
                minKeyLen = 32;
                maxKeyLen = 448;
                userKeyLen = true;
                break;
            case 28689:
            case 28690:
            case 28693:
				minKeyLen = 128;
				maxKeyLen = 256;
                userKeyLen = true;
				break;
        }

        tempObj2 = new TElSymmetricCryptoFactory();
        try 
        {
            tempObj2.setCryptoProviderManager(FCryptoProviderManager);
            skabl = new TElSymmetricKeyAndBlockLengths();
            retVal = tempObj2.getDefaultKeyAndBlockLengths(FAlgorithm, skabl);
        }
        finally 
        {
            Object[] TempArray = new Object[1];
            TempArray[0] = tempObj2;
            SBUtils.freeAndNil(TempArray);
            tempObj2 = (TElSymmetricCryptoFactory)TempArray[0];
        }

        if (userKeyLen)
        {
            // round down to whole bytes
            if ((FBitsInKey & 7) != 0)
            {
                FBitsInKey = FBitsInKey >>> 3 << 3;
            }
            if (FBitsInKey < minKeyLen || FBitsInKey > maxKeyLen)
            {
                throw new EElCMSError(9233, "Invalid key length");
            }
            skabl.KeyLen = FBitsInKey >>> 3;
        }

        key[0] = (byte[])system.fpc_setlength_dynarr_generic(key[0], new byte[skabl.KeyLen], false, true);

        iv[0] = (byte[])system.fpc_setlength_dynarr_generic(iv[0], new byte[skabl.BlockLen], false, true);
        return retVal;
    }

    protected final byte[] fillRC2Params(int keylen, byte[] iv)
    {
        byte[] retVal = new byte[0];
        byte[] tempbuf = new byte[0];
        if (keylen != 4)
        {
            tempbuf = SBUtils.sbConcatArrays(SBUtils.bytesOfString("\u0002\u0002\0"), (byte)(SBCMS.RC2KeyLength2Identifiers[8 * keylen] & 0xff));
            tempbuf = SBUtils.sbConcatArrays(tempbuf, SBUtils.bytesOfString("\u0004\b"), iv);
            retVal = SBUtils.sbConcatArrays(SBUtils.getByteArrayFromByte((byte)48),SBUtils.getByteArrayFromByte((byte)((tempbuf != null ? tempbuf.length : 0) & 0xff)), tempbuf);
        }
        else 
		{
            retVal = SBUtils.sbConcatArrays( SBUtils.bytesOfString("\u0004\b"), iv);
        }
        return retVal;
    }

    protected final boolean extractRC2KeyParameters(TElPKCS7EncryptedContent encryptedContent, byte[] key, byte[][] iv)
    {
        boolean retVal = false;
        TElASN1ConstrainedTag tag = null;
        int keylen = 0;
        retVal = false;

        tag = TElASN1ConstrainedTag.createInstance();
        try 
        {
            iv[0] = (byte[])system.fpc_setlength_dynarr_generic(iv[0], new byte[8], false, true);
            if (!tag.loadFromBuffer(encryptedContent.getContentEncryptionAlgorithmParams())) return retVal;
            if (tag.getCount() < 1) return retVal;
            if (!tag.getField(0).getIsConstrained())
            // e.g. 04 08 <IV>
            {
                if ((byte)(((TElASN1SimpleTag)tag.getField(0)).getTagId() & 0xff) != (byte)4) return retVal;
                if ((((TElASN1SimpleTag)tag.getField(0)).getContent() != null ? ((TElASN1SimpleTag)tag.getField(0)).getContent().length : 0) != 8 || (key != null ? key.length : 0) != 4) return retVal;
                SBUtils.sbMove(((TElASN1SimpleTag)tag.getField(0)).getContent(), 0, iv[0], 0, 8);
                retVal = true;
                return retVal;
            }
            else 
			{
                if ((byte)(tag.getField(0).getTagId() & 0xff) != (byte)48 || ((TElASN1ConstrainedTag)tag.getField(0)).getCount() != 2 || ((TElASN1ConstrainedTag)tag.getField(0)).getField(0).getIsConstrained() || ((TElASN1ConstrainedTag)tag.getField(0)).getField(1).getIsConstrained()) return retVal;
                // 30 keylenTag <KeyLen> IVTag <IV>
                if ((byte)(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(0)).getTagId() & 0xff) != 2) return retVal;
                keylen = getRC2KeyLengthByIdentifier(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(0)).getContent()) >>> 3;
                if ((byte)(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getTagId() & 0xff) != (byte)4) return retVal;
                if ((((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getContent() != null ? ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getContent().length : 0) != 8 || (key != null ? key.length : 0) != keylen) return retVal;
                SBUtils.sbMove(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getContent(), 0, iv[0], 0, 8);
                retVal = true;
            }
        }
        finally 
        {
            Object[] TempArray = new Object[1];
            TempArray[0] = tag;
            SBUtils.freeAndNil(TempArray);
            tag = (TElASN1ConstrainedTag)TempArray[0];
        }
        return retVal;
    }

    protected final int getRC2KeyLengthByIdentifier(byte[] identifier)
    {
        int retVal = 0;
        // retVal in bits
        if ((identifier != null ? identifier.length : 0) <= 1)
        {
            if ((identifier != null ? identifier.length : 0) != 1)
            {
                retVal = SBCMS.RC2Identifiers2KeyLength[0] & 0xff;
            }
            else 
			{
                retVal = SBCMS.RC2Identifiers2KeyLength[identifier[0] & 0xff] & 0xff;
            }
        }
        else 
		{
            retVal = SBCMS.RC2Identifiers2KeyLength[identifier[(identifier != null ? identifier.length : 0) - 1] & 0xff] & 0xff;
        }
        return retVal;
    }

    protected final void setupAlgorithmParams(TElPKCS7SignedAndEnvelopedData cms, byte[] key, byte[] iv)
    {
        byte[] buf = new byte[0];
        int len = 0;
        TElASN1ConstrainedTag tag = null;
        switch (FAlgorithm)
        {
            case 28676:
                cms.getEncryptedContent().setContentEncryptionAlgorithmParams(fillRC2Params(key != null ? key.length : 0, iv));
                break;
            case 28673:
                cms.getEncryptedContent().setContentEncryptionAlgorithmParams( SBUtils.bytesOfString("\u0005\0"));
                break;
			case 28707:
				// SEQUENCE { OCTET STRING iv, OBJECT IDENTIFIER paramSet }
				tag = TElASN1ConstrainedTag.createInstance();
				try 
				{
					tag.setTagId((byte)0x30);
					TElASN1SimpleTag ivTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
					ivTag.setTagId((byte)0x04);
					ivTag.setContent(iv);
					TElASN1SimpleTag paramSetTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
					paramSetTag.setTagId((byte)6);
					paramSetTag.setContent(FGOSTParamSet);
					buf = new byte[0];
					len = 0;
					byte[][] bufHolder = new byte[][]{buf};
					int[] lenHolder = new int[]{len};
					tag.saveToBuffer(bufHolder, 0, lenHolder);
					len = lenHolder[0];
					buf = (byte[])system.fpc_setlength_dynarr_generic(bufHolder[0], new byte[len], false, true);
					bufHolder[0] = buf;
					lenHolder[0] = len;
					tag.saveToBuffer(bufHolder, 0, lenHolder);
					buf = (byte[])system.fpc_setlength_dynarr_generic(bufHolder[0], new byte[lenHolder[0]], false, true);
					cms.getEncryptedContent().setContentEncryptionAlgorithmParams(buf);
				}
				finally 
				{
					Object[] TempArray = new Object[1];
					TempArray[0] = tag;
					SBUtils.freeAndNil(TempArray);
					tag = (TElASN1ConstrainedTag)TempArray[0];
				}
				break;
            default:
                cms.getEncryptedContent().setContentEncryptionAlgorithmParams(SBUtils.sbConcatArrays((byte)4, (byte)((iv != null ? iv.length : 0) & 0xff), iv));
                break;
        }
    }

    protected final boolean encryptRSA(byte[] plain, TElX509Certificate cert, byte[][] result)
    {
        boolean retVal = false;
        int outSize = 0;
        TElRSAPublicKeyCrypto tempObj = null;
        TElRSAKeyMaterial kmat = null;
        try 
        {
            tempObj = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
            try 
            {
                kmat = new TElRSAKeyMaterial(FCryptoProviderManager, null);
                try 
                {
                    kmat.assign(cert.getKeyMaterial());
                    tempObj.setKeyMaterial(kmat);
                    tempObj.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
                    outSize = tempObj.encrypt( plain,  0, (plain != null ? plain.length : 0), result[0], 0, 0);
                    result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0], new byte[outSize], false, true);
                    outSize = tempObj.encrypt( plain, 0, (plain != null ? plain.length : 0), result[0], 0, outSize);
                    result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0], new byte[outSize], false, true);
                }
                finally 
				{
                    Object[] TempArray = new Object[1];
                    TempArray[0] = kmat;
                    SBUtils.freeAndNil(TempArray);
                    kmat = (TElRSAKeyMaterial)TempArray[0];
                }
            }
            finally 
            {
                Object[] TempArray = new Object[1];
                TempArray[0] = tempObj;
                SBUtils.freeAndNil(TempArray);
                tempObj = (TElRSAPublicKeyCrypto)TempArray[0];
            }
            retVal = true;
        }
        catch (Exception E)
        {
			if (!SBBaseClasses.defaultExceptionHandler(E)) {
				retVal = false; }
            else throw E;    
        }
        return retVal;
    }

    protected final boolean encryptRSAOAEP(byte[] plain, TElX509Certificate cert, byte[][] result)
    {
        boolean retVal = false;
        int outSize = 0;
        TElRSAPublicKeyCrypto tempObj = null;
        TElRSAKeyMaterial kmat = null;
        try 
        {
            tempObj = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
            
            try 
            {
                kmat = new TElRSAKeyMaterial(FCryptoProviderManager, null);
            
				try 
				{
					kmat.assign(cert.getKeyMaterial());
				
					tempObj.setKeyMaterial(kmat);
					tempObj.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
					outSize = tempObj.encrypt( plain,  0, (plain != null ? plain.length : 0), result[0], 0, 0);
					result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0], new byte[outSize], false, true);
					outSize = tempObj.encrypt( plain, 0, (plain != null ? plain.length : 0), result[0], 0, outSize);
					result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0], new byte[outSize], false, true);
				}
				finally 
				{
					Object[] TempArray = new Object[1];
					TempArray[0] = kmat;
					SBUtils.freeAndNil(TempArray);
					kmat = (TElRSAKeyMaterial)TempArray[0];
				}
            }
            finally 
            {
                Object[] TempArray = new Object[1];
                TempArray[0] = tempObj;
                SBUtils.freeAndNil(TempArray);
                tempObj = (TElRSAPublicKeyCrypto)TempArray[0];
            }
            retVal = true;
        }
        
        catch (Exception E)
        {
			if (!SBBaseClasses.defaultExceptionHandler(E)) {
				 retVal = false;  }
            else throw E;   
        }
        return retVal;
    }

    protected final boolean encryptGOST2001(byte[] plain, TElX509Certificate cert, byte[][] result)
    {
        boolean retVal = false;
        TSBInteger outSize = new TSBInteger();
        TElGOST2001PublicKeyCrypto tempObj = null;
        TElGOST2001KeyMaterial kmat = null;
        byte[] EncryptedData = new byte[0];
        byte[] CEKMAC = new byte[0];
        byte[] UKM = new byte[0];
        byte[] Q = new byte[0];
        byte[] tmpRS = new byte[0];

        retVal = false;
        try 
        {
            kmat = new TElGOST2001KeyMaterial();
            tempObj = new TElGOST2001PublicKeyCrypto();
            try 
            {
                kmat.setParamSet(((TElGOST2001KeyMaterial)cert.getKeyMaterial()).getParamSet());
                kmat.setDigestParamSet(((TElGOST2001KeyMaterial)cert.getKeyMaterial()).getDigestParamSet());
                kmat.setEncryptionParamSet(((TElGOST2001KeyMaterial)cert.getKeyMaterial()).getEncryptionParamSet());
                kmat.generate();

                tempObj.setKeyMaterial(kmat);

                // the recipient's public key is passed as the ephemeral key
                TSBInteger.assign(64).fpcDeepCopy(outSize);
                Q = new byte[outSize.value];
                ((TElGOST2001KeyMaterial)cert.getKeyMaterial()).savePublic(Q, 0, outSize);

                tempObj.setEphemeralKey(Q);

                TSBInteger.assign(0).fpcDeepCopy(outSize);
                // 1st run to calculate memory requirements
                TSBInteger.assign(tempObj.encrypt( plain, 0, (plain != null ? plain.length : 0), EncryptedData, 0, TSBInteger.assign(outSize))).fpcDeepCopy(outSize);

                EncryptedData = (byte[])system.fpc_setlength_dynarr_generic(EncryptedData, new byte[outSize.value], false, true);

                // 2nd run to actually encrypt the data
                TSBInteger.assign(tempObj.encrypt( plain, 0, (plain != null ? plain.length : 0), EncryptedData, 0, TSBInteger.assign(outSize))).fpcDeepCopy(outSize);

                EncryptedData = (byte[])system.fpc_setlength_dynarr_generic(EncryptedData, new byte[outSize.value], false, true);

                if (TSBInteger.equal(outSize, 0)) return retVal;

                CEKMAC = tempObj.getCEKMAC();
                UKM = tempObj.getUKM();
                // now save the generated public key
                TSBInteger.assign(64).fpcDeepCopy(outSize);
                Q = new byte[outSize.value];
                kmat.savePublic(Q, 0, outSize);
                if (TSBInteger.not_equal(outSize, 64)) return retVal;

            }
            finally 
            {
                Object[] TempArray = new Object[1];
                TempArray[0] = kmat;
                SBUtils.freeAndNil(TempArray);
                kmat = (TElGOST2001KeyMaterial)TempArray[0];

                TempArray = new Object[1];
                TempArray[0] = tempObj;
                SBUtils.freeAndNil(TempArray);
                tempObj = (TElGOST2001PublicKeyCrypto)TempArray[0];

            }

            TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
			try 
			{
				tag.setTagId((byte)0x30);   // SEQUENCE

				TElASN1ConstrainedTag sessionEncryptedKey = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
				sessionEncryptedKey.setTagId((byte)0x30);  // SEQUENCE, Gost2814789EncryptedKey
								
				((TElASN1SimpleTag)(sessionEncryptedKey.getField(sessionEncryptedKey.addField(false)))).setTagId((byte)0x04);
				((TElASN1SimpleTag)(sessionEncryptedKey.getField(sessionEncryptedKey.getCount() - 1))).setContent(EncryptedData);
							
				((TElASN1SimpleTag)(sessionEncryptedKey.getField(sessionEncryptedKey.addField(false)))).setTagId((byte)0x04);
				((TElASN1SimpleTag)(sessionEncryptedKey.getField(sessionEncryptedKey.getCount() - 1))).setContent(CEKMAC);	


				TElASN1ConstrainedTag transportParameters = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
				transportParameters.setTagId((byte)0xA0);	 // [0], key agreement parameters

				((TElASN1SimpleTag)(transportParameters.getField(transportParameters.addField(false)))).setTagId((byte)0x06);
				((TElASN1SimpleTag)(transportParameters.getField(transportParameters.getCount()-1))).setContent(((TElGOST2001KeyMaterial)cert.getKeyMaterial()).getEncryptionParamSet());


				TElASN1ConstrainedTag ephemeralPublicKey = (TElASN1ConstrainedTag)transportParameters.getField(transportParameters.addField(true));
				ephemeralPublicKey.setTagId((byte)0xA0);	 // [0], ephemeral public key info
				ephemeralPublicKey.addField(true);
				cert.getPublicKeyAlgorithmIdentifier().saveToTag((TElASN1ConstrainedTag)ephemeralPublicKey.getField(ephemeralPublicKey.getCount()-1));


				((TElASN1SimpleTag)(ephemeralPublicKey.getField(ephemeralPublicKey.addField(false)))).setTagId((byte)0x03);
				tmpRS = new byte[(Q != null ? Q.length : 0) + 3];
				SBUtils.sbMove(Q, 0, tmpRS, 3, Q != null ? Q.length : 0);
				tmpRS[0] = 0x00;
				tmpRS[1] = 0x04;
				tmpRS[2] = (byte)((Q != null ? Q.length : 0) & 0xff);
				((TElASN1SimpleTag)(ephemeralPublicKey.getField(ephemeralPublicKey.getCount()-1))).setContent(tmpRS);

							
				((TElASN1SimpleTag)(transportParameters.getField(transportParameters.addField(false)))).setTagId((byte)0x04);
				((TElASN1SimpleTag)(transportParameters.getField(transportParameters.getCount() - 1))).setContent(SBUtils.cloneArray(UKM));

				TSBInteger.assign(0).fpcDeepCopy(outSize);
				tag.saveToBuffer(result[0], 0, outSize);
				result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0],new byte[outSize.value], false, true);
				tag.saveToBuffer(result[0],0, outSize);
				result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0],new byte[outSize.value], false, true);

				retVal = true;
			}
			finally 
			{
				Object[] TempArray = new Object[1];
				TempArray[0] = tag;
				SBUtils.freeAndNil(TempArray);
				tag = (TElASN1ConstrainedTag)TempArray[0];
			}
        }
		finally 
		{
            SBUtils.releaseArrays(new byte[][]{EncryptedData}, new byte[][]{UKM}, new byte[][]{CEKMAC}, new byte[][]{Q}, new byte[][]{tmpRS});
        }
        return retVal;
    }

    protected void setGOSTParamSet(byte[] value)
    {
        FGOSTParamSet = SBUtils.cloneArray(value);
    }

    protected final boolean decryptRSA(TElX509Certificate cert, TElPKCS7Recipient rcpt, byte[][] result)
    {
        boolean retVal = false;
        byte[] ekey = new byte[0];
        int outsize = 0;
        TElRSAPublicKeyCrypto tempObj = null;
        TElRSAKeyMaterial kmat = null;
        try 
        {
            tempObj = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
            try 
            {
                kmat = new TElRSAKeyMaterial(FCryptoProviderManager, null);
                try 
                {
                    kmat.assign(cert.getKeyMaterial());
                    tempObj.setKeyMaterial(kmat);
                    ekey = SBUtils.cloneArray(rcpt.getEncryptedKey());
                    outsize = tempObj.decrypt(ekey,0, ekey != null ? ekey.length : 0, result[0], 0, 0);
                    result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0], new byte[outsize], false, true);
                    outsize = tempObj.decrypt(ekey, 0, ekey != null ? ekey.length : 0, result[0], 0, outsize);
                    result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0], new byte[outsize], false, true);
                    retVal = true;
                }
                finally 
                {
                    Object[] TempArray = new Object[1];
                    TempArray[0] = kmat;
                    SBUtils.freeAndNil(TempArray);
                    kmat = (TElRSAKeyMaterial)TempArray[0];
                }
            }
            finally 
            {
                Object[] TempArray = new Object[1];
                TempArray[0] = tempObj;
                SBUtils.freeAndNil(TempArray);
                tempObj = (TElRSAPublicKeyCrypto)TempArray[0];
            }
        }
        
        catch (Exception E)
        {
			if (SBBaseClasses.defaultExceptionHandler(E)) {
                throw E; }
        }
        return retVal;
    }

    protected final boolean decryptRSAOAEP(TElX509Certificate cert, TElPKCS7Recipient rcpt, byte[][] result)
    {
        boolean retVal = false;
        byte[] ekey = new byte[0];
        int outsize = 0;
        TElRSAPublicKeyCrypto tempObj = null;
        TElRSAKeyMaterial kmat = null;
        try 
        {
            tempObj = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
            try 
            {
                kmat = new TElRSAKeyMaterial(FCryptoProviderManager, null);
                try 
                {
                    kmat.assign(cert.getKeyMaterial());
                    if (rcpt.getKeyEncryptionAlgorithmIdentifier() instanceof TElRSAOAEPAlgorithmIdentifier)
                    {
                        // force the key material to use the specified digest algorithm for OAEP masks
                        kmat.setMGFAlgorithm(SBConstants.mgf1AlgorithmByHash(((TElRSAOAEPAlgorithmIdentifier)rcpt.getKeyEncryptionAlgorithmIdentifier()).getMGFHashAlgorithm()));
                        // force the key material to use the specified digest algorithm as the main digest for OAEP
                        kmat.setHashAlgorithm(((TElRSAOAEPAlgorithmIdentifier)rcpt.getKeyEncryptionAlgorithmIdentifier()).getHashAlgorithm());
                    }
                    tempObj.setKeyMaterial(kmat);
                    tempObj.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
                    ekey = SBUtils.cloneArray(rcpt.getEncryptedKey());

                    outsize = tempObj.decrypt(ekey,  0, ekey != null ? ekey.length : 0, result[0], 0, 0);
                    result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0], new byte[outsize], false, true);

                    outsize = tempObj.decrypt( ekey, 0, ekey != null ? ekey.length : 0, result[0], 0, outsize);
                    result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0], new byte[outsize], false, true);
                    retVal = true;
                }
                finally 
                {
                    Object[] TempArray = new Object[1];
                    TempArray[0] = kmat;
                    SBUtils.freeAndNil(TempArray);
                    kmat = (TElRSAKeyMaterial)TempArray[0];
                }
            }
            finally 
            {
                Object[] TempArray = new Object[1];
                TempArray[0] = tempObj;
                SBUtils.freeAndNil(TempArray);
                tempObj = (TElRSAPublicKeyCrypto)TempArray[0];
            }
        }
        
        catch (Exception E)
        {
			if (!SBBaseClasses.defaultExceptionHandler(E)) {
                retVal = false; }
            else throw E;    
            
        }
        return retVal;
    }

    protected final boolean decryptGOST2001(TElX509Certificate cert, TElPKCS7Recipient rcpt, byte[][] result)
    {
        boolean retVal = false;
        byte[] ekey = new byte[0];
        byte[] EncryptedData = new byte[0];
        byte[] CEKMAC = new byte[0];
        byte[] UKM = new byte[0];
        byte[] Q = new byte[0];
        byte[] SPKIAlgParams = new byte[0];
        byte[] subjectPublicKey = new byte[0];
        int i = 0;
        TElGOST2001PublicKeyCrypto tempObj = null;

        ekey = SBUtils.cloneArray(rcpt.getEncryptedKey());
        //parse asn1

        TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try 
		{
			if (tag.loadFromBufferSingle(ekey, 0, ekey != null ? ekey.length : 0) < 0) return retVal;
			if (!((tag.getCount() == 1) && (tag.getField(0).checkType((byte)0x30, true)))) return retVal;
			TElASN1ConstrainedTag Gost2814789EncryptedKey = (TElASN1ConstrainedTag)tag.getField(0);
			if (!((Gost2814789EncryptedKey.getCount() == 2) && (Gost2814789EncryptedKey.getField(0).checkType((byte)0x30, true)) && (Gost2814789EncryptedKey.getField(1).checkType((byte)0xA0, true)))) return retVal;
			TElASN1ConstrainedTag Gost2814789KeyWrapParameters = (TElASN1ConstrainedTag)Gost2814789EncryptedKey.getField(0);
			if (!((Gost2814789KeyWrapParameters.getCount() >= 2) && (Gost2814789KeyWrapParameters.getCount() <= 3) && (Gost2814789KeyWrapParameters.getField(0).checkType((byte)0x04, false)))) return retVal;
			EncryptedData = ((TElASN1SimpleTag)(Gost2814789KeyWrapParameters.getField(0))).getContent(); 
			if (!(Gost2814789KeyWrapParameters.getField(1).checkType((byte)0x04, false))) return retVal;
			CEKMAC = ((TElASN1SimpleTag)(Gost2814789KeyWrapParameters.getField(1))).getContent(); 
			TElASN1ConstrainedTag Gost2814789KeyWrapParameters2 = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1);
			if (!( (Gost2814789KeyWrapParameters2.getCount() == 3) && (Gost2814789KeyWrapParameters2.getField(0).checkType((byte)0x06, false)))) return retVal;
			SPKIAlgParams = ((TElASN1SimpleTag)(Gost2814789KeyWrapParameters2.getField(0))).getContent();//OID
			if (!(Gost2814789KeyWrapParameters2.getField(2).checkType((byte)0x04, false))) return retVal;
			UKM = ((TElASN1SimpleTag)(Gost2814789KeyWrapParameters2.getField(2))).getContent();
			if (! (Gost2814789KeyWrapParameters2.getField(1).checkType((byte)0xA0, true))) return retVal;
			TElASN1ConstrainedTag Gost2814789KeyWrapParameters3 = (TElASN1ConstrainedTag)(Gost2814789KeyWrapParameters2.getField(1));
			if (!((Gost2814789KeyWrapParameters3.getCount() == 2) && (Gost2814789KeyWrapParameters3.getField(0).checkType((byte)0x30, true)) && (Gost2814789KeyWrapParameters3.getField(1).checkType((byte)0x03, false)))) return retVal;
			TElAlgorithmIdentifier ephemeralKeyAlg = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)(Gost2814789KeyWrapParameters3.getField(0)));

			if (ephemeralKeyAlg == null) return retVal;
			try 
			{
				if (!(ephemeralKeyAlg instanceof TElGOST3410AlgorithmIdentifier)) return retVal;
				TElGOST3410AlgorithmIdentifier gostAlg = (TElGOST3410AlgorithmIdentifier)ephemeralKeyAlg;
				if (!( (SBUtils.compareContent(gostAlg.getPublicKeyParamSet(), 
					  (((TElGOST3410AlgorithmIdentifier)rcpt.getKeyEncryptionAlgorithmIdentifier())).getPublicKeyParamSet())) && 
					  (SBUtils.compareContent(gostAlg.getEncryptionParamSet(), 
						(((TElGOST3410AlgorithmIdentifier)rcpt.getKeyEncryptionAlgorithmIdentifier())).getEncryptionParamSet())) && 
					  (SBUtils.compareContent(gostAlg.getDigestParamSet(), 
						(((TElGOST3410AlgorithmIdentifier)rcpt.getKeyEncryptionAlgorithmIdentifier())).getDigestParamSet())))) return retVal;
			}
			finally 
			{
				Object[] TempArray = new Object[1];
				TempArray[0] = ephemeralKeyAlg;
				SBUtils.freeAndNil(TempArray);
				ephemeralKeyAlg = (TElAlgorithmIdentifier)TempArray[0];
			}

			subjectPublicKey = ((TElASN1SimpleTag)(Gost2814789KeyWrapParameters3.getField(1))).getContent(); 
			subjectPublicKey = SBUtils.trimZeros(subjectPublicKey);
			subjectPublicKey = SBASN1Tree.asn1ReadSimpleValue(subjectPublicKey, new int[]{i}); 
			if ((subjectPublicKey!= null ? subjectPublicKey.length : 0) != 64) return retVal;
			Q = subjectPublicKey;// ephemeral public key

			tempObj = new TElGOST2001PublicKeyCrypto();
			try 
			{
				tempObj.setKeyMaterial(cert.getKeyMaterial());
				tempObj.setEphemeralKey(Q);
				tempObj.setUKM(UKM);
				tempObj.setCEKMAC(CEKMAC);
				i = tempObj.decrypt( EncryptedData, 0,
								(EncryptedData != null ? EncryptedData.length : 0), result[0], 0, 0);
				result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0], new byte[i], false, true);
				i = tempObj.decrypt( EncryptedData, 0, (EncryptedData != null ? EncryptedData.length : 0), result[0], 0, i);
				result[0] = (byte[])system.fpc_setlength_dynarr_generic(result[0], new byte[i], false, true);
				if (i <= 0)
					retVal = false;
				else 
					retVal = true;
			}
			finally 
			{
				Object[] TempArray = new Object[1];
				TempArray[0] = tempObj;
				SBUtils.freeAndNil(TempArray);
				tempObj = (TElGOST2001PublicKeyCrypto)TempArray[0];
			}
		}
		finally 
		{
			Object[] TempArray = new Object[1];
			TempArray[0] = tag;
			SBUtils.freeAndNil(TempArray);
			tag = (TElASN1ConstrainedTag)TempArray[0];
		}

        return retVal;
    }

    protected final boolean extractGOSTKeyParameters(TElPKCS7EncryptedContent encryptedContent, byte[][] Y, byte[][] iv)
    {
        boolean retVal = false;
        TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try 
		{
			if (!tag.loadFromBuffer(encryptedContent.getContentEncryptionAlgorithmParams())) return retVal;
			if (!((tag.getCount() == 1) && (tag.getField(0).getIsConstrained()))) return retVal;
			TElASN1ConstrainedTag Gost28147SymmetricParameters = (TElASN1ConstrainedTag)tag.getField(0);
			if (!((Gost28147SymmetricParameters.getCount() == 2) && (Gost28147SymmetricParameters.getField(0).checkType((byte)0x04, false)) && (Gost28147SymmetricParameters.getField(1).checkType((byte)0x06, false)))) return retVal;
			iv[0] = ((TElASN1SimpleTag)(Gost28147SymmetricParameters.getField(0))).getContent(); 
			Y[0] = ((TElASN1SimpleTag)(Gost28147SymmetricParameters.getField(1))).getContent(); 
			retVal = true;
		}
		finally 
		{
			Object[] TempArray = new Object[1];
			TempArray[0] = tag;
			SBUtils.freeAndNil(TempArray);
			tag = (TElASN1ConstrainedTag)TempArray[0];
		}
        return retVal;
    }

    protected final void generateContentKey(byte[][] key, byte[][] IV)
    {
        int i = 0;
     
        SBRandom.sbRndGenerate(key[0], 0, (key[0] != null ? key[0].length : 0));
        SBRandom.sbRndGenerate(IV[0], 0, (IV[0] != null ? IV[0].length : 0));

        // adjust the parity bits of DES keys
        if (FAlgorithm == 28674 || FAlgorithm == 28675)
        {
            for (i = 0; i <= (key[0] != null ? key[0].length : 0) - 1; i++)
            {
                int bits = 0;
	            int bit = 0;
	            for (bit = 0; bit < 8; bit++)
	            {
		           if ((((1 << bit) & (key[0][i] & 0xff)) > 0))
                             bits = 1 - bits; 
	            }
                
	            if (bits == 0)
                     key[0][i] = (byte)((key[0][i] & 0xff) | 1);

            }
        }
    }

    protected final boolean encryptContent(byte[] buffer, byte[] destBuffer, TSBInteger offset, byte[] key, byte[] iv)
    {
        boolean retVal = false;
        TSBSymmetricCryptoMode ScpModz = TSBSymmetricCryptoMode.cmDefault;
        TElSymmetricCryptoFactory cryptoFactory = null;
        TElSymmetricCrypto crypt = null;
        TElSymmetricKeyMaterial cryptKeyMaterial = null;
        retVal = true;
        try 
        {
            cryptoFactory = new TElSymmetricCryptoFactory();
            try 
            {
                cryptoFactory.setCryptoProviderManager(FCryptoProviderManager);
                if (FAlgorithm == 28673)
                {
                    ScpModz = TSBSymmetricCryptoMode.cmDefault;
                }
                else 
				{
                    ScpModz = TSBSymmetricCryptoMode.cmCBC;
                }
                crypt = cryptoFactory.createInstance(FAlgorithm, ScpModz);
            }
            finally 
            {
                Object[] TempArray = new Object[1];
                TempArray[0] = cryptoFactory;
                SBUtils.freeAndNil(TempArray);
                cryptoFactory = (TElSymmetricCryptoFactory)TempArray[0];
            }
            if (crypt == null)
            {
                retVal = false;
            }
            else 
			{
                try 
                {
                    cryptKeyMaterial = new TElSymmetricKeyMaterial(null);
                    try 
                    {
                        cryptKeyMaterial.setKey(key);
                        cryptKeyMaterial.setIV(iv);
                        crypt.setKeyMaterial(cryptKeyMaterial);
                        crypt.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
                        byte[][] destHolder = new byte[][]{destBuffer};
                        int outLen = crypt.encrypt(buffer, 0, (buffer != null ? buffer.length : 0), 
							destHolder, 0, TSBInteger.assign(offset));
						offset.value = outLen;
                    }
                    finally 
                    {
                        Object[] TempArray = new Object[1];
                        TempArray[0] = cryptKeyMaterial;
                        SBUtils.freeAndNil(TempArray);
                        cryptKeyMaterial = (TElSymmetricKeyMaterial)TempArray[0];
                    }
                }
                finally 
				{
                    Object[] TempArray = new Object[1];
                    TempArray[0] = crypt;
                    SBUtils.freeAndNil(TempArray);
                    crypt = (TElSymmetricCrypto)TempArray[0];
                }
            }
        }
        catch (Exception E)
        {
			if (!SBBaseClasses.defaultExceptionHandler(E)) {
                retVal = false;  }
            else throw E;    
        }
        return retVal;
    }

    protected final int decryptContentAndSignersDigest(byte[] key, TElSymmetricKeyMaterial csp)
    {
        int retVal = 0;
        byte[] iv = new byte[0];
        byte[] buffer = new byte[0];
        byte[] destBuffer = new byte[0];
		byte[] destBuf = new byte[0];
		byte[] Y = new byte[0];
        byte[] encrypted = null;
        byte[] digest = null;
        long count = 0;
        int outLen = 0;
        int size = 0;
        TElPKCS7EncryptedContent ebao = null;
        long pos = 0;
        long PartSize = 0;
        TSBSymmetricCryptoMode ScpModz = TSBSymmetricCryptoMode.cmDefault;
        TElSymmetricCrypto crypt = null;
        TElSymmetricCryptoFactory cryptoFactory = null;
		int i = 0;
		long userKeyMaterial = 0;

        retVal = -1;

        ebao = FMessage.getSignedAndEnvelopedData().getEncryptedContent();

		encrypted = FMessage.getSignedAndEnvelopedData().getEncryptedContent().getEncryptedContent();
		size = encrypted != null ? encrypted.length : 0;
		destBuf = new byte[size];		

        PartSize = 0;
        // calculate part sizes
	    for (i = 0; i <= ebao.getEncryptedContentPartCount() - 1; i++)
	    {
            PartSize += ebao.getEncryptedContentPart(i).getSize();
	    }

	    if (size >= PartSize)
        {

            FAlgorithm = SBConstants.getAlgorithmByOID(ebao.getContentEncryptionAlgorithm(), false);
			FBitsInKey = (key != null ? key.length : 0) << 3;
            userKeyMaterial = csp == null ? 0 : 1;

            try 
            {
                cryptoFactory = new TElSymmetricCryptoFactory();
                try 
                {
                    cryptoFactory.setCryptoProviderManager(FCryptoProviderManager);
                    if (FAlgorithm != 28707)
                    {
                        if (FAlgorithm == 28673)
                        {
                            ScpModz = TSBSymmetricCryptoMode.cmDefault;
                        }
                        else 
						{
                            ScpModz = TSBSymmetricCryptoMode.cmCBC;
                        }
                    }
                    else 
					{
                        ScpModz = TSBSymmetricCryptoMode.cmCFB8;
                    }

                    crypt = cryptoFactory.createInstance(ebao.getContentEncryptionAlgorithm(), ScpModz);
                }
                finally 
                {
                    Object[] TempArray = new Object[1];
                    TempArray[0] = cryptoFactory;
                    SBUtils.freeAndNil(TempArray);
                    cryptoFactory = (TElSymmetricCryptoFactory)TempArray[0];
                }
                if (crypt == null)
                {
                    retVal = 9248;
                }
                else 
				{
                    try 
                    {
                        if (csp == null)
                        {
                            csp = new TElSymmetricKeyMaterial(null);
                        }
                        try 
                        {
                            if (userKeyMaterial == 0)
                            {
                                csp.setKey(key);
								
								if (FAlgorithm == 28707)
								{
									byte[][] paramSetHolder = new byte[][]{Y};
									byte[][] ivHolder = new byte[][]{iv};
									if (!(extractGOSTKeyParameters(ebao, paramSetHolder, ivHolder))) {retVal = 9233; return retVal; }
									Y = paramSetHolder[0];
									iv = ivHolder[0];
									((TElGOST28147SymmetricCrypto)crypt).setParamSet(Y);
									((TElGOST28147SymmetricCrypto)crypt).setUseKeyMeshing(true);									
								}
								else if (FAlgorithm == 28673 || FAlgorithm == 28676)
								{
									if (FAlgorithm != 28676)
									{
										iv = new byte[0];
									}
									else
									{
										byte[][] ivHolder = new byte[][]{iv};
										if (!extractRC2KeyParameters(ebao, key, ivHolder)) {retVal = 9233; return retVal; }
										iv = ivHolder[0];
									}
								}
								else 
								{
									// read IV from the end of the encryption params
									i = crypt.getBlockSize();
									if ((ebao.getContentEncryptionAlgorithmParams() != null ? ebao.getContentEncryptionAlgorithmParams().length : 0) < i)
									{
										retVal = 9233; return retVal; 
									}
									iv = (byte[])system.fpc_setlength_dynarr_generic(iv, new byte[crypt.getBlockSize()], false, true);
									SBUtils.sbMove(ebao.getContentEncryptionAlgorithmParams(), (ebao.getContentEncryptionAlgorithmParams() != null ? ebao.getContentEncryptionAlgorithmParams().length : 0) - crypt.getBlockSize(), iv, 0, crypt.getBlockSize());
								}

                                csp.setIV(iv);
                            }

                            crypt.setKeyMaterial(csp);
                            crypt.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
                            if (FContent == null)
                            // we don't have content yet; decrypt immediately
                            {
                                crypt.initializeDecryption();
                                buffer = new byte[32 * 1024];
                                destBuffer = new byte[buffer.length];
                                pos = 0;
                                for (i = 0; i <= ebao.getEncryptedContentPartCount() - 1; i++)
                                {
                                    PartSize = 0;
                                    while (ebao.getEncryptedContentPart(i).getSize() > PartSize)
                                    {
                                        count = TSBInteger.assign_2(ebao.getEncryptedContentPart(i).read(buffer, 0, 
                                          (buffer != null ? buffer.length : 0), PartSize));

                                        PartSize += count;
                                        byte[][] outHolder = new byte[][]{destBuffer};
                                        outLen = crypt.decryptUpdate(buffer, 0, (int)count, outHolder, 0, (destBuffer != null ? destBuffer.length : 0));
										destBuffer = outHolder[0];
										SBUtils.sbMove(destBuffer, 0, destBuf, (int)pos, outLen);
                                        pos += outLen;
                                    }
                                }

                                byte[][] outHolder = new byte[][]{destBuffer};
                                outLen = crypt.finalizeDecryption(outHolder, 0, (destBuffer != null ? destBuffer.length : 0));
								destBuffer = outHolder[0];
								SBUtils.sbMove(destBuffer, 0, destBuf, (int)pos, outLen);
								size = (int)(pos + outLen);
                                FContent = new TElCMSContent();
                                FContent.init(destBuf, 0, size);
                            }
                            // decrypt the signers' digests
                            for (i = 0; i <= FSignatures.getCount() - 1; i++)
                            {
                                digest = ((TElCMSSignature)FSignatures.getItem(i)).FPKCS7Signer.getEncryptedDigest();
                                PartSize = digest != null ? digest.length : 0;
								byte[] digestBuf = (byte[])system.fpc_setlength_dynarr_generic(destBuf, new byte[(int)PartSize], false, true);                                
								byte[][] outHolder = new byte[][]{digestBuf};
								size = crypt.decrypt(((TElCMSSignature)FSignatures.getItem(i)).FPKCS7Signer.getEncryptedDigest(), 0, (int)PartSize, outHolder, 0, (int)PartSize);
								destBuf = (byte[])system.fpc_setlength_dynarr_generic(outHolder[0], new byte[size], false, true);
								((TElCMSSignature)FSignatures.getItem(i)).FPKCS7Signer.setEncryptedDigest(SBUtils.cloneArray(destBuf));
                            }
                            retVal = 0;
                        }
                        finally 
						{
                            if (userKeyMaterial == 0)
                            {
                                Object[] TempArray = new Object[1];
                                TempArray[0] = csp;
                                SBUtils.freeAndNil(TempArray);
                                csp = (TElSymmetricKeyMaterial)TempArray[0];
                            }
                            SBUtils.releaseArrays(new byte[][]{buffer}, new byte[][]{destBuffer});
                        }
                    }
                    finally 
                    {
                        Object[] TempArray = new Object[1];
                        TempArray[0] = crypt;
                        SBUtils.freeAndNil(TempArray);
                        crypt = (TElSymmetricCrypto)TempArray[0];
                    }
                }
            }
            catch (Exception E)
            {
				if (SBBaseClasses.defaultExceptionHandler(E)) {
                    throw E; }
            }
        }
        else 
		{
            retVal = 9288;
        }
        return retVal;
    }

    public final void setRecipients(TElCustomCertStorage value)
    {
        FRecipients = value;
    }

    public final void setCryptoProviderManager(TElCustomCryptoProviderManager value)
    {
        FCryptoProviderManager = value;
    }

    public TElCustomCryptoProviderManager getCryptoProviderManager()
    {
        TElCustomCryptoProviderManager retVal = null;
        retVal = FCryptoProviderManager;
        return retVal;
    }

    public TElCustomCertStorage getRecipients()
    {
        TElCustomCertStorage retVal = null;
        retVal = FRecipients;
        return retVal;
    }

    public int getAlgorithm()
    {
        int retVal = 0;
        retVal = FAlgorithm;
        return retVal;
    }

    public void setAlgorithm(int newValue)
    {
        FAlgorithm = newValue;
    }

    public int getBitsInKey()
    {
        int retVal = 0;
        retVal = FBitsInKey;
        return retVal;
    }

    public void setBitsInKey(int newValue)
    {
        FBitsInKey = newValue;
    }

    public boolean getUseImplicitContentEncoding()
    {
        boolean retVal = false;
        retVal = FUseImplicitContentEncoding;
        return retVal;
    }

    public void setUseImplicitContentEncoding(boolean newValue)
    {
        FUseImplicitContentEncoding = newValue;
    }

    public boolean getUseOAEP()
    {
        boolean retVal = false;
        retVal = FUseOAEP;
        return retVal;
    }

    public void setUseOAEP(boolean newValue)
    {
        FUseOAEP = newValue;
    }

    public boolean getAlignEncryptedKey()
    {
        boolean retVal = false;
        retVal = FAlignEncryptedKey;
        return retVal;
    }

    public void setAlignEncryptedKey(boolean newValue)
    {
        FAlignEncryptedKey = newValue;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
