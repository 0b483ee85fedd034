/*
 * Declares a narrower ASN.1 exception whose constructor list matches its parent's parameter for
 * parameter, so a throw site can switch between the two classes without touching its arguments.
 */
package obnorix.Base;

/**
 * Subclass of EElASN1Error, so handlers for EElASN1Error or EObnoRixError also receive it.
 * It adds no state; each constructor forwards its arguments unchanged.
 */
public class EElASN1PathError extends EElASN1Error
{

    /**
     * The body is empty. Java initialises a superclass first, so the EElASN1Error static block has
     * already run by the time this one calls it.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    public EElASN1PathError(String message)
    {
        super(message);
    }

    public EElASN1PathError(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public EElASN1PathError(int errorCode, int incidentCode, String message)
    {
        super(errorCode, incidentCode, message);
    }

    public EElASN1PathError(int errorCode, String message, Exception cause)
    {
        super(errorCode, message, cause);
    }

    /**
     * A boolean third argument selects this form. A Boolean object also reaches it by unboxing,
     * and a null Boolean then throws NullPointerException before super runs.
     */
    public EElASN1PathError(int errorCode, String message, boolean arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1PathError(int errorCode, String message, String arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElASN1PathError(int errorCode, String message, int arg1)
    {
        super(errorCode, message, arg1);
    }

    /**
     * This and the next constructor differ only in argument order, so (2, "m", "p", 4) lands here
     * and (2, "m", 4, "p") lands there, each reaching a different base constructor.
     */
    public EElASN1PathError(int errorCode, String message, String arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1PathError(int errorCode, String message, int arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1PathError(int errorCode, String message, int arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1PathError(int errorCode, String message, String arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElASN1PathError(int errorCode, String message, String arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElASN1PathError(int errorCode, String message, int arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    /**
     * This is the widest overload: code and message followed by four ints, with no incidentCode.
     * Callers needing both codes must use a form further down.
     */
    public EElASN1PathError(int errorCode, String message, int arg1, int arg2, int arg3, int arg4)
    {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    public EElASN1PathError(int errorCode, int incidentCode, String message, String arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElASN1PathError(int errorCode, int incidentCode, String message, int arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElASN1PathError(int errorCode, int incidentCode, String message, int arg1, int arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElASN1PathError(int errorCode, int incidentCode, String message, int arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElASN1PathError(int errorCode, int incidentCode, String message, String arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElASN1PathError(String message, Object args[])
    {
        super(message, args);
    }

    public EElASN1PathError()
    {
        super();
    }

    /**
     * Carries no error code; the cause may be any Throwable, including an Error, unlike the coded
     * Exception form above.
     */
    public EElASN1PathError(String message, Throwable cause)
    {
        super(message, cause);
    }

    public EElASN1PathError(Throwable cause)
    {
        super(cause);
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
