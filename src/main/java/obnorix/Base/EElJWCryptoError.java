/*
 * Gives JWCrypto failures their own catchable type under EObnoRixError, carrying the same kinds of
 * code, subtype and text values as its siblings. How those values are stored is decided entirely
 * by the EObnoRixError constructor that Java selects from the argument types.
 */
package obnorix.Base;

/**
 * Error type for JWCrypto processing. It extends EObnoRixError directly, adds no state, and
 * every constructor forwards unchanged.
 */
public class EElJWCryptoError extends EObnoRixError
{
	public EElJWCryptoError(final String details)
	{
		super(details);
		return;
	}

	/**
	 * Since this type sits directly under EObnoRixError, a handler for EObnoRixError also catches
	 * it; a specific catch for this type must appear first.
	 */
	public EElJWCryptoError(final int err, final String details)
	{
		super(err,details);
		return;
	}

	public EElJWCryptoError(final int err, final int subType, final String details)
	{
		super(err,subType,details);
		return;
	}

	/**
	 * Only an Exception is accepted as the cause here; a general Throwable needs the (String,
	 * Throwable) or (Throwable) constructor.
	 */
	public EElJWCryptoError(final int err, final String details, final Exception innerException)
	{
		super(err,details,innerException);
		return;
	}

	/**
	 * The boolean is passed on as is; this class does not use it.
	 */
	public EElJWCryptoError(final int err, final String details, final boolean v)
	{
		super(err,details,v);
		return;
	}

	public EElJWCryptoError(final int err, final String details, final String details2)
	{
		super(err,details,details2);
		return;
	}

	/**
	 * Argument order picks the overload: (6, "x", 3) reaches this form, while (6, 3, "x") reaches
	 * the (int, int, String) form and a different parent constructor.
	 */
	public EElJWCryptoError(final int err, final String details, final int subType)
	{
		super(err,details,subType);
		return;
	}

	public EElJWCryptoError(final int err, final String details, final String details2, final int subType)
	{
		super(err,details,details2,subType);
		return;
	}

	public EElJWCryptoError(final int err, final String details, final int subType, final String details2)
	{
		super(err,details,subType,details2);
		return;
	}

	public EElJWCryptoError(final int err, final String details, final int subType, final int subType2)
	{
		super(err,details,subType,subType2);
		return;
	}

	public EElJWCryptoError(final int err, final String details, final String details2, final String details3)
	{
		super(err,details,details2,details3);
		return;
	}

	public EElJWCryptoError(final int err, final String details, final String details2, final int subType, final int subType2)
	{
		super(err,details,details2,subType,subType2);
		return;
	}

	public EElJWCryptoError(final int err, final String details, final int subType, final int subType2, final int subType3)
	{
		super(err,details,subType,subType2,subType3);
		return;
	}

	public EElJWCryptoError(final int err, final String details, final int subType, final int subType2, final int subType3, final int subType4)
	{
		super(err,details,subType,subType2,subType3,subType4);
		return;
	}

	/**
	 * The forms from here on put the subtype second, before the text arguments.
	 */
	public EElJWCryptoError(final int err, final int subType, final String details, final String details2)
	{
		super(err,subType,details,details2);
		return;
	}

	public EElJWCryptoError(final int err, final int subType, final String details, final int subType2)
	{
		super(err,subType,details,subType2);
		return;
	}

	public EElJWCryptoError(final int err, final int subType, final String details, final int subType2, final int subType3)
	{
		super(err,subType,details,subType2,subType3);
		return;
	}

	public EElJWCryptoError(final int err, final int subType, final String details, final int subType2, final String details2)
	{
		super(err,subType,details,subType2,details2);
		return;
	}

	public EElJWCryptoError(final int err, final int subType, final String details, final String details2, final String details3)
	{
		super(err,subType,details,details2,details3);
		return;
	}

public EElJWCryptoError(){
	super();
	return;
}
	
	/**
	 * The array goes to the parent without being read or changed.
	 */
	public EElJWCryptoError(String message, Object[] args){
		super(message,args);
		return;
	}
	
	public EElJWCryptoError(String message, Throwable cause){
	    super(message,cause);
	}

	public EElJWCryptoError(Throwable cause){
	    super(cause);
	}

	
	
	static {
	    // Runs once at class initialization and calls a helper with an empty body.
	    fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
