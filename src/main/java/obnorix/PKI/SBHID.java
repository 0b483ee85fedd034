/*
 * Gives one HID device API (enumerate, open, close, timed read and write, attributes, strings,
 * capabilities, feature reports) that checks static OS flags and forwards to SBHIDWin when the
 * Windows flag is set. On any other system each call returns a fixed default: zero, an empty
 * string, an empty list, untouched outputs or an invalid-device answer. Only the enumerate and
 * open methods run detectOS, so later calls rely on flags set by one of them; called first, the
 * others see all flags false and return defaults.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.EObnoRixError;
import obnorix.Base.SBStrUtils;

public final class SBHID {
	/**
	 * Facility base and two flag values from which the error codes below are built.
	 */
	public final static int ERROR_FACILITY_HID = 0x24000;
	public final static short ERROR_HID_ERROR_FLAG = 0x800;
	public final static short ERROR_HID_CORE_ERROR_FLAG = 0x900;
	/**
	 * Each code is the facility plus a flag plus a small number; e.g. 0x24000 + 0x800 + 1 =
	 * 0x24801. Codes with 0x800 and with 0x900 form two separate groups.
	 */
	public final static int SB_HID_ERROR_DEVICE_NOT_OPEN = (int)0x00024801L;
	public final static int SB_HID_ERROR_DEVICE_WRITE_ONLY = (int)0x00024802L;
	public final static int SB_HID_ERROR_DEVICE_READ_ONLY = (int)0x00024803L;
	public final static int SB_HID_ERROR_FAILED_SET_INPUT_BUFNUM = (int)0x00024804L;
	public final static int SB_HID_ERROR_INDEX_OUT_OF_BOUNDS = (int)0x00024805L;
	public final static int SB_HID_ERROR_DEVICE_NO_FEATURE_REPORTS = (int)0x00024806L;
	public final static int SB_HID_ERROR_INVALID_DEVICE_HANDLE = (int)0x00024901L;
	public final static int SB_HID_ERROR_INVALID_DEVICE_OBJECT_CLASS = (int)0x00024902L;
	public final static int SB_HID_ERROR_HID_LIBRARY_LOAD_FAILED = (int)0x00024910L;
	public final static int SB_HID_ERROR_SETUP_API_LIBRARY_LOAD_FAILED = (int)0x00024911L;
	public final static int SB_HID_ERROR_DEVICE_INTFS_ENUM_FAILED = (int)0x00024912L;
	public final static int SB_HID_ERROR_DEVICE_INTF_DETAIL_GET_FAILED = (int)0x00024913L;
	public final static int SB_HID_ERROR_UDEV_LIBRARY_LOAD_FAILED = (int)0x00024930L;
	public final static int SB_HID_ERROR_UDEV_INIT_FAILED = (int)0x00024931L;
	public final static int SB_HID_ERROR_UDEV_INIT_ENUM_FAILED = (int)0x00024932L;
	public final static int SB_HID_ERROR_UDEV_ADD_MATCH_SUBSYSTEM_FAILED = (int)0x00024933L;
	public final static int SB_HID_ERROR_UDEV_DEVICES_ENUM_FAILED = (int)0x00024934L;
	public final static int SB_HID_ERROR_IOKIT_LIBRARY_LOAD_FAILED = (int)0x00024950L;
	public final static int SB_HID_ERROR_IOKIT_INIT_FAILED = (int)0x00024951L;
	public final static String SHIDInvalidDeviceObjectClass = "Invalid HID device object class";
	public final static String SHIDInvalidDeviceHandle = "Invalid handle for HID device";
	final static String SFHIDIndexOutOfBounds = "Index out of bounds (%d).";
	final static String SHIDDeviceNotOpened = "Device not opened";
	final static String SHIDFailedToOpenDevice = "Failed to open device";
	final static String SHIDReadOnly = "HID device does not support writing";
	final static String SHIDWriteOnly = "HID device does not support reading";
	final static String SHIDNoFeatureReports = "HID device does not support feature reports";
	/**
	 * Platform flags are all false until detectOS runs; methods read them without detecting again.
	 */
	static boolean IsWindows;
	static boolean IsLinux;
	static boolean IsMac;
	
	/**
	 * Returns a list that SBHIDWin fills on Windows; on any other system the new list comes back
	 * as it was created.
	 */
	public final static TElHIDDeviceInfoList hidEnumerateDevices(){
		TElHIDDeviceInfoList result = null;
		TSBHIDEnumerateDevicesProc callback = new TSBHIDEnumerateDevicesProc();
		Object param_ = null;
		result = new TElHIDDeviceInfoList();
		new TSBHIDEnumerateDevicesProc().fpcDeepCopy(callback);
		// Detection runs only while no flag is set, so it happens once per successful run.
		if ((!IsWindows) && (!IsLinux) && (!IsMac)) 
			detectOS();
		if (IsWindows) 
			SBHIDWin.hidEnumerateDevices(result, callback, null);
		return result;
	}
	
	/**
	 * Callback form of enumeration: no list is passed, so results reach the caller only through
	 * the callback and param_.
	 */
	public final static void hidEnumerateDevices(final TSBHIDEnumerateDevicesProc callback, final TObject param_){
		TSBHIDEnumerateDevicesProc cb = new TSBHIDEnumerateDevicesProc();
		
		callback.fpcDeepCopy(cb);
		if ((!IsWindows) && (!IsLinux) && (!IsMac)) 
			detectOS();
		if (IsWindows) 
			SBHIDWin.hidEnumerateDevices(null, cb, param_);
	}
	
	/**
	 * Returns null when the Windows flag is not set after detection, so callers must check the
	 * result before use.
	 */
	public final static TObject hidOpenDevice(final String devicePath, final boolean nonBlocking){
		Object _hidOpenDevice_result = null;
		Object result;
		result = null;
		if ((!IsWindows) && (!IsLinux) && (!IsMac)) 
			detectOS();
		if (IsWindows) 
			result = SBHIDWin.hidOpenDevice(devicePath, nonBlocking);
		return (TObject)result;
	}
	
	/**
	 * Does not detect the OS; if no open or enumerate call ran first, the close is skipped
	 * silently.
	 */
	public final static void hidCloseDevice(final TObject device){
		if (IsWindows) 
			SBHIDWin.hidCloseDevice(device);
	}
	
	/**
	 * Returns 0 when the Windows flag is not set; otherwise the count or status comes from
	 * SBHIDWin.
	 */
	public final static int hidReadTimeout(final TObject device, byte[] buffer, final int bufIndex, final int bufSize, final int timeoutMs){
		int result = 0;
		if (IsWindows) 
			result = SBHIDWin.hidReadTimeout(device, buffer, bufIndex, bufSize, timeoutMs);
		return result;
	}
	
	public final static int hidWriteTimeout(final TObject device, final byte[] buffer, final int bufIndex, final int bufSize, final int timeoutMs){
		int result = 0;
		if (IsWindows) 
			result = SBHIDWin.hidWriteTimeout(device, buffer, bufIndex, bufSize, timeoutMs);
		return result;
	}
	
	/**
	 * Off Windows every handle counts as invalid, so a caller that checks this before use stops
	 * there.
	 */
	public final static boolean hidIsInvalidDevice(final TObject handle){
		boolean result = false;
		if (IsWindows) 
			result = SBHIDWin.hidIsInvalidDevice(handle);
		else
			result = true;
		return result;
	}
	
	/**
	 * Each output array is read before the call, so all three must be non-null with at least one
	 * element even though only their first slot is written.
	 */
	public final static void hidGetDeviceAttributes(final TObject device, final short[] vendorID, final short[] productID, final short[] versionNumber){
		if (IsWindows) 
		{
			// One-element holders take the current values in and receive the results; they are
			// copied back to the caller's arrays after the call.
			short[] vendorIDVar = new short[1];
			vendorIDVar[0] = vendorID[0];
			short[] productIDVar = new short[1];
			productIDVar[0] = productID[0];
			short[] versionNumberVar = new short[1];
			versionNumberVar[0] = versionNumber[0];
			SBHIDWin.hidGetDeviceAttributes(device, vendorIDVar, productIDVar, versionNumberVar);
			vendorID[0] = vendorIDVar[0];
			productID[0] = productIDVar[0];
			versionNumber[0] = versionNumberVar[0];
		}
	}
	
	/**
	 * Gives an empty string when the Windows flag is not set, as the manufacturer, product and
	 * indexed string getters below also do.
	 */
	public final static String hidGetDeviceSerialNumber(final TObject device){
		String result;
		result = "";
		if (IsWindows) 
			result = SBHIDWin.hidGetDeviceSerialNumber(device);
		return result;
	}
	
	public final static String hidGetDeviceManufacturer(final TObject device){
		String result;
		result = "";
		if (IsWindows) 
			result = SBHIDWin.hidGetDeviceManufacturer(device);
		return result;
	}
	
	public final static String hidGetDeviceProduct(final TObject device){
		String result;
		result = "";
		if (IsWindows) 
			result = SBHIDWin.hidGetDeviceProduct(device);
		return result;
	}
	
	public final static String hidGetDeviceIndexedString(final TObject device, final int index){
		String result;
		result = "";
		if (IsWindows) 
			result = SBHIDWin.hidGetDeviceIndexedString(device, index);
		return result;
	}
	
	/**
	 * Same holder pattern as the attributes method: all five arrays need at least one element and
	 * stay untouched off Windows.
	 */
	public final static void hidGetDeviceCapabilities(final TObject device, final short[] usagePage, final short[] usage, final short[] inputReportLength, final short[] outputReportLength, final short[] featureReportLength){
		if (IsWindows) 
		{
			short[] usagePageVar = new short[1];
			usagePageVar[0] = usagePage[0];
			short[] usageVar = new short[1];
			usageVar[0] = usage[0];
			short[] inputReportLengthVar = new short[1];
			inputReportLengthVar[0] = inputReportLength[0];
			short[] outputReportLengthVar = new short[1];
			outputReportLengthVar[0] = outputReportLength[0];
			short[] featureReportLengthVar = new short[1];
			featureReportLengthVar[0] = featureReportLength[0];
			SBHIDWin.hidGetDeviceCapabilities(device, usagePageVar, usageVar, inputReportLengthVar, outputReportLengthVar, featureReportLengthVar);
			usagePage[0] = usagePageVar[0];
			usage[0] = usageVar[0];
			inputReportLength[0] = inputReportLengthVar[0];
			outputReportLength[0] = outputReportLengthVar[0];
			featureReportLength[0] = featureReportLengthVar[0];
		}
	}
	
	/**
	 * Reads a feature report into buffer starting at startOffset; 0 comes back off Windows.
	 */
	public final static int hidGetDeviceFeature(final TObject device, byte[] buffer, final int startOffset, final int length){
		int result = 0;
		if (IsWindows) 
			result = SBHIDWin.hidGetDeviceFeature(device, buffer, startOffset, length);
		return result;
	}
	
	public final static int hidSetDeviceFeature(final TObject device, final byte[] buffer, final int startOffset, final int length){
		int result = 0;
		if (IsWindows) 
			result = SBHIDWin.hidSetDeviceFeature(device, buffer, startOffset, length);
		return result;
	}
	
	/**
	 * Sets all three flags from the lowercased os.name property and throws EObnoRixError if none
	 * of them ends up set.
	 */
	static final void detectOS(){
		String os = "";
		os = SBStrUtils.lowerCase(System.getProperty("os.name"));
		// The Windows flag is set only when the index of "win" is 1 or more; a smaller index
		// leaves it false.
		if (SBStrUtils.stringIndexOf(os, "win") < 1) 
			IsWindows = false;
		else
			IsWindows = true;
		if (SBStrUtils.stringIndexOf(os, "mac") < 1) 
			IsMac = false;
		else
			IsMac = true;
		if (SBStrUtils.stringIndexOf(os, "") < 1 && SBStrUtils.stringIndexOf(os, "") < 1 && SBStrUtils.stringIndexOf(os, "") < 1) 
			IsLinux = false;
		else
			IsLinux = true;
		if ((!IsWindows) && (!IsLinux) && (!IsMac)) 
			throw new EObnoRixError("Failed to detect OS");
	}
}
