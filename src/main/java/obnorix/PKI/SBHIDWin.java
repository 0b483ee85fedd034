package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.JNI;
import obnorix.Base.TSBBoolean;

/**
 * HID on Windows: devices of the HID interface class found with SetupAPI, opened with CreateFile
 * and read and written with overlapped I/O, their attributes, capabilities and strings from
 * HidD/HidP; all through the native bridge (JNI). A device is a TElHIDDeviceObject.
 */
public final class SBHIDWin
{
	static final int GENERIC_READ_WRITE = 0xC0000000, FILE_SHARE_READ_WRITE = 3, OPEN_EXISTING = 3,
		FILE_FLAG_OVERLAPPED = 0x40000000, ERROR_IO_PENDING = 997, STRING_BYTES = 512;

	/** Fills list with the devices, or, when list is null, hands each to enumProc until it says stop. */
	public static final void hidEnumerateDevices(TElHIDDeviceInfoList list, TSBHIDEnumerateDevicesProc enumProc, TObject data)
	{
		HIDEnumerateDevicesVars frame = new HIDEnumerateDevicesVars();
		frame.List = list;
		frame.EnumProc = enumProc;
		frame.Data = data;
		long devs = JNI.setupDiGetClassDevs();
		try
		{
			String path;
			for (int i = 0; (path = JNI.setupDiEnumDeviceInterface(devs, i)) != null; i++)
				if (!enumDevice(frame, path))
					break;
		}
		finally
		{
			JNI.setupDiDestroyDeviceInfoList(devs);
		}
	}

	/** False when the enumeration is to stop. */
	static boolean enumDevice(HIDEnumerateDevicesVars frame, String path)
	{
		TElHIDDeviceInfo info = new TElHIDDeviceInfo();
		if (!info.init(path))
		{
			info.Free();
			return true;
		}
		if (frame.List != null)
		{
			frame.List.add(info);
			return true;
		}
		TSBBoolean go = TSBBoolean.assign(true);
		try
		{
			if (frame.EnumProc.method.code != null)
				frame.EnumProc.invoke(frame.Data, info, go);
		}
		finally
		{
			info.Free();
		}
		return go.value;
	}

	/** For reading and writing with overlapped I/O, or (not nonBlocking) only to query the device. */
	public static final TObject hidOpenDevice(String devicePath, boolean nonBlocking)
	{
		long h = JNI.createFile(devicePath, nonBlocking ? GENERIC_READ_WRITE : 0, FILE_SHARE_READ_WRITE, OPEN_EXISTING,
			nonBlocking ? FILE_FLAG_OVERLAPPED : 0);
		if (h == -1)
			return null;
		TElHIDDeviceObject d = new TElHIDDeviceObject();
		d.setHandle(h);
		return d;
	}

	public static final void hidCloseDevice(TObject device)
	{
		if (!hidIsInvalidDevice(device))
		{
			JNI.closeHandle(handle(device));
			device.Free();
		}
	}

	public static final boolean hidIsInvalidDevice(TObject handle)
	{
		return !(handle instanceof TElHIDDeviceObject) || ((TElHIDDeviceObject)handle).getHandle() == -1 || ((TElHIDDeviceObject)handle).getHandle() == 0;
	}

	static long handle(TObject device)
	{
		if (!(device instanceof TElHIDDeviceObject))
			throw new EElHIDError(SBHID.SB_HID_ERROR_INVALID_DEVICE_OBJECT_CLASS, SBHID.SHIDInvalidDeviceObjectClass);
		if (hidIsInvalidDevice(device))
			throw new EElHIDError(SBHID.SB_HID_ERROR_INVALID_DEVICE_HANDLE, SBHID.SHIDInvalidDeviceHandle);
		return ((TElHIDDeviceObject)device).getHandle();
	}

	/** One input report: its length, 0 when none came in timeoutMs, -1 on an error. */
	public static final int hidReadTimeout(TObject device, byte[] buffer, int bufIndex, int bufSize, int timeoutMs)
	{
		long h = handle(device);
		JNI.OVERLAPPED ov = ((TElHIDDeviceObject)device).Overlapped;
		int[] n = new int[1];
		if (JNI.readFile(h, buffer, bufIndex, bufSize, n, ov))
			return n[0];
		if (JNI.getLastError() != ERROR_IO_PENDING)
			return -1;
		if (JNI.waitForSingleObject(ov.hEvent, timeoutMs) != 0)
		{
			JNI.cancelIo(h);
			return 0;
		}
		return JNI.getOverlappedResult(h, ov, n, false) ? n[0] : -1;
	}

	/** One output report; the bytes written, or -1. */
	public static final int hidWriteTimeout(TObject device, byte[] buffer, int bufIndex, int bufSize, int timeoutMs)
	{
		long h = handle(device);
		JNI.OVERLAPPED ov = ((TElHIDDeviceObject)device).Overlapped;
		int[] n = new int[1];
		if (JNI.writeFile(h, buffer, bufIndex, bufSize, n, ov))
			return n[0];
		if (JNI.getLastError() != ERROR_IO_PENDING)
			return -1;
		if (JNI.waitForSingleObject(ov.hEvent, timeoutMs) != 0)
		{
			JNI.cancelIo(h);
			return JNI.getOverlappedResult(h, ov, n, true) ? n[0] : -1;
		}
		return JNI.getOverlappedResult(h, ov, n, false) ? n[0] : -1;
	}

	public static final void hidGetDeviceAttributes(TObject device, short[] vendorID, short[] productID, short[] versionNumber)
	{
		JNI.hidDGetAttributes(handle(device), vendorID, productID, versionNumber);
	}

	public static final void hidGetDeviceCapabilities(TObject device, short[] usagePage, short[] usage, short[] inputReportLength,
		short[] outputReportLength, short[] featureReportLength)
	{
		JNI.hidPGetCaps(handle(device), usagePage, usage, inputReportLength, outputReportLength, featureReportLength);
	}

	public static final String hidGetDeviceManufacturer(TObject device)
	{
		JNI.Pointer b = JNI.Pointer.getInstance(STRING_BYTES);
		return text(JNI.hidDGetManufacturerString(handle(device), b, STRING_BYTES), b);
	}

	public static final String hidGetDeviceProduct(TObject device)
	{
		JNI.Pointer b = JNI.Pointer.getInstance(STRING_BYTES);
		return text(JNI.hidDGetProductString(handle(device), b, STRING_BYTES), b);
	}

	public static final String hidGetDeviceSerialNumber(TObject device)
	{
		JNI.Pointer b = JNI.Pointer.getInstance(STRING_BYTES);
		return text(JNI.hidDGetSerialNumberString(handle(device), b, STRING_BYTES), b);
	}

	public static final String hidGetDeviceIndexedString(TObject device, int index)
	{
		JNI.Pointer b = JNI.Pointer.getInstance(STRING_BYTES);
		return text(JNI.hidDGetIndexedString(handle(device), index, b, STRING_BYTES), b);
	}

	/** The UTF-16 string the driver wrote, or "" when it had none. */
	static String text(boolean ok, JNI.Pointer buf)
	{
		return ok ? buf.getContentAsString(true) : "";
	}

	/** The feature report's length, or -1 when the device refuses it. */
	public static final int hidGetDeviceFeature(TObject device, byte[] buffer, int startOffset, int length)
	{
		return JNI.hidDGetFeature(handle(device), buffer, startOffset, length) ? length : -1;
	}

	public static final int hidSetDeviceFeature(TObject device, byte[] buffer, int startOffset, int length)
	{
		return JNI.hidDSetFeature(handle(device), buffer, startOffset, length) ? length : -1;
	}
}
