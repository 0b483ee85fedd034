package obnorix.Base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;
import java.util.Enumeration;

import org.freepascal.rtl.TObject;

/**
 * Base of the certificate storages. Subclasses keep the certificates; this class adds search,
 * chain building, trust checks and the PKCS#7 and PFX (PKCS#12) exchange formats.
 */
public abstract class TElCustomCertStorage extends TElBaseCertStorage
{
	protected TElSharedResource FSharedResource = new TElSharedResource();
	protected boolean FRebuildChains = true;
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	/** indices of the certificates that issued no other certificate here: the chain ends */
	protected int[] FChains = new int[0];

	public TElCustomCertStorage(TObject Owner)
	{
		super();
	}

	@Override
	public void Destroy()
	{
		FSharedResource.Free();
		super.Destroy();
	}

	public abstract int getCount();

	public abstract TElX509Certificate getCertificate(int Index);

	public abstract void add(TElX509Certificate Certificate, boolean CopyPrivateKey);

	public abstract void remove(int Index);

	public void clear()
	{
		for (int i = getCount() - 1; i >= 0; i--)
			remove(i);
	}

	public static boolean isReadOnly__fpcvirtualclassmethod__(Class Cls)
	{
		return false;
	}

	public static boolean isReadOnly(Class Cls)
	{
		return isReadOnly__fpcvirtualclassmethod__(Cls);
	}

	public int indexOf(TElX509Certificate Certificate)
	{
		for (int i = 0; i < getCount(); i++)
			if (getCertificate(i) == Certificate || getCertificate(i).equals(Certificate))
				return i;
		return -1;
	}

	public final boolean isPresent(TElX509Certificate Certificate)
	{
		return indexOf(Certificate) >= 0;
	}

	public final boolean contains(TElX509Certificate Certificate)
	{
		return indexOf(Certificate) >= 0;
	}

	/** Index of the certificate here that issued Certificate, or -1 (also for a self-signed one). */
	public int getIssuerCertificate(TElX509Certificate Certificate)
	{
		if (Certificate.getSelfSigned())
			return -1;
		for (int i = 0; i < getCount(); i++)
		{
			TElX509Certificate c = getCertificate(i);
			if (!c.equals(Certificate) && SBCustomCertStorage.isIssuerCertificate(Certificate, c, true))
				return i;
		}
		return -1;
	}

	public final int findFirst(TElCertificateLookup Lookup)
	{
		Lookup.FLastIndex = -1;
		return findNext(Lookup);
	}

	public final int findNext(TElCertificateLookup Lookup)
	{
		return Lookup.findNext(this);
	}

	public void exportTo(TElCustomCertStorage Storage)
	{
		for (int i = 0; i < getCount(); i++)
			Storage.add(getCertificate(i), true);
	}

	/** The i-th chain, given by the index of its end (leaf) certificate. */
	public int getChain(int Index)
	{
		rebuildChains();
		return Index >= 0 && Index < FChains.length ? FChains[Index] : -1;
	}

	public int getChainCount()
	{
		rebuildChains();
		return FChains.length;
	}

	protected final void rebuildChains()
	{
		if (!FRebuildChains)
			return;
		int n = getCount();
		boolean[] issuer = new boolean[n];
		for (int i = 0; i < n; i++)
		{
			int j = getIssuerCertificate(getCertificate(i));
			if (j >= 0 && j != i)
				issuer[j] = true;
		}
		int c = 0;
		int[] chains = new int[n];
		for (int i = 0; i < n; i++)
			if (!issuer[i])
				chains[c++] = i;
		FChains = java.util.Arrays.copyOf(chains, c);
		FRebuildChains = false;
	}

	/**
	 * Checks Certificate against the certificates here: cvOk when one of them issued it and its
	 * signature holds, cvSelfSigned for a self-signed one with a good signature, cvInvalid
	 * otherwise. Reason bits: 0x4 not yet valid, 0x8 expired, 0x10 bad signature, 0x20 unknown
	 * CA. CheckCADates also checks the issuer's validity period at ValidityMoment.
	 */
	public TElCertificateValidityInfo validate(TElX509Certificate Certificate, boolean CheckCADates, Date ValidityMoment)
	{
		TElCertificateValidityInfo r = new TElCertificateValidityInfo();
		Date at = ValidityMoment == null || SBUtils.isEmptyDateTime(ValidityMoment) ? SBUtils.utcNow() : ValidityMoment;
		r.Reason = SBCertValidator.dateReason(Certificate, at);
		if (Certificate.getSelfSigned())
		{
			r.Validity = TSBCertificateValidity.cvSelfSigned;
			if (!Certificate.validate())
				r.Reason |= 0x10;
		}
		else
		{
			int i = getIssuerCertificate(Certificate);
			if (i < 0)
				r.Reason |= 0x20;
			else
			{
				if (!Certificate.validateWithCA(getCertificate(i)))
					r.Reason |= 0x10;
				if (CheckCADates)
					r.Reason |= SBCertValidator.dateReason(getCertificate(i), at);
			}
		}
		if (r.Reason != 0)
			r.Validity = TSBCertificateValidity.cvInvalid;
		return r;
	}

