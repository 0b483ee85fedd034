/*
 * Wraps one opaque byte string as a certificate-management control attribute whose value is DER
 * encoded as a single OCTET STRING. saveToBuffer encodes the stored bytes and copies them into a
 * caller buffer, reporting the required size when the buffer is too small. loadFromBuffer parses
 * one simple ASN.1 value and keeps its content. The byte array field is the only state, shared by
 * the accessors, the two codec methods and Destroy.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.TByteArrayConst;
import obnorix.Base.TSBInteger;

public class TElIdentityProofAttribute extends TElControlAttribute 
{
	static 
	{ 
		fpc_init_typed_consts_helper();	}
	
	@Override
	public byte[] getOID() { 
		byte[] Result = new byte[0];
		Result = TByteArrayConst.assign(obnorix.Base.SBConstants.SB_CMC_OID_IDENTITY_PROOF); return Result;}
	
	/**
	 * Holds the raw proof bytes without their ASN.1 header; both setters pass the value through
	 * cloneArray, while the getter returns the stored array reference.
	 */
	byte[] FIdentifyProof = obnorix.Base.SBUtils.emptyArray();
	
	public final byte[] getIdentifyProof() { 
		byte[] Result = new byte[0];
		Result = FIdentifyProof; return Result;}
	
	final void setIdentityProof(byte[] Value) { FIdentifyProof = obnorix.Base.SBUtils.cloneArray(Value); }
	
	public final void setIdentifyProof(byte[] Value) { setIdentityProof(Value); }
	
	@Override
	public void Destroy() 
	{
		// releaseArray takes a one-element array so it can replace the reference, and reading
		// element 0 back writes that result into the field before the base class is torn down.
		byte[][] tempRef_FIdentifyProof = new byte[][] {
			FIdentifyProof
		};
		obnorix.Base.SBUtils.releaseArray(tempRef_FIdentifyProof);
	FIdentifyProof = tempRef_FIdentifyProof[0];
		super.Destroy();
	}
	
	/**
	 * Uses a two-call size pattern: if the encoded form does not fit, BufferSize is set to the
	 * needed length and false is returned with Buffer untouched. For example, a 20-byte proof
	 * encodes to 22 bytes (tag 0x04, length 0x14, then the content), so a BufferSize of 16 becomes
	 * 22 and the call fails. On success BufferSize ends as the written length.
	 */
	@Override
	public boolean saveToBuffer(byte[] Buffer, int start, TSBInteger BufferSize) { 
		boolean Result = false;
		byte[] tmpbuf = new byte[0];
		tmpbuf = obnorix.Base.SBASN1.writeOctetString(FIdentifyProof);
		try
		{
			if (TSBInteger.greater(TSBInteger.assign(tmpbuf != null ? tmpbuf.length : 0), BufferSize))
			{
				TSBInteger.assign(tmpbuf != null ? tmpbuf.length : 0).fpcDeepCopy(BufferSize);
				Result = false;
				return Result;
			}
			TSBInteger.assign(tmpbuf != null ? tmpbuf.length : 0).fpcDeepCopy(BufferSize);
			// BufferSize now equals the encoded length, so exactly that many bytes are moved into
			// Buffer starting at start.
			obnorix.Base.SBUtils.sbMove(tmpbuf, 0, Buffer, start, TSBInteger.assign(BufferSize));
			Result = true;
		}
		finally
		{
			// Runs on both the early false return and the success path.
			byte[][] tempRef_tmpbuf = new byte[][] {
				tmpbuf
			};
			obnorix.Base.SBUtils.releaseArray(tempRef_tmpbuf);
		tmpbuf = tempRef_tmpbuf[0];
		}
		return Result;
	}
	
	/**
	 * Copies size bytes from start and reads one simple value, with i_ref receiving the tag number
	 * found. An empty value is rejected even when the tag is an OCTET STRING, so a zero-length
	 * proof is refused here.
	 */
	@Override
	public void loadFromBuffer(byte[] Buffer, int start, int size)
	{
		byte[] tmpTag = new byte[0];
		byte[] tmpValue = new byte[0];
		
		int i = 0;
		
		tmpTag = obnorix.Base.SBStrUtils.sbCopy(Buffer, start, size);
		int[] i_ref = new int[1];
		tmpValue = obnorix.Base.SBASN1Tree.asn1ReadSimpleValue(tmpTag, i_ref);
	i = i_ref[0];
		// 4 is the OCTET STRING tag
		if ((tmpValue != null ? tmpValue.length : 0) == 0 || i != 4)
		{
			throw new EElCertificateRequestError("Control attribute values is corrupted");
		}
		FIdentifyProof = tmpValue;
	}
	
	/**
	 * Resolves create__fpcvirtualclassmethod__ by name on the class passed in, invokes it through
	 * the proc-var wrapper, and casts the result to this type.
	 */
	public static TElIdentityProofAttribute create(Class _class) 
	{
		VirtualClassMethodPv507 tempAnon = new VirtualClassMethodPv507((Class<?>) _class, "create__fpcvirtualclassmethod__", Class.class);
		return  tempAnon.invoke();
	}
	
	public static TElIdentityProofAttribute create__fpcvirtualclassmethod__(Class _class)
	{
		return new TElIdentityProofAttribute();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	
	private static final class VirtualClassMethodPv507 extends FpcBaseProcVarType
	{
	    public VirtualClassMethodPv507(Object aSelf, String aName, Class ... aArgTypes)
	    {
	        super(aSelf, aName, aArgTypes);
	    }
	
	    public VirtualClassMethodPv507(TMethod m)
	    {
	        super(m);
	    }
	
	    public VirtualClassMethodPv507()
	    { }
	
	    public final TElIdentityProofAttribute invoke()
	    {
	        return (TElIdentityProofAttribute)this.invokeObjectFunc(new Object[0]);
	    }
	}
}
