/*
 * Stores one byte string and converts it to and from a single DER OCTET STRING for a control
 * attribute identified by getOID. The setter copies its argument through cloneArray. saveToBuffer
 * encodes the field into a caller's buffer, loadFromBuffer decodes a buffer back into it, and
 * Destroy releases it.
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

public class TElQueryPendingAttribute extends TElControlAttribute{
	
	/**
	 * Starts empty, so saving a fresh object encodes a zero-length OCTET STRING, which
	 * loadFromBuffer in turn rejects.
	 */
	byte FQueryPending[] = SBUtils.emptyArray();
	
	
	
	public byte[] getOID() {
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_QUERY_PENDING);
	}
	
	
	public final byte[] getQueryPending() {
		return FQueryPending;
	}
	
	
	public final void setQueryPending(byte value[]) {
		
		FQueryPending = SBUtils.cloneArray(value);
	}
	
	
	public void Destroy() {
		// releaseArray takes the array in a one-element holder; the slot is read back into the
		// field before the base class is destroyed.
		byte[][] refs = new byte[][]{FQueryPending};
		SBUtils.releaseArray(refs);
		FQueryPending = refs[0];
		super.Destroy();
	}

	
	public boolean saveToBuffer(byte Buffer[], int Offset, TSBInteger BufferSize) {

		byte[] asn1 = new byte[]{};
		try {
			asn1 = SBASN1.writeOctetString(FQueryPending);
			// BufferSize is both input and output: if the encoding is 18 bytes and BufferSize
			// holds 10, it becomes 18 and false is returned, which reports the size needed.
			if (TSBInteger.greater(TSBInteger.assign((asn1 != null ? asn1.length : 0)), BufferSize)) {
				TSBInteger.assign((asn1 != null ? asn1.length : 0)).fpcDeepCopy(BufferSize);
				return false;
			}
			TSBInteger.assign((asn1 != null ? asn1.length : 0)).fpcDeepCopy(BufferSize);
			// Copies exactly the encoded length, now held in BufferSize, into Buffer starting at
			// Offset.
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
		// The decoded value and its tag come back separately, with tagRef acting as the out slot
		// for the tag.
		value = SBASN1Tree.asn1ReadSimpleValue(SBStrUtils.sbCopy(Buffer, Offset, BufferSize), tagRef);
		tag = tagRef[0];
		// expects a non-empty OCTET STRING
		if ((value != null ? value.length : 0) == 0 || tag != 4) 
			throw new EElCertificateRequestError("Control attribute values is corrupted");
		FQueryPending = value;
	}


	@SuppressWarnings("unused")
	public static TElQueryPendingAttribute create(Class vmt_o) {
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

		public final TElQueryPendingAttribute invoke() {
			final Object self = null;
			Object[] lParameters = new Object[]{};
			return (TElQueryPendingAttribute) invokeObjectFunc(lParameters);
		}
		
	}

	
	public static TElQueryPendingAttribute create__fpcvirtualclassmethod__(Class o) {
		final Object self = null;
		return new TElQueryPendingAttribute();
	}


	static {
		fpc_init_typed_consts_helper();
	}
	
	
	public static void fpc_init_typed_consts_helper() {
		
		
	}
	
}
