package obnorix.Base;

/** The NameConstraints extension: the permitted and excluded subtrees of a CA's name space. */
public class TElNameConstraintsExtension extends TElCustomExtension
{
	protected ArrayList FPermittedList = new ArrayList();
	protected ArrayList FExcludedList = new ArrayList();

	@Override
	protected void clear()
	{
		free(FPermittedList);
		free(FExcludedList);
	}

	static void free(ArrayList list)
	{
		while (list.getCount() > 0)
		{
			((TElNameConstraint) list.getItem(list.getCount() - 1)).Free();
			list.removeAt(list.getCount() - 1);
		}
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NAME_CONSTRAINTS);
	}

	@Override
	public void setOID(byte[] value)
	{
	}

	@Override
	public void setValue(byte[] value)
	{
		super.setValue(value);
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(value) || tag.getCount() != 1 || !tag.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
			{
				raiseInvalidExtensionError();
				return;
			}
			TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) tag.getField(0);
			for (int i = 0; i < seq.getCount(); i++)
			{
				TElASN1CustomTag f = seq.getField(i);
				if (f.checkType(SBASN1Tree.SB_ASN1_A0, true))
					readSubtrees((TElASN1ConstrainedTag) f, FPermittedList);
				else if (f.checkType(SBASN1Tree.SB_ASN1_A1, true))
					readSubtrees((TElASN1ConstrainedTag) f, FExcludedList);
				else
					raiseInvalidExtensionError();
			}
		}
		finally
		{
			tag.Free();
		}
	}

	/** GeneralSubtree ::= SEQUENCE { base GeneralName, minimum [0] DEFAULT 0, maximum [1] OPTIONAL } */
	protected final void readSubtrees(TElASN1ConstrainedTag trees, ArrayList list)
	{
		for (int i = 0; i < trees.getCount(); i++)
		{
			if (!trees.getField(i).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || ((TElASN1ConstrainedTag) trees.getField(i)).getCount() < 1)
			{
				raiseInvalidExtensionError();
				continue;
			}
			TElASN1ConstrainedTag st = (TElASN1ConstrainedTag) trees.getField(i);
			TElNameConstraint nc = new TElNameConstraint();
			list.add_2(nc);
			nc.getBase().loadFromTag(st.getField(0));
			for (int j = 1; j < st.getCount(); j++)
			{
				int v = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) st.getField(j));
				if (st.getField(j).checkType(SBASN1Tree.SB_ASN1_A0_PRIMITIVE, false))
					nc.setMinimum(v);
				else
					nc.setMaximum(v);
			}
		}
	}

	public int getPermittedCount()
	{
		return FPermittedList.getCount();
	}

	public TElNameConstraint getPermittedSubtree(int Index)
	{
		return (TElNameConstraint) FPermittedList.getItem(Index);
	}

	public int getExcludedCount()
	{
		return FExcludedList.getCount();
	}

	public TElNameConstraint getExcludedSubtree(int Index)
	{
		return (TElNameConstraint) FExcludedList.getItem(Index);
	}
}
