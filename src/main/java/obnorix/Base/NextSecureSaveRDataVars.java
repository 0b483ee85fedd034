/*
 * A record holding a jagged byte buffer, an index array and int bounds. Every field starts null or
 * zero because the constructor is empty.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class NextSecureSaveRDataVars extends FpcBaseRecordType
{

	public byte[][] Buffer;
	public int[] Index;
	public int I;
	public int Last;
	public int First;
	public TElDNSNextSecureRecord owner;
	public int outerI;
	public int outerFirst;
	public int outerLast;


	public NextSecureSaveRDataVars()
	{

	}

}
