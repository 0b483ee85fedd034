/*
 * Wraps a nonce as a CMC control attribute identified by the sender-nonce OID and encodes it as an
 * ASN.1 OCTET STRING. The nonce bytes in FNonce are the only state: setNonce or loadFromBuffer
 * fill it, saveToBuffer encodes it into a caller buffer, and Destroy releases it. create
 * constructs instances through a class reference, so a subclass's own factory method is used.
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

//============================================================================
// Sender Nonce Attribute
//============================================================================
public class TElSenderNonceAttribute extends TElControlAttribute
{
	
	/**
	 * Content bytes only, without tag or length; empty until set or loaded.
	 */
	byte/*unsigned char*/[] FNonce;
	
	public TElSenderNonceAttribute() {
		super();
		FNonce = SBUtils.emptyArray();
	}

	public byte/*unsigned char*/[] getOID() {
		byte/*unsigned char*/[] result = new byte[0];
		result = TByteArrayConst.assign(SBConstants.SB_CMC_OID_SENDER_NONCE);
		return result;
	}

	public final byte/*unsigned char*/[] getNonce() {
		byte/*unsigned char*/[] result = new byte[0];
		result = FNonce;
		return result;
	}

	public final void setNonce(byte/*unsigned char*/[] value) {
		FNonce = SBUtils.cloneArray(value);
	}

	public void Destroy()
	{
		// The one-element array lets releaseArray replace the reference, which is stored back
		// before the base destructor runs.
		byte/*unsigned char*/[][] nonceRef = new byte[][]{FNonce};
		SBUtils.releaseArray(nonceRef);
		FNonce = nonceRef[0];
		super.Destroy();
	}

	public boolean saveToBuffer(byte/*unsigned char*/[] Buffer, int offset, TSBInteger size)
	{
		boolean result;
		byte/*unsigned char*/[] content = new byte[0];
		result = false;
		content = SBASN1.writeOctetString(FNonce);
		try
		{
			// If the encoding does not fit, size receives the required length and false comes back
			// with Buffer untouched; otherwise size receives the written length. For example, a
			// 16-byte nonce encodes to 18 bytes (tag 04, length 0x10, then 16 bytes), so any size
			// of 18 or more succeeds.
			if (TSBInteger.greater(TSBInteger.assign(content != null ? content.length : 0), size))
			{
				TSBInteger.assign(content != null ? content.length : 0).fpcDeepCopy(size);
			}
			else
			{
				TSBInteger.assign(content != null ? content.length : 0).fpcDeepCopy(size);
				result = true;
				// The bytes are written into Buffer starting at the given offset.
				SBUtils.sbMove(content, 0, Buffer, offset, TSBInteger.assign(size));
			}
		}
		finally
		{
			byte/*unsigned char*/[][] contentRef = new byte[][]{content};
			// Released in finally, so the temporary encoding is dropped even if the copy throws.
			SBUtils.releaseArray(contentRef);
			content = contentRef[0];
		}
		return result;
	}

	public void loadFromBuffer(byte/*unsigned char*/[] Value, int offset, int length)
	{
		byte/*unsigned char*/[] rslt = new byte[0];
		int tn;
		int[] tnRef;
		tn = 0;
		// Only Value[offset, offset+length) is parsed; the tag number comes back through tnRef.
		rslt = SBStrUtils.sbCopy(Value, offset, length);
		tnRef = new int[]{tn};
		int tn_indx = 0;
		tnRef[tn_indx] = tn;
		rslt = SBASN1Tree.asn1ReadSimpleValue(rslt, tnRef);
		tn = tnRef[tn_indx];
		// Anything other than a non-empty OCTET STRING (tag 4) is rejected, leaving FNonce
		// unchanged.
		if ((rslt != null ? rslt.length : 0) == 0 || tn != 4)
			throw new EElCertificateRequestError("Control attribute values is corrupted");
		FNonce = rslt;
	}

	public static TElSenderNonceAttribute create__fpcvirtualclassmethod__(Class classRef) {
		return new TElSenderNonceAttribute();
	}

	/**
	 * Resolves create__fpcvirtualclassmethod__ on classRef by name and calls it.
	 */
	public static TElSenderNonceAttribute create(Class classRef) {
		// dispatch the virtual class constructor through the given class reference
		VirtualCreateMethod method = new VirtualCreateMethod();
		new VirtualCreateMethod(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(method);
		return method.invoke();
	}

	private static final class VirtualCreateMethod extends FpcBaseProcVarType {
		public VirtualCreateMethod(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public VirtualCreateMethod(TMethod method) {
			super(method);
		}

		public VirtualCreateMethod() {
		}

		public final TElSenderNonceAttribute invoke() {
			return (TElSenderNonceAttribute) invokeObjectFunc(new Object[0]);
		}
	}
}
