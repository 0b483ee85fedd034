package obnorix.PDF;

/** Build data of the creating application, which also carries a free-form revision (REx). */
public class TElPDFApplicationBuildData extends TElPDFBuildData
{
	protected String FRevisionNumberEx = "";

	public void setRevisionNumberEx(String value)
	{
		FRevisionNumberEx = value == null ? "" : value;
	}

	@Override
	protected TElPDFDictionary createDict(TElPDFDocument doc)
	{
		TElPDFDictionary r = super.createDict(doc);
		if (FRevisionNumberEx.length() > 0)
			SBPDFCore.addStringObjectToDictionary(r, "REx", SBPDFCore.encodeTextString(FRevisionNumberEx), TPDFStringEncoding.seBinary);
		return r;
	}

	@Override
	protected void loadFromDict(TElPDFDictionary dict)
	{
		super.loadFromDict(dict);
		if (dict != null)
			FRevisionNumberEx = TElPDFDocument.text(dict, "REx");
	}

	@Override
	protected void clear()
	{
		super.clear();
		FRevisionNumberEx = "";
	}

	@Override
	protected boolean isEmpty()
	{
		return super.isEmpty() && FRevisionNumberEx.length() == 0;
	}
}
