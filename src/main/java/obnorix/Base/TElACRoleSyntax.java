/*
 * Reads and writes one role value: an optional role authority made of general names and a required
 * role name, held in a SEQUENCE. loadFromTag accepts each part either with an implicit context tag
 * or inside an explicit wrapper, and rejects input that gives no role name. saveToTag always
 * writes the implicit forms: the authority as [0] only when present, then the name as [1]. Both
 * members are owned here and freed in Destroy.
 */
package obnorix.Base;

public class TElACRoleSyntax extends TSBBaseObject 
{
	/**
	 * Null until an authority is loaded or set, and then left out on save.
	 */
	protected TElGeneralNames FRoleAuthority;
	/**
	 * Created in the constructor and filled in place by loadFromTag.
	 */
	protected TElGeneralName FRoleName;
	
	public void Destroy()
	{
		Object[] ref = new Object[] { FRoleName };
		SBUtils.freeAndNil(ref);
		FRoleName = (TElGeneralName) ref[0];

		Object[] ref1 = new Object[] { FRoleAuthority };
		SBUtils.freeAndNil(ref1);
		FRoleAuthority = (TElGeneralNames) ref1[0];

		super.Destroy();
	}
	
	public final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		boolean RoleNameAdded = false;
		TElASN1ConstrainedTag tt = null;
		TElASN1ConstrainedTag ordTag = null;
		TElASN1ConstrainedTag contTag = null;
		
		if (!tag.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		// The sequence may hold only the name, or the authority and the name.
		if ((tag.getCount() != 1) && (tag.getCount() != 2)) 
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		
		{
			RoleNameAdded = false;
			int i = 0;
			int stop = tag.getCount() - 1;
			if (i <= stop)
				do
				{
					// tt is null when the field is primitive; the wrapper branches read its single
					// inner field.
					tt = (tag.getField(i) instanceof TElASN1ConstrainedTag) ? (TElASN1ConstrainedTag) tag.getField(i) : null;
					// [0] is the role authority, [1] the role name; each may come implicit or wrapped
					switch (tag.getField(i).getTagId() & 0xFF)
					{
						// The & 0xFF mask turns the signed tag byte into the range 0 to 255, so a
						// byte of -95 matches 0xA1 below; 0x81 is the implicit [1] form, where the
						// field itself is the name.
						case 0x81: 
						{
							RoleNameAdded = FRoleName.loadFromTag(tag.getField(i));
							if (!RoleNameAdded)
							{
								throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
							}
							
							break;
						}
						
						case 0x80: 
						{
							FRoleAuthority = new TElGeneralNames();
							if (!FRoleAuthority.loadFromTag(tt, false))
							{
								Object[] ref = new Object[] { FRoleAuthority };
								SBUtils.freeAndNil(ref);
								FRoleAuthority = (TElGeneralNames) ref[0];

								throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
							}
							
							break;
						}
						
						// Explicit [1] form: the wrapper must hold exactly one inner name.
						case 0xA1: 
						{
							if (tt.getCount() != 1)
							{
								throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
							}
							
							ordTag = (TElASN1ConstrainedTag) tt.getField(0);
							RoleNameAdded = FRoleName.loadFromTag(ordTag);
							if (!RoleNameAdded)
							{
								throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
							}
							
							break;
						}
						
						// Explicit [0] form: the single inner field is loaded as the authority.
						case 0xA0: 
						{
							if (tt.getCount() != 1)
							{
								throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
							}
							
							contTag = (TElASN1ConstrainedTag) tt.getField(0);
							FRoleAuthority = new TElGeneralNames();
							if (!FRoleAuthority.loadFromTag(contTag, false))
							{
								Object[] ref = new Object[] { FRoleAuthority };
								SBUtils.freeAndNil(ref);
								FRoleAuthority = (TElGeneralNames) ref[0];

								throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
							}
							
							break;
						}
						
						default: 
						{
							throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
						
						}
					}
				}
				while (i++ != stop);
		}
		
		// A sequence holding only an authority fails here.
		if (!RoleNameAdded)
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		
	}
	
	public final void saveToTag(TElASN1ConstrainedTag tag)
	{
		TElASN1ConstrainedTag tmp = null;
		TElASN1SimpleTag tmp2 = null;
		
		tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
		if (FRoleAuthority != null)
		{
			tmp = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
			FRoleAuthority.saveToTag(tmp);
			// The ID is set after the member has written itself, so 0x80 is the final tag whatever
			// the member wrote.
			tmp.setTagId((byte) 0x80);
		}
		
		{
			tmp2 = (TElASN1SimpleTag) tag.getField(tag.addField(false));
			FRoleName.saveToTag(tmp2);
			// The name is always written, as a primitive field tagged 0x81.
			tmp2.setTagId((byte) 0x81);
		}
		
	}
	
	public TElGeneralNames getRoleAuthority()
	{
		return FRoleAuthority;
	}
	
	public void setRoleAuthority(TElGeneralNames value)
	{
		FRoleAuthority = value;
	}
	
	public TElGeneralName getRoleName()
	{
		return FRoleName;
	}
	
	public TElACRoleSyntax()
	{
		super();
		
		FRoleName = new TElGeneralName();
	}
	
	static 
	{
		fpc_init_typed_consts_helper();
	}


	
	public static void fpc_init_typed_consts_helper() 
	{

	}

}
