/*
 * Charging identity attribute: the IetfAttrSyntax-based attribute with FType preset to the
 * charging identity OID.
 */
package obnorix.Base;

public class  TElACChargingIdentityAttribute extends TElACIetfAttrSyntaxBasedAttribute 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElACChargingIdentityAttribute() 
	{
		super();
		
	    FType = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_CHARGING_IDENTITY);
	}

	public static void fpc_init_typed_consts_helper()
	{

	}
}
