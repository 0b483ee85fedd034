package obnorix.DC;

import obnorix.Base.SBConstants;
import obnorix.Base.SBDCPKIConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

/**
 * Token of a basic DC authentication: the to-be-signed request, the hash algorithm and the
 * server's signature over it. Stored as SEQUENCE { hash OID, OCTET STRING tbs, OCTET STRING sig }.
 */
public class TElBasicDCAuthToken extends TElDCAuthToken
{
	protected byte[] FTBSRequest = SBUtils.emptyArray();
	protected int FHashAlgorithm = 32767;
	protected byte[] FSignature = SBUtils.emptyArray();

	protected static byte[] getAuthTokenOID__fpcvirtualclassmethod__(Class cls)
	{
		return TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_BASIC_AUTH_TOKEN);
	}

	public final void compose(byte[] tbsRequest, int hashAlgorithm, byte[] signature)
	{
		FTBSRequest = SBUtils.cloneArray(tbsRequest);
		FHashAlgorithm = hashAlgorithm;
		FSignature = SBUtils.cloneArray(signature);
	}

	@Override
	public void clear()
	{
		compose(SBUtils.emptyArray(), 32767, SBUtils.emptyArray());
	}

	@Override
	protected void saveToTag(TElASN1ConstrainedTag tag)
	{
		TElASN1SimpleTag t = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		t.setTagId((byte) 0x06);
		t.setContent(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm));
		t = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		t.setTagId((byte) 0x04);
		t.setContent(FTBSRequest);
		t = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		t.setTagId((byte) 0x04);
		t.setContent(FSignature);
	}

	@Override
	protected void loadFromTag(TElASN1ConstrainedTag tag)
	{
		if (tag.getCount() != 3 || !tag.getField(0).checkType((byte) 0x06, false) || !tag.getField(1).checkType((byte) 0x04, false)
			|| !tag.getField(2).checkType((byte) 0x04, false))
			throw new EElDCAuthTokenError(4358, "Invalid auth token");
		compose(((TElASN1SimpleTag) tag.getField(1)).getContent(), SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag) tag.getField(0)).getContent()),
			((TElASN1SimpleTag) tag.getField(2)).getContent());
	}

	/** A token is usable when it holds a request, a known hash algorithm and a signature. */
	@Override
	public TSBAuthResult validate()
	{
		boolean ok = FTBSRequest.length > 0 && FSignature.length > 0 && FHashAlgorithm != 32767;
		return ok ? TSBAuthResult.arSuccess : TSBAuthResult.arFailure;
	}
}
