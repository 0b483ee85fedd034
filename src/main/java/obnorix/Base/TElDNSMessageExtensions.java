/*
 * Holds the option settings of a DNS message's extension record: an enabled switch plus flags,
 * payload size, response code and version, each kept at a width of 16 or 8 bits. Values can be set
 * one at a time, reset together with clear, or copied in through assign from another instance or
 * from a TElDNSExtensionsRecord. The DNSSECOK accessors read and change only the top flag bit and
 * leave the other flag bits as they are.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElDNSMessageExtensions extends TSBBaseObject
{
  protected boolean FEnabled;
  protected short FFlags;
  /**
   * The 65535 masks treat these fields as unsigned 16 bits, so a payload size of 65535 is held and
   * returned as -1 and callers read it with & 0xFFFF.
   */
  protected short FPayloadSize;
  protected short FResponseCode;
  protected byte FVersion;

  public final boolean getDNSSECOK()
  {
    boolean result = false;
    // Bit 15 of the flags: a short with that bit set, such as 0x8000 held as -32768, sign-extends
    // to an int whose & 32768 is still 32768, so the test gives true.
    if ((FFlags & 32768) == 0)
    {
      result = false;
    }
    else
    {
      result = true;
    }
    return result;
  }

  public final void setDNSSECOK(boolean value)
  {
    if (!value)
    {
      // Masking with 32767 clears only bit 15, so 0x8010 becomes 0x0010.
      FFlags = ((short)(((((short)(FFlags & 65535)) & 32767)) & 65535));
    }
    else
    {
      FFlags = ((short)(FFlags & 65535 | 32768));
    }
  }

  public void assign(TObject source)
  {
    if (source instanceof TElDNSMessageExtensions)
    {
      FEnabled = ((TElDNSMessageExtensions)(source)).FEnabled;
      FFlags = ((short)(((TElDNSMessageExtensions)(source)).FFlags & 65535));
      FPayloadSize = ((short)(((TElDNSMessageExtensions)(source)).FPayloadSize & 65535));
      FResponseCode = ((short)(((TElDNSMessageExtensions)(source)).FResponseCode & 65535));
      FVersion = ((byte)(((TElDNSMessageExtensions)(source)).FVersion & 255));
    }
    else if (source instanceof TElDNSExtensionsRecord)
    {
      FEnabled = true;
      FFlags = ((short)(((TElDNSExtensionsRecord)(source)).getFlags() & 65535));
      FPayloadSize = ((short)(((TElDNSExtensionsRecord)(source)).getPayloadSize() & 65535));
      FResponseCode = ((short)(((TElDNSExtensionsRecord)(source)).getResponseCode() & 65535));
      FVersion = ((byte)(((TElDNSExtensionsRecord)(source)).getVersion() & 255));
    }
  }

  /**
   * Returns the object to its constructed state, with the extensions disabled and every value
   * zero.
   */
  public void clear()
  {
    FEnabled = false;
    FFlags = 0;
    FPayloadSize = 0;
    FResponseCode = 0;
    FVersion = 0;
  }

  public boolean getEnabled()
  {
    return FEnabled;
  }

  public void setEnabled(boolean value)
  {
    FEnabled = value;
  }

  public short getFlags()
  {
    return ((short)(FFlags & 65535));
  }

  public void setFlags(short value)
  {
    FFlags = ((short)(value & 65535));
  }

  public short getPayloadSize()
  {
    return ((short)(FPayloadSize & 65535));
  }

  public void setPayloadSize(short value)
  {
    FPayloadSize = ((short)(value & 65535));
  }

  public short getResponseCode()
  {
    return ((short)(FResponseCode & 65535));
  }

  public void setResponseCode(short value)
  {
    FResponseCode = ((short)(value & 65535));
  }

  public byte getVersion()
  {
    return ((byte)(FVersion & 255));
  }

  public void setVersion(byte value)
  {
    FVersion = ((byte)(value & 255));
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

    public final TElDNSMessageExtensions invoke()
    {
      Object[] fpcFuncArgs = null;
      fpcFuncArgs = new Object[0];
      return (TElDNSMessageExtensions)invokeObjectFunc(fpcFuncArgs);
    }
  }

  public static TElDNSMessageExtensions create(Class fpcSelf)
  {
    CreateProcVar fpcProcVar = new CreateProcVar();
    // bind the virtual class constructor of the given class, then invoke it
    new CreateProcVar((fpcSelf), "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(fpcProcVar);
    return fpcProcVar.invoke();
  }

  /**
   * Ignores fpcSelf and always builds this class. create finds this method by its exact name and
   * its single Class parameter, so renaming either one breaks that lookup.
   */
  public static TElDNSMessageExtensions create__fpcvirtualclassmethod__(Class fpcSelf)
  {
    Object Result = null;
    return new TElDNSMessageExtensions();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
