package obnorix.Base;

/** A file-system adapter operation failed; the code is one of the SB_VFS_ERROR_* values. */
public class EElVFSAdapterError extends EObnoRixError
{
	public EElVFSAdapterError(String Message)
	{
		super(Message);
	}

	public EElVFSAdapterError(int ErrorCode, String Message, int Arg1)
	{
		super(ErrorCode, Message, Arg1);
	}
}
