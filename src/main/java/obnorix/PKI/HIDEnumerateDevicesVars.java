/*
 * A record holding a data object, a device info list and an enumeration callback in EnumProc.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.TObject;

final class HIDEnumerateDevicesVars extends FpcBaseRecordType {
  /**
   * Creates EnumProc up front, so it is never null after construction; Data and List still start
   * null.
   */
  public HIDEnumerateDevicesVars() {
    EnumProc = new TSBHIDEnumerateDevicesProc();
  }

  public TObject Data;
  public TSBHIDEnumerateDevicesProc EnumProc;

  public TElHIDDeviceInfoList List;

}
