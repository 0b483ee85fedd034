/*
 * Represents a DNS mail information (MINFO) resource record, which holds two mailbox domain names.
 * read lets the base class read first, then parses both names in sequence, each from the position
 * where the previous one ended. calcRData sizes the two names and saveRData writes them in the
 * same order. assign copies them between instances, and create builds an instance through a
 * procedure variable bound to a class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSMailInfoRecord extends TElDNSResourceRecord {
  protected String FMailboxForErrors;
  protected String FResponsibleMailbox;

  @Override
  protected int calcRData() {
    int Result = 0;
    // Adds both mailboxes' character counts to two fixed two-byte amounts, and a null name counts
    // as zero; for example, "rp.test" (7) and "err.test" (8) give 7 + 8 + 2 + 2 = 19.
    Result = ((FResponsibleMailbox == null) ? 0 : (FResponsibleMailbox.length())) +
      ((FMailboxForErrors == null) ? 0 : (FMailboxForErrors.length())) + 2 + 2;
    return Result;
  }

  @Override
  protected void saveRData(byte[][] buffers, int[] offsets) {
    // The responsible mailbox (RMAILBX) is written before the errors mailbox (EMAILBX), as RFC
    // 1035 lays them out; read parses them back in this same order.
    SBDNSSECUtils.writeDomainName(FResponsibleMailbox, buffers, offsets);
    SBDNSSECUtils.writeDomainName(FMailboxForErrors, buffers, offsets);
  }

  public TElDNSMailInfoRecord() {
    super();
    FMailboxForErrors = SBStrUtils.EmptyString;
    FResponsibleMailbox = SBStrUtils.EmptyString;
    setResourceType(TSBDNSResourceType.dnsMailInfo);
  }

  @Override
  public void assign(TElDNSResourceRecord resourceRecord) {
    super.assign(resourceRecord);
    // Base fields are always copied; the mailbox fields are copied only when the source is a
    // TElDNSMailInfoRecord or a subclass, and otherwise they keep their current values.
    if(resourceRecord instanceof TElDNSMailInfoRecord) {
      FMailboxForErrors = ((TElDNSMailInfoRecord)resourceRecord).FMailboxForErrors;
      FResponsibleMailbox = ((TElDNSMailInfoRecord)resourceRecord).FResponsibleMailbox;
    }
  }

  @Override
  public void read(byte[] data, short[] offset) {
    int ImmediatelyStartOffset = 0;
    // Masking keeps the start offset in 0..65535 even when the short is negative.
    ImmediatelyStartOffset = offset[0] & 0xffff;
	{
	  short[] typedParam = new short[1];
	  typedParam[0] = (short)(offset[0] & 0xffff);
      // The caller's offset receives only the position left by super.read; the advances made while
      // reading the two names are not written back.
      super.read(data, typedParam);
      offset[0] = (short)(typedParam[0] & 0xffff);
	}
    ImmediatelyStartOffset += 2;
    ImmediatelyStartOffset = ImmediatelyStartOffset & 0xffff;
    // Both names are parsed only when FData holds bytes after super.read; with null or empty data,
    // both keep their earlier values.
    if((FData == null ? 0 : FData.length) > 0) {
	{
	  short[] typedParam = new short[1];
	  typedParam[0] = (short)(ImmediatelyStartOffset & 0xffff);
      FResponsibleMailbox = SBDNSSECUtils.readDomainName(data, typedParam);
      // The second name must start where the first ended, so the cursor takes the position that
      // readDomainName left in typedParam.
      ImmediatelyStartOffset = typedParam[0] & 0xffff;
	}
	{
	  short[] typedParam = new short[1];
	  typedParam[0] = (short)(ImmediatelyStartOffset & 0xffff);
      FMailboxForErrors = SBDNSSECUtils.readDomainName(data, typedParam);
      ImmediatelyStartOffset = typedParam[0] & 0xffff;
	}
    }
  }

  public String getMailboxForErrors() {
    String Result = "";
    Result = FMailboxForErrors;
    return Result;
  }

  public void setMailboxForErrors(String value) {
    FMailboxForErrors = value;
  }

  public String getResponsibleMailbox() {
    String Result = "";
    Result = FResponsibleMailbox;
    return Result;
  }

  public void setResponsibleMailbox(String value) {
    FResponsibleMailbox = value;
  }



  /**
   * Resolves create__fpcvirtualclassmethod__ by name on __classType through a procedure variable
   * and invokes it, so creation goes through the given class instead of calling the constructor
   * directly.
   */
  public static TElDNSMailInfoRecord create(Class __classType) {
      CreateProcVar __create = new CreateProcVar();
      TElDNSMailInfoRecord __fpc_virtual_class_method_result = (TElDNSMailInfoRecord) null;
      new CreateProcVar(__classType, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(__create);
      return __create.invoke();
  }

  public static TElDNSMailInfoRecord create__fpcvirtualclassmethod__(Class __classType) {
      TElDNSMailInfoRecord __fpc_virtual_class_method_result = (TElDNSMailInfoRecord) null;
      return new TElDNSMailInfoRecord();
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

      public final TElDNSMailInfoRecord invoke() {
          return (TElDNSMailInfoRecord) invokeObjectFunc(new Object[] { });
      }

  }

  static {
      // Runs when the class is loaded; the helper it calls has an empty body.
      fpc_init_typed_consts_helper();

  }

  public static void fpc_init_typed_consts_helper() {
  }
}
