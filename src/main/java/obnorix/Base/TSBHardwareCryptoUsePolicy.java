package obnorix.Base;

/** Whether CPU crypto instructions are used: when present, always, or never. */
public enum TSBHardwareCryptoUsePolicy
{
	hcupAuto,
	hcupEnable,
	hcupDisable;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
