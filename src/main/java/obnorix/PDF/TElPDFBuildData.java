/*
 * Holds the fields of one PDF build-data dictionary and converts between them and a
 * TElPDFDictionary. createDict writes only the entries that differ from the cleared state: a
 * non-empty name or date, non-zero R or V, a non-empty OS list, and booleans whose IsSet flag is
 * true. loadFromDict clears everything first and then reads the entries back. isEmpty checks the
 * same conditions createDict uses, so a container can skip a record that would produce an empty
 * dictionary.
 */
package obnorix.PDF;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;

public class TElPDFBuildData extends TObject
{
	protected String FModuleName;
	protected TElStringList FOSes;
	protected Date FBuildDate;
	protected int FRevisionNumber;
	protected int FMinVersionNumber;
	protected boolean FPreRelease;
	/**
	 * Each IsSet flag tells an explicit false apart from an absent entry. Setters and loadFromDict
	 * raise the flag; clear lowers it.
	 */
	protected boolean FPreReleaseIsSet;
	protected boolean FNonEFontNoWarn;
	protected boolean FNonEFontNoWarnIsSet;
	protected boolean FTrustedMode;
	protected boolean FTrustedModeIsSet;

	public final void setPreRelease(boolean value)
	{
		FPreRelease = value;
		FPreReleaseIsSet = true;
	}

	public final void setTrustedMode(boolean value)
	{
		FTrustedMode = value;
		FTrustedModeIsSet = true;
	}

	protected final void setNonEFontNoWarn(boolean value)
	{
		FNonEFontNoWarn = value;
		FNonEFontNoWarnIsSet = true;
	}

	protected TElPDFDictionary createDict(TElPDFDocument doc)
	{
		TElPDFDictionary result = null;
		TElPDFArray arr = null;
		int i = 0;
		result = new TElPDFDictionary(doc.getPDFFile());
		if ((FModuleName == null ? 0 : FModuleName.length()) > 0)
			SBPDFCore.addNameObjectToDictionary(result, "Name", FModuleName);
		// The date is encoded with a flag taken from bit value 2 of the document's assembly
		// options, text-encoded, and stored as a binary string.
		if (!SBUtils.isEmptyDateTime(FBuildDate))
			SBPDFCore.addStringObjectToDictionary(result, "Date", SBPDFCore.encodeTextString(SBPDFCore.encodePDFDate(FBuildDate, (doc.getAssemblyOptions() & 2) == 2)), TPDFStringEncoding.seBinary);
		if (FRevisionNumber != 0)
			SBPDFCore.addIntObjectToDictionary(result, "R", FRevisionNumber);
		if (FPreReleaseIsSet)
			SBPDFCore.addBooleanObjectToDictionary(result, "PreRelease", FPreRelease);
		if (FOSes.getCount() > 0)
		{
			// The OS names are added while the array's rendering is still off, so setRender(true)
			// serializes them in one pass.
			arr = new TElPDFArray(doc.getPDFFile());
			for (i = 0; i <= FOSes.getCount() - 1; ++i)
				SBPDFCore.addNameObjectToArray(arr, FOSes.getString(i));
			arr.setRender(true);
			result.add("OS", arr);
		}
		if (FNonEFontNoWarnIsSet)
			SBPDFCore.addBooleanObjectToDictionary(result, "NonEFontNoWarn", FNonEFontNoWarn);
		if (FTrustedModeIsSet)
			SBPDFCore.addBooleanObjectToDictionary(result, "TrustedMode", FTrustedMode);
		if (FMinVersionNumber != 0)
			SBPDFCore.addIntObjectToDictionary(result, "V", FMinVersionNumber);
		result.setRender(true);
		return result;
	}

