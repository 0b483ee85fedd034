/*
 * Wraps another stream with a 256 KiB buffer that serves reads and collects writes, keeping its
 * own logical position apart from the wrapped stream. The same array holds either read-ahead data
 * (fReadLen bytes) or pending writes (fWriteLen bytes), both starting at stream offset
 * fBufferOffset. A write discards the read-ahead, and a read first flushes pending writes. Until
 * setStream supplies the wrapped stream, read, write and seek do nothing, and pending bytes reach
 * it only on flush, close or Destroy.
 */
package obnorix.XML;

import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;
import obnorix.Base.TSBSeekOrigin;

public class TElXMLBufferingStream extends TElStream  {
  private static final int cBufferSize = 262144;
  protected TElStream fStream;
  protected long fPosition;
  protected byte[] fBuffer;
  protected long fBufferOffset;
  protected long fReadLen;
  protected long fWriteLen;

  /**
   * True only when the position is past the buffered window and not before the reported length.
   */
  protected final boolean getEOF()  {
    boolean result;
    result = (fBufferOffset + fReadLen <= fPosition) && (getLength() <= fPosition);
    return result;
  }

  @Override
protected void doClose()  {
    flush();
  }

  public TElXMLBufferingStream () {
    super();
    fBuffer = new byte[cBufferSize + 1];
    fStream = null;
    fPosition = 0;
    fBufferOffset = 0;
    fReadLen = 0;
    fWriteLen = 0;
  }

  @Override
public void Destroy()  {
    flush();
    byte[][] bufferRef = new byte[][] {fBuffer};
    SBUtils.releaseArray(bufferRef);
    fBuffer = bufferRef[0];
    fStream = null;
    super.Destroy();
  }

  public final void flush()  {
    if (fWriteLen > 0 && fStream != null) {
      fStream.setPosition(fBufferOffset);
      fStream.write(fBuffer, 0, (int)fWriteLen);
      fWriteLen = 0;
    } 

  }

  @Override
public int read(byte[] buffer, int buffOffset, int count)  {
    int result = 0;
    int i = 0;
    long j = 0;
    long l = 0;

    if (fStream == null || count <= 0) {
      return result;
    } 

    if (fWriteLen > 0) {
      flush();
    } 

    result = 0;
    i = 0;
    // j is the position relative to the buffer start; if it lies inside the read-ahead window, the
    // request is served from memory, fully or in part.
    j = fPosition - fBufferOffset;
    if ((j >= 0) && (j < fReadLen)) {
      if (count <= (fReadLen - j)) {
        if (count <= 1) {
          buffer[buffOffset] = (byte)(((int)fBuffer[(int)j]) & 255);
        } 
        else
{
          SBUtils.sbMove(fBuffer, (int)j, buffer, buffOffset, count);
        } 

        fPosition += count;
        result = count;
        return result;
      } 
      else
{
        i = (int)(fReadLen - j);
        SBUtils.sbMove(fBuffer, (int)j, buffer, buffOffset, i);
        fPosition += i;
        result = i;
        count = count - i;
      } 

    } 

    // For example, with fReadLen 100, j 90 and count 30, ten bytes come from the buffer, then the
    // buffer is refilled at the new position and up to 20 more are copied. Requests of a full
    // buffer or more bypass it.
    if (count < cBufferSize) {
      fBufferOffset = fPosition;
      fStream.setPosition(fPosition);
      fReadLen = fStream.read(fBuffer, 0, cBufferSize);
      l = count > fReadLen ? fReadLen : count;
      SBUtils.sbMove(fBuffer, 0, buffer, buffOffset + i, (int)l);
      fPosition += l;
      result = result + (int)l;
    } 
    else
{
      fStream.setPosition(fPosition);
      result = result + fStream.read(buffer, buffOffset + i, count);
      fPosition = fStream.getPosition();
    } 

    return result;
  }

  @Override
public void write(byte[] buffer, int buffOffset, int count)  {
    int written = 0;

    if (fStream == null) {
      return;
    } 

    fReadLen = 0;
    if (fWriteLen > 0) {
      if (fWriteLen == cBufferSize) {
        flush();
      } 
      else
{
        // Buffered writes must stay contiguous. A write that does not start exactly at the buffer
        // end forces a flush first.
        if (fPosition != (fBufferOffset + fWriteLen)) {
          flush();
        } 

      } 

    } 

    // For example, with fWriteLen 262100 and count 100, 44 bytes fill the buffer, it is flushed,
    // and the remaining 56 start a new buffer at the updated position. Writes larger than the
    // buffer go straight to the stream.
    written = 0;
    if (fWriteLen > 0) {
      if ((fWriteLen + count) <= cBufferSize) {
        if (count <= 1) {
          fBuffer[(int)fWriteLen] = (byte)(((int)buffer[buffOffset]) & 255);
        } 
        else
{
          SBUtils.sbMove(buffer, buffOffset, fBuffer, (int)fWriteLen, count);
        } 

        fWriteLen += count;
        fPosition += count;
        return;
      } 
      else
{
        written = (int)(cBufferSize - fWriteLen);
        SBUtils.sbMove(buffer, buffOffset, fBuffer, (int)fWriteLen, written);
        fWriteLen += written;
        fPosition += written;
        count = count - written;
        flush();
      } 

    } 

    if (count <= cBufferSize) {
      fBufferOffset = fPosition;
      SBUtils.sbMove(buffer, buffOffset + written, fBuffer, (int)fWriteLen, count);
      fWriteLen = count;
      fPosition += count;
    } 
    else
{
      fStream.setPosition(fPosition);
      fStream.write(buffer, buffOffset + written, count);
      fPosition = fStream.getPosition();
    } 

  }

  @Override
public long seek(long offset, TSBSeekOrigin origin)  {
    long result = 0;

    if (fStream == null) {
      return result;
    } 

    // A zero offset with ordinal 1 reports the position without touching the stream. Ordinal 0
    // only moves the logical position, and any other seek runs on the wrapped stream from the
    // current logical position.
    if ((origin.fpcOrdinal() == 1) && (offset == 0)) {
      result = fPosition;
      return result;
    } 

    if (origin.fpcOrdinal() == 0) {
      fPosition = offset;
      result = offset;
    } 
    else
{
      fStream.setPosition(fPosition);
      result = fStream.seek(offset, origin);
      fPosition = result;
    } 

    return result;
  }

  public TElStream getStream()  {
    TElStream value = null;
    value = fStream;
    return value;
  }

  public void setStream(TElStream value)  {
    fStream = value;
  }

  public final boolean getEndOfFile()  {
    boolean result;
    result = getEOF();
    return result;
  }

  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()  {

  }
}
