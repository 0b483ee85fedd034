/*
 * Packs fixed-layout records into little-endian bytes and unpacks them, optionally handing the
 * bytes over as a native pointer. Subclasses override doSerialize and doDeserialize to call the
 * write and read helpers field by field, in the same order both ways. serialize and deserialize
 * clear the shared FMemStrm, run the hook, and rewind, so the stream is reused by every call.
 * Alignment, pointer size and long-int size choose how wide each field is and how it is padded,
 * and nested structs inherit these settings from their parent.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElDynStruct extends TObject {
	
	static {
        fpc_init_typed_consts_helper();
    }

  /**
   * Native copy of the serialized bytes, created by getPointer and released by freeNativeObjects
   * or Destroy.
   */
  protected JNI.Pointer FPtr;
  /**
   * Last bytes handed to or taken from the native pointer, returned by getBuffer.
   */
  protected byte[] FBuf;

  protected final void freeNativeObjects()
  {
    if (FPtr != null)
    {
      FPtr.free();
      FPtr = null;
    }
  }

  /**
   * Scratch stream shared by all read and write helpers; serialize and deserialize clear it, so
   * only one pass may run at a time.
   */
  protected TElMemoryStream FMemStrm;
  protected int FMaxFieldLength;
  protected int FAlignment;
  protected int FPointerSize;
  protected int FLongIntSize;
  /**
   * Cached serialized length; the constructor sets -1 to mean not yet computed.
   */
  protected int FSize;

  // Fields occupy at least FMaxFieldLength bytes unless the alignment is 1
  protected final int getReadLen(int DesiredLen)
{
  int Result;
  Result = 0;
  // With alignment other than 1, a field is widened to the maximum field length: for example, a
  // maximum of 4 and a desired length of 2 gives 4 bytes. Alignment 1 packs the field at its own
  // size.
  if (FAlignment != 1)
  {
    Result = (int) SBUtils.max((long) FMaxFieldLength, DesiredLen);
  }
  else
    Result = DesiredLen;
  return Result;
}

  protected final void writeBuf(byte[] Buf)
{
  FMemStrm.write(Buf, 0, Buf != null ? Buf.length : 0);
}

protected final byte[] readBuf(int MaxLen)
{
  // Allocates MaxLen bytes and fills them from the current stream position.
  byte[] Result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[MaxLen], false, true);
  int __tempVar3__ = FMemStrm.read(Result, 0, MaxLen);
  return Result;
}

protected final void readBuf(byte[] Result, int MaxLen)
{
  int __tempVar4__ = FMemStrm.read(Result, 0, MaxLen);
}

  protected final void writeByte(byte Value)
{
  int p;
  p = Value & 0xff;
  // Only byte 0 carries the value; the rest of the padded field stays as allocated.
  byte[] Buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[getReadLen(1)], false, true);
  Buf[0] = (byte) p;
  writeBuf(Buf);
  // Passes the local buffer to SBUtils.releaseArray through a one-element array, which stands in
  // for a by-reference argument, then takes back whatever the array now holds.
  byte[][] __tempVar5__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar5__, 0);
  byte[][] __refParamArr2__ = __tempVar5__;
  __refParamArr2__[0] = Buf;
  SBUtils.releaseArray(__refParamArr2__);
  Buf = __refParamArr2__[0];
}

protected final byte readByte()
{
  byte Result = (byte) 0;
  byte[] Buf = new byte[0];
  Buf = readBuf(getReadLen(1));
  Result = (byte) (Buf[0] & 0xff);
  byte[][] __tempVar6__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar6__, 0);
  byte[][] __refParamArr3__ = __tempVar6__;
  __refParamArr3__[0] = Buf;
  SBUtils.releaseArray(__refParamArr3__);
  Buf = __refParamArr3__[0];
  return Result;
}

  protected final void writeShort(short Value)
{
  byte[] Buf = new byte[0];
  Buf = SBUtils.zeroArray(getReadLen(2));
  // Least significant byte first, so 0x1234 is written as 34 12 followed by zero padding.
  Buf[0] = (byte) (Value & 0xff);
  Buf[1] = (byte) ((Value >>> 8) & 0xff);
  writeBuf(Buf);
  byte[][] __tempVar7__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar7__, 0);
  byte[][] __refParamArr4__ = __tempVar7__;
  __refParamArr4__[0] = Buf;
  SBUtils.releaseArray(__refParamArr4__);
  Buf = __refParamArr4__[0];
}

