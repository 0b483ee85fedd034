package obnorix.PKI;

import org.freepascal.rtl.TObject;

/** A user of a U2F server: the challenge last issued to them and their registered keys. */
public class TElU2FUser extends TObject
{
	protected String FName;
	protected String FChallenge = "";
	protected final TElU2FUserKeys FKeys = new TElU2FUserKeys(this);

	public TElU2FUser(String name)
	{
		FName = name;
	}

	@Override
	public void Destroy()
	{
		FKeys.Free();
		super.Destroy();
	}

	public String getName()
	{
		return FName;
	}

	public String getChallenge()
	{
		return FChallenge;
	}

	public void setChallenge(String value)
	{
		FChallenge = value;
	}

	public TElU2FUserKeys getKeys()
	{
		return FKeys;
	}
}
