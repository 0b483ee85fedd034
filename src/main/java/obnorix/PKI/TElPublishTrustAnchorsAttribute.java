/*
 * Holds a sequence number, a hash algorithm identifier and a list of hash values, and converts
 * them to and from one DER SEQUENCE { INTEGER, AlgorithmIdentifier, SEQUENCE OF OCTET STRING } for
 * a control attribute identified by getOID. saveToBuffer builds that tree from the three fields
 * and serializes it. loadFromBuffer parses a buffer, checks its shape and overwrites the fields.
 * Destroy frees FHashAlgorithm, and loadFromBuffer puts a newly created instance in its place.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBASN1;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TSBInteger;

public class TElPublishTrustAnchorsAttribute extends TElControlAttribute{
	
	int FSeqNumber = 0;
	/**
	 * saveToBuffer calls saveToTag on this with no null check, so it must be set before saving.
	 */
	TElAlgorithmIdentifier FHashAlgorithm = null;
	byte FAnchorHashes[][];
	
	
	
	
	public byte[] getOID() {
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_TRUSTED_ANCHORS);
	}
	
	
	public final int getSeqNumber() {
		return FSeqNumber;
	}
	
	
	public final void setSeqNumber(int value) {
		
		FSeqNumber = value;
	}
	
	
	public final TElAlgorithmIdentifier getHashAlgorithm() {
		return FHashAlgorithm;
	}
	
	
	public final void setHashAlgorithm(TElAlgorithmIdentifier value) {
		
		this.FHashAlgorithm = value;
	}
	
	
	public final byte[][] getAnchorHashes() {
		return FAnchorHashes;
	}
	
	
	/**
	 * Stores the given array reference as it is; an empty or null array yields an empty inner
	 * SEQUENCE on save.
	 */
	public final void setAnchorHashes(byte AnchorHashes[][]) {
		
		this.FAnchorHashes = AnchorHashes;
	}
	
	
	public TElPublishTrustAnchorsAttribute() {
		// Starts with zero hashes rather than null, so a fresh object returns an empty array from
		// getAnchorHashes.
		FAnchorHashes = new byte[][]{};
	}
	
	
	public void Destroy() {
		if (FHashAlgorithm != null) {
			Object[] refs = new Object[]{FHashAlgorithm};
			// freeAndNil takes its target in a one-element holder, and the slot is read back into
			// the field before the base class is destroyed.
			SBUtils.freeAndNil(refs);
			FHashAlgorithm = (TElAlgorithmIdentifier) refs[0];
		}
		super.Destroy();
	}

	
	public boolean saveToBuffer(byte Buffer[], int Offset, TSBInteger BufferSize) {

		int i = 0;
		TElASN1ConstrainedTag AttrTag = null;
		TElASN1ConstrainedTag Tag = null;
		TElASN1SimpleTag SimpleTag = null;
		AttrTag = TElASN1ConstrainedTag.createInstance();
		try {
			// SEQUENCE
			AttrTag.setTagId((byte) 48);
			// addField(false) adds a simple child and addField(true) a constructed one, and the
			// index each returns is used to fetch that child.
			SimpleTag = (TElASN1SimpleTag) AttrTag.getField(AttrTag.addField(false));
			SBASN1Tree.asn1WriteInteger(SimpleTag, FSeqNumber);
			Tag = (TElASN1ConstrainedTag) AttrTag.getField(AttrTag.addField(true));
			FHashAlgorithm.saveToTag(Tag);
			Tag = (TElASN1ConstrainedTag) AttrTag.getField(AttrTag.addField(true));
			Tag.setTagId((byte) 48);
			// With three hashes the loop adds three children; with none or a null array the inner
			// SEQUENCE is written empty.
			for (i = 0; i <= (FAnchorHashes != null ? FAnchorHashes.length : 0) - 1; i ++ ) {
				SimpleTag = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
				// The content already holds a complete OCTET STRING encoding from
				// writeOctetString, so this child must not add a header of its own.
				SimpleTag.setWriteHeader(false);
				SimpleTag.setContent(SBASN1.writeOctetString(FAnchorHashes[i]));
			}
			// The result and the final BufferSize come from the tree's own serializer; AttrTag is
			// freed in the finally block whether this returns or throws.
			return AttrTag.saveToBuffer(Buffer, Offset, BufferSize);
		} finally {
			if (AttrTag != null) {
				Object[] refs = new Object[]{AttrTag};
				SBUtils.freeAndNil(refs);
				AttrTag = (TElASN1ConstrainedTag) refs[0];
			}
		}
		
	}

	
	public void loadFromBuffer(byte Buffer[], int Offset, int BufferSize) {

		int i = 0;
		TElASN1ConstrainedTag AttrTag = null;
		TElASN1ConstrainedTag Tag = null;
		TElASN1SimpleTag SimpleTag = null;
		AttrTag = TElASN1ConstrainedTag.createInstance();
		try {
			// AttrTag serves as a container for the parsed data, which must hold exactly one
			// top-level element or the value is rejected.
			if (!AttrTag.loadFromBuffer(Buffer, Offset, BufferSize) || 
				AttrTag.getCount() != 1) 
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			Tag = (TElASN1ConstrainedTag) AttrTag.getField(0);
			// SEQUENCE { INTEGER, AlgorithmIdentifier, SEQUENCE }
			if (!Tag.checkType((byte) 48, true) || 
				Tag.getCount() != 3 || 
				!Tag.getField(0).checkType((byte) 2, false) || 
				!Tag.getField(2).checkType((byte) 48, true)) 
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			// Fields are assigned as they are read, so a later failure leaves FSeqNumber and
			// FHashAlgorithm already changed.
			FSeqNumber = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) Tag.getField(0));
			FHashAlgorithm = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag) Tag.getField(1));
			Tag = (TElASN1ConstrainedTag) Tag.getField(2);
			// Resizes the array to the element count, for example three OCTET STRINGs give length
			// three, before each slot is filled.
			FAnchorHashes = (byte[][]) system.fpc_setlength_dynarr_generic(FAnchorHashes, new byte[Tag.getCount()][], false, true);
			for (i = 0; i <= Tag.getCount() - 1; i ++ ) {
				SimpleTag = (TElASN1SimpleTag) Tag.getField(i);
				// OCTET STRING
				if (!SimpleTag.checkType((byte) 4, false)) 
					throw new EElCertificateRequestError("Control attribute values is corrupted");
				FAnchorHashes[i] = SimpleTag.getContent();
			}
		} finally {
			if (AttrTag != null) {
				Object[] refs = new Object[]{AttrTag};
				SBUtils.freeAndNil(refs);
				AttrTag = (TElASN1ConstrainedTag) refs[0];
			}
		}
		
		
	}


	/**
	 * Binds a callable to the static create__fpcvirtualclassmethod__ looked up by name on vmt_o,
	 * copies it into vmt_result and invokes it, so the class passed in picks the factory that
	 * runs.
	 */
	@SuppressWarnings("unused")
	public static TElPublishTrustAnchorsAttribute create(Class vmt_o) {
		VirtualClassMethodProcVar vmt_result = new VirtualClassMethodProcVar();
		VirtualClassMethodProcVar fpc_base_vmt_create_create__fpcvirtualclassmethod__ = new VirtualClassMethodProcVar(vmt_o, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
		fpc_base_vmt_create_create__fpcvirtualclassmethod__.fpcDeepCopy(vmt_result);
		final Class self = null;
		return vmt_result.invoke();
	}

	
	private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {

		public VirtualClassMethodProcVar (Object obj, String name, Class[] parameters) {
			super(obj, name, parameters);
		}

		public VirtualClassMethodProcVar(TMethod t) {
			super(t);
		}

		public VirtualClassMethodProcVar() {
			super();
		}

		public final TElPublishTrustAnchorsAttribute invoke() {
			final Object self = null;
			Object[] lParameters = new Object[]{};
			return (TElPublishTrustAnchorsAttribute) invokeObjectFunc(lParameters);
		}
		
	}

	
	public static TElPublishTrustAnchorsAttribute create__fpcvirtualclassmethod__(Class o) {
		final Object self = null;
		return new TElPublishTrustAnchorsAttribute();
	}


	static {
		fpc_init_typed_consts_helper();
	}
	
	
	public static void fpc_init_typed_consts_helper() {
		
		
	}
	
}