	public TElCustomCryptoProviderManager getCryptoProviderManager()
	{
		return FCryptoProviderManager;
	}

	public void setCryptoProviderManager(TElCustomCryptoProviderManager value)
	{
		FCryptoProviderManager = value;
	}

	/* ---------- PKCS#7 (certificates-only SignedData) ---------- */

	/** Adds the certificates of a PKCS#7 (DER or PEM) message; 0 or an error code. */
	public int loadFromBufferPKCS7(byte[] Buffer)
	{
		byte[] data = Buffer;
		if (SBPEM.isPEMSequence(data))
		{
			byte[][] der = new byte[1][];
			int r = SBX509.pemDecode(data, "", der);
			if (r != 0)
				return r;
			data = der[0];
		}
		TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!root.loadFromBuffer(data) || root.getCount() < 1 || !root.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				return SBX509.SB_X509_ERROR_INVALID_DATA;
			TElASN1ConstrainedTag ci = (TElASN1ConstrainedTag) root.getField(0);
			if (ci.getCount() != 2 || !SBUtils.compareContent(SBX509.content(ci.getField(0)), TByteArrayConst.assign(SBCustomCertStorage.PKCS7OID))
				|| !ci.getField(1).checkType(SBASN1Tree.SB_ASN1_A0, true)
				|| ((TElASN1ConstrainedTag) ci.getField(1)).getCount() != 1
				|| !((TElASN1ConstrainedTag) ci.getField(1)).getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				return SBX509.SB_X509_ERROR_INVALID_DATA;
			TElASN1ConstrainedTag sd = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) ci.getField(1)).getField(0);
			for (int i = 0; i < sd.getCount(); i++)
				if (sd.getField(i).checkType(SBASN1Tree.SB_ASN1_A0, true))
				{
					TElASN1ConstrainedTag certs = (TElASN1ConstrainedTag) sd.getField(i);
					for (int j = 0; j < certs.getCount(); j++)
					{
						TElASN1CustomTag t = certs.getField(j);
						if (!t.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
							continue; // attribute certificates and other choices
						TElX509Certificate cert = new TElX509Certificate(null);
						try
						{
							cert.loadFromBuffer(data, (int) t.getTagOffset(), (int) t.getTagSize());
							add(cert, false);
						}
						finally
						{
							cert.Free();
						}
					}
				}
			return 0;
		}
		catch (EElCertificateError e)
		{
			return e.getErrorCode();
		}
		finally
		{
			root.Free();
		}
	}

	/** Writes all certificates as a PKCS#7 message; false with Size set when Buffer is short. */
	public boolean saveToBufferPKCS7(byte[] Buffer, TSBInteger Size)
	{
		byte[][] certs = new byte[getCount()][];
		for (int i = 0; i < certs.length; i++)
			certs[i] = getCertificate(i).getCertificateBinary();
		byte[] sd = SBASN1.writeArraySequence(new byte[][] {
			SBASN1.writeInteger(1, SBASN1Tree.SB_ASN1_INTEGER),
			SBASN1.writeSet(new byte[0][]),
			SBASN1.writeArraySequence(new byte[][] { SBASN1.writeOID(TByteArrayConst.assign(SBCustomCertStorage.PKCS7Data)) }),
			SBASN1.writePrimitive(SBASN1Tree.SB_ASN1_A0, SBUtils.sbConcatMultipleArrays(certs)),
			SBASN1.writeSet(new byte[0][]) });
		byte[] msg = SBASN1.writeArraySequence(new byte[][] {
			SBASN1.writeOID(TByteArrayConst.assign(SBCustomCertStorage.PKCS7OID)), SBASN1.writeExplicit(sd) });
		boolean ok = Size.value >= msg.length && Buffer != null && Buffer.length >= msg.length;
		if (ok)
			SBUtils.sbMove(msg, 0, Buffer, 0, msg.length);
		Size.value = msg.length;
		return ok;
	}

	/* ---------- PFX, through the JDK's PKCS#12 key store ---------- */

	/** Adds the certificates (with their keys) of a PFX file; 0, 0x5002 on a wrong password, 0x5001. */
	public int loadFromBufferPFX(byte[] Buffer, String Password)
	{
		char[] pass = Password == null ? new char[0] : Password.toCharArray();
		try
		{
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new ByteArrayInputStream(Buffer), pass);
			for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();)
			{
				String alias = e.nextElement();
				Certificate[] chain = ks.isKeyEntry(alias) ? ks.getCertificateChain(alias) : new Certificate[] { ks.getCertificate(alias) };
				Key key = ks.isKeyEntry(alias) ? ks.getKey(alias, pass) : null;
				for (int i = 0; chain != null && i < chain.length; i++)
				{
					TElX509Certificate cert = new TElX509Certificate(null);
					try
					{
						cert.loadFromBuffer(chain[i].getEncoded());
						if (i == 0 && key != null)
							cert.loadKeyFromBuffer(fromJavaKey(key));
						if (i == 0 || indexOf(cert) < 0)
							add(cert, true);
					}
					finally
					{
						cert.Free();
					}
				}
			}
			return 0;
		}
		catch (java.security.UnrecoverableKeyException e)
		{
			return SBX509.SB_X509_ERROR_INVALID_PASSWORD;
		}
		catch (java.io.IOException e)
		{
			return e.getCause() instanceof java.security.UnrecoverableKeyException ? SBX509.SB_X509_ERROR_INVALID_PASSWORD : SBX509.SB_X509_ERROR_INVALID_DATA;
		}
		catch (java.security.GeneralSecurityException | RuntimeException e)
		{
			return SBX509.SB_X509_ERROR_INVALID_DATA;
		}
	}

	/** Writes all certificates, with their private keys, as a PFX file; 0 or an error code. */
	public int saveToBufferPFX(byte[] Buffer, int Offset, TSBInteger Size, String Password)
	{
		char[] pass = Password == null ? new char[0] : Password.toCharArray();
		byte[] pfx;
		try
		{
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null, pass);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			for (int i = 0; i < getCount(); i++)
			{
				TElX509Certificate c = getCertificate(i);
				Certificate jc = cf.generateCertificate(new ByteArrayInputStream(c.getCertificateBinary()));
				if (c.getPrivateKeyExists())
					ks.setKeyEntry("key" + i, toJavaKey(c), pass, new Certificate[] { jc });
				else
					ks.setCertificateEntry("cert" + i, jc);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ks.store(out, pass);
			pfx = out.toByteArray();
		}
		catch (java.io.IOException | java.security.GeneralSecurityException e)
		{
			return SBX509.SB_X509_ERROR_INTERNAL_ERROR;
		}
		if (Size.value < pfx.length || Buffer == null || Buffer.length < Offset + pfx.length)
		{
			Size.value = pfx.length;
			return SBX509.SB_X509_ERROR_BUFFER_TOO_SMALL;
		}
		SBUtils.sbMove(pfx, 0, Buffer, Offset, pfx.length);
		Size.value = pfx.length;
		return 0;
	}

	/** The certificate's private key as a JDK key, through its PKCS#8 form. */
	static PrivateKey toJavaKey(TElX509Certificate c) throws java.security.GeneralSecurityException
	{
		TElPublicKeyMaterial km = c.getKeyMaterial();
		TSBKeyStoreFormat old = km.getStoreFormat();
		km.setStoreFormat(TSBKeyStoreFormat.ksfPKCS8);
		try
		{
			TSBInteger len = new TSBInteger();
			km.saveSecret(new byte[0], 0, len);
			byte[] der = new byte[len.value];
			km.saveSecret(der, 0, len);
			if (km instanceof TElECKeyMaterial)
			{
				// EC key material writes SEC1 only: the JDK takes it inside a PKCS#8 PrivateKeyInfo
				TElPKCS8PrivateKeyInfo info = new TElPKCS8PrivateKeyInfo();
				info.setPrivateKeyAlgorithm(c.getPublicKeyAlgorithmIdentifier().getAlgorithmOID());
				info.setPrivateKeyAlgorithmParams(c.getPublicKeyAlgorithmIdentifier().writeParameters());
				info.setPrivateKey(SBUtils.cloneArray(der, 0, len.value));
				int[] size = { 0 };
				info.saveToBuffer(null, 0, size);
				der = new byte[size[0]];
				info.saveToBuffer(der, 0, size);
				len.value = size[0];
				info.Free();
			}
			String alg = km instanceof TElRSAKeyMaterial ? "RSA" : km instanceof TElDSAKeyMaterial ? "DSA"
				: km instanceof TElECKeyMaterial ? "EC" : km instanceof TElEdDSAKeyMaterial ? "EdDSA" : "DH";
			return KeyFactory.getInstance(alg).generatePrivate(new PKCS8EncodedKeySpec(SBUtils.cloneArray(der, 0, len.value)));
		}
		finally
		{
			km.setStoreFormat(old);
		}
	}

	/** A JDK private key as loadKeyFromBuffer takes it: PKCS#8, but for EC the SEC1 key inside, the form EC key material reads. */
	static byte[] fromJavaKey(Key key)
	{
		byte[] der = key.getEncoded();
		TElPKCS8PrivateKeyInfo info = new TElPKCS8PrivateKeyInfo();
		try
		{
			return "EC".equals(key.getAlgorithm()) && info.loadFromBuffer(der, 0, der.length) == 0 ? info.getPrivateKey() : der;
		}
		finally
		{
			info.Free();
		}
	}
}
