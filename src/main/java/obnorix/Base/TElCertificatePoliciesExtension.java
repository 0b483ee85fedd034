package obnorix.Base;

/** The CertificatePolicies extension: policy OIDs with their CPS URI and user notice qualifiers. */
public class TElCertificatePoliciesExtension extends TElCustomExtension
{
	/** id-qt-cps, 1.3.6.1.5.5.7.2.1 */
	static final byte[] OID_QT_CPS = { 0x2b, 6, 1, 5, 5, 7, 2, 1 };

	protected ArrayList FList = new ArrayList();

	@Override
	protected void clear()
	{
		while (FList.getCount() > 0)
		{
			((TElSinglePolicyInformation) FList.getItem(FList.getCount() - 1)).Free();
			FList.removeAt(FList.getCount() - 1);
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
		return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_CERTIFICATE_POLICIES);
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
				TElASN1ConstrainedTag pi = seq.getField(i) instanceof TElASN1ConstrainedTag ? (TElASN1ConstrainedTag) seq.getField(i) : null;
				if (pi == null || pi.getCount() < 1 || !pi.getField(0).checkType(SBASN1Tree.SB_ASN1_OBJECT, false))
				{
					raiseInvalidExtensionError();
					return;
				}
				TElSinglePolicyInformation info = new TElSinglePolicyInformation();
				FList.add_2(info);
				info.setPolicyIdentifier(SBX509.content(pi.getField(0)));
				if (pi.getCount() > 1 && pi.getField(1).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
					readQualifiers(info, (TElASN1ConstrainedTag) pi.getField(1));
			}
		}
		finally
		{
			tag.Free();
		}
	}

	/** PolicyQualifierInfo list: id-qt-cps gives the CPS URI, id-qt-unotice the user notice. */
	protected static void readQualifiers(TElSinglePolicyInformation info, TElASN1ConstrainedTag quals)
	{
		for (int j = 0; j < quals.getCount(); j++)
		{
			if (!(quals.getField(j) instanceof TElASN1ConstrainedTag))
				continue;
			TElASN1ConstrainedTag q = (TElASN1ConstrainedTag) quals.getField(j);
			if (q.getCount() != 2)
				continue;
			byte[] oid = SBX509.content(q.getField(0));
			info.setQualifierCount(info.getQualifierCount() + 1);
			TElSinglePolicyQualifier pq = info.getPolicyQualifier(info.getQualifierCount() - 1);
			if (SBUtils.compareContent(oid, OID_QT_CPS))
				pq.setCPSURI(text(q.getField(1)));
			else if (q.getField(1) instanceof TElASN1ConstrainedTag)
			{
				TElASN1ConstrainedTag un = (TElASN1ConstrainedTag) q.getField(1);
				TElUserNotice notice = pq.getUserNotice();
				for (int k = 0; k < un.getCount(); k++)
				{
					if (!un.getField(k).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
					{
						notice.setExplicitText(text(un.getField(k)));
						continue;
					}
					// noticeRef: the organization and its notice numbers
					TElASN1ConstrainedTag ref = (TElASN1ConstrainedTag) un.getField(k);
					if (ref.getCount() == 2 && ref.getField(1) instanceof TElASN1ConstrainedTag)
					{
						notice.setOrganization(text(ref.getField(0)));
						TElASN1ConstrainedTag nums = (TElASN1ConstrainedTag) ref.getField(1);
						notice.setNoticeNumbersCount(nums.getCount());
						for (int n = 0; n < nums.getCount(); n++)
							notice.setNoticeNumber(n, SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) nums.getField(n)));
					}
				}
			}
		}
	}

	static String text(TElASN1CustomTag t)
	{
		return SBASN1Tree.asn1ReadString(SBX509.content(t), t.getTagId() & 0xFF);
	}

	public int getCount()
	{
		return FList.getCount();
	}

	public TElSinglePolicyInformation getPolicyInformation(int Index)
	{
		return (TElSinglePolicyInformation) FList.getItem(Index);
	}
}
