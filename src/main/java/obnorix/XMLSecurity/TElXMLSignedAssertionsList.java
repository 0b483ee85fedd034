package obnorix.XMLSecurity;

/**
 * This object represents a list of signed assertions.
 */
public class TElXMLSignedAssertionsList extends TElXMLAnyTypeList
{
	
	public static void fpc_init_typed_consts_helper() {
	}
	/**
	 * Runs the empty typed-constant initializer once when the class loads.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

}
