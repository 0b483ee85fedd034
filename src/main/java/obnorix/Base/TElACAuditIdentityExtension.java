/*
 * Extension carrying the audit identity OID and marked critical by default; everything else is
 * inherited from TElACExtension.
 */
package obnorix.Base;

public class  TElACAuditIdentityExtension extends TElACExtension 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public  void Destroy()
	{
		super.Destroy();
	}

	public TElACAuditIdentityExtension() 
	{
		super();
		
	    FCritical = true;
	    FOID = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_AUDIT_IDENTITY);
	}

	public static void fpc_init_typed_consts_helper()
	{

	}
}
