/*
 * Exception for expression parsing failures that also holds an integer position. The two
 * constructors taking an expression and a position pass the fixed code 135169 up and then store
 * the position. All other constructors forward unchanged and leave the position at the int default
 * of 0. That value stays until setPosition is called, and callers read it back through
 * getPosition.
 */
package obnorix.Base;

public class EElExprParsingError extends EElExprEvalError
{
	/**
	 * Trace: (e, "m", "d", 7) calls EElExprEvalError(e, 135169, "m", "d"), which calls
	 * EObnoRixError(135169, 0, "m", "d"); then FPosition becomes 7. The position is assigned only
	 * after super returns, because Java requires the super call to come first.
	 */
	public EElExprParsingError(final TElExprEvalObject expr, final String detail, final String details, final int pos)
	{
		super(expr,135169,detail,details);
		this.FPosition = pos;
		return;
	}

	/**
	 * Same as the constructor above, with a function name before the texts; the position is still
	 * the last argument.
	 */
	public EElExprParsingError(final TElExprEvalObject expr, final String function, final String detail, final String details, final int pos)
	{
		super(expr,135169,function,detail,details);
		this.FPosition = pos;
		return;
	}

	/**
	 * Returns 7 after the first constructor received 7, and returns 0 for objects built by the
	 * forwarding constructors unless setPosition has run.
	 */
	public int getPosition()
	 {return this.FPosition;}
	
	/**
	 * Protected, so subclasses can write it directly. Nothing checks its range, so negative values
	 * are kept exactly as given.
	 */
	protected int FPosition;

    /**
     * Can overwrite a position given at construction; the last write wins.
     */
    public void setPosition(int position) {
        FPosition = position;
    }

	/**
	 * Unlike the two position-taking constructors, this one accepts a code from the caller and
	 * stores no position.
	 */
	public EElExprParsingError(final TElExprEvalObject expr, final int err, final String detail, final String details)
	{
		super(expr,err,detail,details);
		return;
	}

	public EElExprParsingError(final TElExprEvalObject expr, final int err, final String function, final String detail, final String details)
	{
		super(expr,err,function,detail,details);
		return;
	}

	public EElExprParsingError(final String details)
	{
		super(details);
		return;
	}

	public EElExprParsingError(final int err, final String details)
	{
		super(err,details);
		return;
	}

	public EElExprParsingError(final int err, final int subType, final String details)
	{
		super(err,subType,details);
		return;
	}

	public EElExprParsingError(final int err, final String details, final Exception innerException)
	{
		super(err,details,innerException);
		return;
	}

	public EElExprParsingError(final int err, final String details, final boolean v)
	{
		super(err,details,v);
		return;
	}

	/**
	 * Like the other forwarding constructors, this leaves FPosition at 0.
	 */
	public EElExprParsingError(final int err, final String details, final String details2)
	{
		super(err,details,details2);
		return;
	}

	public EElExprParsingError(final int err, final String details, final int subType)
	{
		super(err,details,subType);
		return;
	}

	public EElExprParsingError(final int err, final String details, final String details2, final int subType)
	{
		super(err,details,details2,subType);
		return;
	}

	public EElExprParsingError(final int err, final String details, final int subType, final String details2)
	{
		super(err,details,subType,details2);
		return;
	}

	public EElExprParsingError(final int err, final String details, final int subType, final int subType2)
	{
		super(err,details,subType,subType2);
		return;
	}

	public EElExprParsingError(final int err, final String details, final String details2, final String details3)
	{
		super(err,details,details2,details3);
		return;
	}

	public EElExprParsingError(final int err, final String details, final String details2, final int subType, final int subType2)
	{
		super(err,details,details2,subType,subType2);
		return;
	}

	public EElExprParsingError(final int err, final String details, final int subType, final int subType2, final int subType3)
	{
		super(err,details,subType,subType2,subType3);
		return;
	}

	public EElExprParsingError(final int err, final String details, final int subType, final int subType2, final int subType3, final int subType4)
	{
		super(err,details,subType,subType2,subType3,subType4);
		return;
	}

	public EElExprParsingError(final int err, final int subType, final String details, final String details2)
	{
		super(err,subType,details,details2);
		return;
	}

	public EElExprParsingError(final int err, final int subType, final String details, final int subType2)
	{
		super(err,subType,details,subType2);
		return;
	}

	public EElExprParsingError(final int err, final int subType, final String details, final int subType2, final int subType3)
	{
		super(err,subType,details,subType2,subType3);
		return;
	}

	public EElExprParsingError(final int err, final int subType, final String details, final int subType2, final String details2)
	{
		super(err,subType,details,subType2,details2);
		return;
	}

	public EElExprParsingError(final int err, final int subType, final String details, final String details2, final String details3)
	{
		super(err,subType,details,details2,details3);
		return;
	}

public EElExprParsingError(){
	super();
	return;
}
	
	public EElExprParsingError(String message, Object[] args){
		super(message,args);
		return;
	}
	
	public EElExprParsingError(String message, Throwable cause){
	    super(message,cause);
	}

	public EElExprParsingError(Throwable cause){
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
