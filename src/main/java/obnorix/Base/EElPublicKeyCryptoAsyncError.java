package obnorix.Base;

/** A background public key operation failed or was misused. */
public class EElPublicKeyCryptoAsyncError extends EObnoRixError
{
	public EElPublicKeyCryptoAsyncError(String Message) { super(Message); }
}
