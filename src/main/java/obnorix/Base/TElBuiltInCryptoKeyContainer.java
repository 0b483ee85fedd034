/*
 * Manages a key container whose keys, certificates, data objects and attributes live in an
 * in-memory TElBuiltInCryptoKeyContainerFile, which a file system adapter can load from and save
 * to a named file. Callers first createNew or open the container; most other members call
 * checkOpened, and the mutating ones also call checkNotReadOnly. Each stored element is tracked by
 * a context in FObjectList. Each context carries a numeric handle, and its decimal string is the
 * ID returned to callers and parsed back by acquire, remove and list calls. Changes stay in memory
 * until commit or persistentiate writes the whole container file, and update reloads it and
 * discards them. Password prompts raised while elements are unprotected are forwarded to the
 * owning built-in provider's events.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInCryptoKeyContainer extends TElCustomCryptoKeyContainer
{
	/**
	 * Set by createNew, open and update, and cleared by reset; checkOpened throws while it is
	 * false.
	 */
	protected boolean FOpened;
	/**
	 * Cleared by createNew and reset, and taken from the caller in open; checkNotReadOnly and
	 * commit refuse to change the container while it is set.
	 */
	protected boolean FReadOnly;
	/**
	 * Reader/writer lock used only by lock and unlock, which take it for writing and release it.
	 */
	protected TElSharedResource FLock;
	/**
	 * In-memory model of the container contents; it also holds the file system adapter and raises
	 * the password events wired up in the constructor.
	 */
	protected TElBuiltInCryptoKeyContainerFile FContainerFile;
	/**
	 * Name of the backing file; an empty string marks a container that exists only in memory (see
	 * getIsPersistent).
	 */
	protected String FContainerID;
	/**
	 * Holds one TElBuiltInCryptoKeyContainerObjectContext per tracked element; handle lookups scan
	 * it linearly in insertion order.
	 */
	protected ArrayList FObjectList;
	/**
	 * Next handle to hand out; it starts at 1 and reset returns it to 1, so handle strings are
	 * only meaningful between two resets.
	 */
	protected long FNextAvailableHandle;

	static
	{
		// The helper called here is the empty static method near the end of the class, so class
		// loading does no extra work.
		fpc_init_typed_consts_helper();
	}

	public boolean getIsPersistent()
	{
		boolean Result;
		// Persistence is decided only by whether a container ID is set; null and "" both count as
		// length 0, giving false.
		Result = ((FContainerID == null) ? 0 : FContainerID.length()) != 0;
		return Result;
	}

	public boolean getIsReadOnly()
	{
		boolean Result;
		Result = FReadOnly;
		return Result;
	}

	public TSBKeyContainerAccessMode getAccessMode()
	{
		TSBKeyContainerAccessMode Result;
		// Always transactional: add and remove calls only touch FContainerFile in memory, and
		// nothing reaches the file until commit or persistentiate.
		Result = TSBKeyContainerAccessMode.kcamTransactional;
		return Result;
	}

	public String getID()
	{
		String Result;
		Result = "";
		// The empty-string assignment is overwritten at once, so a null FContainerID is returned
		// as null.
		Result = FContainerID;
		return Result;
	}

	protected void createNew(boolean create, String containerName, TSBKeyContainerAccessMode accessMode, TElCPParameters parameters)
	{
		TElStream stream = null;
		TElVFSOutputFileStream fileStream = null;
		// Clears any previous contents and handles before building the new container, so a failure
		// below leaves the object closed.
		reset();
		// An empty or null name creates a container that only lives in memory; getIsPersistent
		// then reports false until persistentiate gives it a name.
		if (((containerName == null) ? 0 : containerName.length()) <= 0)
		{
			FContainerID = containerName;
		}
		else
		{
			TElCustomFileSystemAdapter adapter = FContainerFile.currentFSAdapter();
			if (adapter == null)
				throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");
			// Refuses to overwrite an existing file rather than silently replacing another
			// container.
			if (adapter.fileExists(containerName))
				throw new EElBuiltInCryptoProviderError(88141, "Container file already exists");
			fileStream = new TElVFSOutputFileStream();
			fileStream.Stream = null;
			// The adapter fills fileStream.Stream and returns 0 on success; the same open mode and
			// exclusive sharing are used by commit and persistentiate when writing.
			if (adapter.getFileStream(containerName, 4, TSBFileShareMode.ssmExclusive, fileStream) != 0)
				throw new EElBuiltInCryptoProviderError(88142, "Cannot create container file");
			stream = fileStream.Stream;
			try
			{
				// Writes the freshly reset, still empty container so the file exists on disk right
				// after creation.
				saveContainerToStream(stream);
			}
			finally
			{
				// Both the inner stream and its wrapper are freed even if the save throws, so the
				// file is not left held by this object.
				SBUtils.freeAndNil(new Object[] { stream });
				SBUtils.freeAndNil(new Object[] { fileStream });
			}
			// The ID is recorded only after the file was written, so a failed create leaves the
			// container unnamed.
			FContainerID = containerName;
		}
		FOpened = true;
		FReadOnly = false;
	}

	protected void open(String containerID, TSBKeyContainerAccessMode accessMode, boolean readOnly, TElCPParameters parameters)
	{
		TElStream stream = null;
		TElVFSOutputFileStream fileStream = null;
		// Only the first two access modes are accepted, the same cut-off supportsAccessMode
		// reports.
		if (accessMode.fpcOrdinal() >= 2)
			throw new EElBuiltInCryptoProviderError(88115, "Unsupported key container access mode");
		if (((containerID == null) ? 0 : containerID.length()) != 0)
		{
			TElCustomFileSystemAdapter adapter = FContainerFile.currentFSAdapter();
			if (adapter != null)
			{
				// Reset happens only once an adapter is known to exist; earlier failures leave the
				// current state untouched, later ones leave the container closed.
				reset();
				fileStream = new TElVFSOutputFileStream();
				fileStream.Stream = null;
				// Opened with write-denying sharing so other writers cannot change the file while
				// it is being read.
				if (adapter.getFileStream(containerID, 1, TSBFileShareMode.ssmDenyWrite, fileStream) == 0)
				{
					stream = fileStream.Stream;
					try
					{
						loadContainerFromStream(stream);
						// Passing true drops every existing context before the rebuild, so all
						// loaded keys and objects get fresh handles counted from 1.
						updateObjectList(true);
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { stream });
						SBUtils.freeAndNil(new Object[] { fileStream });
					}
				}
				else
					throw new EElBuiltInCryptoProviderError(88143, "Cannot access container file");
			}
			else
				throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");
		}
		else
			throw new EElBuiltInCryptoProviderError(88114, "Key container not found");
		// Opened state, read-only flag and ID are set only after a successful load; any exception
		// above skips them.
		FOpened = true;
		FReadOnly = readOnly;
		FContainerID = containerID;
	}

	protected void close(TElCPParameters parameters)
	{
		// Closing discards everything not yet committed, because reset empties FContainerFile and
		// FObjectList.
		checkOpened();
		reset();
	}

	protected void delete(TElCPParameters parameters)
	{
		String id = "";
		TElCustomFileSystemAdapter adapter = null;
		checkOpened();
		checkNotReadOnly();
		// The ID must be saved before close, since the reset inside close clears FContainerID.
		id = FContainerID;
		close(null);
		// The container is already closed at this point, so a missing adapter raises an error on
		// an object that no longer holds the ID.
		adapter = FContainerFile.currentFSAdapter();
		if (adapter != null)
			adapter.fileDelete(id);
		else
			throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");
	}

	/**
	 * Walks FObjectList in order and asks the condition callback whether each context matches; the
	 * first startPos matches are skipped and at most count are reported, with a negative count
	 * meaning no limit. Matching handles are added to outList as decimal strings when outList is
	 * not null, and the return value is the number reported. Example: six matches with startPos 2
	 * and count 3 skip matches 0 and 1, report matches 2, 3 and 4, and return 3.
	 */
	protected final int conditionallyListObjects(TElStringList outList, byte[] objectClass, String lastKnown, int startPos, int count, 
		TSBBuiltInConditionalListFunc condition, TElCPParameters parameters)
	{
		int Result = 0;
		int idx = 0;
		int curCount = 0;
		TElBuiltInCryptoKeyContainerObjectContext lastKnownContext = null;
		long lastKnownHandle = 0;
		checkOpened();
		curCount = 0;
		Result = 0;
		// An empty lastKnown means no reference object; otherwise its handle is parsed with 0 as
		// the default, and since handles start at 1 an unparsable value finds no context.
		if (((lastKnown == null) ? 0 : lastKnown.length()) > 0)
		{
			lastKnownHandle = SBCryptoProvUtils.getInt64PropFromString(lastKnown, 0);
			lastKnownContext = getObjectByHandle(lastKnownHandle);
		}
		else
			lastKnownContext = null;
		for (int stop = FObjectList.getCount() - 1, idx1 = 0; idx1 <= stop; idx1 ++)
		{
			idx = idx1;
			// A callback with no code behind it matches nothing, so the method then returns 0.
			if (condition.method.code != null)
			{
				if (condition.invoke(this, (TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx)), objectClass, lastKnownContext, TSBObject.assign((Object) null), 
					parameters))
				{
					// curCount counts every match, including skipped ones, while Result counts
					// only reported ones; this keeps the startPos offset and the count limit
					// independent.
					if (startPos <= curCount  && (count > Result || count < 0))
					{
						if (outList != null)
							outList.add(SBCryptoProvUtils.getStringFromInt64(((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx))).FHandle));
						Result ++;
					}
					curCount ++;
				}
			}
		}
		return Result;
	}

	/**
	 * Condition used by listKeys, where objectClass is always empty, so a non-empty class rejects
	 * every candidate. A candidate must be a key object. If parameters carry a non-empty key ID or
	 * subject, those must match byte for byte. With a lastKnown reference, the reference itself
	 * matches. Another candidate matches only when it holds a key info and shares its keyID with a
	 * reference that is an asymmetric key or a certificate.
	 */
	protected final boolean keyObjectConditionFunc(TObject sender, TElBuiltInCryptoKeyContainerObjectContext possibleObject, byte[] objectClass, TElBuiltInCryptoKeyContainerObjectContext lastKnownObject, TSBObject extraData, 
		TElCPParameters parameters)
	{
		boolean Result = false;
		byte[] buf = new byte[0];
		boolean result2 = false;
		result2 = true;
		Result = true;
		// Keys have no class filter here: any requested object class makes the key listing empty.
		if ((objectClass == null ? 0 : objectClass.length) > 0)
		{
			result2 = false;
		}
		if (result2)
		{
			result2 = possibleObject.isKeyObject();
		}
		if (result2  && parameters != null)
		{
			result2 = possibleObject.isKeyObject();
		}
		if (result2  && parameters != null)
		{
			// Absent or empty parameter values leave the filter off; only a non-empty buffer has
			// to equal the stored key ID.
			buf = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
			if ((buf == null ? 0 : buf.length) > 0)
			{
				result2 = SBUtils.compareContent(possibleObject.keyID(), buf);
			}
		}
		if (result2  && parameters != null)
		{
			buf = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT), SBUtils.emptyArray());
			if ((buf == null ? 0 : buf.length) > 0)
			{
				result2 = SBUtils.compareContent(possibleObject.subject(), buf);
			}
		}
		// When a reference object is given, the listing narrows to items related to it through a
		// shared key ID.
		if (result2 && lastKnownObject != null)
		{
			if (lastKnownObject.FHandle == possibleObject.FHandle)
			{
				result2 = true;
			}
			else if (possibleObject.FObject instanceof TElBuiltInCryptoKeyContainerFileKeyInfo)
			{
				// A key candidate is related to an asymmetric key or to a certificate through an
				// equal keyID; any other reference type excludes it.
				if (lastKnownObject.isKeyObject()  && lastKnownObject.isAsymmetricKeyObject())
				{
					result2 = SBUtils.compareContent(possibleObject.keyID(), lastKnownObject.keyID());
				}
				else if (lastKnownObject.isCertificateObject())
				{
					result2 = SBUtils.compareContent(possibleObject.keyID(), lastKnownObject.keyID());
				}
				else
					result2 = false;
			}
			else
				result2 = false;
		}
		Result = result2;
		return Result;
	}

	/**
	 * Condition used by listObjects. Key infos are never listed. A non-empty objectClass must be
	 * the certificate or the data object type, and any other class rejects all candidates.
	 * Certificates can also be filtered by ID, subject and issuer taken from parameters. With a
	 * lastKnown reference, the reference itself matches. Other certificates match through an equal
	 * keyID when the reference is an asymmetric key or a certificate, and all of them match for
	 * any other reference type. Non-certificate objects are then excluded.
	 */
	protected final boolean nonKeyObjectConditionFunc(TObject sender, TElBuiltInCryptoKeyContainerObjectContext possibleObject, byte[] objectClass, TElBuiltInCryptoKeyContainerObjectContext lastKnownObject, TSBObject extraData, 
		TElCPParameters parameters)
	{
		boolean Result = false;
		byte[] buf = new byte[0];
		boolean result2 = false;
		result2 = true;
		Result = true;
		if (possibleObject.FObject instanceof TElBuiltInCryptoKeyContainerFileKeyInfo)
		{
			result2 = false;
		}
		// An empty objectClass leaves both certificates and data objects in the listing.
		if ((result2)  && (objectClass == null ? 0 : objectClass.length) > 0)
		{
			if (SBUtils.compareContent(objectClass, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE)))
				result2 = possibleObject.isCertificateObject();
			else if (SBUtils.compareContent(objectClass, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_DATA)))
				result2 = possibleObject.isDataObject();
			else
				result2 = false;
		}
		// The ID, subject and issuer filters apply to certificates only; data objects pass this
		// block unchanged.
		if (result2  && possibleObject.isCertificateObject()  && parameters != null)
		{
			buf = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_ID), SBUtils.emptyArray());
			if ((buf == null ? 0 : buf.length) > 0)
			{
				result2 = SBUtils.compareContent(possibleObject.keyID(), buf);
			}
			// Each filter is checked only while the earlier ones still match, so the first
			// mismatch decides the result.
			if (result2)
			{
				buf = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT), SBUtils.emptyArray());
				if ((buf == null ? 0 : buf.length) > 0)
				{
					result2 = SBUtils.compareContent(possibleObject.subject(), buf);
				}
			}
			if (result2)
			{
				buf = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ISSUER), SBUtils.emptyArray());
				if ((buf == null ? 0 : buf.length) > 0)
				{
					result2 = SBUtils.compareContent(possibleObject.issuer(), buf);
				}
			}
		}
		// Same reference rule as for keys, except that a certificate stays listed when the
		// reference is neither an asymmetric key nor a certificate.
		if (result2 && lastKnownObject != null)
		{
			if (lastKnownObject.FHandle == possibleObject.FHandle)
			{
				result2 = true;
			}
			else if (possibleObject.isCertificateObject())
			{
				if (lastKnownObject.isAsymmetricKeyObject())
				{
					result2 = SBUtils.compareContent(possibleObject.keyID(), lastKnownObject.keyID());
				}
				else if (lastKnownObject.isCertificateObject())
				{
					result2 = SBUtils.compareContent(possibleObject.keyID(), lastKnownObject.keyID());
				}
				else
					result2 = true;
			}
			else
				result2 = false;
		}
		Result = result2;
		return Result;
	}

	/**
	 * Guard at the start of almost every operation; it throws rather than returning a flag.
	 */
	protected final void checkOpened()
	{
		if (!FOpened)
			throw new EElBuiltInCryptoProviderError(88116, "Container not opened");
	}

	/**
	 * Guard for every mutating operation; it only checks the flag and does not itself require the
	 * container to be opened.
	 */
	protected final void checkNotReadOnly()
	{
		if (FReadOnly)
			throw new EElBuiltInCryptoProviderError(88148, "Container is read-only");
	}

	/**
	 * Exports the key's secret value in the standard format, stores it as a new key element of
	 * type 4 with optional label, ID and subject attributes and default protection, then registers
	 * a context. Returns the new handle as a decimal string. Example: with FNextAvailableHandle at
	 * 7, the result is "7" and the counter moves to 8.
	 */
	protected final String addSymmetricKey(TElCustomCryptoKey key, TElCPParameters parameters)
	{
		String Result = "";
		byte[] keyValue = new byte[0];
		byte[] buf = new byte[0];
		byte[] label;
		byte[] subject;
		byte[] keyID;
		int newIdx = 0;
		int tmpBufSize = 0;
		long handle = 0;
		TElCPParameters expParams = null;
		checkOpened();
		checkNotReadOnly();
		expParams = new TElCPParameters();
		try
		{
			expParams.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);
			tmpBufSize = 0;
			// first call obtains the required size, second one fills the buffer
			byte[][] bufRef = new byte[][] { buf };
			int[] sizeRef = new int[] { tmpBufSize };
			// Called with a size-only request first; the reported size then sets the buffer length
			// for the second call that fills it.
			key.exportSecret(bufRef, 0, sizeRef, expParams);
			tmpBufSize = sizeRef[0];
			buf = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[tmpBufSize], false, true);
			bufRef = new byte[][] { buf };
			key.exportSecret(bufRef, 0, sizeRef, expParams);
			// Trims the buffer to the size reported by the second export, which may be smaller
			// than the first estimate.
			keyValue = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { expParams });
		}
		// Without parameters the key gets no label, subject or ID, unless the provider option
		// below generates an ID.
		if (parameters == null)
		{
			label = SBUtils.emptyArray();
			subject = SBUtils.emptyArray();
			keyID = SBUtils.emptyArray();
		}
		else
		{
			label = parameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL));
			subject = parameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT));
			keyID = parameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID));
		}
		// A missing ID is generated only when the provider options ask for it; otherwise the key
		// is stored without an ID attribute.
		if ((((keyID == null) ? 0 : keyID.length) == 0)  && FCryptoProvider.getOptions().getAutoGenerateKeyIDs())
		{
			keyID = ((TElBuiltInCryptoProvider)(FCryptoProvider)).generateKeyID();
		}
		// The element is appended to the in-memory container file; it reaches disk only on commit
		// or persistentiate.
		newIdx = FContainerFile.addKey();
		FContainerFile.getKeys(newIdx).getEncapsulatedKey().setKeyType(4);
		FContainerFile.getKeys(newIdx).getEncapsulatedKey().setAlgorithm(key.getAlgorithm());
		FContainerFile.getKeys(newIdx).getEncapsulatedKey().setValue(keyValue);
		if (((label == null) ? 0 : label.length) > 0)
			FContainerFile.getKeys(newIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte) 4);
		if (((keyID == null) ? 0 : keyID.length) > 0)
			FContainerFile.getKeys(newIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), keyID, (byte) 4);
		if (((subject == null) ? 0 : subject.length) > 0)
			FContainerFile.getKeys(newIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte) 4);
		FContainerFile.getKeys(newIdx).getEncapsulatedKey().addDefaultProtection();
		handle = getNextAvailableHandle();
		// The context refers to the stored key info, not to the caller's key object, so the caller
		// keeps ownership of key.
		FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(handle, FContainerFile.getKeys(newIdx), true));
		Result = SBCryptoProvUtils.getStringFromInt64(handle);
		return Result;
	}

	/**
	 * Stores a private key element of type 2 and a public key element of type 1 sharing the same
	 * label, ID and subject, then registers both. Their handle strings are returned through
	 * privKeyID and pubKeyID. Example: with the counter at 5, the private key gets "5" and the
	 * public key "6".
	 */
	protected final void addPublicKeyPair(TElCustomCryptoKey pubKey, TElCustomCryptoKey privKey, TSBString pubKeyID, TSBString privKeyID, TElCPParameters parameters)
	{
		byte[] pubKeyValue = new byte[0];
		byte[] privKeyValue = new byte[0];
		byte[] buf = new byte[0];
		byte[] label;
		byte[] subject;
		byte[] keyID;
		TElBuiltInCryptoProvider provider = null;
		int newKeyIdx = 0;
		int newPubKeyIdx = 0;
		TElCPParameters expParams = null;
		long privKeyHandle = 0;
		long pubKeyHandle = 0;
		checkOpened();
		checkNotReadOnly();
		// Both outputs are cleared first, so they stay empty if any step below throws.
		TSBString.assign("").fpcDeepCopy(pubKeyID);
		TSBString.assign("").fpcDeepCopy(privKeyID);
		provider = (TElBuiltInCryptoProvider)(FCryptoProvider);
		// A private key is required; without a separate public key the public half is exported
		// from the private key itself, which is how generatePublicKeyPair calls this.
		if (privKey == null)
			throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
		if (pubKey == null)
			pubKey = privKey;
		expParams = new TElCPParameters();
		try
		{
			expParams.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);
			// first call of each export obtains the required size, second one fills the buffer
			byte[][] bufRef = new byte[][] { buf };
			int[] sizeRef = new int[] { 0 };
			// Each export uses the same two-call pattern: ask for the size, size the buffer, then
			// fill it and trim to the final size.
			privKey.exportSecret(bufRef, 0, sizeRef, expParams);
			buf = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
			bufRef = new byte[][] { buf };
			privKey.exportSecret(bufRef, 0, sizeRef, expParams);
			privKeyValue = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
			// The scratch buffer and size holder are replaced before the public export so that the
			// private export's values do not carry over.
			buf = new byte[0];
			bufRef = new byte[][] { buf };
			sizeRef = new int[] { 0 };
			pubKey.exportPublic(bufRef, 0, sizeRef, expParams);
			buf = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
			bufRef = new byte[][] { buf };
			pubKey.exportPublic(bufRef, 0, sizeRef, expParams);
			pubKeyValue = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { expParams });
		}
		if (parameters == null)
		{
			label = SBUtils.emptyArray();
			subject = SBUtils.emptyArray();
			keyID = SBUtils.emptyArray();
		}
		else
		{
			label = parameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL));
			subject = parameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT));
			keyID = parameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID));
		}
		// The one ID produced here goes to both halves, which is what lets listings relate the
		// public and private halves through keyID.
		if ((((keyID == null) ? 0 : keyID.length) == 0)  && FCryptoProvider.getOptions().getAutoGenerateKeyIDs())
		{
			keyID = ((TElBuiltInCryptoProvider)(FCryptoProvider)).generateKeyID();
		}
		newKeyIdx = FContainerFile.addKey();
		FContainerFile.getKeys(newKeyIdx).getEncapsulatedKey().setKeyType(2);
		FContainerFile.getKeys(newKeyIdx).getEncapsulatedKey().setAlgorithm(privKey.getAlgorithm());
		FContainerFile.getKeys(newKeyIdx).getEncapsulatedKey().setValue(privKeyValue);
		if (((label == null) ? 0 : label.length) > 0)
			FContainerFile.getKeys(newKeyIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte) 4);
		if (((keyID == null) ? 0 : keyID.length) > 0)
			FContainerFile.getKeys(newKeyIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), keyID, (byte) 4);
		if (((subject == null) ? 0 : subject.length) > 0)
			FContainerFile.getKeys(newKeyIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte) 4);
		FContainerFile.getKeys(newKeyIdx).getEncapsulatedKey().addDefaultProtection();
		newPubKeyIdx = FContainerFile.addKey();
		FContainerFile.getKeys(newPubKeyIdx).getEncapsulatedKey().setKeyType(1);
		FContainerFile.getKeys(newPubKeyIdx).getEncapsulatedKey().setAlgorithm(pubKey.getAlgorithm());
		FContainerFile.getKeys(newPubKeyIdx).getEncapsulatedKey().setValue(pubKeyValue);
		if (((label == null) ? 0 : label.length) > 0)
			FContainerFile.getKeys(newPubKeyIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte) 4);
		if (((keyID == null) ? 0 : keyID.length) > 0)
			FContainerFile.getKeys(newPubKeyIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), keyID, (byte) 4);
		if (((subject == null) ? 0 : subject.length) > 0)
			FContainerFile.getKeys(newPubKeyIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte) 4);
		FContainerFile.getKeys(newPubKeyIdx).getEncapsulatedKey().addDefaultProtection();
		// Handles are taken in this order, so the private key always gets the lower number of the
		// pair.
		privKeyHandle = getNextAvailableHandle();
		pubKeyHandle = getNextAvailableHandle();
		FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(privKeyHandle, FContainerFile.getKeys(newKeyIdx), true));
		FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(pubKeyHandle, FContainerFile.getKeys(newPubKeyIdx), true));
		TSBString.assign(SBCryptoProvUtils.getStringFromInt64(privKeyHandle)).fpcDeepCopy(privKeyID);
		TSBString.assign(SBCryptoProvUtils.getStringFromInt64(pubKeyHandle)).fpcDeepCopy(pubKeyID);
	}

	/**
	 * Same flow as addSymmetricKey, but exports only the public part and stores it as a type 1
	 * element; returns the handle string of the new context.
	 */
	protected final String addPublicKey(TElCustomCryptoKey key, TElCPParameters parameters)
	{
		String Result = "";
		byte[] keyValue = new byte[0];
		int tmpBufSize = 0;
		byte[] keyID;
		TElBuiltInCryptoProvider provider = null;
		byte[] buf = new byte[0];
		byte[] label;
		byte[] subject;
		int newIdx = 0;
		long handle = 0;
		TElCPParameters expParams = null;
		checkOpened();
		checkNotReadOnly();
		// The cast requires the provider to be a TElBuiltInCryptoProvider and throws
		// ClassCastException otherwise.
		provider = (TElBuiltInCryptoProvider)(FCryptoProvider);
		expParams = new TElCPParameters();
		try
		{
			expParams.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);
			tmpBufSize = 0;
			// first call obtains the required size, second one fills the buffer
			byte[][] bufRef = new byte[][] { buf };
			int[] sizeRef = new int[] { tmpBufSize };
			// First call reports the needed size only; the second call below fills the sized
			// buffer.
			key.exportPublic(bufRef, 0, sizeRef, expParams);
			tmpBufSize = sizeRef[0];
			buf = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[tmpBufSize], false, true);
			bufRef = new byte[][] { buf };
			key.exportPublic(bufRef, 0, sizeRef, expParams);
			keyValue = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[sizeRef[0]], false, true);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { expParams });
		}
		if (parameters == null)
		{
			label = SBUtils.emptyArray();
			subject = SBUtils.emptyArray();
			keyID = SBUtils.emptyArray();
		}
		else
		{
			label = parameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL));
			subject = parameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT));
			keyID = parameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID));
		}
		if ((((keyID == null) ? 0 : keyID.length) == 0)  && FCryptoProvider.getOptions().getAutoGenerateKeyIDs())
		{
			keyID = ((TElBuiltInCryptoProvider)(FCryptoProvider)).generateKeyID();
		}
		newIdx = FContainerFile.addKey();
		FContainerFile.getKeys(newIdx).getEncapsulatedKey().setKeyType(1);
		FContainerFile.getKeys(newIdx).getEncapsulatedKey().setAlgorithm(key.getAlgorithm());
		FContainerFile.getKeys(newIdx).getEncapsulatedKey().setValue(keyValue);
		if (((label == null) ? 0 : label.length) > 0)
			FContainerFile.getKeys(newIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte) 4);
		if (((keyID == null) ? 0 : keyID.length) > 0)
			FContainerFile.getKeys(newIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), keyID, (byte) 4);
		if (((subject == null) ? 0 : subject.length) > 0)
			FContainerFile.getKeys(newIdx).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte) 4);
		FContainerFile.getKeys(newIdx).getEncapsulatedKey().addDefaultProtection();
		handle = getNextAvailableHandle();
		FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(handle, FContainerFile.getKeys(newIdx), true));
		Result = SBCryptoProvUtils.getStringFromInt64(handle);
		return Result;
	}

	/**
	 * Creates a temporary key of the given algorithm, generates it with keyBitSize bits and stores
	 * it through addSymmetricKey. The temporary key is always released, because the container
	 * keeps its own exported copy of the value.
	 */
	protected final String generateSymmetricKey(int algorithm, int keyBitSize, TElCPParameters parameters)
	{
		String Result = "";
		TElCustomCryptoKey key = null;
		TElBuiltInCryptoProvider provider = null;
		checkOpened();
		checkNotReadOnly();
		provider = (TElBuiltInCryptoProvider)(FCryptoProvider);
		key = provider.createKey(algorithm, 0, null);
		try
		{
			// An empty progress callback is passed, so generation cannot report progress or be
			// cancelled from here.
			key.generate(keyBitSize, parameters, new TSBProgressFunc(), null);
			Result = addSymmetricKey(key, parameters);
		}
		finally
		{
			provider.releaseKey(new TElCustomCryptoKey[] { key });
		}
		return Result;
	}

	/**
	 * Generates one key and passes it as the private key with a null public key, so
	 * addPublicKeyPair derives the public element from the same key object.
	 */
	protected final void generatePublicKeyPair(int algorithm, int keyBitSize, TSBString pubKeyID, TSBString privKeyID, TElCPParameters parameters)
	{
		TElCustomCryptoKey key = null;
		TElBuiltInCryptoProvider provider = null;
		checkOpened();
		checkNotReadOnly();
		provider = (TElBuiltInCryptoProvider)(FCryptoProvider);
		key = provider.createKey(algorithm, 0, null);
		try
		{
			key.generate(keyBitSize, parameters, new TSBProgressFunc(), null);
			addPublicKeyPair(null, key, pubKeyID, privKeyID, parameters);
		}
		finally
		{
			// Released even when storing fails; the handles written to pubKeyID and privKeyID
			// refer to the stored elements, not to this key object.
			provider.releaseKey(new TElCustomCryptoKey[] { key });
		}
	}

	/**
	 * Stores objectData[objectDataOffset .. objectDataOffset + objectDataSize) as an X.509
	 * certificate object and copies the ID, label, subject, issuer and serial number from
	 * parameters into attributes when they are non-empty. Returns the handle string of its
	 * context.
	 */
	protected final String createCertificateObject(byte[] objectData, int objectDataOffset, int objectDataSize, TElCPParameters parameters)
	{
		String Result = "";
		int newIdx = 0;
		byte[] id;
		byte[] label;
		byte[] subject;
		byte[] issuer;
		byte[] serialNumber;
		TElBuiltInCryptoProvider provider = null;
		long handle = 0;
		checkOpened();
		checkNotReadOnly();
		provider = (TElBuiltInCryptoProvider)(FCryptoProvider);
		newIdx = FContainerFile.addObject();
		FContainerFile.getObjects(newIdx).getEncapsulatedObject().setObjectType(TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE));
		FContainerFile.getObjects(newIdx).getEncapsulatedObject().setObjectData(SBUtils.cloneArray(objectData, objectDataOffset, objectDataSize));
		// The ID is read under the key-property identifier, the same one listKeys filters on, so a
		// certificate can share an ID with its key.
		id = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
		if ((((id == null) ? 0 : id.length) == 0)  && provider.getOptions().getAutoGenerateKeyIDs())
		{
			id = provider.generateKeyID();
		}
		if (((id == null) ? 0 : id.length) > 0)
			FContainerFile.getObjects(newIdx).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), id, (byte) 4);
		// Label, subject, issuer and serial number are read under object-property identifiers;
		// unlike the keys' attributes, these come through getBufferTypeParameter with an empty
		// default.
		label = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_LABEL), SBUtils.emptyArray());
		if (((label == null) ? 0 : label.length) > 0)
			FContainerFile.getObjects(newIdx).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte) 4);
		subject = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_SUBJECT), SBUtils.emptyArray());
		if (((subject == null) ? 0 : subject.length) > 0)
			FContainerFile.getObjects(newIdx).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte) 4);
		issuer = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_ISSUER), SBUtils.emptyArray());
		if (((issuer == null) ? 0 : issuer.length) > 0)
			FContainerFile.getObjects(newIdx).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ISSUER), issuer, (byte) 4);
		serialNumber = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_SERIAL_NUMBER), SBUtils.emptyArray());
		if (((serialNumber == null) ? 0 : serialNumber.length) > 0)
			FContainerFile.getObjects(newIdx).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SERIAL_NUMBER), serialNumber, (byte) 4);
		// Protection is added after all attributes are set, so it covers the finished element.
		FContainerFile.getObjects(newIdx).getEncapsulatedObject().addDefaultProtection();
		handle = getNextAvailableHandle();
		FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(handle, FContainerFile.getObjects(newIdx), true));
		Result = SBCryptoProvUtils.getStringFromInt64(handle);
		return Result;
	}

	/**
	 * Like createCertificateObject, but stores the bytes as a generic data object and records only
	 * the ID and label attributes.
	 */
	protected final String createDataObject(byte[] objectData, int objectDataOffset, int objectDataSize, TElCPParameters parameters)
	{
		String Result = "";
		int newIdx = 0;
		byte[] id;
		byte[] label;
		TElBuiltInCryptoProvider provider = null;
		long handle = 0;
		checkOpened();
		checkNotReadOnly();
		provider = (TElBuiltInCryptoProvider)(FCryptoProvider);
		newIdx = FContainerFile.addObject();
		FContainerFile.getObjects(newIdx).getEncapsulatedObject().setObjectType(TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_DATA));
		FContainerFile.getObjects(newIdx).getEncapsulatedObject().setObjectData(SBUtils.cloneArray(objectData, objectDataOffset, objectDataSize));
		id = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
		if ((((id == null) ? 0 : id.length) == 0)  && provider.getOptions().getAutoGenerateKeyIDs())
		{
			id = provider.generateKeyID();
		}
		if (((id == null) ? 0 : id.length) > 0)
			FContainerFile.getObjects(newIdx).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), id, (byte) 4);
		label = SBCryptoProvUtils.getBufferTypeParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_LABEL), SBUtils.emptyArray());
		if (((label == null) ? 0 : label.length) > 0)
			FContainerFile.getObjects(newIdx).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte) 4);
		FContainerFile.getObjects(newIdx).getEncapsulatedObject().addDefaultProtection();
		handle = getNextAvailableHandle();
		FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(handle, FContainerFile.getObjects(newIdx), true));
		Result = SBCryptoProvUtils.getStringFromInt64(handle);
		return Result;
	}

	/**
* Specifies or assigns the file system adapter instance used with this container.
*
*/
	protected final void setFileSystemAdapter(TElCustomFileSystemAdapter value)
	{
		// The adapter is kept on the container file, which is where currentFSAdapter later reads
		// it for open, commit and delete.
		FContainerFile.FFileSystemAdapter = value;
	}

	protected final TElCustomFileSystemAdapter getFileSystemAdapter()
	{
		TElCustomFileSystemAdapter Result;
		Result = null;
		Result = FContainerFile.FFileSystemAdapter;
		return Result;
	}

	protected final void reset()
	{
		int idx = 0;
		// Clears the in-memory container first, then the open state, name and handle counter.
		FContainerFile.reset();
		FOpened = false;
		FReadOnly = false;
		FContainerID = "";
		// Restarting at 1 means handles issued before a reset can name different objects
		// afterwards.
		FNextAvailableHandle = 1;
		// Every context is freed before the list is cleared, so nothing may keep using a context
		// across a reset.
		for (int stop = FObjectList.getCount() - 1, idx1 = 0; idx1 <= stop; idx1 ++)
		{
			idx = idx1;
			((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx))).Free();
		}
		FObjectList.clear();
	}

	protected final void saveContainerToStream(TElStream stream)
	{
		// Serializes the whole container file; there is no partial or incremental write.
		FContainerFile.saveToStream(stream);
	}

	protected final void loadContainerFromStream(TElStream stream)
	{
		FContainerFile.loadFromStream(stream);
	}

	/**
	 * Rebuilds FObjectList to mirror the keys and objects now in FContainerFile. With
	 * acquiredObjectsUnallowed true every old context is freed first, so after a fresh load with
	 * the counter at 1, two keys and one object get handles 1 and 2 for the keys and 3 for the
	 * object, keys always numbered before objects. With false, existing entries are marked
	 * untouched, entries found again are marked touched, and unmatched file elements get new
	 * contexts.
	 */
	protected final void updateObjectList(boolean acquiredObjectsUnallowed)
	{
		int idx2 = 0;
		TElBuiltInCryptoKeyContainerObjectContext oldContext = null;
		int idx3 = 0;
		int idx4 = 0;
		if (acquiredObjectsUnallowed)
		{
			for (int stop = FObjectList.getCount() - 1, idx5 = 0; idx5 <= stop; idx5 ++)
			{
				idx3 = idx5;
				((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx3))).Free();
			}
			FObjectList.clear();
		}
		// All flags are cleared first so the final sweep can tell which entries were seen in this
		// pass.
		for (int stop2 = FObjectList.getCount() - 1, idx6 = 0; idx6 <= stop2; idx6 ++)
		{
			idx4 = idx6;
			((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx4))).FTouched = false;
		}
		for (int stop3 = FContainerFile.getKeyCount() - 1, idx7 = 0; idx7 <= stop3; idx7 ++)
		{
			idx2 = idx7;
			boolean matches = false;
			for (int stop4 = FObjectList.getCount() - 1, idx8 = 0; idx8 <= stop4; idx8 ++)
			{
				idx4 = idx8;
				// The comparison is by reference identity, not by content.
				if ((FObjectList.getItem(idx4)) == FContainerFile.getKeys(idx2))
				{
					((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx4))).FTouched = true;
					matches = true;
					break;
				}
			}
			// New contexts take the next handle in file order.
			if (!matches)
				FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(getNextAvailableHandle(), FContainerFile.getKeys(idx2), true));
		}
		for (int stop5 = FContainerFile.getObjectCount() - 1, idx9 = 0; idx9 <= stop5; idx9 ++)
		{
			idx2 = idx9;
			boolean matches = false;
			for (int stop6 = FObjectList.getCount() - 1, idx10 = 0; idx10 <= stop6; idx10 ++)
			{
				idx4 = idx10;
				if ((FObjectList.getItem(idx4)) == FContainerFile.getObjects(idx2))
				{
					((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx4))).FTouched = true;
					matches = true;
					break;
				}
			}
			if (!matches)
				FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(getNextAvailableHandle(), FContainerFile.getObjects(idx2), true));
		}
		idx2 = 0;
		// A while loop is used because removeAt shifts later items down; the index advances only
		// when the current entry was kept.
		while (idx2 < FObjectList.getCount())
		{
			oldContext = (TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx2));
			if (!oldContext.FTouched)
			{
				oldContext.Free();
				FObjectList.removeAt(idx2);
			}
			else
				idx2++;
		}
	}

	/**
	 * Returns the current value and then increments it, so the first handle after a reset is 1 and
	 * handles are never reused before the next reset.
	 */
	protected final long getNextAvailableHandle()
	{
		long Result = 0;
		Result = FNextAvailableHandle;
		FNextAvailableHandle = FNextAvailableHandle + 1;
		return Result;
	}

	/**
	 * Linear search returning the first context with the handle, or null; conditionallyListObjects
	 * and acquireObject rely on the null result.
	 */
	protected final TElBuiltInCryptoKeyContainerObjectContext getObjectByHandle(long handle)
	{
		TElBuiltInCryptoKeyContainerObjectContext Result = null;
		int idx = 0;
		Result = null;
		for (int stop = FObjectList.getCount() - 1, idx1 = 0; idx1 <= stop; idx1 ++)
		{
			idx = idx1;
			if (((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx))).FHandle == handle)
			{
				Result = (TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx));
				return Result;
			}
		}
		return Result;
	}

	/**
	 * Bridges the container file's protection-password event to the provider. If the provider is
	 * not a built-in provider or has no handler assigned, both passwords are set to empty and
	 * handled to false. Otherwise the element and its protection info are wrapped in a
	 * TElBuiltInProtectedObjectInfo, and the provider handler fills the out parameters. The
	 * wrapper is freed afterwards even if the handler throws.
	 */
	protected final void handleContainerFileProtPasswordNeeded(TObject sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement elem, TElBuiltInCryptoKeyContainerFileProtectionInfo info, 
		TSBString opPassword, TSBString upPassword, TSBBoolean handled)
	{
		TElBuiltInProtectedObjectInfo po = null;
		if ((!(getCryptoProvider() instanceof TElBuiltInCryptoProvider)) || (((TElBuiltInCryptoProvider)(getCryptoProvider())).FOnProtectionPasswordNeeded).method.code == null)
		{
			TSBString.assign("").fpcDeepCopy(opPassword);
			TSBString.assign("").fpcDeepCopy(upPassword);
			TSBBoolean.assign(false).fpcDeepCopy(handled);
		}
		else
		{
			po = new TElBuiltInProtectedObjectInfo(info, elem);
			try
			{
				(((TElBuiltInCryptoProvider)(getCryptoProvider())).FOnProtectionPasswordNeeded).invoke(this, po, opPassword, upPassword, handled);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { po });
			}
		}
	}

	/**
	 * Same bridging for the password needed to unprotect an element; PasswordID is passed through
	 * unchanged, and with no handler the password is empty and handled false.
	 */
	protected final void handleContainerFileUnprotPasswordNeeded(TObject sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement elem, TElBuiltInCryptoKeyContainerFileProtectionInfo info, 
		String PasswordID, TSBString password, TSBBoolean handled)
	{
		TElBuiltInProtectedObjectInfo po = null;
		if ((!(getCryptoProvider() instanceof TElBuiltInCryptoProvider)) || (((TElBuiltInCryptoProvider)(getCryptoProvider())).FOnUnprotectionPasswordNeeded).method.code == null)
		{
			TSBString.assign("").fpcDeepCopy(password);
			TSBBoolean.assign(false).fpcDeepCopy(handled);
		}
		else
		{
			po = new TElBuiltInProtectedObjectInfo(info, elem);
			try
			{
				(((TElBuiltInCryptoProvider)(getCryptoProvider())).FOnUnprotectionPasswordNeeded).invoke(this, po, PasswordID, password, handled);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { po });
			}
		}
	}

	/**
	 * Asks the provider whether to retry after a wrong password; with no handler tryAgain is
	 * false, which stops retrying.
	 */
	protected final void handleContainerFileUnprotPasswordInvalid(TObject sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement elem, TElBuiltInCryptoKeyContainerFileProtectionInfo info, 
		TSBBoolean tryAgain)
	{
		TElBuiltInProtectedObjectInfo po = null;
		if ((!(getCryptoProvider() instanceof TElBuiltInCryptoProvider)) || (((TElBuiltInCryptoProvider)(getCryptoProvider())).FOnUnprotectionPasswordInvalid).method.code == null)
		{
			TSBBoolean.assign(false).fpcDeepCopy(tryAgain);
		}
		else
		{
			po = new TElBuiltInProtectedObjectInfo(info, elem);
			try
			{
				(((TElBuiltInCryptoProvider)(getCryptoProvider())).FOnUnprotectionPasswordInvalid).invoke(this, po, tryAgain);
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] { po });
			}
		}
	}

	public boolean supportsAccessMode(TSBKeyContainerAccessMode accessMode)
	{
		boolean Result = false;
		Result = false;
		// Ordinals 0 and 1 are supported, matching the check in open.
		if (accessMode.fpcOrdinal() >= 2)
			return Result;
		Result = true;
		return Result;
	}

	public TElBuiltInCryptoKeyContainer(TElCustomCryptoProvider cryptoProvider)
	{
		super(cryptoProvider);
		FOpened = false;
		FReadOnly = false;
		FLock = new TElSharedResource();
		// The container file receives the same provider so it can work with keys and protection.
		FContainerFile = new TElBuiltInCryptoKeyContainerFile(cryptoProvider);
		// The three password events are bound by method name and parameter types, so renaming a
		// handler or changing its signature breaks this wiring at run time rather than at compile
		// time.
		FContainerFile.setOnProtectionPasswordNeeded(new TSBCKSFProtectionPasswordNeededEvent(this, "handleContainerFileProtPasswordNeeded", new Class[] { TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class, TSBString.class, TSBString.class, TSBBoolean.class}));
		FContainerFile.setOnUnprotectionPasswordNeeded(new TSBCKSFUnprotectionPasswordNeededEvent(this, "handleContainerFileUnprotPasswordNeeded", new Class[] { TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class, String.class, TSBString.class, TSBBoolean.class}));
		FContainerFile.setOnUnprotectionPasswordInvalid(new TSBCKSFUnprotectionPasswordInvalidEvent(this, "handleContainerFileUnprotPasswordInvalid", new Class[] { TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class, TSBBoolean.class}));
		FObjectList = new ArrayList();
		// Starts handles at 1, the same value reset uses.
		FNextAvailableHandle = 1;
	}

	public void Destroy()
	{
		// Reset frees every context while FObjectList still exists; the list itself is freed
		// below.
		reset();
		// Each free goes through a one-element array so freeAndNil can store its result back, and
		// the field is then updated from the array.
		Object[] lockRef = new Object[] { FLock };
		SBUtils.freeAndNil(lockRef);
		FLock = (TElSharedResource) lockRef[0];
		Object[] fileRef = new Object[] { FContainerFile };
		SBUtils.freeAndNil(fileRef);
		FContainerFile = (TElBuiltInCryptoKeyContainerFile) fileRef[0];
		Object[] listRef = new Object[] { FObjectList };
		SBUtils.freeAndNil(listRef);
		FObjectList = (ArrayList) listRef[0];
		super.Destroy();
	}

	/**
	 * Parses keyID as a handle and finds its context. It unprotects the innermost key element if
	 * needed, which may fire the password events. It then creates a provider key of the stored
	 * algorithm and imports the stored value. The key is linked to this container and context and
	 * recorded in the context's acquired list. The caller must later hand it back through
	 * releaseKey.
	 */
	public TElCustomCryptoKey acquireKey(String keyID, TElCPParameters parameters)
	{
		TElCustomCryptoKey Result = null;
		byte[] newKeyValue;
		int idx = 0;
		long handle = 0;
		TElCPParameters locParams = null;
		TElBuiltInCryptoKeyContainerFileEncapsulatedKey elem = null;
		TElCustomCryptoKey key = null;
		checkOpened();
		Result = null;
		handle = SBCryptoProvUtils.getInt64PropFromString(keyID, 0);
		for (int stop = FObjectList.getCount() - 1, idx1 = 0; idx1 <= stop; idx1 ++)
		{
			idx = idx1;
			if (((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx))).FHandle == handle)
			{
				// Only key infos can be acquired as keys; a handle that names a certificate or
				// data object is rejected here.
				if (!(((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx))).FObject instanceof TElBuiltInCryptoKeyContainerFileKeyInfo))
					throw new EElBuiltInCryptoProviderError(88085, "Unsupported key format");
				elem = (TElBuiltInCryptoKeyContainerFileEncapsulatedKey)(((TElBuiltInCryptoKeyContainerFileKeyInfo)(((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx))).FObject)).getInnermostElement());
				if (!elem.getIsUnprotected())
				{
					// Unprotecting can add inner elements, so the chain is walked again to reach
					// the element that holds the plain value.
					FContainerFile.unprotectElementChain(elem);
					while (elem.getInnerElement() != null)
						elem = (TElBuiltInCryptoKeyContainerFileEncapsulatedKey)(elem.getInnerElement());
				}
				// Key types 1 to 4 pass this check; the import below handles types 4 and 2 as
				// secret and type 1 as public.
				if ((elem.getKeyType() != 1)  && (elem.getKeyType() != 2)  && (elem.getKeyType() != 3)  && (elem.getKeyType() != 4))
					throw new EElBuiltInCryptoProviderError(88146, "Unsupported key type");
				// The key is created before the import so its handle, container and context can be
				// set on it first.
				Result = FCryptoProvider.createKey(elem.getAlgorithm(), 0, null);
				try
				{
					((TElBuiltInCryptoKey)(Result)).FHandle = handle;
					((TElBuiltInCryptoKey)(Result)).FKeyContainer = this;
					((TElBuiltInCryptoKey)(Result)).FContext = ((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx)));
					newKeyValue = elem.FValue;
					key = Result;
					locParams = new TElCPParameters();
					try
					{
						locParams.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);
						if (elem.getKeyType() == 4)
							key.importSecret(newKeyValue, 0, (newKeyValue == null)?0:newKeyValue.length, locParams);
						else if (elem.getKeyType() == 1)
							key.importPublic(newKeyValue, 0, (newKeyValue == null)?0:newKeyValue.length, locParams);
						else if (elem.getKeyType() == 2)
							key.importSecret(newKeyValue, 0, (newKeyValue == null)?0:newKeyValue.length, locParams);
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { locParams });
					}
					((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx))).FAcquiredObjects.add_2(Result);
				}
				catch(Throwable __exception)
				{
					// On any failure the partly built key goes back to the provider before the
					// exception is rethrown, so no half-imported key leaks.
					FCryptoProvider.releaseKey(new TElCustomCryptoKey[] { Result });
					throw __exception;
				}
				break;
			}
		}
		// Reached with a null result only when no context had the handle.
		if (Result != null)
			return Result;
		throw new EElBuiltInCryptoProviderError(88117, "No key with the provided handle found");
	}

	public void releaseKey(TElCustomCryptoKey[] key)
	{
		TElBuiltInCryptoKeyContainerObjectContext context = null;
		checkOpened();
		// Only keys acquired from this very container may be released here.
		if (!(key[0] instanceof TElBuiltInCryptoKey)  || ((TElBuiltInCryptoKey)(key[0])).FKeyContainer != this)
			throw new EElBuiltInCryptoProviderError(88118, "Key does not originate from this key container object");
		context = (TElBuiltInCryptoKeyContainerObjectContext)(((TElBuiltInCryptoKey)(key[0])).FContext);
		// With no context nothing is detached and the provider release is skipped.
		if (context != null)
		{
			// Removing the key from the acquired list is what later allows removeKey and update to
			// go ahead.
			context.FAcquiredObjects.remove(key[0]);
			((TElBuiltInCryptoKey)(key[0])).FKeyContainer = null;
			((TElBuiltInCryptoKey)(key[0])).FContext = null;
			FCryptoProvider.releaseKey(key);
		}
	}

	public String addKey(TElCustomCryptoKey key, TElCPParameters parameters)
	{
		String Result = "";
		checkOpened();
		checkNotReadOnly();
		Result = "";
		// The algorithm decides the path: symmetric algorithms store the secret, public-key
		// algorithms store only the public part, and anything else is rejected.
		if (SBConstants.isSymmetricKeyAlgorithm(key.getAlgorithm()))
			Result = addSymmetricKey(key, parameters);
		else if (SBConstants.isPublicKeyAlgorithm(key.getAlgorithm()))
			Result = addPublicKey(key, parameters);
		else
			throw new EElBuiltInCryptoProviderError(88103, "Wrong key type");
		return Result;
	}

	public void addKeyPair(TElCustomCryptoKey pubKey, TElCustomCryptoKey privKey, TSBString pubKeyID, TSBString privKeyID, TElCPParameters parameters)
	{
		checkOpened();
		checkNotReadOnly();
		addPublicKeyPair(pubKey, privKey, pubKeyID, privKeyID, parameters);
	}

	public String generateKey(int algorithm, int keyBitSize, TElCPParameters parameters)
	{
		String Result = "";
		checkOpened();
		checkNotReadOnly();
		Result = "";
		// Only symmetric algorithms are generated here; key pairs go through generateKeyPair.
		if (SBConstants.isSymmetricKeyAlgorithm(algorithm))
			Result = generateSymmetricKey(algorithm, keyBitSize, parameters);
		else
			throw new EElBuiltInCryptoProviderError(88103, "Wrong key type");
		return Result;
	}

	public void generateKeyPair(int algorithm, int keyBitSize, TSBString pubKeyID, TSBString privKeyID, TElCPParameters parameters)
	{
		checkOpened();
		checkNotReadOnly();
		if (SBConstants.isPublicKeyAlgorithm(algorithm))
			generatePublicKeyPair(algorithm, keyBitSize, pubKeyID, privKeyID, parameters);
		else
			throw new EElBuiltInCryptoProviderError(88103, "Wrong key type");
	}

	/**
	 * Deletes the element behind an acquired key. This is allowed when the context has no
	 * acquisitions or only this key. The stored key info is removed from the file, the context is
	 * dropped and freed, and the key is released back to the provider. A key without a context is
	 * left untouched.
	 */
	public void removeKey(TElCustomCryptoKey key, TElCPParameters parameters)
	{
		TElBuiltInCryptoKeyContainerObjectContext context = null;
		int idx2 = 0;
		int idx3 = 0;
		checkOpened();
		checkNotReadOnly();
		if (!(key instanceof TElBuiltInCryptoKey)  || ((TElBuiltInCryptoKey)(key)).FKeyContainer != this)
			throw new EElBuiltInCryptoProviderError(88118, "Key does not originate from this key container object");
		context = (TElBuiltInCryptoKeyContainerObjectContext)(((TElBuiltInCryptoKey)(key)).FContext);
		if (context != null)
		{
			if (context.FAcquiredObjects.getCount() == 0  || (context.FAcquiredObjects.getCount() == 1)  && context.FAcquiredObjects.getItem(0) == key)
			{
				idx2 = -1;
				// Finds the file position by reference identity; if the element is no longer in
				// the file, only the context is removed.
				for (int stop = FContainerFile.getKeyCount() - 1, idx4 = 0; idx4 <= stop; idx4 ++)
				{
					idx3 = idx4;
					if (FContainerFile.getKeys(idx3) == context.FObject)
					{
						idx2 = idx3;
						break;
					}
				}
				if (idx2 >= 0)
					FContainerFile.removeKey(idx2);
				FObjectList.remove(context);
				context.FAcquiredObjects.remove(key);
				SBUtils.freeAndNil(new Object[] { context });
				FCryptoProvider.releaseKey(new TElCustomCryptoKey[] { key });
			}
			else
				throw new EElBuiltInCryptoProviderError(88147, "There exist unreleased references to the object");
		}
	}

	/**
	 * Removes a key by its handle string; any outstanding acquisition blocks removal, and an
	 * unknown handle raises the same error as a key from another container.
	 */
	public void removeKey(String keyID, TElCPParameters parameters)
	{
		long handle = 0;
		TElBuiltInCryptoKeyContainerObjectContext context = null;
		int idx = 0;
		int idx2 = 0;
		int idx3 = 0;
		checkOpened();
		checkNotReadOnly();
		handle = SBCryptoProvUtils.getInt64PropFromString(keyID, 0);
		context = null;
		for (int stop = FObjectList.getCount() - 1, idx4 = 0; idx4 <= stop; idx4 ++)
		{
			idx = idx4;
			if (((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx))).FHandle == handle)
			{
				context = (TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx));
				break;
			}
		}
		if (context != null)
		{
			if (context.FAcquiredObjects.getCount() > 0)
				throw new EElBuiltInCryptoProviderError(88147, "There exist unreleased references to the object");
			idx2 = -1;
			for (int stop2 = FContainerFile.getKeyCount() - 1, idx5 = 0; idx5 <= stop2; idx5 ++)
			{
				idx3 = idx5;
				if (FContainerFile.getKeys(idx3) == context.FObject)
				{
					idx2 = idx3;
					break;
				}
			}
			if (idx2 >= 0)
				FContainerFile.removeKey(idx2);
			FObjectList.remove(context);
			SBUtils.freeAndNil(new Object[] { context });
		}
		else
			throw new EElBuiltInCryptoProviderError(88118, "Key does not originate from this key container object");
	}

	public int listKeys(TElStringList outList, String lastKnown, TElCPParameters parameters)
	{
		int Result = 0;
		// Lists from the start with no limit: startPos 0 and count -1.
		Result = listKeys(outList, lastKnown, 0, -1, parameters);
		return Result;
	}

	public int listKeys(TElStringList outList, String lastKnown, int startPos, int count, TElCPParameters parameters)
	{
		int Result = 0;
		// The key condition is bound by method name and parameter types, so keyObjectConditionFunc
		// must keep this exact signature.
		Result = conditionallyListObjects(outList, SBUtils.emptyArray(), lastKnown, startPos, count, new TSBBuiltInConditionalListFunc(this, "keyObjectConditionFunc", new Class[] { TObject.class, TElBuiltInCryptoKeyContainerObjectContext.class, byte[].class, TElBuiltInCryptoKeyContainerObjectContext.class, TSBObject.class, TElCPParameters.class}), parameters);
		return Result;
	}

	public void clearKeys()
	{
		TElStringList keyList = null;
		String keyID = "";
		int idx = 0;
		checkOpened();
		checkNotReadOnly();
		keyList = new TElStringList();
		try
		{
			// Handles are collected first so the removals below do not change FObjectList while it
			// is being walked.
			listKeys(keyList, "", null);
			for (int stop = keyList.getCount() - 1, idx1 = 0; idx1 <= stop; idx1 ++)
			{
				idx = idx1;
				keyID = keyList.getString(idx);
				try
				{
					// Failures are ignored, so keys that are still acquired simply remain and the
					// rest are removed.
					removeKey(keyID, null);
				}
				catch(Throwable e)
				{
				}
			}
			
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { keyList });
		}
	}

	/**
	 * Acquires a certificate or data object by handle, unprotecting its innermost element first if
	 * needed. Key handles are rejected with the same not-found error as unknown handles.
	 */
	public TElCustomCryptoObject acquireObject(String objectID, TElCPParameters parameters)
	{
		TElCustomCryptoObject Result = null;
		TElBuiltInCryptoKeyContainerObjectContext context = null;
		long handle = 0;
		TElBuiltInCryptoKeyContainerFileEncapsulatedObject encObj = null;
		checkOpened();
		Result = null;
		handle = SBCryptoProvUtils.getInt64PropFromString(objectID, 0);
		context = getObjectByHandle(handle);
		if (context == null)
			throw new EElBuiltInCryptoProviderError(88119, "Object with the provided handle was not found");
		if (context.isKeyObject())
			throw new EElBuiltInCryptoProviderError(88119, "Object with the provided handle was not found");
		encObj = (TElBuiltInCryptoKeyContainerFileEncapsulatedObject)(context.FObject.getInnermostElement());
		if (!encObj.getIsUnprotected())
		{
			FContainerFile.unprotectElementChain(encObj);
			while (encObj.getInnerElement() != null)
				encObj = (TElBuiltInCryptoKeyContainerFileEncapsulatedObject)(encObj.getInnerElement());
		}
		// The object comes from the provider with no data of its own; it is tied to this container
		// by handle, container and context.
		Result = FCryptoProvider.createObject(null);
		try
		{
			((TElBuiltInCryptoObject)(Result)).FHandle = handle;
			((TElBuiltInCryptoObject)(Result)).FKeyContainer = this;
			((TElBuiltInCryptoObject)(Result)).FContext = context;
			context.FAcquiredObjects.add_2(Result);
		}
		catch(Throwable __exception)
		{
			// If linking fails, the object goes back to the provider before the exception is
			// rethrown.
			FCryptoProvider.releaseObject(new TElCustomCryptoObject[] { Result });
			throw __exception;
		}
		return Result;
	}

	public void releaseObject(TElCustomCryptoObject[] object)
	{
		checkOpened();
		// Only objects acquired from this container are accepted; the container link is cleared
		// through its setter before the context bookkeeping.
		if (!(object[0] instanceof TElBuiltInCryptoObject)  || ((TElBuiltInCryptoObject)(object[0])).getKeyContainer() != this)
			throw new EElBuiltInCryptoProviderError(88121, "Object was not acquired from this container");
		((TElBuiltInCryptoObject)(object[0])).setKeyContainer(null);
		((TElBuiltInCryptoKeyContainerObjectContext)(((TElBuiltInCryptoObject)(object[0])).FContext)).FAcquiredObjects.remove(object[0]);
		((TElBuiltInCryptoObject)(object[0])).FContext = null;
		((TElBuiltInCryptoObject)(object[0])).FHandle = 0;
		// The handle is reset to 0, a value never issued, so the released object no longer names
		// any stored element.
		FCryptoProvider.releaseObject(object);
	}

	public String addObject(TElCustomCryptoObject obj, TElCPParameters parameters)
	{
		String Result = "";
		TElStream stream = null;
		checkOpened();
		checkNotReadOnly();
		stream = new TElMemoryStream();
		try
		{
			// The object's data is written into a memory stream, rewound, and stored through the
			// stream overload using the stream's full size.
			obj.getData(stream);
			stream.setPosition(0);
			Result = addObject(obj.getObjectType(), stream, stream.getSize(), parameters);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { stream });
		}
		return Result;
	}

	/**
* Adds an object of the given type with empty data.
*
* @param objectClass Object type
* @param parameters Additional parameters
* @return Object ID
*/
	public String addObject(byte[] objectClass, TElCPParameters parameters)
	{
		String Result = "";
		checkOpened();
		checkNotReadOnly();
		// Stores the object with zero bytes of data.
		Result = addObject(objectClass, SBUtils.emptyArray(), 0, 0, parameters);
		return Result;
	}

	public String addObject(byte[] objectClass, byte[] data, int dataOffset, int dataSize, TElCPParameters parameters)
	{
		String Result = "";
		checkOpened();
		checkNotReadOnly();
		// Only certificate and generic data classes can be stored; the class bytes must match
		// exactly.
		if (SBUtils.compareContent(objectClass, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE)))
			Result = createCertificateObject(data, dataOffset, dataSize, parameters);
		else if (SBUtils.compareContent(objectClass, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_DATA)))
			Result = createDataObject(data, dataOffset, dataSize, parameters);
		else
			throw new EElBuiltInCryptoProviderError(88123, "Unsupported object type");
		return Result;
	}

	public String addObject(byte[] objectClass, TElStream outStream, long count, TElCPParameters parameters)
	{
		String Result = "";
		byte[] buf = new byte[0];
		long countToRead = 0;
		checkOpened();
		checkNotReadOnly();
		// A negative count takes the rest of the stream, otherwise the smaller of count and the
		// remaining length. Example: length 100 at position 30 gives 70 bytes for count -1, 50 for
		// count 50 and 70 for count 90.
		if (count >= 0)
			countToRead = SBUtils.min(outStream.getLength() - outStream.getPosition(), count);
		else
			countToRead = outStream.getLength() - outStream.getPosition();
		// countToRead is narrowed to int to size the buffer.
		buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[(int)countToRead], false, true);
		try
		{
			outStream.read(buf, 0, (buf == null)?0:buf.length);
			Result = addObject(objectClass, buf, 0, (buf == null)?0:buf.length, parameters);
		}
		finally
		{
			// The temporary buffer is released whether or not storing succeeded.
			SBUtils.releaseArray(new byte[][] { buf });
		}
		return Result;
	}

	/**
	 * Removes a certificate or data object by handle string, refusing while it is acquired;
	 * unknown handles raise the not-acquired error.
	 */
	public void removeObject(String objectID, TElCPParameters parameters)
	{
		long handle = 0;
		TElBuiltInCryptoKeyContainerObjectContext context = null;
		int idx = 0;
		int idx2 = 0;
		int idx3 = 0;
		checkOpened();
		checkNotReadOnly();
		handle = SBCryptoProvUtils.getInt64PropFromString(objectID, 0);
		context = null;
		for (int stop = FObjectList.getCount() - 1, idx4 = 0; idx4 <= stop; idx4 ++)
		{
			idx = idx4;
			if (((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx))).FHandle == handle)
			{
				context = (TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx));
				break;
			}
		}
		if (context != null)
		{
			if (context.FAcquiredObjects.getCount() > 0)
				throw new EElBuiltInCryptoProviderError(88147, "There exist unreleased references to the object");
			idx2 = -1;
			// The file is searched among objects only, so a key handle passed here drops the
			// context but leaves the key element in the file.
			for (int stop2 = FContainerFile.getObjectCount() - 1, idx5 = 0; idx5 <= stop2; idx5 ++)
			{
				idx3 = idx5;
				if (FContainerFile.getObjects(idx3) == context.FObject)
				{
					idx2 = idx3;
					break;
				}
			}
			if (idx2 >= 0)
				FContainerFile.removeObject(idx2);
			FObjectList.remove(context);
			SBUtils.freeAndNil(new Object[] { context });
		}
		else
			throw new EElBuiltInCryptoProviderError(88121, "Object was not acquired from this container");
	}

	/**
	 * Mirrors removeKey for objects: removal is allowed with no acquisitions or only this object,
	 * and the object is released to the provider afterwards.
	 */
	public void removeObject(TElCustomCryptoObject obj, TElCPParameters parameters)
	{
		TElBuiltInCryptoKeyContainerObjectContext context = null;
		int idx2 = 0;
		int idx3 = 0;
		checkOpened();
		checkNotReadOnly();
		if (!(obj instanceof TElBuiltInCryptoObject)  || ((TElBuiltInCryptoObject)(obj)).FKeyContainer != this)
			throw new EElBuiltInCryptoProviderError(88121, "Object was not acquired from this container");
		context = (TElBuiltInCryptoKeyContainerObjectContext)(((TElBuiltInCryptoObject)(obj)).FContext);
		if (context != null)
		{
			if (context.FAcquiredObjects.getCount() == 0  || (context.FAcquiredObjects.getCount() == 1)  && context.FAcquiredObjects.getItem(0) == obj)
			{
				idx2 = -1;
				for (int stop = FContainerFile.getObjectCount() - 1, idx4 = 0; idx4 <= stop; idx4 ++)
				{
					idx3 = idx4;
					if (FContainerFile.getObjects(idx3) == context.FObject)
					{
						idx2 = idx3;
						break;
					}
				}
				if (idx2 >= 0)
					FContainerFile.removeObject(idx2);
				FObjectList.remove(context);
				context.FAcquiredObjects.remove(obj);
				SBUtils.freeAndNil(new Object[] { context });
				FCryptoProvider.releaseObject(new TElCustomCryptoObject[] { obj });
			}
			else
				throw new EElBuiltInCryptoProviderError(88147, "There exist unreleased references to the object");
		}
	}

	public int listObjects(TElStringList outList, byte[] objectClass, String lastKnown, TElCPParameters parameters) throws ClassNotFoundException
	{
		int Result = 0;
		// Lists every matching object with no offset or limit.
		Result = listObjects(outList, objectClass, lastKnown, 0, -1, parameters);
		return Result;
	}

	public int listObjects(TElStringList outList, byte[] objectClass, String lastKnown, int startPos, int count, TElCPParameters parameters) throws ClassNotFoundException
	{
		int Result = 0;
		// Bound by name like listKeys, so nonKeyObjectConditionFunc must keep this signature.
		Result = conditionallyListObjects(outList, objectClass, lastKnown, startPos, count, new TSBBuiltInConditionalListFunc(this, "nonKeyObjectConditionFunc", new Class[] { TObject.class, TElBuiltInCryptoKeyContainerObjectContext.class, byte[].class, TElBuiltInCryptoKeyContainerObjectContext.class, TSBObject.class, TElCPParameters.class}), parameters);
		return Result;
	}

	public void clearObjects() throws ClassNotFoundException
	{
		TElStringList keyList = null;
		String keyID = "";
		int idx = 0;
		checkOpened();
		checkNotReadOnly();
		keyList = new TElStringList();
		try
		{
			// An empty class lists both certificates and data objects; failed removals below are
			// ignored, as in clearKeys.
			listObjects(keyList, SBUtils.emptyArray(), "", null);
			for (int stop = keyList.getCount() - 1, idx1 = 0; idx1 <= stop; idx1 ++)
			{
				idx = idx1;
				keyID = keyList.getString(idx);
				try
				{
					removeObject(keyID, null);
				}
				catch(Throwable e)
				{
				}
			}
			
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { keyList });
		}
	}

	public TElCustomCryptoKeyContainer clone(TElCPParameters parameters)
	{
		throw new EElBuiltInCryptoProviderError(88122, "Cannot clone this container");
	}

	public void lock()
	{
		checkOpened();
		// Blocks until write access is granted; every lock must be paired with unlock, and both
		// require an opened container.
		FLock.waitToWrite();
	}

	public void unlock()
	{
		checkOpened();
		FLock.done();
	}

	/**
	 * Reloads the container from its file and discards all uncommitted changes. It refuses while
	 * any key or object is still acquired, because reset would free contexts those objects point
	 * to. The ID and read-only flag are saved first and restored after the reload, because reset
	 * clears them.
	 */
	public void update(TElCPParameters parameters)
	{
		String containerID = "";
		boolean readOnly = false;
		TElStream stream = null;
		TElVFSOutputFileStream fileStream = null;
		checkOpened();
		// Checked before anything is reset, so a refusal leaves the container and its handles
		// intact.
		for (int stop = FObjectList.getCount() - 1, idx1 = 0; idx1 <= stop; idx1 ++)
			if (((TElBuiltInCryptoKeyContainerObjectContext)(FObjectList.getItem(idx1))).FAcquiredObjects.getCount() > 0)
				throw new EElBuiltInCryptoKeyContainerFileError(88147, "There exist unreleased references to the object");
		containerID = FContainerID;
		readOnly = FReadOnly;
		if (((containerID == null) ? 0 : containerID.length()) != 0)
		{
			TElCustomFileSystemAdapter adapter = FContainerFile.currentFSAdapter();
			if (adapter != null)
			{
				reset();
				fileStream = new TElVFSOutputFileStream();
				fileStream.Stream = null;
				if (adapter.getFileStream(containerID, 1, TSBFileShareMode.ssmDenyWrite, fileStream) == 0)
				{
					stream = fileStream.Stream;
					try
					{
						loadContainerFromStream(stream);
						updateObjectList(true);
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { stream });
						SBUtils.freeAndNil(new Object[] { fileStream });
					}
				}
				else
					throw new EElBuiltInCryptoProviderError(88143, "Cannot access container file");
			}
			else
				throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");
		}
		else
			throw new EElBuiltInCryptoProviderError(88114, "Key container not found");
		// Restored only on success; a failure after the reset leaves the container closed.
		FContainerID = containerID;
		FReadOnly = readOnly;
		FOpened = true;
	}

	/**
	 * Writes the whole in-memory container over the file named by FContainerID, with exclusive
	 * sharing; a read-only container raises an error instead.
	 */
	public void commit(TElCPParameters parameters)
	{
		TElStream stream = null;
		TElVFSOutputFileStream fileStream = null;
		if (!FReadOnly)
		{
			TElCustomFileSystemAdapter adapter = FContainerFile.currentFSAdapter();
			if (adapter != null)
			{
				fileStream = new TElVFSOutputFileStream();
				fileStream.Stream = null;
				if (adapter.getFileStream(FContainerID, 4, TSBFileShareMode.ssmExclusive, fileStream) == 0)
				{
					stream = fileStream.Stream;
					try
					{
						saveContainerToStream(stream);
					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { stream });
						SBUtils.freeAndNil(new Object[] { fileStream });
					}
				}
				else
					throw new EElBuiltInCryptoProviderError(88143, "Cannot access container file");
			}
			else
				throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");
		}
		else
			throw new EElBuiltInCryptoProviderError(88148, "Container is read-only");
	}

	/**
	 * Turns an in-memory container into a file-backed one. It requires a container that is not yet
	 * persistent, not read-only, and given parameters holding the container ID property. The ID is
	 * decoded from UTF-8 and the current contents are written to that file.
	 */
	public void persistentiate(TElCPParameters parameters)
	{
		TElStream stream = null;
		TElVFSOutputFileStream fileStream = null;
		int idx = 0;
		if (!getIsPersistent())
		{
			if (!FReadOnly)
			{
				if (parameters != null)
				{
					idx = parameters.indexOf(TByteArrayConst.assign(SBCryptoProv.SB_CONTAINERPROP_ID));
					if (idx >= 0)
					{
						// The ID is set before the file is written, so after a failed write
						// getIsPersistent already reports true.
						FContainerID = SBStrUtils.utf8ToStr(parameters.getValue(idx));
						TElCustomFileSystemAdapter adapter = FContainerFile.currentFSAdapter();
						if (adapter != null)
						{
							fileStream = new TElVFSOutputFileStream();
							fileStream.Stream = null;
							if (adapter.getFileStream(FContainerID, 4, TSBFileShareMode.ssmExclusive, fileStream) == 0)
							{
								stream = fileStream.Stream;
								try
								{
									saveContainerToStream(stream);
								}
								finally
								{
									SBUtils.freeAndNil(new Object[] { stream });
									SBUtils.freeAndNil(new Object[] { fileStream });
								}
							}
							else
								throw new EElBuiltInCryptoProviderError(88143, "Cannot access container file");
						}
						else
							throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");
					}
					else
						throw new EElBuiltInCryptoKeyContainerFileError(88150, "Bad parameter");
				}
				else
					throw new EElBuiltInCryptoKeyContainerFileError(88150, "Bad parameter");
			}
			else
				throw new EElBuiltInCryptoProviderError(88148, "Container is read-only");
		}
		else
			throw new EElBuiltInCryptoKeyContainerFileError(88149, "Container is persistent");
	}

	/**
* Returns property value.
*
* @param id Property identifier
* @param defaultValue Value to be returned if property not found
* @return Property value
*/
	public byte[] getContainerProp(byte[] id, byte[] defaultValue)
	{
		byte[] Result;
		Result = defaultValue;
		// The container ID is the only property recognized; any other identifier returns
		// defaultValue, and the ID is returned as UTF-8 bytes.
		if (SBUtils.compareContent(id, TByteArrayConst.assign_2(SBCryptoProv.SB_CONTAINERPROP_ID)))
			Result = SBStrUtils.strToUTF8(FContainerID);
		return Result;
	}

	public void setContainerProp(byte[] id, byte[] value)
	{
		// Other identifiers are ignored without error; only an attempt to change the container ID
		// throws.
		if (!SBUtils.compareContent(id, TByteArrayConst.assign_2(SBCryptoProv.SB_CONTAINERPROP_ID)))
			return;
		throw new EElBuiltInCryptoKeyContainerFileError(88091, "Cannot change read-only property");
	}

	/**
* Returns container custom attribute.
*
* @param id Attribute identifier
* @param found Is set to true if attribute found, and to false otherwise
* @param defaultValue Value to be returned if attribute not found
* @return Attribute value
*/
	public byte[] getContainerAttribute(byte[] id, TSBBoolean found, byte[] defaultValue)
	{
		byte[] Result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement elem = null;
		int idx1 = 0;
		boolean found1 = false;
		int idx2 = 0;
		Result = defaultValue;
		TSBBoolean.assign(false).fpcDeepCopy(found);
		found1 = false;
		// Searches attribute elements in order and looks only inside innermost elements that are
		// already unprotected; the first match wins and ends the search.
		for (int stop = FContainerFile.getAttributeCount() - 1, idx3 = 0; idx3 <= stop; idx3 ++)
		{
			idx1 = idx3;
			elem = FContainerFile.getAttributes(idx1).getInnermostElement();
			if (elem != null  && elem.getIsUnprotected())
				for (int stop2 = elem.getAttributes().getCount() - 1, idx4 = 0; idx4 <= stop2; idx4 ++)
				{
					idx2 = idx4;
					if (SBUtils.compareContent(elem.getAttributes().getOID(idx2), id))
					{
						Result = elem.getAttributes().getValue(idx2);
						TSBBoolean.assign(true).fpcDeepCopy(found);
						found1 = true;
						break;
					}
				}
			if (found1)
				return Result;
		}
		return Result;
	}

	public void setContainerAttribute(byte[] id, byte[] value, boolean owner)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement elem = null;
		int idx1 = 0;
		boolean found = false;
		int idx2 = 0;
		int idx3 = 0;
		// Updates the first unprotected attribute with this identifier, or adds a new one when
		// none matches.
		checkOpened();
		checkNotReadOnly();
		found = false;
		for (int stop = FContainerFile.getAttributeCount() - 1, idx4 = 0; idx4 <= stop; idx4 ++)
		{
			idx1 = idx4;
			elem = FContainerFile.getAttributes(idx1).getInnermostElement();
			if (elem != null  && elem.getIsUnprotected())
				for (int stop2 = elem.getAttributes().getCount() - 1, idx5 = 0; idx5 <= stop2; idx5 ++)
				{
					idx2 = idx5;
					if (SBUtils.compareContent(elem.getAttributes().getOID(idx2), id))
					{
						elem.getAttributes().setValue(idx2, value);
						found = true;
						break;
					}
				}
			if (found)
				break;
		}
		if (!found)
		{
			// A new attribute goes into the first attribute element's innermost element; only when
			// there is none is a new element created and given default protection.
			if (FContainerFile.getAttributeCount() != 0)
			{
				FContainerFile.getAttributes(0).getInnermostElement().getAttributes().add(id, value, (byte) 0);
			}
			else
			{
				idx3 = FContainerFile.addAttribute();
				FContainerFile.getAttributes(idx3).getEncapsulatedAttribute().getAttributes().add(id, value, (byte) 0);
				FContainerFile.getAttributes(idx3).getEncapsulatedAttribute().addDefaultProtection();
			}
		}
	}

	/**
	 * Public accessors that forward to getFileSystemAdapter and setFileSystemAdapter.
	 */
	public final TElCustomFileSystemAdapter tElBuiltInCryptoKeyContainer$FileSystemAdapter$public$getter$608() {return getFileSystemAdapter();}
	public final void tElBuiltInCryptoKeyContainer$FileSystemAdapter$public$setter$609(TElCustomFileSystemAdapter Value) {setFileSystemAdapter(Value);}
	/**
	 * Leaves every field unset, so FContainerFile and FObjectList are null until the other
	 * constructor is used.
	 */
	public TElBuiltInCryptoKeyContainer() {}
	public static TElBuiltInCryptoKeyContainer create__fpcvirtualclassmethod__(final Class __fpc_cls, TElCustomCryptoProvider cryptoProvider)
	{
		TElBuiltInCryptoKeyContainer newInstance = null;
		newInstance = null;
		newInstance = new TElBuiltInCryptoKeyContainer(cryptoProvider);
		return newInstance;
	}
	/**
	 * Creates an instance by looking up the method create__fpcvirtualclassmethod__ on the given
	 * class at run time and calling it with the provider, so a class that declares its own method
	 * of that name is created instead.
	 */
	public static TElBuiltInCryptoKeyContainer create(final Class __fpc_cls, TElCustomCryptoProvider cryptoProvider)
	{
		TElBuiltInCryptoKeyContainer newInstance = null;
		__fpc_virtualclassmethod_pv_t613 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t613();
		newInstance = null;
		new __fpc_virtualclassmethod_pv_t613(__fpc_cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
		newInstance = __fpc_virtualclassmethod_pv_t.invoke(cryptoProvider);
		return newInstance;
	}

	public static void fpc_init_typed_consts_helper() {}

	private static final class __fpc_virtualclassmethod_pv_t613 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t613(Object target, String name, Class[] params)
		{
			super(target, name, params);
		}
		public __fpc_virtualclassmethod_pv_t613(TMethod value)
		{
			super(value);
		}
		public __fpc_virtualclassmethod_pv_t613()
		{
			super();
		}
		/**
		 * Calls the bound method and casts the untyped result to the container type.
		 */
		public final TElBuiltInCryptoKeyContainer invoke(TElCustomCryptoProvider cryptoProvider)
		{
			Object res = null;
			res = null;
			res = this.invokeObjectFunc(new Object[] {cryptoProvider});
			return (TElBuiltInCryptoKeyContainer)res;
		}
	}
}
