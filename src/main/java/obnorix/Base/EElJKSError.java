/*
 * Lets JKS-related failures be caught separately from other EObnoRixError subtypes while carrying
 * the same code, subtype and text values. Which argument becomes which field is decided entirely
 * by the EObnoRixError constructors.
 */
package obnorix.Base;

/**
 * Error type for JKS processing. It extends EObnoRixError directly, adds no state, and
 * every constructor forwards unchanged.
 */
public class EElJKSError extends EObnoRixError
{
	public EElJKSError(final String details)
	{
		super(details);
		return;
	}

	/**
	 * A catch for EObnoRixError also catches this type, so a handler meant only for JKS errors
	 * must come before it.
	 */
	public EElJKSError(final int err, final String details)
	{
		super(err,details);
		return;
	}

	public EElJKSError(final int err, final int subType, final String details)
	{
		super(err,subType,details);
		return;
	}

	/**
	 * The cause parameter is typed Exception; to wrap any Throwable, use the (String, Throwable)
	 * or (Throwable) form below.
	 */
	public EElJKSError(final int err, final String details, final Exception innerException)
	{
		super(err,details,innerException);
		return;
	}

	/**
	 * The boolean goes to the parent unread.
	 */
	public EElJKSError(final int err, final String details, final boolean v)
	{
		super(err,details,v);
		return;
	}

	public EElJKSError(final int err, final String details, final String details2)
	{
		super(err,details,details2);
		return;
	}

	/**
	 * Chosen over the (int, int, String) form purely by argument order: (2, "x", 1) lands here,
	 * (2, 1, "x") lands there.
	 */
	public EElJKSError(final int err, final String details, final int subType)
	{
		super(err,details,subType);
		return;
	}

	public EElJKSError(final int err, final String details, final String details2, final int subType)
	{
		super(err,details,details2,subType);
		return;
	}

	public EElJKSError(final int err, final String details, final int subType, final String details2)
	{
		super(err,details,subType,details2);
		return;
	}

	public EElJKSError(final int err, final String details, final int subType, final int subType2)
	{
		super(err,details,subType,subType2);
		return;
	}

	public EElJKSError(final int err, final String details, final String details2, final String details3)
	{
		super(err,details,details2,details3);
		return;
	}

	public EElJKSError(final int err, final String details, final String details2, final int subType, final int subType2)
	{
		super(err,details,details2,subType,subType2);
		return;
	}

	public EElJKSError(final int err, final String details, final int subType, final int subType2, final int subType3)
	{
		super(err,details,subType,subType2,subType3);
		return;
	}

	public EElJKSError(final int err, final String details, final int subType, final int subType2, final int subType3, final int subType4)
	{
		super(err,details,subType,subType2,subType3,subType4);
		return;
	}

	/**
	 * The subtype comes second here, so calls with the int and String swapped reach a different
	 * parent constructor.
	 */
	public EElJKSError(final int err, final int subType, final String details, final String details2)
	{
		super(err,subType,details,details2);
		return;
	}

	public EElJKSError(final int err, final int subType, final String details, final int subType2)
	{
		super(err,subType,details,subType2);
		return;
	}

	public EElJKSError(final int err, final int subType, final String details, final int subType2, final int subType3)
	{
		super(err,subType,details,subType2,subType3);
		return;
	}

	public EElJKSError(final int err, final int subType, final String details, final int subType2, final String details2)
	{
		super(err,subType,details,subType2,details2);
		return;
	}

	public EElJKSError(final int err, final int subType, final String details, final String details2, final String details3)
	{
		super(err,subType,details,details2,details3);
		return;
	}

public EElJKSError(){
	super();
	return;
}
	
	/**
	 * The array is forwarded without being read.
	 */
	public EElJKSError(String message, Object[] args){
		super(message,args);
		return;
	}
	
	/**
	 * Supplies no code; the parent decides what code the object carries.
	 */
	public EElJKSError(String message, Throwable cause){
	    super(message,cause);
	}

	public EElJKSError(Throwable cause){
	    super(cause);
	}

	
	
	static {
	    // Runs once at class initialization; the helper's body is empty.
	    fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
