/*
 * Carries registration information as raw bytes and converts it to and from a single DER OCTET
 * STRING for a control attribute identified by getOID. The setter clones its input. saveToBuffer
 * checks the caller's capacity before copying the encoding, loadFromBuffer accepts only a
 * non-empty OCTET STRING, and Destroy releases the bytes.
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

public class TElRegistrationInformationAttribute extends TElControlAttribute{
	
	/**
	 * Empty until set; saving then produces an OCTET STRING with no content, and loading that same
	 * output fails.
	 */
	byte FRegInfo[] = SBUtils.emptyArray();
	
	
	
	public byte[] getOID() {
		return TByteArrayConst.assign(SBConstants.SB_CMC_OID_REG_INFO);
	}
	
	
	public final byte[] getRegInfo() {
		return FRegInfo;
	}
	
	
	public final void setRegInfo(byte value[]) {
		
		FRegInfo = SBUtils.cloneArray(value);
	}
	
	
	public void Destroy() {
		// Releases the bytes through a one-element holder, then copies the holder's slot back into
		// the field before the base class cleans up.
		byte[][] refs = new byte[][]{FRegInfo};
		SBUtils.releaseArray(refs);
		FRegInfo = refs[0];
		super.Destroy();
	}

	
	public boolean saveToBuffer(byte Buffer[], int Offset, TSBInteger BufferSize) {

		byte[] asn1 = new byte[]{};
		try {
			asn1 = SBASN1.writeOctetString(FRegInfo);
			// With a 30-byte encoding and a BufferSize of 20, BufferSize is raised to 30 and false
			// is returned without touching Buffer.
			if (TSBInteger.greater(TSBInteger.assign((asn1 != null ? asn1.length : 0)), BufferSize)) {
				TSBInteger.assign((asn1 != null ? asn1.length : 0)).fpcDeepCopy(BufferSize);
				return false;
			}
			TSBInteger.assign((asn1 != null ? asn1.length : 0)).fpcDeepCopy(BufferSize);
			// BufferSize now carries the encoded length, which is also the number of bytes moved
			// to Offset.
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
		// Decodes from a copy of the BufferSize bytes at Offset; the tag comes back through
		// tagRef.
		value = SBASN1Tree.asn1ReadSimpleValue(SBStrUtils.sbCopy(Buffer, Offset, BufferSize), tagRef);
		tag = tagRef[0];
		// expects a non-empty OCTET STRING
		if ((value != null ? value.length : 0) == 0 || tag != 4) 
			throw new EElCertificateRequestError("Control attribute values is corrupted");
		FRegInfo = value;
	}


	/**
	 * Looks up create__fpcvirtualclassmethod__ by name on vmt_o and invokes it, so the class
	 * passed in decides which object is built.
	 */
	@SuppressWarnings("unused")
	public static TElRegistrationInformationAttribute create(Class vmt_o) {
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

		public final TElRegistrationInformationAttribute invoke() {
			final Object self = null;
			Object[] lParameters = new Object[]{};
			return (TElRegistrationInformationAttribute) invokeObjectFunc(lParameters);
		}
		
	}

	
	public static TElRegistrationInformationAttribute create__fpcvirtualclassmethod__(Class o) {
		final Object self = null;
		return new TElRegistrationInformationAttribute();
	}


	static {
		fpc_init_typed_consts_helper();
	}
	
	
	public static void fpc_init_typed_consts_helper() {
		
		
	}
	
}
