/*
 * Groups stream, buffer and offset values in public fields. DataOffset, DataSize and InCount are
 * long, while InSize and InStartIndex are int, so only the long fields can hold values past
 * 2147483647. The record never copies values between the outer-prefixed pair and DataOffset and
 * DataSize.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class InternalCompleteAsyncSignPKCS7Frame extends FpcBaseRecordType {
    public long DataOffset;
    public long DataSize;
    public TElStream InStream;
    public int InSize;
    public byte[] InBuffer;
    public int InStartIndex;
    public long InCount;
    public long outerDataOffset;
    public long outerDataSize;

    public InternalCompleteAsyncSignPKCS7Frame() {}
}
