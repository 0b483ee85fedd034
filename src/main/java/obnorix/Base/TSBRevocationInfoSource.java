package obnorix.Base;

public enum TSBRevocationInfoSource
{
	risCRL,
	risOCSP;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
