/*
 * Configures ISO-2022-JP on top of TPlCustomISO_2022Charset with four slots: TPlASCII,
 * TPlJIS_0201, and TPlJIS_0208 twice. Each slot forms its own group. Unlike the CN classes, it
 * supplies only group shift strings, taken from SBChSCJK.ISO_2022_JPEscapes, and overrides no
 * designation or single-shift getter.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_2022_JP extends TPlCustomISO_2022Charset
{
  static Class<? extends TPlCharset>[] charsetClasses = new Class[4];
  static 
  {
    charsetClasses[0] = TPlASCII.class;
    charsetClasses[1] = TPlJIS_0201.class;
    charsetClasses[2] = TPlJIS_0208.class;
    // Slots 2 and 3 both use TPlJIS_0208. Each slot is its own group, so the two differ only in
    // the escape string at their index.
    charsetClasses[3] = TPlJIS_0208.class;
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
    result = 4;
    return result;
  }

  protected int getCharsetGroup(int i)
  {
    int result = 0;
    // Identity mapping: slot i is group i, so getGroupsCount must stay equal to getCharsetsCount.
    result = i;
    return result;
  }

  protected int getGroupsCount()
  {
    int result = 0;
    result = 4;
    return result;
  }

  protected byte[] getGroupShiftString(int i)
  {
    byte[] result = new byte[0];
    // Group and slot indices coincide, so this returns the escape that selects charset slot i.
    result = TByteArrayConst.assign(SBChSCJK.ISO_2022_JPEscapes[i]);
    return result;
  }

  public String getAliases()
  {
    String result = "";
    result =  "";
    return result;
  }

  public String getCategory()
  {
    String result = "";
    // The only class here with a category other than "Chinese".
    result =  "Japanese";
    return result;
  }

  public String getDescription()
  {
    String result = "";
    result =  "Japanese (ISO-2022-JP)";
    return result;
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    boolean result = false;
    result = TPlCustomISO_2022Charset.allowSerializationData__fpcvirtualclassmethod__(cls);
    return result;
  }

  public static  TPlISO_2022_JP create__fpcvirtualclassmethod__(Class ctype)
  {    
    TPlISO_2022_JP tempVar = null;
    tempVar = new TPlISO_2022_JP();
    return tempVar;
  }
  
  
  /**
   * Resolves create__fpcvirtualclassmethod__ on ctype by name, invokes it, and casts the result to
   * TPlISO_2022_JP.
   */
  public static   TPlISO_2022_JP create(Class ctype)
  {    
    TPlISO_2022_JP.VirtualClassMethodHolder tempVar = new VirtualClassMethodHolder();
    Class[] tempVar5 = new Class[1];
    tempVar5[0] = Class.class;
    (new VirtualClassMethodHolder(ctype, "create__fpcvirtualclassmethod__", tempVar5)).fpcDeepCopy(tempVar);
    Object result = tempVar.invoke();
    return (TPlISO_2022_JP)result;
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
    
    public final TPlISO_2022_JP invoke()
    {
      final Object[] args = new Object[0];
      return (TPlISO_2022_JP)invokeObjectFunc(args);
    }
    
  }
  
  
}
