/*
 * Wraps a byte array as a record value that can be built from a string, a single byte or char, or
 * a byte array, read and written per index as a byte or as a char in 0..255, and joined with other
 * such values, strings or arrays. Every char-to-byte step keeps only the low eight bits. The plus
 * overloads that take a string or array first turn it into a record with assign, then join through
 * the two-record plus. Results pass between records with fpcDeepCopy, which gives the target the
 * same Data array reference.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TByteArrayConst extends FpcBaseRecordType
{
    /**
     * A fresh instance holds null here. length() and the two-record plus treat null as empty,
     * while the indexed accessors need a non-null array and an index within its bounds.
     */
    public byte[] Data;

    final byte get_Byte(int AIndex)
    {
        int result;
        result = 0;
        // Masking to 0..255 and narrowing back to byte returns the stored byte unchanged; e.g.
        // 0xF0 is still -16 as a byte.
        result = (((int)(Data[AIndex]))) & 0xFF;
        return (byte)result;
    }

    final void set_Byte(int AIndex, byte AValue)
    {
        Data[AIndex] = (byte)((int)AValue & 0xFF);
    }

    final byte get_AnsiChar(int AIndex)
    {
        int result;
        result = 0;
        result = (((int)(Data[AIndex]))) & 0xFF;
        return (byte)result;
    }

    final void set_AnsiChar(int AIndex, byte AValue)
    {
        Data[AIndex] = (byte)((int)AValue & 0xFF);
    }

    final char get_Char(int AIndex)
    {
        char result;
        result = 0;
        // The mask maps the signed byte into 0..255, so a stored -1 reads back as char 255 rather
        // than being sign-extended.
        result = (char)(((int)(Data[AIndex])) & 0xFF);
        return result;
    }

    final void set_Char(int AIndex, char AValue)
    {
        // Only the char's low eight bits are stored; e.g. a char of 0x141 is written as 0x41.
        Data[AIndex] = (byte)((int)AValue & 0xFF);
    }

    public final int length()
    {
        int result;
        result = 0;
        // Null Data counts as length 0.
        result = (Data != null ? Data.length : 0);
        return result;
    }

    public final char getChars(int index)
    {
        char result;
        result = 0;
        result = get_Char(index);
        return result;
    }

    public final void setChars(int index, char value)
    {
        set_Char(index, value);
    }

    public final byte getAnsiChars(int index)
    {
        byte result;
        result = 0;
        result = (byte)((int)get_AnsiChar(index) & 0xFF);
        return result;
    }

    public final void setAnsiChars(int index, byte value)
    {
        set_AnsiChar(index, (byte)((int)value & 0xFF));
    }

    public final byte getBytes(int index)
    {
        byte result;
        result = 0;
        result = (byte)((int)get_Byte(index) & 0xFF);
        return result;
    }

    public final void setBytes(int index, byte value)
    {
        set_Byte(index, (byte)((int)value & 0xFF));
    }

    final static public TByteArrayConst assign(String AValue)
    {
        TByteArrayConst result = new TByteArrayConst();
        int i;
        int c;
        {
            c = 0;
            if (AValue == null) {
              c = 0;
            } else {
              c = AValue.length();
            }
            // Null and empty strings both give an empty, non-null Data array.
            if (c <= 0) {
              result.Data = new byte[0];
            } else {
              if (AValue == null) {
                c = 0;
              } else {
                c = AValue.length();
              }
              result.Data = (byte[])system.fpc_setlength_dynarr_generic(result.Data, new byte[c], false, true);
              {
                // filled from the last character down to the first, keeping the low byte of each
                i = c;
                if (i - 1 >= 0) {
                  do {
                    --i;
                    result.Data[i] = (byte)((int)AValue.charAt(i) & 0xFF);
                  } while (!(i == 0));
                }
              }
            }
        }
        return result;
    }

    final static public TByteArrayConst assign(byte AValue)
    {
        TByteArrayConst result = new TByteArrayConst();
        int c;
        {
            c = 1;
            result.Data = (byte[])system.fpc_setlength_dynarr_generic(result.Data, new byte[c], false, true);
            // A single byte gives a one-element array; the mask leaves the stored value as it is.
            result.Data[0] = (byte)((int)AValue & 0xFF);
        }
        return result;
    }

    final static public TByteArrayConst assign(char AValue)
    {
        TByteArrayConst result = new TByteArrayConst();
        int c;
        {
            c = 1;
            result.Data = (byte[])system.fpc_setlength_dynarr_generic(result.Data, new byte[c], false, true);
            // Keeps only the char's low byte, as set_Char does.
            result.Data[0] = (byte)((int)AValue & 0xFF);
        }
        return result;
    }

    final static public byte[] assign(TByteArrayConst AValue)
    {
        byte[] result;
        TByteArrayConst AValueCopy = new TByteArrayConst();
        result = new byte[0];

        // AValueCopy gets the same Data reference as AValue; AValue must be non-null.
        AValue.fpcDeepCopy(AValueCopy);

        // Null and empty Data both take the emptyArray branch.
        if ((AValueCopy.Data != null ? AValueCopy.Data.length : 0) == 0)
        {
            result = SBUtils.emptyArray();
        }
        else
        {
            result = SBUtils.cloneArray(AValueCopy.Data);
        }

        return result;
    }

    final static public String assign_2(TByteArrayConst AValue)
    {
        String result;
        TByteArrayConst AValueCopy = new TByteArrayConst();
        result = "";

        AValue.fpcDeepCopy(AValueCopy);

        // Data goes to byteArrayToCharArray as it is, so its null or empty case is left to that
        // call.
        result = new String(SBUtils.byteArrayToCharArray(AValueCopy.Data));

        return result;
    }

    final static public TByteArrayConst assign(byte[] AValue)
    {
        TByteArrayConst result = new TByteArrayConst();
        {
          	result.Data = SBUtils.cloneArray(AValue);
        }
        return result;
    }

    final static public TByteArrayConst plus(TByteArrayConst x, TByteArrayConst y)
    {
        TByteArrayConst result = new TByteArrayConst();
        int sz1;
        int sz2;
        int i;
        result = new TByteArrayConst();

        sz1 = 0;
        sz2 = 0;
        i = 0;
        result.Data = SBUtils.emptyArray();
        // x and y must be non-null, though either Data may be null and then counts as empty. When
        // both are empty, the result keeps the emptyArray value set above.
        sz1 = (x.Data != null ? x.Data.length : 0);
        sz2 = (y.Data != null ? y.Data.length : 0);
        if (sz2 > 0 || sz1 > 0)
        {
            // Example: x = {1,2} and y = {3} give sz1 = 2 and sz2 = 1, so the array has 3 bytes; x
            // fills indices 0..1.
            result.Data = (byte[])system.fpc_setlength_dynarr_generic(result.Data, new byte[sz1 + sz2], false, true);
            if (sz1 > 0)
            {
                i = -1;
                if (sz1 - 1 >= 0)
                {
                    do
                    {
                        ++i;
                        result.Data[i] = (byte)((int)x.Data[i] & 0xFF);
                    }
                    while (!(i == sz1 - 1));
                }
            }
            if (sz2 > 0)
            {
                i = -1;
                if (sz2 - 1 >= 0)
                {
                    do
                    {
                        ++i;
                        // y is shifted by sz1, so in the example above y[0] lands at index 2.
                        result.Data[i + sz1] = (byte)((int)y.Data[i] & 0xFF);
                    }
                    while (!(i == sz2 - 1));
                }
            }
        }
        return result;
    }

    final static public TByteArrayConst plus(TByteArrayConst x, String y)
    {
        TByteArrayConst result = new TByteArrayConst();
        TByteArrayConst result2 = new TByteArrayConst();
        result = new TByteArrayConst();

        // The string becomes bytes through assign, one low byte per char, and is joined by the
        // two-record plus. The result then reaches result through two fpcDeepCopy calls, which all
        // share one Data array.
        TByteArrayConst.plus(x, TByteArrayConst.assign(y)).fpcDeepCopy(result2);
        result2.fpcDeepCopy(result);

        return result;
    }

    final static public TByteArrayConst plus(String x, TByteArrayConst y)
    {
        TByteArrayConst result = new TByteArrayConst();
        TByteArrayConst result2 = new TByteArrayConst();
        result = new TByteArrayConst();

        // Works like the overload above, but the string's bytes come first.
        TByteArrayConst.plus(TByteArrayConst.assign(x), y).fpcDeepCopy(result2);
        result2.fpcDeepCopy(result);

        return result;
    }

    final static public TByteArrayConst plus(TByteArrayConst x, byte y)
    {
        TByteArrayConst result = new TByteArrayConst();
        int sz1;
        int sz2;
        int i;
        result = new TByteArrayConst();

        sz1 = 0;
        sz2 = 0;
        i = 0;
        // length() allows null Data. The copy loop runs only when sz1 > 0, and then x.Data is
        // non-null.
        sz1 = x.length();
        sz2 = 1;
        result.Data = (byte[])system.fpc_setlength_dynarr_generic(result.Data, new byte[sz1 + sz2], false, true);
        {
            i = -1;
            if (sz1 - 1 >= 0)
            {
                do
                {
                    ++i;
                    result.Data[i] = (byte)((int)x.Data[i] & 0xFF);
                }
                while (!(i == sz1 - 1));
            }
        }
        // The added byte takes the last slot, index sz1; e.g. {7,8} plus 9 gives {7,8,9}.
        result.Data[sz1] = (byte)((int)y & 0xFF);
        return result;
    }

    final static public TByteArrayConst plus(TByteArrayConst x, byte[] y)
    {
        TByteArrayConst result = new TByteArrayConst();
        TByteArrayConst result2 = new TByteArrayConst();
        result = new TByteArrayConst();

        // The array is wrapped with assign before the two-record plus joins it.
        TByteArrayConst.plus(x, TByteArrayConst.assign(y)).fpcDeepCopy(result2);
        result2.fpcDeepCopy(result);

        return result;
    }

    final static public TByteArrayConst plus(byte[] x, TByteArrayConst y)
    {
        TByteArrayConst result = new TByteArrayConst();
        TByteArrayConst result2 = new TByteArrayConst();
        result = new TByteArrayConst();

        TByteArrayConst.plus(TByteArrayConst.assign(x), y).fpcDeepCopy(result2);
        result2.fpcDeepCopy(result);

        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst)
    {
        TByteArrayConst Dst = (TByteArrayConst) dst;
    		// Only the reference is passed, so both records share one array, and a write through
    		// set_Byte on either is seen by the other.
    		Dst.Data = Data;
    }

    public final void fpcInitializeRec()
    {
				// Starts the record empty, with Data non-null and length 0.
				Data = new byte[0];
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }
}
