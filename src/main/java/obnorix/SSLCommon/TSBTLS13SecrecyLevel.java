package obnorix.SSLCommon;

public enum TSBTLS13SecrecyLevel
{
	slEarly,
	slHandshake,
	slMaster,
	slNone;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