protected final short readShort()
{
  short Result = (short) 0;
  byte[] Buf = new byte[0];
  Buf = readBuf(getReadLen(2));
  // Reads the same little-endian order that writeShort produces; padding bytes past index 1 are
  // consumed but ignored.
  Result = (short) (((Buf[1] & 0xff) << 8) | (Buf[0] & 0xff));
  byte[][] __tempVar8__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar8__, 0);
  byte[][] __refParamArr5__ = __tempVar8__;
  __refParamArr5__[0] = Buf;
  SBUtils.releaseArray(__refParamArr5__);
  Buf = __refParamArr5__[0];
  return Result;
}

  protected final void writeInt(int Value)
{
  byte[] Buf = new byte[0];
  Buf = SBUtils.zeroArray(getReadLen(4));
  Buf[3] = (byte) ((Value >>> 24) & 0xff);
  Buf[2] = (byte) ((Value >>> 16) & 0xff);
  Buf[1] = (byte) ((Value >>> 8) & 0xff);
  Buf[0] = (byte) (Value & 0xff);
  writeBuf(Buf);
  byte[][] __tempVar9__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar9__, 0);
  byte[][] __refParamArr6__ = __tempVar9__;
  __refParamArr6__[0] = Buf;
  SBUtils.releaseArray(__refParamArr6__);
  Buf = __refParamArr6__[0];
}

protected final int readInt()
{
  int Result = 0;
  byte[] Buf = new byte[0];
  Buf = readBuf(getReadLen(4));
  Result = (((((Buf[3] & 0xff) << 24) | ((Buf[2] & 0xff) << 16)) | ((Buf[1] & 0xff) << 8)) | (Buf[0] & 0xff));
  byte[][] __tempVar10__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar10__, 0);
  byte[][] __refParamArr7__ = __tempVar10__;
  __refParamArr7__[0] = Buf;
  SBUtils.releaseArray(__refParamArr7__);
  Buf = __refParamArr7__[0];
  return Result;
}

  protected final void writeLongInt(long Value)
{
  // Long-int sizes other than 8 or 4 write nothing, so the field is dropped from the layout.
  if (FLongIntSize == 8)
  {
    writeInt64(Value);
  }
  else if (FLongIntSize == 4)
    writeInt((int) Value);
}

protected final long readLongInt()
{
  long Result = 0L;
  // For sizes other than 8 or 4, nothing is read and 0 is returned; a 4-byte value is
  // sign-extended into the long.
  if (FLongIntSize == 8)
  {
    Result = readInt64();
  }
  else if (FLongIntSize == 4)
    Result = readInt();
  return Result;
}

  protected final void writeInt64(long Value)
{
  byte[] Buf = new byte[0];
  Buf = SBUtils.zeroArray(getReadLen(8));
  Buf[7] = (byte) ((Value >>> 56) & 0xff);
  Buf[6] = (byte) ((Value >>> 48) & 0xff);
  Buf[5] = (byte) ((Value >>> 40) & 0xff);
  Buf[4] = (byte) ((Value >>> 32) & 0xff);
  Buf[3] = (byte) ((Value >>> 24) & 0xff);
  Buf[2] = (byte) ((Value >>> 16) & 0xff);
  Buf[1] = (byte) ((Value >>> 8) & 0xff);
  Buf[0] = (byte) (Value & 0xff);
  writeBuf(Buf);
  byte[][] __tempVar11__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar11__, 0);
  byte[][] __refParamArr8__ = __tempVar11__;
  __refParamArr8__[0] = Buf;
  SBUtils.releaseArray(__refParamArr8__);
  Buf = __refParamArr8__[0];
}

