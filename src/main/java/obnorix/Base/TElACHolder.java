/*
 * Holds an attribute certificate holder made of up to three optional parts: a base certificate id,
 * an entity name and an object digest. loadFromTag picks the part to build from each child's
 * context tag. saveToTag writes only the parts that are set, each under its own context tag. The
 * holder frees all three parts in Destroy.
 */
package obnorix.Base;

public class TElACHolder extends TSBBaseObject
{
	/**
	 * Each of the three parts is null when absent; whatever is stored here, through loading or a
	 * setter, is freed in Destroy.
	 */
	protected TElACIssuerSerial FBaseCertID;
	protected TElGeneralNames FEntityName;
	protected TElACObjectDigestInfo FObjectDigestInfo;
	
	
	public TElACHolder()
	{
		// nothing
	}
	
	@Override
	public void Destroy() {
		{Object temp[] = {FBaseCertID}; SBUtils.freeAndNil(temp); FBaseCertID = (TElACIssuerSerial)temp[0];}
		{Object temp[] = {FEntityName}; SBUtils.freeAndNil(temp); FEntityName = (TElGeneralNames)temp[0];}
		{Object temp[] = {FObjectDigestInfo}; SBUtils.freeAndNil(temp); FObjectDigestInfo = (TElACObjectDigestInfo)temp[0];}
			super.Destroy();
		}
		
		public final void loadFromTag(TElASN1ConstrainedTag Tag) {
			TElASN1ConstrainedTag SubTag = null;
    int I = 0;
		
		// Children may come in any order and each is matched by tag id; 160, 161 and 162 are the
		// constructed context tags [0], [1] and [2] (0xA0, 0xA1, 0xA2). A repeated tag replaces
		// the earlier part with the newly parsed one, and an empty tag leaves all parts null.
		for (I = 0; I <= Tag.getCount() - 1; I++) {
			SubTag = ((TElASN1ConstrainedTag) Tag.getField(I));
			
			switch ((SubTag.getTagId() & 0xFF)) {
			case 160:
				FBaseCertID = new TElACIssuerSerial();
				try {
					FBaseCertID.loadFromTag(SubTag);
				}
				catch (Throwable e)
				{
					{Object temp[] = {FBaseCertID}; SBUtils.freeAndNil(temp); FBaseCertID = (TElACIssuerSerial)temp[0];}
					throw e;
				}
				break;
			case 161:
				FEntityName = new TElGeneralNames();
				try {
					FEntityName.loadFromTag(SubTag, false);
				}
				catch (Throwable e)
				{
					{Object temp[] = {FEntityName}; SBUtils.freeAndNil(temp); FEntityName = (TElGeneralNames)temp[0];}
					throw e;
				}
				break;
			case 162:
				FObjectDigestInfo = new TElACObjectDigestInfo();
				try {
					FObjectDigestInfo.loadFromTag(SubTag);
				}
				catch (Throwable e)
				{
					{Object temp[] = {FObjectDigestInfo}; SBUtils.freeAndNil(temp); FObjectDigestInfo = (TElACObjectDigestInfo)temp[0];}
					throw e;
				}
				break;
			// Any other tag id ends loading with an error; parts loaded from earlier children stay
			// set.
			default:
				throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
			}
		}
		
	}
	
	public final void saveToTag(TElASN1ConstrainedTag Tag) {
		TElASN1ConstrainedTag SubTag = null;
		
		// Parts are written in the order [0], [1], [2], skipping any that are null.
		Tag.setTagId((byte)0x30);
		if (FBaseCertID != null) {
			SubTag = ((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)));
			FBaseCertID.saveToTag(SubTag);
			// The tag id is set after the nested save so that the context tag replaces whatever id
			// the nested writer set; the same order is used for [1] and [2].
			SubTag.setTagId((byte)0xA0);
		}
		
		if (FEntityName != null) {
			SubTag = ((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)));
			FEntityName.saveToTag(SubTag);
			SubTag.setTagId((byte)0xA1);
		}
		
		if (FObjectDigestInfo != null) {
			SubTag = ((TElASN1ConstrainedTag) Tag.getField(Tag.addField(true)));
			FObjectDigestInfo.saveToTag(SubTag);
			SubTag.setTagId((byte)0xA2);
		}
		
	}
	
	public TElACIssuerSerial getBaseCertID() {
		TElACIssuerSerial result = null;
		result = FBaseCertID;
		return result;
	}
	
	public void setBaseCertID(TElACIssuerSerial value) {
		FBaseCertID = value;
	}
	
	public TElGeneralNames getEntityName() {
		TElGeneralNames result = null;
		result = FEntityName;
		return result;
	}
	
	public void setEntityName(TElGeneralNames value) {
		FEntityName = value;
	}
	
	public TElACObjectDigestInfo getObjectDigestInfo() {
		TElACObjectDigestInfo result = null;
		result = FObjectDigestInfo;
		return result;
	}
	
	public void setObjectDigestInfo(TElACObjectDigestInfo value) {
		FObjectDigestInfo = value;		
	}
	
	
	static { fpc_init_typed_consts_helper(); }
	public static void fpc_init_typed_consts_helper() {}
	
}
