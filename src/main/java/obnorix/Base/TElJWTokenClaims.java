package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElJWTokenClaims extends TObject
{
	protected TElJWToken FToken;

	protected boolean FAudience;
	protected boolean FIssuer;
	protected boolean FSubject;

	protected TElJWTokenClaims(TElJWToken token)
	{
		super();
		FToken = token;
	}

	public TElJWTokenClaims()
	{
	}

	public final void setAudience(boolean value)
	{
		FAudience = value;
		if (FToken != null)
			FToken.update();
	}

	public final void setIssuer(boolean value)
	{
		FIssuer = value;
		if (FToken != null)
			FToken.update();
	}

	public final void setSubject(boolean value)
	{
		FSubject = value;
		if (FToken != null)
			FToken.update();
	}

	public boolean getAudience()
	{
		return FAudience;
	}

	public boolean getIssuer()
	{
		return FIssuer;
	}

	public boolean getSubject()
	{
		return FSubject;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
