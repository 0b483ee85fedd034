/*
 * Base charset that the code page classes extend: it keeps an output buffer and a byte shift,
 * derives a name and resource id from the alias list, and gives defaults for subclasses to
 * override. The per-code conversion methods here only report SBChSConvBase.abstractError, while
 * convertBufferToUTF16 is built on convertBufferToUCS, decoding one code at a time and storing
 * UTF-16 units. writeString and the write hooks emit bytes into the buffer given to setBuffer. A
 * conversion-table hash table is shared through SBChSConvBase and created lazily under a lock.
 */
package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TPlCharset extends TObject implements IPlCharset
{
  public void setBuffer(IPlConvBuffer aValue)
  {
    fBuffer = aValue;
  }

  public String getAliases()
  {
    String Result = "";
    Result = "";
    return Result;
  }

  public int getDefaultChar()
  {
    int Result = 0;
    // 63 is the code of '?'; writeDefaultChar passes it through convertFromUCS.
    Result = 63;
    return Result;
  }

  public void reset()
  {
    // With no buffer set, reset does nothing instead of failing.
    if (getBuffer() != null)
    {
      getBuffer().clear(false);
    }
  }

  public void finalizeCharset()
  {
  }

  public final String getResID()
  {
    // ctx carries nothing; it only satisfies extractClassName's signature.
    ResIdContext ctx = new ResIdContext();
    String Result = "";
    String s = getName();
    int len;
    if (s == null)
    {
      len = 0;
    }
    else
    {
      len = s.length();
    }

    String[] res = new String[1];
    system.fpc_initialize_array_unicodestring(res, 0);
    res[0] = s;
    // Example: TPlCP875 is named "ibm875", giving "ibm875.TPlCP875"; a class with a null or empty
    // name gets "@." followed by its simple class name.
    if (len > 0)
    {
      String[] parts = new String[3];
      system.fpc_initialize_array_unicodestring(parts, 0);
      parts[0] = s;
      parts[1] = ".";
      parts[2] = extractClassName(ctx, getClass().getName());
      system.fpc_unicodestr_concat_multi(res, parts);
    }
    else
    {
      system.fpc_unicodestr_concat(res, "@.", extractClassName(ctx, getClass().getName()));
    }

    Result = res[0];
    return Result;
  }

  // strips the package prefix from a fully qualified class name
  public static final String extractClassName(ResIdContext ctx, String s)
  {
    String Result = "";
    int i = 0;
    // For "obnorix.Base.TPlCP875" the last dot is at index 12, so i is 13 and the first 13
    // characters are deleted, leaving "TPlCP875"; with no dot i is 0 and nothing is removed.
    i = s.lastIndexOf(".") + 1;
    String[] res = new String[1];
    system.fpc_initialize_array_unicodestring(res, 0);
    res[0] = s;
    system.Delete(res, 1, i);
    Result = res[0];
    return Result;
  }

  public boolean canConvert(int aCode)
  {
    boolean Result = false;
    // Every code is accepted at this level.
    Result = true;
    return Result;
  }

  public int convertFromUCS(int aCode)
  {
    int Result = 0;
    SBChSConvBase.abstractError(getClass().getName(), "ConvertFromUCS");
    return Result;
  }

  public int convertToUCS(TElStream aData, int[] aCode)
  {
    int Result = 0;
    aCode[0] = 0;
    // The output is preset to 65533, the Unicode replacement character, before the error is
    // reported.
    aCode[0] = 65533;
    SBChSConvBase.abstractError(getClass().getName(), "ConvertToUCS");
    return Result;
  }

  public int convertBufferToUCS(byte[] aBuffer, int aIndex, int aCount, boolean aFinal, int[] aCode)
  {
    int Result = 0;
    aCode[0] = 0;
    // As in convertToUCS, the output code is preset to 65533 before the error is reported.
    aCode[0] = 65533;
    SBChSConvBase.abstractError(getClass().getName(), "ConvertBufferToUCS");
    return Result;
  }

  public final int convertBufferToUTF16(byte[] aBuffer, int aIndex, int aCount, boolean aFinal, char[][] aDest, int aDestIndex, int[] aDestCount)
  {
    int Result = 0;
    int i = 0;
    int cnt = 0;
    int code = 0;
    // With no input, nothing is decoded and both the result and aDestCount[0] are 0.
    if (aCount <= 0)
    {
      aDestCount[0] = 0;
      return Result;
    }

    while (aCount > 0)
    {
      int[] codeOut = new int[1];
      // i is the number of bytes used for one code; zero or less ends the loop.
      i = convertBufferToUCS(aBuffer, aIndex, aCount, aFinal, codeOut);
      code = codeOut[0];
      if (i <= 0)
      {
        break;
      }

      Result += i;
      aIndex += i;
      aCount -= i;
      // A code of 65535 yields no output: its bytes count as consumed but nothing is written.
      if (code == 65535)
      {
        continue;
      }

      // code points above the BMP are written as a surrogate pair
      if (Integer.compareUnsigned(code, 65535) > 0)
      {
        // On entry aDestCount[0] is the room available from aDestIndex; a pair that does not fit
        // ends the loop, and subtracting i gives its bytes back.
        if (cnt + 2 > aDestCount[0])
        {
          Result -= i;
          break;
        }

        // Example: 0x1F600 minus 0x10000 is 0xF600; its high ten bits, 0x3D, give 0xD83D and its
        // low ten bits, 0x200, give 0xDE00.
        code = code - 65536;
        aDest[0][aDestIndex] = (char) ((code >>> 10 & '\u03ff') | '\uD800');
        aDest[0][aDestIndex + 1] = (char) ((code & '\u03ff') | '\uDC00');
        aDestIndex += 2;
        cnt += 2;
      }
      else
      {
        // A single unit that does not fit likewise stops the loop and its bytes are not counted.
        if (cnt + 1 > aDestCount[0])
        {
          Result -= i;
          break;
        }

        aDest[0][aDestIndex] = (char) code;
        aDestIndex++;
        cnt++;
      }

    }

    // On return aDestCount holds the chars written and the result is the bytes consumed; a code
    // decoded but not stored is not counted as consumed.
    aDestCount[0] = cnt;
    return Result;
  }

  public void initOnCreate(int aCodePage)
  {
  }

  public String getCategory()
  {
    String Result = "";
    SBChSConvBase.abstractError(getClass().getName(), "GetCategory");
    return Result;
  }

  public String getDescription()
  {
    String Result = "";
    Result = "";
    return Result;
  }

  public String getName()
  {
    String Result = "";
    int p = 0;
    Result = getAliases();
    // Example: "cp950,windows-950,950" gives "cp950"; a list with no comma is returned whole, and
    // the empty base list gives an empty name.
    p = SBStrUtils.stringIndexOf(Result, (char) 44);
    if (p >= 1)
    {
      Result = SBStrUtils.stringSubstring(Result, 1, p - 1);
    }

    return Result;
  }

  public int writeDefaultChar()
  {
    int Result = 0;
    // In this class convertFromUCS only reports an abstract error, so a useful result needs a
    // subclass override.
    Result = convertFromUCS(getDefaultChar());
    return Result;
  }

  public int writeFileHeader()
  {
    int Result = 0;
    // The header and line hooks write nothing by default and report 0 bytes.
    Result = 0;
    return Result;
  }

  public int writeLineBegin()
  {
    int Result = 0;
    Result = 0;
    return Result;
  }

  public int writeLineEnd()
  {
    int Result = 0;
    Result = 0;
    return Result;
  }

  public final int writeString(AnsistringClass aString)
  {
    int Result = 0;
    byte[] data = new byte[0];
    int i = 0;
    Result = 0;
    // data is a one-byte scratch array reused for every character.
    data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[1], false, true);
    // A null or empty string writes nothing and returns 0; otherwise the result is the character
    // count, one byte per character.
    Result = (aString == null) ? 0 : aString.length();
    i = 0;
    if (Result > 0)
    {
      do
      {
        // Each character is cut to its low byte, fShift is added and the sum is cut to a byte
        // again, so 'A' (65) with fShift 0 is written as 65; the buffer must be set.
        data[0] = (byte) ((((byte) aString.charAt(i + 1 - 1))) + fShift);
        getBuffer().put(data, 0, 1);
        i++;
      }
      while (!(i == Result));
    }

    return Result;
  }

  public IPlConvBuffer getBuffer()
  {
    IPlConvBuffer Result = null;
    Result = fBuffer;
    return Result;
  }

  protected static HashTable getConversionTablesHashTable()
  {
    HashTable Result = null;
    // The second null check under BackGeneratorLock lets only the first caller through the lock
    // create the table, and finally releases the lock even if construction fails.
    if (SBChSConvBase.ConversionTablesHashTable == null)
    {
      SBChSConvBase.BackGeneratorLock.enter();
      try
      {
        if (SBChSConvBase.ConversionTablesHashTable == null)
        {
          SBChSConvBase.ConversionTablesHashTable = new HashTable();
        }

      }
      finally
      {
        SBChSConvBase.BackGeneratorLock.leave();
      }

    }

    Result = SBChSConvBase.ConversionTablesHashTable;
    return Result;
  }

  /**
   * Target of writeString and cleared by reset; null until setBuffer is called.
   */
  IPlConvBuffer fBuffer;
  /**
   * Added to every byte that writeString emits; 0 by default.
   */
  int fShift;

  private static final class AllowSerializationDataProc extends FpcBaseProcVarType
  {
    public AllowSerializationDataProc(Object aSelf, String aPropPath, Class[] aPropPathTypes)
    {
      super(aSelf, aPropPath, aPropPathTypes);
    }

    public AllowSerializationDataProc(TMethod aMethod)
    {
      super(aMethod);
    }

    public AllowSerializationDataProc()
    {
    }

    public final boolean invoke()
    {
      boolean result = false;
      return (Boolean) invokeObjectFunc(new Object []{});
    }
  }

  private static final class CreateProc extends FpcBaseProcVarType
  {
    public CreateProc(Object aSelf, String aPropPath, Class[] aPropPathTypes)
    {
      super(aSelf, aPropPath, aPropPathTypes);
    }

    public CreateProc(TMethod aMethod)
    {
      super(aMethod);
    }

    public CreateProc()
    {
    }

    public final TPlCharset invoke()
    {
      TPlCharset result = null;
      return (TPlCharset) invokeObjectFunc(new Object []{});
    }
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class aSelfClass)
  {
    boolean Result = false;
    // The base class never allows serialization data; allowSerializationData reaches this through
    // its per-class dispatch.
    return false;
  }

  // dispatches to the virtual class method of the given class
  protected static boolean allowSerializationData(Class aSelfClass)
  {
    boolean allowSerializationData = false;
    AllowSerializationDataProc allowSerializationDataProc = new AllowSerializationDataProc();
    (new AllowSerializationDataProc(aSelfClass, "allowSerializationData__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(allowSerializationDataProc);
    return allowSerializationDataProc.invoke();
  }

  protected static int integerFromBytes(byte[] aBuffer, int aStartIndex)
  {
    int Result = 0;
    // Little-endian: the byte at aStartIndex is lowest, so bytes 01 02 00 00 give 513; four bytes
    // must exist from aStartIndex.
    Result = aBuffer[aStartIndex] & 255;
    Result |= (aBuffer[aStartIndex + 1] & 255) << 8;
    Result |= (aBuffer[aStartIndex + 2] & 255) << 16;
    Result |= (aBuffer[aStartIndex + 3] & 255) << 24;
    return Result;
  }

  public static TPlCharset create__fpcvirtualclassmethod__(Class aSelfClass)
  {
    TPlCharset Result = null;
    // The class argument is ignored; create finds this method by its name given as a string.
    return new TPlCharset();
  }

  // dispatches to the virtual class constructor of the given class
  public static TPlCharset create(Class aSelfClass)
  {
    CreateProc createProc = new CreateProc();
    TPlCharset Result = null;
    (new CreateProc(aSelfClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(createProc);
    return createProc.invoke();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    fpc_init_typed_consts_helper();
    // A superclass is initialized before its subclasses, so this runs before any code page class's
    // own static block.
    SBChSConvBase.initialize();
  }

}
