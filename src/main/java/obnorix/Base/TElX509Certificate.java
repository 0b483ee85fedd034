package obnorix.Base;

import java.util.Date;

/**
 * An X.509 certificate read from DER or PEM: names, validity, serial, extensions, the public key
 * (and the private key when one is loaded), and the signature over the to-be-signed part.
 * Generation lives in the PKI subclass; this class keeps the fields it fills.
 */
public class TElX509Certificate extends TSBBaseObject
{
	protected byte[] FPData = new byte[0];
	protected int FAllSize;
	protected TElTBSCertificate FtbsCertificate = new TElTBSCertificate();
	protected TElRelativeDistinguishedName FIssuerRDN = new TElRelativeDistinguishedName();
	protected TElRelativeDistinguishedName FSubjectRDN = new TElRelativeDistinguishedName();
	protected TName FNewIssuer = new TName();
	protected TName FNewSubject = new TName();
	protected TElCertificateExtensions FCertificateExtensions = new TElCertificateExtensions();
	protected TElPublicKeyMaterial FKeyMaterial;
	protected TElPublicKeyMaterial FSigningKey;
	protected TElAlgorithmIdentifier FPublicKeyAlgorithmIdentifier;
	protected TElAlgorithmIdentifier FSignatureAlgorithmIdentifier;
	/** subjectPublicKey BIT STRING without its unused-bits byte */
	protected byte[] FPublicKeyBlob = new byte[0];
	protected byte[] FSignatureValue = new byte[0];
	/** the encoded tbsCertificate, as it was signed */
	protected byte[] FTBS = new byte[0];
	protected boolean FCAAvailable;
	protected TElX509Certificate FCACert;
	protected byte[] FCAKeyIdentifier = new byte[0];
	protected byte[] FOurKeyIdentifier = new byte[0];
	protected TElCustomCryptoProvider FCryptoProvider;
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	protected TElX509CertificateChain FChain;
	protected TElCustomCertStorage FCertStorage;
	protected int FBelongsTo;
	protected String FStorageName = "";
	protected boolean FUseUTF8;
	protected long FPKCS11Handle;
	protected String FPKCS11Label = "";
	protected byte[] FPKCS11ObjectID = new byte[0];
	/** the Windows certificate context a Windows storage gave this certificate, freed with it */
	protected JNI.Pointer FCertHandle;

	public TElX509Certificate(TSBBaseObject Owner)
	{
		super();
		FNewIssuer.fpcInitializeRec();
		FNewSubject.fpcInitializeRec();
	}

