/*
 * A record of public fields only: a jagged byte buffer, an index array, int counters and an owner
 * reference. The constructor allocates nothing, so Buffer and Index stay null until a caller
 * assigns them.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class NextSecure3SaveRDataVars extends FpcBaseRecordType
{

	public int BN;
	public int I;
	public byte[][] Buffer;
	public int[] Index;
	public int BlockSize;
	public TElDNSNextSecure3Record owner;
	public int outerI;
	public int outerBN;
	public int outerBlockSize;


	public NextSecure3SaveRDataVars()
	{

	}

}
