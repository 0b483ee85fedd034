package obnorix.Base;

public enum TSBCRLObjectFactoryMode
{
	cofmDefault,
	cofmRaw,
	cofmStandard;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
