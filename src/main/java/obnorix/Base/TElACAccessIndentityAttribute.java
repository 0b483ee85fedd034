package obnorix.Base;

/**
 * A class that stores the access identity attribute with its value.
 */
public class TElACAccessIndentityAttribute extends TElACSvceAuthInfoBasedAttribute
{
	/**
	 * Constructor. Sets up the type OID to access identity.
	 */
	public TElACAccessIndentityAttribute()
	{
		super();
		// Fixes the attribute type OID to the access identity value when the object is created.
		FType = (TByteArrayConst.assign(SBAttrCert.SB_OID_AC_ACCESS_IDENTITY));
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
