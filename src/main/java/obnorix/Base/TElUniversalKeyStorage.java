/*
 * Wraps a key container obtained from a crypto provider and keeps two index lists over it: one
 * context per key ID and one per data object, so callers address keys and objects by integer
 * position. createNew or open gets the container from the chosen or default provider, then
 * refreshContent builds the key list from the container. close frees every context, releases the
 * container and clears FContainer. Adding or removing a key or object changes the container entry
 * and the matching list entry in the same call. Contexts whose keys vanish on a refresh are parked
 * in an orphanage until close.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElUniversalKeyStorage extends TSBBaseObject   {
	/**
	 * Provider chosen by the caller; when null, getWorkingCryptoProvider falls back to the
	 * manager's default provider. It can only be changed while no container is open.
	 */
	protected TElCustomCryptoProvider FCryptoProvider;
	/**
	 * Non-null exactly while the storage is open; checkStorageOpened and checkStorageNotOpened
	 * test only this field.
	 */
	protected TElCustomCryptoKeyContainer FContainer;
	/**
	 * One key context per key ID in the container; their positions are the indexes taken by
	 * getKeys, removeKey, findKey and the key attribute methods.
	 */
	protected ArrayList FContexts;
	/**
	 * One context per data object added through addObject; refreshContent does not rebuild this
	 * list.
	 */
	protected ArrayList FObjectContexts;
	/**
	 * Key contexts that refreshContent dropped from FContexts because their key vanished; they are
	 * invalidated but kept until internalClose frees them.
	 */
	protected ArrayList FOrphanage;
	/**
	 * Curve code read by setupOptionalGenerateParameters; the constructor sets -1, which lies
	 * outside the accepted range, so curve choice then falls back to the bit-size table.
	 */
	protected int FDefaultECCurve;
	/**
	 * Refused while a container is open, because that container came from the current provider and
	 * internalClose releases it through getWorkingCryptoProvider.
	 */
	public final void setCryptoProvider(TElCustomCryptoProvider value)
	{
		if (FContainer == null) {
			FCryptoProvider = value;
		}
		else {
			throw new EElUniversalKeyStorageError("Cannot change the cryptoprovider for an opened storage");
		}
	}
	
	protected final void checkStorageOpened()
	{
		if (!(FContainer != null)) {
			throw new EElUniversalKeyStorageError("Storage is not opened");
		}
	}
	
	protected final void checkStorageNotOpened()
	{
		if (!(FContainer == null)) {
			throw new EElUniversalKeyStorageError("Storage is already open");
		}
	}
	
	/**
	 * Resolved on every call rather than cached, so internalClose releases the container through
	 * whatever provider this returns at that moment.
	 */
	protected final TElCustomCryptoProvider getWorkingCryptoProvider()
	{
		Object result = null;
		result = null;
		if (FCryptoProvider == null) {
			result = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
		}
		else {
			result = FCryptoProvider;
		}
		if (!(result != null)) {
			throw new EElUniversalKeyStorageError("Cryptoprovider not found");
		}
		return (TElCustomCryptoProvider) result;
	}
	
	/**
	 * Must run on a closed storage; once the provider creates the container, refreshContent adds
	 * one context for each key already in it.
	 */
	protected void internalCreate(boolean overwrite, String keycontainerName) throws ClassNotFoundException
	{
		FContainer = getWorkingCryptoProvider().createKeyContainer(overwrite, keycontainerName, TSBKeyContainerAccessMode.kcamDefault, (TElCPParameters) (null));
		refreshContent();
	}
	
	protected void internalOpen(String keyContainerName) throws ClassNotFoundException
	{
		FContainer = getWorkingCryptoProvider().openKeyContainer(keyContainerName, TSBKeyContainerAccessMode.kcamDefault, false, (TElCPParameters) (null));
		refreshContent();
	}
	
	/**
	 * Each stage is wrapped so the next still runs on failure: contexts are freed, then all three
	 * lists cleared, then the container released, and FContainer is nulled last so the storage
	 * counts as closed whatever threw.
	 */
	protected void internalClose()
	{
		int i;
		TElCustomCryptoProvider crp = null;
		try {
			crp = getWorkingCryptoProvider();
			try {
				try {
					for (i = 0; i <= FContexts.getCount() - 1; i++)
					((TElUniversalKeyStorageContext)(FContexts.getItem(i))).Free();
					for (i = 0; i <= FOrphanage.getCount() - 1; i++)
					((TElUniversalKeyStorageContext)(FOrphanage.getItem(i))).Free();
					for (i = 0; i <= FObjectContexts.getCount() - 1; i++)
					((TElUniversalObjectStorageContext)(FObjectContexts.getItem(i))).Free();
				} finally {
					FContexts.clear();
					FOrphanage.clear();
					FObjectContexts.clear();
				}
			} finally {
				// releaseKeyContainer takes a one-element array as an in/out reference; the value
				// written back is stored, then overwritten by the outer finally.
				TElCustomCryptoKeyContainer[] tempVar = new TElCustomCryptoKeyContainer[1];
				tempVar[0] = FContainer;
				crp.releaseKeyContainer(tempVar);
				FContainer = tempVar[0];
			}
		} finally {
			FContainer = null;
		}
	}
	
	/**
	 * Reconciles FContexts with the container's current key IDs. Example: contexts A, B and keys
	 * B, C: A is not in the list, so it is invalidated, orphaned and removed with i staying 0; B
	 * matches, leaves the list and i becomes 1; C then gets a new context, giving B, C.
	 */
	protected void refreshContent() throws ClassNotFoundException
	{
		Object keys = null;
		TElUniversalKeyStorageContext ctx = null;
		int i;
		int j;
		keys = null;
		ctx = null;
		keys = new TElStringList();
		try {
			// An empty filter and null parameters ask the container for all of its key IDs.
			FContainer.listKeys((TElStringList) (keys), "", (TElCPParameters) (null));
			// contexts whose keys are gone move to the orphanage; the index only advances for kept ones
			i = 0;
			while (i <= FContexts.getCount() - 1) {
				ctx = (TElUniversalKeyStorageContext) (FContexts.getItem(i));
				j = ((TElStringList) (keys)).indexOf(ctx.getKeyID());
				if (j >= 0) {
					((TElStringList) (keys)).removeAt(j);
					i++;
					continue;
				}
				ctx.invalidate();
				FOrphanage.add_2((ctx));
				FContexts.removeAt(i);
			}
			// IDs still in the list matched no context, so each gets a new one appended after the
			// kept contexts, which keep their old order.
			for (i = 0; i <= ((TElStringList) (keys)).getCount() - 1; i++) {
				ctx = new TElUniversalKeyStorageContext(FContainer, ((TElStringList) (keys)).getString(i));
				FContexts.add_2((ctx));
			}
		} finally {
			// freeAndNil frees the list through a one-element array and writes null back, on every
			// path out of the try.
			Object[] tempVar2 = new Object[1];
			tempVar2[0] = keys;
			SBUtils.freeAndNil(tempVar2);
			keys = (TElStringList)tempVar2[0];
		}
	}
	
	/**
	 * The index goes straight to FContexts.getItem, so it must lie in 0..getKeyCount()-1.
	 */
	protected final TElKeyMaterial getKey(int index)
	{
		Object result = null;
		result = null;
		result = ((TElUniversalKeyStorageContext)(FContexts.getItem(index))).getKeyMaterial();
		return (TElKeyMaterial) result;
	}
	
	protected final byte[] getKeyKeyID(int index)
	{
		byte[] result = new byte[0];
		result = ((TElUniversalKeyStorageContext)(FContexts.getItem(index))).getKeyKeyID();
		return result;
	}
	
	public final int getKeyCount()
	{
		int result = 0;
		result = FContexts.getCount();
		return result;
	}
	
	protected final String getKeyID(int index)
	{
		String result;
		result = "";
		result = ((TElUniversalKeyStorageContext)(FContexts.getItem(index))).getKeyID();
		return result;
	}
	
	/**
	 * Reads FContainer directly, so the storage must be open.
	 */
	public String getID()
	{
		String result;
		result = "";
		result = FContainer.getID();
		return result;
	}
	
	protected final byte[] getObject(int index)
	{
		byte[] result = new byte[0];
		result = ((TElUniversalObjectStorageContext)(FObjectContexts.getItem(index))).getObjectValue();
		return result;
	}
	
	public final int getObjectCount()
	{
		int result = 0;
		result = FObjectContexts.getCount();
		return result;
	}
	
	/**
	 * Adds a curve property only for algorithm 29701. A FDefaultECCurve within 25088..25168 is
	 * used as is; otherwise the first i in 0..25 whose knownCurveBits[i] equals bitsize supplies
	 * knownCurves[i]. With the default -1 the range test fails and the table decides; with no
	 * table match nothing is added.
	 */
	protected final void setupOptionalGenerateParameters(int algorithm, int bitsize, TElCPParameters parameters)
	{
		int i;
		i = 0;
		if (algorithm == 29701) {
			if (FDefaultECCurve >= 25088 && FDefaultECCurve <= 25168) {
				parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), SBCryptoProvUtils.getBufferFromInteger(FDefaultECCurve), (byte) 0);
				return;
			}
			
			// The bound 25 covers all 26 entries of the two curve tables.
			for (i = 0; i <= 25; i++) {
				if (knownCurveBits[i] == bitsize) {
					parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), SBCryptoProvUtils.getBufferFromInteger(knownCurves[i]), (byte) 0);
					return;
				}
			}
		}
	}
	
	/**
	 * type_ is unused; this asks the given provider directly, so no storage needs to be open.
	 */
	public static int listStorages(Class type_, TElCustomCryptoProvider provider, TElStringList output)
	{
		int result = 0;
		result = provider.listKeyContainers(output, (TElCPParameters) (null));
		return result;
	}
	
	/**
	 * Parallel tables read with one index: knownCurveBits[i] is compared with the requested size
	 * and knownCurves[i] is the curve code then added.
	 */
	static int[] knownCurveBits = new int[26];
	static int[] knownCurves = new int[26];
	
	/**
	 * An open storage is closed first, so contexts are freed and the container released before the
	 * lists holding them are freed; the superclass Destroy runs even if close throws.
	 */
	@Override
	public void Destroy()
	{
		try {
			if (FContainer != null) {
				close();
			}
			Object[] tempVar = new Object[1];
			tempVar[0] = FContexts;
			SBUtils.freeAndNil(tempVar);
			FContexts = (ArrayList)tempVar[0];
			Object[] tempVar2 = new Object[1];
			tempVar2[0] = FObjectContexts;
			SBUtils.freeAndNil(tempVar2);
			FObjectContexts = (ArrayList)tempVar2[0];
			Object[] tempVar3 = new Object[1];
			tempVar3[0] = FOrphanage;
			SBUtils.freeAndNil(tempVar3);
			FOrphanage = (ArrayList)tempVar3[0];
		} finally {
			super.Destroy();
		}
	}
	
	/**
	 * Refuses an open storage so the current container is never replaced without being released;
	 * the one-argument overload passes an empty container name.
	 */
	public final void createNew(boolean replaceExisting) throws ClassNotFoundException
	{
		checkStorageNotOpened();
		internalCreate(replaceExisting, "");
	}
	public final void createNew(boolean replaceExisting, String keycontainerName) throws ClassNotFoundException
	{
		checkStorageNotOpened();
		internalCreate(replaceExisting, keycontainerName);
	}
	
	public final void open() throws ClassNotFoundException
	{
		checkStorageNotOpened();
		internalOpen("");
	}
	public final void open(String keyContainerName) throws ClassNotFoundException
	{
		checkStorageNotOpened();
		internalOpen(keyContainerName);
	}
	
	public final void close()
	{
		checkStorageOpened();
		internalClose();
	}
	
	public final void commit()
	{
		checkStorageOpened();
		FContainer.commit((TElCPParameters) (null));
	}
	
	/**
	 * Calls the container's update only; FContexts is not rebuilt here, which happens only in
	 * refreshContent.
	 */
	public final void refresh()
	{
		checkStorageOpened();
		FContainer.update((TElCPParameters) (null));
	}
	
	/**
	 * Only ordinal 1 (kcamTransactional) yields true; ordinals 0, 2, 3 and any unlisted one leave
	 * false.
	 */
	public final boolean isTransactional()
	{
		boolean result = false;
		result = false;
		checkStorageOpened();
		switch (FContainer.getAccessMode().fpcOrdinal()) {
			case 0/*kcamDefault*/: 
			case 2/*kcamReadOnly*/: 
			case 3/*kcamBatch*/: result = false;
				break;
			case 1/*kcamTransactional*/: 
				result = true;
				break;
		}
		return result;
	}
	
	public final int addKey(TElKeyMaterial keyMaterial)
	{
		int result = 0;
		result = addKey(keyMaterial, true);
		return result;
	}
	
	public final int addKey(TElKeyMaterial keyMaterial, boolean addPrivate)
	{
		int result = 0;
		result = addKey(keyMaterial, addPrivate, SBUtils.emptyArray());
		return result;
	}
	
	/**
	 * Single-key path: symmetric material, or public-key material when a private part is not both
	 * requested and present. Key-pair path: public-key material with addPrivate true and
	 * getSecretKey true, yielding keyID and peerID. Returns the index of the last context
	 * appended: for a pair with distinct IDs, the peer's; -1 if both IDs come back empty.
	 */
	public final int addKey(TElKeyMaterial keyMaterial, boolean addPrivate, byte[] initialID)
	{
		TSBString keyID = new TSBString();
		TSBString peerID = new TSBString();
		TElCPParameters params = null;
		TElUniversalKeyStorageContext ctx = null;
		int l;
		int ResultValue;
		ctx = null;
		ResultValue = -1;
		TSBString.assign("").fpcDeepCopy(keyID);
		TSBString.assign("").fpcDeepCopy(peerID);
		params = null;
		checkStorageOpened();
		params = new TElCPParameters();
		try {
			// A null or empty initialID adds no ID property, leaving ID choice to the container.
			l = (initialID != null? initialID.length : 0);
			if (l > 0) {
				params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), initialID, (byte) 0);
			}
			if ((keyMaterial instanceof TElPublicKeyMaterial && !(addPrivate && ((TElPublicKeyMaterial)(keyMaterial)).getSecretKey())) || keyMaterial instanceof TElSymmetricKeyMaterial) {
				TSBString.assign(FContainer.addKey(keyMaterial.getCryptoKey(), params)).fpcDeepCopy(keyID);
			}
			else {
				if (keyMaterial instanceof TElPublicKeyMaterial && addPrivate) {
					FContainer.addKeyPair(null, keyMaterial.getCryptoKey(), keyID, peerID, params);
				}
				else {
					throw new EElUniversalKeyStorageError(151554, "Unsupported key type");
				}
			}
			if ((keyID.value == null ? 0 : keyID.value.length()) > 0) {
				ctx = new TElUniversalKeyStorageContext(FContainer, TSBString.assign(keyID));
				ResultValue = FContexts.add_2((ctx));
			}
			// When both halves share one ID only one context is made, keeping one context per key
			// ID.
			if ((peerID.value == null ? 0 : peerID.value.length()) > 0 && !SBStrUtils.stringEquals(TSBString.assign(keyID), TSBString.assign(peerID))) {
				ctx = new TElUniversalKeyStorageContext(FContainer, TSBString.assign(peerID));
				ResultValue = FContexts.add_2((ctx));
			}
		} finally {
			Object[] tempVar = new Object[1];
			tempVar[0] = params;
			SBUtils.freeAndNil(tempVar);
			params = (TElCPParameters)tempVar[0];
		}
		return ResultValue;
	}
	
	public final int createKey(int algorithm, int keysize)
	{
		int result = 0;
		result = createKey(algorithm, keysize, SBUtils.emptyArray());
		return result;
	}
	
	/**
	 * Same flow as addKey but generates the key in the container; ctx here is the parameter list
	 * and context the storage context.
	 */
	public final int createKey(int algorithm, int keysize, byte[] initialID)
	{
		TSBString keyID = new TSBString();
		TSBString peerID = new TSBString();
		TElCPParameters ctx = null;
		TElUniversalKeyStorageContext context = null;
		int l;
		int ResultValue;
		context = null;
		ResultValue = -1;
		TSBString.assign("").fpcDeepCopy(keyID);
		TSBString.assign("").fpcDeepCopy(peerID);
		ctx = null;
		checkStorageOpened();
		ctx = new TElCPParameters();
		try {
			l = (initialID != null? initialID.length : 0);
			if (l > 0) {
				ctx.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), initialID, (byte) 0);
			}
			// The curve property, if any, is added after the ID property and before generation
			// reads the list.
			setupOptionalGenerateParameters(algorithm, keysize, ctx);
			if (SBConstants.isSymmetricKeyAlgorithm(algorithm)) {
				TSBString.assign(FContainer.generateKey(algorithm, keysize, ctx)).fpcDeepCopy(keyID);
			}
			else {
				if (SBConstants.isPublicKeyAlgorithm(algorithm)) {
					FContainer.generateKeyPair(algorithm, keysize, keyID, peerID, ctx);
				}
				else {
					throw new EElUniversalKeyStorageError(151554, "Unsupported key type");
				}
			}
			if ((keyID.value == null ? 0 : keyID.value.length()) > 0) {
				context = new TElUniversalKeyStorageContext(FContainer, TSBString.assign(keyID));
				ResultValue = FContexts.add_2((context));
			}
			if ((peerID.value == null ? 0 : peerID.value.length()) > 0 && !SBStrUtils.stringEquals(TSBString.assign(keyID), TSBString.assign(peerID))) {
				context = new TElUniversalKeyStorageContext(FContainer, TSBString.assign(peerID));
				ResultValue = FContexts.add_2((context));
			}
		} finally {
			Object[] tempVar = new Object[1];
			tempVar[0] = ctx;
			SBUtils.freeAndNil(tempVar);
			ctx = (TElCPParameters)tempVar[0];
		}
		return ResultValue;
	}
	
	/**
	 * Deletes by crypto key when the context has loaded key material, else by stored key ID. The
	 * list entry is removed in finally even if Free throws, and every later key index drops by
	 * one.
	 */
	public final void removeKey(int index)
	{
		if (((TElUniversalKeyStorageContext)(FContexts.getItem(index))).FKeyMaterial == null) {
			FContainer.removeKey(((TElUniversalKeyStorageContext)(FContexts.getItem(index))).FKeyID, (TElCPParameters) (null));
		}
		else {
			FContainer.removeKey(((TElUniversalKeyStorageContext)(FContexts.getItem(index))).FKeyMaterial.getCryptoKey(), (TElCPParameters) (null));
		}
		try {
			((TElUniversalKeyStorageContext)(FContexts.getItem(index))).Free();
		} finally {
			FContexts.removeAt(index);
		}
	}
	
	/**
	 * Always removes index 0, because each removal shifts the remaining contexts down.
	 */
	public final void clearKeys()
	{
		while (FContexts.getCount() > 0)
		removeKey(0);
	}
	
	/**
	 * Asks the container for key IDs matching ID, then returns the first index at or after
	 * startIndex whose context ID is in that list, else -1. Example: contexts A, B, C with the
	 * container returning C gives 2; passing 3 next continues the search past it.
	 */
	public final int findKey(byte[] ID, int startIndex)
	{
		TElStringList list = null;
		int i;
		int j;
		TElCPParameters params = null;
		int ResultValue;
		ResultValue = -1;
		list = null;
		i = 0;
		j = 0;
		list = new TElStringList();
		try {
			params = new TElCPParameters();
			try {
				params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), ID, (byte) 0);
				FContainer.listKeys(list, "", params);
				for (j = startIndex; j <= getKeyCount() - 1; j++) {
					for (i = 0; i <= list.getCount() - 1; i++) {
						if (SBStrUtils.stringEquals(((TElUniversalKeyStorageContext)(FContexts.getItem(j))).FKeyID, list.getString(i))) {
							ResultValue = j;
							break;
						}
					}
					// The inner break leaves only the ID loop; this one stops the outer scan at
					// the first hit.
					if (ResultValue >= 0) {
						break;
					}
				}
			} finally {
				Object[] tempVar = new Object[1];
				tempVar[0] = params;
				SBUtils.freeAndNil(tempVar);
				params = (TElCPParameters)tempVar[0];
			}
		} finally {
			Object[] tempVar2 = new Object[1];
			tempVar2[0] = list;
			SBUtils.freeAndNil(tempVar2);
			list = (TElStringList)tempVar2[0];
		}
		return ResultValue;
	}
	
	public final int findKey(byte[] ID)
	{
		int result = 0;
		result = findKey(ID, 0);
		return result;
	}
	
	/**
	 * Reads each key's attribute with an empty default and returns the first index from startIndex
	 * whose value has the same content as value, else -1; the critical flag written into f is not
	 * consulted.
	 */
	public final int findKeyByAttribute(byte[] name, byte[] value, int startIndex)
	{
		TSBBoolean f = new TSBBoolean();
		int i;
		byte[] v = new byte[0];
		int ResultValue;
		i = 0;
		v = new byte[0];
		ResultValue = -1;
		for (i = startIndex; i <= getKeyCount() - 1; i++) {
			v = ((TElUniversalKeyStorageContext)(FContexts.getItem(i))).getAttribute(name, f, SBUtils.emptyArray());
			if (SBUtils.compareContent(v, value)) {
				ResultValue = i;
				break;
			}
		}
		return ResultValue;
	}
	
	public final int addObject(byte[] data)
	{
		int result = 0;
		result = addObject(data, SBUtils.emptyArray());
		return result;
	}
	
	/**
	 * Stores data as an SB_OBJTYPE_DATA object, null data counting as length 0; an empty returned
	 * ID raises an error and adds no context.
	 */
	public final int addObject(byte[] data, byte[] initialID)
	{
		String objectID;
		TElCPParameters params = null;
		TElUniversalObjectStorageContext ctx = null;
		int l;
		int ResultValue;
		objectID = "";
		ctx = null;
		ResultValue = -1;
		params = null;
		params = new TElCPParameters();
		try {
			l = (initialID != null? initialID.length : 0);
			if (l > 0) {
				params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), initialID, (byte) 0);
			}
			objectID = FContainer.addObject(TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_DATA), data, 0, (data != null? data.length : 0), params);
			if ((objectID == null ? 0 : objectID.length()) > 0) {
				ctx = new TElUniversalObjectStorageContext(this, FContainer, objectID);
				ResultValue = FObjectContexts.add_2((ctx));
			}
			else {
				throw new EElUniversalKeyStorageError(151556, "Failed to add object");
			}
		} finally {
			Object[] tempVar = new Object[1];
			tempVar[0] = params;
			SBUtils.freeAndNil(tempVar);
			params = (TElCPParameters)tempVar[0];
		}
		return ResultValue;
	}
	
	/**
	 * Removes from the container by object ID first, then frees the context; later object indexes
	 * drop by one.
	 */
	public final void removeObject(int index)
	{
		FContainer.removeObject(((TElUniversalObjectStorageContext)(FObjectContexts.getItem(index))).FObjectID, (TElCPParameters) (null));
		try {
			((TElUniversalObjectStorageContext)(FObjectContexts.getItem(index))).Free();
		} finally {
			FObjectContexts.removeAt(index);
		}
	}
	
	public final void clearObjects()
	{
		// Always removes index 0 because each removal shifts the rest down.
		while (FObjectContexts.getCount() > 0)
		removeObject(0);
	}
	
	/**
	 * Same search as findKey, but the candidate list holds IDs of data objects matching ID.
	 */
	public final int findObject(byte[] ID, int startIndex) throws ClassNotFoundException
	{
		TElStringList list = null;
		int i;
		int j;
		TElCPParameters params = null;
		int ResultValue;
		ResultValue = -1;
		list = null;
		i = 0;
		j = 0;
		list = new TElStringList();
		try {
			params = new TElCPParameters();
			try {
				params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), ID, (byte) 0);
				FContainer.listObjects(list, TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_DATA), "", params);
				for (j = startIndex; j <= getObjectCount() - 1; j++) {
					for (i = 0; i <= list.getCount() - 1; i++) {
						if (SBStrUtils.stringEquals(((TElUniversalObjectStorageContext)(FObjectContexts.getItem(j))).FObjectID, list.getString(i))) {
							ResultValue = j;
							break;
						}
					}
					if (ResultValue >= 0) {
						break;
					}
				}
			} finally {
				Object[] tempVar = new Object[1];
				tempVar[0] = params;
				SBUtils.freeAndNil(tempVar);
				params = (TElCPParameters)tempVar[0];
			}
		} finally {
			Object[] tempVar2 = new Object[1];
			tempVar2[0] = list;
			SBUtils.freeAndNil(tempVar2);
			list = (TElStringList)tempVar2[0];
		}
		return ResultValue;
	}
	
	public final int findObject(byte[] ID) throws ClassNotFoundException
	{
		int result = 0;
		result = findObject(ID, 0);
		return result;
	}
	
	/**
	 * Same scan as findKeyByAttribute over object contexts.
	 */
	public final int findObjectByAttribute(byte[] name, byte[] value, int startIndex)
	{
		TSBBoolean f = new TSBBoolean();
		int i;
		byte[] v = new byte[0];
		int ResultValue;
		i = 0;
		v = new byte[0];
		ResultValue = -1;
		for (i = startIndex; i <= getObjectCount() - 1; i++) {
			v = ((TElUniversalObjectStorageContext)(FObjectContexts.getItem(i))).getAttribute(name, f, SBUtils.emptyArray());
			if (SBUtils.compareContent(v, value)) {
				ResultValue = i;
				break;
			}
		}
		return ResultValue;
	}
	
	/**
	 * outCritical receives the attribute's critical flag; defaultValue is passed on to the context
	 * for when the attribute is absent.
	 */
	public final byte[] getKeyAttribute(int index, byte[] name, TSBBoolean outCritical, byte[] defaultValue)
	{
		byte[] result = new byte[0];
		result = ((TElUniversalKeyStorageContext)(FContexts.getItem(index))).getAttribute(name, outCritical, defaultValue);
		return result;
	}
	
	public final void setKeyAttribute(int index, byte[] name, byte[] value, boolean critical)
	{
		((TElUniversalKeyStorageContext)(FContexts.getItem(index))).setAttribute(name, value, critical);
	}
	
	public final byte[] getObjectAttribute(int index, byte[] name, TSBBoolean outCritical, byte[] defaultValue)
	{
		byte[] result = new byte[0];
		result = ((TElUniversalObjectStorageContext)(FObjectContexts.getItem(index))).getAttribute(name, outCritical, defaultValue);
		return result;
	}
	
	public final void setObjectAttribute(int index, byte[] name, byte[] value, boolean critical)
	{
		((TElUniversalObjectStorageContext)(FObjectContexts.getItem(index))).setAttribute(name, value, critical);
	}
	
	/**
	 * Public indexed accessors that delegate to the protected getters.
	 */
	public final TElKeyMaterial getKeys(int index)
	{
		Object result = null;
		result = null;
		result = getKey(index);
		return (TElKeyMaterial) result;
	}
	
	public final byte[] getKeyIDs(int index)
	{
		byte[] result = new byte[0];
		result = getKeyKeyID(index);
		return result;
	}
	
	public final byte[] getObjects(int index)
	{
		byte[] result = new byte[0];
		result = getObject(index);
		return result;
	}
	
	/**
	 * The three lists created here live until Destroy frees them; close only empties them, so a
	 * storage can be reopened.
	 */
	public TElUniversalKeyStorage()
	{
		FContainer = null;
		FContexts = new ArrayList();
		FObjectContexts = new ArrayList();
		FOrphanage = new ArrayList();
		FDefaultECCurve = -1;
	}
	
	public TElCustomCryptoProvider getCryptoProvider() {
		return FCryptoProvider;
	}
	
	public int getDefaultECCurve() {
		return FDefaultECCurve;
	}
	
	public void setDefaultECCurve(int value) {
		FDefaultECCurve = value;
	}
	
	/**
	 * type_ is unused; a plain instance is always built.
	 */
	public static TElUniversalKeyStorage create__fpcvirtualclassmethod__(Class type_)
	{
		TElUniversalKeyStorage result = null;
		result = null;
		result = new TElUniversalKeyStorage();
		return result;
	}
	
	/**
	 * Builds a VirtualClassMethodPv bound to type_, naming create__fpcvirtualclassmethod__ with
	 * one Class parameter type, and returns what invoke yields.
	 */
	public static TElUniversalKeyStorage create(Class type_) {
		return (new VirtualClassMethodPv(type_,
				"create__fpcvirtualclassmethod__",
				new Class[] { /*Self*/ Class.class })).invoke();
	}
	
	
	static private final class VirtualClassMethodPv extends FpcBaseProcVarType
	{
	
		public VirtualClassMethodPv(Object Self,String MethodAddr,Class[] MethodTypes)
		{  super(Self,MethodAddr,MethodTypes);  }
		public VirtualClassMethodPv(TMethod Method) { super(Method); }
	
		public VirtualClassMethodPv() { }
		/**
		 * Passes an empty argument array to invokeObjectFunc and casts its result to the storage
		 * type.
		 */
		public final TElUniversalKeyStorage invoke()
		{
			Object tmp = null;
	
			Object[] arguments = new Object[0];
			tmp = invokeObjectFunc(arguments);
			return (TElUniversalKeyStorage)tmp;
		}
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Fills both 26-entry curve tables when the class loads, before
	 * setupOptionalGenerateParameters can read them.
	 */
	static
	{
	  system.fpc_tcon_longint_array_from_string("",knownCurveBits,0,26);
	  system.fpc_tcon_longint_array_from_string("",knownCurves,0,26);
	  fpc_init_typed_consts_helper();
	}
}
