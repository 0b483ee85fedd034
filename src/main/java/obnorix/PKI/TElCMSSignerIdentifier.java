package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBConstants;
import obnorix.Base.SBPKCS7Utils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElGeneralNames;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBGeneralName;

/**
 * A certificate identifier: ESSCertID (RFC 2634), ESSCertIDv2 (RFC 5035) or OtherCertID
 * (RFC 5126): the certificate's hash and, optionally, its issuer and serial number.
 */
public class TElCMSSignerIdentifier extends TObject
{
	protected TSBCMSSignerIdentifierType FSignerIdentifierType = TSBCMSSignerIdentifierType.sitESSCertIDv2;
	protected TElCMSHash FHash = new TElCMSHash();
	protected TElGeneralNames FIssuer = new TElGeneralNames();
	protected byte[] FSerialNumber = new byte[0];

	@Override
	public void Destroy()
	{
		FHash.Free();
		FIssuer.Free();
		super.Destroy();
	}

	public TElCMSHash getHash()
	{
		return FHash;
	}

	public TElGeneralNames getIssuer()
	{
		return FIssuer;
	}

	public byte[] getSerialNumber()
	{
		return FSerialNumber;
	}

	public void setSerialNumber(byte[] Value)
	{
		FSerialNumber = SBUtils.cloneArray(Value);
	}

	public void setSignerIdentifierType(TSBCMSSignerIdentifierType Value)
	{
		FSignerIdentifierType = Value;
	}

	/** Identifies Cert: its hash with HashAlgorithm, its issuer's name and its serial number. */
	public void import_(TElX509Certificate Cert, int HashAlgorithm)
	{
		FHash.FHashAlgorithm = HashAlgorithm;
		FHash.FHashAlgorithmParams = SBUtils.emptyArray();
		FHash.FHashValue = TElHashFunction.hash(TElHashFunction.class, HashAlgorithm, Cert.getCertificateBinary(), 0, Cert.getCertificateSize());
		FIssuer.clear();
		int i = FIssuer.add();
		FIssuer.getName(i).getDirectoryName().assign(Cert.getIssuerRDN());
		FIssuer.getName(i).setNameType(TSBGeneralName.gnDirectoryName);
		FSerialNumber = SBUtils.cloneArray(Cert.getSerialNumber());
	}

	/** The DER encoding of a tag. */
	static byte[] der(TElASN1CustomTag Tag)
	{
		byte[][] Buf = new byte[][] { new byte[0] };
		int[] Len = new int[1];
		Tag.saveToBuffer(Buf, 0, Len);
		Buf[0] = new byte[Len[0]];
		Tag.saveToBuffer(Buf, 0, Len);
		return SBUtils.cloneArray(Buf[0], 0, Len[0]);
	}

	public byte[] save()
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			Tag.setTagId((byte)0x30);
			TElASN1SimpleTag Octets;
			switch (FSignerIdentifierType)
			{
				case sitESSCertID:
					Octets = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
					break;
				case sitESSCertIDv2:
					// hashAlgorithm DEFAULT sha256 is left out for SHA-256
					if (FHash.FHashAlgorithm != 28932)
						SBPKCS7Utils.saveAlgorithmIdentifier((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)),
							SBConstants.getOIDByAlgorithm(FHash.FHashAlgorithm), FHash.FHashAlgorithmParams, (byte)0, false);
					Octets = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
					break;
				default:
					// OtherHash: a bare OCTET STRING for SHA-1, the algorithm and value otherwise
					if (FHash.FHashAlgorithm == 28929)
						Octets = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
					else
					{
						FHash.saveToTag((TElASN1ConstrainedTag)Tag.getField(Tag.addField(true)));
						Octets = null;
					}
					break;
			}
			if (Octets != null)
			{
				Octets.setTagId((byte)4);
				Octets.setContent(FHash.FHashValue);
			}
			if (FIssuer.getCount() > 0)
			{
				TElASN1ConstrainedTag IS = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
				IS.setTagId((byte)0x30);
				FIssuer.saveToTag((TElASN1ConstrainedTag)IS.getField(IS.addField(true)));
				TElASN1SimpleTag SN = (TElASN1SimpleTag)IS.getField(IS.addField(false));
				SN.setTagId((byte)2);
				SN.setContent(FSerialNumber);
			}
			return der(Tag);
		}
		finally
		{
			Tag.Free();
		}
	}

	public void load(byte[] Data)
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tag.loadFromBuffer(Data, 0, Data == null ? 0 : Data.length) || Tag.getCount() != 1 || !Tag.getField(0).checkType((byte)0x30, true))
				throw new EElCMSError(9222, "Invalid signer identifier");
			TElASN1ConstrainedTag Seq = (TElASN1ConstrainedTag)Tag.getField(0);
			int i = 0;
			FHash.clear();
			if (FSignerIdentifierType == TSBCMSSignerIdentifierType.sitESSCertIDv2)
			{
				FHash.FHashAlgorithm = 28932;
				if (Seq.getCount() > 0 && Seq.getField(0).checkType((byte)0x30, true) && Seq.getCount() > 1 && Seq.getField(1).checkType((byte)4, false))
				{
					byte[][] Oid = new byte[1][];
					byte[][] Params = new byte[1][];
					if (SBPKCS7Utils.processAlgorithmIdentifier(Seq.getField(0), Oid, Params, false) != 0)
						throw new EElCMSError(9222, "Invalid signer identifier");
					FHash.FHashAlgorithm = SBConstants.getAlgorithmByOID(Oid[0], false);
					FHash.FHashAlgorithmParams = Params[0];
					i++;
				}
			}
			if (Seq.getCount() <= i)
				throw new EElCMSError(9222, "Invalid signer identifier");
			if (FSignerIdentifierType == TSBCMSSignerIdentifierType.sitOtherCertID)
				FHash.loadFromTag(Seq.getField(i));
			else if (Seq.getField(i).checkType((byte)4, false))
			{
				if (FSignerIdentifierType == TSBCMSSignerIdentifierType.sitESSCertID)
					FHash.FHashAlgorithm = 28929;
				FHash.FHashValue = ((TElASN1SimpleTag)Seq.getField(i)).getContent();
			}
			else
				throw new EElCMSError(9222, "Invalid signer identifier");
			i++;
			FIssuer.clear();
			FSerialNumber = SBUtils.emptyArray();
			if (i < Seq.getCount())
			{
				TElASN1CustomTag IS = Seq.getField(i);
				if (!IS.checkType((byte)0x30, true) || ((TElASN1ConstrainedTag)IS).getCount() != 2
					|| !((TElASN1ConstrainedTag)IS).getField(0).checkType((byte)0x30, true) || !((TElASN1ConstrainedTag)IS).getField(1).checkType((byte)2, false))
					throw new EElCMSError(9222, "Invalid signer identifier");
				FIssuer.loadFromTag((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)IS).getField(0), false);
				FSerialNumber = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)IS).getField(1)).getContent();
			}
		}
		finally
		{
			Tag.Free();
		}
	}
}
