package obnorix.XML;

public final class SBJNLP
{
	/**
	 * Facility base code; the single error code below is this base plus 1.
	 */
	public static final int ERROR_FACILITY_JLNP = 225280;
	public static final int SB_JLNP_ERROR_NODE_NOT_FOUND = 225281;
	public static final String SNodeNotFound = "<jnlp> node not found";
}
