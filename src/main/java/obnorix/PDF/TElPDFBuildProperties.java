/*
 * Groups four build-data records, Filter, PubSec, App and SigQ, and maps them to and from one
 * dictionary that uses those keys. createDict adds a sub-dictionary only for each record that is
 * not empty. loadFromDict clears all four records and then loads each key whose value is a
 * dictionary. The set methods fill several fields of one record in a single call, and Destroy
 * frees all four records.
 */
package obnorix.PDF;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;

public class TElPDFBuildProperties extends TObject
{
	protected TElPDFApplicationBuildData FApplication;
	protected TElPDFBuildData FFilter;
	protected TElPDFBuildData FPubSec;
	protected TElPDFSigQBuildData FSigQ;

	/**
	 * Sub-dictionaries are added in the order Filter, PubSec, App, SigQ. If all four records are
	 * empty, the result is an empty rendered dictionary.
	 */
	protected final TElPDFDictionary createDict(TElPDFDocument doc)
	{
		TElPDFDictionary result = null;
		result = new TElPDFDictionary(doc.getPDFFile());
		if (!FFilter.isEmpty())
			result.add("Filter", FFilter.createDict(doc));
		if (!FPubSec.isEmpty())
			result.add("PubSec", FPubSec.createDict(doc));
		if (!FApplication.isEmpty())
			result.add("App", FApplication.createDict(doc));
		if (!FSigQ.isEmpty())
			result.add("SigQ", FSigQ.createDict(doc));
		result.setRender(true);
		return result;
	}

	protected final void loadFromDict(TElPDFDictionary dict)
	{
		TElPDFObject tmp = null;
		// A key that is missing, or whose value is not a dictionary, leaves its record cleared.
		FApplication.clear();
		FFilter.clear();
		FPubSec.clear();
		FSigQ.clear();
		if (dict != null)
		{
			tmp = dict.getItemByName("App");
			if (tmp instanceof TElPDFDictionary)
				FApplication.loadFromDict((TElPDFDictionary) tmp);
			tmp = dict.getItemByName("Filter");
			if (tmp instanceof TElPDFDictionary)
				FFilter.loadFromDict((TElPDFDictionary) tmp);
			tmp = dict.getItemByName("PubSec");
			if (tmp instanceof TElPDFDictionary)
				FPubSec.loadFromDict((TElPDFDictionary) tmp);
			tmp = dict.getItemByName("SigQ");
			if (tmp instanceof TElPDFDictionary)
				FSigQ.loadFromDict((TElPDFDictionary) tmp);
		}
	}

	/**
	 * This is true only when every one of the four records reports empty.
	 */
	protected final boolean isEmpty()
	{
		boolean result = false;
		result = FApplication.isEmpty() && FFilter.isEmpty() && FPubSec.isEmpty() && FSigQ.isEmpty();
		return result;
	}

	@Override
	public void Destroy()
	{
		Object[] appRef = new Object[] { FApplication };
		SBUtils.freeAndNil(appRef);
		FApplication = (TElPDFApplicationBuildData) appRef[0];
		Object[] filterRef = new Object[] { FFilter };
		SBUtils.freeAndNil(filterRef);
		FFilter = (TElPDFBuildData) filterRef[0];
		Object[] pubSecRef = new Object[] { FPubSec };
		SBUtils.freeAndNil(pubSecRef);
		FPubSec = (TElPDFBuildData) pubSecRef[0];
		Object[] sigQRef = new Object[] { FSigQ };
		SBUtils.freeAndNil(sigQRef);
		FSigQ = (TElPDFSigQBuildData) sigQRef[0];
		super.Destroy();
	}

	/**
	 * The OS is appended to the application's OS list, so repeated calls add entries rather than
	 * replace them.
	 */
	public final void setApplicationProperties(String moduleName, int revisionNumber, String revisionNumberEx, String os)
	{
		FApplication.setModuleName(moduleName);
		FApplication.setRevisionNumber(revisionNumber);
		FApplication.setRevisionNumberEx(revisionNumberEx);
		FApplication.getOSes().add(os);
	}

	public final void setFilterProperties(String moduleName, Date buildDate, int revisionNumber)
	{
		FFilter.setModuleName(moduleName);
		FFilter.setBuildDate(buildDate);
		FFilter.setRevisionNumber(revisionNumber);
	}

	/**
	 * This overload leaves the filter's build date as it was.
	 */
	public final void setFilterProperties(String moduleName, int revisionNumber)
	{
		FFilter.setModuleName(moduleName);
		FFilter.setRevisionNumber(revisionNumber);
	}

	public final void setPubSecProperties(Date buildDate, int revisionNumber)
	{
		FPubSec.setBuildDate(buildDate);
		FPubSec.setRevisionNumber(revisionNumber);
	}

	public final void setSigQProperties(int revisionNumber, boolean preview)
	{
		FSigQ.setRevisionNumber(revisionNumber);
		FSigQ.setPreview(preview);
	}

	public TElPDFApplicationBuildData getApplication()
	{
		TElPDFApplicationBuildData result = null;
		result = FApplication;
		return result;
	}

	public TElPDFBuildData getFilter()
	{
		TElPDFBuildData result = null;
		result = FFilter;
		return result;
	}

	public TElPDFBuildData getPubSec()
	{
		TElPDFBuildData result = null;
		result = FPubSec;
		return result;
	}

	public TElPDFSigQBuildData getSigQ()
	{
		TElPDFSigQBuildData result = null;
		result = FSigQ;
		return result;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElPDFBuildProperties()
	{
		FApplication = new TElPDFApplicationBuildData();
		FFilter = new TElPDFBuildData();
		FPubSec = new TElPDFBuildData();
		FSigQ = new TElPDFSigQBuildData();
	}
}
