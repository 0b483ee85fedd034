/*
 * Declares an exception type that adds only its class. Handlers can catch it by type, while the
 * message, codes and extras it is built with are passed to the EObnoRixError constructors.
 */
package obnorix.Base;

/**
 * Direct subclass of EObnoRixError, with no fields of its own. Every constructor forwards
 * its arguments unchanged.
 */
public class EElBase32Error extends EObnoRixError
{

    /**
     * The body is empty; class initialisation runs it once through the static block, and nothing
     * changes.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    public EElBase32Error(String message)
    {
        super(message);
    }

    public EElBase32Error(int errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * An int in the second slot means incidentCode: (3, 1, "m") lands here, while (3, "m", 1)
     * lands in the (int, String, int) form.
     */
    public EElBase32Error(int errorCode, int incidentCode, String message)
    {
        super(errorCode, incidentCode, message);
    }

    public EElBase32Error(int errorCode, String message, Exception cause)
    {
        super(errorCode, message, cause);
    }

    public EElBase32Error(int errorCode, String message, boolean arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElBase32Error(int errorCode, String message, String arg1)
    {
        super(errorCode, message, arg1);
    }

    /**
     * (3, "m", 7) binds here with int extra 7. A long argument in that slot matches no overload
     * and fails to compile.
     */
    public EElBase32Error(int errorCode, String message, int arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElBase32Error(int errorCode, String message, String arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElBase32Error(int errorCode, String message, int arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElBase32Error(int errorCode, String message, int arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElBase32Error(int errorCode, String message, String arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    /**
     * (3, "m", "a", 1, 2) lands here; three trailing ints instead pick the (int, String, int, int,
     * int) form.
     */
    public EElBase32Error(int errorCode, String message, String arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElBase32Error(int errorCode, String message, int arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElBase32Error(int errorCode, String message, int arg1, int arg2, int arg3, int arg4)
    {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    public EElBase32Error(int errorCode, int incidentCode, String message, String arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    /**
     * (3, 1, "m", 7) gives code 3, incidentCode 1 and one int extra.
     */
    public EElBase32Error(int errorCode, int incidentCode, String message, int arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElBase32Error(int errorCode, int incidentCode, String message, int arg1, int arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElBase32Error(int errorCode, int incidentCode, String message, int arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    /**
     * This incident form takes int then String extras. Reversing them to String then int matches
     * no constructor and will not compile.
     */
    public EElBase32Error(int errorCode, int incidentCode, String message, String arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElBase32Error(String message, Object args[])
    {
        super(message, args);
    }

    /**
     * No-argument form; the message and codes are whatever the base no-argument constructor
     * leaves.
     */
    public EElBase32Error()
    {
        super();
    }

    public EElBase32Error(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Takes a cause only. A literal null argument is ambiguous with the String constructor and
     * needs a cast.
     */
    public EElBase32Error(Throwable cause)
    {
        super(cause);
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
