/*
 * Carries software license data: identifying bytes and text, creation, use and build time ranges,
 * and paired include and exclude integer lists for versions, editions and packages. The
 * constructor gives most fields an empty value, and Destroy frees the list objects the constructor
 * created before the inherited Destroy.
 */
package obnorix.Base;

import java.util.Date;

/*
 * 
 *   Software license information class.
**/
public class TElSwSLicenseInformation extends TElSwSBaseLicenseInformation
{
	int FKeyVersion;
	byte[] FMagic;
	Date FCreated;
	String FLicensee;
	byte[] FSerialNumber;
	TElIntegerArray FIncludedVersions;
	TElIntegerArray FExcludedVersions;
	Date FUseFromTime;
	Date FUseToTime;
	Date FBuiltFromTime;
	Date FBuiltToTime;
	TElIntegerArray FIncludedEditions;
	TElIntegerArray FExcludedEditions;
	TElIntegerArray FIncludedPackages;
	TElIntegerArray FExcludedPackages;
	/**
	 * Declared as Object, but the constructor stores a TElByteArrayList here; Destroy frees it
	 * without a cast.
	 */
	Object FExecutables;
	/**
	 * FT1, FT2 and FCachedBuiltTime are not set by the constructor, so they start at Java
	 * defaults: 0 for the longs and null for the date.
	 */
	long FT1;
	long FT2;
	long FValidationFailures;
	Date FCachedBuiltTime;
	
	public TElSwSLicenseInformation()
	{
		super();
		FKeyVersion = 0;
		// Byte arrays and dates start from SBUtils' empty values rather than null.
		FMagic = SBUtils.emptyArray();
		FCreated = SBUtils.emptyDateTime();
		FLicensee = "";
		FSerialNumber = SBUtils.emptyArray();
		FIncludedVersions = new TElIntegerArray();
		FExcludedVersions = new TElIntegerArray();
		FUseFromTime = SBUtils.emptyDateTime();
		FUseToTime = SBUtils.emptyDateTime();
		FBuiltFromTime = SBUtils.emptyDateTime();
		FBuiltToTime = SBUtils.emptyDateTime();
		FIncludedEditions = new TElIntegerArray();
		FExcludedEditions = new TElIntegerArray();
		FIncludedPackages = new TElIntegerArray();
		FExcludedPackages = new TElIntegerArray();
		FExecutables = new TElByteArrayList();
		FValidationFailures = 0;
	}
	
	public void Destroy()
	{
		// Each list object goes through freeAndNil with the reference copied back into its field.
		// The byte arrays, strings and dates are not released here.
		Object[] ref = new Object[] { FIncludedVersions };
		SBUtils.freeAndNil(ref);
		FIncludedVersions = (TElIntegerArray)ref[0];
		ref = new Object[] { FExcludedVersions };
		SBUtils.freeAndNil(ref);
		FExcludedVersions = (TElIntegerArray)ref[0];
		ref = new Object[] { FIncludedEditions };
		SBUtils.freeAndNil(ref);
		FIncludedEditions = (TElIntegerArray)ref[0];
		ref = new Object[] { FExcludedEditions };
		SBUtils.freeAndNil(ref);
		FExcludedEditions = (TElIntegerArray)ref[0];
		ref = new Object[] { FIncludedPackages };
		SBUtils.freeAndNil(ref);
		FIncludedPackages = (TElIntegerArray)ref[0];
		ref = new Object[] { FExcludedPackages };
		SBUtils.freeAndNil(ref);
		FExcludedPackages = (TElIntegerArray)ref[0];
		ref = new Object[] { FExecutables };
		SBUtils.freeAndNil(ref);
		FExecutables = ref[0];
		super.Destroy();
	}
	
}
