package obnorix.PKI;

import obnorix.Base.TSBBaseObject;

/**
 * Base of the OTP servers: the user storage it checks against (not owned) and the number of
 * neighbouring counter values or time steps it also accepts.
 */
public class TElOTPServer extends TSBBaseObject
{
	protected TElOTPUserStorage FOTPUserStorage;
	protected int FDelta;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElOTPServer()
	{
		super();
	}

	public TElOTPServer(TElOTPUserStorage AUserStorage)
	{
		super();
		FOTPUserStorage = AUserStorage;
	}

	public void setDelta(int Value)
	{
		FDelta = Value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
