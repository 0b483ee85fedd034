/*
 * Drives a U2F authenticator over HID. openHID opens the HID device, starts a channel, keeps its
 * id and the reported version and capability bytes in fields, and requires the device to report
 * U2F_V2. Every later command goes through SBU2FHID with the stored device and channel id, so
 * openHID must succeed first. registerUser and authenticateUser build a request frame, optionally
 * wink, and resend while the device asks for user presence. close and Destroy release the HID
 * device, after which the public commands raise "Device not opened".
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBThreading;
import obnorix.Base.SBUtils;

public class TElU2FHIDDevice extends TElU2FDevice
{
    protected TElHIDDevice FHIDDevice;
    /**
     * Channel id returned by u2FHIDInit and passed with every message.
     */
    protected int FCID;
    protected String FU2FVersion;
    /**
     * Capability bits reported at init; bit 0 gates wink in this class.
     */
    protected byte FCapFlags;
    protected byte FVersionInterface;
    protected byte FVersionMajor;
    protected byte FVersionMinor;
    protected byte FVersionBuild;
    /**
     * Defaults to true; when it is set and bit 0 of FCapFlags is set, registration and
     * authentication wink before sending.
     */
    protected boolean FAutoWink;

    public TElU2FHIDDevice()
    {
        FHIDDevice = null;
        FAutoWink = true;
    }

    protected boolean recognizesKey(byte KeyHandle[], String AppID)
    {
        byte AuthRequest[] = new byte[0];
        byte RequestFrame[] = new byte[0];
        byte ResponseFrame[] = new byte[0];
        int Status = 0;
        // The challenge is left empty; only the status word of the reply is read.
        AuthRequest = SBU2FCommon.u2FFormatAuthRequestMessage(SBUtils.emptyArray(), SBStrUtils.strToUTF8(AppID), KeyHandle);
        RequestFrame = SBU2FCommon.u2FFormatRequestMessageFrame((byte)2, (byte)7, (byte)0, AuthRequest, 0, AuthRequest == null ? 0 : AuthRequest.length);
        ResponseFrame = SBU2FHID.u2FHIDMessage(FHIDDevice, FCID, RequestFrame, 0, RequestFrame == null ? 0 : RequestFrame.length);
        Status = SBU2FCommon.u2FGetStatusCodeFromResponseMessageFrame(ResponseFrame, 0, ResponseFrame == null ? 0 : ResponseFrame.length) & 0xffff;
        // a check-only request answers 0x6985 when the key handle belongs to this device
        boolean flag;
        // Any other status, 0x9000 included, gives false.
        if (Status == 27013)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Returns the reply without its trailing two status bytes, so a 77-byte frame gives 75 bytes.
     * With RetryCount 2 and a device that answers 0x6985 every time, the frame is sent three times
     * with a RetryDelay sleep after each of the first two failures, and the third failure raises
     * EElU2FProtocolError. Any status other than 0x9000 or 0x6985 raises at once; RetryCount 0
     * allows one send only.
     */
    protected byte[] registerUser(String Challenge, String AppID, int RetryCount, int RetryDelay)
    {
        byte RequestMessage[] = new byte[0];
        byte RequestFrame[] = new byte[0];
        byte ResponseFrame[] = new byte[0];
        byte RegResponse[] = new byte[0];
        int Status = 0;
        int CurRetry = 0;
        RequestMessage = SBU2FCommon.u2FFormatRegistrationRequestMessage(SBStrUtils.strToUTF8(Challenge), SBStrUtils.strToUTF8(AppID));
        RequestFrame = SBU2FCommon.u2FFormatRequestMessageFrame((byte)1, (byte)0, (byte)0, RequestMessage, 0, RequestMessage == null ? 0 : RequestMessage.length);
        // Checking bit 0 here keeps wink from raising its "not supported" error.
        if (FAutoWink && (FCapFlags & 0xff & 0x1) > 0)
            wink();
        // resend while the device reports 0x6985 (user presence required), up to RetryCount times
        while (true)
        {
            ResponseFrame = SBU2FHID.u2FHIDMessage(FHIDDevice, FCID, RequestFrame, 0, RequestFrame == null ? 0 : RequestFrame.length);
            Status = SBU2FCommon.u2FGetStatusCodeFromResponseMessageFrame(ResponseFrame, 0, ResponseFrame == null ? 0 : ResponseFrame.length) & 0xffff;
            // 0x9000 means success and ends the loop.
            if (Status == 36864)
                break;
            CurRetry++;
            if (Status != 27013 || RetryCount < CurRetry)
                throw new EElU2FProtocolError(141828, Status, SBU2FCommon.u2FStatusCodeToMessage((short)Status));
            SBThreading.sleep(RetryDelay);
        }
        // Keeps everything except the last two status bytes.
        RegResponse = (byte[])system.fpc_setlength_dynarr_generic(RegResponse, new byte[(ResponseFrame == null ? 0 : ResponseFrame.length) - 2], false, true);
        SBUtils.sbMove(ResponseFrame, 0, RegResponse, 0, RegResponse == null ? 0 : RegResponse.length);
        return RegResponse;
    }

    /**
     * Follows the same flow and retry rule as registerUser, with the key handle added to the
     * request; the result is the reply minus its status word.
     */
    protected byte[] authenticateUser(String Challenge, String AppID, byte KeyHandle[], int RetryCount, int RetryDelay)
    {
        byte AuthResponse[] = new byte[0];
        byte RequestMessage[] = new byte[0];
        byte RequestFrame[] = new byte[0];
        byte ResponseFrame[] = new byte[0];
        int Status = 0;
        int CurRetry = 0;
        RequestMessage = SBU2FCommon.u2FFormatAuthRequestMessage(SBStrUtils.strToUTF8(Challenge), SBStrUtils.strToUTF8(AppID), KeyHandle);
        RequestFrame = SBU2FCommon.u2FFormatRequestMessageFrame((byte)2, (byte)3, (byte)0, RequestMessage, 0, RequestMessage == null ? 0 : RequestMessage.length);
        if (FAutoWink && (FCapFlags & 0xff & 0x1) > 0)
            wink();
        // resend while the device reports 0x6985 (user presence required), up to RetryCount times
        while (true)
        {
            ResponseFrame = SBU2FHID.u2FHIDMessage(FHIDDevice, FCID, RequestFrame, 0, RequestFrame == null ? 0 : RequestFrame.length);
            Status = SBU2FCommon.u2FGetStatusCodeFromResponseMessageFrame(ResponseFrame, 0, ResponseFrame == null ? 0 : ResponseFrame.length) & 0xffff;
            if (Status == 36864)
                break;
            CurRetry++;
            if (Status != 27013 || RetryCount < CurRetry)
                throw new EElU2FProtocolError(141828, Status, SBU2FCommon.u2FStatusCodeToMessage((short)Status));
            SBThreading.sleep(RetryDelay);
        }
        AuthResponse = (byte[])system.fpc_setlength_dynarr_generic(AuthResponse, new byte[(ResponseFrame == null ? 0 : ResponseFrame.length) - 2], false, true);
        SBUtils.sbMove(ResponseFrame, 0, AuthResponse, 0, AuthResponse == null ? 0 : AuthResponse.length);
        return AuthResponse;
    }

    /**
     * Closes any device that is already open. If a later step fails, the new device is freed and
     * the exception is rethrown, leaving FHIDDevice null so later commands report the device as
     * not opened. Channel and version fields already updated by init keep their new values.
     */
    protected final void openHID(String path)
    {
        byte Call[] = new byte[0];
        int Status = 0;
        byte vi[] = new byte[1];
        byte vma[] = new byte[1];
        byte vmi[] = new byte[1];
        byte vb[] = new byte[1];
        byte cf[] = new byte[1];
        close();
        FHIDDevice = new TElHIDDevice();
        try
        {
            FHIDDevice.open(path);
            // The one-element arrays carry the current values in and receive the values reported
            // by init.
            vi[0] = (byte)(FVersionInterface & 0xff);
            vma[0] = (byte)(FVersionMajor & 0xff);
            vmi[0] = (byte)(FVersionMinor & 0xff);
            vb[0] = (byte)(FVersionBuild & 0xff);
            cf[0] = (byte)(FCapFlags & 0xff);
            int CID = SBU2FHID.u2FHIDInit(FHIDDevice, vi, vma, vmi, vb, cf);
            FVersionInterface = (byte)(vi[0] & 0xff);
            FVersionMajor = (byte)(vma[0] & 0xff);
            FVersionMinor = (byte)(vmi[0] & 0xff);
            FVersionBuild = (byte)(vb[0] & 0xff);
            FCapFlags = (byte)(cf[0] & 0xff);
            FCID = CID;
            // A frame with instruction 3 and no data; its reply, minus the status word, is read as
            // the version string below.
            Call = SBU2FCommon.u2FFormatRequestMessageFrame((byte)3, (byte)0, (byte)0, SBUtils.emptyArray(), 0, 0);
            Call = SBU2FHID.u2FHIDMessage(FHIDDevice, FCID, Call, 0, Call == null ? 0 : Call.length);
            Status = SBU2FCommon.u2FGetStatusCodeFromResponseMessageFrame(Call, 0, Call == null ? 0 : Call.length) & 0xffff;
            if (Status != 36864)
                throw new EElU2FProtocolError(141828, Status, SBU2FCommon.u2FStatusCodeToMessage((short)Status));
            // The last two bytes are the status word, so they are left out of the version text.
            FU2FVersion = SBUtils.stringOfBytes(Call, 0, (Call == null ? 0 : Call.length) - 2);
            if (system.fpc_unicodestr_compare_equal(FU2FVersion, "U2F_V2") != 0)
                throw new EElU2FError(141832, "Unsupported U2F protocol version: %s", FU2FVersion);
        }
        catch (Throwable e)
        {
            Object tempObj[] = new Object[] {
                FHIDDevice
            };
            SBUtils.freeAndNil(tempObj);
            FHIDDevice = (TElHIDDevice)tempObj[0];
            throw e;
        }
    }

    protected void close()
    {
        if (FHIDDevice != null)
        {
            Object tempObj[] = new Object[] {
                FHIDDevice
            };
            SBUtils.freeAndNil(tempObj);
            FHIDDevice = (TElHIDDevice)tempObj[0];
        }
    }

    protected int getChannelID()
    {
        return FCID;
    }

    public void Destroy()
    {
        close();
        super.Destroy();
    }

    /**
     * The device check runs before the range check, so a closed device reports "Device not opened"
     * even for an out-of-range value; accepted times run from 0 to 30000 inclusive.
     */
    public final void lock(int Seconds)
    {
        if (FHIDDevice != null)
            if (Seconds >= 0 && Seconds <= 30000)
                SBU2FHID.u2FHIDLock(FHIDDevice, FCID, Seconds);
            else
                throw new EElU2FError(141827, "Invalid lock time");
        else
            throw new EElU2FError(141825, "Device not opened");
    }

    /**
     * A lock time of 0 is used to release the lock.
     */
    public final void unlock()
    {
        lock(0);
    }

    public final void ping(byte Data[])
    {
        if (FHIDDevice != null)
            SBU2FHID.u2FHIDPing(FHIDDevice, FCID, Data);
        else
            throw new EElU2FError(141825, "Device not opened");
    }

    public final void sync()
    {
        if (FHIDDevice != null)
            SBU2FHID.u2FHIDSync(FHIDDevice, FCID);
        else
            throw new EElU2FError(141825, "Device not opened");
    }

    public final void wink()
    {
        if (FHIDDevice != null)
        {
            if ((FCapFlags & 0xff & 0x1) == 0)
                throw new EElU2FError(141826, "Wink command not supported by the device");
            SBU2FHID.u2FHIDWink(FHIDDevice, FCID);
        } else
        {
            throw new EElU2FError(141825, "Device not opened");
        }
    }

    /**
     * Sends the caller's data unchanged on the stored channel and returns the raw reply, status
     * bytes included.
     */
    public final byte[] sendMessage(byte Data[], int Offset, int Size)
    {
        byte result[] = new byte[0];
        if (FHIDDevice != null)
            result = SBU2FHID.u2FHIDMessage(FHIDDevice, FCID, Data, Offset, Size);
        else
            throw new EElU2FError(141825, "Device not opened");
        return result;
    }

    /**
     * Forwards a command byte chosen by the caller, with its data, on the stored channel.
     */
    public final byte[] sendVendorCommand(byte Command, byte Data[], int Offset, int Size)
    {
        int cmd = Command & 0xff;
        byte result[] = new byte[0];
        if (FHIDDevice != null)
            result = SBU2FHID.u2FHIDSendCmd(FHIDDevice, FCID, (byte)cmd, Data, Offset, Size);
        else
            throw new EElU2FError(141825, "Device not opened");
        return result;
    }

    public boolean getAutoWink()
    {
        return FAutoWink;
    }

    public void setAutoWink(boolean value)
    {
        FAutoWink = value;
    }

    public byte getCapabilitiesFlags()
    {
        return (byte)(FCapFlags & 0xff);
    }

    public byte getVersionInterface()
    {
        return (byte)(FVersionInterface & 0xff);
    }

    public byte getVersionMajor()
    {
        return (byte)(FVersionMajor & 0xff);
    }

    public byte getVersionMinor()
    {
        return (byte)(FVersionMinor & 0xff);
    }

    public byte getVersionBuild()
    {
        return (byte)(FVersionBuild & 0xff);
    }

    public String getU2FVersion()
    {
        return FU2FVersion;
    }

    public TElHIDDevice getHIDDevice()
    {
        return FHIDDevice;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
