package obnorix.Base;

public class EElLicenseError extends EObnoRixError
{
	public EElLicenseError(String Message)
	{
		super(Message);
	}
}
