/*
 * Authentication info attribute: the service-auth-info based attribute with FType preset to the
 * authentication info OID.
 */
package obnorix.Base;

public class  TElACAuthenticationInfoAttribute extends TElACSvceAuthInfoBasedAttribute 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElACAuthenticationInfoAttribute() 
	{
		super();
		
	    FType = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_AUTHENTICATION_INFO);
	}

	public static void fpc_init_typed_consts_helper()
	{

	}
}
