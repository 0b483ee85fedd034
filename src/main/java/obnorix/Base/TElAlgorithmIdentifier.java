package obnorix.Base;

/**
 * X.509 AlgorithmIdentifier (SEQUENCE { algorithm OID, parameters ANY OPTIONAL }). Subclasses
 * know their OIDs (checkAlgorithmOID) and read and write their parameters; FAlgorithm holds the
 * certificate algorithm id of the OID.
 */
public abstract class TElAlgorithmIdentifier extends TSBBaseObject
{
	protected int FAlgorithm = 32767;
	protected byte[] FAlgorithmOID = new byte[0];

	// the identifiers createFromTag chooses from, most specific first
	static final Class<?>[] KINDS = { TElRSAPSSAlgorithmIdentifier.class, TElRSAOAEPAlgorithmIdentifier.class,
		TElRSAAlgorithmIdentifier.class, TElDSAAlgorithmIdentifier.class, TElDHAlgorithmIdentifier.class,
		TElECAlgorithmIdentifier.class, TElECDSAAlgorithmIdentifier.class, TElEdDSAAlgorithmIdentifier.class,
		TElGOST3410AlgorithmIdentifier.class, TElGOST3411WithGOST3410AlgorithmIdentifier.class };

	abstract boolean checkAlgorithmOID(byte[] oid);

	/** Reads the parameters from field 1 of the identifier's SEQUENCE; absent ones are accepted. */
	void loadParameters(TElASN1ConstrainedTag tag)
	{
	}

	/** Adds the parameters after the OID; by default an ASN.1 NULL. */
	void saveParameters(TElASN1ConstrainedTag tag)
	{
		tag.getField(tag.addField(false)).setTagId(SBASN1Tree.SB_ASN1_NULL);
	}

	public abstract boolean getIsSignatureAlgorithm();

	public abstract boolean getIsPublicKeyAlgorithm();

	public abstract boolean getIsEncryptionAlgorithm();

	public int getSignatureHashAlgorithm()
	{
		return SBConstants.getHashAlgorithmBySigAlgorithm(FAlgorithm);
	}

	public int getAlgorithm()
	{
		return FAlgorithm;
	}

	/** Sets the certificate algorithm id and the OID that goes with it. */
	public void setAlgorithm(int value)
	{
		byte[] oid = SBConstants.getOIDBySigAlgorithm(value);
		if (oid == null || oid.length == 0)
			oid = SBConstants.getOIDByPKAlgorithm(value);
		FAlgorithm = value;
		FAlgorithmOID = SBUtils.cloneArray(oid);
	}

	public byte[] getAlgorithmOID()
	{
		return SBUtils.cloneArray(FAlgorithmOID);
	}

	public void setAlgorithmOID(byte[] value)
	{
		FAlgorithmOID = SBUtils.cloneArray(value);
		FAlgorithm = SBConstants.getAlgorithmByOID(FAlgorithmOID, false);
	}

	public void assign(TElAlgorithmIdentifier source)
	{
		FAlgorithm = source.FAlgorithm;
		FAlgorithmOID = SBUtils.cloneArray(source.FAlgorithmOID);
	}

	public TElAlgorithmIdentifier clone()
	{
		TElAlgorithmIdentifier r = newOf(getClass());
		r.assign(this);
		return r;
	}

	/** Same OID and the same encoded parameters. */
	public boolean equals(TElAlgorithmIdentifier other)
	{
		return other != null && SBUtils.compareContent(FAlgorithmOID, other.FAlgorithmOID)
			&& SBUtils.compareContent(writeParameters(), other.writeParameters());
	}

