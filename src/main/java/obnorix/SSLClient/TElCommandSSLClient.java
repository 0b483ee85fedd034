/*
 * Runs a line-based command and reply exchange over the connection inherited from
 * TElSimpleSSLClient. sendCmd appends CRLF to a command, sends it, then calls getReply and checks
 * the reply code against the accepted codes. getReply alternates between readReply, which scans
 * FInBuffer for a finished reply, and readFromCtl, which appends one more received chunk to
 * FInBuffer. Bytes left after a finished reply stay in FInBuffer for the next reply. Sent commands
 * and received lines are passed to the two event fields when a handler is assigned.
 */
package obnorix.SSLClient;

import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBReceivedTextDataEvent;
import obnorix.Base.TSBSentTextDataEvent;

public  class TElCommandSSLClient extends TElSimpleSSLClient
{
    /**
     * Upper bound on the bytes requested per receive in readFromCtl; starts at 1024 and only
     * setCommandBufferSize changes it.
     */
    protected int FCommandBufferSize; // int
    /**
     * Received bytes not yet consumed by a finished reply; readReply trims a reply off its front
     * and keeps whatever follows.
     */
    protected byte[] FInBuffer; // ByteArray
    /**
     * Full text of the last finished reply, all lines and their line ends included, as returned by
     * getLastReply.
     */
    protected String FLastGotString; // String
    protected TSBSentTextDataEvent FOnSent; 
    protected TSBReceivedTextDataEvent FOnReceived; 

    static
    {
        fpc_init_typed_consts_helper();
    }

    //* Protected declarations
    protected final short getReply()
    {
        // Each pass that finds no finished reply reads one more chunk and retries, so this loop
        // only ends when readReply succeeds or a read or parse throws.
        short Result = 0;
        String X = "";
        do
        {
            String[] s = new String[1];
            org.freepascal.rtl.system.fpc_initialize_array_unicodestring(s, 0);
            boolean done = readReply(s);
            X = s[0];
            if (!done)
                this.readFromCtl(false);
            else
                break;
        }
        while (true);
        FLastGotString = X;
        String[] s = new String[]{X};
        SBUtils.releaseString(s);
        X = s[0];
        // A reply under four characters cannot hold a code plus its separator, so it is rejected.
        if ((FLastGotString == null ? 0 : FLastGotString.length()) >= 4)
        {
            String[] _new = new String[]{SBStrUtils.stringSubstring(FLastGotString, 1, 3)};
            // strToIntDef gives -1 for non-numeric text, which the following check turns into an
            // exception.
            short code = (short)SBStrUtils.strToIntDef(_new[0], -1);
            SBUtils.releaseString(_new);
            if (code >= 0)
                Result = code;
            else
                throw new EElSSLCmdClientError(165889, code, "Invalid server reply");
        }
        else
            throw new EElSSLCmdClientError(165889, "Invalid server reply");
        return Result;
    }

