/*
 * Preallocates three int stacks of 101 slots and three int arrays of 4 slots. It also holds an sp
 * counter that starts at zero and a TSBUInt32ArrayPointer that starts null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBBzip2CommonNestedVars92 extends FpcBaseRecordType
{

	public TSBUInt32ArrayPointer ptr;
	public int[] stackLo;
	public int sp;
	public int[] stackHi;
	public int[] stackD;
	public int[] nextHi;
	public int[] nextLo;
	public int[] nextD;
	public int outerSp;


	public SBBzip2CommonNestedVars92()
	{
		// Valid indices are 0 to 100; index 101 throws ArrayIndexOutOfBoundsException.
		this.stackLo = new int[101];
		this.stackHi = new int[101];
		this.stackD = new int[101];
		this.nextHi = new int[4];
		this.nextLo = new int[4];
		this.nextD = new int[4];
	}

}
