package obnorix.Base;

public enum TSBHostRole
{
	hrServer,
	hrClient;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