    protected final void readFromCtl(boolean wait)
    {
        TSBInteger r;
        {
            TSBInteger temp = new TSBInteger();
            r = temp;
        }
        byte[] x = new byte[]{};
        try {
            
            // Allocates a scratch array of FCommandBufferSize bytes and passes that size in
            // through r.
            x = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(x, new byte[FCommandBufferSize], false, true);
            TSBInteger.assign(FCommandBufferSize).fpcDeepCopy(r);
            receiveData(x /*ABytes*/, r /*ASize*/, false /*ASuppressExcept*/);
            // After receiveData, r is used as the count actually received: FInBuffer grows by r
            // and that many bytes are copied onto its old end.
            int origLen = (FInBuffer == null ? 0 : FInBuffer.length);
            FInBuffer = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FInBuffer, new byte[TSBInteger.assign(TSBInteger.plus(origLen,r))], false, true);
            SBUtils.sbMove(x, 0, FInBuffer, origLen, TSBInteger.assign(r));
        }
        finally{
            // The scratch array is released even when receiveData throws.
            byte[][] s = new byte[][]{x};
            SBUtils.releaseArray(s);
            x = s[0];
        }
    }

    protected final boolean readReply(String[] reply)
    {
        // Returns false without changing FInBuffer when it holds fewer than four bytes or when no
        // further line end follows LastStart, so the caller reads more and the next call scans
        // again from offset 0.
        boolean Result = false;
        String StatusLine = "";
        byte[] TempLine = new byte[]{};
        int LastStart = 0;
        int EndLine = 0;
        int ResponseCode = 0;
        int FirstLineCode = 0;
        boolean FirstLine = false;
        reply[0] = SBStrUtils.EmptyString;
        Result = false;
        if ((FInBuffer == null ? 0 : FInBuffer.length) >= 4)
        {
            FirstLineCode = -1;
            FirstLine = true;
            LastStart = 0;
            do
            {
                // A buffer that passes 8192 bytes without yielding a finished reply is rejected.
                if ((FInBuffer == null ? 0 : FInBuffer.length) > 8192)
                    throw new EElSSLCmdClientError(165889, "Invalid server reply");
                // CRLF is searched first and a bare LF is accepted; in both cases EndLine ends up
                // just past the terminator.
                EndLine = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFByteArray), FInBuffer, LastStart);
                if (EndLine < 0)
                {
                    EndLine = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFByteArray), FInBuffer, LastStart);
                    if (EndLine < 0)
                        return Result;
                    EndLine = EndLine + 1;
                }
                else
                    EndLine = EndLine + 2;
                TempLine = SBStrUtils.sbCopy(FInBuffer /*AData*/, LastStart /*AOffset*/, EndLine - LastStart /*ASize*/);
                // Because an unfinished reply leaves the buffer as it was, lines already scanned
                // are passed to doReceived again on each rescan.
                doReceived(TempLine);
                byte[][] s = new byte[][]{TempLine};
                SBUtils.releaseArray(s);
                TempLine = s[0];
                // Example with "250-a\r\n250 b\r\n": the first line gives EndLine 7 and code 250,
                // and byte 3 is '-', so the scan goes on; the second line gives EndLine 14 and
                // byte 10 is a space, ending the reply.
                if (EndLine - LastStart >= 4)
                {
                    StatusLine = SBUtils.stringOfBytes(FInBuffer, LastStart, 3);
                    ResponseCode = SBStrUtils.strToIntDef(StatusLine,-1);
                    String[] s2 = new String[]{StatusLine};
                    SBUtils.releaseString(s2);
                    StatusLine = s2[0];
                    // Lines without a positive numeric code are treated as intermediate lines and
                    // skipped.
                    if (ResponseCode > 0)
                    {
                        if (FirstLine)
                            FirstLineCode = ResponseCode;
                        // a space after the code marks the last line of the reply
                        if (FInBuffer[LastStart + 3] - 32 == 0)
                        {
                            // The final line's code must equal the first line's code; if the first
                            // line had no code, FirstLineCode stays -1 and any later final line is
                            // rejected.
                            if ((!FirstLine) && (ResponseCode != FirstLineCode))
                                throw new EElSSLCmdClientError(165889, ResponseCode, "Invalid server reply");
                            // The reply spans from the buffer start through the final line's
                            // terminator, so it includes all earlier lines.
                            reply[0] = SBUtils.stringOfBytes(FInBuffer, 0, EndLine);
                            if ((FInBuffer == null ? 0 : FInBuffer.length) <= EndLine)
                            {
                                byte[][] s3 = new byte[][]{FInBuffer};
                                SBUtils.releaseArray(s3);
                                FInBuffer = s3[0];
                            }
                            else
                            {
                                // The bytes after the reply become the new buffer.
                                TempLine = SBStrUtils.sbCopy(FInBuffer, EndLine, (FInBuffer == null ? 0 : FInBuffer.length) - EndLine);
                                byte[][] s4 = new byte[][]{FInBuffer};
                                SBUtils.releaseArray(s4);
                                FInBuffer = s4[0];
                                FInBuffer = TempLine;
                                TempLine = new byte[]{};
                            }
                            Result = true;
                            return Result;
                        }
                    }
                }
                FirstLine = false;
                LastStart = EndLine;
            }
            while (true);
        }
        return Result;
    }

    protected final void setCommandBufferSize(int value)
    {
        // Zero and negative values are ignored, keeping the previous size.
        if (value > 0)
            FCommandBufferSize = value;
    }

    protected final boolean checkReply(short code, short[] codes)
    {
        boolean Result = false;
        int i = 0;
        // A null or empty codes array accepts every code; otherwise the loop does a linear search,
        // so code 250 with codes {220, 250} returns true.
        int high_1 = (codes == null ? 0 : codes.length) - 1;
        Result = true;
        if ((codes == null ? 0 : codes.length) == 0)
            return Result;
        i = 0 - 1;
        do
        {
            i++;
            if (codes[i] == code)
                return Result;
        }
        while (!(high_1 <= i));
        Result = false;
        return Result;
    }

    protected final void doSent(byte[] cmd)
    {
        // The handler is invoked only when its method is assigned; doReceived follows the same
        // rule.
        if (FOnSent.method.code != null)
            FOnSent.invoke(this, cmd);
    }

    protected final void doReceived(byte[] msg)
    {
        if (FOnReceived.method.code != null)
            FOnReceived.invoke(this, msg);
    }

    //* Property getters/setter
    protected int getCommandBufferSize()
    {
        return FCommandBufferSize;
    }

    //* Public declarations
    public TElCommandSSLClient()
    {
        this.FOnSent = new TSBSentTextDataEvent();
        this.FOnReceived = new TSBReceivedTextDataEvent();
        FCommandBufferSize = 1024;
    }

    @Override
    public void Destroy()
    {
        // Releases the buffered bytes and the last reply before the base teardown.
        byte[][] ss = new byte[][]{FInBuffer};
        SBUtils.releaseArray(ss);
        FInBuffer = ss[0];
        String[] s = new String[]{FLastGotString};
        SBUtils.releaseString(s);
        FLastGotString = s[0];
        super.Destroy();
    }

    public final short sendCmd(String cmd, short[] validCodes)
    {
        short Result = 0;
        byte[] s = new byte[]{};
        // Commands need an active connection; without one an error is raised before anything is
        // sent.
        if (!getActive())
            throw new EElSSLCmdClientError(73739, "Connection not present");
        try {
            
            String[] _new = new String[]{""};
            org.freepascal.rtl.system.fpc_unicodestr_concat(_new, cmd/*UnicodeString*/, "\r\n"/*UnicodeString*/);
            s = SBUtils.bytesOfString(_new[0]);
            sendData(s);
            // OnSent gets the exact bytes sent, the CRLF terminator included, and only after
            // sendData returns.
            doSent(s);
        }finally{
            byte[][] s2 = new byte[][]{s};
            SBUtils.releaseArray(s2);
            s = s2[0];
        }
        Result = getReply();
        // A code outside validCodes raises an error that names the command; getLastReply still
        // holds that reply.
        if (!checkReply(Result, validCodes))
            throw new EElSSLCmdClientError(165889, Result, "Unaccepted server reply for command %s"/*UnicodeString*/, cmd/*UnicodeString*/);
        return Result;
    }

    public String getLastReply()
    {
        return FLastGotString;
    }

    public TSBSentTextDataEvent getOnSent()
    {
        TSBSentTextDataEvent Result = null;
        // Returns a new event object filled from the stored one, so the caller gets its own
        // instance rather than the field.
        Result = new TSBSentTextDataEvent();
        FOnSent.fpcDeepCopy(Result);
        return Result;
    }

    public void setOnSent(TSBSentTextDataEvent value)
    {
        // Copies into the existing field rather than replacing it; getOnReceived and setOnReceived
        // work the same way.
        value.fpcDeepCopy(FOnSent);
    }

    public TSBReceivedTextDataEvent getOnReceived()
    {
        TSBReceivedTextDataEvent Result = null;
        Result = new TSBReceivedTextDataEvent();
        FOnReceived.fpcDeepCopy(Result);
        return Result;
    }

    public void setOnReceived(TSBReceivedTextDataEvent value)
    {
        value.fpcDeepCopy(FOnReceived);
    }

    public static void fpc_init_typed_consts_helper()
    {
        // this unit has no typed constants to initialize
    }

}
