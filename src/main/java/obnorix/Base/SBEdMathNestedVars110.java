/*
 * A record holding a single byte array s, which is null until assigned.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBEdMathNestedVars110 extends FpcBaseRecordType
{

	public byte[] s;


	public SBEdMathNestedVars110()
	{

	}

}
