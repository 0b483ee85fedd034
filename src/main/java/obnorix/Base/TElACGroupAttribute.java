/*
 * Group attribute, using the inherited IETF attribute syntax handling with only the group type OID
 * set.
 */
package obnorix.Base;

public class TElACGroupAttribute extends TElACIetfAttrSyntaxBasedAttribute
{
	
	public TElACGroupAttribute()
	{
		
		FType = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_GROUP);
	}
	
	
	static { fpc_init_typed_consts_helper(); }
	public static void fpc_init_typed_consts_helper() {}
	
}
