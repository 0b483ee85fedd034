/*
 * A record of an EState reference, int cost and selector values, two shorts and three array
 * references. Every field except s is mirrored by an outer-prefixed field of the same type.
 * Nothing is allocated here, so every reference starts null and every number starts at zero.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBBzip2CommonNestedVars300 extends FpcBaseRecordType
{

	public short icv;
	public TSBUInt16onUInt32Array mtfv;
	public int gs;
	public int cost01;
	public EState s;
	public int cost23;
	public int cost45;
	public int bt;
	public short mtfv_i;
	public TSBByteArray s_len_sel_selCtr;
	public TSBInt32Array s_code_sel_selCtr;
	public int outerGs;
	public int outerBt;
	public TSBUInt16onUInt32Array outerMtfv;
	public int outerCost01;
	public int outerCost23;
	public int outerCost45;
	public short outerIcv;
	public short outerMtfv_i;
	public TSBByteArray outerS_len_sel_selCtr;
	public TSBInt32Array outerS_code_sel_selCtr;


	public SBBzip2CommonNestedVars300()
	{

	}

}
