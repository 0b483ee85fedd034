package obnorix.HTTPCommon;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * An empty record with no fields; it carries no state.
 */
final class $SBCookieMgr$$_fpc_nestedvars$109 extends FpcBaseRecordType {
	public $SBCookieMgr$$_fpc_nestedvars$109()
	{
	}
}
