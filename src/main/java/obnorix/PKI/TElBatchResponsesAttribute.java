/*
 * Encodes and decodes the batch-responses control attribute value as an ASN.1 SEQUENCE of INTEGER
 * body part ids, which are held in an int array. saveToBuffer builds a sequence tag with one
 * integer child per array entry and serializes it into the caller's buffer. loadFromBuffer parses
 * a tag tree, requires exactly one SEQUENCE whose children are all INTEGERs, and replaces the
 * array with their values. The static create reaches the constructor through a procedure-variable
 * wrapper bound to a method by name.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBInteger;

public class TElBatchResponsesAttribute extends TElControlAttribute
{
	/**
	 * Starts empty; saveToBuffer still treats a null array as length zero.
	 */
	int[] FBodyPartList = new int[0];
	/**
	 * Contains id for each body part that a batch response contains.
	 */
	public final int [] getBodyPartList()
	{
		int [] ret = new int[0];
		// Returns the field's own array reference, so changes the caller makes to its elements
		// affect this object.
		ret = FBodyPartList;
		return ret;
	}
	
	public final void setBodyPartList(int [] Value)
	{
		FBodyPartList = SBUtils.cloneArray(Value);
	}
	@Override
	public byte[] getOID()
	{
		byte[] ret = new byte[0];
		ret = TByteArrayConst.assign(SBConstants.SB_CMC_OID_BATCH_RESPONSES);
		return ret;
	}
	
	/**
	 * Destructor. Invoked automatically.
	 */
	@Override
	public void Destroy()
	{
		// The one-slot holder lets releaseArray replace the reference, and the slot is written
		// back to the field before the base destructor runs.
		int[][] tmpBodyPartList = new int[1][];
		system.fpc_initialize_array_dynarr(tmpBodyPartList,0);
		tmpBodyPartList[0] = FBodyPartList;
		SBUtils.releaseArray(tmpBodyPartList);
		FBodyPartList = tmpBodyPartList[0];
		super.Destroy();
	}
	@Override
	public boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size)
	{
		boolean ret = false;
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// 0x30 is the ASN.1 universal SEQUENCE tag.
			Tag.setTagId((byte)0x30);
			{
				int tempVar = FBodyPartList!=null?FBodyPartList.length:0;
				for (int i = 0; i <= tempVar - 1; i++)
				{
					// addField returns the new child's index, and that child receives the id as an
					// INTEGER; for example, {1, 2} yields a sequence with two integer children.
					SBASN1Tree.asn1WriteInteger(((TElASN1SimpleTag)Tag.getField(Tag.addField(false))), FBodyPartList[i]);
				}
			}
			// The result and the Size update come from the tag's own serialization.
			ret = Tag.saveToBuffer(Buffer, Offset, Size);
		}
		finally
		{
			// Runs even when encoding throws, so the temporary tag is always released.
			Object[] tagHolder = new Object[] { Tag };
			SBUtils.freeAndNil(tagHolder);
		}
		return ret;
	}
	
	@Override
	public void loadFromBuffer(byte[] Buffer, int Offset, int Size)
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// The parsed tree must hold exactly one top-level element, otherwise the value is
			// rejected.
			if ((!Tag.loadFromBuffer(Buffer, Offset, Size) || (Tag.getCount() != 1)))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			TElASN1ConstrainedTag Seq = (TElASN1ConstrainedTag)Tag.getField(0);
			if (!Seq.checkType((byte)0x30, true))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			// Resized to the child count; an empty sequence leaves a zero-length list.
			FBodyPartList = (int [])system.fpc_setlength_dynarr_generic(FBodyPartList, new int[Seq.getCount()], false,true);
			{
				int tempVar = Seq.getCount() - 1;
				for (int i = 0; i <= tempVar; i++)
				{
					TElASN1SimpleTag SubTag = (TElASN1SimpleTag)Seq.getField(i);
					// Each child must be an INTEGER (0x02); on a bad child the exception leaves
					// earlier entries already overwritten.
					if (!SubTag.checkType((byte)0x02, false))
						throw new EElCertificateRequestError("Control attribute values is corrupted");
					FBodyPartList[i] = SBASN1Tree.asn1ReadInteger(SubTag);
				}
			}
		}
		finally
		{
			Object[] tagHolder = new Object[] { Tag };
			SBUtils.freeAndNil(tagHolder);
		}
	}
	
	
	static
	{
		// Runs the typed-constant helper, which is empty here.
		fpc_init_typed_consts_helper();
	}
	
	
	// Initialization of typed constants
	//--------------------------------------------------------------------------------------------------
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * invoke calls the bound method with an empty argument array and casts its result.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1070 extends FpcBaseProcVarType
	{
		public final TElBatchResponsesAttribute invoke()
		{
			TElBatchResponsesAttribute result = null;
			Object[] __fpc_virtualclassmethod_args_v1070 = null;
			__fpc_virtualclassmethod_args_v1070 = new Object[0];
			result = (TElBatchResponsesAttribute) invokeObjectFunc(__fpc_virtualclassmethod_args_v1070);
			return result;
		}
		
		//------------------------------------------
		public __fpc_virtualclassmethod_pv_t1070(Object aSelf, String aMethodName, java.lang.Class<?> [] aArgTypes) 
		{
			super(aSelf, aMethodName, aArgTypes);
		}
		public __fpc_virtualclassmethod_pv_t1070(TMethod tm) 
		{
			super(tm);
		}
		public __fpc_virtualclassmethod_pv_t1070() 
		{
			super();
		}
	}
	
	/**
	 * Ignores Self and always builds a plain TElBatchResponsesAttribute.
	 */
	public static  TElBatchResponsesAttribute create__fpcvirtualclassmethod__(java.lang.Class Self)
	{
		TElBatchResponsesAttribute result = null;
		result = new TElBatchResponsesAttribute();
		return result;
	}
	
	
	/** Virtual constructor */
	public static  TElBatchResponsesAttribute create(java.lang.Class Self)
	{
		TElBatchResponsesAttribute result = null;
		__fpc_virtualclassmethod_pv_t1070 __fpc_virtualclassmethod_v1070 = new __fpc_virtualclassmethod_pv_t1070();
		// The wrapper is bound to Self and this method name, copied into the empty instance, then
		// invoked.
		new __fpc_virtualclassmethod_pv_t1070(Self, "create__fpcvirtualclassmethod__", new Class<?>[] { java.lang.Class.class }).fpcDeepCopy(__fpc_virtualclassmethod_v1070);
		{
			result = __fpc_virtualclassmethod_v1070.invoke();
		}
		return result;
	}
}
