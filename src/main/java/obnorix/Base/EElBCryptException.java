/*
 * Declares an exception type with no state or logic. Each constructor passes its arguments
 * unchanged to the EObnoRixError constructor of the same shape, so a throw site's choice of
 * overload is the only thing that varies.
 */
package obnorix.Base;

/**
 * Despite its Exception suffix, this subclasses EObnoRixError like the Error types, so
 * generic handlers for that base type catch it.
 */
public class EElBCryptException extends EObnoRixError
{

    /**
     * The body is empty, so the static block's call adds nothing to class initialisation.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    public EElBCryptException(String message)
    {
        super(message);
    }

    public EElBCryptException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public EElBCryptException(int errorCode, int incidentCode, String message)
    {
        super(errorCode, incidentCode, message);
    }

    /**
     * A code plus a cause requires an Exception. Passing an Error here does not compile, and the
     * (String, Throwable) form drops the code.
     */
    public EElBCryptException(int errorCode, String message, Exception cause)
    {
        super(errorCode, message, cause);
    }

    public EElBCryptException(int errorCode, String message, boolean arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElBCryptException(int errorCode, String message, String arg1)
    {
        super(errorCode, message, arg1);
    }

    /**
     * (9, "m", 4) binds here with int extra 4. Reordered as (9, 4, "m"), it binds to the
     * incidentCode form with no extra.
     */
    public EElBCryptException(int errorCode, String message, int arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElBCryptException(int errorCode, String message, String arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElBCryptException(int errorCode, String message, int arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElBCryptException(int errorCode, String message, int arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElBCryptException(int errorCode, String message, String arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElBCryptException(int errorCode, String message, String arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    /**
     * Takes three int extras after the code and message. A String as the first extra moves the
     * call to the (int, String, String, int, int) form, and a String anywhere else fails to
     * compile.
     */
    public EElBCryptException(int errorCode, String message, int arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElBCryptException(int errorCode, String message, int arg1, int arg2, int arg3, int arg4)
    {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    public EElBCryptException(int errorCode, int incidentCode, String message, String arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElBCryptException(int errorCode, int incidentCode, String message, int arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElBCryptException(int errorCode, int incidentCode, String message, int arg1, int arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    /**
     * This incident form ends in int then String: (9, 2, "m", 4, "x") lands here, while two
     * trailing Strings pick the next constructor.
     */
    public EElBCryptException(int errorCode, int incidentCode, String message, int arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElBCryptException(int errorCode, int incidentCode, String message, String arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    /**
     * Takes an array parameter rather than varargs; an uncast null second argument is ambiguous
     * with the (String, Throwable) constructor.
     */
    public EElBCryptException(String message, Object args[])
    {
        super(message, args);
    }

    public EElBCryptException()
    {
        super();
    }

    public EElBCryptException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Takes a cause only, with no message or code. A literal null argument needs a cast because
     * the String constructor also matches.
     */
    public EElBCryptException(Throwable cause)
    {
        super(cause);
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
