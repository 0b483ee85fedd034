package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBASN1;
import obnorix.Base.SBConstants;
import obnorix.Base.SBPKCS7Utils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElByteArrayList;
import obnorix.Base.TElOCSPResponse;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBInteger;

/**
 * ATSHashIndex (ETSI TS 101 733, archive-time-stamp-v3): hashes of the certificates, CRLs and
 * unsigned attributes an archive timestamp covers. Builds the index and tells whether an item
 * is among the covered ones.
 */
public class TElATSHashIndexProcessor extends TObject
{
	/** id-ri-ocsp-response, 1.3.6.1.5.5.7.16.2 */
	static final byte[] OID_RI_OCSP = new byte[] { 0x2b, 6, 1, 5, 5, 7, 16, 2 };

	protected int FHashAlgorithm = 28932;
	protected TElByteArrayList FCertHashes = new TElByteArrayList();
	protected TElByteArrayList FCRLHashes = new TElByteArrayList();
	protected TElByteArrayList FAttrHashes = new TElByteArrayList();

	@Override
	public void Destroy()
	{
		FCertHashes.Free();
		FCRLHashes.Free();
		FAttrHashes.Free();
		super.Destroy();
	}

	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	public void setHashAlgorithm(int Value)
	{
		FHashAlgorithm = Value;
	}

	public void clear()
	{
		FCertHashes.clear();
		FCRLHashes.clear();
		FAttrHashes.clear();
	}

	public void addCertificate(byte[] Der)
	{
		FCertHashes.add(TElCMSSignature.hash(FHashAlgorithm, Der));
	}

	public void addCRL(byte[] Der)
	{
		FCRLHashes.add(TElCMSSignature.hash(FHashAlgorithm, Der));
	}

	public void addAttribute(byte[] Der)
	{
		FAttrHashes.add(TElCMSSignature.hash(FHashAlgorithm, Der));
	}

	static byte[] crlDER(TElAbstractCRL CRL)
	{
		TSBInteger Size = TSBInteger.assign(0);
		CRL.saveToBuffer(null, Size);
		byte[] B = new byte[Size.value];
		CRL.saveToBuffer(B, Size);
		return B;
	}

	/** An OCSP response as a RevocationInfoChoice: [1] { id-ri-ocsp-response, OCSPResponse }. */
	static byte[] ocspDER(TElOCSPResponse Resp)
	{
		TSBInteger Size = TSBInteger.assign(0);
		Resp.save(null, 0, Size);
		byte[] B = new byte[Size.value];
		Resp.save(B, 0, Size);
		return SBASN1.writePrimitive((byte)0xa1, TElCMSSignature.concat(SBASN1.writeOID(OID_RI_OCSP), B));
	}

	public boolean certPresent(TElX509Certificate Cert)
	{
		byte[] D = new byte[Cert.getCertificateSize()];
		System.arraycopy(Cert.getCertificateBinary(), 0, D, 0, D.length);
		return FCertHashes.indexOf(TElCMSSignature.hash(FHashAlgorithm, D)) >= 0;
	}

	public boolean crlPresent(TElAbstractCRL CRL)
	{
		return FCRLHashes.indexOf(TElCMSSignature.hash(FHashAlgorithm, crlDER(CRL))) >= 0;
	}

	public boolean ocspResponsePresent(TElOCSPResponse Resp)
	{
		return FCRLHashes.indexOf(TElCMSSignature.hash(FHashAlgorithm, ocspDER(Resp))) >= 0;
	}

	static byte[] octets(TElByteArrayList L)
	{
		byte[][] Items = new byte[L.getCount()][];
		for (int i = 0; i < Items.length; i++)
			Items[i] = SBASN1.writeOctetString(L.getItem(i));
		return SBASN1.writeArraySequence(Items);
	}

	/** The DER of the index; hashIndAlgorithm is left out for its default, SHA-256. */
	public byte[] save()
	{
		byte[] Alg = FHashAlgorithm == 28932 ? new byte[0]
			: SBASN1.writeArraySequence(new byte[][] { SBASN1.writeOID(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm)) });
		return SBASN1.writeArraySequence(new byte[][] { Alg, octets(FCertHashes), octets(FCRLHashes), octets(FAttrHashes) });
	}

	public void load(byte[] Buffer, int Offset, int Size)
	{
		clear();
		FHashAlgorithm = 28932;
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tag.loadFromBuffer(Buffer, Offset, Size) || Tag.getCount() != 1 || !Tag.getField(0).checkType((byte)0x30, true))
				throw new EElCMSError(9241, "Invalid ATSHashIndex attribute");
			TElASN1ConstrainedTag Seq = (TElASN1ConstrainedTag)Tag.getField(0);
			int i = 0;
			if (Seq.getCount() == 4)
			{
				byte[][] Oid = new byte[1][];
				byte[][] Params = new byte[1][];
				if (SBPKCS7Utils.processAlgorithmIdentifier(Seq.getField(0), Oid, Params, false) != 0)
					throw new EElCMSError(9241, "Invalid ATSHashIndex attribute");
				FHashAlgorithm = SBConstants.getHashAlgorithmByOID(Oid[0]);
				i = 1;
			}
			if (Seq.getCount() - i != 3)
				throw new EElCMSError(9241, "Invalid ATSHashIndex attribute");
			TElByteArrayList[] Lists = new TElByteArrayList[] { FCertHashes, FCRLHashes, FAttrHashes };
			for (int l = 0; l < 3; l++, i++)
			{
				if (!Seq.getField(i).checkType((byte)0x30, true))
					throw new EElCMSError(9241, "Invalid ATSHashIndex attribute");
				TElASN1ConstrainedTag L = (TElASN1ConstrainedTag)Seq.getField(i);
				for (int j = 0; j < L.getCount(); j++)
				{
					if (!L.getField(j).checkType((byte)4, false))
						throw new EElCMSError(9241, "Invalid ATSHashIndex attribute");
					Lists[l].add(((TElASN1SimpleTag)L.getField(j)).getContent());
				}
			}
		}
		finally
		{
			Tag.Free();
		}
	}
}
