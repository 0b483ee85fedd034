package obnorix.Base;

import java.io.InputStream;

import org.freepascal.rtl.TObject;

/**
 * A CRL kept in its encoded form: the header fields are read at load, while revoked entries are
 * looked up in the encoding only when a certificate is checked, which suits very large lists.
 */
public class TElRawCRL extends TElAbstractCRL
{
	/** where the revokedCertificates SEQUENCE lies in FCRLBinary (length 0: none) */
	protected int FRevokedOffset;
	protected int FRevokedLen;

	public TElRawCRL(TObject Owner)
	{
		super();
	}

	@Override
	public int loadFromBuffer(byte[] Buffer, int Offset, int Size)
	{
		FCRLBinary = SBUtils.cloneArray(Buffer, Offset, Size);
		if (SBPEM.isPEMSequence(FCRLBinary))
		{
			byte[][] der = new byte[1][];
			if (SBX509.pemDecode(FCRLBinary, "", der) != 0)
				return fail();
			FCRLBinary = der[0];
		}
		FIssuer.clear();
		FExtensions.Free();
		FExtensions = new TElCRLExtensions();
		FRevokedOffset = FRevokedLen = FTBSOffset = FTBSLen = 0;
		TElASN1ConstrainedTag root = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!root.loadFromBuffer(FCRLBinary) || root.getCount() < 1 || !root.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
				return fail();
			TElASN1ConstrainedTag list = (TElASN1ConstrainedTag) root.getField(0);
			if (list.getCount() != 3 || !list.getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
				|| !list.getField(1).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || !list.getField(2).checkType(SBASN1Tree.SB_ASN1_BITSTRING, false))
				return fail();
			TElASN1ConstrainedTag tbs = (TElASN1ConstrainedTag) list.getField(0);
			FTBSOffset = (int) tbs.getTagOffset();
			FTBSLen = (int) tbs.getTagSize();
			if (FSignatureAlgorithm != null)
				FSignatureAlgorithm.Free();
			FSignatureAlgorithm = TElX509Certificate.createAlgorithm((TElASN1ConstrainedTag) list.getField(1));
			FSignature = SBX509.bitStringData(list.getField(2));
			int i = 0;
			FVersion = 1;
			if (tbs.getCount() > 0 && tbs.getField(0).checkType(SBASN1Tree.SB_ASN1_INTEGER, false))
			{
				FVersion = 2;
				i++;
			}
			if (tbs.getCount() < i + 3 || !tbs.getField(i + 1).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)
				|| !FIssuer.loadFromTag((TElASN1ConstrainedTag) tbs.getField(i + 1), false))
				return fail();
			FThisUpdate = SBX509.readTime(tbs.getField(i + 2));
			i += 3;
			if (i < tbs.getCount() && !tbs.getField(i).getIsConstrained())
				FNextUpdate = SBX509.readTime(tbs.getField(i++));
			if (i < tbs.getCount() && tbs.getField(i).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
			{
				FRevokedOffset = (int) tbs.getField(i).getTagOffset();
				FRevokedLen = (int) tbs.getField(i++).getTagSize();
			}
			if (i < tbs.getCount() && tbs.getField(i).checkType(SBASN1Tree.SB_ASN1_A0, true))
				return FExtensions.loadFromTag((TElASN1ConstrainedTag) tbs.getField(i)) == 0 ? 0 : fail();
			return 0;
		}
		catch (EElCertificateError e)
		{
			return fail();
		}
		finally
		{
			root.Free();
		}
	}

	protected final int fail()
	{
		FCRLBinary = new byte[0];
		return SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
	}

	@Override
	public int loadFromStream(InputStream Stream, int Count)
	{
		return loadFromBuffer(SBUtils.streamToBuffer(Stream, Count));
	}

	@Override
	public int loadFromStream(TElStream Stream, int Count)
	{
		return loadFromBuffer(SBUtils.streamToBuffer(Stream, Count));
	}

	@Override
	public void assign(TElAbstractCRL Source)
	{
		if (loadFromBuffer(Source.FCRLBinary) != 0)
			throw new EElCRLError(SBCRL.SB_CRL_ERROR_INVALID_FORMAT, SBCRL.SInvalidCRL);
		FLocation = Source.FLocation;
	}

	@Override
	public TElAbstractCRL clone_2()
	{
		TElRawCRL r = new TElRawCRL(null);
		r.assign(this);
		return r;
	}

	@Override
	public boolean isPresent(TElX509Certificate Certificate)
	{
		return find(Certificate) != null;
	}

	/** A new item for the certificate's entry (the caller frees it), or null. */
	@Override
	public TElRevocationItem getCertItem(TElX509Certificate Certificate)
	{
		int[] entry = find(Certificate);
		if (entry == null)
			return null;
		TElRevocationItem item = new TElRevocationItem(this);
		item.loadFromBuffer(FCRLBinary, entry[0], entry[1]);
		return item;
	}

	/** The list is only read here. */
	@Override
	protected boolean addItemToList(TElRevocationItem Item)
	{
		return false;
	}

	/** Offset and length of the entry for Certificate, when the CRL is its issuer's and lists it. */
	protected final int[] find(TElX509Certificate Certificate)
	{
		if (FRevokedLen == 0 || !SBRDN.compareRDN(FIssuer, Certificate.getIssuerRDN()))
			return null;
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(FCRLBinary, FRevokedOffset, FRevokedLen) || tag.getCount() != 1)
				return null;
			TElASN1ConstrainedTag entries = (TElASN1ConstrainedTag) tag.getField(0);
			for (int i = 0; i < entries.getCount(); i++)
			{
				TElASN1CustomTag e = entries.getField(i);
				if (e instanceof TElASN1ConstrainedTag && ((TElASN1ConstrainedTag) e).getCount() >= 2
					&& SBX509.serialNumberCorresponds(Certificate, SBX509.content(((TElASN1ConstrainedTag) e).getField(0))))
					return new int[] { FRevokedOffset + (int) e.getTagOffset(), (int) e.getTagSize() };
			}
			return null;
		}
		finally
		{
			tag.Free();
		}
	}
}
