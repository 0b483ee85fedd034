/*
 * Declares an exception type with no state of its own, so whatever message, codes and arguments it
 * carries are recorded by the EObnoRixError constructors it calls.
 */
package obnorix.Base;

/**
 * Extends EObnoRixError directly, not EElASN1Error, so a catch for EElASN1Error does not
 * catch read errors. Each constructor forwards its arguments unchanged.
 */
public class EElASN1ReadError extends EObnoRixError
{

    /**
     * Does nothing; the static block calls it when the class is first initialised, so it runs at
     * most once per class loader.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    public EElASN1ReadError(String message)
    {
        super(message);
    }

    public EElASN1ReadError(int errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * The type in the second slot decides among three-argument forms: (1, 2, "m") binds here with
     * incidentCode 2, while (1, "m", 2) binds to the (int, String, int) form.
     */
    public EElASN1ReadError(int errorCode, int incidentCode, String message)
    {
        super(errorCode, incidentCode, message);
    }

    public EElASN1ReadError(int errorCode, String message, Exception cause)
    {
        super(errorCode, message, cause);
    }

    public EElASN1ReadError(int errorCode, String message, boolean arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1ReadError(int errorCode, String message, String arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1ReadError(int errorCode, String message, int arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1ReadError(int errorCode, String message, String arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1ReadError(int errorCode, String message, int arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1ReadError(int errorCode, String message, int arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1ReadError(int errorCode, String message, String arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    /**
     * Five-argument calls split the same way: (1, "m", "a", 2, 3) lands here, while (1, 2, "m", 3,
     * 4) goes to the incidentCode form taking (int, int, String, int, int).
     */
    public EElASN1ReadError(int errorCode, String message, String arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElASN1ReadError(int errorCode, String message, int arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElASN1ReadError(int errorCode, String message, int arg1, int arg2, int arg3, int arg4)
    {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    public EElASN1ReadError(int errorCode, int incidentCode, String message, String arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElASN1ReadError(int errorCode, int incidentCode, String message, int arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElASN1ReadError(int errorCode, int incidentCode, String message, int arg1, int arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElASN1ReadError(int errorCode, int incidentCode, String message, int arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElASN1ReadError(int errorCode, int incidentCode, String message, String arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    /**
     * Takes a plain array rather than varargs. new EElASN1ReadError("m", null) is ambiguous with
     * the (String, Throwable) form and will not compile.
     */
    public EElASN1ReadError(String message, Object args[])
    {
        super(message, args);
    }

    public EElASN1ReadError()
    {
        super();
    }

    public EElASN1ReadError(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * The message is left to the base constructor; an uncast null here clashes with the String
     * overload.
     */
    public EElASN1ReadError(Throwable cause)
    {
        super(cause);
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
