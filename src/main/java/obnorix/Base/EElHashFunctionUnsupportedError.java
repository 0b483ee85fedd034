/*
 * Hash-function error for cases treated as unsupported, derived from EElHashFunctionError. Each
 * constructor hands its arguments, unchanged and in the same order, to the matching
 * EElHashFunctionError constructor, which forwards them to EObnoRixError. The two classes
 * therefore carry the same data and differ only in type. Code that must react to the unsupported
 * case alone catches this type, while a handler for the parent catches it as well.
 */
package obnorix.Base;

public class EElHashFunctionUnsupportedError extends EElHashFunctionError
{
	/**
	 * Message-only form; code and subtype are whatever the EObnoRixError constructor chain assigns
	 * for a bare string.
	 */
	public EElHashFunctionUnsupportedError(final String details)
	{
		super(details);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final String details)
	{
		super(err,details);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final int subType, final String details)
	{
		super(err,subType,details);
		return;
	}

	/**
	 * The cause must be an Exception; a Throwable cause needs one of the two constructors near the
	 * end.
	 */
	public EElHashFunctionUnsupportedError(final int err, final String details, final Exception innerException)
	{
		super(err,details,innerException);
		return;
	}

	/**
	 * The flag travels up through EElHashFunctionError untouched.
	 */
	public EElHashFunctionUnsupportedError(final int err, final String details, final boolean v)
	{
		super(err,details,v);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final String details, final String details2)
	{
		super(err,details,details2);
		return;
	}

	/**
	 * Overload choice depends on argument order: (3, "x", 1) reaches this form and (3, 1, "x")
	 * reaches the (int, int, String) form, which forwards to a different parent constructor.
	 */
	public EElHashFunctionUnsupportedError(final int err, final String details, final int subType)
	{
		super(err,details,subType);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final String details, final String details2, final int subType)
	{
		super(err,details,details2,subType);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final String details, final int subType, final String details2)
	{
		super(err,details,subType,details2);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final String details, final int subType, final int subType2)
	{
		super(err,details,subType,subType2);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final String details, final String details2, final String details3)
	{
		super(err,details,details2,details3);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final String details, final String details2, final int subType, final int subType2)
	{
		super(err,details,details2,subType,subType2);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final String details, final int subType, final int subType2, final int subType3)
	{
		super(err,details,subType,subType2,subType3);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final String details, final int subType, final int subType2, final int subType3, final int subType4)
	{
		super(err,details,subType,subType2,subType3,subType4);
		return;
	}

	/**
	 * The forms starting with two ints put the subtype before the texts; mixing them up with the
	 * forms above still compiles when the types line up, but selects another parent constructor.
	 */
	public EElHashFunctionUnsupportedError(final int err, final int subType, final String details, final String details2)
	{
		super(err,subType,details,details2);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final int subType, final String details, final int subType2)
	{
		super(err,subType,details,subType2);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final int subType, final String details, final int subType2, final int subType3)
	{
		super(err,subType,details,subType2,subType3);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final int subType, final String details, final int subType2, final String details2)
	{
		super(err,subType,details,subType2,details2);
		return;
	}

	public EElHashFunctionUnsupportedError(final int err, final int subType, final String details, final String details2, final String details3)
	{
		super(err,subType,details,details2,details3);
		return;
	}

public EElHashFunctionUnsupportedError(){
	super();
	return;
}
	
	public EElHashFunctionUnsupportedError(String message, Object[] args){
		super(message,args);
		return;
	}
	
	/**
	 * Takes any Throwable as the cause and supplies no code.
	 */
	public EElHashFunctionUnsupportedError(String message, Throwable cause){
	    super(message,cause);
	}

	public EElHashFunctionUnsupportedError(Throwable cause){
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
