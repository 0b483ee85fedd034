/*
 * Exception type for calculation failures in expression evaluation, built on EElExprEvalError.
 * Each constructor passes its arguments straight to the matching parent constructor, and the class
 * keeps no fields of its own. The two constructors that take an expression but no code supply the
 * fixed code 135170. All the others let the caller choose the code, so a caller can raise a
 * calculation error with any code.
 */
package obnorix.Base;

public class EElExprCalcError extends EElExprEvalError
{
	/**
	 * Trace: new EElExprCalcError(e, "m", "d") calls EElExprEvalError(e, 135170, "m", "d"), which
	 * in turn calls EObnoRixError(135170, 0, "m", "d").
	 */
	public EElExprCalcError(final TElExprEvalObject expr, final String message, final String detail)
	{
		super(expr,135170,message,detail);
		return;
	}

	/**
	 * Java picks this overload over the int-code one only because the second argument is a String.
	 * The function name goes in front of message and detail in the parent call, giving
	 * EElExprEvalError(e, 135170, "f", "m", "d").
	 */
	public EElExprCalcError(final TElExprEvalObject expr, final String function, final String message, final String detail)
	{
		super(expr,135170,function,message,detail);
		return;
	}

	/**
	 * Same as the first constructor but with a code chosen by the caller, so passing 135170 here
	 * gives the same parent call as the three-argument form.
	 */
	public EElExprCalcError(final TElExprEvalObject expr, final int err, final String message, final String detail)
	{
		super(expr,err,message,detail);
		return;
	}

	public EElExprCalcError(final TElExprEvalObject expr, final int err, final String function, final String message, final String detail)
	{
		super(expr,err,function,message,detail);
		return;
	}

	public EElExprCalcError(final String message)
	{
		super(message);
		return;
	}

	public EElExprCalcError(final int err, final String message)
	{
		super(err,message);
		return;
	}

	public EElExprCalcError(final int err, final int subType, final String message)
	{
		super(err,subType,message);
		return;
	}

	public EElExprCalcError(final int err, final String message, final Exception innerException)
	{
		super(err,message,innerException);
		return;
	}

	public EElExprCalcError(final int err, final String message, final boolean v)
	{
		super(err,message,v);
		return;
	}

	/**
	 * The overloads from here on differ only in the order and types of their int and String
	 * arguments, and Java resolves them by static type. For example, (5, "f", 2) reaches the (int,
	 * String, int) form while (5, 2, "f") reaches (int, int, String), so swapping arguments
	 * quietly selects a different parent constructor.
	 */
	public EElExprCalcError(final int err, final String function, final String details)
	{
		super(err,function,details);
		return;
	}

	public EElExprCalcError(final int err, final String function, final int subCode)
	{
		super(err,function,subCode);
		return;
	}

	public EElExprCalcError(final int err, final String function, final String details, final int subCode)
	{
		super(err,function,details,subCode);
		return;
	}

	public EElExprCalcError(final int err, final String function, final int subCode, final String details)
	{
		super(err,function,subCode,details);
		return;
	}

	public EElExprCalcError(final int err, final String function, final int subCode, final int code)
	{
		super(err,function,subCode,code);
		return;
	}

	public EElExprCalcError(final int err, final String function, final String fileName, final String details)
	{
		super(err,function,fileName,details);
		return;
	}

	public EElExprCalcError(final int err, final String function, final String fileName, final int subCode, final int code)
	{
		super(err,function,fileName,subCode,code);
		return;
	}

	public EElExprCalcError(final int err, final String function, final int subCode, final int code, final int line)
	{
		super(err,function,subCode,code,line);
		return;
	}

	public EElExprCalcError(final int err, final String function, final int subCode, final int code, final int line, final int pos)
	{
		super(err,function,subCode,code,line,pos);
		return;
	}

	public EElExprCalcError(final int err, final int subCode, final String function, final String details)
	{
		super(err,subCode,function,details);
		return;
	}

	public EElExprCalcError(final int err, final int subCode, final String function, final int code)
	{
		super(err,subCode,function,code);
		return;
	}

	public EElExprCalcError(final int err, final int subCode, final String function, final int code, final int line)
	{
		super(err,subCode,function,code,line);
		return;
	}

	public EElExprCalcError(final int err, final int subCode, final String function, final int code, final String fileName)
	{
		super(err,subCode,function,code,fileName);
		return;
	}

	public EElExprCalcError(final int err, final int subCode, final String function, final String fileName, final String details)
	{
		super(err,subCode,function,fileName,details);
		return;
	}
	
	public EElExprCalcError(){
		super();
		return;
	}
	
	/**
	 * The array is handed to the parent as is; this class neither reads nor copies it.
	 */
	public EElExprCalcError(String message, Object[] args){
		super(message,args);
		return;
	}
	
	public EElExprCalcError(String message, Throwable cause){
	    super(message,cause);
	}

	public EElExprCalcError(Throwable cause){
	    super(cause);
	}

	
	static {
	    // Runs once when the class is initialized; the helper's body is empty, so loading this
	    // class has no further effect.
	    fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
