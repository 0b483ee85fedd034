package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Decrypts PKCS#7/CMS EnvelopedData and AuthEnvelopedData with the private key of a certificate
 * from CertStorage that one of the recipients names.
 * Results: 8193 not an enveloped message, 8194 no certificate for any recipient, 8195 the
 * content key could not be decrypted, 8196 output buffer too small, 8197 the content failed to
 * decrypt or authenticate, 8198 malformed message, 8200 unsupported content cipher.
 */
public class TElMessageDecryptor extends TElMessageProcessor
{
	protected TElCustomCertStorage FCertStorage;
	protected int FAlgorithm = 32767;

	public TElMessageDecryptor()
	{
		super();
	}

	public TElMessageDecryptor(TObject Owner)
	{
		this();
	}

	@Override
	public void Destroy()
	{
		FCertStorage = null;
		super.Destroy();
	}

	public final int decrypt(byte[] InBuffer, byte[] OutBuffer, TSBInteger OutSize)
	{
		return decrypt(InBuffer, 0, InBuffer == null ? 0 : InBuffer.length, OutBuffer, 0, OutSize);
	}

	public final int decrypt(byte[] InBuffer, int InOffset, int InSize, byte[] OutBuffer, int OutOffset, TSBInteger OutSize)
	{
		FErrorInfo = "";
		TElPKCS7Message msg = new TElPKCS7Message();
		try
		{
			if (msg.loadFromBuffer(SBUtils.cloneArray(InBuffer, InOffset, InSize)) != 0)
				return 8198;
			java.util.List<TElPKCS7Recipient> recipients = new java.util.ArrayList<TElPKCS7Recipient>();
			TElPKCS7EncryptedContent content;
			byte[] aad = SBUtils.emptyArray();
			byte[] mac = null;
			if (msg.getContentType() == TSBPKCS7ContentType.ctEnvelopedData)
			{
				TElPKCS7EnvelopedData env = msg.getEnvelopedData();
				for (int i = 0; i < env.getRecipientCount(); i++)
					recipients.add(env.getRecipient(i));
				content = env.getEncryptedContent();
			}
			else if (msg.getContentType() == TSBPKCS7ContentType.ctAuthEnvelopedData)
			{
				TElPKCS7AuthEnvelopedData env = msg.getAuthEnvelopedData();
				for (int i = 0; i < env.getRecipientCount(); i++)
					recipients.add(env.getRecipient(i));
				content = env.getAuthEncryptedContent();
				// the authenticated attributes count as additional data, DER-encoded as a SET
				if (env.getAuthenticatedAttributes().getCount() > 0)
					aad = env.getAuthenticatedAttributesPlain();
				mac = env.getMac();
			}
			else
				return 8193;
			FAlgorithm = SBConstants.getAlgorithmByOID(content.getContentEncryptionAlgorithm(), true);
			if ((mac != null) != SBConstants.isAEADAlgorithm(FAlgorithm))
				return 8200;
			byte[][] key = new byte[1][];
			int result = findContentKey(recipients, key);
			if (result != 0)
				return result;
			byte[][] plain = new byte[1][];
			result = decryptContent(key[0], content.getContentEncryptionAlgorithmParams(), content.getEncryptedContent(), aad, mac, plain);
			if (result != 0)
				return result;
			if (OutSize.value < plain[0].length || OutBuffer == null || OutBuffer.length - OutOffset < plain[0].length)
			{
				OutSize.value = plain[0].length;
				return 8196;
			}
			System.arraycopy(plain[0], 0, OutBuffer, OutOffset, plain[0].length);
			OutSize.value = plain[0].length;
			return 0;
		}
		finally
		{
			msg.Free();
		}
	}

	/** The content key from the first recipient that a certificate with a private key answers to. */
	protected final int findContentKey(java.util.List<TElPKCS7Recipient> Recipients, byte[][] Key)
	{
		int result = 8194;
		if (FCertStorage == null)
			return result;
		for (TElPKCS7Recipient r : Recipients)
			for (int i = 0; i < FCertStorage.getCount(); i++)
			{
				TElX509Certificate cert = FCertStorage.getCertificate(i);
				if ((FRemoteDecryption || cert.getPrivateKeyExists()) && SBMessages.certCorrespondsToIssuer(cert, r.getIssuer()))
				{
					Key[0] = SBUtils.emptyArray();
					if (decryptKey(cert, r, Key) && Key[0] != null && Key[0].length > 0)
						return 0;
					result = 8195;
				}
			}
		return result;
	}

