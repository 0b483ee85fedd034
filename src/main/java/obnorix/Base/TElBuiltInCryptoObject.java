package obnorix.Base;

/**
 * A data or certificate object of the built-in provider. On its own it keeps its type, data and
 * properties in memory; once acquired from a key container (FContext set) it reads and writes
 * the container's file element instead.
 */
public class TElBuiltInCryptoObject extends TElCustomCryptoObject
{
	protected long FHandle;
	protected Object FContext;
	protected byte[] FData = new byte[0];
	/** Object type and the SB_OBJPROP_* properties of a free-standing object. */
	protected java.util.Map<String, byte[]> FProps = new java.util.HashMap<>();

	public TElBuiltInCryptoObject(TElCustomCryptoProvider Provider)
	{
		super(Provider);
	}

	public void setKeyContainer(TElCustomCryptoKeyContainer Value)
	{
		FKeyContainer = Value;
	}

	/** The container file's object element, or null for a free-standing object. */
	private TElBuiltInCryptoKeyContainerFileEncapsulatedObject element()
	{
		if (FContext == null)
			return null;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement e = ((TElBuiltInCryptoKeyContainerObjectContext)FContext).FObject.getInnermostElement();
		if (!(e instanceof TElBuiltInCryptoKeyContainerFileEncapsulatedObject) || !e.getIsUnprotected())
			throw new EElBuiltInCryptoProviderError(88124, "Cannot access a protected object");
		return (TElBuiltInCryptoKeyContainerFileEncapsulatedObject)e;
	}

	@Override
	public boolean getIsExportable()
	{
		return true;
	}

	@Override
	public boolean getIsPersistent()
	{
		return FContext != null;
	}

	@Override
	public String getObjectHandle()
	{
		return SBCryptoProvUtils.getStringFromInt64(FHandle);
	}

	@Override
	public long getSize()
	{
		return getData().length;
	}

	@Override
	public TElCustomCryptoObject clone(TElCPParameters Parameters)
	{
		TElBuiltInCryptoObject r = new TElBuiltInCryptoObject(FCryptoProvider);
		r.FData = getData();
		for (TByteArrayConst p : PROPS)
			r.FProps.put(TByteArrayConst.assign_2(p), getObjectProp(TByteArrayConst.assign(p), SBUtils.emptyArray()));
		return r;
	}

	@Override
	public void clear()
	{
		putData(SBUtils.emptyArray(), 0, 0);
	}

	@Override
	public void reset()
	{
		FData = new byte[0];
		FProps.clear();
	}

	// A container entry is written to the file by the container's own commit.
	@Override
	public void persistentiate(TElCPParameters Parameters)
	{
	}

	@Override
	public void update(TElCPParameters Parameters)
	{
	}

	@Override
	public void commit(TElCPParameters Parameters)
	{
	}

	private static final TByteArrayConst[] PROPS = { SBCryptoProv.SB_OBJPROP_OBJECT_TYPE, SBCryptoProv.SB_OBJPROP_ID, SBCryptoProv.SB_OBJPROP_LABEL,
		SBCryptoProv.SB_OBJPROP_SUBJECT, SBCryptoProv.SB_OBJPROP_ISSUER, SBCryptoProv.SB_OBJPROP_SERIAL_NUMBER };
	// where a container element keeps each of PROPS (the type has a field of its own)
	private static final TByteArrayConst[] FILE_IDS = { null, SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID, SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL,
		SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT, SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ISSUER, SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SERIAL_NUMBER };

	private static int propIndex(byte[] PropID)
	{
		for (int i = 0; i < PROPS.length; i++)
			if (SBUtils.compareContent(PropID, TByteArrayConst.assign(PROPS[i])))
				return i;
		return -1;
	}

	@Override
	public byte[] getObjectProp(byte[] PropID, byte[] Default)
	{
		int i = propIndex(PropID);
		TElBuiltInCryptoKeyContainerFileEncapsulatedObject e = element();
		if (i < 0)
			return Default;
		if (e == null)
			return FProps.containsKey(TByteArrayConst.assign_2(PROPS[i])) ? FProps.get(TByteArrayConst.assign_2(PROPS[i])) : Default;
		if (i == 0)
			return e.getObjectType();
		TElRelativeDistinguishedName a = e.getAttributes();
		int k = a.indexOf(TByteArrayConst.assign(FILE_IDS[i]));
		return k < 0 ? Default : a.getValue(k);
	}

	@Override
	public void setObjectProp(byte[] PropID, byte[] Value)
	{
		int i = propIndex(PropID);
		TElBuiltInCryptoKeyContainerFileEncapsulatedObject e = element();
		if (i < 0)
			throw new EElBuiltInCryptoProviderError(88082, "Unsupported property (%s)", SBUtils.binaryToString(PropID));
		if (e == null)
			FProps.put(TByteArrayConst.assign_2(PROPS[i]), SBUtils.cloneArray(Value));
		else if (i == 0)
			e.setObjectType(SBUtils.cloneArray(Value));
		else
			setAttribute(e, TByteArrayConst.assign(FILE_IDS[i]), Value);
	}

	private void setAttribute(TElBuiltInCryptoKeyContainerFileEncapsulatedObject E, byte[] ID, byte[] Value)
	{
		TElRelativeDistinguishedName a = E.getAttributes();
		int k = a.indexOf(ID);
		if (k < 0)
			a.add(ID, SBUtils.cloneArray(Value), (byte)4);
		else
			a.setValue(k, SBUtils.cloneArray(Value));
	}

	/** Free attributes live only on container entries. */
	@Override
	public byte[] getObjectAttribute(byte[] AttrID, TSBBoolean Found, byte[] Default)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedObject e = element();
		int k = e == null ? -1 : e.getAttributes().indexOf(AttrID);
		TSBBoolean.assign(k >= 0).fpcDeepCopy(Found);
		return k < 0 ? Default : e.getAttributes().getValue(k);
	}

	@Override
	public void setObjectAttribute(byte[] AttrID, byte[] Value, boolean IsPublic)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedObject e = element();
		if (e == null)
			throw new EElBuiltInCryptoProviderError(88124, "Attributes need a key container");
		setAttribute(e, AttrID, Value);
	}

	@Override
	public byte[] getData()
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedObject e = element();
		return SBUtils.cloneArray(e == null ? FData : e.getObjectData());
	}

	@Override
	public void getData(TElStream Dest)
	{
		byte[] d = getData();
		Dest.write(d, 0, d.length);
	}

	@Override
	public void putData(byte[] Data, int Offset, int Count)
	{
		byte[] d = SBUtils.cloneArray(Data, Offset, Count);
		TElBuiltInCryptoKeyContainerFileEncapsulatedObject e = element();
		if (e == null)
			FData = d;
		else
			e.setObjectData(d);
	}

	/** Reads the source from its position to its end. */
	@Override
	public void putData(TElStream Source)
	{
		byte[] d = new byte[(int)(Source.getLength() - Source.getPosition())];
		int n = 0, r;
		while (n < d.length && (r = Source.read(d, n, d.length - n)) > 0)
			n += r;
		putData(d, 0, n);
	}
}
