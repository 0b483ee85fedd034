/*
 * Keeps a clearance attribute as two parallel lists: the encoded value buffers held in the
 * inherited FValues and the decoded TElACClearance objects. loadFromTag lets the base class fill
 * FValues, then parses each buffer into a clearance. addClearance encodes a clearance into a new
 * buffer before storing both. removeClearance deletes from both lists at the same index.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElACClearanceAttribute extends TElACAttribute
{
	/**
	 * Decoded clearances; entry i matches FValues entry i as long as both lists are filled only
	 * through loadFromTag, addClearance and removeClearance.
	 */
	protected ArrayList FClearances = new ArrayList(); // of TElACClearance
	
	public final TElACClearance getClearance(int Index) {
		TElACClearance result = null;
		if (Index < 0 || FClearances.getCount() <= Index) {
			result = null;
		} else {
			result = ((TElACClearance) FClearances.getItem(Index));
		}
		return result;
	}
	
	public final int getClearanceCount() {
		return FClearances.getCount();
	}
	
	public TElACClearanceAttribute()
	{
		
		
		// Sets the attribute type OID that marks this attribute as a clearance.
		FType = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_AT_CLEARANCE);
	}
	
	@Override
	public void Destroy() {
		int I = 0;
		
		for (I = 0; I <= FClearances.getCount() - 1; I++) {
			((TElACClearance) FClearances.getItem(I)).Free();			
		}
		
		{Object temp[] = {FClearances}; SBUtils.freeAndNil(temp); FClearances = (ArrayList)temp[0];}
		super.Destroy();
	}
	
	@Override
	public void loadFromTag(TElASN1ConstrainedTag Tag) {
		byte[] Buffer = new byte[0];
		TElACClearance Clearance = null;
		TElASN1ConstrainedTag SubTagData = null;
		TElASN1ConstrainedTag SubTag = null;
    int I = 0;
		
		super.loadFromTag(Tag);
		// super.loadFromTag fills FValues with one raw encoded buffer per value, and each buffer
		// is decoded here in order.
		for (I = 0; I <= FValues.getCount() - 1; I++) {
			SubTag = TElASN1ConstrainedTag.createInstance();
			try {
				Buffer = FValues.getItem(I);
				
				// A null buffer is passed with length 0 instead of dereferencing it.
				if (!SubTag.loadFromBuffer(Buffer, 0, (Buffer == null ? 0 : Buffer.length))) {
					throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");						
				}
				
				// A parsed wrapper with no children is rejected; otherwise its field 0 is taken as
				// the clearance SEQUENCE.
				if (SubTag.getCount() == 0) {
					throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");						
				}
				
				SubTagData = ((TElASN1ConstrainedTag) SubTag.getField(0));
				
				Clearance = new TElACClearance();
				try {
					Clearance.loadFromTag(SubTagData);
					
					FClearances.add_2(Clearance);
				}
				catch (Throwable e)
				{
					{Object temp[] = {Clearance}; SBUtils.freeAndNil(temp); Clearance = (TElACClearance)temp[0];}
					// The failing clearance is freed before rethrowing, and the finally block
					// still frees SubTag.
					throw e;
				}
				
			}
			finally
			{
				{Object temp[] = {SubTag}; SBUtils.freeAndNil(temp); SubTag = (TElASN1ConstrainedTag)temp[0];}
			}
			
		}
		
	}
	
	@Override
	public void saveToTag(TElASN1ConstrainedTag Tag) {
		// Delegates entirely to the base class; FClearances is not consulted here.
		super.saveToTag(Tag);
	}
	
	public final int addClearance(TElACClearance Value) {
		int result = 0;
		byte[] Buffer = new byte[0];
		int BufferSize = 0;
		TElASN1ConstrainedTag Tag = null;
		
		Tag = TElASN1ConstrainedTag.createInstance();
		try {
			Value.saveToTag(Tag);
			
			BufferSize = 0;
			
			// the first call only reports the required size
			{byte temp[][] = {Buffer}; int tempSize[] = {BufferSize}; Tag.saveToBuffer(temp, 0, tempSize); Buffer = temp[0]; BufferSize = tempSize[0];}
			// With BufferSize 0 the first call only reports the size needed, so the buffer is
			// grown to that size before the second call fills it.
			Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[BufferSize], false, true);
			
			{byte temp[][] = {Buffer}; int tempSize[] = {BufferSize}; Tag.saveToBuffer(temp, 0, tempSize); Buffer = temp[0]; BufferSize = tempSize[0];}
			// Trims the buffer to the number of bytes the second call actually wrote.
			Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[BufferSize], false, true);
			
			// The encoded buffer is stored before the clearance; if encoding throws, neither list
			// changes.
			FValues.add(Buffer);
		}
		finally
		{
			{Object temp[] = {Tag}; SBUtils.freeAndNil(temp); Tag = (TElASN1ConstrainedTag)temp[0];}
		}
		
		// Returns the index in FClearances, which is also the index of the matching buffer in
		// FValues.
		result = FClearances.add_2(Value);
		
		return result;
	}
	
	public final void removeClearance(int Index) {
		if (Index < 0 || FClearances.getCount() <= Index) {
			return;
		}
		
		FClearances.removeAt(Index);
		// Removes the buffer at the same index so the two lists stay paired.
		FValues.delete(Index);
		
	}
	
	
	
	static { fpc_init_typed_consts_helper(); }
	public static void fpc_init_typed_consts_helper() {}
	
}
