package obnorix.Base;

/**
 * One element of the DC data tree: a name, a text value, "name=value" parameters and owned
 * subnodes. Messages and states write themselves into such trees, and a TElDCEncoding turns them
 * into bytes.
 */
public class TElDCNode extends TSBBaseObject
{
	protected String FName = "";
	protected String FValue = "";
	protected TElStringList FParams = new TElStringList();
	protected ArrayList FNodes = new ArrayList();

	@Override
	public void Destroy()
	{
		clear();
		SBUtils.freeAndNil(new Object[] {FParams});
		super.Destroy();
	}

	public final void clear()
	{
		for (int i = 0; i < FNodes.getCount(); i++)
			((TElDCNode) FNodes.getItem(i)).Free();
		FNodes.clear();
		FParams.clear();
		FName = "";
		FValue = "";
	}

	/** Appends an empty subnode and returns its index. */
	public final int addNode()
	{
		return FNodes.add_2(new TElDCNode());
	}

	public final int addNode(String name, String value)
	{
		int result = addNode();
		getNode(result).FName = name;
		getNode(result).FValue = value == null ? "" : value;
		return result;
	}

	/** Writes each string of the list as a subnode called itemName. */
	public final int addNode(String name, TElStringList list, String itemName)
	{
		int result = addNode(name, "");
		for (int i = 0; i < list.getCount(); i++)
			getNode(result).addNode(itemName, list.getString(i));
		return result;
	}

	/** Writes each RDN entry as a subnode called itemName: hex value, with OID and tag as parameters. */
	public final int addNode(String name, TElRelativeDistinguishedName rdn, String itemName)
	{
		int result = addNode(name, "");
		TElDCNode n = getNode(result);
		for (int i = 0; i < rdn.getCount(); i++)
		{
			TElDCNode item = n.getNode(n.addNode(itemName, SBUtils.binaryToString(rdn.getValue(i))));
			item.FParams.add("OID=" + SBUtils.binaryToString(rdn.getOID(i)));
			item.FParams.add("Tag=" + (rdn.getTag(i) & 0xFF));
		}
		return result;
	}

	/** First subnode with the given name (case-insensitive), or null. */
	final TElDCNode findNode(String name)
	{
		for (int i = 0; i < FNodes.getCount(); i++)
			if (getNode(i).FName.equalsIgnoreCase(name))
				return getNode(i);
		return null;
	}

	private TElDCNode requiredNode(String name, boolean required)
	{
		TElDCNode n = findNode(name);
		if (n == null && required)
			throw new EElDCEncodingError(SBDCEnc.SRequiredNodeNotFound);
		return n;
	}

	public final String readString(String name, String defaultValue, boolean required)
	{
		TElDCNode n = requiredNode(name, required);
		return n == null ? defaultValue : n.FValue;
	}

	/** Replaces the contents of list with the values of the named node's subnodes. */
	public final void readStringList(String name, TElStringList list, boolean required)
	{
		TElDCNode n = requiredNode(name, required);
		list.clear();
		if (n != null)
			for (int i = 0; i < n.getNodeCount(); i++)
				list.add(n.getNode(i).FValue);
	}

	/** Replaces the contents of rdn with the entries written by addNode(name, rdn, itemName). */
	public final void readRDN(String name, TElRelativeDistinguishedName rdn, boolean required)
	{
		TElDCNode n = requiredNode(name, required);
		rdn.clear();
		if (n == null)
			return;
		for (int i = 0; i < n.getNodeCount(); i++)
		{
			TElDCNode item = n.getNode(i);
			int tag;
			try
			{
				tag = Integer.parseInt(item.FParams.value("Tag"));
			}
			catch (NumberFormatException e)
			{
				throw new EElDCEncodingError(SBDC.SInvalidFormat);
			}
			rdn.add(SBEncoding.base16DecodeString(item.FParams.value("OID")), SBEncoding.base16DecodeString(item.FValue), (byte) tag);
		}
	}

	public final void saveToStream(TElStream stream, TElDCEncoding encoding)
	{
		encodingOrDefault(encoding).encode(this, stream);
	}

	/** Clears this node and reads it back from the stream. */
	public final void loadFromStream(TElStream stream, int flags, TElDCEncoding encoding)
	{
		TElDCEncoding enc = encodingOrDefault(encoding);
		clear();
		enc.decode(this, stream, flags);
	}

	static TElDCEncoding encodingOrDefault(TElDCEncoding encoding)
	{
		if (encoding == null)
			encoding = SBDCEnc.getDefaultDCEncoding();
		if (encoding == null)
			throw new EElDCEncodingError(SBDCEnc.SEncodingObjectNotFound);
		return encoding;
	}

	public final TElDCNode getNode(int index)
	{
		return (TElDCNode) FNodes.getItem(index);
	}

	public final int getNodeCount()
	{
		return FNodes.getCount();
	}

	public final TElStringList getParams()
	{
		return FParams;
	}

	public String getName()
	{
		return FName;
	}

	public void setName(String value)
	{
		FName = value == null ? "" : value;
	}

	public String getValue()
	{
		return FValue;
	}

	public void setValue(String value)
	{
		FValue = value == null ? "" : value;
	}
}
