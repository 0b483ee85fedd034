/*
 * Holds DH domain parameters P, G and Q for an algorithm identifier and converts them to and from
 * ASN.1. loadParameters expects the tag's second field to be a SEQUENCE of at least three INTEGERs
 * and reads them in P, G, Q order, and saveParameters builds that same layout. The identifier
 * reports itself as a public-key and encryption algorithm but not a signature algorithm, and
 * matches only the SB_OID_DH object identifier.
 */
package obnorix.Base;

public class TElDHAlgorithmIdentifier extends TElAlgorithmIdentifier
{
	/**
	 * Parameter bytes; the constructor starts each as an empty array and Destroy releases them.
	 */
	byte[] FP;
	
	byte[] FQ;
	
	byte[] FG;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	void loadParameters(TElASN1ConstrainedTag Tag)
	{
		TElASN1ConstrainedTag asn1Params = null;
		asn1Params = null;
		// Exactly two fields are accepted, with the parameters at index 1; any other count is
		// rejected.
		if (Tag.getCount() != 2)
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		// 48 = SEQUENCE
		if (!Tag.getField(1).checkType((byte)48, true))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		asn1Params = (TElASN1ConstrainedTag)(Tag.getField(1));
		// 2 = INTEGER; parameters are P, G, Q in that order
		if (asn1Params.getCount() < 3 || !asn1Params.getField(0).checkType((byte)2, false) || !asn1Params.getField(1).checkType((byte)2, false) || !asn1Params.getField(2).checkType((byte)2, false))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		FP = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag)(asn1Params.getField(0)));
		FG = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag)(asn1Params.getField(1)));
		// Q is read third, after G, matching the order saveParameters writes.
		FQ = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag)(asn1Params.getField(2)));
	}
	
	void saveParameters(TElASN1ConstrainedTag Tag)
	{
		TElASN1ConstrainedTag asn1Params = null;
		asn1Params = null;
		// Tag must already hold exactly one field, so the new constructed field lands at index 1
		// where it is read back.
		Tag.addField(true);
		asn1Params = (TElASN1ConstrainedTag)(Tag.getField(1));
		asn1Params.setTagId((byte)48);
		asn1Params.addField(false);
		asn1Params.getField(0).setTagId((byte)2);
		asn1Params.addField(false);
		asn1Params.getField(1).setTagId((byte)2);
		asn1Params.addField(false);
		asn1Params.getField(2).setTagId((byte)2);
		// Values are written P, G, Q so loadParameters reads them back into the same fields.
		SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag)(asn1Params.getField(0)), FP);
		SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag)(asn1Params.getField(1)), FG);
		SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag)(asn1Params.getField(2)), FQ);
	}
	
	boolean checkAlgorithmOID(byte[] OID)
	{
		boolean result = false;
		// Matching compares content, so any byte array equal to the DH OID passes regardless of
		// identity.
		result = SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DH));
		return result;
	}
	
	public boolean getIsSignatureAlgorithm()
	{
		boolean result = false;
		result = false;
		return result;
	}
	
	public boolean getIsPublicKeyAlgorithm()
	{
		boolean result = false;
		result = true;
		return result;
	}
	
	public boolean getIsEncryptionAlgorithm()
	{
		boolean result = false;
		result = true;
		return result;
	}
	
	/**
	 * Setters store through SBUtils.cloneArray, whereas the getters return the stored arrays
	 * themselves.
	 */
	public final void setP(byte[] newValue)
	{
		FP = SBUtils.cloneArray(newValue);
	}
	
	public final void setQ(byte[] newValue)
	{
		FQ = SBUtils.cloneArray(newValue);
	}
	
	public final void setG(byte[] newValue)
	{
		FG = SBUtils.cloneArray(newValue);
	}
	
	public TElDHAlgorithmIdentifier()
	{
		super();
		FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_DH);
		FAlgorithm = 6;
		FP = new byte[0];
		FQ = new byte[0];
		FG = new byte[0];
	}
	
	public void Destroy()
	{
		// Each field is boxed in a one-element array so releaseArray can replace the reference;
		// the field then takes back whatever the box holds.
		byte[][] fp = new byte[1][];
		fp[0] = FP;
		SBUtils.releaseArray(fp);
		FP = fp[0];
		byte[][] fq = new byte[1][];
		fq[0] = FQ;
		SBUtils.releaseArray(fq);
		FQ = fq[0];
		byte[][] fg = new byte[1][];
		fg[0] = FG;
		SBUtils.releaseArray(fg);
		FG = fg[0];
		super.Destroy();
	}
	
	public void assign(TElAlgorithmIdentifier Source)
	{
		// The base part is assigned first; the DH fields are copied only once Source is known to
		// be a DH identifier, otherwise EElAlgorithmIdentifierError is thrown.
		super.assign(Source);
		if (!(Source instanceof TElDHAlgorithmIdentifier))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
		FP = SBUtils.cloneArray(((TElDHAlgorithmIdentifier)Source).FP);
		FQ = SBUtils.cloneArray(((TElDHAlgorithmIdentifier)Source).FQ);
		FG = SBUtils.cloneArray(((TElDHAlgorithmIdentifier)Source).FG);
	}
	
	public byte[] getP()
	{
		byte[] result = new byte[0];
		result = FP;
		return result;
	}
	
	public byte[] getQ()
	{
		byte[] result = new byte[0];
		result = FQ;
		return result;
	}
	
	public byte[] getG()
	{
		byte[] result = new byte[0];
		result = FG;
		return result;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
}
