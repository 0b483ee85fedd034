package obnorix.SSLCommon;

public enum TSBRenegotiationAttackPreventionMode
{
	rapmCompatible,
	rapmStrict,
	rapmAuto;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
