/*
 * Models a DNS name server record whose record data is a single host name written as a domain
 * name. calcRData sizes that data and saveRData writes it through SBDNSSECUtils.writeDomainName.
 * read lets the base class parse the record first and then pulls the host name out with
 * readDomainName. The constructor fixes the resource type to dnsNameServer and starts with an
 * empty host name.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSNameServerRecord extends TElDNSResourceRecord
{
  protected String FHostName;

  protected int calcRData()
  {
    int Result = 0;
    // The size is the name's character count plus 2, so a 10-character name gives 12 and a null
    // name gives 2.
    return (((FHostName != null) ? FHostName.length() : 0) + 2);
  }

  protected void saveRData(byte[][] buffer, int[] position)
  {
    // The one-element arrays let writeDomainName replace the buffer and move the position, and
    // both are copied back so the caller sees the changes.
    byte[][] barr_buffer = new byte[1][];
    int[] iarr_position = new int[1];
    system.fpc_initialize_array_dynarr(barr_buffer, 0);
    barr_buffer[0] = buffer[0];
    iarr_position[0] = position[0];
    SBDNSSECUtils.writeDomainName(FHostName, barr_buffer, iarr_position);
    buffer[0] = barr_buffer[0];
    position[0] = iarr_position[0];
  }

  public TElDNSNameServerRecord()
  {
    super();
    FHostName = SBStrUtils.EmptyString;
    setResourceType(TSBDNSResourceType.dnsNameServer);
  }

  public void assign(TElDNSResourceRecord source)
  {
    super.assign(source);
    if (source instanceof TElDNSNameServerRecord)
    {
      FHostName = ((TElDNSNameServerRecord)(source)).FHostName;
    }
  }

  public void read(byte[] sourceBuffer, short[] offset)
  {
    // The offset is kept before the base read moves it, because the host name position is taken
    // from this starting value.
    int offset_og = (offset[0] & 0xFFFF);
    short[] iarr_offset = new short[1];
    iarr_offset[0] = (short)(offset[0] & 0xFFFF);
    super.read(sourceBuffer, iarr_offset);
    offset[0] = (short)(iarr_offset[0] & 0xFFFF);
    // The name is read starting two bytes past the record's original offset, wrapping at 65536, so
    // an offset of 40 makes it read from 42. The offset handed back to the caller stays the one
    // set by the base read.
    offset_og = (offset_og + 2) & 0xFFFF;
    SBDNSSECUtils.checkBufferBounds(sourceBuffer, (short)(offset_og & 0xFFFF));
    short[] iarr_offset1 = new short[1];
    iarr_offset1[0] = (short)(offset_og & 0xFFFF);
    String lvHostName = SBDNSSECUtils.readDomainName(sourceBuffer, iarr_offset1);
    int offset_d = (iarr_offset1[0] & 0xFFFF);
    FHostName = lvHostName;
  }

  public String getHostName()
  {
    return FHostName;
  }

  public void setHostName(String value)
  {
    FHostName = value;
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

    public final TElDNSNameServerRecord invoke()
    {
      Object[] fpcFuncArgs = null;
      fpcFuncArgs = new Object[0];
      return (TElDNSNameServerRecord)invokeObjectFunc(fpcFuncArgs);
    }
  }

  public static TElDNSNameServerRecord create(Class fpcSelf)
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
  public static TElDNSNameServerRecord create__fpcvirtualclassmethod__(Class fpcSelf)
  {
    Object Result = null;
    return new TElDNSNameServerRecord();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
