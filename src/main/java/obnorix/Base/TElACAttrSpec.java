package obnorix.Base;

/**
 * This complex type is used to identify a set of attribute types.
 */
public class TElACAttrSpec extends TSBBaseObject
{
	protected TElByteArrayList FOIDs;

	/**
	 * The object destructor.
	 */
	@Override
	public void Destroy()
	{
		Object[] ref = new Object[] { this.FOIDs };
		SBUtils.freeAndNil(ref);
		this.FOIDs = (TElByteArrayList)ref[0];
		super.Destroy();
	}

	/**
	 * This method is intended to parse the attribute spec contents and load it into memory.
	 * @param ATag Tag contents.
	 */
	final public void loadFromTag(TElASN1ConstrainedTag ATag)
	{
		TElASN1SimpleTag subtag;
		int i;

		// Within the AA controls the list is tagged IMPLICIT [0] (permitted) or [1] (excluded).
		if (!ATag.checkType((byte)(0x20 | 0x10), true) && !ATag.checkType((byte)0xA0, true) && !ATag.checkType((byte)0xA1, true))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		{
			i = 0;
			// Each element is taken as a simple tag and its raw content is stored as one OID;
			// existing entries in FOIDs are kept, not cleared.
			for (i=0; i<=ATag.getCount() - 1; i++)
			{
				subtag = (TElASN1SimpleTag)ATag.getField(i);
				FOIDs.add(subtag.getContent());
			}
		}
	}

	/**
	 * This method is intended to save the attribute spec to the supplied tag.
	 * @param ATag Tag contents.
	 */
	final public void saveToTag(TElASN1ConstrainedTag ATag)
	{
		TElASN1SimpleTag tag;
		int i;
		ATag.setTagId((byte)(0x20 | 0x10));
		{
			i = 0;
			for (i=0; i<=FOIDs.getCount() - 1; i++)
			{
				// Writes one primitive element per OID in list order, which is the same order
				// loadFromTag reads them back.
				tag = (TElASN1SimpleTag)ATag.getField(ATag.addField(false));
				tag.setTagId((byte)0x06);
				tag.setContent(FOIDs.getItem(i));
			}
		}
	}

	/**
	 * Returns the list of attribute type OIDs.
	 */
	public TElByteArrayList getOIDs()
	{
		return FOIDs;
	}

	/**
	 * Object constructor.
	 */
	public TElACAttrSpec()
	{
		super();
		// The list is created here so loadFromTag can append to it right away.
		FOIDs = new TElByteArrayList();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
