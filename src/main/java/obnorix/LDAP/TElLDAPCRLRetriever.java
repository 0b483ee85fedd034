/*
 * Fetches certificate revocation lists from LDAP directories. getCRL builds LDAP URLs: either the
 * location itself, or each server-list entry joined with the location. It passes each URL to
 * searchURL, which points the shared client at that host and port, binds, searches and unbinds.
 * The first single-entry response is scanned for a revocation-list attribute, and its first value
 * is parsed as DER or PEM. The retriever owns the client, the server list and the custom attribute
 * name, and frees them in Destroy.
 */
package obnorix.LDAP;

import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElCertificateRevocationList;
import obnorix.Base.TElCustomCRLRetriever;
import obnorix.Base.TElStringList;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBGeneralName;

public class TElLDAPCRLRetriever extends TElCustomCRLRetriever {
	protected TElLDAPSClient FLDAPSClient;
	protected TElStringList FServerList;
	protected String FCustomAttributeName;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Returns the response of one search, or null if the client is not active after bind. Parse,
	 * bind and search exceptions propagate to the caller once the finally blocks have freed the
	 * parsed URL and the attribute array.
	 */
	protected final TElLDAPResponse searchURL(String url) {
		String[] attributes;
		TElLDAPURL ldapURL;
		TElLDAPResponse result;
		result = null;
		attributes = new String[0];
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetriever", "SearchURL", "" + "URL: " + url);
		}
		ldapURL = new TElLDAPURL (url);
		try {
			FLDAPSClient.setAddress(ldapURL.getHost());
			FLDAPSClient.setPort((ldapURL.getPort())&0xFFFF);
			// Sizes the array to the URL's attribute count so the loop can fill it by index. An
			// empty attribute list leaves a zero-length array.
			attributes = (String[]) system.fpc_setlength_dynarr_generic(attributes, new String[ldapURL.getAttributes().getCount()], false, true);
			for (int i = 0; i <= ldapURL.getAttributes().getCount() - 1; i++) {
				attributes[i] = ldapURL.getAttributes().getString(i);
			}
			FLDAPSClient.bind();
			try {
				if (FLDAPSClient.getActive()) {
					result = FLDAPSClient.search(ldapURL.getDN(), ldapURL.getScope(), ldapURL.getFilter(), attributes, false);
				}
			} finally {
				FLDAPSClient.unbind();
			}
		} finally {
			Object[] urlHolder = new Object[] { ldapURL };
			SBUtils.freeAndNil(urlHolder);
			ldapURL = (TElLDAPURL) urlHolder[0];
			String[][] attributesHolder = new String[][] { attributes };
			SBUtils.releaseArray(attributesHolder);
			attributes = attributesHolder[0];
		}
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0) && (result != null)) {
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetriever", "SearchURL", "" + "Result Count: " + SBStrUtils.intToStr(result.getCount()));
		}
		return result;
	}
	
	@Override
	public void Destroy() {
		// Frees whatever list is held at this point, including one passed to setServerList, so a
		// list handed in becomes owned by the retriever.
		Object[] holder = new Object[] { FServerList };
		SBUtils.freeAndNil(holder);
		FServerList = (TElStringList) holder[0];
		holder = new Object[] { FLDAPSClient };
		SBUtils.freeAndNil(holder);
		FLDAPSClient = (TElLDAPSClient) holder[0];
		String[] nameHolder = new String[] { FCustomAttributeName };
		SBUtils.releaseString(nameHolder);
		FCustomAttributeName = nameHolder[0];
		super.Destroy();
	}
	
	@Override
	public boolean supports(TSBGeneralName nameType, String location) {
		boolean result;
		result = false;
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetriever", "Supports", "" + "NameType: " + SBStrUtils.intToStr(nameType.fpcOrdinal()));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetriever", "Supports", "" + "Location: " + location);
		}
		result = ((nameType.fpcOrdinal() == 4) && (SBStrUtils.stringIndexOf(SBStrUtils.upperCase(location), "LDAP") == 1)) || (nameType.fpcOrdinal() == 2);
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetriever", "Supports", "" + "Result: " + SBUtils.sbBoolToStr(result));
		}
		return result;
	}
	
	/**
	 * Returns a parsed CRL or null. Only name types 4 and 2 with a non-empty location are tried;
	 * other input returns null without contacting a server.
	 */
	@Override
	public TElAbstractCRL getCRL(TElX509Certificate cert, TElX509Certificate issuerCert, TSBGeneralName nameType, String location) {
		TElAbstractCRL result;
		TElStringList urls;
		TElLDAPResponse res;
		TElLDAPPartialAttribute attr;
		byte[] buf;
		int status;
		GetCRLVars nestedVars;
		nestedVars = new GetCRLVars();
		buf = new byte[0];
		urls = null;
		attr = null;
		res = null;
		result = null;
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetriever", "GetCRL", "" + "NameType: " + SBStrUtils.intToStr(nameType.fpcOrdinal()));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetriever", "GetCRL", "" + "Location: " + location);
		}
		if (((nameType.fpcOrdinal() == 4) || (nameType.fpcOrdinal() == 2)) && !SBStrUtils.stringIsEmpty(location)) {
			try {
				urls = new TElStringList();
				try {
					// A location not reported to start with LDAP is tried against every configured
					// server in list order. With an empty server list no URL is built and null is
					// returned.
					if (SBStrUtils.stringIndexOf(SBStrUtils.upperCase(location), "LDAP") != 1) {
						for (int i = 0; i <= FServerList.getCount() - 1; i++) {
							urls.add($getCRL$91$makeURL(nestedVars, FServerList.getString(i), location));
						}
					} else {
						urls.add(location);	
					}
					// URLs are tried in order. A search that throws moves on to the next URL
					// unless defaultExceptionHandler asks for a rethrow.
					for (int _url = 0; _url <= urls.getCount() - 1; _url++) {
						try {
							res = searchURL(urls.getString(_url));
						} catch (Exception E) {
							if (SBBaseClasses.defaultExceptionHandler(E)) throw E;
							continue;
						}
						// code 100: search result entry
						if ((res != null) && (res.getCount() == 1) && (res.getMessage(0).getCode() == 100)) {
							try {
								// Attribute names are tried in a fixed order, binary forms first.
								// The custom name is tried only when it is non-empty and none of
								// the standard names is present.
								attr = ((TElLDAPSearchEntryMessage)(res.getMessage(0))).getAttributeByType("certificateRevocationList;binary");
								if (attr == null)
									attr = ((TElLDAPSearchEntryMessage)(res.getMessage(0))).getAttributeByType("authorityRevocationList;binary");
								if (attr == null)
									attr = ((TElLDAPSearchEntryMessage)(res.getMessage(0))).getAttributeByType("authorityRevocationList");
								if (attr == null)
									attr = ((TElLDAPSearchEntryMessage)(res.getMessage(0))).getAttributeByType("certificateRevocationList");
								if ((FCustomAttributeName == null ? 0 : FCustomAttributeName.length()) > 0 && (attr == null))
									attr = ((TElLDAPSearchEntryMessage)(res.getMessage(0))).getAttributeByType(FCustomAttributeName);
								if ((attr == null) || (attr.getCount() == 0)) {
									status = 4;
								} else {
									buf = attr.getValue(0).getValue();
									if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
										SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetriever", "GetCRL", "Value:");
										SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPCRL", "TElLDAPCRLRetriever", "GetCRL", buf, 0, (buf != null ? buf.length : 0));
									}
									status = 0;
									try {
										result = new TElCertificateRevocationList();
										// DER loading is tried first, and PEM only when DER
										// returns non-zero. If both return non-zero, the new
										// object is passed to freeAndNil through the holder, and
										// result takes back the holder's value.
										if (result.loadFromBuffer(buf) != 0 && (result.loadFromBufferPEM(buf, "") != 0)) {
											Object[] crlHolder = new Object[] { result };
											SBUtils.freeAndNil(crlHolder);
											result = (TElAbstractCRL) crlHolder[0];
										}
										status = 2;
									} catch (Exception __EO) {
										if (SBBaseClasses.defaultExceptionHandler(__EO)) throw __EO;
										Object[] crlHolder = new Object[] { result };
										SBUtils.freeAndNil(crlHolder);
										result = (TElAbstractCRL) crlHolder[0];
									}
								}
							} finally {
								// Each response is freed after its entry is examined, before the
								// next URL is searched.
								Object[] resHolder = new Object[] { res };
								SBUtils.freeAndNil(resHolder);
								res = (TElLDAPResponse) resHolder[0];
							}
							// The loop stops at the first URL whose attribute value reached the
							// parse step. A response with no usable attribute falls through to the
							// next URL.
							if (status == 2)
								break;
						}
					}
				} finally {
					Object[] urlsHolder = new Object[] { urls };
					SBUtils.freeAndNil(urlsHolder);
					urls = (TElStringList) urlsHolder[0];
				}
			} catch (Exception __EO) {
				// Other exceptions are swallowed and result is returned as it stood, unless
				// defaultExceptionHandler says to rethrow.
				if (SBBaseClasses.defaultExceptionHandler(__EO)) throw __EO;	
			}
		}
		return result;
	}
	
	
	public static final String $getCRL$91$makeURL(GetCRLVars vars, String url, String location) {
		String result;
		result = "";
		if ((url == null ? 0 : url.length()) > 0) {
			if (url.charAt((url == null ? 0 : url.length()) - 1) != (short)('/'))
				url = url + '/';
			result = url + location;
		}
		return result;
	}
	
	
	public TElLDAPSClient getLDAPSClient() {
		return FLDAPSClient;
	}
	public TElStringList getServerList() {
		return FServerList;
	}
	public void setServerList(TElStringList Value) {
		this.FServerList = Value;
	}
	public String getCustomAttributeName() {
		return FCustomAttributeName;
	}
	public void setCustomAttributeName(String Value) {
		this.FCustomAttributeName = Value;
	}
	public TElLDAPCRLRetriever() {
		super();
		// Each retriever creates its own client and server list, and Destroy frees them.
		FLDAPSClient = new TElLDAPSClient();
		FServerList = new TElStringList();
		FCustomAttributeName = "";
	}

	public static void fpc_init_typed_consts_helper() {}
}
