/*
 * Keeps a default charset string and exposes conversions between strings, UTF-8 bytes and
 * wide-string bytes, but every conversion method and the charset setter here throw
 * EElUnicodeError. Only getDefCharset returns normally, giving FDefCharset, which starts empty and
 * is never changed by this class's own methods.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
    <remarks>
    Default converter; its conversion methods fail until the Unicode module is initialized.
    </remarks>
*/
public class TElStringConverter extends TObject
{
    protected String FDefCharset = "";

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Throws before any assignment, so FDefCharset stays empty however often this is called.
     */
    public void setDefCharset(String newDefCharset)
    {
        throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
    }

    public byte[] strToUtf8(String AStr)
    {
        throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
    }

    public String utf8ToStr(byte[] AValue)
    {
        throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
    }

    public byte[] strToWideStr(String AStr)
    {
        throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
    }

    public String wideStrToStr(byte[] AValue)
    {
        throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
    }

    public String getDefCharset()
    {
        return FDefCharset;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
