package obnorix.Base;

/**
 * An attribute certificate (RFC 5755): the certificate info, the signature algorithm and the
 * issuer's signature. Loads from DER and checks the signature against the issuer's certificate.
 */
public class TElAttributeCertificate extends TSBBaseObject
{
	protected TElAttributeCertificateInfo FCertInfo = new TElAttributeCertificateInfo();
	protected TElAlgorithmIdentifier FSignatureAlg;
	protected byte[] FSignatureValue = new byte[0];
	/** The certificate info as it was read, which the signature covers. */
	protected byte[] FTBS = new byte[0];
	protected TElCustomCryptoProvider FCryptoProvider;
	protected TElCustomCryptoProviderManager FCryptoProviderManager;

	@Override
	public void Destroy()
	{
		FCertInfo.Free();
		if (FSignatureAlg != null)
			FSignatureAlg.Free();
		super.Destroy();
	}

	public TElAttributeCertificateInfo getCertInfo()
	{
		return FCertInfo;
	}

	public TElAlgorithmIdentifier getSignatureAlgorithm()
	{
		return FSignatureAlg;
	}

	public byte[] getSignatureValue()
	{
		return FSignatureValue;
	}

	public void setCryptoProvider(TElCustomCryptoProvider Value)
	{
		FCryptoProvider = Value;
	}

	public void setCryptoProviderManager(TElCustomCryptoProviderManager Value)
	{
		FCryptoProviderManager = Value;
	}

	public final void loadFromBuffer(byte[] Buffer, int Offset, int Size)
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tag.loadFromBuffer(Buffer, Offset, Size) || Tag.getCount() != 1 || !Tag.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				throw TElAttributeCertificateInfo.wrong();
			TElASN1ConstrainedTag AC = (TElASN1ConstrainedTag)Tag.getField(0);
			if (AC.getCount() != 3 || !AC.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
				|| !AC.getField(1).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || !AC.getField(2).checkType(SBASN1Tree.SB_ASN1_BITSTRING, false))
				throw TElAttributeCertificateInfo.wrong();
			FCertInfo.loadFromTag((TElASN1ConstrainedTag)AC.getField(0));
			FTBS = SBUtils.cloneArray(Buffer, Offset + (int)AC.getField(0).getTagOffset(), (int)AC.getField(0).getTagSize());
			if (FSignatureAlg != null)
				FSignatureAlg.Free();
			FSignatureAlg = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)AC.getField(1));
			FSignatureValue = SBAttrCert.acReadBitString(SBX509.content(AC.getField(2)));
		}
		finally
		{
			Tag.Free();
		}
	}

	public final void loadFromBuffer(byte[] Buffer)
	{
		loadFromBuffer(Buffer, 0, Buffer.length);
	}

	public final void loadFromStream(TElStream Stream)
	{
		byte[] B = new byte[(int)(Stream.getLength() - Stream.getPosition())];
		Stream.read(B, 0, B.length);
		loadFromBuffer(B);
	}

	/** True when the signature verifies with the issuer certificate's public key. */
	public final boolean validate(TElX509Certificate Issuer)
	{
		TElPublicKeyCryptoFactory F = new TElPublicKeyCryptoFactory(FCryptoProviderManager, FCryptoProvider);
		TElPublicKeyCrypto C;
		try
		{
			C = F.createInstance(FSignatureAlg.getAlgorithm());
		}
		finally
		{
			F.Free();
		}
		if (C == null)
			return false;
		try
		{
			C.loadParameters(FSignatureAlg);
			C.setKeyMaterial(Issuer.getKeyMaterial());
			return C.verifyDetached(FTBS, 0, FTBS.length, FSignatureValue, 0, FSignatureValue.length) == TSBPublicKeyVerificationResult.pkvrSuccess;
		}
		finally
		{
			C.Free();
		}
	}
}
