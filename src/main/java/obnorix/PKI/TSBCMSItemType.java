package obnorix.PKI;

/** Kind of validation item reported by the item-validated event. */
public enum TSBCMSItemType
{
	citCertificate,
	citCRL,
	citOCSPResponse;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