protected final long readInt64()
{
  long Result = 0L;
  byte[] Buf = new byte[0];
  Buf = readBuf(getReadLen(8));
  // The two halves are masked to unsigned before combining, so a set top bit in the low word does
  // not spill into the high word.
  int LoI = (((((Buf[3] & 0xff) << 24) | ((Buf[2] & 0xff) << 16)) | ((Buf[1] & 0xff) << 8)) | (Buf[0] & 0xff));
  int HiI = (((((Buf[7] & 0xff) << 24) | ((Buf[6] & 0xff) << 16)) | ((Buf[5] & 0xff) << 8)) | (Buf[4] & 0xff));
  Result = (LoI & 0xFFFFFFFFL) | ((HiI & 0xFFFFFFFFL) << 32);
  byte[][] __tempVar12__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar12__, 0);
  byte[][] __refParamArr9__ = __tempVar12__;
  __refParamArr9__[0] = Buf;
  SBUtils.releaseArray(__refParamArr9__);
  Buf = __refParamArr9__[0];
  return Result;
}

  protected final void writeArray(byte[] Arr)
{
  byte[] NewArr = new byte[0];
  // Arrays longer than the maximum field length, or any array when alignment is 1, grow by their
  // length modulo the alignment: 10 bytes with alignment 4 become 12, and with alignment 1 no
  // padding is added. Shorter arrays fill a full maximum-length field.
  if (FAlignment == 1 || (Arr != null ? Arr.length : 0) > FMaxFieldLength)
  {
    int __tempVar13__ = ((Arr != null ? Arr.length : 0) % FAlignment);
    NewArr = SBUtils.zeroArray((Arr != null ? Arr.length : 0) + __tempVar13__);
  }
  else
    NewArr = SBUtils.zeroArray(FMaxFieldLength);
  // Copies the data to the front of the zeroed buffer, so padding bytes stay zero.
  int __tempVar14__ = SBUtils.sbMove(Arr, 0, NewArr, 0, (Arr != null ? Arr.length : 0));
  writeBuf(NewArr);
  byte[][] __tempVar15__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar15__, 0);
  byte[][] __refParamArr10__ = __tempVar15__;
  __refParamArr10__[0] = NewArr;
  SBUtils.releaseArray(__refParamArr10__);
  NewArr = __refParamArr10__[0];
}

protected final byte[] readArray(int Len)
{
  byte[] Result = new byte[0];
  byte[] InArr = new byte[0];
  int _Len;
  _Len = 0;
  // Computes the same padded width as writeArray so that reading consumes exactly the bytes
  // written; Len 10 with alignment 4 reads 12.
  if (FAlignment != 1)
  {
    if (FMaxFieldLength < Len)
      _Len = Len + (Len % FAlignment);
    else
      _Len = FMaxFieldLength;
  }
  else
    _Len = Len;
  InArr = readBuf(_Len);
  // Drops the padding and returns only the first Len bytes.
  Result = SBStrUtils.sbCopy(InArr, 0, Len);
  byte[][] __tempVar16__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar16__, 0);
  byte[][] __refParamArr11__ = __tempVar16__;
  __refParamArr11__[0] = InArr;
  SBUtils.releaseArray(__refParamArr11__);
  InArr = __refParamArr11__[0];
  return Result;
}

  protected final void writePtr(JNI.Pointer Ptr)
{
  if (FPointerSize == 8)
  {
    // The pointer's numeric value is stored, truncated to its low 32 bits when the pointer size is
    // 4.
    writeInt64(Ptr.getValue());
  }
  else if (FPointerSize == 4)
    writeInt((int) Ptr.getValue());
}

protected final JNI.Pointer readPtr(JNI.Pointer Result)
{
  JNI.Pointer Result_2 = null;
  long p = 0L;
  if (FPointerSize == 8)
  {
    p = readInt64();
  }
  else if (FPointerSize == 4)
    p = readInt();
  else
    throw new EObnoRixError("Unknown bitness");
  // Reuses the caller's pointer object when it already holds the decoded value, which avoids
  // creating a new instance.
  if ((Result == null) || (Result.getValue() != p))
    Result_2 = JNI.Pointer.getInstance(p);
  else
    Result_2 = Result;
  return Result_2;
}

protected final JNI.Pointer readPtr()
{
  return readPtr(null);
}

  protected final void writeStruct(TElDynStruct Struct)
{
  byte[] StructArr = new byte[0];
  // Copies this struct's layout settings into the nested struct before serializing, so its fields
  // are sized the same way as the parent's.
  Struct.setAlignment(getAlignment());
  Struct.setPointerSize(getPointerSize());
  Struct.setLongIntSize(getLongIntSize());
  StructArr = Struct.serialize();
  writeArray(StructArr);
  byte[][] __tempVar17__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar17__, 0);
  byte[][] __refParamArr12__ = __tempVar17__;
  __refParamArr12__[0] = StructArr;
  SBUtils.releaseArray(__refParamArr12__);
  StructArr = __refParamArr12__[0];
}

