/*
 * A record of a byte array and an int offset, which start as null and zero.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBChSCJKNestedVars41 extends FpcBaseRecordType
{

	public byte[] Buffer;
	public int Offset;


	public SBChSCJKNestedVars41()
	{

	}

}
