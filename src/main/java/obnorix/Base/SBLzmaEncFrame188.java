/*
 * Just a ProbPrices int array reference, null after construction.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaEncFrame188 extends FpcBaseRecordType {
    public int[] ProbPrices;

    public SBLzmaEncFrame188() {}
}