protected final void readStruct(TElDynStruct Struct)
{
  byte[] StructArr = new byte[0];
  Struct.setAlignment(getAlignment());
  Struct.setPointerSize(getPointerSize());
  Struct.setLongIntSize(getLongIntSize());
  // getSize may serialize the nested struct once to learn its length; that length decides how many
  // bytes readArray consumes.
  int __tempVar18__ = Struct.getSize();
  StructArr = readArray(__tempVar18__);
  Struct.deserialize(StructArr);
  byte[][] __tempVar19__ = new byte[1][];
  system.fpc_initialize_array_dynarr(__tempVar19__, 0);
  byte[][] __refParamArr13__ = __tempVar19__;
  __refParamArr13__[0] = StructArr;
  SBUtils.releaseArray(__refParamArr13__);
  StructArr = __refParamArr13__[0];
}

public final int getSize()
{
  int Result = 0;
  byte[] Serialized = new byte[0];
  // The size is computed on first use and then cached, so later changes to the field values do not
  // change the returned size.
  if (FSize < 0)
  {
    Serialized = serialize();
    FSize = Serialized != null ? Serialized.length : 0;
    byte[][] __tempVar20__ = new byte[1][];
    system.fpc_initialize_array_dynarr(__tempVar20__, 0);
    byte[][] __refParamArr14__ = __tempVar20__;
    __refParamArr14__[0] = Serialized;
    SBUtils.releaseArray(__refParamArr14__);
    Serialized = __refParamArr14__[0];
  }
  Result = FSize;
  return Result;
}

  protected void doSerialize()
{
}

protected void doDeserialize()
{
}

@Override
  public void Destroy()
{
  {
    // Frees the stream through a one-element array so that SBUtils.freeAndNil can also clear the
    // field.
    Object[] __refParamArr15__ = new Object[1];
    __refParamArr15__[0] = FMemStrm;
    SBUtils.freeAndNil(__refParamArr15__);
    FMemStrm = (TElMemoryStream) __refParamArr15__[0];
  }
  // Releases the native buffer after the stream and before the base class teardown.
  freeNativeObjects();
  super.Destroy();
}

public final byte[] serialize()
{
  byte[] Result = new byte[0];
  Result = SBUtils.emptyArray();
  // Clears the stream first so bytes from an earlier pass do not leak into this one.
  FMemStrm.clear();
  doSerialize();
  // Rewinds after the hook writes so that readBuf can copy the whole stream, then rewinds again
  // for the next user.
  FMemStrm.setPosition(0L);
  Result = readBuf((int) FMemStrm.getLength());
  FMemStrm.setPosition(0L);
  return Result;
}

public final void deserialize(byte[] Buf)
{
  FMemStrm.clear();
  // Loads the bytes into the cleared stream and rewinds it, so doDeserialize reads from the first
  // field.
  writeBuf(Buf);
  FMemStrm.setPosition(0L);
  doDeserialize();
}

public final void deserialize()
{
  if (FPtr != null)
  {
    // Copies the bytes out of the native buffer into FBuf, then parses them like any other input.
    FBuf = SBUtils.jByteArrayToByteArray(FPtr.getContent());
    deserialize(FBuf);
  }
  else
    throw new EObnoRixError("No internal data to deserialize");
}

public final JNI.Pointer getPointer()
{
  JNI.Pointer Result = null;
  // Drops any earlier native buffer before creating a new one from fresh serialized bytes.
  if (FPtr != null)
    freeNativeObjects();
  FBuf = serialize();
  // FBuf keeps the Java copy of the bytes now held natively, and getBuffer returns it.
  FPtr = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(FBuf));
  Result = FPtr;
  return Result;
}

public int getLongIntSize()  {
    int Value = 0;
    return FLongIntSize;
  }

public void setLongIntSize(int Value)  {
    FLongIntSize = Value;
  }

public int getPointerSize()  {
    int Value = 0;
    return FPointerSize;
  }

public void setPointerSize(int Value)  {
    FPointerSize = Value;
  }

public int getAlignment()  {
    int Value = 0;
    return FAlignment;
  }

public void setAlignment(int Value)  {
    FAlignment = Value;
  }

public int getMaxFieldLength()  {
    int Value = 0;
    return FMaxFieldLength;
  }

  public byte[] getBuffer()  {
    byte[] Value = new byte[0];
    return FBuf;
  }
  
  public TElDynStruct() {};

public TElDynStruct(int aAlignment, int aPointerSize, int aLongIntSize)
  {
    super();
    FMemStrm = new TElMemoryStream();
    FAlignment = aAlignment;
    FPointerSize = aPointerSize;
    FLongIntSize = aLongIntSize;
    // Marks the size as unknown so that the first getSize call serializes to compute it.
    FSize = -1;
    FPtr = null;
  }
  
  public static void fpc_init_typed_consts_helper(){
	 
    }
}
