package obnorix.HTTPCommon;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * An empty record with no fields; it carries no state.
 */
final class $SBHTTPSCommon$$_fpc_nestedvars$511 extends FpcBaseRecordType {
	public $SBHTTPSCommon$$_fpc_nestedvars$511()
	{
	}
}
