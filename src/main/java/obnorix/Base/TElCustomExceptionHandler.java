/*
 * Base exception handler whose handleException accepts every exception by returning true.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElCustomExceptionHandler extends TObject
{
    public boolean handleException(Exception e)
    {
        return true;
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
