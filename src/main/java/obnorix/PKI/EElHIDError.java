package obnorix.PKI;

import obnorix.Base.EObnoRixError;

/**
 * Error of the HID device layer.
 */
public class EElHIDError extends EObnoRixError
{
	public EElHIDError(int paramInt, String paramString)
	{
		super(paramInt, paramString);
	}

	public EElHIDError(int paramInt1, String paramString, int paramInt2)
	{
		super(paramInt1, paramString, paramInt2);
	}
}
