/*
 * Error type for the JCE crypto provider, a subtype of EElCryptoProviderError. Each constructor
 * passes its arguments in the same order to the matching EElCryptoProviderError constructor and
 * does nothing after the super call. It adds no fields, so its data are whatever that parent
 * records, and only the type lets handlers tell it apart from other provider errors.
 */
package obnorix.Base;

public class EElJCECryptoProviderError extends EElCryptoProviderError
{
	public EElJCECryptoProviderError(final String details)
	{
		super(details);
		return;
	}

	/**
	 * A handler for EElCryptoProviderError also receives this type, so any catch clause meant only
	 * for this subtype must come before it.
	 */
	public EElJCECryptoProviderError(final int err, final String details)
	{
		super(err,details);
		return;
	}

	public EElJCECryptoProviderError(final int err, final int subType, final String details)
	{
		super(err,subType,details);
		return;
	}

	/**
	 * Wraps an Exception as the cause together with a code; a Throwable that is not an Exception
	 * has to use the (String, Throwable) form instead.
	 */
	public EElJCECryptoProviderError(final int err, final String details, final Exception innerException)
	{
		super(err,details,innerException);
		return;
	}

	/**
	 * The flag is forwarded without being read here.
	 */
	public EElJCECryptoProviderError(final int err, final String details, final boolean v)
	{
		super(err,details,v);
		return;
	}

	public EElJCECryptoProviderError(final int err, final String details, final String details2)
	{
		super(err,details,details2);
		return;
	}

	/**
	 * Chosen by argument order: (4, "x", 2) comes here, while (4, 2, "x") reaches the (int, int,
	 * String) form and a different parent constructor.
	 */
	public EElJCECryptoProviderError(final int err, final String details, final int subType)
	{
		super(err,details,subType);
		return;
	}

	public EElJCECryptoProviderError(final int err, final String details, final String details2, final int subType)
	{
		super(err,details,details2,subType);
		return;
	}

	public EElJCECryptoProviderError(final int err, final String details, final int subType, final String details2)
	{
		super(err,details,subType,details2);
		return;
	}

	public EElJCECryptoProviderError(final int err, final String details, final int subType, final int subType2)
	{
		super(err,details,subType,subType2);
		return;
	}

	public EElJCECryptoProviderError(final int err, final String details, final String details2, final String details3)
	{
		super(err,details,details2,details3);
		return;
	}

	public EElJCECryptoProviderError(final int err, final String details, final String details2, final int subType, final int subType2)
	{
		super(err,details,details2,subType,subType2);
		return;
	}

	public EElJCECryptoProviderError(final int err, final String details, final int subType, final int subType2, final int subType3)
	{
		super(err,details,subType,subType2,subType3);
		return;
	}

	public EElJCECryptoProviderError(final int err, final String details, final int subType, final int subType2, final int subType3, final int subType4)
	{
		super(err,details,subType,subType2,subType3,subType4);
		return;
	}

	/**
	 * The subtype comes second in this form, ahead of the strings.
	 */
	public EElJCECryptoProviderError(final int err, final int subType, final String details, final String details2)
	{
		super(err,subType,details,details2);
		return;
	}

	public EElJCECryptoProviderError(final int err, final int subType, final String details, final int subType2)
	{
		super(err,subType,details,subType2);
		return;
	}

	public EElJCECryptoProviderError(final int err, final int subType, final String details, final int subType2, final int subType3)
	{
		super(err,subType,details,subType2,subType3);
		return;
	}

	public EElJCECryptoProviderError(final int err, final int subType, final String details, final int subType2, final String details2)
	{
		super(err,subType,details,subType2,details2);
		return;
	}

	public EElJCECryptoProviderError(final int err, final int subType, final String details, final String details2, final String details3)
	{
		super(err,subType,details,details2,details3);
		return;
	}

public EElJCECryptoProviderError(){
	super();
	return;
}
	
	/**
	 * The array is passed up untouched.
	 */
	public EElJCECryptoProviderError(String message, Object[] args){
		super(message,args);
		return;
	}
	
	public EElJCECryptoProviderError(String message, Throwable cause){
	    super(message,cause);
	}

	public EElJCECryptoProviderError(Throwable cause){
	    super(cause);
	}

	
	
	static {
	    // Runs once at class initialization; the helper it calls has an empty body.
	    fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
