package obnorix.Base;

/**
 * Checked exception, so callers must catch or declare it; it is not part of the
 * EObnoRixError hierarchy.
 */
public class EConvertError extends Exception
{

    public static void fpc_init_typed_consts_helper()
    {
    }

    public EConvertError()
    {
        super();
    }

    public EConvertError(String message)
    {
        super(message);
    }

    public EConvertError(String message, Throwable cause)
    {
        super(message, cause);
    }

    public EConvertError(Throwable cause)
    {
        super(cause);
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
