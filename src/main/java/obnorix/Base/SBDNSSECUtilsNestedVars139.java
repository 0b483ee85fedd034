/*
 * A record of a jagged byte buffer, an index array, a byte and a start offset. The last three have
 * outer-prefixed twins. Nothing is allocated, so every array begins null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBDNSSECUtilsNestedVars139 extends FpcBaseRecordType
{

	public byte[][] Buffer;
	public int[] Index;
	public byte B;
	public byte[] Data;
	public int Start;
	public byte outerB;
	public int outerStart;
	public byte[] outerData;


	public SBDNSSECUtilsNestedVars139()
	{

	}

}
