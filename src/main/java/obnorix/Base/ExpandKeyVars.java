/*
 * A record whose single int array is created with eight zero elements, so Buf is never null after
 * construction.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class ExpandKeyVars extends FpcBaseRecordType
{

	public int[] Buf;


	public ExpandKeyVars()
	{
		this.Buf = new int[8];
	}

}
