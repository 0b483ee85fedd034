package obnorix.Base;

/** Errors of the universal key storage. */
public class EElUniversalKeyStorageError extends EObnoRixError
{
	public EElUniversalKeyStorageError(String Message) { super(Message); }
	public EElUniversalKeyStorageError(int Code, String Message) { super(Code, Message); }
}
