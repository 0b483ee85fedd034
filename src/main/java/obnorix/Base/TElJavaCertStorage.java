package obnorix.Base;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;

import org.freepascal.rtl.TObject;

/**
 * A certificate storage over a JDK KeyStore (PKCS12, JKS, the JDK's cacerts, ...): trusted
 * certificate entries become certificates, key entries certificates with their private keys.
 */
public class TElJavaCertStorage extends TElCustomCertStorage
{
	protected KeyStore FKeyStore;
	protected char[] FPassword = new char[0];
	protected ArrayList FCertificates = new ArrayList();
	protected ArrayList FAliases = new ArrayList();

	public TElJavaCertStorage(TObject Owner)
	{
		super(Owner);
		try
		{
			FKeyStore = KeyStore.getInstance("PKCS12");
			FKeyStore.load(null, null);
		}
		catch (java.io.IOException | java.security.GeneralSecurityException e)
		{
			throw new EElCertStorageError(e.getMessage(), e);
		}
	}

	public TElJavaCertStorage()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		clearList();
		super.Destroy();
	}

	protected final void clearList()
	{
		for (int i = 0; i < FCertificates.getCount(); i++)
			((TElX509Certificate) FCertificates.getItem(i)).Free();
		FCertificates.clear();
		FAliases.clear();
		FRebuildChains = true;
	}

	/** Uses KeyStore (already loaded) with Password for its keys, and reads its entries. */
	public void setKeyStore(KeyStore KeyStore, String Password)
	{
		FKeyStore = KeyStore;
		FPassword = Password == null ? new char[0] : Password.toCharArray();
		reload();
	}

	/** Opens a key store file of the given type ("PKCS12", "JKS", ...). */
	public void loadFromFile(String FileName, String Type, String Password)
	{
		try (FileInputStream in = new FileInputStream(FileName))
		{
			KeyStore ks = KeyStore.getInstance(Type);
			ks.load(in, Password == null ? new char[0] : Password.toCharArray());
			setKeyStore(ks, Password);
		}
		catch (java.io.IOException | java.security.GeneralSecurityException e)
		{
			throw new EElCertStorageError(e.getMessage(), e);
		}
	}

	public void saveToFile(String FileName)
	{
		try (FileOutputStream out = new FileOutputStream(FileName))
		{
			FKeyStore.store(out, FPassword);
		}
		catch (java.io.IOException | java.security.GeneralSecurityException e)
		{
			throw new EElCertStorageError(e.getMessage(), e);
		}
	}

	/** Rereads the key store's entries. */
	public void reload()
	{
		clearList();
		try
		{
			for (Enumeration<String> e = FKeyStore.aliases(); e.hasMoreElements();)
			{
				String alias = e.nextElement();
				Certificate jc = FKeyStore.getCertificate(alias);
				if (jc == null)
					continue;
				TElX509Certificate cert = new TElX509Certificate(null);
				cert.loadFromBuffer(jc.getEncoded());
				Key key = FKeyStore.isKeyEntry(alias) ? FKeyStore.getKey(alias, FPassword) : null;
				if (key != null && key.getEncoded() != null)
					cert.loadKeyFromBuffer(fromJavaKey(key));
				cert.setCertStorage(this);
				FCertificates.add_2(cert);
				FAliases.add_2(alias);
			}
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new EElCertStorageError(e.getMessage(), e);
		}
	}

	public String getAlias(int Index)
	{
		return (String) FAliases.getItem(Index);
	}

	@Override
	public int getCount()
	{
		return FCertificates.getCount();
	}

	@Override
	public TElX509Certificate getCertificate(int Index)
	{
		return (TElX509Certificate) FCertificates.getItem(Index);
	}

	/** Adds a certificate entry, or a key entry when the private key is to be copied too. */
	@Override
	public void add(TElX509Certificate Certificate, boolean CopyPrivateKey)
	{
		try
		{
			Certificate jc = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Certificate.getCertificateBinary()));
			String alias = SBUtils.binaryToString(SBUtils.digestToBinary160(Certificate.getHashSHA1())).toLowerCase();
			if (CopyPrivateKey && Certificate.getPrivateKeyExists())
				FKeyStore.setKeyEntry(alias, toJavaKey(Certificate), FPassword, new Certificate[] { jc });
			else
				FKeyStore.setCertificateEntry(alias, jc);
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new EElCertStorageError(e.getMessage(), e);
		}
		reload();
	}

	@Override
	public void remove(int Index)
	{
		try
		{
			FKeyStore.deleteEntry(getAlias(Index));
		}
		catch (java.security.KeyStoreException e)
		{
			throw new EElCertStorageError(e.getMessage(), e);
		}
		reload();
	}
}
