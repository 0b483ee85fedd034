/*
 * Represents a DNS mail exchange (MX) resource record, which holds a 16-bit preference and an
 * exchange domain name. read first hands the buffer to the base class's read, then decodes the
 * preference and the name if record data was found. calcRData sizes these two fields for output
 * and saveRData writes them, preference first. assign copies the fields between instances, and
 * create builds an instance through a procedure variable bound to a class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSMailExchangeRecord extends TElDNSResourceRecord {
  protected String FExchange;
  /**
   * Stored as a signed short, so preferences from 32768 to 65535 appear negative; the & 0xffff
   * masks in this class reinterpret the value but never change its bits.
   */
  protected short FPreference;

  @Override
  protected int calcRData() {
    int Result = 0;
    // Adds two fixed two-byte amounts to the exchange's character count, and a null name counts as
    // zero; for example, "mail.test" (9 characters) gives 9 + 2 + 2 = 13.
    Result = ((FExchange == null) ? 0 : (FExchange.length())) + 2 + 2;
    return Result;
  }

  @Override
  protected void saveRData(byte[][] buffers, int[] offsets) {
    SBUtils.swapUInt16(((short)(FPreference & 0xffff)), buffers, offsets);
    SBDNSSECUtils.writeDomainName(FExchange, buffers, offsets);
  }

  public TElDNSMailExchangeRecord() {
    super();
    FExchange = SBStrUtils.EmptyString;
    FPreference = (short)0;
    setResourceType(TSBDNSResourceType.dnsMailExchange);
  }

  @Override
  public void assign(TElDNSResourceRecord resourceRecord) {
    super.assign(resourceRecord);
    if(resourceRecord instanceof TElDNSMailExchangeRecord) {
      FExchange = ((TElDNSMailExchangeRecord)resourceRecord).FExchange;
      FPreference = (short)(((TElDNSMailExchangeRecord)resourceRecord).FPreference & 0xffff);
    }
  }

  @Override
  public void read(byte[] data, short[] offset) {
    int ImmediatelyStartOffset = 0;
    // Records where the record began; the mask turns the signed short into 0..65535 so that
    // offsets above 32767 stay positive.
    ImmediatelyStartOffset = offset[0] & 0xffff;
	{
	  short[] typedParam = new short[1];
	  typedParam[0] = (short)(offset[0] & 0xffff);
      // super.read gets its own one-element array, and its advanced position is copied back to the
      // caller's offset; later moves of the local cursor are not written back.
      super.read(data, typedParam);
      offset[0] = (short)(typedParam[0] & 0xffff);
	}
    ImmediatelyStartOffset += 2;
    ImmediatelyStartOffset = ImmediatelyStartOffset & 0xffff;
    // Fields are decoded only when FData is non-null and non-empty after super.read; otherwise
    // preference and exchange keep their earlier values.
    if((FData == null ? 0 : FData.length) > 0) {
	  // The cursor is bounds-checked before each of the two field reads.
	  SBDNSSECUtils.checkBufferBounds(data, (short)ImmediatelyStartOffset);
      FPreference = (short)(SBUtils.swapUInt16(data,ImmediatelyStartOffset) & 0xffff);
      ImmediatelyStartOffset += 2;
      ImmediatelyStartOffset = ImmediatelyStartOffset & 0xffff;
  	SBDNSSECUtils.checkBufferBounds(data, (short)ImmediatelyStartOffset);
	{
	  short[] typedParam = new short[1];
	  typedParam[0] = (short)(ImmediatelyStartOffset & 0xffff);
      FExchange = SBDNSSECUtils.readDomainName(data, typedParam);
      // readDomainName moves typedParam past the name it consumed, and that position becomes the
      // local cursor.
      ImmediatelyStartOffset = typedParam[0] & 0xffff;
	}
    }
  }

  public String getExchange() {
    String Result = "";
    Result = FExchange;
    return Result;
  }

  public void setExchange(String value) {
    FExchange = value;
  }

  public short getPreference() {
    short Result = (short)0;
    Result = (short)(FPreference & 0xffff);
    return Result;
  }

  public void setPreference(short value) {
    FPreference = (short)(value & 0xffff);
  }



  /**
   * Builds a procedure variable that names create__fpcvirtualclassmethod__ with one Class
   * parameter on __classType, copies it into __create and invokes it, so creation goes through
   * __classType instead of a direct constructor call.
   */
  public static TElDNSMailExchangeRecord create(Class __classType) {
      CreateProcVar __create = new CreateProcVar();
      TElDNSMailExchangeRecord __fpc_virtual_class_method_result = (TElDNSMailExchangeRecord) null;
      new CreateProcVar(__classType, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(__create);
      return __create.invoke();
  }

  public static TElDNSMailExchangeRecord create__fpcvirtualclassmethod__(Class __classType) {
      TElDNSMailExchangeRecord __fpc_virtual_class_method_result = (TElDNSMailExchangeRecord) null;
      return new TElDNSMailExchangeRecord();
  }

  private final static class CreateProcVar extends FpcBaseProcVarType {
      public CreateProcVar(Object data, String methodCode, Class[] methodCodeArgs) {
          super(data, methodCode, methodCodeArgs);
      }

      public CreateProcVar(TMethod tMethod) {
          super(tMethod);
      }

      public CreateProcVar() {
      }

      public final TElDNSMailExchangeRecord invoke() {
          return (TElDNSMailExchangeRecord) invokeObjectFunc(new Object[] { });
      }

  }

  static {
      fpc_init_typed_consts_helper();

  }

  public static void fpc_init_typed_consts_helper() {
  }
}
