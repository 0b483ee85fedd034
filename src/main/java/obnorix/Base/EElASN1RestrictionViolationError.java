/*
 * Declares an exception type with no fields or logic; each constructor forwards its argument list
 * untouched to the EElASN1Error constructor with the same parameter types.
 */
package obnorix.Base;

/**
 * Sibling of EElASN1PathError under EElASN1Error: a catch for EElASN1Error or EObnoRixError
 * receives it, but a catch for EElASN1PathError does not.
 */
public class EElASN1RestrictionViolationError extends EElASN1Error
{

    /**
     * The body is empty, so the static block's call has no effect beyond what class initialisation
     * already does.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    public EElASN1RestrictionViolationError(String message)
    {
        super(message);
    }

    public EElASN1RestrictionViolationError(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public EElASN1RestrictionViolationError(int errorCode, int incidentCode, String message)
    {
        super(errorCode, incidentCode, message);
    }

    /**
     * Next to a code, only Exception causes are accepted. (4, "m", ex) sets errorCode 4, and an
     * Error cause forces the uncoded (String, Throwable) form.
     */
    public EElASN1RestrictionViolationError(int errorCode, String message, Exception cause)
    {
        super(errorCode, message, cause);
    }

    public EElASN1RestrictionViolationError(int errorCode, String message, boolean arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1RestrictionViolationError(int errorCode, String message, String arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1RestrictionViolationError(int errorCode, String message, int arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1RestrictionViolationError(int errorCode, String message, String arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1RestrictionViolationError(int errorCode, String message, int arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1RestrictionViolationError(int errorCode, String message, int arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    /**
     * Takes two String extras after code and message. (3, "m", "a", "b") lands here rather than in
     * the incidentCode forms, which need two leading ints.
     */
    public EElASN1RestrictionViolationError(int errorCode, String message, String arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1RestrictionViolationError(int errorCode, String message, String arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElASN1RestrictionViolationError(int errorCode, String message, int arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElASN1RestrictionViolationError(int errorCode, String message, int arg1, int arg2, int arg3, int arg4)
    {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    /**
     * With two leading ints, the second is incidentCode: (3, 9, "m", "a") gives code 3, incident 9
     * and one String extra.
     */
    public EElASN1RestrictionViolationError(int errorCode, int incidentCode, String message, String arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElASN1RestrictionViolationError(int errorCode, int incidentCode, String message, int arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElASN1RestrictionViolationError(int errorCode, int incidentCode, String message, int arg1, int arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElASN1RestrictionViolationError(int errorCode, int incidentCode, String message, int arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElASN1RestrictionViolationError(int errorCode, int incidentCode, String message, String arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    /**
     * This is an array parameter, not varargs, so callers wrap values as new Object[] {...}. An
     * uncast null second argument is ambiguous with the (String, Throwable) constructor.
     */
    public EElASN1RestrictionViolationError(String message, Object args[])
    {
        super(message, args);
    }

    public EElASN1RestrictionViolationError()
    {
        super();
    }

    public EElASN1RestrictionViolationError(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * An uncast null matches this and the String constructor equally, so it needs a cast to
     * compile.
     */
    public EElASN1RestrictionViolationError(Throwable cause)
    {
        super(cause);
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
