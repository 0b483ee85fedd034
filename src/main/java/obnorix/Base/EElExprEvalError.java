/*
 * Parent of the calculation and parsing error types, sitting directly under EObnoRixError. Each
 * constructor forwards to an EObnoRixError constructor, and the class adds no fields. The two
 * constructors that take an expression object insert 0 as the subtype between the code and the
 * text arguments. As a result, subclasses that go through them always end up with subtype 0.
 */
package obnorix.Base;

public class EElExprEvalError extends EObnoRixError
{
	/**
	 * Example: (expr, 135170, "m", "d") becomes EObnoRixError(135170, 0, "m", "d"), so the parent
	 * receives the code, a 0 subtype and the two strings.
	 */
	public EElExprEvalError(final TElExprEvalObject expr, final int err, final String detail, final String details)
	{
		super(err,0,detail,details);
		return;
	}

	/**
	 * Inserts subtype 0 the same way, here ahead of a function name, so the parent receives five
	 * arguments.
	 */
	public EElExprEvalError(final TElExprEvalObject expr, final int err, final String function, final String detail, final String details)
	{
		super(err,0,function,detail,details);
		return;
	}

	public EElExprEvalError(final String details)
	{
		super(details);
		return;
	}

	public EElExprEvalError(final int err, final String details)
	{
		super(err,details);
		return;
	}

	public EElExprEvalError(final int err, final int subType, final String details)
	{
		super(err,subType,details);
		return;
	}

	public EElExprEvalError(final int err, final String details, final Exception innerException)
	{
		super(err,details,innerException);
		return;
	}

	/**
	 * The boolean is passed along without being inspected; what it means is decided by
	 * EObnoRixError.
	 */
	public EElExprEvalError(final int err, final String details, final boolean v)
	{
		super(err,details,v);
		return;
	}

	public EElExprEvalError(final int err, final String details, final String details2)
	{
		super(err,details,details2);
		return;
	}

	/**
	 * Argument order selects the overload: (err, String, int) and (err, int, String) reach
	 * different parent constructors even when the values are the same, so keep the order that
	 * existing callers rely on.
	 */
	public EElExprEvalError(final int err, final String details, final int subType)
	{
		super(err,details,subType);
		return;
	}

	public EElExprEvalError(final int err, final String details, final String details2, final int subType)
	{
		super(err,details,details2,subType);
		return;
	}

	public EElExprEvalError(final int err, final String details, final int subType, final String details2)
	{
		super(err,details,subType,details2);
		return;
	}

	public EElExprEvalError(final int err, final String details, final int subType, final int subType2)
	{
		super(err,details,subType,subType2);
		return;
	}

	public EElExprEvalError(final int err, final String details, final String details2, final String details3)
	{
		super(err,details,details2,details3);
		return;
	}

	public EElExprEvalError(final int err, final String details, final String details2, final int subType, final int subType2)
	{
		super(err,details,details2,subType,subType2);
		return;
	}

	public EElExprEvalError(final int err, final String details, final int subType, final int subType2, final int subType3)
	{
		super(err,details,subType,subType2,subType3);
		return;
	}

	public EElExprEvalError(final int err, final String details, final int subType, final int subType2, final int subType3, final int subType4)
	{
		super(err,details,subType,subType2,subType3,subType4);
		return;
	}

	public EElExprEvalError(final int err, final int subType, final String details, final String details2)
	{
		super(err,subType,details,details2);
		return;
	}

	public EElExprEvalError(final int err, final int subType, final String details, final int subType2)
	{
		super(err,subType,details,subType2);
		return;
	}

	public EElExprEvalError(final int err, final int subType, final String details, final int subType2, final int subType3)
	{
		super(err,subType,details,subType2,subType3);
		return;
	}

	public EElExprEvalError(final int err, final int subType, final String details, final int subType2, final String details2)
	{
		super(err,subType,details,subType2,details2);
		return;
	}

	public EElExprEvalError(final int err, final int subType, final String details, final String details2, final String details3)
	{
		super(err,subType,details,details2,details3);
		return;
	}

public EElExprEvalError(){
	super();
	return;
}
	
	/**
	 * The array goes to the parent unchanged; this class does not read it.
	 */
	public EElExprEvalError(String message, Object[] args){
		super(message,args);
		return;
	}
	
	public EElExprEvalError(String message, Throwable cause){
	    super(message,cause);
	}

	public EElExprEvalError(Throwable cause){
	    super(cause);
	}

	
	
	static {
	    // Runs once at class initialization; it calls a helper with an empty body.
	    fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