	public TElX509Certificate()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		clearData();
		FIssuerRDN.Free();
		FSubjectRDN.Free();
		FCertificateExtensions.Free();
		if (FCACert != null)
			FCACert.Free();
		FCACert = null;
		setCertHandle(null);
		super.Destroy();
	}

	/**
	 * Drops the encoded certificate and what came with it (keys, algorithms); names, validity and
	 * extensions set for a new certificate stay, and a load replaces them.
	 */
	protected void clearData()
	{
		FPData = new byte[0];
		FAllSize = 0;
		FTBS = new byte[0];
		FPublicKeyBlob = new byte[0];
		FSignatureValue = new byte[0];
		if (FKeyMaterial != null)
			FKeyMaterial.Free();
		FKeyMaterial = null;
		if (FPublicKeyAlgorithmIdentifier != null)
			FPublicKeyAlgorithmIdentifier.Free();
		FPublicKeyAlgorithmIdentifier = null;
		if (FSignatureAlgorithmIdentifier != null)
			FSignatureAlgorithmIdentifier.Free();
		FSignatureAlgorithmIdentifier = null;
	}

	/* ---------- loading ---------- */

	public void loadFromBuffer(byte[] Buffer)
	{
		loadFromBuffer(Buffer, 0, Buffer == null ? 0 : Buffer.length);
	}

	/** Loads a DER certificate; raises EElCertificateError when the data is not one. */
	public void loadFromBuffer(byte[] Buffer, int Offset, int Size)
	{
		clearData();
		FtbsCertificate = new TElTBSCertificate();
		FCertificateExtensions.clearExtensions();
		FPData = SBUtils.cloneArray(Buffer, Offset, Size);
		FAllSize = FPData.length;
		try
		{
			parseCertificate();
		}
		catch (RuntimeException e)
		{
			// nothing of a certificate that failed to load is kept
			clearData();
			FIssuerRDN.clear();
			FSubjectRDN.clear();
			FCertificateExtensions.clearExtensions();
			FtbsCertificate = new TElTBSCertificate();
			if (e instanceof EElCertificateError)
				throw e;
			throw new EElCertificateError(SBX509.SB_X509_ERROR_INVALID_DATA, SBX509.SInvalidCertificate);
		}
	}

	/** Returns 0, or an error code: 0x5001 for bad data, a PEM error code for bad PEM. */
	public int loadFromBufferPEM(byte[] Buffer, int Offset, int Size, String Password)
	{
		byte[][] der = new byte[1][];
		int r = SBX509.pemDecode(SBUtils.cloneArray(Buffer, Offset, Size), Password, der);
		return r != 0 ? r : loadDER(der[0]);
	}

	/** PEM or DER, whichever the data is. */
	public int loadFromBufferAuto(byte[] Buffer, int Offset, int Size, String Password)
	{
		byte[] data = SBUtils.cloneArray(Buffer, Offset, Size);
		return SBPEM.isPEMSequence(data) ? loadFromBufferPEM(data, 0, data.length, Password) : loadDER(data);
	}

	public int loadFromStreamAuto(TElStream Stream, String Password, int Count)
	{
		byte[] data = SBUtils.streamToBuffer(Stream, Count);
		return loadFromBufferAuto(data, 0, data.length, Password);
	}

	protected final int loadDER(byte[] data)
	{
		try
		{
			loadFromBuffer(data, 0, data == null ? 0 : data.length);
			return 0;
		}
		catch (EElCertificateError e)
		{
			return e.getErrorCode() != 0 ? e.getErrorCode() : SBX509.SB_X509_ERROR_INVALID_DATA;
		}
	}

	protected final void parseCertificate()
	{
		TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!root.loadFromBuffer(FPData, 0, FAllSize) || root.getCount() < 1
				|| !root.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
			TElASN1ConstrainedTag cert = (TElASN1ConstrainedTag) root.getField(0);
			if (cert.getCount() != 3 || !cert.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
				|| !cert.getField(1).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
				|| !cert.getField(2).checkType(SBASN1Tree.SB_ASN1_BITSTRING, false))
				SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
			// trailing bytes after the certificate are not part of it
			FAllSize = (int) cert.getTagSize();
			FPData = SBUtils.cloneArray(FPData, (int) cert.getTagOffset(), FAllSize);
			TElASN1ConstrainedTag tbs = (TElASN1ConstrainedTag) cert.getField(0);
			FTBS = SBUtils.cloneArray(FPData, (int) (tbs.getTagOffset() - cert.getTagOffset()), (int) tbs.getTagSize());
			FSignatureAlgorithmIdentifier = createAlgorithm((TElASN1ConstrainedTag) cert.getField(1));
			FSignatureValue = SBX509.bitStringData(cert.getField(2));
			parseTBS(tbs);
		}
		finally
		{
			root.Free();
		}
	}

	/** An identifier the library does not know leaves null rather than failing the load. */
	protected static TElAlgorithmIdentifier createAlgorithm(TElASN1ConstrainedTag tag)
	{
		try
		{
			return TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, tag);
		}
		catch (EElAlgorithmIdentifierError e)
		{
			return null;
		}
	}

	protected final void parseTBS(TElASN1ConstrainedTag tbs)
	{
		int i = 0;
		if (tbs.getCount() > 0 && tbs.getField(0).checkType(SBASN1Tree.SB_ASN1_A0, true))
		{
			TElASN1ConstrainedTag v = (TElASN1ConstrainedTag) tbs.getField(0);
			if (v.getCount() != 1 || !v.getField(0).checkType(SBASN1Tree.SB_ASN1_INTEGER, false))
				SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
			byte[] ver = SBX509.content(v.getField(0));
			FtbsCertificate.setVersion((byte) ((ver.length > 0 ? ver[ver.length - 1] : 0) + 1));
			i++;
		}
		else
			FtbsCertificate.setVersion((byte) 1);
		if (tbs.getCount() < i + 6 || !tbs.getField(i).checkType(SBASN1Tree.SB_ASN1_INTEGER, false)
			|| !tbs.getField(i + 1).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
			|| !tbs.getField(i + 2).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
			|| !tbs.getField(i + 3).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
			|| !tbs.getField(i + 4).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
			|| !tbs.getField(i + 5).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
			SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
		FtbsCertificate.setSerialNumber(SBX509.content(tbs.getField(i)));
		if (!FIssuerRDN.loadFromTag((TElASN1ConstrainedTag) tbs.getField(i + 2), false))
			SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
		TElASN1ConstrainedTag validity = (TElASN1ConstrainedTag) tbs.getField(i + 3);
		if (validity.getCount() != 2)
			SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
		FtbsCertificate.getValidity().NotBefore = SBX509.readTime(validity.getField(0));
		FtbsCertificate.getValidity().NotAfter = SBX509.readTime(validity.getField(1));
		if (!FSubjectRDN.loadFromTag((TElASN1ConstrainedTag) tbs.getField(i + 4), false))
			SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
		TElASN1ConstrainedTag spki = (TElASN1ConstrainedTag) tbs.getField(i + 5);
		if (spki.getCount() != 2 || !spki.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
			SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
		FPublicKeyAlgorithmIdentifier = createAlgorithm((TElASN1ConstrainedTag) spki.getField(0));
		FPublicKeyBlob = SBX509.bitStringData(spki.getField(1));
		try
		{
			FKeyMaterial = createKeyMaterial();
			if (FKeyMaterial != null)
			{
				FKeyMaterial.loadParameters(FPublicKeyAlgorithmIdentifier);
				FKeyMaterial.loadPublic(FPublicKeyBlob, 0, FPublicKeyBlob.length);
			}
		}
		catch (RuntimeException e)
		{
			// a key the providers cannot take or read leaves the rest of the certificate usable
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			if (FKeyMaterial != null)
				FKeyMaterial.Free();
			FKeyMaterial = null;
		}
		// issuerUniqueID [1] and subjectUniqueID [2] are skipped; extensions come in [3]
		for (int j = i + 6; j < tbs.getCount(); j++)
			if (tbs.getField(j).checkType(SBASN1Tree.SB_ASN1_A3, true))
				parseExtensions((TElASN1ConstrainedTag) tbs.getField(j));
	}

	protected final void parseExtensions(TElASN1ConstrainedTag tag)
	{
		if (tag.getCount() != 1 || !tag.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
			SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
		TElASN1ConstrainedTag list = (TElASN1ConstrainedTag) tag.getField(0);
		TElExtensionReader reader = new TElExtensionReader(FCertificateExtensions, false);
		try
		{
			for (int i = 0; i < list.getCount(); i++)
			{
				if (!list.getField(i).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
					SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
				TElASN1ConstrainedTag ext = (TElASN1ConstrainedTag) list.getField(i);
				int n = ext.getCount();
				if (n < 2 || n > 3 || !ext.getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false)
					|| !ext.getField(n - 1).checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false))
					SBX509.raiseX509Error(SBX509.SB_X509_ERROR_INVALID_DATA);
				boolean critical = false;
				if (n == 3)
				{
					byte[] b = SBX509.content(ext.getField(1));
					critical = b.length > 0 && b[0] != 0;
				}
				reader.parseExtension(SBX509.content(ext.getField(0)), critical, SBX509.content(ext.getField(n - 1)));
			}
		}
		finally
		{
			reader.Free();
		}
	}

	/** Key material of the class the public key algorithm needs, or null for an unknown one. */
	protected TElPublicKeyMaterial createKeyMaterial()
	{
		TElAlgorithmIdentifier a = FPublicKeyAlgorithmIdentifier;
		if (a == null)
			return null;
		if (a instanceof TElRSAAlgorithmIdentifier || a instanceof TElRSAPSSAlgorithmIdentifier || a instanceof TElRSAOAEPAlgorithmIdentifier)
		{
			TElRSAKeyMaterial rsa = new TElRSAKeyMaterial(FCryptoProvider);
			rsa.setRawPublicKey(true);
			return rsa;
		}
		if (a instanceof TElDSAAlgorithmIdentifier)
			return new TElDSAKeyMaterial(FCryptoProvider);
		if (a instanceof TElDHAlgorithmIdentifier)
			return new TElDHKeyMaterial(FCryptoProvider);
		if (a instanceof TElECAlgorithmIdentifier)
			return new TElECKeyMaterial(FCryptoProvider);
		if (a instanceof TElEdDSAAlgorithmIdentifier)
			return new TElEdDSAKeyMaterial(FCryptoProvider);
		if (a.getAlgorithm() == 23)
			return new TElGOST94KeyMaterial(FCryptoProvider);
		if (a.getAlgorithm() == 24)
			return new TElGOST2001KeyMaterial(FCryptoProvider);
		return null;
	}

	/* ---------- private key ---------- */

	public void loadKeyFromBuffer(byte[] Buffer)
	{
		loadKeyFromBuffer(Buffer, 0, Buffer == null ? 0 : Buffer.length);
	}

	/** Loads the private key (the form the key material reads, e.g. PKCS#1 or PKCS#8 for RSA). */
	public void loadKeyFromBuffer(byte[] Buffer, int Offset, int Size)
	{
		TElPublicKeyMaterial key = createKeyMaterial();
		if (key == null)
			SBX509.raiseX509Error(SBX509.SB_X509_ERROR_UNSUPPORTED_ALGORITHM);
		try
		{
			if (!(key instanceof TElRSAKeyMaterial))
				key.loadParameters(FPublicKeyAlgorithmIdentifier);
			key.loadSecret(Buffer, Offset, Size);
			// a secret read without its public half (a raw EdDSA key) takes the certificate's
			if (!key.getPublicKey())
				key.loadPublic(FPublicKeyBlob, 0, FPublicKeyBlob.length);
		}
		catch (RuntimeException e)
		{
			key.Free();
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			throw new EElCertificateError(SBX509.SB_X509_ERROR_INVALID_PRIVATE_KEY, SBX509.SInvalidPrivateKey);
		}
		if (FKeyMaterial != null)
			FKeyMaterial.Free();
		FKeyMaterial = key;
	}

	/** Writes the private key; false with Size set to the length needed when the buffer is short. */
	public boolean saveKeyToBuffer(byte[][] Buffer, int[] Size)
	{
		if (!getPrivateKeyExists())
			SBX509.raiseX509Error(SBX509.SB_X509_ERROR_NO_PRIVATE_KEY);
		TSBInteger len = new TSBInteger();
		TSBInteger.assign(0).fpcDeepCopy(len);
		FKeyMaterial.saveSecret(new byte[0], 0, len);
		byte[] key = new byte[TSBInteger.assign(len)];
		FKeyMaterial.saveSecret(key, 0, len);
		return SBX509.putBuffer(SBUtils.cloneArray(key, 0, TSBInteger.assign(len)), Buffer, Size);
	}

	/* ---------- saving ---------- */

	public boolean saveToBuffer(byte[][] Buffer, int[] Size)
	{
		return SBX509.putBuffer(getCertificateBinary(), Buffer, Size);
	}

	public void saveToBuffer(byte[][] Buffer)
	{
		Buffer[0] = getCertificateBinary();
	}

	/** Writes the DER certificate to Stream. */
	public void saveToStream(java.io.OutputStream Stream)
	{
		try
		{
			Stream.write(FPData, 0, FAllSize);
		}
		catch (java.io.IOException e)
		{
			throw new EElCertificateError(e.getMessage());
		}
	}

	public boolean saveToBufferPEM(byte[][] Buffer, int[] Size, String Password)
	{
		byte[][] out = new byte[1][];
		int[] len = new int[1];
		SBPEM.encode(getCertificateBinary(), out, len, "CERTIFICATE", false, Password);
		out[0] = new byte[len[0]];
		SBPEM.encode(getCertificateBinary(), out, len, "CERTIFICATE", false, Password);
		return SBX509.putBuffer(SBUtils.cloneArray(out[0], 0, len[0]), Buffer, Size);
	}

	public byte[] writeSerialNumber()
	{
		return SBASN1.writeInteger(getSerialNumber(), SBASN1Tree.SB_ASN1_INTEGER);
	}

	public byte[] writeIssuer()
	{
		return FIssuerRDN.saveToBuffer();
	}

	public byte[] writeSubject()
	{
		return FSubjectRDN.saveToBuffer();
	}

	/** The SubjectKeyIdentifier extension value: an OCTET STRING of the key identifier. */
	public byte[] writeExtensionSubjectKeyIdentifier()
	{
		return SBASN1.writeOctetString(FCertificateExtensions.getSubjectKeyIdentifier().getKeyIdentifier());
	}

	/* ---------- checks ---------- */

	/** Checks the signature with the certificate's own key, as for a self-signed certificate. */
	public boolean validate()
	{
		return verifySignature(FKeyMaterial);
	}

	public boolean validateWithCA(TElX509Certificate CACertificate)
	{
		return CACertificate != null && verifySignature(CACertificate.getKeyMaterial());
	}

	protected final boolean verifySignature(TElPublicKeyMaterial key)
	{
		if (key == null || FSignatureAlgorithmIdentifier == null || FTBS.length == 0)
			return false;
		try
		{
			return SBX509.verifySignature(FSignatureAlgorithmIdentifier, key, FTBS, FSignatureValue);
		}
		catch (RuntimeException e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			return false;
		}
	}

	/** Same encoding, byte for byte. */
	public boolean equals(TElX509Certificate Other)
	{
		return Other != null && FAllSize > 0 && SBUtils.compareContent(getCertificateBinary(), Other.getCertificateBinary());
	}

	/** Copies the certificate into Dest, with the private key when CopyPrivateKey is set. */
	public void clone(TElX509Certificate Dest, boolean CopyPrivateKey)
	{
		Dest.FPKCS11Handle = FPKCS11Handle;
		Dest.FPKCS11Label = FPKCS11Label;
		Dest.FPKCS11ObjectID = FPKCS11ObjectID;
		Dest.setCryptoProvider(FCryptoProvider);
		Dest.FCryptoProviderManager = FCryptoProviderManager;
		Dest.loadFromBuffer(FPData, 0, FAllSize);
		if (CopyPrivateKey && getPrivateKeyExists())
		{
			if (Dest.FKeyMaterial != null)
				Dest.FKeyMaterial.Free();
			Dest.FKeyMaterial = (TElPublicKeyMaterial) FKeyMaterial.clone();
		}
		Dest.FBelongsTo = FBelongsTo;
		Dest.FStorageName = FStorageName;
	}

	/** A full copy, private key included, that works with CryptoProvider. */
	public void clone(TElX509Certificate Dest, TElCustomCryptoProvider CryptoProvider)
	{
		boolean moveKey = getPrivateKeyExtractable();
		clone(Dest, !moveKey);
		Dest.setCryptoProvider(CryptoProvider);
		if (!Dest.getPrivateKeyExists())
			Dest.invalidate();
		if (moveKey)
		{
			TSBInteger len = new TSBInteger();
			TSBInteger.assign(0).fpcDeepCopy(len);
			FKeyMaterial.saveSecret(new byte[0], 0, len);
			byte[] key = new byte[TSBInteger.assign(len)];
			FKeyMaterial.saveSecret(key, 0, len);
			Dest.loadKeyFromBuffer(key, 0, TSBInteger.assign(len));
		}
	}

	/** Forgets the key material so that the next use reads it again from the certificate. */
	public void invalidate()
	{
		if (FKeyMaterial != null)
			FKeyMaterial.Free();
		FKeyMaterial = createKeyMaterial();
		if (FKeyMaterial != null)
		{
			FKeyMaterial.loadParameters(FPublicKeyAlgorithmIdentifier);
			FKeyMaterial.loadPublic(FPublicKeyBlob, 0, FPublicKeyBlob.length);
		}
	}

	/* ---------- key details ---------- */

	public boolean getPublicKeyBlob(byte[][] Buffer, int[] Size)
	{
		return SBX509.putBuffer(FPublicKeyBlob, Buffer, Size);
	}

	public void getPublicKeyBlob(byte[][] Buffer)
	{
		Buffer[0] = SBUtils.cloneArray(FPublicKeyBlob);
	}

	/** Modulus and public exponent of an RSA key; false when the key is not RSA or a buffer is short. */
	public boolean getRSAParams(byte[][] Modulus, int[] ModulusSize, byte[][] PublicExponent, int[] PublicExponentSize)
	{
		if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
		{
			ModulusSize[0] = 0;
			PublicExponentSize[0] = 0;
			return false;
		}
		TElRSAKeyMaterial rsa = (TElRSAKeyMaterial) FKeyMaterial;
		boolean m = SBX509.putBuffer(rsa.getPublicModulus(), Modulus, ModulusSize);
		return SBX509.putBuffer(rsa.getPublicExponent(), PublicExponent, PublicExponentSize) && m;
	}

	public int getPublicKeySize()
	{
		return FKeyMaterial == null ? 0 : FKeyMaterial.getBits();
	}

	public boolean getPrivateKeyExists()
	{
		return FKeyMaterial != null && FKeyMaterial.getSecretKey();
	}

	public boolean getPrivateKeyExtractable()
	{
		return getPrivateKeyExists() && FKeyMaterial.getExportable();
	}

	/* ---------- properties ---------- */

	public byte[] getCertificateBinary()
	{
		return SBUtils.cloneArray(FPData, 0, FAllSize);
	}

	public int getCertificateSize()
	{
		return FAllSize;
	}

	public TMessageDigest128 getHashMD5()
	{
		return SBMD.hashMD5(FPData, FAllSize);
	}

	public TMessageDigest160 getHashSHA1()
	{
		return SBSHA.hashSHA1(FPData, FAllSize);
	}

	public TMessageDigest256 getHashSHA256()
	{
		return SBSHA2.hashSHA256(FPData, 0, FAllSize);
	}

	/** An RSA encryption key whose key usage, if any, allows enciphering. */
	public boolean getCanEncrypt()
	{
		if (!(FKeyMaterial instanceof TElRSAKeyMaterial) || FPublicKeyAlgorithmIdentifier instanceof TElRSAPSSAlgorithmIdentifier)
			return false;
		if ((FCertificateExtensions.getIncluded() & SBX509Ext.ceKeyUsage) == 0)
			return true;
		TElKeyUsageExtension ku = FCertificateExtensions.getKeyUsage();
		return ku.getKeyEncipherment() || ku.getDataEncipherment();
	}

	public byte getVersion()
	{
		return FtbsCertificate.getVersion();
	}

	public byte[] getSerialNumber()
	{
		return FtbsCertificate.getSerialNumber();
	}

	public void setSerialNumber(byte[] value)
	{
		FtbsCertificate.setSerialNumber(value);
	}

	public Date getValidFrom()
	{
		return FtbsCertificate.getValidity().NotBefore;
	}

	public void setValidFrom(Date value)
	{
		FtbsCertificate.getValidity().NotBefore = value;
	}

	public Date getValidTo()
	{
		return FtbsCertificate.getValidity().NotAfter;
	}

	public void setValidTo(Date value)
	{
		FtbsCertificate.getValidity().NotAfter = value;
	}

	public TElRelativeDistinguishedName getIssuerRDN()
	{
		return FIssuerRDN;
	}

	public TElRelativeDistinguishedName getSubjectRDN()
	{
		return FSubjectRDN;
	}

	public TName getIssuerName()
	{
		return SBX509.nameOf(FIssuerRDN);
	}

	public TName getSubjectName()
	{
		return SBX509.nameOf(FSubjectRDN);
	}

	/** Issuer and subject name the same entity. */
	public boolean getSelfSigned()
	{
		return FAllSize > 0 && SBRDN.compareRDN(FIssuerRDN, FSubjectRDN);
	}

	public TElCertificateExtensions getExtensions()
	{
		return FCertificateExtensions;
	}

	public TElPublicKeyMaterial getKeyMaterial()
	{
		return FKeyMaterial;
	}

	/** The certificate takes a copy; the caller keeps its key material. */
	public void setKeyMaterial(TElPublicKeyMaterial value)
	{
		if (FKeyMaterial != null)
			FKeyMaterial.Free();
		FKeyMaterial = value == null ? null : (TElPublicKeyMaterial) value.clone();
	}

	/** For a certificate not generated yet, the algorithm of the key material it was given. */
	public int getPublicKeyAlgorithm()
	{
		if (FPublicKeyAlgorithmIdentifier != null)
			return FPublicKeyAlgorithmIdentifier.getAlgorithm();
		if (FKeyMaterial != null)
			for (int a : new int[] { 0, 4, 6, 21, 23, 24, 88 })
				if (SBConstants.normalizeAlgorithmConstant(a) == SBConstants.normalizeAlgorithmConstant(FKeyMaterial.getAlgorithm()))
					return a;
		return SBX509.SB_ALGORITHM_UNKNOWN;
	}

	public TElAlgorithmIdentifier getPublicKeyAlgorithmIdentifier()
	{
		return FPublicKeyAlgorithmIdentifier;
	}

	public int getSignatureAlgorithm()
	{
		return FSignatureAlgorithmIdentifier == null ? SBX509.SB_ALGORITHM_UNKNOWN : FSignatureAlgorithmIdentifier.getAlgorithm();
	}

	public TElAlgorithmIdentifier getSignatureAlgorithmIdentifier()
	{
		return FSignatureAlgorithmIdentifier;
	}

	public byte[] getSignature()
	{
		return FSignatureValue;
	}

	public TElX509CertificateChain getChain()
	{
		return FChain;
	}

	public void setCAAvailable(boolean value)
	{
		FCAAvailable = value;
	}

	public boolean getUseUTF8()
	{
		return FUseUTF8;
	}

	public void setUseUTF8(boolean value)
	{
		FUseUTF8 = value;
	}

	public TElCustomCryptoProvider getCryptoProvider()
	{
		return FCryptoProvider;
	}

	public void setCryptoProvider(TElCustomCryptoProvider value)
	{
		FCryptoProvider = value;
	}

	public void setCryptoProviderManager(TElCustomCryptoProviderManager value)
	{
		FCryptoProviderManager = value;
	}

	public void setBelongsTo(int value)
	{
		FBelongsTo = value;
	}

	public String getStorageName()
	{
		return FStorageName;
	}

	public void setStorageName(String value)
	{
		FStorageName = value;
	}

	public void setPKCS11Handle(long value)
	{
		FPKCS11Handle = value;
	}

	public void setCertHandle(JNI.Pointer value)
	{
		if (FCertHandle != null)
			SBWinCrypt.certFreeCertificateContext(FCertHandle);
		FCertHandle = value;
	}

	public void setPKCS11Label(String value)
	{
		FPKCS11Label = value;
	}

	public void setPKCS11ObjectID(byte[] value)
	{
		FPKCS11ObjectID = SBUtils.cloneArray(value);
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
