package obnorix.PKI;

import java.util.Arrays;

import obnorix.Base.SBRandom;

/**
 * The U2FHID transport (FIDO U2F HID Protocol v1.1): a message is cut into 64-byte packets, the
 * first carrying the channel ID, the command and the length, the rest the channel ID and a
 * sequence number; on the device they go as output reports with report ID 0. Answers are put
 * together the same way from input reports; an ERROR command turns into EElU2FHIDProtocolError.
 */
public final class SBU2FHID
{
	public static final int SB_U2F_HID_ERROR_TIMEOUT = SBU2FCommon.ERROR_FACILITY_U2F | 0xC00 | 1;
	public static final int SB_U2F_HID_ERROR_DEVICE_ERROR = SBU2FCommon.ERROR_FACILITY_U2F | 0xC00 | 2;
	public static final int SB_U2F_HID_ERROR_BAD_RESPONSE = SBU2FCommon.ERROR_FACILITY_U2F | 0xC00 | 3;

	static final byte U2FHID_PING = (byte)0x81, U2FHID_MSG = (byte)0x83, U2FHID_LOCK = (byte)0x84, U2FHID_INIT = (byte)0x86,
		U2FHID_WINK = (byte)0x88, U2FHID_SYNC = (byte)0xBC, U2FHID_KEEPALIVE = (byte)0xBB, U2FHID_ERROR = (byte)0xBF;
	static final int BROADCAST_CID = 0xFFFFFFFF, PACKET = 64, FIDO_USAGE_PAGE = 0xF1D0, U2F_USAGE = 1;

	/** The HID devices whose top-level collection is the FIDO usage page's U2F authenticator. */
	public static final TElHIDDeviceInfoList u2FHIDEnumerateDevices()
	{
		TElHIDDeviceInfoList list = SBHID.hidEnumerateDevices();
		for (int i = list.getCount() - 1; i >= 0; i--)
		{
			TElHIDDeviceInfo d = list.getDeviceInfoItem(i);
			if ((d.getUsagePage() & 0xFFFF) != FIDO_USAGE_PAGE || (d.getUsage() & 0xFFFF) != U2F_USAGE)
				list.delete(i);
		}
		return list;
	}

	/**
	 * Allocates a channel: INIT on the broadcast channel with a random nonce, whose answer gives
	 * the channel ID, the protocol version, the device version and the capability flags.
	 */
	public static final int u2FHIDInit(TElHIDDevice device, byte[] versionInterface, byte[] versionMajor, byte[] versionMinor,
		byte[] versionBuild, byte[] capFlags)
	{
		byte[] nonce = new byte[8];
		SBRandom.sbRndGenerate(nonce, nonce.length);
		byte[] r = u2FHIDSendCmd(device, BROADCAST_CID, U2FHID_INIT, nonce, 0, nonce.length);
		if (r.length < 17 || !Arrays.equals(Arrays.copyOf(r, 8), nonce))
			throw new EElU2FHIDProtocolError(SB_U2F_HID_ERROR_BAD_RESPONSE, "Invalid U2FHID_INIT response");
		versionInterface[0] = r[12];
		versionMajor[0] = r[13];
		versionMinor[0] = r[14];
		versionBuild[0] = r[15];
		capFlags[0] = r[16];
		return ((r[8] & 0xFF) << 24) | ((r[9] & 0xFF) << 16) | ((r[10] & 0xFF) << 8) | (r[11] & 0xFF);
	}

	/** A raw U2F message (an APDU) and its answer. */
	public static final byte[] u2FHIDMessage(TElHIDDevice device, int cid, byte[] data, int offset, int size)
	{
		return u2FHIDSendCmd(device, cid, U2FHID_MSG, data, offset, size);
	}

	public static final void u2FHIDPing(TElHIDDevice device, int cid, byte[] data)
	{
		byte[] d = data == null ? new byte[0] : data;
		if (!Arrays.equals(u2FHIDSendCmd(device, cid, U2FHID_PING, d, 0, d.length), d))
			throw new EElU2FHIDProtocolError(SB_U2F_HID_ERROR_BAD_RESPONSE, "Ping data not echoed");
	}

