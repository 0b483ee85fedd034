/*
 * Declares an exception type with no fields or logic of its own. What it adds is its class, which
 * lets throw sites pass any of the argument shapes below and lets handlers single it out by type.
 */
package obnorix.Base;

/**
 * Every constructor only forwards to the same EObnoRixError constructor. Handlers that
 * catch this type also catch EElASN1PathError and EElASN1RestrictionViolationError, but not
 * EElASN1ReadError.
 */
public class EElASN1Error extends EObnoRixError
{

    /**
     * The body is empty, so the call from the static block does nothing when the class is
     * initialised.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    public EElASN1Error(String message)
    {
        super(message);
    }

    /**
     * Argument order picks the overload: (7, "m") binds here as errorCode 7, while (7, 3, "m")
     * binds to the next constructor with 3 as incidentCode.
     */
    public EElASN1Error(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public EElASN1Error(int errorCode, int incidentCode, String message)
    {
        super(errorCode, incidentCode, message);
    }

    /**
     * The cause must be an Exception, so an Error cannot be passed alongside a code; the (String,
     * Throwable) form below accepts any Throwable but has no code slot.
     */
    public EElASN1Error(int errorCode, String message, Exception cause)
    {
        super(errorCode, message, cause);
    }

    public EElASN1Error(int errorCode, String message, boolean arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1Error(int errorCode, String message, String arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1Error(int errorCode, String message, int arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1Error(int errorCode, String message, String arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1Error(int errorCode, String message, int arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1Error(int errorCode, String message, int arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1Error(int errorCode, String message, String arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1Error(int errorCode, String message, String arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElASN1Error(int errorCode, String message, int arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElASN1Error(int errorCode, String message, int arg1, int arg2, int arg3, int arg4)
    {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    public EElASN1Error(int errorCode, int incidentCode, String message, String arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElASN1Error(int errorCode, int incidentCode, String message, int arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElASN1Error(int errorCode, int incidentCode, String message, int arg1, int arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElASN1Error(int errorCode, int incidentCode, String message, int arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElASN1Error(int errorCode, int incidentCode, String message, String arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    /**
     * Format arguments arrive as one array, not varargs, so callers build new Object[] {...}. A
     * bare null second argument matches both this and the (String, Throwable) form, so it fails to
     * compile.
     */
    public EElASN1Error(String message, Object args[])
    {
        super(message, args);
    }

    public EElASN1Error()
    {
        super();
    }

    public EElASN1Error(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * An uncast null matches both this and the String constructor, so new EElASN1Error(null) does
     * not compile without a cast.
     */
    public EElASN1Error(Throwable cause)
    {
        super(cause);
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
