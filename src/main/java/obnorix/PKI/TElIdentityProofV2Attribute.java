/*
 * Models a control attribute carrying a hash algorithm, a MAC algorithm and a witness byte string.
 * These are encoded as one DER SEQUENCE holding two algorithm identifier SEQUENCEs followed by an
 * OCTET STRING. saveToBuffer builds that tree in a temporary constrained tag and lets it serialize
 * into the caller buffer. loadFromBuffer parses the same shape back and replaces all three fields.
 * The two algorithm identifier objects are freed in Destroy, so objects passed to the setters end
 * their lifetime with this attribute.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TSBInteger;

public class TElIdentityProofV2Attribute extends TElControlAttribute 
{
	static 
	{ 
		fpc_init_typed_consts_helper();	}
	
	@Override
	public byte[] getOID() { 
		byte[] Result = new byte[0];
		Result = TByteArrayConst.assign(obnorix.Base.SBConstants.SB_CMC_OID_IDENTITY_PROOF_V2); return Result;}
	
	/**
	 * Must be non-null before saveToBuffer, which calls saveToTag on it directly; the setter
	 * stores the reference as given.
	 */
	TElAlgorithmIdentifier FHashAlgID = null;
	
	public final TElAlgorithmIdentifier getHashAlgID() { 
		TElAlgorithmIdentifier Result = null;
		Result = FHashAlgID; return Result;}
	
	public final void setHashAlgID(TElAlgorithmIdentifier Value) { FHashAlgID = Value; }
	
	/**
	 * Same rules as FHashAlgID: it is required for saving and freed by Destroy.
	 */
	TElAlgorithmIdentifier FMacAlgID = null;
	
	public final TElAlgorithmIdentifier getMacAlgID() { 
		TElAlgorithmIdentifier Result = null;
		Result = FMacAlgID; return Result;}
	
	public final void setMacAlgID(TElAlgorithmIdentifier Value) { FMacAlgID = Value; }
	
	/**
	 * Witness bytes without the OCTET STRING header; the setter passes them through cloneArray,
	 * and loadFromBuffer replaces them with the parsed tag content.
	 */
	byte[] FWitness = obnorix.Base.SBUtils.emptyArray();
	
	public final byte[] getWitness() { 
		byte[] Result = new byte[0];
		Result = FWitness; return Result;}
	
	public final void setWitness(byte[] Value) { FWitness = obnorix.Base.SBUtils.cloneArray(Value); }
	
	@Override
	public void Destroy() 
	{
		// Each identifier is freed only when set. freeAndNil works on a one-element array so that
		// the nil it stores can be copied back into the field.
		if (FHashAlgID != null)
		{
			Object[] tempRef_FHashAlgID = new Object[] {
				FHashAlgID
			};
			obnorix.Base.SBUtils.freeAndNil(tempRef_FHashAlgID);
		FHashAlgID = (TElAlgorithmIdentifier)tempRef_FHashAlgID[0];
		}
		if (FMacAlgID != null)
		{
			Object[] tempRef_FMacAlgID = new Object[] {
				FMacAlgID
			};
			obnorix.Base.SBUtils.freeAndNil(tempRef_FMacAlgID);
		FMacAlgID = (TElAlgorithmIdentifier)tempRef_FMacAlgID[0];
		}
		super.Destroy();
	}
	
	/**
	 * Builds SEQUENCE { hashAlg, macAlg, OCTET STRING witness } as a tree, then delegates size
	 * checking and writing to the tree's saveToBuffer, so the result and the BufferSize update
	 * follow that method.
	 */
	@Override
	public boolean saveToBuffer(byte[] Buffer, int start, TSBInteger BufferSize) 
	{
		boolean Result = false;
		
		TElASN1ConstrainedTag Tmp = null;
		TElASN1SimpleTag WitnessTag = null;
		Tmp = TElASN1ConstrainedTag.createInstance();
		try
		{
			// 48 (0x30) is the SEQUENCE tag
			Tmp.setTagId((byte)48);
			FHashAlgID.saveToTag((TElASN1ConstrainedTag)Tmp.getField(Tmp.addField(true)));
			FMacAlgID.saveToTag((TElASN1ConstrainedTag)Tmp.getField(Tmp.addField(true)));
			// The witness child is added as a simple tag with its own header writing switched off,
			// because writeOctetString already produces the full tag, length and content. For a
			// 3-byte witness the content is 04 03 followed by the three bytes, emitted verbatim.
			WitnessTag = (TElASN1SimpleTag)Tmp.getField(Tmp.addField(false));
			WitnessTag.setWriteHeader(false);
			WitnessTag.setContent(obnorix.Base.SBASN1.writeOctetString(FWitness));
			Result = Tmp.saveToBuffer(Buffer, start, BufferSize);
		}
		finally
		{
			// The temporary tree is freed whether encoding returns or throws.
			Object[] tempRef_Tmp = new Object[] {
				Tmp
			};
			obnorix.Base.SBUtils.freeAndNil(tempRef_Tmp);
		Tmp = (TElASN1ConstrainedTag)tempRef_Tmp[0];
		}
		return Result;
	}
	
	/**
	 * Requires exactly one top-level element in the buffer, and that element must be constrained.
	 * Anything else, including a second element after the SEQUENCE, raises
	 * EElCertificateRequestError.
	 */
	@Override
	public void loadFromBuffer(byte[] Buffer, int start, int Size)
	{
		TElASN1ConstrainedTag Tmp = null;
		Tmp = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tmp.loadFromBuffer(Buffer, start, Size) || Tmp.getCount() != 1)
			{
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			}
			if (Tmp.getField(0).getIsConstrained())
			{
				// expects SEQUENCE (48), SEQUENCE (48), OCTET STRING (4)
				if (((TElASN1ConstrainedTag)Tmp.getField(0)).getCount() != 3 || !((TElASN1ConstrainedTag)Tmp.getField(0)).getField(0).checkType((byte)48, true) || !((TElASN1ConstrainedTag)Tmp.getField(0)).getField(1).checkType((byte)48, true) || !((TElASN1ConstrainedTag)Tmp.getField(0)).getField(2).checkType((byte)4, false))
				{
					throw new EElCertificateRequestError("Control attribute values is corrupted");
				}
				// New identifier objects are built from the first two checked children. The
				// witness then takes the content of the third child, so its header bytes are not
				// kept.
				FHashAlgID = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)Tmp.getField(0)).getField(0));
				FMacAlgID = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)Tmp.getField(0)).getField(1));
				FWitness = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)Tmp.getField(0)).getField(2)).getContent();
			}
			else
			{
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			}
		}
		finally
		{
			// Frees the parse tree after FWitness has taken the content array, on success and on
			// every corrupted-input throw.
			Object[] tempRef_Tmp = new Object[] {
				Tmp
			};
			obnorix.Base.SBUtils.freeAndNil(tempRef_Tmp);
		Tmp = (TElASN1ConstrainedTag)tempRef_Tmp[0];
		}
	}
	
	/**
	 * Resolves create__fpcvirtualclassmethod__ by name on the class passed in, invokes it through
	 * the proc-var wrapper, and casts the result to this type.
	 */
	public static TElIdentityProofV2Attribute create(Class _class) 
	{
		VirtualClassMethodPv482 tempAnon = new VirtualClassMethodPv482((Class<?>) _class, "create__fpcvirtualclassmethod__", Class.class);
		return  tempAnon.invoke();
	}
	
	public static TElIdentityProofV2Attribute create__fpcvirtualclassmethod__(Class _class)
	{
		return new TElIdentityProofV2Attribute();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	
	private static final class VirtualClassMethodPv482 extends FpcBaseProcVarType
	{
	    public VirtualClassMethodPv482(Object aSelf, String aName, Class ... aArgTypes)
	    {
	        super(aSelf, aName, aArgTypes);
	    }
	
	    public VirtualClassMethodPv482(TMethod m)
	    {
	        super(m);
	    }
	
	    public VirtualClassMethodPv482()
	    { }
	
	    public final TElIdentityProofV2Attribute invoke()
	    {
	        return (TElIdentityProofV2Attribute)this.invokeObjectFunc(new Object[0]);
	    }
	}
}
