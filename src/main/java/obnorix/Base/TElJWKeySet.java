package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElJWKeySet extends TObject
{
	public final int getCount()
	{
		return FKeys.getCount();
	}

	TElJWCryptoBase FCrypto;
	TElStringList FKeys;

	public TElJWKeySet(TElJWCryptoBase crypto)
	{
		super();
		FKeys = new TElStringList();
		FCrypto = crypto;
	}

	public TElJWKeySet()
	{
	}

	@Override
	public void Destroy()
	{
		clear();

		Object[] keysRef = new Object[] { FKeys };
		SBUtils.freeAndNil(keysRef);
		FKeys = (TElStringList)keysRef[0];

		super.Destroy();
	}

	public final void clear()
	{
		for (int I = 0; I <= FKeys.getCount() - 1; I++)
		{
			Object[] keyRef = new Object[] { getKey(I) };
			SBUtils.freeAndNil(keyRef);
			FKeys.setObject(I, null);
		}

		FKeys.clear();
	}

	public final void loadFromJSON(TElJsonObject json, TSBJWKeyUse use)
	{
		TElJsonArray arr;
		TElJWKey key;

		arr = json.getArrayIfExists(SBJWCrypto.SKeys);

		if (arr == null)
		{
			if (!json.valueExists("kty"))
			{
				throw new EElJWCryptoError(SBStrUtils.format("Required array \"%s\" not found in JSON", new Object[] { SBJWCrypto.SKeys }));
			}

			key = new TElJWKey(FCrypto);

			try
			{
				key.loadFromJSON(json, use, TSBJWKeyType.jwkUnknown);
			}
			catch (Throwable e)
			{
				Object[] keyRef = new Object[] { key };
				SBUtils.freeAndNil(keyRef);
				throw e;
			}

			addKey(key);
		}
		else
		{
			for (int I = 0; I <= arr.getLength() - 1; I++)
			{
				key = new TElJWKey(FCrypto);

				try
				{
					key.loadFromJSON(SBJWCrypto.getJSONObject(arr.getItem(I), false), use,
						TSBJWKeyType.jwkUnknown);

				}
				catch (Throwable e)
				{
					Object[] keyRef = new Object[] { key };
					SBUtils.freeAndNil(keyRef);
					throw e;
				}

				addKey(key);
			}
		}
	}

	public final TElJsonObject saveToJSON(boolean withPrivate, boolean packAsSingle)
	{
		TElJsonObject result;
		TElJsonArray arr;

		result = new TElJsonObject();

		try
		{
			arr = new TElJsonArray();

			try
			{
				for (int I = 0; I <= FKeys.getCount() - 1; I++)
				{
					arr.append(getKey(I).saveToJSON(withPrivate, packAsSingle));
				}

				result.setArray(SBJWCrypto.SKeys, arr);
			}
			catch (Throwable e)
			{
				Object[] arrRef = new Object[] { arr };
				SBUtils.freeAndNil(arrRef);
				throw e;
			}

			return result;
		}
		catch (Throwable e)
		{
			Object[] resultRef = new Object[] { result };
			SBUtils.freeAndNil(resultRef);
			throw e;
		}
	}

	public final void loadFromString(String jsonOrXML, String xmlPrivKey, TSBJWKeyUse use)
	{
		TElJsonObject json;
		TElJWKey key;

		if (SBStrUtils.stringIndexOf(jsonOrXML, '{') >= 1)
		{
			json = SBJWCrypto.getJSONObject(TElJsonEntity.read(jsonOrXML), true);

			try
			{
				loadFromJSON(json, use);
			}
			finally
			{
				Object[] jsonRef = new Object[] { json };
				SBUtils.freeAndNil(jsonRef);
			}
		}
		// A five-part compact serialization given together with a private key string is not loaded
		else if (SBJWCrypto.isCompactSerialized(jsonOrXML) != 5 ||
			SBStrUtils.stringIsEmpty(xmlPrivKey))
		{
			key = new TElJWKey(FCrypto);

			try
			{
				key.loadFromString(jsonOrXML, xmlPrivKey, use, TSBJWKeyType.jwkUnknown);
			}
			catch (Throwable e)
			{
				Object[] keyRef = new Object[] { key };
				SBUtils.freeAndNil(keyRef);
				throw e;
			}

			addKey(key);
		}
	}

	public final void addKey(TElJWKey key)
	{
		if (getBetterKey(key.getKeyID(), TSBJWKeyUse.jwuseUnknown, key.getKeyType(), key.getBits(), 0) != null)
		{
			throw new EElJWCryptoError("Key set cannot contains few keys with same ID and type");
		}

		FKeys.addObject(key.getKeyID(), key);
	}

	public final void deleteKey(int index)
	{
		Object[] keyRef = new Object[] { getKey(index) };
		SBUtils.freeAndNil(keyRef);
		FKeys.setObject(index, null);
		FKeys.remove(index);
	}

	public final TElJWKey getBetterKey(String keyID, TSBJWKeyUse usage, TSBJWKeyType keyType, int bits, int index)
	{
		int[] matches;
		int matchCount;
		TElJWKey key;

		matches = new int[getCount()];
		matchCount = 0;

		for (int I = 0; I <= getCount() - 1; I++)
		{
			key = getKey(I);

			if (key.isCompatible(usage, keyType, bits))
			{
				if (SBStrUtils.stringIsEmpty(keyID) || system.fpc_unicodestr_compare_equal(keyID, key.getKeyID()) == 0)
				{
					matches[matchCount] = I;
					matchCount++;
				}
			}
		}

		if (matchCount <= index)
		{
			key = null;
		}
		else
		{
			key = getKey(matches[index]);
		}

		int[][] matchesRef = new int[][] { matches };
		SBUtils.releaseArray(matchesRef);

		return key;
	}

	public final TElJWKey getKey(int index)
	{
		return (TElJWKey)FKeys.getObject(index);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