	public void loadFromTag(TElASN1ConstrainedTag tag)
	{
		if (!tag.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || tag.getCount() < 1 || tag.getCount() > 2
			|| !tag.getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false))
			throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SInvalidAlgorithmIdentifer);
		byte[] oid = ((TElASN1SimpleTag) tag.getField(0)).getContent();
		if (!checkAlgorithmOID(oid))
			throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SUnknownAlgorithmIdentifier);
		setAlgorithmOID(oid);
		loadParameters(tag);
	}

	public void saveToTag(TElASN1ConstrainedTag tag)
	{
		tag.clear();
		tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		TElASN1SimpleTag oid = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		oid.setTagId(SBASN1Tree.SB_ASN1_OBJECT);
		oid.setContent(FAlgorithmOID);
		saveParameters(tag);
	}

	public void loadFromBuffer(byte[] buffer, int offset, int size)
	{
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(buffer, offset, size) || tag.getCount() != 1 || !tag.getField(0).getIsConstrained())
				throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SInvalidAlgorithmIdentifer);
			loadFromTag((TElASN1ConstrainedTag) tag.getField(0));
		}
		finally
		{
			tag.Free();
		}
	}

	/** The DER encoding; a too small size gets the size needed and false. */
	public boolean saveToBuffer(byte[][] buffer, int[] size)
	{
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			saveToTag(tag);
			return tag.saveToBuffer(buffer, size);
		}
		finally
		{
			tag.Free();
		}
	}

	public int estimateOutputSize()
	{
		int[] size = { 0 };
		saveToBuffer(new byte[1][], size);
		return size[0];
	}

	/** The DER encoding of the parameters alone, empty when there are none. */
	public byte[] writeParameters()
	{
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			saveToTag(tag);
			if (tag.getCount() < 2)
				return new byte[0];
			int[] size = { 0 };
			byte[][] buf = new byte[1][];
			tag.getField(1).saveToBuffer(buf, size);
			buf[0] = new byte[size[0]];
			tag.getField(1).saveToBuffer(buf, size);
			return buf[0];
		}
		finally
		{
			tag.Free();
		}
	}

	static TElAlgorithmIdentifier newOf(Class<?> cls)
	{
		try
		{
			return (TElAlgorithmIdentifier) cls.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SInvalidAlgorithmIdentifer);
		}
	}

	/** A new identifier of the class that knows oid (cls itself unless it is this base class). */
	static TElAlgorithmIdentifier createByOID(Class cls, byte[] oid)
	{
		if (cls != TElAlgorithmIdentifier.class)
			return newOf(cls);
		for (Class<?> k : KINDS)
		{
			TElAlgorithmIdentifier r = newOf(k);
			if (r.checkAlgorithmOID(oid))
				return r;
		}
		throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SUnknownAlgorithmIdentifier);
	}

	public static TElAlgorithmIdentifier createFromTag(Class cls, TElASN1ConstrainedTag tag)
	{
		if (tag.getCount() < 1 || !tag.getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false))
			throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SInvalidAlgorithmIdentifer);
		TElAlgorithmIdentifier r = createByOID(cls, ((TElASN1SimpleTag) tag.getField(0)).getContent());
		r.loadFromTag(tag);
		return r;
	}

	public static TElAlgorithmIdentifier createFromBuffer(Class cls, byte[] buffer, int offset, int size)
	{
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(buffer, offset, size) || tag.getCount() != 1 || !tag.getField(0).getIsConstrained())
				throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SInvalidAlgorithmIdentifer);
			return createFromTag(cls, (TElASN1ConstrainedTag) tag.getField(0));
		}
		finally
		{
			tag.Free();
		}
	}

	/** For a certificate algorithm id or a crypto provider key algorithm (0x74xx). */
	public static TElAlgorithmIdentifier createByAlgorithm(Class cls, int algorithm)
	{
		byte[] oid = SBConstants.getOIDBySigAlgorithm(algorithm);
		if (oid == null || oid.length == 0)
			oid = SBConstants.getOIDByPKAlgorithm(algorithm);
		if (oid == null || oid.length == 0)
			throw new EElAlgorithmIdentifierError(SBAlgorithmIdentifier.SUnknownAlgorithmIdentifier);
		TElAlgorithmIdentifier r = createByOID(cls, oid);
		r.setAlgorithmOID(oid);
		return r;
	}
}
