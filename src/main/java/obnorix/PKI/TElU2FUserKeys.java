package obnorix.PKI;

import java.util.Arrays;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

/** The keys of a U2F user (or of a request); the list owns them. */
public class TElU2FUserKeys extends TObject
{
	protected final ArrayList FKeys = new ArrayList();
	protected TElU2FUser FOwner;

	public TElU2FUserKeys(TElU2FUser owner)
	{
		FOwner = owner;
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public final int getCount()
	{
		return FKeys.getCount();
	}

	public final TElU2FUserKey tElU2FUserKeys$Keys$public$getter$123(int index)
	{
		if (index < 0 || index >= FKeys.getCount())
			throw new EElU2FError(SBU2FCommon.SB_U2F_ERROR_INDEX_OUT_OF_BOUNDS, SBU2FCommon.SFU2FIndexOutOfBounds, index);
		return (TElU2FUserKey)FKeys.getItem(index);
	}

	/** A new empty key at the end of the list. */
	public final TElU2FUserKey add()
	{
		TElU2FUserKey k = new TElU2FUserKey();
		FKeys.add_2(k);
		return k;
	}

	public final TElU2FUserKey add(byte[] keyHandle, byte[] publicKey, int counter)
	{
		return add(keyHandle, publicKey, counter, "");
	}

	public final TElU2FUserKey add(byte[] keyHandle, byte[] publicKey, int counter, String name)
	{
		TElU2FUserKey k = add();
		k.setKeyHandle(keyHandle);
		k.FPublicKey = publicKey == null ? new byte[0] : publicKey.clone();
		k.FCounter = counter;
		k.FName = name;
		return k;
	}

	/**
	 * The first key whose key handle and public key match those given; an empty one matches any,
	 * and null comes back when both are empty or nothing matches.
	 */
	public final TElU2FUserKey lookup(byte[] keyHandle, byte[] publicKey)
	{
		boolean anyHandle = keyHandle == null || keyHandle.length == 0, anyKey = publicKey == null || publicKey.length == 0;
		if (anyHandle && anyKey)
			return null;
		for (int i = 0; i < FKeys.getCount(); i++)
		{
			TElU2FUserKey k = (TElU2FUserKey)FKeys.getItem(i);
			if ((anyHandle || Arrays.equals(k.FKeyHandle, keyHandle)) && (anyKey || Arrays.equals(k.FPublicKey, publicKey)))
				return k;
		}
		return null;
	}

	public final void clear()
	{
		for (int i = 0; i < FKeys.getCount(); i++)
			((TElU2FUserKey)FKeys.getItem(i)).Free();
		FKeys.clear();
	}
}
