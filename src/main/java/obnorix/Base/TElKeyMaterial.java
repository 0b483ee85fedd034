package obnorix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.TObject;

/**
 * A key held by a crypto provider (FCryptoKey), with the provider it came from. Subclasses add
 * the algorithm's own loading, saving and parameters.
 */
public class TElKeyMaterial extends TObject
{
	protected TElCustomCryptoKey FCryptoKey;
	protected TElCustomCryptoProvider FProvider;
	protected TElCustomCryptoProviderManager FProviderManager;

	public TElKeyMaterial()
	{
	}

	/** Without a provider, the default manager's default provider holds the key. */
	public TElKeyMaterial(TElCustomCryptoProvider Provider)
	{
		this(null, Provider);
	}

	public TElKeyMaterial(TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
	{
		FProviderManager = Manager;
		if (Provider == null)
			Provider = (Manager != null ? Manager : SBCryptoProvManager.defaultCryptoProviderManager()).getDefaultCryptoProvider();
		FProvider = Provider;
	}

	/** Releases the key through its own provider. */
	@Override
	public void Destroy()
	{
		if (FCryptoKey != null && FCryptoKey.getCryptoProvider() != null)
		{
			TElCustomCryptoKey[] k = { FCryptoKey };
			FCryptoKey.getCryptoProvider().releaseKey(k);
		}
		FCryptoKey = null;
		super.Destroy();
	}

	public TElCustomCryptoKey getCryptoKey()
	{
		return FCryptoKey;
	}

	public TElCustomCryptoProvider getCryptoProvider()
	{
		return FProvider;
	}

	public int getBits()
	{
		return FCryptoKey == null ? 0 : FCryptoKey.getBits();
	}

	public int getAlgorithm()
	{
		return FCryptoKey == null ? 32767 : FCryptoKey.getAlgorithm();
	}

	public boolean getValid()
	{
		return FCryptoKey != null && FCryptoKey.getIsValid();
	}

	public boolean getExportable()
	{
		return FCryptoKey != null && FCryptoKey.getIsExportable();
	}

	public void generate(int Bits)
	{
		FCryptoKey.generate(Bits, null, new TSBProgressFunc(), null);
	}

	public void persistentiate()
	{
		FCryptoKey.persistentiate(null);
	}

	public byte[] getKeyID()
	{
		return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
	}

	public void setKeyID(byte[] Value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), Value);
	}

	/** Takes over a key object (and its provider) made elsewhere, for instance by the JCE provider. */
	public void assignCryptoKey(TElCustomCryptoKey Key)
	{
		if (FCryptoKey != null && FCryptoKey != Key && FCryptoKey.getCryptoProvider() != null)
		{
			TElCustomCryptoKey[] k = { FCryptoKey };
			FCryptoKey.getCryptoProvider().releaseKey(k);
		}
		FCryptoKey = Key;
		FProvider = Key.getCryptoProvider();
	}

	/** Copies Source's key (as a clone made by its provider). Subclasses add their own settings. */
	public void assign(TElKeyMaterial Source)
	{
		assignCryptoKey(Source.FCryptoKey.getCryptoProvider().cloneKey(Source.FCryptoKey));
		FProviderManager = Source.FProviderManager;
	}

	/** A new object of the same class on the same provider, holding a copy of the key. */
	public Object clone()
	{
		try
		{
			TElKeyMaterial km = getClass().getConstructor(TElCustomCryptoProvider.class).newInstance(FProvider);
			km.assign(this);
			return km;
		}
		catch (ReflectiveOperationException e)
		{
			throw new EElPublicKeyCryptoError(e.toString());
		}
	}

	public boolean equals(TElKeyMaterial Source, boolean PublicOnly)
	{
		return Source != null && FCryptoKey != null && FCryptoKey.equals(Source.FCryptoKey, PublicOnly, null);
	}

	public boolean matches(TElKeyMaterial Source)
	{
		return Source != null && FCryptoKey != null && FCryptoKey.matches(Source.FCryptoKey, null);
	}

	public void load(InputStream Stream, int Count) throws IOException
	{
		throw new EElPublicKeyCryptoError("Loading from a stream is not supported by " + getClass().getSimpleName());
	}

	public void save(OutputStream Stream) throws IOException
	{
		throw new EElPublicKeyCryptoError("Saving to a stream is not supported by " + getClass().getSimpleName());
	}
}
