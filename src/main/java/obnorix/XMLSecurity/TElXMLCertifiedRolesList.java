package obnorix.XMLSecurity;

//
// Representation of the element CertifiedRolesList from the XAdES namespace
//


public class TElXMLCertifiedRolesList extends TElXMLEncapsulatedX509Certificates {

	/**
	 * Creates a new instance of Certified Role object
	 */
	@Override
	protected TElXMLEncapsulatedPKIData createPKIData(short aVersion) {
		// Makes the inherited list hold CertifiedRole entries instead of plain encapsulated PKI
		// data.
		TElXMLCertifiedRole result = null;
		result = new TElXMLCertifiedRole(aVersion);
		return result;
	}

	protected static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
