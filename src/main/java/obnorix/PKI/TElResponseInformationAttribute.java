/*
 * Holds one opaque byte string as a CMC control attribute identified by the response-information
 * OID, and converts it to and from its DER form as an ASN.1 OCTET STRING. saveToBuffer and
 * loadFromBuffer are the two directions of that conversion and share only FResponseInfo. Destroy
 * releases that field before the base class cleanup runs. create builds instances through a class
 * reference, so a subclass can supply its own factory method.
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
// Response Information Attribute
//============================================================================
public class TElResponseInformationAttribute extends TElControlAttribute
{

	/**
	 * Raw value without ASN.1 tag or length; empty after construction, set by setResponseInfo or
	 * loadFromBuffer.
	 */
	byte/*unsigned char*/[] FResponseInfo;
	public TElResponseInformationAttribute() {
		super();
		FResponseInfo = SBUtils.emptyArray();
	}
	
	public byte/*unsigned char*/[] getOID() {
		byte/*unsigned char*/[] result = new byte[0];
		result = TByteArrayConst.assign(SBConstants.SB_CMC_OID_RESPONSE_INFO);
		return result;
	}

	public final byte/*unsigned char*/[] getResponseInfo() {
		byte/*unsigned char*/[] result = new byte[0];
		result = FResponseInfo;
		return result;
	}

	public final void setResponseInfo(byte/*unsigned char*/[] value) {
		// Goes through SBUtils.cloneArray, whereas loadFromBuffer assigns the decoded bytes
		// directly.
		FResponseInfo = SBUtils.cloneArray(value);
	}

	public void Destroy()
	{
		// releaseArray takes its argument through a one-element array so it can replace the
		// reference; the result is written back to the field before the base class tears down.
		byte/*unsigned char*/[][] infoRef = new byte[][]{FResponseInfo};
		SBUtils.releaseArray(infoRef);
		FResponseInfo = infoRef[0];
		super.Destroy();
	}

	public boolean saveToBuffer(byte/*unsigned char*/[] Buffer, int offset, TSBInteger size)
{
	boolean result;
	byte/*unsigned char*/[] content = new byte[0];
	result = false;
	content = SBASN1.writeOctetString(FResponseInfo);
	try
	{
		// size works in both directions: on entry it is the room available in Buffer from offset,
		// and on exit it is the encoded length. If the encoding is longer, only the needed length
		// is reported and false is returned, so the caller can resize and retry. For example, a
		// 3-byte value encodes to 5 bytes (tag, length, 3 bytes), so a size of 4 yields false with
		// size set to 5.
		if (TSBInteger.greater(TSBInteger.assign(content != null ? content.length : 0), size))
		{
			TSBInteger.assign(content != null ? content.length : 0).fpcDeepCopy(size);
		}
		else
		{
			TSBInteger.assign(content != null ? content.length : 0).fpcDeepCopy(size);
			result = true;
			// The copy starts at index offset of Buffer.
			SBUtils.sbMove(content, 0, Buffer, offset, TSBInteger.assign(size));
		}
	}
	finally
	{
		// The temporary encoding is released on both the success and the failure path.
		byte/*unsigned char*/[][] contentRef = new byte[][]{content};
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
	// Decodes only length bytes starting at offset; asn1ReadSimpleValue returns the content and
	// reports the tag number through tnRef.
	rslt = SBStrUtils.sbCopy(Value, offset, length);
	tnRef = new int[]{tn};
	int tn_indx = 0;
	tnRef[tn_indx] = tn;
	rslt = SBASN1Tree.asn1ReadSimpleValue(rslt, tnRef);
	tn = tnRef[tn_indx];
	// Tag 4 is the ASN.1 OCTET STRING. An empty value is rejected too, so the two bytes 04 00
	// throw and FResponseInfo stays unchanged.
	if ((rslt != null ? rslt.length : 0) == 0 || tn != 4)
		throw new EElCertificateRequestError("Control attribute values is corrupted");
	FResponseInfo = rslt;
}

	public static TElResponseInformationAttribute create__fpcvirtualclassmethod__(Class classRef) {
		return new TElResponseInformationAttribute();
	}

	/**
	 * Looks up create__fpcvirtualclassmethod__ by name on classRef and invokes it, so a subclass
	 * that declares its own static method of that name is constructed instead of this class.
	 */
	public static TElResponseInformationAttribute create(Class classRef) {
		// dispatch the virtual class constructor through the given class reference
		VirtualCreateMethod method = new VirtualCreateMethod();
		new VirtualCreateMethod(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(method);
		return method.invoke();
	}

	/**
	 * Binds a named static method as a callable; invoke casts the returned object to this class.
	 */
	private static final class VirtualCreateMethod extends FpcBaseProcVarType {
		public VirtualCreateMethod(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public VirtualCreateMethod(TMethod method) {
			super(method);
		}

		public VirtualCreateMethod() {
		}

		public final TElResponseInformationAttribute invoke() {
			return (TElResponseInformationAttribute) invokeObjectFunc(new Object[0]);
		}
	}

}
