/*
 * Wraps one object held in a crypto key container, found by its ID string, and reads its data, key
 * ID and attributes on demand. Each access acquires the object from the container and releases it
 * in a finally block, so no container object stays held between calls. The data and the key ID are
 * cached after the first read, and invalidate clears both caches so the next getter reacquires the
 * object. A missing object raises EElUniversalKeyStorageError.
 */
package obnorix.Base;

class TElUniversalObjectStorageContext extends TSBBaseObject 
{
	protected TElUniversalKeyStorage FOwner;
	protected TElCustomCryptoKeyContainer FContainer;
	protected String FObjectID;
	protected byte[] FObject;
	protected byte[] FObjectKeyID;
	protected boolean FObjectKeyIDRetrieved;

	protected final byte[] getObject() 
	{
		byte[] Result = SBUtils.emptyArray();
		TElCustomCryptoObject o = null;
		// An empty cache counts as not loaded, so an object whose data is empty is reacquired on
		// every call.
		if (((FObject == null) ? 0 : FObject.length) == 0) 
		{
			o = FContainer.acquireObject(FObjectID, null);
			if (o == null)
				throw new EElUniversalKeyStorageError(151555, "Object not found");
			try 
			{
				FObject = o.getData();
			} 
			finally 
			{
				FContainer.releaseObject(new TElCustomCryptoObject[] { o });
			}
		}
		Result = FObject;
		return Result;
	}

	public final byte[] getObjectKeyID() 
	{
		byte[] Result = SBUtils.emptyArray(); 
		TElCustomCryptoObject o = null; 
      
		// The flag, not the array length, marks this cache as filled, so an empty key ID is
		// fetched only once.
		if (!FObjectKeyIDRetrieved) 
		{ 
			o = FContainer.acquireObject(FObjectID, null); 
			if (o == null) 
				throw new EElUniversalKeyStorageError(151555, "Object not found"); 
			try 
			{ 
				try 
				{
					FObjectKeyID = o.getObjectProp(TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_ID), SBUtils.emptyArray()); 
				} 
				finally 
				{ 
					// Set in finally, so even if reading the property throws, the flag stays true
					// and later calls return the empty key ID without retrying until invalidate
					// runs.
					FObjectKeyIDRetrieved = true; 
				} 
			} 
			finally 
			{ 
				FContainer.releaseObject(new TElCustomCryptoObject[] { o }); 
			} 
		}
      
		Result = FObjectKeyID; 
		return Result; 
	}

	/**
	 * Only the cached values are reset; the container and object ID stay, so the next getter
	 * fetches fresh data for the same object.
	 */
	protected final void invalidate() 
	{
		FObject = SBUtils.emptyArray();
		FObjectKeyID = SBUtils.emptyArray();
		FObjectKeyIDRetrieved = false;
	}

	public TElUniversalObjectStorageContext(TElUniversalKeyStorage aOwner, TElCustomCryptoKeyContainer aContainer, String aObjectID) 
	{
		super();
		FOwner = aOwner;
		FContainer = aContainer;
		FObjectID = aObjectID;
		FObjectKeyID = SBUtils.emptyArray();
		FObjectKeyIDRetrieved = false;
		FObject = SBUtils.emptyArray();
	}

	@Override
	public void Destroy()
	{
		Object[] ref = new Object[] { FObject };
		SBUtils.freeAndNil(ref);
		FObject = (byte[]) ref[0];
		super.Destroy();
	}

	public final byte[] getAttribute(byte[] OID, TSBBoolean OID_present, byte[] Value) 
	{
		byte[] Result = SBUtils.emptyArray();
		TElCustomCryptoObject o = null;
      
		// Attributes are never cached; each get or set acquires the object again.
		o = FContainer.acquireObject(FObjectID, null); 
		if (o != null) 
		{ 
			try 
			{ 
				Result = o.getObjectAttribute(OID, OID_present, Value); 
			} 
			finally 
			{ 
				FContainer.releaseObject(new TElCustomCryptoObject[] { o }); 
			} 
		} 
		else 
			throw new EElUniversalKeyStorageError(151555, "Object not found");
		return Result;
	}

	public final void setAttribute(byte[] OID, byte[] Value, boolean Critical) 
	{
		TElCustomCryptoObject o = null;
      
		o = FContainer.acquireObject(FObjectID, null); 
		if (o != null) 
		{ 
			try 
			{ 
				o.setObjectAttribute(OID, Value,Critical); 
			} 
			finally 
			{ 
				FContainer.releaseObject(new TElCustomCryptoObject[] { o }); 
			} 
		} 
		else 
			throw new EElUniversalKeyStorageError(151555, "Object not found");
	}

	public String getObjectID() 
	{
		String Result = "";
		Result = FObjectID;
		return Result;
	}

	public final byte[] getObjectValue() 
	{
		byte[] Result = SBUtils.emptyArray();
		Result = getObject();
		return Result;
	}

	public TElUniversalObjectStorageContext()
	{
		super();
	}
}
