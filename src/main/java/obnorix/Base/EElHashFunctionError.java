/*
 * Forms the root of the hash-function error types: EElHashFunctionUnsupportedError derives from
 * it. The constructors differ only in argument count, type and order. Java chooses among them by
 * the static types of the arguments at the call site and then passes the values to the matching
 * EObnoRixError constructor.
 */
package obnorix.Base;

/**
 * Base error for hash-function failures. Every constructor forwards unchanged to
 * EObnoRixError and adds no state.
 */
public class EElHashFunctionError extends EObnoRixError
{
	public EElHashFunctionError(final String details)
	{
		super(details);
		return;
	}

	/**
	 * Catching this type also catches EElHashFunctionUnsupportedError. In a catch chain the
	 * subtype's handler must therefore come first, or the compiler rejects it as unreachable.
	 */
	public EElHashFunctionError(final int err, final String details)
	{
		super(err,details);
		return;
	}

	public EElHashFunctionError(final int err, final int subType, final String details)
	{
		super(err,subType,details);
		return;
	}

	/**
	 * Takes an Exception, not a Throwable; an Error cause has to go through the (String,
	 * Throwable) or (Throwable) form further down.
	 */
	public EElHashFunctionError(final int err, final String details, final Exception innerException)
	{
		super(err,details,innerException);
		return;
	}

	/**
	 * The boolean is passed through without being inspected; its meaning is left to EObnoRixError.
	 */
	public EElHashFunctionError(final int err, final String details, final boolean v)
	{
		super(err,details,v);
		return;
	}

	public EElHashFunctionError(final int err, final String details, final String details2)
	{
		super(err,details,details2);
		return;
	}

	/**
	 * Resolved by argument order: (7, "x", 2) lands here, while (7, 2, "x") lands on the (int,
	 * int, String) form, and each reaches a different parent constructor.
	 */
	public EElHashFunctionError(final int err, final String details, final int subType)
	{
		super(err,details,subType);
		return;
	}

	public EElHashFunctionError(final int err, final String details, final String details2, final int subType)
	{
		super(err,details,details2,subType);
		return;
	}

	public EElHashFunctionError(final int err, final String details, final int subType, final String details2)
	{
		super(err,details,subType,details2);
		return;
	}

	public EElHashFunctionError(final int err, final String details, final int subType, final int subType2)
	{
		super(err,details,subType,subType2);
		return;
	}

	public EElHashFunctionError(final int err, final String details, final String details2, final String details3)
	{
		super(err,details,details2,details3);
		return;
	}

	public EElHashFunctionError(final int err, final String details, final String details2, final int subType, final int subType2)
	{
		super(err,details,details2,subType,subType2);
		return;
	}

	public EElHashFunctionError(final int err, final String details, final int subType, final int subType2, final int subType3)
	{
		super(err,details,subType,subType2,subType3);
		return;
	}

	public EElHashFunctionError(final int err, final String details, final int subType, final int subType2, final int subType3, final int subType4)
	{
		super(err,details,subType,subType2,subType3,subType4);
		return;
	}

	public EElHashFunctionError(final int err, final int subType, final String details, final String details2)
	{
		super(err,subType,details,details2);
		return;
	}

	public EElHashFunctionError(final int err, final int subType, final String details, final int subType2)
	{
		super(err,subType,details,subType2);
		return;
	}

	public EElHashFunctionError(final int err, final int subType, final String details, final int subType2, final int subType3)
	{
		super(err,subType,details,subType2,subType3);
		return;
	}

	public EElHashFunctionError(final int err, final int subType, final String details, final int subType2, final String details2)
	{
		super(err,subType,details,subType2,details2);
		return;
	}

	public EElHashFunctionError(final int err, final int subType, final String details, final String details2, final String details3)
	{
		super(err,subType,details,details2,details3);
		return;
	}

public EElHashFunctionError(){
	super();
	return;
}
	
	/**
	 * The array goes to the parent without being read or changed here.
	 */
	public EElHashFunctionError(String message, Object[] args){
		super(message,args);
		return;
	}
	
	/**
	 * No code argument here; whatever code the object carries is decided by the parent
	 * constructor.
	 */
	public EElHashFunctionError(String message, Throwable cause){
	    super(message,cause);
	}

	public EElHashFunctionError(Throwable cause){
	    super(cause);
	}

	
	
	static {
	    // Runs once at class initialization; the helper it calls does nothing.
	    fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
