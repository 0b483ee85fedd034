/*
 * Represents a control attribute that links one body part ID to a list of other body IDs, encoded
 * in DER as SEQUENCE { INTEGER bodyPartId, SEQUENCE OF INTEGER }. saveToBuffer builds that tree
 * and lets it write into the caller buffer. loadFromBuffer validates the outer shape, reads the
 * single integer, and sizes the ID array to the inner sequence's child count before filling it.
 * The int field and the int array are the only state, and Destroy releases the array before the
 * base teardown.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBInteger;

public class TElLraPopWitnessAttribute extends TElControlAttribute 
{
	static 
	{ 
		fpc_init_typed_consts_helper();	}
	
	@Override
	public byte[] getOID() { 
		byte[] Result = new byte[0];
		Result = TByteArrayConst.assign(obnorix.Base.SBConstants.SB_CMC_OID_LRA_POP_WITNESS); return Result;}
	
	int FBodyPartId = 0;
	
	public final int getBodyPartId() { 
		int Result = 0;
		Result = FBodyPartId; return Result;}
	
	public final void setBodyPartId(int Value) { FBodyPartId = Value; }
	
	/**
	 * Body IDs in encoding order. The setter passes the value through cloneArray, the getter
	 * returns the stored array, and loadFromBuffer resizes and refills it.
	 */
	int[] FBodyIds = new int[0];
	
	public final int[] getBodyIds() { 
		int[] Result = new int[0];
		Result = FBodyIds; return Result;}
	
	public final void setBodyIds(int[] Value) { FBodyIds = obnorix.Base.SBUtils.cloneArray(Value); }
	
	@Override
	public void Destroy() 
	{
		// releaseArray works on a one-element array, so its result is copied back into the field
		// before the base class is destroyed.
		int[][] tempRef_FBodyIds = new int[][] {
			FBodyIds
		};
		obnorix.Base.SBUtils.releaseArray(tempRef_FBodyIds);
	FBodyIds = tempRef_FBodyIds[0];
		super.Destroy();
	}
	
	/**
	 * For example, FBodyPartId 7 with FBodyIds {1, 2} yields SEQUENCE { INTEGER 7, SEQUENCE {
	 * INTEGER 1, INTEGER 2 } }. An empty or null array still writes the inner SEQUENCE with no
	 * children. Size checking and the BufferSize update are left to the tree's saveToBuffer.
	 */
	@Override
	public boolean saveToBuffer(byte[] Buffer, int start, TSBInteger BufferSize) 
	{
		boolean Result = false;
		int i = 0;
		TElASN1ConstrainedTag Tmp = null;
		TElASN1ConstrainedTag BodyIdsTag = null;
		Tmp = TElASN1ConstrainedTag.createInstance();
		try
		{
			// 48 (0x30) is the SEQUENCE tag
			Tmp.setTagId((byte)48);
			obnorix.Base.SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)Tmp.getField(Tmp.addField(false)), FBodyPartId);
			BodyIdsTag = (TElASN1ConstrainedTag)Tmp.getField(Tmp.addField(true));
			// The inner container needs its own SEQUENCE tag id set, just as the outer one does.
			BodyIdsTag.setTagId((byte)48);
			{
				// The upper bound counts a null array as length 0, so in that case the loop runs
				// zero times.
				for (i = 0; i <= (FBodyIds != null ? FBodyIds.length : 0) - 1; i++)
				{
					obnorix.Base.SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)BodyIdsTag.getField(BodyIdsTag.addField(false)), FBodyIds[i]);
				}
			}
			Result = Tmp.saveToBuffer(Buffer, start, BufferSize);
		}
		finally
		{
			Object[] tempRef_Tmp = new Object[] {
				Tmp
			};
			obnorix.Base.SBUtils.freeAndNil(tempRef_Tmp);
		Tmp = (TElASN1ConstrainedTag)tempRef_Tmp[0];
		}
		return Result;
	}
	
	/**
	 * Accepts only a single top-level constrained element. Each rejection throws
	 * EElCertificateRequestError, and the finally block still frees the parse tree.
	 */
	@Override
	public void loadFromBuffer(byte[] Buffer, int start, int Size)
	{
		TElASN1ConstrainedTag Tmp = null;
		
		int i = 0;
		Tmp = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tmp.loadFromBuffer(Buffer, start, Size))
			{
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			}
			if (Tmp.getCount() != 1 || !Tmp.getField(0).getIsConstrained())
			{
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			}
			// expects SEQUENCE (48) of INTEGER (2) and SEQUENCE (48)
			if (!((TElASN1ConstrainedTag)Tmp.getField(0)).checkType((byte)48, true) || ((TElASN1ConstrainedTag)Tmp.getField(0)).getCount() != 2 || !((TElASN1ConstrainedTag)Tmp.getField(0)).getField(0).checkType((byte)2, false) || !((TElASN1ConstrainedTag)Tmp.getField(0)).getField(1).checkType((byte)48, true))
			{
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			}
			// Reads the body part ID from the checked INTEGER child; the inner SEQUENCE's children
			// are not type-checked here.
			FBodyPartId = obnorix.Base.SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)((TElASN1ConstrainedTag)Tmp.getField(0)).getField(0));
			// Sizes FBodyIds to the inner sequence's child count before the loop, so with no
			// children the result is an empty array.
			FBodyIds = (int[])system.fpc_setlength_dynarr_generic(FBodyIds, new int[((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)Tmp.getField(0)).getField(1)).getCount()], false, true);
			{
				for (i = 0; i <= ((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)Tmp.getField(0)).getField(1)).getCount() - 1; i++)
				{
					// Constrained children are skipped, so their slots keep whatever value the
					// resize left instead of being read as integers. Simple children are read by
					// position, so index i always matches the child index.
					if (!((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)Tmp.getField(0)).getField(1)).getField(i).getIsConstrained())
					{
						FBodyIds[i] = obnorix.Base.SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)Tmp.getField(0)).getField(1)).getField(i));
					}
				}
			}
		}
		finally
		{
			// Frees the parse tree on success and after any corrupted-input throw.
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
	public static TElLraPopWitnessAttribute create(Class _class) 
	{
		VirtualClassMethodPv758 tempAnon = new VirtualClassMethodPv758((Class<?>) _class, "create__fpcvirtualclassmethod__", Class.class);
		return  tempAnon.invoke();
	}
	
	public static TElLraPopWitnessAttribute create__fpcvirtualclassmethod__(Class _class)
	{
		return new TElLraPopWitnessAttribute();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	
	private static final class VirtualClassMethodPv758 extends FpcBaseProcVarType
	{
	    public VirtualClassMethodPv758(Object aSelf, String aName, Class ... aArgTypes)
	    {
	        super(aSelf, aName, aArgTypes);
	    }
	
	    public VirtualClassMethodPv758(TMethod m)
	    {
	        super(m);
	    }
	
	    public VirtualClassMethodPv758()
	    { }
	
	    public final TElLraPopWitnessAttribute invoke()
	    {
	        return (TElLraPopWitnessAttribute)this.invokeObjectFunc(new Object[0]);
	    }
	}
}