	/**
	 * Block ciphers run in CBC with PKCS#5 padding and take the IV from the parameters (RC2 from
	 * its RC2CBCParameter); RC4 takes none. AES-GCM/CCM take GCMParameters/CCMParameters and
	 * ChaCha20-Poly1305 its nonce; their tag is the MAC of AuthEnvelopedData.
	 */
	protected final int decryptContent(byte[] Key, byte[] Params, byte[] Data, byte[] AAD, byte[] MAC, byte[][] Plain)
	{
		TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
		TElSymmetricCryptoFactory factory = new TElSymmetricCryptoFactory();
		TElSymmetricCrypto crypto = null;
		TElSymmetricKeyMaterial km = new TElSymmetricKeyMaterial(FCryptoProviderManager, null);
		try
		{
			factory.setCryptoProviderManager(FCryptoProviderManager);
			TElASN1CustomTag p = Params != null && Params.length > 0 && root.loadFromBuffer(Params) && root.getCount() == 1 ? root.getField(0) : null;
			byte[][] iv = { SBUtils.emptyArray() };
			km.setKey(Key);
			if (FAlgorithm == 29953)
			{
				if (p == null || !p.checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false))
					return 8200;
				TElAEADChaCha20Poly1305SymmetricCrypto c = (TElAEADChaCha20Poly1305SymmetricCrypto) SBMessages.getAEADCrypto(factory, FAlgorithm);
				crypto = c;
				c.setKeyMaterial(km);
				c.setPadding(TSBSymmetricCipherPadding.cpNone);
				c.setTagSize(16);
				c.setNonce(((TElASN1SimpleTag) p).getContent());
				c.initializeDecryption();
				c.setPoly1305Mode(TSBPoly1305Mode.pmDefault);
				c.setAAD(AAD);
				Plain[0] = c.decryptUpdate(Data, 0, Data.length);
				return SBUtils.compareContent(c.getTag_2(), MAC) ? 0 : 8197;
			}
			if (MAC != null)
			{
				// GCMParameters / CCMParameters ::= SEQUENCE { nonce OCTET STRING, icvLen INTEGER DEFAULT 12 }
				if (p == null || !p.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || ((TElASN1ConstrainedTag) p).getCount() < 1
					|| !((TElASN1ConstrainedTag) p).getField(0).checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false))
					return 8200;
				crypto = SBMessages.getAEADCrypto(factory, FAlgorithm);
				if (crypto == null)
					return 8200;
				crypto.setKeyMaterial(km);
				crypto.setNonce(((TElASN1SimpleTag) ((TElASN1ConstrainedTag) p).getField(0)).getContent());
				crypto.setTagSize(MAC.length);
				byte[] in = SBUtils.sbConcatArrays(Data, MAC);
				byte[][] out = { new byte[Math.max(Data.length, 1)] };
				int n = crypto.decryptAEAD(AAD, 0, AAD.length, in, 0, in.length, out, 0, out[0].length);
				Plain[0] = SBUtils.cloneArray(out[0], 0, n);
				return 0;
			}
			if (FAlgorithm == 28676)
			{
				if (!SBRC2.parseASN1Params(Params, iv, new int[1]))
					return 8200;
			}
			else if (FAlgorithm != 28673)
			{
				if (p == null || !p.checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false))
					return 8200;
				iv[0] = ((TElASN1SimpleTag) p).getContent();
			}
			crypto = factory.createInstance(FAlgorithm, FAlgorithm == 28673 ? TSBSymmetricCryptoMode.cmDefault : TSBSymmetricCryptoMode.cmCBC);
			if (crypto == null)
				return 8200;
			km.setIV(iv[0]);
			crypto.setKeyMaterial(km);
			crypto.setPadding(FAlgorithm == 28673 ? TSBSymmetricCipherPadding.cpNone : TSBSymmetricCipherPadding.cpPKCS5);
			byte[][] out = { new byte[0] };
			int n = crypto.decrypt(Data, 0, Data.length, out, 0, 0);
			out[0] = new byte[n];
			n = crypto.decrypt(Data, 0, Data.length, out, 0, n);
			Plain[0] = SBUtils.cloneArray(out[0], 0, n);
			return 0;
		}
		catch (Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			FErrorInfo = e.getMessage();
			return 8197;
		}
		finally
		{
			if (crypto != null)
				crypto.Free();
			km.Free();
			factory.Free();
			root.Free();
		}
	}

	/** The content cipher of the last message decrypted. */
	public int getAlgorithm()
	{
		return FAlgorithm;
	}

	public TElCustomCertStorage getCertStorage()
	{
		return FCertStorage;
	}

	public void setCertStorage(TElCustomCertStorage value)
	{
		FCertStorage = value;
	}
}
