/*
 * Wraps one open HID device handle for input, output and feature transfers through SBHID, and each
 * transfer is sized to one report. open must succeed before read, write, getFeature or setFeature;
 * otherwise they throw error 149505. The report sizes they use come from FInfo, which open fills
 * from the handle it has just opened. When the caller asks for less than a report, a staging
 * buffer for that direction holds the full report; these buffers are kept between calls and
 * cleared by close.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;

public class TElHIDDevice extends TObject
{
	/**
	 * Handle returned by SBHID.hidOpenDevice; every transfer checks it with hidIsInvalidDevice
	 * before using it.
	 */
	TObject FDevice = null;
	TElHIDDeviceInfo FInfo = new TElHIDDeviceInfo();
	/**
	 * Staging buffers grow to the report length on the first short transfer and are reused after
	 * that. FFeatureBuffer is shared by getFeature and setFeature.
	 */
	byte[] FInputBuffer = new byte[0];
	byte[] FOutputBuffer = new byte[0];
	byte[] FFeatureBuffer;
	/**
	 * Passed to the SBHID read and write calls; feature transfers take no timeout.
	 */
	int FTimeout = 10000;

	static
	{
		fpc_init_typed_consts_helper();
	}

	@Override
	public void Destroy()
	{
		// The handle is released before FInfo is freed. freeAndNil gets a one-element array so it
		// can clear the reference, and that reference is then copied back into the field.
		close();
		Object[] info = new Object[1];
		info[0] = FInfo;
		SBUtils.freeAndNil(info);
		FInfo = (TElHIDDeviceInfo)info[0];
		super.Destroy();
	}

	public final void open(String path)
	{
		// Reopening releases any previous handle and staging buffers first.
		close();

		FDevice = SBHID.hidOpenDevice(path, true);

		if (!SBHID.hidIsInvalidDevice(FDevice))
		{
			// The capabilities read here set the report lengths that every transfer depends on.
			FInfo.init(path, FDevice);
		}
		else
		{
			throw new EElHIDError(149505, "Failed to open device");
		}
	}

	public final void close()
	{
		FInputBuffer = new byte[0];
		FOutputBuffer = new byte[0];
		FFeatureBuffer = new byte[0];
		// close is also reached from open and Destroy when nothing is open; in that case this
		// check skips the native close, and FDevice is nulled only after a real close.
		if (!SBHID.hidIsInvalidDevice(FDevice))
		{
			SBHID.hidCloseDevice(FDevice);
			FDevice = null;
		}
	}

	public final int read(byte[] buffer, int offset, int count)
	{
		int result = 0;

		if (!SBHID.hidIsInvalidDevice(FDevice))
		{
			// Report lengths are unsigned 16-bit, hence the mask. A zero length means the device
			// has no input reports.
			if ((FInfo.getInputReportByteLength() & 0xffff) != 0)
			{
				// Clamps count to the room left after offset: buffer length 50, offset 20 and
				// count 100 give count 30.
				count = (int)SBUtils.min((long)count, (long)(((buffer != null) ? buffer.length : 0) - offset));
				// A request shorter than one report still reads a whole report into the staging
				// buffer and copies only the first count bytes. For example, report 64 and count
				// 30 read up to 64 bytes and return at most 30.
				if ((FInfo.getInputReportByteLength() & 0xffff) > count)
				{
					int len = FInfo.getInputReportByteLength() & 0xffff;
					if (((FInputBuffer != null) ? FInputBuffer.length : 0) < len)
					{
						FInputBuffer = (byte[])system.fpc_setlength_dynarr_generic(FInputBuffer, new byte[FInfo.getInputReportByteLength() & 0xffff], false, true);
					}

					result = SBHID.hidReadTimeout(FDevice, FInputBuffer, 0,
						(FInputBuffer != null) ? FInputBuffer.length : 0, FTimeout);
					if (count < result)
					{
						result = count;
					}

					SBUtils.sbMove(FInputBuffer, 0, buffer, offset, result);
				}
				else
				{
					// Otherwise one report is read straight into the caller's buffer at offset.
					// Any extra requested space is left untouched, and the result is the value
					// hidReadTimeout returns.
					result = SBHID.hidReadTimeout(FDevice, buffer, offset,
						FInfo.getInputReportByteLength() & 0xffff, FTimeout);
				}

				return result;
			}

			throw new EElHIDError(149506, "HID device does not support reading");
		}

		throw new EElHIDError(149505, "Device not opened");
	}

	public final int write(byte[] buffer, int offset, int count)
	{
		int result = 0;

		if (!SBHID.hidIsInvalidDevice(FDevice))
		{
			if ((FInfo.getOutputReportByteLength() & 0xffff) != 0)
			{
				count = (int)SBUtils.min((long)count, (long)(((buffer != null) ? buffer.length : 0) - offset));
				// Short writes are padded. With report 64 and count 10, bytes 10 to 63 of the
				// staging buffer are zeroed and all 64 bytes are sent, so bytes left over from an
				// earlier write are not sent again.
				if ((FInfo.getOutputReportByteLength() & 0xffff) > count)
				{
					int len = FInfo.getOutputReportByteLength() & 0xffff;
					if (((FOutputBuffer != null) ? FOutputBuffer.length : 0) < len)
					{
						FOutputBuffer = (byte[])system.fpc_setlength_dynarr_generic(FOutputBuffer, new byte[FInfo.getOutputReportByteLength() & 0xffff], false, true);
					}

					SBUtils.sbMove(buffer, offset, FOutputBuffer, 0, count);
					SBUtils.zeroMemory(FOutputBuffer, count,
						((FOutputBuffer != null) ? FOutputBuffer.length : 0) - count);
					result = SBHID.hidWriteTimeout(FDevice, FOutputBuffer, 0,
						(FOutputBuffer != null) ? FOutputBuffer.length : 0, FTimeout);
				}
				else
				{
					// When count covers a full report, only the first report-length bytes from
					// offset are written and the rest of count is ignored.
					result = SBHID.hidWriteTimeout(FDevice, buffer, offset,
						FInfo.getOutputReportByteLength() & 0xffff, FTimeout);
				}

				return result;
			}

			throw new EElHIDError(149507, "HID device does not support writing");
		}

		throw new EElHIDError(149505, "Device not opened");
	}

	public final int getFeature(byte[] buffer, int offset, int count)
	{
		int result = 0;

		if (!SBHID.hidIsInvalidDevice(FDevice))
		{
			if ((FInfo.getFeatureReportByteLength() & 0xffff) != 0)
			{
				count = (int)SBUtils.min((long)count, (long)(((buffer != null) ? buffer.length : 0) - offset));
				// Same staging pattern as read, using hidGetDeviceFeature and no timeout.
				if ((FInfo.getFeatureReportByteLength() & 0xffff) > count)
				{
					int len = FInfo.getFeatureReportByteLength() & 0xffff;
					if (((FFeatureBuffer != null) ? FFeatureBuffer.length : 0) < len)
					{
						FFeatureBuffer = (byte[])system.fpc_setlength_dynarr_generic(FFeatureBuffer, new byte[FInfo.getFeatureReportByteLength() & 0xffff], false, true);
					}

					result = SBHID.hidGetDeviceFeature(FDevice, FFeatureBuffer, 0,
						(FFeatureBuffer != null) ? FFeatureBuffer.length : 0);
					if (count < result)
					{
						result = count;
					}

					SBUtils.sbMove(FFeatureBuffer, 0, buffer, offset, result);
				}
				else
				{
					result = SBHID.hidGetDeviceFeature(FDevice, buffer, offset,
						FInfo.getFeatureReportByteLength() & 0xffff);
				}

				return result;
			}

			throw new EElHIDError(149510, "HID device does not support feature reports");
		}

		throw new EElHIDError(149505, "Device not opened");
	}

	public final int setFeature(byte[] buffer, int offset, int count)
	{
		int result = 0;

		if (!SBHID.hidIsInvalidDevice(FDevice))
		{
			if ((FInfo.getFeatureReportByteLength() & 0xffff) != 0)
			{
				count = (int)SBUtils.min((long)count, (long)(((buffer != null) ? buffer.length : 0) - offset));
				if ((FInfo.getFeatureReportByteLength() & 0xffff) > count)
				{
					int len = FInfo.getFeatureReportByteLength() & 0xffff;
					if (((FFeatureBuffer != null) ? FFeatureBuffer.length : 0) < len)
					{
						FFeatureBuffer = (byte[])system.fpc_setlength_dynarr_generic(FFeatureBuffer, new byte[FInfo.getFeatureReportByteLength() & 0xffff], false, true);
					}

					// Same zero padding as write, in the staging buffer that getFeature also
					// fills.
					SBUtils.sbMove(buffer, offset, FFeatureBuffer, 0, count);
					SBUtils.zeroMemory(FFeatureBuffer, count,
						((FFeatureBuffer != null) ? FFeatureBuffer.length : 0) - count);
					result = SBHID.hidSetDeviceFeature(FDevice, FFeatureBuffer, 0,
						(FFeatureBuffer != null) ? FFeatureBuffer.length : 0);
				}
				else
				{
					result = SBHID.hidSetDeviceFeature(FDevice, buffer, offset,
						FInfo.getFeatureReportByteLength() & 0xffff);
				}

				return result;
			}

			throw new EElHIDError(149510, "HID device does not support feature reports");
		}

		throw new EElHIDError(149505, "Device not opened");
	}

	public TElHIDDeviceInfo getInfo()
	{
		TElHIDDeviceInfo result = null;
		return FInfo;
	}

	public int getTimeout()
	{
		int result = 0;
		return FTimeout;
	}

	public void setTimeout(int value)
	{
		FTimeout = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
