/*
 * Declares an exception type that adds nothing but its class. Each constructor hands its arguments
 * straight to the EObnoRixError constructor with the same signature, so handlers can tell this
 * failure apart by type.
 */
package obnorix.Base;

/**
 * Direct subclass of EObnoRixError, with no state of its own. Handlers for the ASN.1 error
 * types do not catch it.
 */
public class EElAttrCertificateError extends EObnoRixError
{

    /**
     * Does nothing; it is called once from the static block when the class is initialised.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    public EElAttrCertificateError(String message)
    {
        super(message);
    }

    public EElAttrCertificateError(int errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * The second slot tells three-argument forms apart: (5, 1, "m") binds here with incidentCode
     * 1, while (5, "m", 1) binds to the (int, String, int) form.
     */
    public EElAttrCertificateError(int errorCode, int incidentCode, String message)
    {
        super(errorCode, incidentCode, message);
    }

    public EElAttrCertificateError(int errorCode, String message, Exception cause)
    {
        super(errorCode, message, cause);
    }

    /**
     * A Boolean object reaches this form through unboxing, and a null one throws
     * NullPointerException before the super call runs.
     */
    public EElAttrCertificateError(int errorCode, String message, boolean arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElAttrCertificateError(int errorCode, String message, String arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElAttrCertificateError(int errorCode, String message, int arg1)
    {
        super(errorCode, message, arg1);
    }

    public EElAttrCertificateError(int errorCode, String message, String arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElAttrCertificateError(int errorCode, String message, int arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElAttrCertificateError(int errorCode, String message, int arg1, int arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    /**
     * Only type order separates the two-extra forms: two Strings land here, while String then int,
     * or int then String, go to the neighbours above.
     */
    public EElAttrCertificateError(int errorCode, String message, String arg1, String arg2)
    {
        super(errorCode, message, arg1, arg2);
    }

    public EElAttrCertificateError(int errorCode, String message, String arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElAttrCertificateError(int errorCode, String message, int arg1, int arg2, int arg3)
    {
        super(errorCode, message, arg1, arg2, arg3);
    }

    public EElAttrCertificateError(int errorCode, String message, int arg1, int arg2, int arg3, int arg4)
    {
        super(errorCode, message, arg1, arg2, arg3, arg4);
    }

    public EElAttrCertificateError(int errorCode, int incidentCode, String message, String arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    /**
     * (5, 1, "m", 8) binds here as code 5, incident 1 and int extra 8.
     */
    public EElAttrCertificateError(int errorCode, int incidentCode, String message, int arg1)
    {
        super(errorCode, incidentCode, message, arg1);
    }

    public EElAttrCertificateError(int errorCode, int incidentCode, String message, int arg1, int arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    public EElAttrCertificateError(int errorCode, int incidentCode, String message, int arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    /**
     * This is the widest incidentCode form, with two String extras; no incidentCode form takes
     * more than two extras.
     */
    public EElAttrCertificateError(int errorCode, int incidentCode, String message, String arg1, String arg2)
    {
        super(errorCode, incidentCode, message, arg1, arg2);
    }

    /**
     * This is an array, not varargs, so callers wrap values in new Object[] {...} themselves.
     */
    public EElAttrCertificateError(String message, Object args[])
    {
        super(message, args);
    }

    public EElAttrCertificateError()
    {
        super();
    }

    public EElAttrCertificateError(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * A literal null argument needs a cast, since the String constructor matches it too.
     */
    public EElAttrCertificateError(Throwable cause)
    {
        super(cause);
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
