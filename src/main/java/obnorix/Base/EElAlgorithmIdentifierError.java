/*
 * Declares an exception type with no fields or logic. It contributes only a distinct class, while
 * message, codes and extra arguments are handed unchanged to EObnoRixError.
 */
package obnorix.Base;

/**
 * Direct subclass of EObnoRixError. It is not caught by handlers for the ASN.1 error types,
 * and every constructor only forwards its arguments.
 */
public class EElAlgorithmIdentifierError extends EObnoRixError
{

    /**
     * The body is empty. The static block calls it on class initialisation, after EObnoRixError
     * has been initialised, so it has no effect.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    public EElAlgorithmIdentifierError(String message)
    {
        super(message);
    }

    public EElAlgorithmIdentifierError(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public EElAlgorithmIdentifierError(int errorCode, int incidentCode, String message)
    {
        super(errorCode, incidentCode, message);
    }

    /**
     * Pairs a code with a cause, but the cause must be an Exception; an Error can only go through
     * the uncoded (String, Throwable) form.
     */
    public EElAlgorithmIdentifierError(int errorCode, String message, Exception cause)
    {
        super(errorCode, message, cause);
    }

    public EElAlgorithmIdentifierError(int errorCode, String message, boolean arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElAlgorithmIdentifierError(int errorCode, String message, String arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElAlgorithmIdentifierError(int errorCode, String message, int arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElAlgorithmIdentifierError(int errorCode, String message, String arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElAlgorithmIdentifierError(int errorCode, String message, int arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElAlgorithmIdentifierError(int errorCode, String message, int arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    /**
     * (6, "m", "a", "b") lands here. Replacing one String with an int picks the (String, int) or
     * (int, String) neighbours instead.
     */
    public EElAlgorithmIdentifierError(int errorCode, String message, String arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElAlgorithmIdentifierError(int errorCode, String message, String arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElAlgorithmIdentifierError(int errorCode, String message, int arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    /**
     * This is the largest overload, with four ints after code and message. A call that mixes
     * Strings into the four extras matches nothing and will not compile.
     */
    public EElAlgorithmIdentifierError(int errorCode, String message, int arg1, int arg2, int arg3, int arg4)
    {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    /**
     * Two leading ints make the second one incidentCode: (6, 2, "m", "a") gives code 6, incident 2
     * and a String extra.
     */
    public EElAlgorithmIdentifierError(int errorCode, int incidentCode, String message, String arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElAlgorithmIdentifierError(int errorCode, int incidentCode, String message, int arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElAlgorithmIdentifierError(int errorCode, int incidentCode, String message, int arg1, int arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElAlgorithmIdentifierError(int errorCode, int incidentCode, String message, int arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElAlgorithmIdentifierError(int errorCode, int incidentCode, String message, String arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    /**
     * This is a plain array parameter, so a caller builds the Object[] itself. Passing null uncast
     * is ambiguous with the (String, Throwable) constructor.
     */
    public EElAlgorithmIdentifierError(String message, Object args[])
    {
        super(message, args);
    }

    public EElAlgorithmIdentifierError()
    {
        super();
    }

    /**
     * Takes no code and accepts any Throwable, including an Error, as the cause.
     */
    public EElAlgorithmIdentifierError(String message, Throwable cause)
    {
        super(message, cause);
    }

    public EElAlgorithmIdentifierError(Throwable cause)
    {
        super(cause);
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
