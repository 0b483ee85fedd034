package obnorix.Base;

public class EElOIDError extends EObnoRixError
{
	public EElOIDError(String Message)
	{
		super(Message);
	}
}
