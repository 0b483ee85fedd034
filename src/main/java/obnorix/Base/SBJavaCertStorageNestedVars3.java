/*
 * A record carrying one TElJavaCertStorage owner reference, which starts null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBJavaCertStorageNestedVars3 extends FpcBaseRecordType
{

	public TElJavaCertStorage owner;


	public SBJavaCertStorageNestedVars3()
	{

	}

}
