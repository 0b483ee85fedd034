/*
 * Holds what describes one HID device: its path, its strings, its vendor, product and revision
 * IDs, its usage, and the byte lengths of its input, output and feature reports. init fills it
 * either from a handle the caller has already opened or by opening the path briefly itself. The
 * report lengths then size the transfers in TElHIDDevice. Values are stored in short fields and
 * read back masked with 0xffff, so they behave as unsigned 16-bit numbers.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;

public class TElHIDDeviceInfo extends TObject
{
	String FDevicePath = "";
	String FManufacturer = "";
	String FProduct = "";
	String FSerialNumber = "";
	short FProductID = 0;
	short FRevisionNumber = 0;
	short FVendorID = 0;
	short FUsage = 0;
	short FUsagePage = 0;
	short FInputReportByteLength = (short)0;
	short FOutputReportByteLength = (short)0;
	short FFeatureReportByteLength = (short)0;

	static
	{
		fpc_init_typed_consts_helper();
	}

	@Override
	public void Destroy()
	{
		// Each string goes to SBUtils.releaseString in a one-element array so the helper can
		// replace it, and the result is stored back.
		String[] devicePath = new String[1];
		system.fpc_initialize_array_unicodestring(devicePath, 0);
		devicePath[0] = FDevicePath;
		SBUtils.releaseString(devicePath);
		FDevicePath = devicePath[0];

		String[] manufacturer = new String[1];
		system.fpc_initialize_array_unicodestring(manufacturer, 0);
		manufacturer[0] = FManufacturer;
		SBUtils.releaseString(manufacturer);
		FManufacturer = manufacturer[0];

		String[] product = new String[1];
		system.fpc_initialize_array_unicodestring(product, 0);
		product[0] = FProduct;
		SBUtils.releaseString(product);
		FProduct = product[0];

		String[] serialNumber = new String[1];
		system.fpc_initialize_array_unicodestring(serialNumber, 0);
		serialNumber[0] = FSerialNumber;
		SBUtils.releaseString(serialNumber);
		FSerialNumber = serialNumber[0];

		super.Destroy();
	}

	/**
	 * Resets the strings, IDs and usage; the three report lengths keep their values.
	 */
	public final void clear()
	{
		FDevicePath = "";
		FManufacturer = "";
		FProduct = "";
		FSerialNumber = "";
		FUsage = 0;
		FUsagePage = 0;
		FVendorID = 0;
		FProductID = 0;
		FRevisionNumber = 0;
	}

	/**
	 * Returns a new instance with the same strings, IDs and usage. Its report lengths stay at the
	 * zero defaults of a new instance.
	 */
	public final TElHIDDeviceInfo clone_2()
	{
		TElHIDDeviceInfo result = null;
		result = new TElHIDDeviceInfo();
		result.FDevicePath = FDevicePath;
		result.FManufacturer = FManufacturer;
		result.FProduct = FProduct;
		result.FSerialNumber = FSerialNumber;
		result.FProductID = (short)(FProductID & 0xffff);
		result.FRevisionNumber = (short)(FRevisionNumber & 0xffff);
		result.FVendorID = (short)(FVendorID & 0xffff);
		result.FUsage = (short)(FUsage & 0xffff);
		result.FUsagePage = (short)(FUsagePage & 0xffff);
		return result;
	}

	/**
	 * Opens the path itself, passing false as the second hidOpenDevice argument where
	 * TElHIDDevice.open passes true, reads everything, then closes the handle. Returns false if
	 * the device does not open, or if init throws and defaultExceptionHandler returns false. When
	 * the handler returns true, the exception propagates.
	 */
	public final boolean init(String devicePath)
	{
		boolean result = false;
		int i = 0;
		TObject device = null;
		result = false;
		// Clearing first means a failed open leaves empty strings and zero IDs rather than data
		// from an earlier device.
		clear();
		device = SBHID.hidOpenDevice(devicePath, false);
		if (!SBHID.hidIsInvalidDevice(device))
		{
			try
			{
				init(devicePath, device);
				result = true;
			}
			catch (Exception e)
			{
				if (SBBaseClasses.defaultExceptionHandler(e))
					throw e;
			}

			SBHID.hidCloseDevice(device);
		}

		return result;
	}

	/**
	 * Fills the fields from an open handle without closing it; the caller keeps the handle.
	 */
	public final void init(String devicePath, TObject device)
	{
		FDevicePath = devicePath;
		// Each output goes through a one-element array seeded with the current field so SBHID can
		// write into it. A slot the call does not set keeps the old value.
		short[] pUsage = new short[1];
		pUsage[0] = (short)(FUsage & 0xffff);
		short[] pUsagePage = new short[1];
		pUsagePage[0] = (short)(FUsagePage & 0xffff);
		short[] pInputReportLength = new short[1];
		pInputReportLength[0] = (short)(FInputReportByteLength & 0xffff);
		short[] pOutputReportLength = new short[1];
		pOutputReportLength[0] = (short)(FOutputReportByteLength & 0xffff);
		short[] pFeatureReportLength = new short[1];
		pFeatureReportLength[0] = (short)(FFeatureReportByteLength & 0xffff);
		SBHID.hidGetDeviceCapabilities(device, pUsagePage, pUsage, pInputReportLength,
			pOutputReportLength, pFeatureReportLength);
		// Copies the results back. The masking keeps the 16-bit pattern, so a length of 32768 is
		// stored as the short -32768 and reads as 32768 once masked.
		FUsage = (short)(pUsage[0] & 0xffff);
		FUsagePage = (short)(pUsagePage[0] & 0xffff);
		FInputReportByteLength = (short)(pInputReportLength[0] & 0xffff);
		FOutputReportByteLength = (short)(pOutputReportLength[0] & 0xffff);
		FFeatureReportByteLength = (short)(pFeatureReportLength[0] & 0xffff);
		short[] pVendorID = new short[1];
		pVendorID[0] = (short)(FVendorID & 0xffff);
		short[] pProductID = new short[1];
		pProductID[0] = (short)(FProductID & 0xffff);
		short[] pRevisionNumber = new short[1];
		pRevisionNumber[0] = (short)(FRevisionNumber & 0xffff);
		SBHID.hidGetDeviceAttributes(device, pVendorID, pProductID, pRevisionNumber);
		FVendorID = (short)(pVendorID[0] & 0xffff);
		FProductID = (short)(pProductID[0] & 0xffff);
		FRevisionNumber = (short)(pRevisionNumber[0] & 0xffff);
		FSerialNumber = SBHID.hidGetDeviceSerialNumber(device);
		FManufacturer = SBHID.hidGetDeviceManufacturer(device);
		FProduct = SBHID.hidGetDeviceProduct(device);
	}

	public String getDevicePath()
	{
		String result = "";
		return FDevicePath;
	}

	public String getManufacturer()
	{
		String result = "";
		return FManufacturer;
	}

	public String getProduct()
	{
		String result = "";
		return FProduct;
	}

	public String getSerialNumber()
	{
		String result = "";
		return FSerialNumber;
	}

	public short getVendorID()
	{
		short result = 0;
		return (short)(FVendorID & 0xffff);
	}

	public short getProductID()
	{
		short result = 0;
		return (short)(FProductID & 0xffff);
	}

	public short getRevisionNumber()
	{
		short result = 0;
		return (short)(FRevisionNumber & 0xffff);
	}

	public short getUsage()
	{
		short result = 0;
		return (short)(FUsage & 0xffff);
	}

	public short getUsagePage()
	{
		short result = 0;
		return (short)(FUsagePage & 0xffff);
	}

	/**
	 * Callers mask the result with 0xffff to get the length as a non-negative int.
	 */
	public short getInputReportByteLength()
	{
		short result = 0;
		return (short)(FInputReportByteLength & 0xffff);
	}

	public short getOutputReportByteLength()
	{
		short result = 0;
		return (short)(FOutputReportByteLength & 0xffff);
	}

	public short getFeatureReportByteLength()
	{
		short result = 0;
		return (short)(FFeatureReportByteLength & 0xffff);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
