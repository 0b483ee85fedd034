package obnorix.PKI;

/**
 * Error about a PKCS#11 module (library) or an object that belongs to none.
 */
public class EElPKCS11ModuleError extends EElPKCS11Error
{
	public EElPKCS11ModuleError(String paramString)
	{
		super(paramString);
	}

	public EElPKCS11ModuleError(int paramInt, String paramString)
	{
		super(paramInt, paramString);
	}

	public EElPKCS11ModuleError(int paramInt, String paramString1, String paramString2)
	{
		super(paramInt, paramString1, paramString2);
	}
}