	protected void loadFromDict(TElPDFDictionary dict)
	{
		TElPDFObject tmp = null;
		TElPDFArray arr = null;
		int i = 0;
		// Clearing first means entries that are missing from dict keep their defaults instead of
		// values from an earlier load.
		clear();
		if (dict != null)
		{
			FModuleName = SBPDFCore.getNameObjectFromDictionary(dict, "Name", "", false);
			FBuildDate = SBPDFCore.decodePDFDate(SBPDFCore.decodeTextString(SBPDFCore.getStringObjectFromDictionary(dict, "Date", false)));
			FRevisionNumber = SBPDFCore.getIntObjectFromDictionary(dict, "R", 0, false);
			FMinVersionNumber = SBPDFCore.getIntObjectFromDictionary(dict, "V", 0, false);
			tmp = dict.getItemByName("PreRelease");
			// An entry of any other type leaves both the value and its IsSet flag at their cleared
			// defaults.
			if (tmp instanceof TElPDFBoolean)
			{
				FPreRelease = ((TElPDFBoolean) tmp).getBool();
				FPreReleaseIsSet = true;
			}
			tmp = dict.getItemByName("NonEFontNoWarn");
			if (tmp instanceof TElPDFBoolean)
			{
				FNonEFontNoWarn = ((TElPDFBoolean) tmp).getBool();
				FNonEFontNoWarnIsSet = true;
			}
			tmp = dict.getItemByName("TrustedMode");
			if (tmp instanceof TElPDFBoolean)
			{
				FTrustedMode = ((TElPDFBoolean) tmp).getBool();
				FTrustedModeIsSet = true;
			}
			tmp = dict.getItemByName("OS");
			if (tmp instanceof TElPDFArray)
			{
				arr = (TElPDFArray) tmp;
				// Elements of the OS array that are not names are skipped.
				for (i = 0; i <= arr.getCount() - 1; ++i)
				{
					tmp = arr.getItems(i);
					if (tmp instanceof TElPDFName)
						FOSes.add(((TElPDFName) tmp).getName());
				}
			}
		}
	}

	protected void clear()
	{
		FOSes.clear();
		FModuleName = SBStrUtils.EmptyString;
		FBuildDate = SBUtils.emptyDateTime();
		FRevisionNumber = 0;
		FMinVersionNumber = 0;
		FPreRelease = false;
		FPreReleaseIsSet = false;
		// The default is true while the flag is false, so an empty record reports true from
		// getNonEmbeddedFontsNoWarn but createDict omits the entry.
		FNonEFontNoWarn = true;
		FNonEFontNoWarnIsSet = false;
		FTrustedMode = false;
		FTrustedModeIsSet = false;
	}

	protected boolean isEmpty()
	{
		boolean result = false;
		// A null module name counts as empty here and in createDict.
		result = ((FModuleName == null ? 0 : FModuleName.length()) == 0) && (FOSes.getCount() == 0) && SBUtils.isEmptyDateTime(FBuildDate) && (FRevisionNumber == 0) && (FMinVersionNumber == 0) && !FPreReleaseIsSet && !FNonEFontNoWarnIsSet && !FTrustedModeIsSet;
		return result;
	}

	@Override
	public void Destroy()
	{
		Object[] osesRef = new Object[] { FOSes };
		SBUtils.freeAndNil(osesRef);
		FOSes = (TElStringList) osesRef[0];
		String[] nameRef = new String[] { FModuleName };
		SBUtils.releaseString(nameRef);
		FModuleName = nameRef[0];
		super.Destroy();
	}

	public String getModuleName()
	{
		String result = "";
		result = FModuleName;
		return result;
	}

	public void setModuleName(String value)
	{
		FModuleName = value;
	}

	public Date getBuildDate()
	{
		Date result = null;
		result = FBuildDate;
		return result;
	}

	public void setBuildDate(Date value)
	{
		FBuildDate = value;
	}

	public int getRevisionNumber()
	{
		int result = 0;
		result = FRevisionNumber;
		return result;
	}

	public void setRevisionNumber(int value)
	{
		FRevisionNumber = value;
	}

	public int getMinimumVersionNumber()
	{
		int result = 0;
		result = FMinVersionNumber;
		return result;
	}

	public void setMinimumVersionNumber(int value)
	{
		FMinVersionNumber = value;
	}

	public TElStringList getOSes()
	{
		TElStringList result = null;
		result = FOSes;
		return result;
	}

	public boolean getPreRelease()
	{
		boolean result = false;
		result = FPreRelease;
		return result;
	}

	public boolean getTrustedMode()
	{
		boolean result = false;
		result = FTrustedMode;
		return result;
	}

	public boolean getNonEmbeddedFontsNoWarn()
	{
		boolean result = false;
		result = FNonEFontNoWarn;
		return result;
	}

	/**
	 * Routes through setNonEFontNoWarn so that the IsSet flag is raised as well.
	 */
	public final void setNonEmbeddedFontsNoWarn(boolean value)
	{
		setNonEFontNoWarn(value);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElPDFBuildData()
	{
		FModuleName = SBStrUtils.EmptyString;
		FOSes = new TElStringList();
		FBuildDate = SBUtils.emptyDateTime();
		FRevisionNumber = 0;
		FMinVersionNumber = 0;
		FPreRelease = false;
		FPreReleaseIsSet = false;
		FNonEFontNoWarn = true;
		FNonEFontNoWarnIsSet = false;
		FTrustedMode = false;
		FTrustedModeIsSet = false;
	}
}
