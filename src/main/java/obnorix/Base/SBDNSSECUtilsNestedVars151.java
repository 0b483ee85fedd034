/*
 * A record with no fields and a constructor that does nothing.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBDNSSECUtilsNestedVars151 extends FpcBaseRecordType
{



	public SBDNSSECUtilsNestedVars151()
	{

	}

}
