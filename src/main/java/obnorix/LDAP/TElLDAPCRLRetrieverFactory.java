/*
 * Creates LDAP CRL retrievers and answers whether a name type and location can be handled. It uses
 * the same test as TElLDAPCRLRetriever.supports, so an instance obtained after a positive check
 * accepts the same input.
 */
package obnorix.LDAP;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCRLRetriever;
import obnorix.Base.TElCustomCRLRetrieverFactory;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBGeneralName;

public class TElLDAPCRLRetrieverFactory extends TElCustomCRLRetrieverFactory {
	static {
		fpc_init_typed_consts_helper();
	}

	@Override
	public boolean supports(TSBGeneralName nameType, String location) {
		boolean result;
		result = false;
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetrieverFactory", "Supports", "" + "NameType: " + SBStrUtils.intToStr(nameType.fpcOrdinal()));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetrieverFactory", "Supports", "" + "Location: " + location);
		}
		// Name type 2 always passes; name type 4 passes only for a location reported to start with
		// LDAP.
		result = ((nameType.fpcOrdinal() == 4) && (SBStrUtils.stringIndexOf(SBStrUtils.upperCase(location), "LDAP") == 1)) || (nameType.fpcOrdinal() == 2);
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetrieverFactory", "Supports", "" + "Result: " + SBUtils.sbBoolToStr(result));
		}
		return result;
	}
	/**
	 * Returns a new retriever with default settings on every call and ignores instanceParams.
	 */
	@Override
	public TElCustomCRLRetriever getRetrieverInstance(TObject instanceParams) {
		TElCustomCRLRetriever result;
		result = new TElLDAPCRLRetriever();
		return result;
	}

	public static void fpc_init_typed_consts_helper() {}
}
