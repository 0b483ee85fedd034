package obnorix.PKI;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElX509Certificate;

/**
 * signing-certificate (RFC 2634, ESSCertID with SHA-1) or signing-certificate-v2 (RFC 5035,
 * ESSCertIDv2) attribute: identifiers of the signer's certificate and, optionally, its chain.
 */
public class TElCMSSigningCertificate extends TElCMSProperty
{
	/** id-aa-signingCertificate (1.2.840.113549.1.9.16.2.12) and -V2 (.47) */
	static final byte[] OID_V1 = new byte[] { 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 1, 9, 16, 2, 12 };
	static final byte[] OID_V2 = new byte[] { 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 1, 9, 16, 2, 47 };

	protected ArrayList FList = new ArrayList();
	protected boolean FV2 = true;

	@Override
	protected byte[] getObjectID()
	{
		return FV2 ? OID_V2 : OID_V1;
	}

	public void setV2(boolean Value)
	{
		FV2 = Value;
		FRecalculateValue = true;
	}

	public final int getCertIDCount()
	{
		return FList.getCount();
	}

	public final TElCMSSignerIdentifier getCertID(int Index)
	{
		return (TElCMSSignerIdentifier)FList.getItem(Index);
	}

	public final int add()
	{
		FRecalculateValue = true;
		TElCMSSignerIdentifier Id = new TElCMSSignerIdentifier();
		Id.setSignerIdentifierType(FV2 ? TSBCMSSignerIdentifierType.sitESSCertIDv2 : TSBCMSSignerIdentifierType.sitESSCertID);
		return FList.add_2(Id);
	}

	public final void clear()
	{
		for (int i = 0; i < FList.getCount(); i++)
			getCertID(i).Free();
		FList.clear();
		FRecalculateValue = true;
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	/** True when Cert's hash (and issuer and serial, where given) match the first identifier. */
	public final boolean corresponds(TElX509Certificate Cert)
	{
		if (Cert == null || getCertIDCount() == 0)
			return false;
		TElCMSSignerIdentifier Id = getCertID(0);
		byte[] H = TElHashFunction.hash(TElHashFunction.class, Id.getHash().getHashAlgorithm(), Cert.getCertificateBinary(), 0, Cert.getCertificateSize());
		return SBUtils.compareContent(H, Id.getHash().getHashValue())
			&& (Id.getSerialNumber().length == 0 || SBUtils.compareContent(Id.getSerialNumber(), Cert.getSerialNumber()));
	}

	@Override
	protected byte[] getValue()
	{
		if (!FRecalculateValue)
			return SBUtils.cloneArray(FValue);
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			Tag.setTagId((byte)0x30);
			TElASN1ConstrainedTag Certs = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
			Certs.setTagId((byte)0x30);
			for (int i = 0; i < getCertIDCount(); i++)
			{
				getCertID(i).setSignerIdentifierType(FV2 ? TSBCMSSignerIdentifierType.sitESSCertIDv2 : TSBCMSSignerIdentifierType.sitESSCertID);
				TElASN1SimpleTag T = (TElASN1SimpleTag)Certs.getField(Certs.addField(false));
				T.setWriteHeader(false);
				T.setContent(getCertID(i).save());
			}
			FValue = TElCMSSignerIdentifier.der(Tag);
		}
		finally
		{
			Tag.Free();
		}
		FRecalculateValue = false;
		return SBUtils.cloneArray(FValue);
	}

	/** Reads a v1 or v2 value, as setV2 chose before. */
	@Override
	protected void setValue(byte[] Value)
	{
		clear();
		super.setValue(Value);
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tag.loadFromBuffer(Value, 0, Value.length) || Tag.getCount() != 1 || !Tag.getField(0).checkType((byte)0x30, true)
				|| ((TElASN1ConstrainedTag)Tag.getField(0)).getCount() < 1 || !((TElASN1ConstrainedTag)Tag.getField(0)).getField(0).checkType((byte)0x30, true))
				throw new EElCMSError(9239, "Invalid signing certificate");
			TElASN1ConstrainedTag Certs = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)Tag.getField(0)).getField(0);
			for (int i = 0; i < Certs.getCount(); i++)
				getCertID(add()).load(TElCMSSignerIdentifier.der(Certs.getField(i)));
		}
		finally
		{
			Tag.Free();
		}
		FRecalculateValue = false;
	}
}
