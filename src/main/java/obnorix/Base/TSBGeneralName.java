package obnorix.Base;

public enum TSBGeneralName
{
	gnRFC822Name,
	gnDNSName,
	gnDirectoryName,
	gnEdiPartyName,
	gnUniformResourceIdentifier,
	gnIPAddress,
	gnRegisteredID,
	gnOtherName,
	gnUnknown,
	gnPermanentIdentifier;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
