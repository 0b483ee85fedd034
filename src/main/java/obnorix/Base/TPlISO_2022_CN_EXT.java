/*
 * Extends the ISO-2022-CN layout to nine component charsets: TPlASCII, TPlGB_2312 and
 * TPlCNS_11643_1 through TPlCNS_11643_7, spread over four groups. As in TPlISO_2022_CN, each
 * getter returns one entry by index, either from a static array or from an SBChSCJK table with the
 * ISO_2022_CN_EXT prefix. The counts returned must match those arrays.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlISO_2022_CN_EXT extends TPlCustomISO_2022Charset
{
  static Class<? extends TPlCharset>[] charsetClasses = new Class[9];
  /**
   * Nine group numbers, one for each entry of charsetClasses in the same order.
   */
  static int[] charsetGroups = new int[9];
  static 
  {
    charsetClasses[0] = TPlASCII.class;
    charsetClasses[1] = TPlGB_2312.class;
    charsetClasses[2] = TPlCNS_11643_1.class;
    charsetClasses[3] = TPlCNS_11643_2.class;
    charsetClasses[4] = TPlCNS_11643_3.class;
    charsetClasses[5] = TPlCNS_11643_4.class;
    charsetClasses[6] = TPlCNS_11643_5.class;
    charsetClasses[7] = TPlCNS_11643_6.class;
    charsetClasses[8] = TPlCNS_11643_7.class;
    // Reads 9 ints from the packed string into charsetGroups, starting at index 0; the count must
    // match both arrays.
    system.fpc_tcon_longint_array_from_string("\000\000\000\001\000\001\000\002\000\003\000\003\000\003\000\003\000\003", charsetGroups,0,9);
    fpc_init_typed_consts_helper();
  }

  protected Class getCharsetClass(int i)
  {
    Class result = null;
    result = charsetClasses[i];
    return result;
  }

  protected int getCharsetsCount()
  {
    int result = 0;
    // Must equal the length of charsetClasses and charsetGroups, because getCharsetClass and
    // getCharsetGroup index them directly.
    result = 9;
    return result;
  }

  protected byte[] getCharsetDesignationString(int i)
  {
    byte[] result = new byte[0];
    // Designation bytes for charset slot i, from SBChSCJK.ISO_2022_CN_EXTDesignations.
    result = TByteArrayConst.assign(SBChSCJK.ISO_2022_CN_EXTDesignations[i]);
    return result;
  }

  protected int getCharsetGroup(int i)
  {
    int result = 0;
    result = charsetGroups[i];
    return result;
  }

  protected int getGroupsCount()
  {
    int result = 0;
    // One more group than TPlISO_2022_CN has; the group-indexed getters read ISO_2022_CN_EXTShifts
    // and ISO_2022_CN_EXTSingleShifts.
    result = 4;
    return result;
  }

  protected byte[] getGroupShiftString(int i)
  {
    byte[] result = new byte[0];
    result = TByteArrayConst.assign(SBChSCJK.ISO_2022_CN_EXTShifts[i]);
    return result;
  }

  protected byte[] getGroupSingleShiftString(int i)
  {
    byte[] result = new byte[0];
    result = TByteArrayConst.assign(SBChSCJK.ISO_2022_CN_EXTSingleShifts[i]);
    return result;
  }

  public String getAliases()
  {
    String result = "";
    // No alias is reported, unlike TPlISO_2022_CN.
    result =  "";
    return result;
  }

  public String getCategory()
  {
    String result = "";
    result =  "Chinese";
    return result;
  }

  public String getDescription()
  {
    String result = "";
    result =  "Chinese Simplified (ISO-2022-CN-EXT)";
    return result;
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    boolean result = false;
    result = TPlCustomISO_2022Charset.allowSerializationData__fpcvirtualclassmethod__(cls);
    return result;
  }

  public static  TPlISO_2022_CN_EXT create__fpcvirtualclassmethod__(Class ctype)
  {    
    TPlISO_2022_CN_EXT tempVar = null;
    tempVar = new TPlISO_2022_CN_EXT();
    return tempVar;
  }
  
  
  /**
   * Resolves create__fpcvirtualclassmethod__ on ctype by name, invokes it, and casts the result to
   * TPlISO_2022_CN_EXT.
   */
  public static   TPlISO_2022_CN_EXT create(Class ctype)
  {    
    TPlISO_2022_CN_EXT.VirtualClassMethodHolder tempVar = new VirtualClassMethodHolder();
    Class[] tempVar5 = new Class[1];
    tempVar5[0] = Class.class;
    (new VirtualClassMethodHolder(ctype, "create__fpcvirtualclassmethod__", tempVar5)).fpcDeepCopy(tempVar);
    Object result = tempVar.invoke();
    return (TPlISO_2022_CN_EXT)result;
  }
  
  
  protected static boolean allowSerializationData(Class cls)
  {
    boolean result = false;
    result = TPlCustomISO_2022Charset.allowSerializationData(cls);
    return result;
  }

  public static void fpc_init_typed_consts_helper(){}

  private static final class VirtualClassMethodHolder extends FpcBaseProcVarType
  {
    public VirtualClassMethodHolder(Object selfType, String methodName, Class[] types)
    {
      super (selfType, methodName, types);
    }
    
    public VirtualClassMethodHolder(TMethod aTMethod)
    {
      super (aTMethod);
    }
    
    public VirtualClassMethodHolder()
    {
    }
    
    public final TPlISO_2022_CN_EXT invoke()
    {
      final Object[] args = new Object[0];
      return (TPlISO_2022_CN_EXT)invokeObjectFunc(args);
    }
    
  }
  
  
}
