/*
 * Models a DNS record of type dnsNextSecure3Param. Its record data is an algorithm byte, a flags
 * byte, a 16-bit iteration count, a one-byte salt length and then the salt. calcRData and
 * saveRData size and write that layout in order, and read lets the base class fill FData before
 * decoding the same layout from it. setSalt and assign store a clone of the salt, while getSalt
 * returns the stored array itself. OptOut is bit 0 of the flags.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSNextSecure3ParamRecord extends TElDNSResourceRecord
{
  protected byte FAlgorithm;
  protected byte FFlags;
  protected short FIterations;
  protected byte[] FSalt;

  /**
   * An 8-byte salt gives 13 bytes, and a null salt gives 5.
   */
  protected int calcRData()
  {
    int Result = 0;
    // algorithm, flags, iterations (2), salt length, salt
    return (((FSalt != null) ? FSalt.length : 0) + 5);
  }

  protected void saveRData(byte[][] buffer, int[] position)
  {
    int slen = 0;
    buffer[0][position[0]] = ((byte)(FAlgorithm & 255));
    position[0]++;
    buffer[0][position[0]] = ((byte)(FFlags & 255));
    position[0]++;
    // The iteration count is written through SBUtils.swapUInt16 with one-element holders, so that
    // call may replace the buffer and advance the position. Both are copied back before the salt
    // length is written.
    short iarr_value = ((short)(FIterations & 65535));
    byte[][] barr_result = new byte[1][];
    int[] iarr_position = new int[1];
    system.fpc_initialize_array_dynarr(barr_result, 0);
    barr_result[0] = buffer[0];
    iarr_position[0] = position[0];
    SBUtils.swapUInt16(iarr_value, barr_result, iarr_position);
    buffer[0] = barr_result[0];
    position[0] = iarr_position[0];
    slen = ((FSalt != null) ? FSalt.length : 0);
    buffer[0][position[0]] = ((byte)(slen & 255));
    position[0]++;
    // An empty salt writes only the zero length byte.
    if (slen > 0)
    {
      SBUtils.sbMove(FSalt, 0, buffer[0], position[0], slen);
      position[0] += slen;
    }
  }

  public final boolean getOptOut()
  {
    boolean Result = false;
    // Opt-out is bit 0: setOptOut clears it with & 254 or sets it with | 1, and the other seven
    // bits keep their values.
    if ((FFlags & 255 & 1) == 0)
    {
      Result = false;
    }
    else
    {
      Result = true;
    }
    return Result;
  }

  public final void setOptOut(boolean value)
  {
    if (!value)
    {
      FFlags = ((byte)(((((byte)(FFlags & 255)) & 254)) & 255));
    }
    else
    {
      FFlags = ((byte)((FFlags & 255 | 1) & 255));
    }
  }

  public final void setSalt(byte[] value)
  {
    FSalt = SBUtils.cloneArray(value);
  }

  public TElDNSNextSecure3ParamRecord()
  {
    super();
    FAlgorithm = 0;
    FFlags = 0;
    FIterations = 0;
    FSalt = new byte[0];
    setResourceType(TSBDNSResourceType.dnsNextSecure3Param);
  }

  public void assign(TElDNSResourceRecord source)
  {
    super.assign(source);
    if (source instanceof TElDNSNextSecure3ParamRecord)
    {
      FAlgorithm = ((byte)(((TElDNSNextSecure3ParamRecord)(source)).FAlgorithm & 255));
      FFlags = ((byte)(((TElDNSNextSecure3ParamRecord)(source)).FFlags & 255));
      FIterations = ((short)(((TElDNSNextSecure3ParamRecord)(source)).FIterations & 65535));
      FSalt = SBUtils.cloneArray(((TElDNSNextSecure3ParamRecord)(source)).FSalt);
    }
  }

  public void read(byte[] sourceBuffer, short[] offset)
  {
    short[] iarr_offset = new short[1];
    iarr_offset[0] = (short)(offset[0] & 0xFFFF);
    super.read(sourceBuffer, iarr_offset);
    offset[0] = (short)(iarr_offset[0] & 0xFFFF);
    // Index 4 holds the salt length, so it is checked before it is read. A non-zero length then
    // checks that the last salt byte, at 4 + length, lies inside FData, so a length of 4 checks
    // index 8.
    SBDNSSECUtils.checkBufferBounds(FData, (short)4);
    if ((FData[4] & 255) > 0)
    {
      SBDNSSECUtils.checkBufferBounds(FData, (short)((4 + (FData[4] & 255)) & 0xFFFF));
    }
    // The layout is decoded as: algorithm at 0, flags at 1, iterations from bytes 2 and 3, and the
    // salt from 5 for the length given at 4.
    FAlgorithm = ((byte)(FData[0] & 255));
    FFlags = ((byte)(FData[1] & 255));
    FIterations = ((short)(SBUtils.swapUInt16(FData, 2) & 0xFFFF));
    // FSalt is resized to the salt length before the copy, so a zero length leaves an empty salt.
    FSalt = (byte[])(system.fpc_setlength_dynarr_generic(FSalt, new byte[FData[4] & 255], false, true));
    SBUtils.sbMove(FData, 5, FSalt, 0, (FData[4] & 255));
  }

  public byte getAlgorithm()
  {
    return ((byte)(FAlgorithm & 255));
  }

  public void setAlgorithm(byte value)
  {
    FAlgorithm = ((byte)(value & 255));
  }

  public byte getFlags()
  {
    return ((byte)(FFlags & 255));
  }

  public void setFlags(byte value)
  {
    FFlags = ((byte)(value & 255));
  }

  public short getIterations()
  {
    return ((short)(FIterations & 65535));
  }

  public void setIterations(short value)
  {
    FIterations = ((short)(value & 65535));
  }

  /**
   * Returns the stored array rather than a copy, so changes made by the caller alter this record.
   */
  public byte[] getSalt()
  {
    return FSalt;
  }

  private static final class CreateProcVar extends FpcBaseProcVarType
  {
    public CreateProcVar(Object aobject, String amethodName, Class[] aparams)
    {
      super(aobject, amethodName, aparams);
    }

    public CreateProcVar(TMethod amethod)
    {
      super(amethod);
    }

    public CreateProcVar()
    {
    }

    public final TElDNSNextSecure3ParamRecord invoke()
    {
      Object[] fpcFuncArgs = null;
      fpcFuncArgs = new Object[0];
      return (TElDNSNextSecure3ParamRecord)invokeObjectFunc(fpcFuncArgs);
    }
  }

  public static TElDNSNextSecure3ParamRecord create(Class fpcSelf)
  {
    CreateProcVar fpcProcVar = new CreateProcVar();
    // bind the virtual class constructor of the given class, then invoke it
    new CreateProcVar((fpcSelf), "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(fpcProcVar);
    return fpcProcVar.invoke();
  }

  /**
   * Ignores fpcSelf and always builds this class. create finds this method by its exact name and
   * Class parameter, so renaming either one breaks that lookup.
   */
  public static TElDNSNextSecure3ParamRecord create__fpcvirtualclassmethod__(Class fpcSelf)
  {
    Object Result = null;
    return new TElDNSNextSecure3ParamRecord();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
