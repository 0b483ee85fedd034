/*
 * A record bundling a DState reference with many int counters and three TSBInt32Array references.
 * Every field except s has an outer-prefixed twin of the same type. The constructor assigns
 * nothing, so the ints start at zero and the DState and array references start null. Any code that
 * indexes gLimit, gBase or gPerm must assign them first, or it gets a NullPointerException.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBBzip2CommonNestedVars2 extends FpcBaseRecordType
{

	public DState s;
	public int i;
	public int j;
	public int t;
	public int alphaSize;
	public int nGroups;
	public int nSelectors;
	public int EOB;
	public int groupNo;
	public int groupPos;
	public int nextSym;
	public int nblockMAX;
	public int nblock;
	public int es;
	public int N;
	public int curr;
	public int zt;
	public int zn;
	public int zvec;
	public int zj;
	public int gSel;
	public int gMinlen;
	public TSBInt32Array gLimit;
	public TSBInt32Array gBase;
	public TSBInt32Array gPerm;
	public int outerI;
	public int outerJ;
	public int outerT;
	public int outerAlphaSize;
	public int outerNGroups;
	public int outerNSelectors;
	public int outerEOB;
	public int outerGroupNo;
	public int outerGroupPos;
	public int outerNextSym;
	public int outerNblockMAX;
	public int outerNblock;
	public int outerEs;
	public int outerN;
	public int outerCurr;
	public int outerZt;
	public int outerZn;
	public int outerZvec;
	public int outerZj;
	public int outerGSel;
	public int outerGMinlen;
	public TSBInt32Array outerGBase;
	public TSBInt32Array outerGLimit;
	public TSBInt32Array outerGPerm;


	public SBBzip2CommonNestedVars2()
	{

	}

}
