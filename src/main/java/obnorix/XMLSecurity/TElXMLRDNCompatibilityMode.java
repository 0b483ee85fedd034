package obnorix.XMLSecurity;

/** Preset of the RDN descriptor table: ordinal 0 and 1 are the two presets, Custom any edited table. */
public enum TElXMLRDNCompatibilityMode
{
	RFC,
	Legacy,
	Custom;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
