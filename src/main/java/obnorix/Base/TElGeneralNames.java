package obnorix.Base;

/** A GeneralNames list (RFC 5280): the names of one entity, each of its own kind. */
public class TElGeneralNames extends TSBBaseObject
{
	protected ArrayList FNames = new ArrayList();

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public int getCount()
	{
		return FNames.getCount();
	}

	public TElGeneralName getName(int Index)
	{
		return (TElGeneralName) FNames.getItem(Index);
	}

	/** Appends an empty name and returns its index. */
	public int add()
	{
		return FNames.add_2(new TElGeneralName());
	}

	public void remove(int Index)
	{
		TElGeneralName n = getName(Index);
		FNames.removeAt(Index);
		n.Free();
	}

	public void clear()
	{
		while (getCount() > 0)
			remove(getCount() - 1);
	}

	public void assign(TElGeneralNames Source)
	{
		clear();
		for (int i = 0; i < Source.getCount(); i++)
			getName(add()).assign(Source.getName(i));
	}

	/** Some name of this list equals some name of Other. */
	public boolean hasCommon(TElGeneralNames Other)
	{
		for (int i = 0; i < getCount(); i++)
			for (int j = 0; Other != null && j < Other.getCount(); j++)
				if (getName(i).equals(Other.getName(j)))
					return true;
		return false;
	}

	/** Index of the first name of type NameType at or after StartIndex, or -1. */
	public int findNameByType(TSBGeneralName NameType, int StartIndex)
	{
		for (int i = Math.max(StartIndex, 0); i < getCount(); i++)
			if (getName(i).getNameType() == NameType)
				return i;
		return -1;
	}

	/**
	 * Reads the names held by Tag (a SEQUENCE, or an implicitly tagged one). AllowRDN also takes a
	 * bare Name SEQUENCE, as some encoders write, for a directory name.
	 */
	public boolean loadFromTag(TElASN1ConstrainedTag Tag, boolean AllowRDN)
	{
		clear();
		for (int i = 0; i < Tag.getCount(); i++)
		{
			TElASN1CustomTag f = Tag.getField(i);
			TElGeneralName n = getName(add());
			boolean ok;
			if (AllowRDN && f.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
			{
				n.setNameType(TSBGeneralName.gnDirectoryName);
				ok = n.getDirectoryName().loadFromTag((TElASN1ConstrainedTag) f, false);
			}
			else
				ok = n.loadFromTag(f);
			if (!ok)
				return false;
		}
		return true;
	}

	/** Writes the names as a SEQUENCE into Tag. */
	public boolean saveToTag(TElASN1ConstrainedTag Tag)
	{
		Tag.clear();
		Tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		for (int i = 0; i < getCount(); i++)
			if (!getName(i).saveToTag((TElASN1SimpleTag) Tag.getField(Tag.addField(false))))
				return false;
		return true;
	}
}
