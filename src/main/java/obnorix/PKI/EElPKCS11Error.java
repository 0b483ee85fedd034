package obnorix.PKI;

import obnorix.Base.EObnoRixError;

/**
 * Error of the PKCS#11 layer; an error a module call returned carries its CKR_ code as the
 * error code.
 */
public class EElPKCS11Error extends EObnoRixError
{
	public EElPKCS11Error(String paramString)
	{
		super(paramString);
	}

	public EElPKCS11Error(int paramInt, String paramString)
	{
		super(paramInt, paramString);
	}

	public EElPKCS11Error(int paramInt1, int paramInt2, String paramString)
	{
		super(paramInt1, paramInt2, paramString);
	}

	public EElPKCS11Error(int paramInt, String paramString, Exception paramException)
	{
		super(paramInt, paramString, paramException);
	}

	public EElPKCS11Error(int paramInt, String paramString, boolean paramBoolean)
	{
		super(paramInt, paramString, paramBoolean);
	}

	public EElPKCS11Error(int paramInt, String paramString1, String paramString2)
	{
		super(paramInt, paramString1, paramString2);
	}

	public EElPKCS11Error(int paramInt1, String paramString, int paramInt2)
	{
		super(paramInt1, paramString, paramInt2);
	}

	public EElPKCS11Error(int paramInt1, String paramString1, String paramString2, int paramInt2)
	{
		super(paramInt1, paramString1, paramString2, paramInt2);
	}

	public EElPKCS11Error(int paramInt1, String paramString1, int paramInt2, String paramString2)
	{
		super(paramInt1, paramString1, paramInt2, paramString2);
	}

	public EElPKCS11Error(int paramInt1, String paramString, int paramInt2, int paramInt3)
	{
		super(paramInt1, paramString, paramInt2, paramInt3);
	}

	public EElPKCS11Error(int paramInt1, String paramString1, String paramString2, String paramString3)
	{
		super(paramInt1, paramString1, paramString2, paramString3);
	}

	public EElPKCS11Error(int paramInt1, String paramString, String paramString2, int paramInt2, int paramInt3)
	{
		super(paramInt1, paramString, paramString2, paramInt2, paramInt3);
	}

	public EElPKCS11Error(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4)
	{
		super(paramInt1, paramString, paramInt2, paramInt3, paramInt4);
	}

	public EElPKCS11Error(int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
	{
		super(paramInt1, paramString, paramInt2, paramInt3, paramInt4, paramInt5);
	}

	public EElPKCS11Error(int paramInt1, int paramInt2, String paramString1, String paramString2)
	{
		super(paramInt1, paramInt2, paramString1, paramString2);
	}

	public EElPKCS11Error(int paramInt1, int paramInt2, String paramString, int paramInt3)
	{
		super(paramInt1, paramInt2, paramString, paramInt3);
	}

	public EElPKCS11Error(int paramInt1, int paramInt2, String paramString, int paramInt3, int paramInt4)
	{
		super(paramInt1, paramInt2, paramString, paramInt3, paramInt4);
	}

	public EElPKCS11Error(int paramInt1, int paramInt2, String paramString1, int paramInt3, String paramString2)
	{
		super(paramInt1, paramInt2, paramString1, paramInt3, paramString2);
	}

	public EElPKCS11Error(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
	{
		super(paramInt1, paramInt2, paramString1, paramString2, paramString3);
	}

	public EElPKCS11Error(String paramString, Object[] paramArrayOfObject)
	{
		super(paramString, paramArrayOfObject);
	}

	public EElPKCS11Error()
	{
		super();
	}

	public EElPKCS11Error(String paramString, Throwable paramThrowable)
	{
		super(paramString, paramThrowable);
	}

	public EElPKCS11Error(Throwable paramThrowable)
	{
		super(paramThrowable);
	}
}
