/*
 * Single TElLzmaEnc field, null in a freshly built instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaEncFrame402 extends FpcBaseRecordType {
    public TElLzmaEnc p;

    public SBLzmaEncFrame402() {}
}
