package obnorix.PDF;

/** An encoding dictionary: a base encoding changed by a Differences list (code, glyph name). */
public class TElPDFEncoding extends TElPDFCustomFontObject
{
	protected String FBaseEncoding = "";
	protected java.util.TreeMap<Integer, String> FDifferences = new java.util.TreeMap<Integer, String>();

	public String getBaseEncoding() { return FBaseEncoding; }
	public void setBaseEncoding(String v) { FBaseEncoding = v == null ? "" : v; }

	@Override
	protected TElPDFDictionary createDict(TElPDFDocument doc)
	{
		TElPDFDictionary r = new TElPDFDictionary(doc.FPDFFile);
		SBPDFCore.addNameObjectToDictionary(r, "Type", "Encoding");
		if (FBaseEncoding.length() > 0)
			SBPDFCore.addNameObjectToDictionary(r, "BaseEncoding", FBaseEncoding);
		if (!FDifferences.isEmpty())
		{
			TElPDFArray a = new TElPDFArray(doc.FPDFFile);
			int next = -1;
			for (java.util.Map.Entry<Integer, String> e : FDifferences.entrySet())
			{
				if (e.getKey() != next)
					SBPDFCore.addIntObjectToArray(a, e.getKey());
				SBPDFCore.addNameObjectToArray(a, e.getValue());
				next = e.getKey() + 1;
			}
			a.setRender(true);
			SBPDFCore.put(r, "Differences", a);
		}
		r.setRender(true);
		return r;
	}
}
