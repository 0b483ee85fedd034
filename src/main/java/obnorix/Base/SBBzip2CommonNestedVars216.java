/*
 * Holds a heap array and a weight array, created with 261 and 517 zero elements, plus two int
 * counters that start at zero.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBBzip2CommonNestedVars216 extends FpcBaseRecordType
{

	public int[] heap;
	public int[] weight;
	public int nHeap;
	public int outerNHeap;


	public SBBzip2CommonNestedVars216()
	{
		// Valid indices are 0 to 260 for heap and 0 to 516 for weight; index 261 or 517 throws
		// ArrayIndexOutOfBoundsException.
		this.heap = new int[261];
		this.weight = new int[517];
	}

}
