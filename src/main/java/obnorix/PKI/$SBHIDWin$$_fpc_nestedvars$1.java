package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.TObject;

/**
 * The enumeration procedure starts as an empty wrapper, so it is never null.
 */
final class $SBHIDWin$$_fpc_nestedvars$1 extends FpcBaseRecordType {
  public $SBHIDWin$$_fpc_nestedvars$1() {
    EnumProc = new TSBHIDEnumerateDevicesProc();
  }

  public TObject Data;
  public TSBHIDEnumerateDevicesProc EnumProc;

  public TElHIDDeviceInfoList List;

}
