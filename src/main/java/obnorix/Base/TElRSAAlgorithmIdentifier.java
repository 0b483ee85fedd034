/*
 * Describes an RSA signature or encryption algorithm identifier and keeps a hash-algorithm code in
 * step with the base class's algorithm code. Setting an OID lets the base class pick the algorithm
 * code, and setAlgorithmOID then derives FHashAlgorithm from it. setHashAlgorithm runs the reverse
 * mapping and sets the algorithm code from the hash code. The two tables mirror each other, so
 * either setter leaves a matching pair, and any code outside them collapses to 32767 paired with
 * algorithm 0. checkAlgorithmOID and loadParameters decide which OIDs and parameter shapes are
 * accepted.
 */
package obnorix.Base;

public class TElRSAAlgorithmIdentifier extends TElAlgorithmIdentifier 
{

	/**
	 * Hash code paired with the current algorithm code; it is 32767 when the algorithm has no
	 * entry in the tables below.
	 */
	int FHashAlgorithm;

	/*
	* Returns true if this algorithm identifier corresponds to a signature scheme;
	* false otherwise
	*/
	@Override
	public boolean getIsSignatureAlgorithm() {
		return true;
	}

	/*
	* Returns true if this algorithm identifier corresponds to a public key algorithm;
	* false otherwise
	*/
	@Override
	public boolean getIsPublicKeyAlgorithm() {
		// True only while the algorithm code is 0, which setHashAlgorithm also selects for any
		// unlisted hash code.
		return getAlgorithm() == 0;
	}

	/*
	* Returns true if this algorithm identifier corresponds to a encryption algorithm;
	* false otherwise
	*/
	@Override
	public boolean getIsEncryptionAlgorithm() {
		return true;
	}

	/*
	* Returns the hash function of the signature scheme.
	*/
	@Override
	public int getSignatureHashAlgorithm() {
		return getHashAlgorithm();
	}

	@Override
	void loadParameters(TElASN1ConstrainedTag tag) {
		// Passes when the tag has exactly one field, or two fields whose second one (index 1) has
		// type 5 or 2; any other shape throws.
		if ((tag.getCount() == 1) || (
			(tag.getCount() <= 2) && (tag.getField(1).checkType((byte)5, false) ||
			(tag.getField(1).checkType((byte)2, false)))
			)) {
			/* ok */ 
		} else {
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		}
	}

	@Override
	boolean checkAlgorithmOID(byte[] oid) {
		// Compares byte content, not array identity, against each listed OID constant and returns
		// true on the first match.
		return
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EA_RSA)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSA)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)) || 
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_224_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_384_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_512_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_128_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_160_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_224_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_160_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_384_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_512_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5));
	}

	@Override
	public void setAlgorithmOID(byte[] value) {
		// The base class must resolve the OID into an algorithm code first, because the mapping
		// below reads getAlgorithm().
		super.setAlgorithmOID(value);

		// map the certificate algorithm to its hash algorithm
		if (getAlgorithm() < 0)
			FHashAlgorithm = 32767;
		else
			switch (getAlgorithm()) {
			// Example: algorithm 1 yields 28931, and setHashAlgorithm(28931) sets algorithm 1
			// again, so each listed pair round-trips.
			case 1: FHashAlgorithm = 28931; break;
			case 2: FHashAlgorithm = 28930; break;
			case 3: FHashAlgorithm = 28929; break;
			case 7: FHashAlgorithm = 28935; break;
			case 8: FHashAlgorithm = 28932; break;
			case 9: FHashAlgorithm = 28933; break;
			case 10: FHashAlgorithm = 28934; break;
			case 13: FHashAlgorithm = 28937; break;
			case 48: FHashAlgorithm = 28943; break;
			case 49: FHashAlgorithm = 28946; break;
			case 50: FHashAlgorithm = 28944; break;
			case 51: FHashAlgorithm = 28945; break;
			case 62: FHashAlgorithm = 28947; break;
			case 63: FHashAlgorithm = 28948; break;
			case 64: FHashAlgorithm = 28949; break;
			case 65: FHashAlgorithm = 28950; break;
			case 66: FHashAlgorithm = 28951; break;
			case 67: FHashAlgorithm = 28952; break;
			case 68: FHashAlgorithm = 28953; break;
			case 69: FHashAlgorithm = 28954; break;
			default:
				// Algorithm 0 and any code without a case land here, which matches the default
				// branch of setHashAlgorithm.
				FHashAlgorithm = 32767;
			}

	}

	/*
	* Copies fields from another algorithm identifier object.
	*/
	@Override
	public void assign(TElAlgorithmIdentifier src) {
		super.assign(src);
		// The base fields are copied before this type check, so a src of another type has already
		// been copied into the base part when the error is thrown.
		if (!(src instanceof TElRSAAlgorithmIdentifier))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");

		FHashAlgorithm = ((TElRSAAlgorithmIdentifier)src).FHashAlgorithm;
	}

	/*
	* Returns the associated hash function.
	*/
	public int getHashAlgorithm() {
		return FHashAlgorithm;
	}

	/*
	* Sets the associated hash function and the matching algorithm.
	*/
	public final void setHashAlgorithm(int value) {
		FHashAlgorithm = value;

		// Inverse of the table in setAlgorithmOID; note the order within 48 to 51 is not
		// sequential, for example 28946 selects algorithm 49.
		switch (FHashAlgorithm) {
		case 28929: setAlgorithm(3); break;
		case 28930: setAlgorithm(2); break;
		case 28931: setAlgorithm(1); break;
		case 28932: setAlgorithm(8); break;
		case 28933: setAlgorithm(9); break;
		case 28934: setAlgorithm(10); break;
		case 28935: setAlgorithm(7); break;
		case 28937: setAlgorithm(13); break;
		case 28943: setAlgorithm(48); break;
		case 28944: setAlgorithm(50); break;
		case 28945: setAlgorithm(51); break;
		case 28946: setAlgorithm(49); break;
		case 28947: setAlgorithm(62); break;
		case 28948: setAlgorithm(63); break;
		case 28949: setAlgorithm(64); break;
		case 28950: setAlgorithm(65); break;
		case 28951: setAlgorithm(66); break;
		case 28952: setAlgorithm(67); break;
		case 28953: setAlgorithm(68); break;
		case 28954: setAlgorithm(69); break;
		default:
			// An unknown hash code is replaced by 32767 and the algorithm reset to 0, giving the
			// same pair setAlgorithmOID derives for algorithm 0.
			FHashAlgorithm = 32767;
			setAlgorithm(0);
		}
	}

	public TElRSAAlgorithmIdentifier() {
		super();
		// Going through the overridden setAlgorithmOID means FHashAlgorithm is derived from the
		// starting OID instead of staying at Java's default 0.
		setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION));
	}

	public static void fpc_init_typed_consts_helper() {
	}

	// initialization
	static {
		// Runs the empty helper once when the class is loaded.
		fpc_init_typed_consts_helper();
	}
}