	/** Sync: the device answers with the nonce it was sent. */
	public static final void u2FHIDSync(TElHIDDevice device, int cid)
	{
		byte[] nonce = new byte[1];
		SBRandom.sbRndGenerate(nonce, 1);
		if (!Arrays.equals(u2FHIDSendCmd(device, cid, U2FHID_SYNC, nonce, 0, 1), nonce))
			throw new EElU2FHIDProtocolError(SB_U2F_HID_ERROR_BAD_RESPONSE, "Invalid U2FHID_SYNC response");
	}

	public static final void u2FHIDWink(TElHIDDevice device, int cid)
	{
		u2FHIDSendCmd(device, cid, U2FHID_WINK, new byte[0], 0, 0);
	}

	/** Locks the device to the channel for seconds (0 unlocks). */
	public static final void u2FHIDLock(TElHIDDevice device, int cid, int seconds)
	{
		u2FHIDSendCmd(device, cid, U2FHID_LOCK, new byte[] {(byte)seconds}, 0, 1);
	}

	/** Sends a command on the channel and gives the answer's data. */
	public static final byte[] u2FHIDSendCmd(TElHIDDevice device, int cid, byte cmd, byte[] data, int offset, int size)
	{
		byte[] report = new byte[PACKET + 1];
		int sent = 0;
		for (int seq = -1; seq < 0 || sent < size; seq++)
		{
			Arrays.fill(report, (byte)0);
			putCID(report, cid);
			int head = seq < 0 ? 8 : 6;
			if (seq < 0)
			{
				report[5] = (byte)(cmd | 0x80);
				report[6] = (byte)(size >> 8);
				report[7] = (byte)size;
			}
			else
				report[5] = (byte)seq;
			int n = Math.min(size - sent, PACKET + 1 - head);
			System.arraycopy(data, offset + sent, report, head, n);
			sent += n;
			device.write(report, 0, report.length);
		}
		return receive(device, cid, cmd);
	}

	static void putCID(byte[] report, int cid)
	{
		for (int i = 0; i < 4; i++)
			report[1 + i] = (byte)(cid >>> (24 - 8 * i));
	}

	static byte[] receive(TElHIDDevice device, int cid, byte cmd)
	{
		byte[] report = new byte[PACKET + 1];
		byte[] r = null;
		int got = 0, seq = 0;
		while (r == null || got < r.length)
		{
			int n = device.read(report, 0, report.length);
			if (n <= 0)
				throw new EElU2FHIDTransactionAbortedError(SB_U2F_HID_ERROR_TIMEOUT, "U2F device did not answer in time");
			// reports may come with or without the report ID byte
			int at = n > PACKET ? 1 : 0;
			int c = ((report[at] & 0xFF) << 24) | ((report[at + 1] & 0xFF) << 16) | ((report[at + 2] & 0xFF) << 8) | (report[at + 3] & 0xFF);
			byte b = report[at + 4];
			if (c != cid || r == null && (b == U2FHID_KEEPALIVE || (b & 0x80) == 0))
				continue;
			if (r == null)
			{
				if (b == U2FHID_ERROR)
					throw new EElU2FHIDProtocolError(SB_U2F_HID_ERROR_DEVICE_ERROR, report[at + 7] & 0xFF, "U2F device reported error %d", report[at + 7] & 0xFF);
				if (b != (byte)(cmd | 0x80))
					throw new EElU2FHIDProtocolError(SB_U2F_HID_ERROR_BAD_RESPONSE, "Unexpected U2FHID response command");
				r = new byte[((report[at + 5] & 0xFF) << 8) | (report[at + 6] & 0xFF)];
				at += 7;
			}
			else
			{
				if ((b & 0xFF) != seq++)
					throw new EElU2FHIDProtocolError(SB_U2F_HID_ERROR_BAD_RESPONSE, "U2FHID packet out of sequence");
				at += 5;
			}
			int k = Math.min(r.length - got, n - at);
			System.arraycopy(report, at, r, got, k);
			got += k;
		}
		return r;
	}
}
