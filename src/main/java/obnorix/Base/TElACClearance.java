/*
 * Models the clearance value of an attribute certificate: a policy identifier, a class list and
 * any number of security categories, kept in memory and converted to and from ASN.1 tags.
 * loadFromTag reads a SEQUENCE holding a [0] policy id, a [1] class list and an optional SET of
 * categories. saveToTag writes the same fields back in that order. The clearance owns its class
 * list and categories, and Destroy frees them.
 */
package obnorix.Base;

public class TElACClearance extends TSBBaseObject
{
	protected TElACClassList FClassList;
	protected byte[] FPolicyID;
	/**
	 * Holds TElACSecurityCategory objects that the clearance owns; loadFromTag and
	 * addSecurityCategory append to it, and Destroy frees each entry.
	 */
	protected ArrayList FSecurityCategories; // of TElACSecurityCategory
	
	/**
	 * Returns null instead of throwing when Index is outside 0..count-1; with three categories,
	 * Index 3 or -1 both give null.
	 */
	public final TElACSecurityCategory getSecurityCategory(int Index) {
		TElACSecurityCategory result = null;
		if (Index < 0 || FSecurityCategories.getCount() <= Index) {
			result = null;
		} else {
			result = ((TElACSecurityCategory) FSecurityCategories.getItem(Index));
		}
		return result;
	}
	
	public final int getSecurityCategoryCount() {
		return FSecurityCategories.getCount();
	}
	
	public TElACClearance()
	{
	FClassList = new TElACClassList();
	// Starts as an empty array so getPolicyID does not return null before anything is loaded or
	// set.
	FPolicyID = SBUtils.emptyArray();
	FSecurityCategories = new ArrayList();
	
	}
	
	@Override
	public void Destroy() {
		int I = 0;

		// Each category is freed one by one before the list that holds them is freed.
		for (I = 0; I <= FSecurityCategories.getCount() - 1; I++) {
			((TElACSecurityCategory) FSecurityCategories.getItem(I)).Free();
		}
		{Object temp[] = {FClassList}; SBUtils.freeAndNil(temp); FClassList = (TElACClassList)temp[0];}
		{Object temp[] = {FSecurityCategories}; SBUtils.freeAndNil(temp); FSecurityCategories = (ArrayList)temp[0];}
		{byte temp[][] = {FPolicyID}; SBUtils.releaseArray(temp); FPolicyID = temp[0];}
			super.Destroy();
		}
		
		public final void loadFromTag(TElASN1ConstrainedTag Tag) {
			TElASN1ConstrainedTag SubTag = null;
			TElASN1ConstrainedTag SubTag2 = null;
			TElACSecurityCategory SubItem = null;
			TElASN1SimpleTag SimpleTag = null;
    int I = 0;
		
		if (!Tag.checkType((byte)0x30, true)) {
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");			
		}
		
		// Two fields mean there are no categories; a third field must be the SET of categories.
		if ((Tag.getCount() != 2) && (Tag.getCount() != 3)) {
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		SimpleTag = ((TElASN1SimpleTag) Tag.getField(0));
		
		if (!SimpleTag.checkType((byte)0x80, false)) {
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");			
		}
		
		// The raw content bytes of the primitive [0] field become the policy id, with no further
		// decoding.
		FPolicyID = SimpleTag.getContent();
		
		SimpleTag = ((TElASN1SimpleTag) Tag.getField(1));
		
		if (!SimpleTag.checkType((byte)0x81, false)) {
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");			
		}
		
		// The class list parses the primitive [1] field itself.
		FClassList.loadFromTag(SimpleTag);
		
		if (Tag.getCount() == 3) {
			SubTag = ((TElASN1ConstrainedTag) Tag.getField(2));
			
			if (!SubTag.checkType((byte)0x31, true)) {
				throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");			
			}
			
			// Parsed categories are appended to any already held; the list is not cleared first.
			for (I = 0; I <= SubTag.getCount() - 1; I++) {
				SubTag2 = ((TElASN1ConstrainedTag) SubTag.getField(I));
				SubItem = new TElACSecurityCategory();
				try {
					SubItem.loadFromTag(SubTag2);
					
					FSecurityCategories.add_2(SubItem);
				}
				catch (Throwable e)
				{
					{Object temp[] = {SubItem}; SBUtils.freeAndNil(temp); SubItem = (TElACSecurityCategory)temp[0];}
					// The failing category is freed and the error rethrown; categories added on
					// earlier passes stay in the list.
					throw e;
				}
				
			}
			
		}
		
	}
	
	public final void saveToTag(TElASN1ConstrainedTag Tag) {
		TElASN1ConstrainedTag SubTag = null;
		TElASN1ConstrainedTag SubTag2 = null;
		TElASN1SimpleTag SimpleTag = null;
    int I = 0;
		
		// Writes the same layout loadFromTag reads, with field tags set to 0x80 and 0x81.
		Tag.setTagId((byte)0x30);
		SimpleTag = ((TElASN1SimpleTag) Tag.getField(Tag.addField(false)));
		SimpleTag.setTagId((byte)0x80);
		SimpleTag.setContent(FPolicyID);
		SimpleTag = ((TElASN1SimpleTag) Tag.getField(Tag.addField(false)));
		FClassList.saveToTag(SimpleTag);
		// The tag id is set after FClassList.saveToTag, so 0x81 replaces whatever id the nested
		// save wrote.
		SimpleTag.setTagId((byte)0x81);
		// The SET is written only when there is at least one category, which gives the two-field
		// form that loadFromTag accepts.
		if (FSecurityCategories.getCount() > 0) {
			SubTag = ((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)));
			SubTag.setTagId((byte)0x31);
			
			for (I = 0; I <= FSecurityCategories.getCount() - 1; I++) {
				SubTag2 = ((TElASN1ConstrainedTag) SubTag.getField(SubTag.addField(true)));			
				((TElACSecurityCategory) FSecurityCategories.getItem(I)).saveToTag(SubTag2);					
			}
			
		}
		
	}
	
	public final int addSecurityCategory(TElACSecurityCategory Value) {
		int result = 0;
		result = FSecurityCategories.add_2(Value);
		return result;
	}
	
	public final void removeSecurityCategory(int Index) {
		// An out-of-range index is ignored without error.
		if (Index < 0 || FSecurityCategories.getCount() <= Index) {
			return;
		}
		
		FSecurityCategories.removeAt(Index);
	}
	
	public byte[] getPolicyID() {
		byte[] result = new byte[0];
		result = FPolicyID;
		return result;
	}
	
	public void setPolicyID(byte[] value) {
		FPolicyID = value;
	}
	
	public TElACClassList getClassList() {
		TElACClassList result = null;
		result = FClassList;
		return result;
	}
	
	/**
	 * Returns the same count as getSecurityCategoryCount.
	 */
	public final int getSecurityCategoriesCount() {
		int result = 0;
		result = getSecurityCategoryCount();
		return result;
	}
	

	
	
	static { fpc_init_typed_consts_helper(); }
	public static void fpc_init_typed_consts_helper() {}

}
