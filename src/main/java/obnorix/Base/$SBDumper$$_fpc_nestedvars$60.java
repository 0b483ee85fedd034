package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * The empty frame that TElDumperEvent's nested helpers receive; it carries no state.
 */
final class $SBDumper$$_fpc_nestedvars$60 extends FpcBaseRecordType
{
	public $SBDumper$$_fpc_nestedvars$60()
	{
	}
}
