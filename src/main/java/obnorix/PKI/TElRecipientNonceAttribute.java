/*
 * Keeps a nonce byte string and moves it to and from a single DER OCTET STRING for a control
 * attribute identified by getOID. setNonce stores a copy made by cloneArray. saveToBuffer writes
 * the encoding into a caller's buffer and reports its size. loadFromBuffer replaces the nonce with
 * the decoded content, and Destroy releases it.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBASN1;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TSBInteger;

public class TElRecipientNonceAttribute extends TElControlAttribute{
	
	/**
	 * An empty initial nonce encodes as an OCTET STRING that has no content, and loadFromBuffer
	 * refuses that form on input.
	 */
	byte FNonce[] = SBUtils.emptyArray();
	
	
	
	public byte[] getOID() {
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_RECIPIENT_NONCE);
	}
	
	
	public final byte[] getNonce() {
		return FNonce;
	}
	
	
	public final void setNonce(byte value[]) {
		
		FNonce = SBUtils.cloneArray(value);
	}
	
	
	public void Destroy() {
		// The array goes through a one-element holder so that releaseArray can reset it, and the
		// field takes back whatever the holder then contains.
		byte[][] refs = new byte[][]{FNonce};
		SBUtils.releaseArray(refs);
		FNonce = refs[0];
		super.Destroy();
	}

	
	public boolean saveToBuffer(byte Buffer[], int Offset, TSBInteger BufferSize) {

		byte[] asn1 = new byte[]{};
		try {
			asn1 = SBASN1.writeOctetString(FNonce);
			// When the buffer is too small nothing is copied; BufferSize is set to the required
			// length and false tells the caller to supply at least that much.
			if (TSBInteger.greater(TSBInteger.assign((asn1 != null ? asn1.length : 0)), BufferSize)) {
				TSBInteger.assign((asn1 != null ? asn1.length : 0)).fpcDeepCopy(BufferSize);
				return false;
			}
			TSBInteger.assign((asn1 != null ? asn1.length : 0)).fpcDeepCopy(BufferSize);
			// On success BufferSize already equals the encoded length, so exactly that many bytes
			// land at Offset.
			SBUtils.sbMove(asn1, 0, Buffer, Offset, TSBInteger.assign(BufferSize));
			return true;
		} finally {
			byte[][] refs = new byte[][]{asn1};
			SBUtils.releaseArray(refs);
			asn1 = refs[0];
		}
		
	}

	
	public void loadFromBuffer(byte Buffer[], int Offset, int BufferSize) {

		byte[] value = new byte[]{};
		int tag = 0;
		int[] tagRef = new int[]{tag};
		// sbCopy first cuts BufferSize bytes from Offset, and the tag is returned through the
		// one-element tagRef array.
		value = SBASN1Tree.asn1ReadSimpleValue(SBStrUtils.sbCopy(Buffer, Offset, BufferSize), tagRef);
		tag = tagRef[0];
		// expects a non-empty OCTET STRING
		if ((value != null ? value.length : 0) == 0 || tag != 4) 
			throw new EElCertificateRequestError("Control attribute values is corrupted");
		FNonce = value;
	}


	@SuppressWarnings("unused")
	public static TElRecipientNonceAttribute create(Class vmt_o) {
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

		public final TElRecipientNonceAttribute invoke() {
			final Object self = null;
			Object[] lParameters = new Object[]{};
			return (TElRecipientNonceAttribute) invokeObjectFunc(lParameters);
		}
		
	}

	
	public static TElRecipientNonceAttribute create__fpcvirtualclassmethod__(Class o) {
		final Object self = null;
		return new TElRecipientNonceAttribute();
	}


	static {
		fpc_init_typed_consts_helper();
	}
	
	
	public static void fpc_init_typed_consts_helper() {
		
		
	}
	
}
