/*
 * Holds one service authentication entry: a service name, an identity name and an optional
 * auth-info string, read from a SEQUENCE of two or three fields and written back in the same
 * order. Both names are created in the constructor and filled in place by loadFromTag. saveToTag
 * writes the string as a third field only when it is non-empty.
 */
package obnorix.Base;

public class TElACSvceAuthInfo extends TSBBaseObject 
{
	protected TElGeneralName FService;
	protected TElGeneralName FIdent;
	/**
	 * Defaults to empty; a null or empty value is left out on save.
	 */
	protected String FAuthInfo;
	
	public TElGeneralName getService()
	{
		return FService;
	}
	
	public TElGeneralName getIdent()
	{
		return FIdent;
	}
	
	public String getAuthInfo()
	{
		return FAuthInfo;
	}
	
	public void setAuthInfo(String value)
	{
		FAuthInfo = value;
	}
	
	static 
	{
		fpc_init_typed_consts_helper();
	}

	public TElACSvceAuthInfo()
	{
		super();
		FService = new TElGeneralName();
		FIdent = new TElGeneralName();
		FAuthInfo = SBStrUtils.EmptyString;
	}

	public void Destroy()
	{
		Object[] ref = new Object[] { FService };
		SBUtils.freeAndNil(ref);
		FService = (TElGeneralName) ref[0];

		Object[] ref1 = new Object[] { FIdent };
		SBUtils.freeAndNil(ref1);
		FIdent = (TElGeneralName) ref1[0];

		String[] str = new String[] { FAuthInfo };
		SBUtils.releaseString(str);
		FAuthInfo = str[0];
		super.Destroy();
	}

	public final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		TElASN1ConstrainedTag tmp = null;
		
		if (!tag.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		// Two fields when the auth info is absent, three when it is present.
		if ((tag.getCount() != 2) && (tag.getCount() != 3))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		{
			tmp = (TElASN1ConstrainedTag) tag.getField(0);
			if (!FService.loadFromTag(tmp))
			{
				throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
			}
			
		}
		
		tmp = (TElASN1ConstrainedTag) tag.getField(1);
		if (!FIdent.loadFromTag(tmp))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		if (tag.getCount() == 3)
			FAuthInfo = SBUtils.stringOfBytes(((TElASN1SimpleTag) tag.getField(2)).getContent());
		
	}

	public final void saveToTag(TElASN1ConstrainedTag tag)
	{
		TElASN1SimpleTag tmp = null;
		
		tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		tmp = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		// Each name is written into a primitive field that was just added, in the same order
		// loadFromTag reads them.
		FService.saveToTag(tmp);
		tmp = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		FIdent.saveToTag(tmp);
		if ((FAuthInfo == null? 0 : FAuthInfo.length()) > 0)
			((TElASN1SimpleTag) tag.getField(tag.addField(false))).setContent(SBUtils.bytesOfString(FAuthInfo));
		
	}

	public static void fpc_init_typed_consts_helper() 
	{

	}

}
