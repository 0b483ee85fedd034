package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * A certificate storage kept in a crypto provider's key container: the certificates are container
 * objects and their keys container keys, linked through the key ID property.
 */
public class TElUniversalCertStorage extends TElCustomCertStorage
{
	protected TElCustomCryptoProvider FCryptoProvider;
	protected TElCustomCryptoKeyContainer FContainer;
	protected ArrayList FKeyContexts = new ArrayList();
	protected ArrayList FCertContexts = new ArrayList();

	public TElUniversalCertStorage(TObject Owner)
	{
		super(Owner);
	}

	public TElUniversalCertStorage()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		if (FContainer != null)
			close();
		super.Destroy();
	}

	protected final TElCustomCryptoProvider workingProvider()
	{
		TElCustomCryptoProvider p = FCryptoProvider != null ? FCryptoProvider : SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
		if (p == null)
			throw new EElUniversalCertStorageError(152064, "Cryptoprovider not found");
		return p;
	}

	protected final void checkOpened(boolean opened)
	{
		if ((FContainer != null) != opened)
			throw new EElUniversalCertStorageError(152064, opened ? "Storage is not opened" : "Storage is already open");
	}

	public void setCryptoProvider(TElCustomCryptoProvider value)
	{
		checkOpened(false);
		FCryptoProvider = value;
	}

	/** Opens a new (or, with ReplaceExisting, emptied) key container named ContainerName. */
	public void createNew(boolean ReplaceExisting, String ContainerName) throws ClassNotFoundException
	{
		checkOpened(false);
		FContainer = workingProvider().createKeyContainer(ReplaceExisting, ContainerName, TSBKeyContainerAccessMode.kcamDefault, null);
		refresh();
	}

	public void open(String ContainerName) throws ClassNotFoundException
	{
		checkOpened(false);
		FContainer = workingProvider().openKeyContainer(ContainerName, TSBKeyContainerAccessMode.kcamDefault, false, null);
		refresh();
	}

	public void close()
	{
		checkOpened(true);
		freeContexts();
		TElCustomCryptoKeyContainer[] c = { FContainer };
		workingProvider().releaseKeyContainer(c);
		FContainer = null;
	}

	protected final void freeContexts()
	{
		for (int i = 0; i < FKeyContexts.getCount(); i++)
			((TElUniversalKeyStorageContext) FKeyContexts.getItem(i)).Free();
		for (int i = 0; i < FCertContexts.getCount(); i++)
			((TElUniversalCertStorageContext) FCertContexts.getItem(i)).Free();
		FKeyContexts.clear();
		FCertContexts.clear();
		FRebuildChains = true;
	}

	/** Reads the container's keys and certificates again. */
	public void refresh() throws ClassNotFoundException
	{
		checkOpened(true);
		freeContexts();
		TElStringList ids = new TElStringList();
		try
		{
			FContainer.listKeys(ids, "", null);
			for (int i = 0; i < ids.getCount(); i++)
				FKeyContexts.add_2(new TElUniversalKeyStorageContext(FContainer, ids.getString(i)));
			ids.clear();
			FContainer.listObjects(ids, TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE), "", null);
			for (int i = 0; i < ids.getCount(); i++)
				createAndAddCertificateContext(ids.getString(i));
		}
		finally
		{
			ids.Free();
		}
	}

	protected final int createAndAddCertificateContext(String ObjectID)
	{
		FRebuildChains = true;
		return FCertContexts.add_2(new TElUniversalCertStorageContext(this, FContainer, ObjectID));
	}

	@Override
	public int getCount()
	{
		return FCertContexts.getCount();
	}

	@Override
	public TElX509Certificate getCertificate(int Index)
	{
		return ((TElUniversalCertStorageContext) FCertContexts.getItem(Index)).getCertificate();
	}

	/** Stores the certificate, and with CopyPrivateKey its key pair, in the container. */
	@Override
	public void add(TElX509Certificate Certificate, boolean CopyPrivateKey)
	{
		checkOpened(true);
		TElCPParameters params = new TElCPParameters();
		try
		{
			if (CopyPrivateKey && Certificate.getPrivateKeyExists())
			{
				TSBString pub = new TSBString();
				TSBString priv = new TSBString();
				FContainer.addKeyPair(null, Certificate.getKeyMaterial().getCryptoKey(), pub, priv, null);
				for (String id : new String[] { TSBString.assign(priv), TSBString.assign(pub) })
					if (id != null && id.length() > 0)
						FKeyContexts.add_2(new TElUniversalKeyStorageContext(FContainer, id));
				byte[] keyID = getKey(FKeyContexts.getCount() - 1).getKeyID();
				if (keyID != null && keyID.length > 0)
					params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), keyID, (byte) 0);
			}
			byte[] der = Certificate.getCertificateBinary();
			params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT), Certificate.writeSubject(), (byte) 0);
			params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ISSUER), Certificate.writeIssuer(), (byte) 0);
			params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SERIAL_NUMBER), Certificate.writeSerialNumber(), (byte) 0);
			String id = FContainer.addObject(TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE), der, 0, der.length, params);
			if (id == null || id.length() == 0)
				throw new EElUniversalCertStorageError(152068, "Failed to add certificate");
			createAndAddCertificateContext(id);
		}
		finally
		{
			params.Free();
		}
	}

	@Override
	public void remove(int Index)
	{
		TElUniversalCertStorageContext ctx = (TElUniversalCertStorageContext) FCertContexts.getItem(Index);
		FContainer.removeObject(ctx.FObjectID, null);
		FCertContexts.removeAt(Index);
		ctx.Free();
		FRebuildChains = true;
	}

	/** Generates a key pair in the container; returns the index of its private key, or -1. */
	protected final int createKey(int Algorithm, int Bits, byte[] Params)
	{
		checkOpened(true);
		TSBString pub = new TSBString();
		TSBString priv = new TSBString();
		TElCPParameters params = new TElCPParameters();
		try
		{
			if (Params != null && Params.length > 0 && Algorithm == SBConstants.normalizeAlgorithmConstant(21))
				params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE), Params, (byte) 0);
			FContainer.generateKeyPair(Algorithm, Bits, pub, priv, params);
		}
		finally
		{
			params.Free();
		}
		int r = -1;
		for (String id : new String[] { TSBString.assign(pub), TSBString.assign(priv) })
			if (id != null && id.length() > 0)
				r = FKeyContexts.add_2(new TElUniversalKeyStorageContext(FContainer, id));
		return r;
	}

	public final int getKeyCount()
	{
		return FKeyContexts.getCount();
	}

	public final TElKeyMaterial getKey(int Index)
	{
		return ((TElUniversalKeyStorageContext) FKeyContexts.getItem(Index)).getKeyMaterial();
	}

	public final TElKeyMaterial getKeys(int Index)
	{
		return getKey(Index);
	}

	public final String getKeyID(int Index)
	{
		return ((TElUniversalKeyStorageContext) FKeyContexts.getItem(Index)).getKeyID();
	}
}
