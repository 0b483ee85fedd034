/*
 * Holds one ArrayList reference, HashFunctions, null until a caller sets it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBMessagesFrame32 extends FpcBaseRecordType {
    public ArrayList HashFunctions;

    public SBMessagesFrame32() {}
}
