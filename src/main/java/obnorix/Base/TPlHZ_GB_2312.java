/*
 * Implements the HZ encoding of simplified Chinese as a mixed charset with two slots: slot 0 is
 * TPlASCII and slot 1 is TPlGB_2312, and FActive records which slot is current. Encoding switches
 * slots on demand. It writes '~{' or '~}' before a character the current slot cannot convert, and
 * doubles '~' while in slot 0. Both decoders read the same escapes ('~{', '~}', '~~', and a tilde
 * followed by a line break), update FActive, and otherwise pass the bytes to the current slot.
 * Encoding and decoding share FActive, so interleaved calls on one instance see each other's shift
 * state.
 */
package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlHZ_GB_2312 extends TPlMixedCharset
{
  /**
   * Current slot of FCharsets. initOnCreate sets it to slot 0; convertFromUCS changes it, and so
   * do both decoders when they read '~{' or '~}'.
   */
  protected TPlCharset FActive;
  /**
   * The order matters: getCharsetClass returns these by slot, and the escape logic below treats
   * slot 0 as ASCII mode and slot 1 as GB2312 mode.
   */
  static Class<? extends TPlCharset>[] charsetClasses = new Class[2];
  static 
  {
    charsetClasses[0] = TPlASCII.class;
    charsetClasses[1] = TPlGB_2312.class;
    fpc_init_typed_consts_helper();
  }

  @Override
  protected Class getCharsetClass(int i)
  {
    Class result = null;
    result = charsetClasses[i];
    return result;
  }

  @Override
  protected int getCharsetsCount()
  {
    int result = 0;
    // Kept equal to the length of charsetClasses; getCharsetClass would throw
    // ArrayIndexOutOfBoundsException for an index of 2 or more.
    result = 2;
    return result;
  }

  @Override
  public String getAliases()
  {
    String result = "";
    result =  "";
    return result;
  }

  @Override
  public void initOnCreate(int flags)
  {
    super.initOnCreate(flags);
    // Each new instance starts in slot 0, so a convertible character needs no opening escape and
    // input is read as ASCII until '~{'.
    FActive = FCharsets[0];
  }

  @Override
  public String getCategory()
  {
    String result = "";
    result =  "Chinese";
    return result;
  }

  @Override
  public String getDescription()
  {
    String result = "";
    result =  "Chinese Simplified (HZ-GB2312)";
    return result;
  }

  /**
   * Writes code in HZ form and returns the sum of the counts from writeString and from the slot's
   * convertFromUCS. If the current slot cannot take code, it first flips to the other slot and
   * writes the switch escape. For example, a Chinese character after ASCII text produces '~{' and
   * then the GB2312 slot's bytes, and returns the escape's count plus that slot's count.
   */
  @Override
  public int convertFromUCS(int code)
  {
    int result = 0;
    int size = 0;
    if (!FActive.canConvert(code))
    {        
      // There are only two slots, so leaving slot 1 always means going to ASCII, and leaving slot
      // 0 always means going to GB2312.
      if (FCharsets[0] != FActive)
      {
        FActive = FCharsets[0];
        size+=writeString(AnsistringClass.CreateFromLiteralStringBytes("~}", (short) 0));
      }
      else      
      {
        FActive = FCharsets[1];
        size+=writeString(AnsistringClass.CreateFromLiteralStringBytes("~{", (short) 0));
      }
    }      
    
    // Applies only in ASCII mode, where a lone '~' would start an escape; the tilde is written
    // doubled and the slot's own conversion is skipped.
    if (code == '~'&&FCharsets[0]==FActive)     
      result = size+writeString(AnsistringClass.CreateFromLiteralStringBytes("~~", (short) 0));
    else      
      result = size+FActive.convertFromUCS(code);
    return result;
  }

  /**
   * Decodes one unit from input into output[0] and returns the number of bytes it stands for. If
   * no byte could be read, it returns 0 with 65533 (U+FFFD). An escape pair returns 2 and leaves
   * 65535, except '~~', which yields '~'. Any other unit goes back to the current slot, whose
   * return value is passed on.
   */
  @Override
  public int convertToUCS(TElStream input, int[] output)
  {
    int result = 0;
    int i = 0;
    TSBBoolean b = new TSBBoolean();
    output[0] = 0;
    i = 0;
    // b reports whether getBuffer().getByte actually produced a byte; each read below checks it.
    TSBBoolean.assign(false).fpcDeepCopy(b);
    output[0] = 65533;
    int c = 0;    
    c = (getBuffer().getByte(input, b))&0xFF;
    if (TSBBoolean.assign(b))      
    {
      if (c == '~')        
      {
        c = (getBuffer().getByte(input, b))&0xFF;
        if (TSBBoolean.assign(b))        
        {
          // '~{' switches to GB2312, '~}' back to ASCII, '~~' is a literal tilde, '~' + newline is a line continuation
          switch (c)          
          {
            case '\r':
            case '\n':
            case '{':
            case '~':
            case '}':
              // Marks the pair as consumed so that the fall-through to the current slot is
              // skipped.
              i = 2;
              output[0] = 65535;
            break;
          }
          
          if (i == 2)          
          {
            switch (c)            
            {
              case '\r':
                // After '~' '\r', a following '\n' is swallowed too, and any other byte read here
                // is pushed back; the result is still 2.
                boolean notLineFeed = ((getBuffer().getByte(input, b))&0xFF) != '\n';
                if (TSBBoolean.and(b, notLineFeed))
                  getBuffer().returnByte();
              break;
              case '{':
                FActive = FCharsets[1];
              break;
              case '}':
                FActive = FCharsets[0];
              break;
              case '~':
                output[0] = (int)'~';
              break;
            }
          }
          else            
          {
            // The byte after a non-escape tilde is pushed back here, and the step below pushes
            // back once more before the current slot decodes.
            getBuffer().returnByte();
          }
          
        }
        
      }
      
      if (i != 2)      
      {
        // Undoes the first read so the current slot decodes from the start of the unit.
        getBuffer().returnByte();
        {
          final int[] convertToUCS_1_ptrParam = new int[1];
          i = FActive.convertToUCS(input, convertToUCS_1_ptrParam);
          output[0] = convertToUCS_1_ptrParam[0];
        }
      }
      
    }
    
    result = i;
    return result;
  }

  /**
   * Decodes one unit from size bytes of buf at bufOffset into output[0] and returns how many bytes
   * it used. A result of 0 means nothing was decoded: size was not positive, or more data is
   * needed and eof is false. Escape pairs switch FActive as in convertToUCS. For example, "~\r\n"
   * returns 3, "~{" returns 2 and selects GB2312, and a '~' before an ordinary byte goes wholly to
   * the current slot.
   */
  @Override
  public int convertBufferToUCS(final byte[] buf, int bufOffset, int size, boolean eof, int[] output)
  {
    int result = 0;
    int i = 0;
    int j = 0;
    output[0] = 0;
    i = 0;
    j = 0;
    // Nothing to read, so the result is 0 with 65533 (U+FFFD) in output.
    if (size<=0)    
    {
      output[0] = 65533;
      result = i;
    }
    else
      
    {
      
      i = 0;
      // a tilde that ends the data given so far waits for the byte after it
      if ((buf[bufOffset]&0xFF)=='~'&&size==1&&!eof)
      {
        output[0] = 65533;
        return 0;
      }
      // With size 1 and eof set, the tilde skips this block and the current slot decodes it on its
      // own.
      if ((buf[bufOffset]&0xFF)=='~'&&size>1)      
      {
        j = (buf[bufOffset+1]&0xFF);
        switch (j)        
        {
          case '\r':
          case '\n':
          case '{':
          case '~':
          case '}':
            i = 2;
            output[0] = 65535;
          break;
        }
        
        if (i==2)        
        {
          switch (j)          
          {
            case '\r':
              // A '~' '\r' that ends the data at eof still counts as a 2-byte escape; when a third
              // byte is present and is '\n', the count becomes 3.
              if (size <= 2)              
              {
                if (!eof)                
                {
                  // likewise '~' '\r' waits for the byte that may be '\n'
                  output[0] = 65533;
                  return 0;
                }
                
              }
              else                
              if ((buf[bufOffset+2]&0xFF)=='\n')                
              i+=1;
                  
            break;
            case '{':
              FActive = FCharsets[1];
            break;
            case '}':
              FActive = FCharsets[0];
            break;
            case '~':
              output[0] = (int)'~';
            break;
          }
        }
        
      }
      
      // Reached only when no escape matched. The slot sees the whole buffer, including any leading
      // tilde, and its byte count becomes the result.
      if (i==0)      
      {
        {
          final int[] convertBufferToUCS_3_ptrParam = new int[1];
          i = FActive.convertBufferToUCS(buf, bufOffset, size, eof, convertBufferToUCS_3_ptrParam);
          output[0] = convertBufferToUCS_3_ptrParam[0];
        }
        
      }
      
      result = i;
    }
    return result;
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    boolean result = false;
    result = TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
    return result;
  }

  /**
   * create reaches this static factory by name through VirtualClassMethodHolder.
   */
  public static  TPlHZ_GB_2312 create__fpcvirtualclassmethod__(Class ctype)
  {    
    TPlHZ_GB_2312 tempVar = null;
    tempVar = new TPlHZ_GB_2312();
    return tempVar;
  }
  
  
  /**
   * Builds the instance by resolving create__fpcvirtualclassmethod__, with one Class parameter, on
   * ctype and invoking it; the result is cast to TPlHZ_GB_2312.
   */
  public static   TPlHZ_GB_2312 create(Class ctype)
  {    
    TPlHZ_GB_2312.VirtualClassMethodHolder tempVar = new VirtualClassMethodHolder();
    Class[] tempVar5 = new Class[1];
    tempVar5[0] = Class.class;
    (new VirtualClassMethodHolder(ctype, "create__fpcvirtualclassmethod__", tempVar5)).fpcDeepCopy(tempVar);
    Object result = tempVar.invoke();
    return (TPlHZ_GB_2312)result;
  }
  
  
  protected static boolean allowSerializationData(Class cls)
  {
    boolean result = false;
    result = TPlMixedCharset.allowSerializationData(cls);
    return result;
  }

  public static void fpc_init_typed_consts_helper(){}

  /**
   * Holds a method found from a type, a method name and parameter types; invoke calls it with an
   * empty argument array and casts the result.
   */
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
    
    public final TPlHZ_GB_2312 invoke()
    {
      final Object[] args = new Object[0];
      return (TPlHZ_GB_2312)invokeObjectFunc(args);
    }
    
  }
  
  
}
