package obnorix.Base;

/** Errors of the user storages. */
public class EElUserStorageError extends EObnoRixError
{
	public EElUserStorageError(String Message) { super(Message); }
}
