/*
 * Describes a DSA algorithm identifier as an OID, an algorithm code and the domain parameters P, Q
 * and G. loadParameters takes P, Q and G from the parameters field of a parsed identifier tag.
 * saveParameters writes them back as three integer fields, but only for code 4 with all three
 * values present. Other methods sort the codes into signature and public-key kinds and map
 * signature codes to a hash code, and checkAlgorithmOID lists the ten OIDs this class accepts.
 */
package obnorix.Base;

public class TElDSAAlgorithmIdentifier extends TElAlgorithmIdentifier {
	public TElDSAAlgorithmIdentifier() {
		super();
		FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_DSA);
		FAlgorithm = 4;
		FP = new byte[0];
		FQ = new byte[0];
		FG = new byte[0];
	}

	public void Destroy() {
		// Each array goes through a one-element wrapper so releaseArray can replace the field, and
		// the new value is read back.
		byte[][] PRef = new byte[][] { FP };
		SBUtils.releaseArray(PRef);
		FP = PRef[0];
		byte[][] QRef = new byte[][] { FQ };
		SBUtils.releaseArray(QRef);
		FQ = QRef[0];
		byte[][] GRef = new byte[][] { FG };
		SBUtils.releaseArray(GRef);
		FG = GRef[0];
		super.Destroy();
	}

	public void assign(TElAlgorithmIdentifier src) {
		super.assign(src);

		// This check runs after super.assign, so on a mismatch the base fields are already
		// overwritten when the error is thrown.
		if (!(src instanceof TElDSAAlgorithmIdentifier)) {
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
		}

		FP = SBUtils.cloneArray(((TElDSAAlgorithmIdentifier) (src)).FP);
		FQ = SBUtils.cloneArray(((TElDSAAlgorithmIdentifier) (src)).FQ);
		FG = SBUtils.cloneArray(((TElDSAAlgorithmIdentifier) (src)).FG);
	}

	/**
	 * The getters return the stored array itself, while the setters store the result of
	 * SBUtils.cloneArray on their argument.
	 */
	public byte[] getG() {
		byte[] Result = new byte[0];
		Result = FG;
		return Result;
	}

	public byte[] getP() {
		byte[] Result = new byte[0];
		Result = FP;
		return Result;
	}

	public byte[] getQ() {
		byte[] Result = new byte[0];
		Result = FQ;
		return Result;
	}

	void loadParameters(TElASN1ConstrainedTag Tag) {
		TElASN1ConstrainedTag SubTag = null;
		// DSA-with-hash identifiers only accept absent or NULL parameters
		if (((!SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1), FAlgorithmOID) && !SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1_ALT), FAlgorithmOID)) && !SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA224), FAlgorithmOID) && !SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA256), FAlgorithmOID) && !SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_224_INT), FAlgorithmOID) && !SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_256_INT), FAlgorithmOID) && !SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_224_INT), FAlgorithmOID) && !SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_256_INT), FAlgorithmOID)) || Tag.getCount() <= 1 || ((Tag.getField(1).getTagId() & 0xFF) == 5)) {
			// Execution reaches here when the OID is not a DSA-with-hash OID, when Tag has at most
			// one field, or when field 1 has tag id 5. Only a two-field tag is examined further;
			// any other count returns with P, Q and G unchanged.
			if (Tag.getCount() == 2) {
				// For codes other than 4, the parameters field is not inspected.
				if (FAlgorithm == 4) {
					if (Tag.getField(1).checkType((byte)48, true)) {
						SubTag = (TElASN1ConstrainedTag) Tag.getField(1);
						// Exactly three primitive tag-2 fields are required, and any other count
						// or type raises the error.
						if (((SubTag.getCount() != 3) || !SubTag.getField(0).checkType((byte)2, false)) || !SubTag.getField(1).checkType((byte)2, false) || !SubTag.getField(2).checkType((byte)2, false)) {
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						}

						FP = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag) SubTag.getField(0));
						FQ = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag) SubTag.getField(1));
						FG = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag) SubTag.getField(2));
					} else {
						// Without a tag-48 structure, the only parameter accepted is tag 5, and
						// anything else is an error.
						if (!Tag.getField(1).checkType((byte)5, false)) {
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						}
					}
				}
			}

			return;
		}

		// This line is reached only for a DSA-with-hash OID whose field 1 exists and has a tag
		// other than 5.
		throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
	}

	void saveParameters(TElASN1ConstrainedTag Tag) {
		TElASN1ConstrainedTag SubTag = null;
		// Parameters are added only for code 4 with P, Q and G all non-empty; otherwise Tag gets
		// no parameters field at all.
		if (((FAlgorithm == 4) && ((FP != null ? FP.length : 0) > 0)) && ((FQ != null ? FQ.length : 0) > 0) && ((FG != null ? FG.length : 0) > 0)) {
			Tag.addField(true);
			// The new field is read back at index 1, so Tag must hold exactly one field before
			// this call.
			SubTag = (TElASN1ConstrainedTag) Tag.getField(1);
			SubTag.setTagId((byte)48);

			SubTag.addField(false);
			SubTag.getField(0).setTagId((byte)2);

			SubTag.addField(false);
			SubTag.getField(1).setTagId((byte)2);

			SubTag.addField(false);
			SubTag.getField(2).setTagId((byte)2);

			SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag) SubTag.getField(0), FP);

			SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag) SubTag.getField(1), FQ);

			SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag) SubTag.getField(2), FG);
		}
	}

	public final void setP(byte[] Value) {
		FP = SBUtils.cloneArray(Value);
	}

	boolean checkAlgorithmOID(byte[] OID) {
		boolean Result = false;
		// This covers the plain and alternate DSA OIDs plus the eight hash-combined OIDs that
		// loadParameters also checks.
		Result = SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)) || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_ALT)) || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1)) || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1_ALT)) || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA224)) || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA256)) || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_224_INT)) || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_256_INT)) || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_224_INT)) || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_256_INT));
		return Result;
	}

	public final void setQ(byte[] Value) {
		FQ = SBUtils.cloneArray(Value);
	}

	public final void setG(byte[] Value) {
		FG = SBUtils.cloneArray(Value);
	}

	public int getSignatureHashAlgorithm() {
		int Result = 0;
		// Codes not listed below keep 28929, the same value that code 5 maps to, and code 4 gets
		// it too.
		Result = 28929;
		switch (getAlgorithm()) {
			case 5:
			Result = 28929;
			break;
			case 34:
			Result = 28935;
			break;
			case 35:
			Result = 28932;
			break;
			case 60:
			Result = 28943;
			break;
			case 61:
			Result = 28946;
			break;
			case 86:
			Result = 28949;
			break;
			case 87:
			Result = 28950;
			break;
		}
		return Result;
	}

	public boolean getIsSignatureAlgorithm() {
		boolean Result = false;
		// These are the same seven codes that the switch in getSignatureHashAlgorithm maps, and
		// code 4 is not among them.
		Result = getAlgorithm() == 5 || getAlgorithm() == 34 || getAlgorithm() == 35 || getAlgorithm() == 60 || getAlgorithm() == 61 || getAlgorithm() == 86 || getAlgorithm() == 87;
		return Result;
	}

	public boolean getIsPublicKeyAlgorithm() {
		boolean Result = false;
		Result = getAlgorithm() == 4;
		return Result;
	}

	public boolean getIsEncryptionAlgorithm() {
		boolean Result = false;
		// This is always false, whatever the algorithm code.
		Result = false;
		return Result;
	}

	byte[] FP;

	byte[] FQ;

	byte[] FG;

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
